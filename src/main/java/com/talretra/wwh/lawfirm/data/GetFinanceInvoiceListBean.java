/*
 * One page of invoices: total plus rows with code, lawyerName1, type, litigant and invoiceNumber.
 * Each row also has the doubles financeAmt and amount and the long times createAt and updateAt.
 */
package com.talretra.wwh.lawfirm.data;

import java.util.List;

public class GetFinanceInvoiceListBean extends BaseBean {
    private PageBean page;

    public PageBean getPage() {
        return page;
    }

    public static class PageBean {
        private int total;
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String code;
            /**
             * Gson matches keys by field name, so this row's lawyerName1 and the collection row's
             * lawyer1 each follow their own reply's key.
             */
            private String lawyerName1;
            private String type;
            private String litigant;
            private long createAt;
            private long updateAt;
            /**
             * financeAmt and amount are two separate doubles from two keys; neither is computed
             * from the other here.
             */
            private double financeAmt;
            private double amount;
            /**
             * A String, so its digits and any leading zeros pass through unchanged.
             */
            private String invoiceNumber;

            public String getCode() {
                return code;
            }

            public String getLawyerName1() {
                return lawyerName1;
            }

            public String getType() {
                return type;
            }

            public String getLitigant() {
                return litigant;
            }

            public long getCreateAt() {
                return createAt;
            }

            public long getUpdateAt() {
                return updateAt;
            }

            public double getFinanceAmt() {
                return financeAmt;
            }

            public double getAmount() {
                return amount;
            }

            public String getInvoiceNumber() {
                return invoiceNumber;
            }
        }
    }
}
