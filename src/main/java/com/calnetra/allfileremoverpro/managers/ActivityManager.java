/*
 * Creates a single instance lazily on the first getInstance call. It keeps the last activity
 * passed to setCurrentActivity as a strong reference, which each call replaces.
 */
package com.calnetra.allfileremoverpro.managers;

import android.app.Activity;

/**
 * Holds the activity that was resumed last.
 */
public class ActivityManager {
    private static ActivityManager manager;
    private Activity currentActivity;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (manager == null) {
            manager = new ActivityManager();
        }
        return manager;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
