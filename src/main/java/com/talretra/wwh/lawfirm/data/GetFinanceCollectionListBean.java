/*
 * One page of collections: total plus rows with code, lawyer1, type, litigant, mode, a double
 * amount and a long receiveAt.
 */
package com.talretra.wwh.lawfirm.data;

import java.util.List;

public class GetFinanceCollectionListBean extends BaseBean {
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
             * Gson matches keys by field name, so lawyer1 must keep the exact key this reply
             * sends.
             */
            private String lawyer1;
            private String type;
            private String litigant;
            private String mode;
            /**
             * Gson leaves amount and receiveAt at 0 when their keys are missing, which a screen
             * cannot tell from a real zero.
             */
            private double amount;
            private long receiveAt;

            public String getCode() {
                return code;
            }

            public String getLawyer1() {
                return lawyer1;
            }

            public String getType() {
                return type;
            }

            public String getLitigant() {
                return litigant;
            }

            public String getMode() {
                return mode;
            }

            public double getAmount() {
                return amount;
            }

            public long getReceiveAt() {
                return receiveAt;
            }
        }
    }
}
