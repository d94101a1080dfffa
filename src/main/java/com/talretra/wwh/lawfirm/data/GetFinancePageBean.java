/*
 * One page of finance records: total plus rows with status, code, name1 to name4 and three
 * doubles, invoiceAmt, payAmt and totalAmt.
 */
package com.talretra.wwh.lawfirm.data;

import java.util.List;

public class GetFinancePageBean extends BaseBean {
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
            /**
             * status is text, so checks against it are String comparisons.
             */
            private String status;
            private String code;
            /**
             * name1 to name4 are four fields read from four keys, not a list; a missing one is
             * null while the others still parse.
             */
            private String name1;
            private String name2;
            private String name3;
            private String name4;
            /**
             * The three amounts arrive separately; nothing here checks totalAmt against the other
             * two or computes it.
             */
            private double invoiceAmt;
            private double payAmt;
            private double totalAmt;

            public String getStatus() {
                return status;
            }

            public String getCode() {
                return code;
            }

            public String getName1() {
                return name1;
            }

            public String getName2() {
                return name2;
            }

            public String getName3() {
                return name3;
            }

            public String getName4() {
                return name4;
            }

            public double getInvoiceAmt() {
                return invoiceAmt;
            }

            public double getPayAmt() {
                return payAmt;
            }

            public double getTotalAmt() {
                return totalAmt;
            }
        }
    }
}
