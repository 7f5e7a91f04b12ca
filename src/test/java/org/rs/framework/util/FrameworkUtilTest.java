/*
 * Calls the framework's helper classes as the app's code does, one area per test. Strings cover
 * file names from addresses, version comparison, readable sizes, a hash slice, list splitting and
 * joining, and parsing. Storage covers external storage against the app's files directory, then
 * spinner codes, installed apps sorted by their flags, intents for dialing and sharing, and
 * WebView zoom chosen by screen density. Package, storage and activity state are set through
 * Robolectric shadows before each call.
 */
package org.rs.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.rs.framework.model.CodeTableModel;
import org.rs.framework.sdk.SdkFactory;
import org.rs.framework.sdk.SdkLevelProcessor;

/** The framework's helpers as the app's code calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameworkUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void stringConversions() {
        // "a.b.jpg" gives "b.png": the last extension is dropped, the part before the first dot
        // goes, and the requested extension is added.
        assertEquals("b.png", StringUtil.getFileNameFromUrlFormat("http://h/pic/a.b.jpg", "png"));
        // A name without a dot just gets the extension appended.
        assertEquals("p1.png", StringUtil.getFileNameFromUrlFormat("http://h/pic/p1", "png"));
        // A leading "v" is ignored and parts compare as numbers, so 10 ranks above 9.
        assertTrue(StringUtil.convertVersionName("v1.2.10") > StringUtil.convertVersionName("1.2.9"));
        // A shorter version can still rank higher: 1.3 beats 1.2.9.
        assertTrue(StringUtil.convertVersionName("1.3") > StringUtil.convertVersionName("1.2.9"));
        // 1536 / 1024 = 1.5, shown with one decimal and a K suffix.
        assertEquals("1.5K", StringUtil.getReadableSize(app, 1536));
        // A whole number of megabytes is shown without a decimal.
        assertEquals("2M", StringUtil.getReadableSize(app, 2 * 1024 * 1024));
        // The expected 16 characters are positions 8 to 24 of the 32-character uppercase hex text,
        // so getMD5 returns that middle slice.
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E".substring(8, 24), StringUtil.getMD5("123456"));
        // The trailing comma adds no empty entry.
        assertEquals(Arrays.asList("a", "b"), StringUtil.getStringList("a,b,"));
        // Only the first 2 items are joined, so "c" is left out.
        assertEquals("a;b", StringUtil.getString(Arrays.asList("a", "b", "c"), ";", 2));
        // Text that is not a number gives 0 instead of an exception.
        assertEquals(0, StringUtil.getInt("x"));
        // "Yes" counts as true regardless of case.
        assertTrue(StringUtil.parseBoolean("Yes"));
        // The leading space is not trimmed, so " 1" is false.
        assertFalse(StringUtil.parseBoolean(" 1"));
        // Left-padded with zeros to width 3.
        assertEquals("001", StringUtil.prefixString("1", 3));
    }

    @Test
    public void storageFallsBackToTheAppFilesWithoutACard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File onCard = StorageUtil.getStorageFile(app, ".quarefen/cache", "a.png");
        // With the card mounted, the parent folder is created and the file sits under external
        // storage.
        assertTrue(onCard.getParentFile().isDirectory());
        assertTrue(onCard.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        File dir = StorageUtil.getStorageDir(app, ".quarefen/cache");
        // Without a card the same relative path is placed under the app's files directory.
        assertEquals(new File(app.getFilesDir(), ".quarefen/cache"), dir);
        assertTrue(new File(dir, "sub").mkdir());
        // deleteDir removes a non-empty tree: .quarefen still holds cache/sub.
        assertTrue(StorageUtil.deleteDir(new File(app.getFilesDir(), ".quarefen")));
        assertFalse(dir.exists());
    }

    @Test
    public void spinnerSelectionGivesItsCode() {
        Spinner spinner = new Spinner(app);
        // A spinner with no adapter gives an empty string.
        assertEquals("", WidgetUtil.getSpinnerId(spinner));
        CodeTableModel city = new CodeTableModel();
        city.id = "571";
        city.name = "杭州";
        spinner.setAdapter(new ArrayAdapter<CodeTableModel>(app, android.R.layout.simple_spinner_item, Arrays.asList(city)));
        spinner.setSelection(0);
        // The code and name come from the CodeTableModel that is selected.
        assertEquals("571", WidgetUtil.getSpinnerId(spinner));
        assertEquals("杭州", WidgetUtil.getSpinnerName(spinner));
    }

    /**
     * Registers a package with the given ApplicationInfo flags in the shadow package manager so
     * LocalAppsUtil can list it.
     */
    private PackageInfo install(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    @Test
    public void installedAppsByKind() {
        install("a.system", ApplicationInfo.FLAG_SYSTEM);
        install("b.updated", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        install("c.card", ApplicationInfo.FLAG_EXTERNAL_STORAGE);
        ArrayList<String> system = LocalAppsUtil.getPkgNames(app, LocalAppsUtil.FILTER_SYSTEM_APP);
        ArrayList<String> third = LocalAppsUtil.getPkgNames(app, LocalAppsUtil.FILTER_THIRD_APP);
        // An updated system app shows in both lists, while a plain system app stays out of the
        // third-party list.
        assertTrue(system.containsAll(Arrays.asList("a.system", "b.updated")));
        assertTrue(third.containsAll(Arrays.asList("b.updated", "c.card")));
        assertFalse(third.contains("a.system"));
        // Only c.card carries FLAG_EXTERNAL_STORAGE, so it is the single card app.
        assertEquals(Arrays.asList("c.card"), LocalAppsUtil.getPkgNames(app, LocalAppsUtil.FILTER_SDCARD_APP));
        ArrayList<String> others = new ArrayList<String>();
        for (PackageInfo p : LocalAppsUtil.getAppInfos(app, LocalAppsUtil.FILTER_ALL_APP)) {
            others.add(p.packageName);
        }
        // The full list leaves out the app's own package.
        assertFalse(others.contains(app.getPackageName()));
        assertTrue(others.contains("c.card"));
        assertTrue(LocalAppsUtil.isSystemApp(ApplicationInfo.FLAG_SYSTEM));
        // isSystemApp takes raw flags; the updated flag makes a system app count as not system.
        assertFalse(LocalAppsUtil.isSystemApp(ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP));
    }

    @Test
    public void systemScreensAreStartedWithTheirData() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        StartIntentUtil.startDial(screen, "10086");
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // startDial opens the dialer with the number as a tel: address and does not place the
        // call.
        assertEquals(Uri.parse("tel:10086"), dial.getData());

        File picture = File.createTempFile("share", ".png");
        StartIntentUtil.startShare(screen, "看看", picture.getPath());
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
        StartIntentUtil.startShare(screen, "看看", picture.getPath() + ".gone");
        send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A path with no file behind it falls back to text-only sharing.
        assertEquals("text/plain", send.getType());

        // nothing can share: a toast instead of a crash
        shadowOf(app).checkActivities(true);
        StartIntentUtil.share(screen, "主题", "内容", "分享");
        // share reports the failure with this toast rather than throwing.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void webViewSettingsFollowTheScreenDensity() {
        SdkLevelProcessor processor = SdkFactory.getSdkLevelProcessor();
        WebView web = new WebView(app);
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.densityDpi = DisplayMetrics.DENSITY_HIGH;
        processor.setWebView(web, metrics);
        assertTrue(web.getSettings().getBuiltInZoomControls());
        // High density turns on built-in zoom controls and sets the FAR default zoom.
        assertEquals(WebSettings.ZoomDensity.FAR, web.getSettings().getDefaultZoom());
        metrics.densityDpi = DisplayMetrics.DENSITY_LOW;
        processor.setWebView(web, metrics);
        // The same view is set up again: low density gives the CLOSE zoom.
        assertEquals(WebSettings.ZoomDensity.CLOSE, web.getSettings().getDefaultZoom());
    }
}
