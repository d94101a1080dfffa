/*
 * Mutable static settings: the base and file URLs, both starting empty, and the version sent as a
 * header.
 */
package com.talretra.wwh.lawfirm.util.html;

public class Constrant {
    public static String baseurl = "";

    public static String fileurl = "";

    public static String myver = "1.0.5";
    public static boolean isclick = true;
}
