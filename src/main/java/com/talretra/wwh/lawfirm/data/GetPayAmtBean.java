/*
 * Response carrying a single amount, which is 0.0 when never set.
 */
package com.talretra.wwh.lawfirm.data;

public class GetPayAmtBean extends BaseBean {
    private double amount;

    public double getAmount() {
        return amount;
    }
}
