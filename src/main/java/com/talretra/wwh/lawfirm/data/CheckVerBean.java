/*
 * Version-check reply: hasNewVer as an int beside a DataBean of ver, updateCont, verDesc, force
 * and path, all Strings.
 */
package com.talretra.wwh.lawfirm.data;

public class CheckVerBean extends BaseBean {
    /**
     * An int, so a missing key parses as 0.
     */
    private int hasNewVer;
    private DataBean data;

    public int getHasNewVer() {
        return hasNewVer;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String ver;
        private String updateCont;
        private String verDesc;
        private String force;
        private String path;

        public String getVer() {
            return ver;
        }

        public String getUpdateCont() {
            return updateCont;
        }

        public String getVerDesc() {
            return verDesc;
        }

        /**
         * force is a String, so deciding on it means comparing text.
         */
        public String getForce() {
            return force;
        }

        public String getPath() {
            return path;
        }
    }
}
