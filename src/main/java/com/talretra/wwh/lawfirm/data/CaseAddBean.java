/*
 * Holds the text of a case creation form as a Serializable bean, one String per field. Fields et_1
 * through et_22 follow the numbering in the trailing comments, which name the form entry each one
 * holds, and lawyer1 to lawyer3, audit and targetId add assignment data. Each field starts as an
 * empty string, so a getter returns an empty string rather than null until a setter stores
 * something else. Every getter and setter is a plain read or write with no checks.
 */
package com.talretra.wwh.lawfirm.data;

import java.io.Serializable;

public class CaseAddBean implements Serializable{
    /**
     * Values are stored exactly as given; no trimming or format check, for instance on the ID
     * number or the fee, happens in this class.
     */
    private String et_1 = "";//委托人
    private String et_2 = "";//身份证
    private String et_3 = "";//户籍所在地址
    private String et_5 = "";//联系方式
    private String et_6 = "";//案由
    private String et_7 = "";//委托合同编号
    private String et_8 = "";//接案日
    private String et_9 = "";//服务费
    private String et_10 = "";//报酬确定方式
    private String et_11 = "";//备注
    private String et_12 = "";//原告/上诉人
    private String et_13 = "";//被告/被上诉人
    private String et_14 = "";//第三人
    private String et_15 = "";//原审案号
    private String et_16 = "";//审理原审法院
    private String et_18 = "";//二审案号
    private String et_19 = "";//审理二审法院
    private String et_20 = "";//审理法官
    private String et_21 = "";//主审
    private String et_22 = "";//经办人

    /**
     * The three lawyer fields, audit and targetId are package-private, so other classes in
     * com.talretra.wwh.lawfirm.data can read them without the getters.
     */
    String lawyer1 = "";//第一名分配律师
    String lawyer2 = "";//第二名分配律师
    /**
     * lawyer3 has no trailing note but gets the same empty-string default as the two slots above.
     */
    String lawyer3 = "";

    /**
     * audit and targetId are plain strings; nothing in this class interprets or validates them.
     */
    String audit = "";
    String targetId = "";

    /**
     * The lawyer, audit and targetId accessors simply mirror the package-private fields, so code
     * outside the package must go through them.
     */
    public String getLawyer1() {
        return lawyer1;
    }

    public void setLawyer1(String lawyer1) {
        this.lawyer1 = lawyer1;
    }

    public String getLawyer2() {
        return lawyer2;
    }

    public void setLawyer2(String lawyer2) {
        this.lawyer2 = lawyer2;
    }

    public String getLawyer3() {
        return lawyer3;
    }

    public void setLawyer3(String lawyer3) {
        this.lawyer3 = lawyer3;
    }

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * The et_ accessors are listed out of numeric order; each one still reads or writes only the
     * field with its own number.
     */
    public String getEt_12() {
        return et_12;
    }

    public void setEt_12(String et_12) {
        this.et_12 = et_12;
    }

    public String getEt_13() {
        return et_13;
    }

    public void setEt_13(String et_13) {
        this.et_13 = et_13;
    }

    public String getEt_14() {
        return et_14;
    }

    public void setEt_14(String et_14) {
        this.et_14 = et_14;
    }

    public String getEt_15() {
        return et_15;
    }

    public void setEt_15(String et_15) {
        this.et_15 = et_15;
    }

    public String getEt_16() {
        return et_16;
    }

    public void setEt_16(String et_16) {
        this.et_16 = et_16;
    }

    public String getEt_17() {
        return et_17;
    }

    public void setEt_17(String et_17) {
        this.et_17 = et_17;
    }

    public String getEt_18() {
        return et_18;
    }

    public void setEt_18(String et_18) {
        this.et_18 = et_18;
    }

    public String getEt_19() {
        return et_19;
    }

    public void setEt_19(String et_19) {
        this.et_19 = et_19;
    }

    public String getEt_20() {
        return et_20;
    }

    public void setEt_20(String et_20) {
        this.et_20 = et_20;
    }

    public String getEt_21() {
        return et_21;
    }

    public void setEt_21(String et_21) {
        this.et_21 = et_21;
    }

    public String getEt_22() {
        return et_22;
    }

    public void setEt_22(String et_22) {
        this.et_22 = et_22;
    }

    /**
     * Declared after the accessors that use it; field position in a class has no effect on access,
     * and it starts as an empty string like the rest.
     */
    private String et_17 = "";//上诉人是委托人,被上诉人律师免填

    public String getEt_1() {
        return et_1;
    }

    public void setEt_1(String et_1) {
        this.et_1 = et_1;
    }

    public String getEt_2() {
        return et_2;
    }

    public void setEt_2(String et_2) {
        this.et_2 = et_2;
    }

    public String getEt_3() {
        return et_3;
    }

    public void setEt_3(String et_3) {
        this.et_3 = et_3;
    }

    public String getEt_4() {
        return et_4;
    }

    public void setEt_4(String et_4) {
        this.et_4 = et_4;
    }

    /**
     * Placed late like et_17, with the same empty-string default; it sits between et_3 and et_5 in
     * the numbering.
     */
    private String et_4="";//常住地址

    public String getEt_5() {
        return et_5;
    }

    public void setEt_5(String et_5) {
        this.et_5 = et_5;
    }

    public String getEt_6() {
        return et_6;
    }

    public void setEt_6(String et_6) {
        this.et_6 = et_6;
    }

    public String getEt_7() {
        return et_7;
    }

    public void setEt_7(String et_7) {
        this.et_7 = et_7;
    }

    public String getEt_8() {
        return et_8;
    }

    public void setEt_8(String et_8) {
        this.et_8 = et_8;
    }

    public String getEt_9() {
        return et_9;
    }

    public void setEt_9(String et_9) {
        this.et_9 = et_9;
    }

    public String getEt_10() {
        return et_10;
    }

    public void setEt_10(String et_10) {
        this.et_10 = et_10;
    }

    public String getEt_11() {
        return et_11;
    }

    public void setEt_11(String et_11) {
        this.et_11 = et_11;
    }
}
