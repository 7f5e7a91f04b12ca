package com.quarefen;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets the tab group (AbsActivityGroup, a LocalActivityManager) run under Robolectric as on a
 * device; robolectric.properties names these shadows for every test and the start.
 */
public class TabGroupShadows {

    /**
     * Robolectric runs no SDK sandbox, and its package manager cannot name the sandbox's package,
     * which the framework asks for when the group starts an embedded screen: none is one.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false)
    public static class SandboxAuthority {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    /** The group's shown screen is its LocalActivityManager's, not a field only a test sets. */
    @Implements(ActivityGroup.class)
    public static class Group extends ShadowActivityGroup {
        @RealObject
        private ActivityGroup realGroup;

        @Implementation
        @Override
        protected Activity getCurrentActivity() {
            return realGroup.getLocalActivityManager().getCurrentActivity();
        }
    }

    /** An embedded screen's parent is the group that started it. */
    @Implements(Activity.class)
    public static class Embedded extends ShadowActivity {
        @Implementation
        @Override
        protected Activity getParent() {
            Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
            return parent != null ? parent : super.getParent();
        }
    }
}
