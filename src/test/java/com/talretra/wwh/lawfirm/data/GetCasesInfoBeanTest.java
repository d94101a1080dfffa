/*
 * Checks the label getters of GetCasesInfoBean.DataBean, which turn the case's numeric codes into
 * the text shown on the case details screen. Each bean is parsed by Gson from a small JSON object,
 * so the getters are tested on fields set the way the app reads them.
 */
package com.talretra.wwh.lawfirm.data;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

/** The case details' label rules, on beans read from JSON as the app reads them. */
public class GetCasesInfoBeanTest {

    private static GetCasesInfoBean.DataBean data(String json) {
        // Wraps the object in the success/data envelope so the whole response class is parsed, not
        // only the inner bean.
        return new Gson().fromJson("{\"success\":true,\"data\":" + json + "}", GetCasesInfoBean.class).getData();
    }

    @Test
    public void caseStageGivesOneLabelPerStageByCaseType() {
        // caseStage is a comma-separated list of stage numbers. Each number is mapped using the
        // case type, and the labels are joined with commas; "1,3" for type 1 gives two labels.
        assertEquals("一审诉讼代理人,再审诉讼代理人", data("{\"caseType\":1,\"caseStage\":\"1,3\"}").getCaseStage());
        assertEquals("审查起诉辩护人", data("{\"caseType\":2,\"caseStage\":\"2\"}").getCaseStage());
        assertEquals("执行程序代理人", data("{\"caseType\":5,\"caseStage\":\"5\"}").getCaseStage());
        // An empty stage list gives an empty label.
        assertEquals("", data("{\"caseType\":1,\"caseStage\":\"\"}").getCaseStage());
    }

    @Test
    public void statusAndChargingLabels() {
        assertEquals("审批通过（办案中）", data("{\"caseStatus\":3}").getCaseStatus());
        assertEquals("归档审核中", data("{\"caseStatus\":6}").getCaseStatus());
        // An unknown status code such as 9 gives an empty label.
        assertEquals("", data("{\"caseStatus\":9}").getCaseStatus());
        assertEquals("风险代理收费", data("{\"chargingMethod\":2}").getChargingMethod());
        // With chargingMethod missing, the label is fixed fee.
        assertEquals("固定收费", data("{}").getChargingMethod());
    }
}
