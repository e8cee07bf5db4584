/*
 * Gives screens one shared object for showing an interstitial before moving on, plus a static
 * runtime-permission check. A caller passes what should happen next as an AdmobCallback, and
 * displayAdmobInterstitial invokes it before returning, so the next screen opens within the same
 * call.
 */
package com.dravino.videocutterandeditor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Permission check and interstitial ads. The interstitial is a plain stand-in for the ad network,
 * which can't be had here: no ad is loaded or shown, and the callback runs at once, as it does
 * when a real ad closes.
 */
public class AdmobGeneral {

    private static AdmobGeneral instance;

    public interface AdmobCallback {
        void callbackCall();
    }

    /**
     * The first call creates the instance and later calls return that same one.
     */
    public static AdmobGeneral getInstance() {
        if (instance == null) {
            instance = new AdmobGeneral();
        }
        return instance;
    }

    /** True only when every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        // An empty permission list counts as granted, because the loop never runs and the method
        // returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Ad network stand-in: shows no ad and runs the callback. */
    public void displayAdmobInterstitial(Activity activity, AdmobCallback callback) {
        // The callback runs synchronously on the caller's thread, so code after this call runs
        // after the callback's work.
        callback.callbackCall();
    }
}
