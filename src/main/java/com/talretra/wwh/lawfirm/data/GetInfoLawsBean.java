/*
 * One law as FLFGDetailsActivity reads it: a title, a keyword, a long date that DateUtils turns
 * into text, and content shown through Html.fromHtml.
 */
package com.talretra.wwh.lawfirm.data;

public class GetInfoLawsBean extends BaseBean {
    private GetInfoLaws data;

    public GetInfoLaws getData() {
        return data;
    }

    public static class GetInfoLaws {
        private String title;
        private String keyword;
        private long date;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getKeyword() {
            return keyword;
        }

        public long getDate() {
            return date;
        }

        public String getContent() {
            return content;
        }
    }
}
