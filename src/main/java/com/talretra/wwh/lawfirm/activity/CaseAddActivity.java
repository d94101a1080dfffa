/*
 * Runs one form screen that creates a new case or edits a loaded one, then saves it to the server
 * as a draft or submits it. The first tab holds the case fields. Most coded fields are picked
 * through DialogActivity, and the result Intent fills both the shown text and a code string
 * (type1, typ4, type5, type23, lawyer ids, audit). The second and third tabs share one container,
 * ll_all_caseadd2, which is rebuilt from `list` (parties) or `list2` (opposing parties), and the
 * `type` field ("1" or "2") tells every row method which list it is working on. Rows move between
 * tabs as the JSON strings `parties` and `adversary`. Saving runs UpdateInfo to copy the widgets
 * into caseAddBean, then casessave posts it. With status 2, casescommit then posts the returned
 * id, and the static Constrant.isclick flag blocks repeat clicks while a save is in flight.
 */
package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.BaseBean;
import com.talretra.wwh.lawfirm.data.GetCasesInfoBean;
import com.talretra.wwh.lawfirm.data.LoginBean;
import com.talretra.wwh.lawfirm.data.SaveCaseBean;
import com.talretra.wwh.lawfirm.data.SharedPreferencesUtil;
import com.talretra.wwh.lawfirm.util.StringUtils;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.Constrant;
import com.talretra.wwh.lawfirm.util.html.HttpClientUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * Builds on BaseActivity for its activity setup. All the state below lives only as long as this
 * activity instance, and nothing is kept in a saved-instance bundle.
 */
public class CaseAddActivity extends BaseActivity {

    /**
     * Container of the first-tab form. setFirst shows it, and setSecond and setThird hide it.
     */
    private LinearLayout ll_casedetails_me;
    LinearLayout ll_back_caseadd;
    LinearLayout ll_submit_caseadd;
    LinearLayout ll_save_caseadd;
    private RelativeLayout rl_first_layout;
    private RelativeLayout rl_second_layout;
    private RelativeLayout rl_third_layout;
    LinearLayout ll_0_caseadd;
    TextView et_1_caseadd;
    TextView et_2_caseadd;
    EditText et_3_caseadd;
    TextView et_4_caseadd;
    TextView et_5_caseadd;
    TextView et_6_caseadd;
    EditText et_7_caseadd;
    TextView et_8_caseadd;
    TextView et_9_caseadd;
    TextView et_10_caseadd;
    TextView et_11_caseadd;
    TextView et_23_caseadd;
    EditText et_24_caseadd;
    LinearLayout ll_all_caseadd2;
    /**
     * `type` is "1" while the parties rows are loaded and "2" for opposing parties. It stays null
     * until setdangshiren first runs, so the row methods are only safe after a tab switch or a
     * loaded case has set it. `title` is the tab label text used in row headings and the row-type
     * picker name.
     */
    private String type, title;
    private TextView tv_right_caseadd;
    /**
     * Filled only from a loaded case in initData. It is serialized once into `adversary`, and
     * after that `list2` holds the live rows.
     */
    private List<GetCasesInfoBean.DataBean.AdversaryListBean> adversaryList = new ArrayList<>();
    /**
     * Filled only from a loaded case in initData. It is serialized once into `parties`, and after
     * that `list` holds the live rows.
     */
    private List<GetCasesInfoBean.DataBean.LitigantListBean> litigantList = new ArrayList<>();
    /**
     * Agency-authority code from picker 116. Integer.parseInt reads it in UpdateInfo, but only
     * when et_23_caseadd has text.
     */
    private String type23 = "-1";
    /**
     * Charging-method code from picker 108. It is parsed to an int in UpdateInfo only when
     * et_5_caseadd has text.
     */
    private String type5 = "";
    /**
     * Case-type code from picker 105. It chooses the stage picker: "2" requests 107, and anything
     * else requests 106. It also hides the third tab whenever it contains "2".
     */
    private String type1 = "";
    /**
     * Case-stage code from picker 106 or 107. It is sent as is, and it is reset to "" whenever the
     * case type changes.
     */
    private String typ4 = "";
    /**
     * Id of the first lawyer. A new case presets it to the logged-in user. UpdateInfo parses it
     * with Integer.parseInt, so it must hold digits when it is non-empty.
     */
    String lawyer1 = "";
    String lawyer2 = "";
    String lawyer3 = "";
    /**
     * Approver id from picker 110. It is kept as a string and passed straight to setApproverId.
     */
    String audit = "";

    /**
     * JSON snapshot of the parties rows. It is rebuilt from `list` whenever the parties tab is
     * left and again in UpdateInfo.
     */
    private String parties = "";
    /**
     * JSON snapshot of the opposing-party rows. It is rebuilt from `list2` whenever that tab is
     * left and again in UpdateInfo.
     */
    private String adversary = "";
    /**
     * The bean that holds the whole case. UpdateInfo writes into it, casessave reads from it, and
     * a successful save with status 2 stores the returned case id here.
     */
    private GetCasesInfoBean.DataBean caseAddBean;
    TextView tv_title_caseadd;
    /**
     * Live parties rows. The index of each entry matches the index of its child view in
     * ll_all_caseadd2, because toUpdate adds exactly one child per entry, in order.
     */
    List<GetCasesInfoBean.DataBean.LitigantListBean> list = new ArrayList<>();
    /**
     * Live opposing-party rows, kept in the same order as their views in the container.
     */
    List<GetCasesInfoBean.DataBean.AdversaryListBean> list2 = new ArrayList<>();
    /**
     * Row index waiting for a row-type result from request 117. The value -1 means no row is
     * waiting, and onActivityResult then ignores the result.
     */
    public int thisFinalI = -1;

