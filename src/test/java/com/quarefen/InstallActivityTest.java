/*
 * Runs InstallActivity against a fresh ShopServer, using the extras that the update dialog passes,
 * and checks what happens when the download fails. The success path is covered in LaunchTest.
 */
package com.quarefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** The update download with the extras UpdateActivity.showDownloadDialog puts (its success: LaunchTest). */
@RunWith(RobolectricTestRunner.class)
public class InstallActivityTest {

    private ShopServer server;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // Port 0 asks for any free port; baseUrl then points at the port actually chosen.
        server = ShopServer.start(0);
        dir = RuntimeEnvironment.getApplication().getCacheDir();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The dir extra ends with the separator, matching the form that the landing's install intent
     * carries.
     */
    private InstallActivity download(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstallActivity.class)
                .putExtra("name", "QuareFen.apk").putExtra("path", path).putExtra("dir", dir.getPath() + File.separator);
        InstallActivity a = Robolectric.buildActivity(InstallActivity.class, intent).setup().get();
        // The activity finishes whether or not the download succeeds, so this wait also ends on
        // failure.
        ShopTest.waitUntil(a::isFinishing);
        return a;
    }

    @Test
    public void aFailedDownloadIsShown() {
        InstallActivity a = download(server.baseUrl() + "no/such/file.apk");

        assertEquals(a.getString(R.string.down_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        // A failed download leaves no file behind and starts no installer.
        assertFalse(new File(dir, "QuareFen.apk").exists());
    }
}
