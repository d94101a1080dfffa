/*
 * One page of cases: total plus rows with id, caseStatus, caseRemark, a long recviveAt,
 * litigantNames and lawyerName1.
 */
package com.talretra.wwh.lawfirm.data;

import java.util.List;

public class GetPageBean extends BaseBean {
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
            /**
             * caseStatus is a String, so any check on it compares text.
             */
            private String caseStatus;
            private String caseRemark;
            /**
             * Gson fills each field from the JSON key of exactly the same name, so renaming
             * recviveAt or any other field here stops it from being read.
             */
            private long recviveAt;
            private String litigantNames;
            private String lawyerName1;

            public String getId() {
                return id;
            }

            public String getCaseStatus() {
                return caseStatus;
            }

            public String getCaseRemark() {
                return caseRemark;
            }

            public long getRecviveAt() {
                return recviveAt;
            }

            public String getLitigantNames() {
                return litigantNames;
            }

            public String getLawyerName1() {
                return lawyerName1;
            }
        }
    }
}
