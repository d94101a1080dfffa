/*
 * Declares no members, so everything it offers comes from BaseBean.
 */
package com.talretra.wwh.lawfirm.data;

public class GetDownladFilePageBean extends BaseBean {
}
