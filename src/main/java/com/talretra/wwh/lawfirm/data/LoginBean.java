/*
 * Login response: data carries the session token, the user's id, name and role, isAuditer and
 * lawid.
 */
package com.talretra.wwh.lawfirm.data;

public class LoginBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;
        private String id;
        private String name;
        private String role;
        /**
         * isAuditer is a String, not a boolean, so callers must compare text.
         */
        private String isAuditer;
        private String lawid;

        public String getToken() {
            return token;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRole() {
            return role;
        }

        public String getIsAuditer() {
            return isAuditer;
        }

        public String getLawid() {
            return lawid;
        }

        /**
         * lawid is the only field with a setter, so it is the one value that can change after the
         * bean is built.
         */
        public void setLawid(String lawid) {
            this.lawid = lawid;
        }
    }
}
