/*
 * Reply to a letter lookup: BaseBean's success and errmsg plus a single data object, which Gson
 * leaves null when its key is absent.
 */
package com.talretra.wwh.lawfirm.activity;

import com.talretra.wwh.lawfirm.data.BaseBean;
import com.talretra.wwh.lawfirm.data.GetPageLawyerletterBean;

public class LawyerLetterDetailBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** One letter, with the fields of a row of the letters' list. */
    public static class DataBean extends GetPageLawyerletterBean.PageBean.ListBean {
    }
}
