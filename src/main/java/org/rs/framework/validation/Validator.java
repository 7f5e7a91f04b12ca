/*
 * Checks text from plain strings, edit boxes or spinners against the regular expression supplied
 * by a ValidationType, and throws ValidationException with a caller-supplied or resource-built
 * message when the whole input does not match. The composite helpers (phone number, number, email,
 * password) run the EMPTY rule first and the format rule second, so a blank field reports the
 * "empty" message and never reaches the format message. The widget overloads read the widget's
 * current text and, on a mismatch, move focus to that widget before throwing. Messages come from
 * string resources via Res.resources, with the element name substituted in.
 */
package org.rs.framework.validation;

import android.widget.EditText;
import android.widget.Spinner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.rs.framework.R;
import org.rs.framework.exception.ValidationException;
import org.rs.framework.logging.RsLogger;
import org.rs.framework.resource.Res;
import org.rs.framework.util.WidgetUtil;

/**
 * 验证操作
 *
 */
public class Validator {

    /**
     * Shared logger, used only to record exceptions raised while reading text out of an EditText
     * or Spinner.
     */
    private static RsLogger log = RsLogger.getLogger();

    //--------------------------------------------------------------------------

    /**
     * 验证不为空
     *
     * @param input 验证的输入
     * @param msg   错误信息
     */
    public static void validateEmpty(String input, String msg) {
        validate(ValidationType.EMPTY, input, msg);
    }

    /**
     * 验证编辑框不为空
     *
     * @param edit        编辑框
     * @param elementName 编辑框名称
     */
    public static void validateEmpty(EditText edit, String elementName) {
        // The message is the msg_val_empty_prefix resource formatted with elementName, so the
        // caller passes only a field name.
        validate(ValidationType.EMPTY, edit, Res.resources.getString(R.string.msg_val_empty_prefix, elementName));
    }

    /**
     * 验证选择框不为空
     *
     * @param spinner     选择框
     * @param elementName 选择框名称
     */
    public static void validateEmpty(Spinner spinner, String elementName) {
        validate(ValidationType.EMPTY, spinner, Res.resources.getString(R.string.msg_val_empty_prefix_spinner, elementName));
    }

    /**
     * 验证手机号码
     *
     * @param edit        要验证的编辑框
     * @param elementName 元素名
     */
    public static void validatePhoneNumber(EditText edit, String elementName) {
        validate(ValidationType.EMPTY, edit, Res.resources.getString(R.string.msg_val_empty_prefix, elementName));
        // Runs only if the EMPTY check above passed, because that check throws on failure; the
        // format message is therefore seen only for non-blank input.
        validate(ValidationType.PHONE_NUMBER, edit, Res.resources.getString(R.string.msg_val_error_suffix, elementName));
    }

    /**
     * 验证数字
     *
     * @param edit        要验证的编辑框
     * @param elementName 元素名
     */
    public static void validateNumber(EditText edit, String elementName) {
        // Delegates to the EditText overload of validateEmpty, which builds the same empty message
        // that validatePhoneNumber builds inline.
        validateEmpty(edit, elementName);
        validate(ValidationType.NUMBER, edit, Res.resources.getString(R.string.msg_val_error_suffix, elementName));
    }

    /**
     * 验证Email
     *
     * @param input       输入内容
     * @param elementName 元素名
     */
    public static void validateEmail(String input, String elementName) {
        validate(ValidationType.EMPTY, input, Res.resources.getString(R.string.msg_val_empty_prefix, elementName));
        validate(ValidationType.EMAIL, input, Res.resources.getString(R.string.msg_val_error_suffix, elementName));
    }

    /**
     * 验证用户昵称
     *
     * @param input       输入昵称
     * @param elementName 元素名
     */
    public static void validateNickName(String input, String elementName) {
        // Only the EMPTY rule applies to nick names; no format rule is checked.
        validate(ValidationType.EMPTY, input, Res.resources.getString(R.string.msg_val_empty_prefix, elementName));
    }

    /**
     * 验证密码
     *
     * @param pwd         输入密码
     * @param elementName 元素名
     */
    public static void validatePassword(String pwd, String elementName) {
        validate(ValidationType.EMPTY, pwd, Res.resources.getString(R.string.msg_val_empty_prefix, elementName));
        validate(ValidationType.PASSWORD, pwd, Res.resources.getString(R.string.msg_val_error_suffix, elementName));
    }

    /**
     * 验证一下
     *
     * @param validationType 验证类型
     * @param input          输入内容
     * @param msg            错误信息
     */
    public static void validate(ValidationType validationType, String input, String msg) {
        // The pattern is compiled on every call; matches() requires the entire input to match, so
        // a valid prefix followed by extra characters still fails.
        Pattern p = Pattern.compile(validationType.getRule());
        Matcher m = p.matcher(input);
        if (!m.matches()) {
            throw new ValidationException(msg);
        }
    }

    /**
     * 验证EditText
     *
     * @param validationType 验证类型
     * @param edit           输入框
     * @param msg            错误信息
     */
    public static void validate(ValidationType validationType, EditText edit,
                                String msg) {
        String input = null;
        try {
            // Any exception while reading the text is logged instead of propagated.
            input = edit.getText().toString();
        } catch (Exception e) {
            log.warn("Validate edit\"" + edit + "\" error.", e);
        }

        Pattern p = Pattern.compile(validationType.getRule());
        Matcher m = p.matcher(input);
        if (!m.matches()) {
            if (edit != null) {
                // Focus moves to the failing field before the exception so the user sees which
                // input was rejected; the null check guards the focus call.
                edit.requestFocus();
            }
            throw new ValidationException(msg);
        }
    }

    /**
     * 验证spinner
     *
     * @param validationType 验证类型
     * @param spinner        选择框
     * @param msg            错误信息
     */
    public static void validate(ValidationType validationType, Spinner spinner,
                                String msg) {
        // Starts as an empty string, so if reading the spinner fails the rule is matched against
        // "" instead.
        String input = "";
        try {
            // The value matched is whatever WidgetUtil.getSpinnerName returns for the spinner.
            input = WidgetUtil.getSpinnerName(spinner);
        } catch (Exception e) {
            log.warn("Validate spinner\"" + spinner + "\" error.", e);
        }

        Pattern p = Pattern.compile(validationType.getRule());
        Matcher m = p.matcher(input);
        if (!m.matches()) {
            if (spinner != null) {
                spinner.requestFocus();
            }
            throw new ValidationException(msg);
        }
    }

    /**
     * Null-aware equality check: two nulls pass, null versus non-null fails, otherwise
     * input1.equals(input2) decides; for example ("a", null) throws because "a".equals(null) is
     * false.
     */
    public static void validateEquals(Object input1, Object input2, String msg) {
        if ((input1 == null && input2 != null)
                || (input1 != null && !input1.equals(input2))) {
            throw new ValidationException(msg);
        }
    }
}
