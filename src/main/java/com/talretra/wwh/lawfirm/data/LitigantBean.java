/*
 * Response whose data is a whole list of litigant rows rather than a page: there is no total. Each
 * row holds an id, a numeric type and text fields.
 */
package com.talretra.wwh.lawfirm.data;

import java.util.List;

public class LitigantBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private int type;
        private String litigant;
        private String adversary;
        private String lawyer;
        private String code;
        /**
         * date is kept as a String, unlike the long timestamps of the paged beans, so its format
         * is whatever text was supplied.
         */
        private String date;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getLitigant() {
            return litigant;
        }

        public String getAdversary() {
            return adversary;
        }

        public String getLawyer() {
            return lawyer;
        }

        public String getCode() {
            return code;
        }

        public String getDate() {
            return date;
        }
    }
}
