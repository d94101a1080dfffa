/*
 * Device brand names kept as string constants, each in its own exact case, e.g. lower-case samsung
 * and vivo but upper-case LENOVO, so an equals comparison matches only that case.
 */
package com.talretra.wwh.lawfirm.util.badgenumberlibrary;

public class MobileBrand {
    public static final String HUAWEI = "Huawei";
    public static final String LENOVO = "LENOVO";
    public static final String LG = "LG";
    public static final String MEIZU = "Meizu";
    public static final String OPPO = "OPPO";
    public static final String SAMSUNG = "samsung";
    public static final String SONY = "Sony";
    public static final String VIVO = "vivo";
    public static final String XIAOMI = "Xiaomi";
    public static final String ZTE = "ZTE";
    public static final String LETV = "Letv";
    public static final String YULONG = "YuLong";
}
