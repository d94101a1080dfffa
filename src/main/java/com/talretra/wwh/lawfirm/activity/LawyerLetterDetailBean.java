package com.talretra.wwh.lawfirm.activity;

import com.talretra.wwh.lawfirm.data.BaseBean;

public class LawyerLetterDetailBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code;
        private long sendAt;
        private String entrustring;
        private String recevie;
        private String lname;
        private double cost;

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
