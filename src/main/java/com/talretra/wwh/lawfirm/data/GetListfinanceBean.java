/*
 * A bare list of id and code pairs under list, with no page or total around it.
 */
package com.talretra.wwh.lawfirm.data;

import java.util.List;

public class GetListfinanceBean extends BaseBean {
    private List<DataBean> list;

    public List<DataBean> getList() {
        return list;
    }

    public static class DataBean {
        private String id;
        private String code;

        public String getId() {
            return id;
        }

        public String getCode() {
            return code;
        }
    }
}
