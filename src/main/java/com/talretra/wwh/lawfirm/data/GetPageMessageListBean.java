/*
 * One page of message rows: PageBean.total counts the rows across all pages, while list holds only
 * this page's rows. Each row carries an image, sender name, creation time, title, digest and a
 * redirect pair. Only getters exist, so unset fields keep Java defaults: list may be null and the
 * numbers 0.
 */
package com.talretra.wwh.lawfirm.data;

import java.util.List;

public class GetPageMessageListBean extends BaseBean {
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
            private String id;
            private String img;
            private String senderName;
            private long createAt;
            private String title;
            private String digest;
            /**
             * redirectType and redirectCont travel as a pair; nothing in this class links or
             * checks them, so readers must interpret them together.
             */
            private int redirectType;
            private String redirectCont;

            public String getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public String getSenderName() {
                return senderName;
            }

            public long getCreateAt() {
                return createAt;
            }

            public String getTitle() {
                return title;
            }

            public String getDigest() {
                return digest;
            }

            public int getRedirectType() {
                return redirectType;
            }

            public String getRedirectCont() {
                return redirectCont;
            }
        }
    }
}
