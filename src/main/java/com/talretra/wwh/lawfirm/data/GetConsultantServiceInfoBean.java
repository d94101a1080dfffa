/*
 * One consultant service record: id, content, remark and serviceAt as a long.
 */
package com.talretra.wwh.lawfirm.data;

import java.io.Serializable;

public class GetConsultantServiceInfoBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable, so the record can go whole into an Intent or Bundle extra; the case service
     * DataBean inherits this.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String content;
        private long serviceAt;
        private String remark;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public long getServiceAt() {
            return serviceAt;
        }

        public String getRemark() {
            return remark;
        }
    }
}
