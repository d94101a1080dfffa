/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.talretra.wwh.lawfirm;

public final class Manifest {
  public static final class permission {
    public static final String lawfirm = "getui.permission.GetuiService."
        + "com.talretra.wwh.lawfirm";
  }
}
