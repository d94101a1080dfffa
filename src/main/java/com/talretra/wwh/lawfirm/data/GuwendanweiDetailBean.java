/*
 * Wraps one contract record in data, reusing the contract row type and adding overAt and an isshow
 * value.
 */
package com.talretra.wwh.lawfirm.data;

/**
 * Its DataBean is a contract list row, so the contract editor can cast it back.
 */
public class GuwendanweiDetailBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends GetPageconsultantContractBean.PageBean.ListBean {
        private long overAt;
        /**
         * isshow can be written through its setter but has no getter in this class.
         */
        private int isshow;

        public long getOverAt() {
            return overAt;
        }

        public void setIsshow(int isshow) {
            this.isshow = isshow;
        }
    }
}
