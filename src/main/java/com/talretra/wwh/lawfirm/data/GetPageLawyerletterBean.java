/*
 * One page of a paged list response: redNames sits beside a PageBean whose total counts all rows,
 * while list holds only this page's ListBean rows. The class has no setters, so every field keeps
 * its Java default (null, 0 or 0.0) unless something outside the class assigns it. Readers should
 * therefore allow for a null page or list.
 */
package com.talretra.wwh.lawfirm.data;

import java.util.List;

public class GetPageLawyerletterBean extends BaseBean {
    private String redNames;
    private PageBean page;

    public String getRedNames() {
        return redNames;
    }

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
            private String id;
            private String code;
            /**
             * sendAt is a primitive long, so an absent value reads as 0, never null.
             */
            private long sendAt;
            private String entrustring;
            private String recevie;
            private String lname;
            private double cost;

            public String getId() {
                return id;
            }

            public String getCode() {
                return code;
            }

            public long getSendAt() {
                return sendAt;
            }

            public String getEntrustring() {
                return entrustring;
            }

            public String getRecevie() {
                return recevie;
            }

            public String getLname() {
                return lname;
            }

            public double getCost() {
                return cost;
            }
        }
    }
}
