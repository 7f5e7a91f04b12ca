/*
 * Checks each ValidationType rule through Validator.validate, then the messages of
 * validatePassword. passes() maps a normal return to true and a ValidationException to false, and
 * check() asserts every good input passes and every bad one fails, labelling each assertion with
 * type and input.
 */
package org.rs.framework.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.rs.framework.exception.ValidationException;
import org.rs.framework.resource.Res;

/** The rules of ValidationType as Validator and the server-address row check them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValidatorTest {

    private static boolean passes(ValidationType type, String input) {
        try {
            Validator.validate(type, input, "bad");
            return true;
        } catch (ValidationException e) {
            // The exception must carry the message handed in, so a different failure cannot pass
            // as an ordinary rejection.
            assertEquals("bad", e.getMessage());
            return false;
        }
    }

    private static void check(ValidationType type, String[] good, String[] bad) {
        for (String input : good) {
            assertEquals(type + " " + input, true, passes(type, input));
        }
        for (String input : bad) {
            assertEquals(type + " " + input, false, passes(type, input));
        }
    }

    @Test
    public void rulesMatchTheWholeInput() {
        check(ValidationType.EMPTY, new String[] { "a", " a " }, new String[] { "", "  ", "\n" });
        check(ValidationType.PHONE_NUMBER, new String[] { "13812345678" }, new String[] { "1381234567", "138123456789", "23812345678", "1381234567a" });
        check(ValidationType.NUMBER, new String[] { "0", "123" }, new String[] { "", "1.5", "-1", "12a" });
        // The trailing space in the last bad case shows the rule must match the whole input, not
        // part of it.
        check(ValidationType.EMAIL, new String[] { "a@b.cn", "a.b+c@d-e.com.cn" }, new String[] { "a@b", "@b.cn", "a b@c.cn", "a@b.cn " });
        // Six to 32 letters or digits: 5 and 33 characters fail, as do a space and non-ASCII
        // characters.
        check(ValidationType.PASSWORD, new String[] { "abc123", "ABCDEFGHIJ0123456789abcdefghijkl" }, new String[] { "abc12", "abc 123", "密码123456", "ABCDEFGHIJ0123456789abcdefghijklm" });
        check(ValidationType.SERVER_ADDR, new String[] { "http://127.0.0.1:8080/api", "http://h" }, new String[] { "http://h/", "http://", "https://h", "h" });
    }

    @Test
    public void messagesNameTheField() {
        // Gives Res the Robolectric application's resources before the first validatePassword call
        // below.
        Res.resources = RuntimeEnvironment.getApplication().getResources();
        try {
            Validator.validatePassword("", "密码");
            fail();
        } catch (ValidationException e) {
            // An empty value gets the prompt message ending in the field name.
            assertEquals("请输入密码", e.getMessage());
        }
        try {
            Validator.validatePassword("12", "密码");
            fail();
        } catch (ValidationException e) {
            assertEquals("密码格式不正确", e.getMessage());
        }
        Validator.validatePassword("abc123", "密码");
    }
}
