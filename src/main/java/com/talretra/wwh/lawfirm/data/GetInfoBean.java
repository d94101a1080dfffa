/*
 * Profile reply read by MineActivity: photo, job and name under data, with unreadMsgNum beside
 * data.
 */
package com.talretra.wwh.lawfirm.data;

public class GetInfoBean extends BaseBean {
    /**
     * A String, so a count must be parsed before any arithmetic on it.
     */
    private String unreadMsgNum;
    private GetInfo data;

    public String getUnreadMsgNum() {
        return unreadMsgNum;
    }

    public GetInfo getData() {
        return data;
    }

    public static class GetInfo {
        private String photo;
        private String job;
        private String name;

        public String getPhoto() {
            return photo;
        }

        public String getJob() {
            return job;
        }

        public String getName() {
            return name;
        }
    }
}
