/*
 * A list of id and name pairs held directly under list, with no page object; the audit list bean
 * reuses it.
 */
package com.talretra.wwh.lawfirm.data;

import java.util.List;

public class GetLawyerListBean extends BaseBean {
    private List<DataBean> list;

    public List<DataBean> getList() {
        return list;
    }

    public static class DataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
