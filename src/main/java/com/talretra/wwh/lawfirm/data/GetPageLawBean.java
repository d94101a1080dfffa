/*
 * One page of laws: total plus rows with id, title, keyword and a long date. Unlike the other page
 * replies, the page type here is GetPageLaw, not PageBean.
 */
package com.talretra.wwh.lawfirm.data;

import java.util.List;

public class GetPageLawBean extends BaseBean {
    private GetPageLaw page;

    public GetPageLaw getPage() {
        return page;
    }

    public static class GetPageLaw {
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
             * A String id, the same type FLFGDetailsActivity reads from its id extra to fetch the
             * full law.
             */
            private String id;
            private long date;
            private String keyword;
            private String title;

            public String getId() {
                return id;
            }

            public long getDate() {
                return date;
            }

            public String getKeyword() {
                return keyword;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
