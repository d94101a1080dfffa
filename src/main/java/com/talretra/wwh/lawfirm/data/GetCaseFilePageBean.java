/*
 * One page of a case's files: total plus rows, each with fileName, filePath and an int
 * downloadtype.
 */
package com.talretra.wwh.lawfirm.data;

import java.util.List;

public class GetCaseFilePageBean extends BaseBean {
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
            private String fileName;
            private String filePath;
            /**
             * An int that Gson leaves at 0 when the key is absent.
             */
            private int downloadtype;

            public String getFileName() {
                return fileName;
            }

            public String getFilePath() {
                return filePath;
            }

            public int getDownloadtype() {
                return downloadtype;
            }

            /**
             * The only setter here, so downloadtype is the one field the client can change after
             * parsing; name and path stay as parsed.
             */
            public void setDownloadtype(int downloadtype) {
                this.downloadtype = downloadtype;
            }
        }
    }
}
