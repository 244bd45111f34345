/*
 * Reads the width in pixels from the system Resources' display metrics rather than from any
 * activity's own configuration.
 */
package com.calnetra.allfileremoverpro.share;

import android.content.res.Resources;

/**
 * Screen measures for sizing dialogs.
 */
public class DisplayMetricsHandler {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
