package com.talretra.wwh.lawfirm.data;

/** The approvers, listed as the lawyers are. */
public class GetAuditListBean extends GetLawyerListBean {
}
