/*
 * One page of seal application rows: total is the overall row count and list holds this page's
 * rows. status and type are free text rather than codes. Fields left unset stay null, or 0 for the
 * two long timestamps.
 */
package com.talretra.wwh.lawfirm.data;

import java.util.List;

public class GetPageSealApplicationBean extends BaseBean {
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
            private String status;
            private String lawyerName;
            private String type;
            private long createAt;
            /**
             * completionAt is a primitive long, so a row with no completion time reads 0.
             */
            private long completionAt;
            private String remark;

            public String getCode() {
                return code;
            }

            public String getStatus() {
                return status;
            }

            public String getLawyerName() {
                return lawyerName;
            }

            public String getType() {
                return type;
            }

            public long getCreateAt() {
                return createAt;
            }

            public long getCompletionAt() {
                return completionAt;
            }

            public String getRemark() {
                return remark;
            }
        }
    }
}
