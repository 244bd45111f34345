/*
 * Stand-in for Google's ads SDK (not served by the registries here): the banner size constant.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