    /**
     * Sets the layout and title, resolves the bean to edit, then wires up views and data. initView
     * has to run before initData, because initData attaches listeners to the views that initView
     * looks up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caseadd3);
        tv_title_caseadd = findViewById(R.id.tv_title_caseadd);
        // This local `title` shadows the field of the same name. Only setdangshiren writes the
        // field.
        String title = getIntent().getStringExtra("title");
        tv_title_caseadd.setText(title);
        if (caseAddBean == null) {
            // An edited case arrives as the Serializable extra "object". With no extra, the next
            // step creates an empty bean, so later code can call setters without a null check.
            caseAddBean = (GetCasesInfoBean.DataBean) getIntent().getSerializableExtra("object");
        }
        if (caseAddBean == null) {
            caseAddBean = new GetCasesInfoBean.DataBean();
        }
        initView();
        initData();
    }

    /**
     * Looks up every widget once and stores it in a field. A later findViewById on these ids would
     * return the same views.
     */
    private void initView() {
        rl_first_layout = findViewById(R.id.rl_first_layout);
        rl_third_layout = findViewById((R.id.rl_third_layout));
        rl_second_layout = findViewById(R.id.rl_second_layout);
        ll_all_caseadd2 = findViewById(R.id.ll_all_caseadd2);
        ll_casedetails_me = findViewById(R.id.ll_casedetails_me);
        tv_right_caseadd = findViewById(R.id.tv_right_caseadd);
        ll_back_caseadd = findViewById(R.id.ll_back_caseadd);
        ll_submit_caseadd = findViewById(R.id.ll_submit_caseadd);
        ll_save_caseadd = findViewById(R.id.ll_save_caseadd);
        ll_0_caseadd = findViewById(R.id.ll_0_caseadd);
        et_1_caseadd = findViewById(R.id.et_1_caseadd);
        et_2_caseadd = findViewById(R.id.et_2_caseadd);
        et_3_caseadd = findViewById(R.id.et_3_caseadd);
        et_4_caseadd = findViewById(R.id.et_4_caseadd);
        et_5_caseadd = findViewById(R.id.et_5_caseadd);
        et_6_caseadd = findViewById(R.id.et_6_caseadd);
        et_7_caseadd = findViewById(R.id.et_7_caseadd);
        et_8_caseadd = findViewById(R.id.et_8_caseadd);
        et_9_caseadd = findViewById(R.id.et_9_caseadd);
        et_10_caseadd = findViewById(R.id.et_10_caseadd);
        et_11_caseadd = findViewById(R.id.et_11_caseadd);
        et_23_caseadd = findViewById(R.id.et_23_caseadd);
        et_24_caseadd = findViewById(R.id.et_24_caseadd);
    }


