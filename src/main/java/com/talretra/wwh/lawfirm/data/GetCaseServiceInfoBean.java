/*
 * Service record reply whose DataBean adds nothing to the consultant one, so it carries id,
 * content, serviceAt and remark.
 */
package com.talretra.wwh.lawfirm.data;

/**
 * Its DataBean is the consultant service one, so the service editors can cast it back.
 */
public class GetCaseServiceInfoBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends GetConsultantServiceInfoBean.DataBean {
    }
}
