/*
 * One page of consultant service records: total plus rows with id, contractId, a long serviceAt
 * and content. The case service page bean reuses it unchanged.
 */
package com.talretra.wwh.lawfirm.data;

import java.util.List;

public class GetConsultantServicePageBean extends BaseBean {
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
            private String contractId;
            /**
             * A long, so a missing key parses as 0 rather than null.
             */
            private long serviceAt;
            private String content;

            public String getId() {
                return id;
            }

            public String getContractId() {
                return contractId;
            }

            public long getServiceAt() {
                return serviceAt;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