    /**
     * Attaches all click handlers, opens the first tab, and then either copies a loaded case into
     * the form or presets the first lawyer for a new case.
     */
    private void initData() {
        // Constrant.isclick is shared static state. It is reset here so that a flag left false by
        // an earlier screen does not block these buttons.
        Constrant.isclick = true;
        ll_back_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaseAddActivity.this.finish();
            }
        });
        ll_submit_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click does nothing while a save request is in flight. casessave clears the
                // flag, and its callbacks set it back.
                if (Constrant.isclick) {
                    submit();
                }
            }
        });

        ll_save_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constrant.isclick) {
                    saved();
                }
            }
        });

        et_1_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code doubles as the picker's "value" extra. The result comes back
                // under the same number in onActivityResult.
                update(105, "案件类型");
            }
        });

        et_4_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stage list depends on the case type, so a stage can only be picked after a
                // type. For example, type1 "2" opens request 107 and type1 "1" opens 106, while an
                // empty et_1_caseadd only shows a toast.
                String tv1 = et_1_caseadd.getText().toString();
                if (CaseAddActivity.this.isEmpty(tv1)) {
                    toastmessage("请先填写案件类型");
                } else {
                    if (!type1.equals("2")) {
                        update(106, "案件阶段");
                    } else {
                        update(107, "案件阶段");
                    }
                }
            }
        });
        et_5_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update(108, "收费方式");
            }
        });
        et_8_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        et_9_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update(111, "承办律师2");
            }
        });
        et_10_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update(112, "承办律师3");
            }
        });
        et_11_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update(110, "审批人");
            }
        });
        et_23_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update(116, "代理权限");
            }
        });

        // Shows the form tab first. This runs before the loaded-case block below, which fills rows
        // while the container stays hidden.
        setFirst();

        rl_third_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setThird();
            }
        });
        rl_first_layout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setFirst();
                    }
                });

        rl_second_layout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSecond();
                    }
                });

        //这里就是初始化数据
        if (caseAddBean != null && caseAddBean.getId() != null) {


            // Edit mode: a non-null id marks a loaded case. Each field is written into its widget
            // only when the bean's value is not empty, so widget defaults survive missing fields.
            if (!CaseAddActivity.this.isEmpty("" + caseAddBean.getCaseTypeInfo())) {
                et_1_caseadd.setText(caseAddBean.getCaseTypeInfo());
            }
            // The case type follows the same contains("2") rule as the 105 result handler, so a
            // loaded case and a freshly picked type show or hide the third tab the same way.
            type1 = "" + caseAddBean.getCaseType();
            if (type1.contains("2")) {
                rl_third_layout.setVisibility(View.GONE);
            } else {
                rl_third_layout.setVisibility(View.VISIBLE);
            }
            if (!CaseAddActivity.this.isEmpty("" + caseAddBean.getCaseRemark())) {
                et_2_caseadd.setText(caseAddBean.getCaseRemark());
            }
            if (!CaseAddActivity.this.isEmpty("" + caseAddBean.getDepartment())) {
                et_3_caseadd.setText(caseAddBean.getDepartment());
            }
            // The stage code is read from the public caseStage field. The same string is also
            // shown in et_4_caseadd.
            typ4 = caseAddBean.caseStage;
            if (!CaseAddActivity.this.isEmpty("" + caseAddBean.getCaseStage())) {
                et_4_caseadd.setText(caseAddBean.getCaseStage());
            }

            // String concatenation turns the int chargingMethod into the code text that UpdateInfo
            // later parses back.
            type5 = "" + caseAddBean.chargingMethod;
            if (!CaseAddActivity.this.isEmpty("" + caseAddBean.getChargingMethodInfo())) {
                et_5_caseadd.setText(caseAddBean.getChargingMethodInfo());
            }
            if (!CaseAddActivity.this.isEmpty("" + caseAddBean.getTargetAmount())) {
                et_6_caseadd.setText("" + caseAddBean.getTargetAmount());
            }
            if (!CaseAddActivity.this.isEmpty(caseAddBean.getChargingStandard())) {
                et_7_caseadd.setText("" + caseAddBean.getChargingStandard());
            }

            if (!CaseAddActivity.this.isEmpty(caseAddBean.getLawyerName1())) {
                et_8_caseadd.setText("" + caseAddBean.getLawyerName1());
            }
            if (!CaseAddActivity.this.isEmpty(caseAddBean.getLawyerName2())) {
                et_9_caseadd.setText("" + caseAddBean.getLawyerName2());
            }
            if (!CaseAddActivity.this.isEmpty(caseAddBean.getLawyerName3())) {
                et_10_caseadd.setText("" + caseAddBean.getLawyerName3());
            }
            if (!CaseAddActivity.this.isEmpty(caseAddBean.getApproverName())) {
                et_11_caseadd.setText("" + caseAddBean.getApproverName());
            }
            // Copies the authority code as text. For example, a stored 3 becomes "3", and
            // UpdateInfo turns it back into the int 3.
            type23 = "" + caseAddBean.getAgencyAuthority();
            if (!CaseAddActivity.this.isEmpty("" + caseAddBean.getAgencyAuthorityInfo())) {
                et_23_caseadd.setText(caseAddBean.getAgencyAuthorityInfo());
            }

            if (!CaseAddActivity.this.isEmpty(caseAddBean.getCaseBrief())) {
                et_24_caseadd.setText("" + caseAddBean.getCaseBrief());
            }


            // Opposing parties are loaded first, then parties. After both update4 calls, `type`
            // ends as "1" and the hidden container holds the parties rows. The second call also
            // re-serializes list2 into `adversary`, which keeps the same rows.
            if (caseAddBean.getAdversaryList() != null && caseAddBean.getAdversaryList().size() > 0) {
                adversaryList.addAll(caseAddBean.getAdversaryList());
                adversary = StringUtils.getAdversaryListJson(adversaryList);
                caseAddBean.setAdversary(adversary);
                update4("对方当事人");
            }
            // The parties JSON is set on the bean as well as in the field, so both agree before
            // any edit.
            if (caseAddBean.getLitigantList() != null && caseAddBean.getLitigantList().size() > 0) {
                litigantList.addAll(caseAddBean.getLitigantList());
                parties = StringUtils.getLitigantListJson(litigantList);
                caseAddBean.setParties(parties);
                update4("当事人");
            }

        } else {

            // New case: the logged-in user, read from shared preferences under "loginbean",
            // becomes the first lawyer by both id and name.
            LoginBean loginBean = SharedPreferencesUtil.getLoginBean(this, "loginbean");
            lawyer1 = loginBean.getData().getId();
            et_8_caseadd.setText(loginBean.getData().getName());
        }


    }

    /**
     * Shows the form and hides the row container and the add button. The add button also gets a
     * no-op listener, so a toAdd listener left from a row tab cannot fire.
     */
    private void setFirst() {
        rl_first_layout.setSelected(true);
        rl_second_layout.setSelected(false);
        rl_third_layout.setSelected(false);
        ll_casedetails_me.setVisibility(View.VISIBLE);
        ll_all_caseadd2.setVisibility(View.GONE);
        tv_right_caseadd.setVisibility(View.GONE);
        tv_right_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Switches to the parties tab. update4 first saves the rows of the tab being left, then
     * rebuilds the container from `parties`, and the right button then adds a party row.
     */
    private void setSecond() {
        rl_first_layout.setSelected(false);
        rl_second_layout.setSelected(true);
        rl_third_layout.setSelected(false);
        ll_casedetails_me.setVisibility(View.GONE);
        ll_all_caseadd2.setVisibility(View.VISIBLE);
        // Must run before the button is wired, because toAdd depends on `type` having been
        // switched to "1" here.
        update4("当事人");
        tv_right_caseadd.setVisibility(View.VISIBLE);
        tv_right_caseadd.setText("添加当事人");
        tv_right_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAdd();
            }
        });
    }


    /**
     * Switches to the opposing-party tab. update4 sets `type` to "2" and rebuilds from
     * `adversary`, so the add button appends to list2.
     */
    private void setThird() {
        rl_first_layout.setSelected(false);
        rl_second_layout.setSelected(false);
        rl_third_layout.setSelected(true);
        ll_casedetails_me.setVisibility(View.GONE);
        ll_all_caseadd2.setVisibility(View.VISIBLE);
        // Serializes the rows of the current tab before loading the opposing-party rows. Without
        // this step, edits made on the parties tab would be lost.
        update4("对方当事人");
        tv_right_caseadd.setVisibility(View.VISIBLE);
        tv_right_caseadd.setText("添加对方当事人");
        tv_right_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAdd();

            }
        });
    }


    /**
     * Opens DialogActivity with the code as text in "value" and the label in "name". The same int
     * is the request code, so each picker's result is routed by its number.
     */
    private void update(int value, String name) {

        startActivityForResult(new Intent(this, DialogActivity.class)
                        .putExtra("value", "" + value)
                        .putExtra("name", "" + name),
                value);
    }

    /**
     * Thin wrapper that passes the tab label to setdangshiren, which decides the row type from it.
     */
    private void update4(String name) {
        setdangshiren(name);
    }

    /**
     * Handles only RESULT_OK. A cancelled picker leaves the widget and its code untouched, and a
     * cancelled case-type pick does not clear the stage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Changing the case type clears both the stage text and typ4, because the stage
                // list depends on the type. The third tab is then shown or hidden using the same
                // contains("2") rule as a loaded case.
                case 105:
                    et_1_caseadd.setText(data.getStringExtra("value"));
                    type1 = data.getStringExtra("type");
                    et_4_caseadd.setText("");
                    if (type1.contains("2")) {
                        rl_third_layout.setVisibility(View.GONE);
                    } else {
                        rl_third_layout.setVisibility(View.VISIBLE);
                    }
                    typ4 = "";
                    break;
                // Both stage pickers report back the same way. Only the request that was opened
                // differs.
                case 106:
                    et_4_caseadd.setText(data.getStringExtra("value"));
                    typ4 = data.getStringExtra("type");
                    break;
                case 107:
                    et_4_caseadd.setText(data.getStringExtra("value"));
                    typ4 = data.getStringExtra("type");
                    break;
                case 108:
                    et_5_caseadd.setText(data.getStringExtra("value"));
                    type5 = data.getStringExtra("type");
                    break;
                case 109:
                    et_8_caseadd.setText(data.getStringExtra("value"));
                    lawyer1 = data.getStringExtra("id");
                    break;
                // The approver id arrives in the "id" extra, while most pickers return a "type"
                // code.
                case 110:
                    et_11_caseadd.setText(data.getStringExtra("value"));
                    audit = data.getStringExtra("id");
                    break;
                // Lawyer pickers return an "id", which UpdateInfo later parses with
                // Integer.parseInt.
                case 111:
                    et_9_caseadd.setText(data.getStringExtra("value"));
                    lawyer2 = data.getStringExtra("id");
                    break;
                case 112:
                    et_10_caseadd.setText(data.getStringExtra("value"));
                    lawyer3 = data.getStringExtra("id");
                    break;
                case 116:

                    et_23_caseadd.setText(data.getStringExtra("value"));
                    type23 = data.getStringExtra("type");

                    break;
                // Sets the type of the row whose picker was opened by toEdit.
                // getChildAt(thisFinalI) finds that row's view because children and list entries
                // share the same order. The "type" extra must be digits for parseInt. toUpdate
                // then redraws every row, so the layout for the new type shows at once.
                case 117:
                    String value117 = data.getStringExtra("value");
                    if (thisFinalI != -1) {
                        TextView et_1_caseadd2 = ll_all_caseadd2.getChildAt(thisFinalI).findViewById(R.id.et_1_caseadd2);
                        et_1_caseadd2.setText(value117);
                        String typedangshiren = data.getStringExtra("type");
                        if (type.equals("1")) {
                            list.get(thisFinalI).setType(Integer.parseInt(typedangshiren));
                        } else {
                            list2.get(thisFinalI).setType(Integer.parseInt(typedangshiren));
                        }
                        toUpdate();
                    }
                    break;
            }
        }
    }

    protected void setdangshiren(String title) {
        // The rows of the tab being left are kept, as the tab shown next is rebuilt from these strings.
        if ("1".equals(type)) {
            parties = StringUtils.getLitigantListJson(list);
        } else if ("2".equals(type)) {
            adversary = StringUtils.getAdversaryListJson(list2);
        }
        // Any label other than "当事人" selects list2. For example, "对方当事人" sets type "2".
        this.title = title;
        if (this.title.equals("当事人")) {
            this.type = "1";
        } else {
            this.type = "2";
        }
        // initView2 only forwards to initData2, which loads the rows for the newly chosen type.
        initView2();
    }

    /**
     * Single step that hands over to initData2.
     */
    private void initView2() {
        initData2();
    }

    /**
     * When the tab's JSON is non-empty, it is parsed into rows. Otherwise the tab's list is
     * cleared, and the container is redrawn empty.
     */
    private void initData2() {

        if (type.equals("1")) {
            if (!isEmpty(parties)) {
                getParOrAdvList();
            } else {
                list.clear();
                // On the UI thread, runOnUiThread runs the action at once, so the container is
                // rebuilt before this method returns.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toUpdate();
                    }
                });
            }
        } else if (type.equals("2")) {
            if (!isEmpty(adversary)) {
                getParOrAdvList();
            } else {
                list2.clear();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toUpdate();
                    }
                });
            }
        }
    }

    /**
     * Parses the current tab's JSON with Gson, one bean per array element, then replaces the list
     * contents in place. Callers keep their list reference. getAsJsonArray throws
     * IllegalStateException when the text is not a JSON array, so `parties` and `adversary` must
     * always hold array JSON.
     */
    private void getParOrAdvList() {
        if (this.type.equals("1")) {
            Gson gson = new Gson();
            JsonParser jsonParser = new JsonParser();
            JsonArray jsonElements = jsonParser.parse(this.parties).getAsJsonArray();
            ArrayList<GetCasesInfoBean.DataBean.LitigantListBean> beans = new ArrayList<>();
            for (JsonElement bean : jsonElements) {
                GetCasesInfoBean.DataBean.LitigantListBean bean1 = gson.fromJson(bean, GetCasesInfoBean.DataBean.LitigantListBean.class);
                beans.add(bean1);
            }
            // The list is cleared and refilled rather than reassigned, because the text watchers
            // and the 117 handler read the `list` field directly.
            list.clear();
            list.addAll(beans);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toUpdate();
                }
            });
        } else {
            // Same steps for the opposing-party rows, which go into list2.
            Gson gson = new Gson();
            JsonParser jsonParser = new JsonParser();
            JsonArray jsonElements = jsonParser.parse(this.adversary).getAsJsonArray();
            ArrayList<GetCasesInfoBean.DataBean.AdversaryListBean> beans = new ArrayList<>();
            for (JsonElement bean : jsonElements) {
                GetCasesInfoBean.DataBean.AdversaryListBean bean1 = gson.fromJson(bean, GetCasesInfoBean.DataBean.AdversaryListBean.class);
                beans.add(bean1);
            }
            list2.clear();
            list2.addAll(beans);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toUpdate();
                }
            });
        }
    }

    /**
     * Appends a blank bean to the list of the current tab and redraws the container. The new row
     * has no type, so toUpdate leaves the item layout's own visibility for it.
     */
    private void toAdd() {
        if (this.type.equals("1")) {
            GetCasesInfoBean.DataBean.LitigantListBean dataBean = new GetCasesInfoBean.DataBean.LitigantListBean();
            this.list.add(dataBean);
        } else {
            GetCasesInfoBean.DataBean.AdversaryListBean dataBean = new GetCasesInfoBean.DataBean.AdversaryListBean();
            this.list2.add(dataBean);
        }
        toUpdate();
    }

    /**
     * Removes the row at this index, then redraws everything. This re-captures the indices in all
     * listeners, so rows after the removed one stay bound to their own beans.
     */
    private void toDelete(int finalI) {
        if (this.type.equals("1")) {
            this.list.remove(finalI);
        } else {
            this.list2.remove(finalI);
        }
        toUpdate();
    }

    /**
     * Rebuilds the container from scratch, one inflated item per bean. Each item's listeners
     * capture the bean's index. Because the text watchers write every edit straight into the bean,
     * the list stays current without reading the views again.
     */
    private void toUpdate() {
        ll_all_caseadd2.removeAllViews();
        if (this.type.equals("1")) {
            for (int i = 0; i < this.list.size(); ++i) {
                final int finalI = i;
                GetCasesInfoBean.DataBean.LitigantListBean dataBean = this.list.get(finalI);
                // Most of these setters write back each field's own value. The one step that
                // changes data is the idcard fallback: an empty idcard takes the person value.
                this.list.get(finalI).setType(dataBean.type);
                this.list.get(finalI).setPerson(dataBean.getPerson());
                this.list.get(finalI).setIdcard(dataBean.getIdcard());
                if (isEmpty(dataBean.getIdcard())) {
                    this.list.get(finalI).setIdcard(dataBean.getPerson());
                }
                this.list.get(finalI).setPost(dataBean.getPost());
                this.list.get(finalI).setName(dataBean.getName());
                this.list.get(finalI).setTel(dataBean.getTel());
                this.list.get(finalI).setAddress(dataBean.getAddress());
                // Inflated with no parent. addView at the end of the loop attaches it to the
                // container.
                View view = LayoutInflater.from(this).inflate(R.layout.item_add_caseadd2, null);
                TextView tv_title2_caseadd2 = view.findViewById(R.id.tv_title2_caseadd2);
                TextView tv_title3_caseadd2 = view.findViewById(R.id.tv_title3_caseadd2);
                tv_title2_caseadd2.setText(title + "信息");
                tv_title3_caseadd2.setText(this.title);
                TextView tv_delete_caseadd2 = view.findViewById(R.id.tv_delete_caseadd2);
                TextView et_1_caseadd2 = view.findViewById(R.id.et_1_caseadd2);
                final EditText et_2_caseadd2 = view.findViewById(R.id.et_2_caseadd2);
                final EditText et_3_caseadd2 = view.findViewById(R.id.et_3_caseadd2);
                final EditText et_4_caseadd2 = view.findViewById(R.id.et_4_caseadd2);
                final EditText et_5_caseadd2 = view.findViewById(R.id.et_5_caseadd2);
                final EditText et_6_caseadd2 = view.findViewById(R.id.et_6_caseadd2);
                final EditText et_7_caseadd2 = view.findViewById(R.id.et_7_caseadd2);
                // Deletes by captured index. This holds only because every delete redraws all
                // rows.
                tv_delete_caseadd2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toDelete(finalI);
                    }
                });
                // Opens the row-type picker for this row through toEdit, which records the index
                // for request 117.
                et_1_caseadd2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toEdit(finalI);
                    }
                });
                // The watchers are attached before the field values are set below. Every setText
                // in this method therefore also fires a watcher and writes that value back into
                // the bean.
                et_2_caseadd2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // An empty box is stored as "", never null, so the row serializes with an
                        // empty name.
                        String value = et_2_caseadd2.getText().toString();
                        if (!isEmpty(value)) {
                            list.get(finalI).setName(value);
                        } else {
                            list.get(finalI).setName("");
                        }
                    }
                });
                et_3_caseadd2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Mirrors this row's person box into the bean, storing "" when the box is
                        // empty.
                        String value = et_3_caseadd2.getText().toString();
                        if (!isEmpty(value)) {
                            list.get(finalI).setPerson(value);
                        } else {
                            list.get(finalI).setPerson("");
                        }
                    }
                });
                et_4_caseadd2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Mirrors this row's post box into the bean, storing "" when the box is
                        // empty.
                        String value = et_4_caseadd2.getText().toString();
                        if (!isEmpty(value)) {
                            list.get(finalI).setPost(value);
                        } else {
                            list.get(finalI).setPost("");
                        }
                    }
                });
                et_5_caseadd2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Mirrors this row's telephone box into the bean, storing "" when the box
                        // is empty.
                        String value = et_5_caseadd2.getText().toString();
                        if (!isEmpty(value)) {
                            list.get(finalI).setTel(value);
                        } else {
                            list.get(finalI).setTel("");
                        }
                    }
                });
                et_6_caseadd2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Mirrors this row's address box into the bean, storing "" when the box is
                        // empty.
                        String value = et_6_caseadd2.getText().toString();
                        if (!isEmpty(value)) {
                            list.get(finalI).setAddress(value);
                        } else {
                            list.get(finalI).setAddress("");
                        }
                    }
                });
                et_7_caseadd2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Mirrors this row's idcard box into the bean, storing "" when the box is
                        // empty.
                        String value = et_7_caseadd2.getText().toString();
                        if (!CaseAddActivity.this.isEmpty(value)) {
                            CaseAddActivity.this.list.get(finalI).setIdcard(value);
                        } else {
                            CaseAddActivity.this.list.get(finalI).setIdcard("");
                        }
                    }
                });
                // getType() is checked as a string and shown as the row-type label, while the int
                // `type` field picks the layout. Rows with no type skip this block.
                if (!CaseAddActivity.this.isEmpty(this.list.get(finalI).getType())) {

                    et_1_caseadd2.setText(this.list.get(finalI).getType());
                    LinearLayout ll_0_caseadd = view.findViewById(R.id.ll_0_caseadd2);
                    LinearLayout ll_1_caseadd = view.findViewById(R.id.ll_1_caseadd2);
                    // Type 1 shows ll_1_caseadd2 and clears et_3 and et_4. Through their watchers,
                    // that also sets the bean's person and post to "", so the checks below find
                    // them empty. Any other type clears et_7, which sets the idcard to "",
                    // including one filled by the person fallback above.
                    if (this.list.get(finalI).type == 1) {
                        et_3_caseadd2.setText("");
                        et_4_caseadd2.setText("");
                        ll_0_caseadd.setVisibility(View.GONE);
                        ll_1_caseadd.setVisibility(View.VISIBLE);
                    } else {
                        et_7_caseadd2.setText("");
                        ll_0_caseadd.setVisibility(View.VISIBLE);
                        ll_1_caseadd.setVisibility(View.GONE);
                    }
                }
                // Each box is filled only from a non-empty value, so a blank bean field leaves the
                // box as inflated.
                if (!CaseAddActivity.this.isEmpty(this.list.get(finalI).getName())) {
                    et_2_caseadd2.setText(this.list.get(finalI).getName());
                }
                if (!CaseAddActivity.this.isEmpty(this.list.get(finalI).getPerson())) {
                    et_3_caseadd2.setText(this.list.get(finalI).getPerson());
                }
                if (!CaseAddActivity.this.isEmpty(this.list.get(finalI).getPost())) {
                    et_4_caseadd2.setText(this.list.get(finalI).getPost());
                }
                if (!CaseAddActivity.this.isEmpty(this.list.get(finalI).getTel())) {
                    et_5_caseadd2.setText(this.list.get(finalI).getTel());
                }
                if (!CaseAddActivity.this.isEmpty(this.list.get(finalI).getAddress())) {
                    et_6_caseadd2.setText(this.list.get(finalI).getAddress());
                }
                if (!CaseAddActivity.this.isEmpty(this.list.get(finalI).getIdcard())) {
                    et_7_caseadd2.setText(this.list.get(finalI).getIdcard());
                }
                // Children are added in list order, which keeps child index equal to list index.
                ll_all_caseadd2.addView(view);
            }
        } else {
            // Opposing-party rows follow the same steps as the parties branch, reading and writing
            // list2 instead of list.
            for (int i = 0; i < this.list2.size(); ++i) {
                final int finalI = i;
                // As in the parties branch, the only real change here is copying the person into
                // an empty idcard.
                GetCasesInfoBean.DataBean.AdversaryListBean dataBean = this.list2.get(finalI);
                this.list2.get(finalI).setType(dataBean.type);
                this.list2.get(finalI).setPerson(dataBean.getPerson());
                this.list2.get(finalI).setIdcard(dataBean.getIdcard());
                if (isEmpty(dataBean.getIdcard())) {
                    this.list2.get(finalI).setIdcard(dataBean.getPerson());
                }
                this.list2.get(finalI).setPost(dataBean.getPost());
                this.list2.get(finalI).setName(dataBean.getName());
                this.list2.get(finalI).setTel(dataBean.getTel());
                this.list2.get(finalI).setAddress(dataBean.getAddress());
                View view = LayoutInflater.from(this).inflate(R.layout.item_add_caseadd2, null);
                TextView tv_title2_caseadd2 = view.findViewById(R.id.tv_title2_caseadd2);
                TextView tv_title3_caseadd2 = view.findViewById(R.id.tv_title3_caseadd2);
                tv_title2_caseadd2.setText(this.title + "信息");
                tv_title3_caseadd2.setText(this.title);
                TextView tv_delete_caseadd2 = view.findViewById(R.id.tv_delete_caseadd2);
                TextView et_1_caseadd2 = view.findViewById(R.id.et_1_caseadd2);
                final EditText et_2_caseadd2 = view.findViewById(R.id.et_2_caseadd2);
                final EditText et_3_caseadd2 = view.findViewById(R.id.et_3_caseadd2);
                final EditText et_4_caseadd2 = view.findViewById(R.id.et_4_caseadd2);
                final EditText et_5_caseadd2 = view.findViewById(R.id.et_5_caseadd2);
                final EditText et_6_caseadd2 = view.findViewById(R.id.et_6_caseadd2);
                final EditText et_7_caseadd2 = view.findViewById(R.id.et_7_caseadd2);
                // Deletes by captured index and redraws, so the indices in the remaining rows'
                // listeners are re-captured.
                tv_delete_caseadd2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toDelete(finalI);
                    }
                });
                et_1_caseadd2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toEdit(finalI);
                    }
                });
                // Watchers go on before the values are set, so the setText calls below also write
                // back into list2.
                et_2_caseadd2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String value = et_2_caseadd2.getText().toString();
                        if (!isEmpty(value)) {
                            list2.get(finalI).setName(value);
                        } else {
                            list2.get(finalI).setName("");
                        }
                    }
                });
                et_3_caseadd2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String value = et_3_caseadd2.getText().toString();
                        if (!isEmpty(value)) {
                            list2.get(finalI).setPerson(value);
                        } else {
                            list2.get(finalI).setPerson("");
                        }
                    }
                });
                et_4_caseadd2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String value = et_4_caseadd2.getText().toString();
                        if (!isEmpty(value)) {
                            list2.get(finalI).setPost(value);
                        } else {
                            list2.get(finalI).setPost("");
                        }
                    }
                });
                et_5_caseadd2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String value = et_5_caseadd2.getText().toString();
                        if (!isEmpty(value)) {
                            list2.get(finalI).setTel(value);
                        } else {
                            list2.get(finalI).setTel("");
                        }
                    }
                });
                et_6_caseadd2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String value = et_6_caseadd2.getText().toString();
                        if (!isEmpty(value)) {
                            list2.get(finalI).setAddress(value);
                        } else {
                            list2.get(finalI).setAddress("");
                        }
                    }
                });
                et_7_caseadd2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String value = et_7_caseadd2.getText().toString();
                        if (!isEmpty(value)) {
                            list2.get(finalI).setIdcard(value);
                        } else {
                            list2.get(finalI).setIdcard("");
                        }
                    }
                });
                // Same layout switch as for parties: type 1 clears the person and post boxes and
                // their bean fields, and other types clear the idcard.
                if (!isEmpty(this.list2.get(finalI).getType())) {

                    et_1_caseadd2.setText(this.list2.get(finalI).getType());
                    LinearLayout ll_0_caseadd = view.findViewById(R.id.ll_0_caseadd2);
                    LinearLayout ll_1_caseadd = view.findViewById(R.id.ll_1_caseadd2);
                    if (this.list2.get(finalI).type == 1) {
                        et_3_caseadd2.setText("");
                        et_4_caseadd2.setText("");
                        ll_0_caseadd.setVisibility(View.GONE);
                        ll_1_caseadd.setVisibility(View.VISIBLE);
                    } else {
                        et_7_caseadd2.setText("");
                        ll_0_caseadd.setVisibility(View.VISIBLE);
                        ll_1_caseadd.setVisibility(View.GONE);
                    }
                }
                if (!isEmpty(this.list2.get(finalI).getName())) {
                    et_2_caseadd2.setText(this.list2.get(finalI).getName());
                }
                if (!isEmpty(this.list2.get(finalI).getPerson())) {
                    et_3_caseadd2.setText(this.list2.get(finalI).getPerson());
                }
                if (!isEmpty(this.list2.get(finalI).getPost())) {
                    et_4_caseadd2.setText(this.list2.get(finalI).getPost());
                }
                if (!isEmpty(this.list2.get(finalI).getTel())) {
                    et_5_caseadd2.setText(this.list2.get(finalI).getTel());
                }
                if (!isEmpty(this.list2.get(finalI).getAddress())) {
                    et_6_caseadd2.setText(this.list2.get(finalI).getAddress());
                }
                if (!isEmpty(this.list2.get(finalI).getIdcard())) {
                    et_7_caseadd2.setText(this.list2.get(finalI).getIdcard());
                }
                // Appended in list2 order, which keeps the 117 handler's getChildAt index valid.
                ll_all_caseadd2.addView(view);
            }
        }
    }

    /**
     * Records which row the picker is for, then opens request 117 named after the current tab's
     * title.
     */
    private void toEdit(int finalI) {
        this.thisFinalI = finalI;
        update(117, this.title + "类型");
    }

    /**
     * Copies the form into the bean first, so the checks see the current widgets. Every listed
     * field must be non-empty, and the target amount must be at least 0; an empty amount is stored
     * as -1 and fails. Case stage and lawyers 2 and 3 are not checked. Passing all checks posts
     * with status 1.
     */
    private void saved() {
        UpdateInfo();
        if (!isEmpty(caseAddBean.getCaseBrief()) && !isEmpty(caseAddBean.getAgencyAuthorityInfo()) && !isEmpty(caseAddBean.getApproverName()) && !isEmpty(caseAddBean.getLawyerName1()) && !isEmpty(caseAddBean.getChargingStandard()) && !(caseAddBean.getTargetAmount() < 0) && !isEmpty(caseAddBean.getChargingMethodInfo()) && !isEmpty(caseAddBean.getChargingMethod())
                && !CaseAddActivity.this.isEmpty(caseAddBean.getDepartment()) && !CaseAddActivity.this.isEmpty(caseAddBean.getCaseRemark()) && !CaseAddActivity.this.isEmpty(caseAddBean.getCaseTypeInfo())) {
            casessave(1);
        } else {
            ToastUtil.toast(this, "请填写完整的相关内容后保存草稿");
        }


    }

    /**
     * Runs the same checks and the same form copy as saved, but posts with status 2. casessave
     * then follows a successful save with casescommit.
     */
    private void submit() {
        UpdateInfo();

        if (!isEmpty(caseAddBean.getCaseBrief()) && !isEmpty(caseAddBean.getAgencyAuthorityInfo()) && !isEmpty(caseAddBean.getApproverName()) && !isEmpty(caseAddBean.getLawyerName1()) && !isEmpty(caseAddBean.getChargingStandard()) && !(caseAddBean.getTargetAmount() < 0) && !isEmpty(caseAddBean.getChargingMethodInfo()) && !isEmpty(caseAddBean.getChargingMethod())
                && !CaseAddActivity.this.isEmpty(caseAddBean.getDepartment()) && !CaseAddActivity.this.isEmpty(caseAddBean.getCaseRemark()) && !CaseAddActivity.this.isEmpty(caseAddBean.getCaseTypeInfo())) {
            casessave(2);
        } else {
            ToastUtil.toast(this, "请填写完整的相关内容后保存草稿");
        }
    }

    /**
     * Writes every widget into caseAddBean. An empty text box becomes "" and an empty picker
     * becomes -1, which the checks in saved and submit rely on. A non-empty picker has its code
     * parsed with Integer.parseInt, so the code string must hold digits.
     */
    private void UpdateInfo() {
        if (caseAddBean == null) {
            caseAddBean = new GetCasesInfoBean.DataBean();
        }
        caseAddBean.setAdversary(adversary);
        caseAddBean.setParties(parties);
        if (!isEmpty(et_1_caseadd.getText().toString())) {
            // Uses the picker's code, not the label text. For example, label "民事" with type1 "1"
            // stores caseType 1.
            caseAddBean.setCaseType(Integer.parseInt(type1));
            caseAddBean.setCaseTypeInfo(et_1_caseadd.getText().toString());
        } else {
            caseAddBean.setCaseType(-1);
            caseAddBean.setCaseTypeInfo("");
        }
        if (!isEmpty(et_2_caseadd.getText().toString())) {
            caseAddBean.setCaseRemark(et_2_caseadd.getText().toString());
        } else {
            caseAddBean.setCaseRemark("");
        }
        if (!isEmpty(et_3_caseadd.getText().toString())) {
            caseAddBean.setDepartment(et_3_caseadd.getText().toString());
        } else {
            caseAddBean.setDepartment("");
        }
        // Stores the stage code even when et_4_caseadd is empty. After a case-type change, typ4 is
        // "" until a new stage is picked.
        caseAddBean.setCaseStage(typ4);

        if (!isEmpty(et_5_caseadd.getText().toString())) {
            caseAddBean.setChargingMethod(Integer.parseInt(type5));
            caseAddBean.setChargingMethodInfo(et_5_caseadd.getText().toString());
        } else {
            caseAddBean.setChargingMethod(-1);
            caseAddBean.setChargingMethodInfo("");
        }
        if (!isEmpty(et_6_caseadd.getText().toString())) {
            // The amount text is parsed as a double. An empty box becomes -1, which the
            // required-field checks reject.
            caseAddBean.setTargetAmount(Double.parseDouble(et_6_caseadd.getText().toString()));
        } else {
            caseAddBean.setTargetAmount(-1);
        }
        if (!isEmpty(et_7_caseadd.getText().toString())) {
            caseAddBean.setChargingStandard(et_7_caseadd.getText().toString());
        } else {
            caseAddBean.setChargingStandard("");
        }
        // A non-empty name with an empty lawyer1 keeps the bean's earlier id, as for a loaded
        // case. An empty name resets the id to -1.
        if (!isEmpty(et_8_caseadd.getText().toString())) {
            caseAddBean.setLawyerName1(et_8_caseadd.getText().toString());
            if (!isEmpty(lawyer1)) {
                caseAddBean.setLawyerId1(Integer.parseInt(lawyer1));
            }
        } else {
            caseAddBean.setLawyerId1(-1);
            caseAddBean.setLawyerName1("");
        }
        if (!isEmpty(et_9_caseadd.getText().toString())) {
            caseAddBean.setLawyerName2(et_9_caseadd.getText().toString());
            if (!isEmpty(lawyer2)) {
                caseAddBean.setLawyerId2(Integer.parseInt(lawyer2));
            }
        } else {
            caseAddBean.setLawyerId2(-1);
            caseAddBean.setLawyerName2("");
        }
        if (!isEmpty(et_10_caseadd.getText().toString())) {
            caseAddBean.setLawyerName3(et_10_caseadd.getText().toString());
            if (!isEmpty(lawyer3)) {
                caseAddBean.setLawyerId3(Integer.parseInt(lawyer3));
            }
        } else {
            caseAddBean.setLawyerId3(-1);
            caseAddBean.setLawyerName3("");
        }

        // The approver id stays a string. It is replaced only when a new one was picked on this
        // screen.
        if (!isEmpty(et_11_caseadd.getText().toString())) {
            caseAddBean.setApproverName(et_11_caseadd.getText().toString());
            if (!isEmpty(audit)) {
                caseAddBean.setApproverId(audit);
            }
        } else {
            caseAddBean.setApproverId("");
            caseAddBean.setApproverName("");
        }

        if (!isEmpty(et_23_caseadd.getText().toString())) {
            caseAddBean.setAgencyAuthority(Integer.parseInt(type23));
            caseAddBean.setAgencyAuthorityInfo(et_23_caseadd.getText().toString());
        } else {
            caseAddBean.setAgencyAuthority(-1);
            caseAddBean.setAgencyAuthorityInfo("");
        }

        if (!isEmpty(et_24_caseadd.getText().toString())) {
            caseAddBean.setCaseBrief(et_24_caseadd.getText().toString());
        } else {
            caseAddBean.setCaseBrief("");
        }
        // Both JSON strings are rebuilt from the live lists at the end, so the bean gets the
        // current rows of both tabs whichever tab is showing. The two setters at the start of this
        // method are overwritten here.
        parties = StringUtils.getLitigantListJson(list);
        caseAddBean.setParties(parties);
        adversary = StringUtils.getAdversaryListJson(list2);
        caseAddBean.setAdversary(adversary);
    }

    /**
     * Posts the bean as form fields to app/cases/save. `type` becomes caseStatus: 1 from saved and
     * 2 from submit. The click flag is cleared first and set back by the callbacks.
     */
    private void casessave(final int type) {

        Constrant.isclick = false;
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("caseType", "" + caseAddBean.getCaseType());
        formBody.add("caseRemark", caseAddBean.getCaseRemark());
        formBody.add("department", caseAddBean.getDepartment());
        formBody.add("caseStage", caseAddBean.caseStage);
        formBody.add("chargingMethod", "" + caseAddBean.chargingMethod);
        formBody.add("targetAmount", "" + caseAddBean.getTargetAmount());
        formBody.add("chargingStandard", caseAddBean.getChargingStandard());
        formBody.add("lawyerId1", "" + caseAddBean.getLawyerId1());
        formBody.add("lawyerName1", "" + caseAddBean.getLawyerName1());
        // The second and third lawyer are sent when the form shows them: picked on this screen
        // (pickers 111 and 112), or loaded with the case (UpdateInfo keeps the loaded id).
        if (!isEmpty(caseAddBean.getLawyerName2())) {
            formBody.add("lawyerId2", "" + caseAddBean.getLawyerId2());
            formBody.add("lawyerName2", caseAddBean.getLawyerName2());
        }
        if (!isEmpty(caseAddBean.getLawyerName3())) {
            formBody.add("lawyerId3", "" + caseAddBean.getLawyerId3());
            formBody.add("lawyerName3", caseAddBean.getLawyerName3());
        }
        formBody.add("approverId", "" + caseAddBean.getApproverId());
        formBody.add("approverName", "" + caseAddBean.getApproverName());
        formBody.add("agencyAuthority", "" + caseAddBean.getAgencyAuthority());
        formBody.add("caseBrief", "" + caseAddBean.getCaseBrief());
        formBody.add("caseStatus", "" + type);
        // A new case has no id, so it is posted without caseId. Edits send the loaded id.
        if (!isEmpty(caseAddBean.getId())) {
            formBody.add("caseId", "" + caseAddBean.getId());
        }
        // Party lists are sent only when their JSON is non-empty.
        if (!isEmpty(caseAddBean.getParties())) {
            formBody.add("litigantArr", "" + caseAddBean.getParties());
        }
        if (!isEmpty(caseAddBean.getAdversary())) {
            formBody.add("adversaryArr", "" + caseAddBean.getAdversary());
        }
        FormBody formBody1 = formBody.build();
        httpUrl.Post(CaseAddActivity.this, "app/cases/save", formBody1, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
                Constrant.isclick = true;
                CaseAddActivity.this.toastmessage("网络异常，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The response body is read once here, then parsed into SaveCaseBean.
                String json = response.body().string();
                final SaveCaseBean saveCaseBean = new Gson().fromJson(json, SaveCaseBean.class);
                if (saveCaseBean.isSuccess()) {
                    // Status 1 ends the screen with RESULT_OK. Status 2 needs the case id returned
                    // by the server before it can commit. Without that id, the draft counts as
                    // saved and the screen closes.
                    if (type == 1) {
                        CaseAddActivity.this.toastmessage("成功保存草稿");
                        CaseAddActivity.this.setResult(RESULT_OK);
                        CaseAddActivity.this.finish();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!CaseAddActivity.this.isEmpty(saveCaseBean.getCaseId())) {
                                    // Storing the new id lets casescommit send it, and a later
                                    // save would send it as caseId.
                                    caseAddBean.setId(saveCaseBean.getCaseId());
                                    CaseAddActivity.this.casescommit();
                                } else {
                                    CaseAddActivity.this.toastmessage("成功保存草稿，提交失败");
                                    CaseAddActivity.this.setResult(RESULT_OK);
                                    CaseAddActivity.this.finish();
                                }
                            }
                        });

                    }
                } else {
                    // On a server-side failure, the message is shown and the screen stays open, so
                    // the user can try again.
                    CaseAddActivity.this.toastmessage(saveCaseBean.getErrmsg());
                }
                Constrant.isclick = true;
            }
        });
    }

    /**
     * Posts only the case id to app/cases/commit. With no id, no request is made and nothing is
     * shown. On success the screen closes with RESULT_OK; on failure it shows the server's error
     * message.
     */
    private void casescommit() {
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody.Builder formBody = new FormBody.Builder();
        if (!isEmpty(caseAddBean.getId())) {
            formBody.add("id", caseAddBean.getId());

            FormBody formBody1 = formBody.build();
            httpUrl.Post(CaseAddActivity.this, "app/cases/commit", formBody1, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Constrant.isclick = true;
                    Log.e("dfa", "" + e.getMessage());
                    CaseAddActivity.this.toastmessage("网络异常，请稍后再试");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The flag is set back before the body is parsed, so the buttons work again
                    // after any server reply.
                    Constrant.isclick = true;
                    String json = response.body().string();
                    final BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);
                    if (baseBean.isSuccess()) {
                        CaseAddActivity.this.toastmessage("提交成功");
                        CaseAddActivity.this.setResult(RESULT_OK);
                        CaseAddActivity.this.finish();
                    } else {
                        CaseAddActivity.this.toastmessage(baseBean.getErrmsg());
                    }
                }
            });
        }
    }

    /**
     * Wraps ToastUtil in runOnUiThread, so the network callbacks can show messages from whatever
     * thread they run on.
     */
    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(CaseAddActivity.this, errmsg);
            }
        });
    }

    /**
     * True for null or a zero-length string. Whitespace counts as content, so " " returns false.
     */
    private boolean isEmpty(String value) {
        return value == null || value.equals("") || value.length() == 0;
    }


}
