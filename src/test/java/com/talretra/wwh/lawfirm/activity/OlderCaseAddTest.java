/*
 * Exercises CaseAdd2Activity and its party screens, CaseAddPersonActivity and
 * CaseAddPerson2Activity. Each is built from a hand-made intent, its fields are filled, and
 * results pass between the screens with Screens.next, back and pick. What the form saved is read
 * back with app/cases/getPage and app/cases/getInfo, using the lawyer's token from setUp. Values
 * are compared as "|"-joined strings, so one assertion covers many fields. The edit tests turn
 * getInfo's JSON into GetCasesInfoBean.DataBean with Gson and pass it as the "object" extra, next
 * to "title" and "id".
 */
package com.talretra.wwh.lawfirm.activity;

import static com.talretra.wwh.lawfirm.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.TestBackend;
import com.talretra.wwh.lawfirm.data.GetCasesInfoBean;
import com.talretra.wwh.lawfirm.data.GetCasesInfoBean.DataBean.LitigantListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The older case form and its two party-list screens, started by intent. */
@RunWith(RobolectricTestRunner.class)
public class OlderCaseAddTest {
    /**
     * Token of the lawyer that setUp logs in, used for every direct call to the backend.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        token = TestBackend.loginAs(TestBackend.LAWYER).getData().getToken();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /**
     * Joins the string values of the given keys with "|". For example, keys a and b holding 1 and
     * 2 give "1|2". A key that is missing or JSON null makes the call throw, so every named key
     * must be present.
     */
    private static String fields(JsonElement e, String... keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys) b.append(b.length() > 0 ? "|" : "").append(e.getAsJsonObject().get(k).getAsString());
        return b.toString();
    }

    @Test
    public void theOlderCaseFormSavesADraftWithItsParties() throws Exception {
        Activity form = Robolectric.buildActivity(CaseAdd2Activity.class,
                new Intent().putExtra("title", "新增案件")).setup().get();
        // Saving the empty form must be refused with a toast before anything reaches the backend.
        form.findViewById(R.id.ll_save_caseadd).performClick();
        assertEquals("请填写完整的相关内容后保存草稿", ShadowToast.getTextOfLatestToast());
        // Each pair is a field id and the row to tap in the DialogActivity that field opens.
        int[][] picks = {{R.id.et_1_caseadd, 0}, {R.id.et_4_caseadd, 1}, {R.id.et_5_caseadd, 1}, {R.id.et_11_caseadd, 0},
                {R.id.et_23_caseadd, 1}, {R.id.et_25_caseadd, 0}, {R.id.et_17_caseadd, 1}};
        for (int[] p : picks) pick(form, p[0], p[1]);
        // After the picks, both sections must be visible before their fields are typed into.
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_2_caseadd).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_3_caseadd).getVisibility());
        type(form, R.id.et_2_caseadd, "劳动争议");
        type(form, R.id.et_3_caseadd, "劳动部");
        type(form, R.id.et_6_caseadd, "80000");
        type(form, R.id.et_7_caseadd, "回款的10%");
        type(form, R.id.et_24_caseadd, "拖欠工资");
        type(form, R.id.et_12_caseadd, "钱进");
        type(form, R.id.et_26_caseadd, "110101199001010033");
        type(form, R.id.et_15_caseadd, "13600000009");
        type(form, R.id.et_16_caseadd, "西城区1号");
        type(form, R.id.et_18_caseadd, "远航科技有限公司");
        type(form, R.id.et_19_caseadd, "林远");
        type(form, R.id.et_20_caseadd, "董事长");
        type(form, R.id.et_21_caseadd, "010-66000001");
        type(form, R.id.et_22_caseadd, "海淀区2号");

        // The add button starts the party list screen. next builds it from that intent, so the
        // party added there can come back through back.
        form.findViewById(R.id.tv_add_caseadd).performClick();
        Activity persons = next(form, CaseAddPersonActivity.class);
        persons.findViewById(R.id.ll_add_caseadd2).performClick();
        LinearLayout rows = persons.findViewById(R.id.ll_all_caseadd2);
        // Rows are children of ll_all_caseadd2 in the order they were added. A row's type field is
        // picked the same way as a form field.
        pick(persons, rows.getChildAt(0).findViewById(R.id.et_1_caseadd2), 0);
        type(rows.getChildAt(0), R.id.et_2_caseadd2, "钱芳");
        type(rows.getChildAt(0), R.id.et_7_caseadd2, "110101199202020044");
        persons.findViewById(R.id.ll_back_caseadd2).performClick();
        // back hands the party screen's result to the form, which is how the second litigant
        // reaches the saved draft.
        back(persons, form);

        form.findViewById(R.id.ll_save_caseadd).performClick();
        // The form finishes once the save has been answered, so isFinishing marks the end of the
        // request.
        TestBackend.waitUntil(form::isFinishing);
        assertEquals("成功保存草稿", ShadowToast.getTextOfLatestToast());
        // The draft is found by searching for its remark and taking the first hit, so no other
        // case may contain that text.
        String id = post(token, "app/cases/getPage", "pageNumber", "1", "pageSize", "10", "key", "劳动争议")
                .getAsJsonObject("page").getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
        JsonObject saved = post(token, "app/cases/getInfo", "id", id).getAsJsonObject("data");
        // The picks and typed values must arrive as the server's codes, with the amount in the
        // form the server returns it.
        assertEquals("1|1|2|2|2|80000.0|3|1", fields(saved, "caseType", "caseStatus", "caseStage", "chargingMethod",
                "agencyAuthority", "targetAmount", "lawyerId1", "approverId"));
        // The litigant typed on the form must be first, and the one added on the party screen
        // second.
        assertEquals("钱进|110101199001010033", fields(saved.getAsJsonArray("litigantList").get(0), "name", "idcard"));
        assertEquals("钱芳|110101199202020044", fields(saved.getAsJsonArray("litigantList").get(1), "name", "idcard"));
        assertEquals("远航科技有限公司|林远|董事长|2", fields(saved.getAsJsonArray("adversaryList").get(0),
                "name", "person", "post", "type"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theOlderPartyListHandsBackItsOtherParties() throws Exception {
        // Of the two parties passed in, only one gets an editable row. Row 0 is the one whose
        // phone is typed, and it comes back second in the result with its given idcard kept. The
        // other party comes back unchanged at index 0.
        Activity persons = Robolectric.buildActivity(CaseAddPerson2Activity.class, new Intent()
                .putExtra("name", "对方当事人").putExtra("id", "201").putExtra("adversary", "[{\"id\":\"212\",\"type\":2,"
                        + "\"name\":\"宏达贸易有限公司\"},{\"id\":\"213\",\"type\":1,\"name\":\"钱进\",\"idcard\":\"110101\"}]"))
                .setup().get();
        LinearLayout rows = persons.findViewById(R.id.ll_all_caseadd2);
        assertEquals(1, rows.getChildCount());
        type(rows.getChildAt(0), R.id.et_5_caseadd2, "13600000010");
        persons.findViewById(R.id.ll_add_caseadd2).performClick();
        // Choosing the second type option must show the ll_0_caseadd2 section, and gives type 2 in
        // the result.
        pick(persons, rows.getChildAt(1).findViewById(R.id.et_1_caseadd2), 1);
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.ll_0_caseadd2).getVisibility());
        type(rows.getChildAt(1), R.id.et_2_caseadd2, "青禾食品有限公司");
        type(rows.getChildAt(1), R.id.et_3_caseadd2, "何青");
        type(rows.getChildAt(1), R.id.et_4_caseadd2, "总经理");
        persons.findViewById(R.id.ll_back_caseadd2).performClick();

        // The result is a list stored as a Serializable extra named "object", hence the unchecked
        // cast.
        List<LitigantListBean> list = (List<LitigantListBean>) shadowOf(persons).getResultIntent().getSerializableExtra("object");
        assertEquals(3, list.size());
        assertEquals("宏达贸易有限公司", list.get(0).getName());
        assertEquals("钱进|13600000010|110101", list.get(1).getName() + "|" + list.get(1).getTel() + "|" + list.get(1).getIdcard());
        assertEquals("青禾食品有限公司|何青|总经理|2", list.get(2).getName() + "|" + list.get(2).getPerson() + "|"
                + list.get(2).getPost() + "|" + list.get(2).type);
    }

    @Test
    public void editingACaseWithSeveralPartiesKeepsEachOnce() throws Exception {
        // The case is created directly with three litigants and two adversaries of mixed types, so
        // the edit below starts from several parties. The arrays use lenient JSON with unquoted
        // keys and single quotes.
        String id = post(token, "app/cases/save", "caseType", "1", "caseRemark", "多方合同纠纷", "department", "民商事部",
                "caseStage", "1", "chargingMethod", "1", "targetAmount", "60000", "chargingStandard", "按标的额的10%收取",
                "lawyerId1", "3", "lawyerName1", "王芳", "approverId", "1", "approverName", "张明", "agencyAuthority", "2",
                "caseBrief", "三方共同起诉。", "litigantArr", "[{type:1,name:'赵一',idcard:'110101198001010101',tel:'13600000101',"
                        + "address:'东城区1号'},{type:1,name:'钱二',idcard:'110101198001010102'},{type:2,name:'孙三有限公司',person:'孙三',"
                        + "post:'经理'}]", "adversaryArr", "[{type:2,name:'李四有限公司',person:'李四',post:'董事长',tel:'010-66000104',"
                        + "address:'朝阳区4号'},{type:1,name:'周五',idcard:'110101198001010105'}]").get("caseId").getAsString();
        JsonObject before = post(token, "app/cases/getInfo", "id", id).getAsJsonObject("data");
        Activity form = Robolectric.buildActivity(CaseAdd2Activity.class, new Intent().putExtra("title", "编辑案件").putExtra("id", id)
                .putExtra("object", new Gson().fromJson(before, GetCasesInfoBean.DataBean.class))).setup().get();
        // These fields must show the type of the first litigant (type 1) and of the first
        // adversary (type 2).
        assertEquals("1.个人|2.公司", text(form, R.id.et_25_caseadd) + "|" + text(form, R.id.et_17_caseadd));
        type(form, R.id.et_2_caseadd, "多方买卖合同纠纷");
        // Submitting, rather than saving, is what must move the case status to 2, checked below.
        form.findViewById(R.id.ll_submit_caseadd).performClick();
        TestBackend.waitUntil(form::isFinishing);

        JsonObject saved = post(token, "app/cases/getInfo", "id", id).getAsJsonObject("data");
        assertEquals("多方买卖合同纠纷|2", fields(saved, "caseRemark", "caseStatus"));
        // Each party list must read the same before and after, ids included, so the edit neither
        // repeats nor drops a party. The list name is the assertion message.
        for (String list : new String[]{"litigantList", "adversaryList"}) {
            assertEquals(list, parties(before.getAsJsonArray(list)), parties(saved.getAsJsonArray(list)));
        }
    }

    /** The case as app/cases/getInfo gives it. */
    private JsonObject info(String id) throws Exception {
        return post(token, "app/cases/getInfo", "id", id).getAsJsonObject("data");
    }

    /** Opens the older form on the case, as an edit does. */
    private static Activity edit(JsonObject c) {
        return Robolectric.buildActivity(CaseAdd2Activity.class, new Intent().putExtra("title", "编辑案件")
                .putExtra("id", c.get("id").getAsString()).putExtra("object", new Gson().fromJson(c, GetCasesInfoBean.DataBean.class)))
                .setup().get();
    }

    @Test
    public void editingACaseWithSeveralStagesKeepsThem() throws Exception {
        // Saving case 202 unchanged must keep both of its stage values, "1,2".
        Activity form = edit(info("202"));
        form.findViewById(R.id.ll_save_caseadd).performClick();
        TestBackend.waitUntil(form::isFinishing);
        assertEquals("1,2", info("202").get("caseStage").getAsString());
    }

    @Test
    public void fieldsTheServerLeavesNullShowEmpty() throws Exception {
        // Dropping both members from the JSON makes the bean leave them unset, as a server that
        // sends nothing for them would. Both fields must then read as empty text, giving "||".
        JsonObject c = info("201");
        c.remove("chargingStandard");
        c.remove("caseBrief");
        assertEquals("||", texts(edit(c), R.id.et_7_caseadd, R.id.et_24_caseadd));
    }

    @Test
    public void aSaveThatCannotReachTheServerSaysSo() throws Exception {
        Activity form = edit(info("201"));
        // Stopping the backend after the form is built makes only the save request fail.
        TestBackend.stop();
        form.findViewById(R.id.ll_save_caseadd).performClick();
        TestBackend.waitUntil(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theOtherPartiesScreenShowsAPartyAddedWhenGivenNone() throws Exception {
        // No adversary extra is given, so the screen starts with no rows and one add gives exactly
        // one row.
        Activity persons = Robolectric.buildActivity(CaseAddPerson2Activity.class, new Intent().putExtra("name", "对方当事人"))
                .setup().get();
        persons.findViewById(R.id.ll_add_caseadd2).performClick();
        LinearLayout rows = persons.findViewById(R.id.ll_all_caseadd2);
        assertEquals(1, rows.getChildCount());
        type(rows.getChildAt(0), R.id.et_2_caseadd2, "青禾食品有限公司");
        persons.findViewById(R.id.ll_back_caseadd2).performClick();
        List<LitigantListBean> list = (List<LitigantListBean>) shadowOf(persons).getResultIntent().getSerializableExtra("object");
        assertEquals("青禾食品有限公司", list.get(0).getName());
    }

    /**
     * Joins each party's fields, with ";" after every party. fields throws on a missing or null
     * key, so every party must carry all eight keys.
     */
    private static String parties(JsonArray list) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : list) b.append(fields(e, "id", "type", "name", "person", "post", "idcard", "tel", "address")).append(';');
        return b.toString();
    }
}
