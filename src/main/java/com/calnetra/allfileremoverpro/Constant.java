/*
 * Holds mutable static strings that other classes read and may reassign.
 */
package com.calnetra.allfileremoverpro;

public class Constant {

    public static String bannerId = "";
    public static String interstitialId = "";


    public static String contactEmail = "contact@mail.example";

}
