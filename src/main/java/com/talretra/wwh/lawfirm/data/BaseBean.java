/*
 * Success flag and errmsg shared by replies; screens toast errmsg when success is false.
 */
package com.talretra.wwh.lawfirm.data;

public class BaseBean {
    private boolean success;
    private String errmsg;

    public boolean isSuccess() {
        return success;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
