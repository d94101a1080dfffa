/*
 * Response holder adding one caseId string, stored and returned unchanged through its accessors.
 */
package com.talretra.wwh.lawfirm.data;

public class SaveCaseBean extends BaseBean {
    String caseId;

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }
}
