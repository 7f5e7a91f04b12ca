/*
 * Keeps one centered Toast for the whole process and reuses it, so each new text replaces the one
 * on screen instead of queuing another toast. getInstance creates it on the first call with that
 * Context and ignores later Contexts.
 */
package com.quarefen.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 
 * 封装Toast
 */
public class ToastManager {

    private static ToastManager mToastManager;
    private Toast mToast;

    public ToastManager (Context c) {
        // Created once with empty text; each showText swaps the text on this same object.
        mToast = Toast.makeText(c, "", Toast.LENGTH_SHORT);

        mToast.setGravity(Gravity.CENTER, 0, 0);
    }

    public static synchronized ToastManager getInstance(Context c) {
        if (null == mToastManager) {
            mToastManager = new ToastManager(c);
        }

        return mToastManager;
    }

    public void showText(String text) {
        mToast.setText(text);
        mToast.show();
    }
    
    /**
     * Here text is a string resource id, not a literal.
     */
    public void showText(int text) {
        mToast.setText(text);
        mToast.show();
    }

    public void cancel() {
        mToast.cancel();
    }

}
