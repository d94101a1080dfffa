package com.talretra.wwh.lawfirm.data;

/** A case's service records page as a contract's services do. */
public class GetCaseServicePageBean extends GetConsultantServicePageBean {
}
