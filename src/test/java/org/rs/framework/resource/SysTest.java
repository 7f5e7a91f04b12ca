/*
 * Loads the framework settings with Sys.load after setting the static Res.resources, then checks
 * three values: an integer timeout, an encoding name and an environment name that parses to
 * SysEnv.RELEASE.
 */
package org.rs.framework.resource;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.rs.framework.SysEnv;

/** The framework's settings come from res/raw/realm_properties. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SysTest {

    @Test
    public void loadsRealmProperties() {
        // Set first, because Sys.load reads its settings through Res.resources.
        Res.resources = RuntimeEnvironment.getApplication().getResources();
        Sys.load();
        assertEquals(30000, Sys.getValueAsInt("connection.timeout"));
        assertEquals("UTF-8", Sys.getValue("default.encoding"));
        // The stored text is turned into the enum with valueOf, so it must match a SysEnv constant
        // name exactly.
        assertEquals(SysEnv.RELEASE, SysEnv.valueOf(Sys.getValue("default.sys.env")));
    }
}
