/*
 * One page of filed cases: total plus rows with casesCode, status, archivesNumber, lawyerName,
 * caseResult and archivesLocation, plus two long times, closleAt and filingAt.
 */
package com.talretra.wwh.lawfirm.data;

import java.util.List;

public class GetPageCaseFilingBean extends BaseBean {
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
            private String casesCode;
            private String status;
            /**
             * A String, so letters and leading zeros in the number survive parsing.
             */
            private String archivesNumber;
            private String lawyerName;
            private String caseResult;
            /**
             * Both times are longs; an absent key leaves 0, so a screen must treat 0 as missing if
             * it needs to tell the two cases apart.
             */
            private long closleAt;
            private long filingAt;
            private String archivesLocation;

            public String getCasesCode() {
                return casesCode;
            }

            public String getStatus() {
                return status;
            }

            public String getArchivesNumber() {
                return archivesNumber;
            }

            public String getLawyerName() {
                return lawyerName;
            }

            public String getCaseResult() {
                return caseResult;
            }

            public long getClosleAt() {
                return closleAt;
            }

            public long getFilingAt() {
                return filingAt;
            }

            public String getArchivesLocation() {
                return archivesLocation;
            }
        }
    }
}
