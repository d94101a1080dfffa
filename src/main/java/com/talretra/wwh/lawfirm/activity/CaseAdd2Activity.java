/*
 * Lets a user fill in a case and store it as a draft, or save it and then commit it. onCreate
 * takes the case from the "object" extra or starts a blank one; initData wires the tap targets and
 * prefills the form when the case has an id. Pickers return through onActivityResult under the
 * request codes that opened them. On save or submit, UpdateInfo copies the form into caseAddBean,
 * a completeness check runs, and casessave posts it; a submit then commits the returned case id.
 * caseAddBean, the lawyer and approver ids and the two party JSON strings are shared by these
 * steps.
 */
package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.BaseBean;
import com.talretra.wwh.lawfirm.data.GetCasesInfoBean;
import com.talretra.wwh.lawfirm.data.GetParOrAdvListBean;
import com.talretra.wwh.lawfirm.data.LoginBean;
import com.talretra.wwh.lawfirm.data.SaveCaseBean;
import com.talretra.wwh.lawfirm.data.SharedPreferencesUtil;
import com.talretra.wwh.lawfirm.util.StringUtils;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.HttpClientUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * Fields named et_ are either EditTexts typed by the user or TextViews filled by a picker. Picker
 * fields hold text of the form "code.label", and UpdateInfo reads the code back from the first
 * character and the label from index 2, so every code must be a single digit. Example: "3.ABC"
 * gives code 3 and label "ABC", while a two-digit code such as "12.X" would be read as 1 with
 * label ".X".
 */
public class CaseAdd2Activity extends BaseActivity {

    TextView    tv_title_caseadd;

    LinearLayout ll_back_caseadd;
    LinearLayout ll_submit_caseadd;
    LinearLayout ll_save_caseadd;

    /**
     * ll_0 is the detail block toggled by tv_click_caseadd. ll_1 and ll_2 are the party's two
     * alternative input blocks and ll_3 and ll_4 the adversary's; ll_2 and ll_4 are shown for type
     * code 1 and ll_1 and ll_3 for any other type.
     */
    LinearLayout ll_0_caseadd;
    LinearLayout ll_1_caseadd;
    LinearLayout ll_2_caseadd;
    LinearLayout ll_3_caseadd;
    LinearLayout ll_4_caseadd;

    /**
     * et_1 (case type), et_4 (stage) and et_5 (charging method) hold picker text; et_6 is parsed
     * with Double.parseDouble in UpdateInfo, so it must hold a plain number or be empty.
     */
    TextView      et_1_caseadd;
    TextView      et_2_caseadd;
    EditText      et_3_caseadd;
    TextView      et_4_caseadd;

    TextView      et_5_caseadd;
    TextView      et_6_caseadd;
    EditText      et_7_caseadd;

    /**
     * et_8 to et_10 show the three lawyers' names and et_11 the approver's; the matching ids are
     * kept apart in lawyer1 to lawyer3 and audit.
     */
    TextView      et_8_caseadd;
    TextView      et_9_caseadd;
    TextView      et_10_caseadd;

    TextView      et_11_caseadd;

    /**
     * et_23 (agency authority, code 116), et_25 (party type, code 118) and et_17 (adversary type,
     * code 117) are picker fields in "code.label" form.
     */
    TextView      et_23_caseadd;

    TextView      et_25_caseadd;
    EditText      et_12_caseadd;//姓名
    EditText      et_13_caseadd;//法人代表
    EditText      et_14_caseadd;//职位
    EditText      et_15_caseadd;//电话
    EditText      et_16_caseadd;//地址
    EditText      et_24_caseadd;


    TextView      et_17_caseadd;
    EditText      et_18_caseadd;
    EditText      et_19_caseadd;
    EditText      et_20_caseadd;
    EditText      et_21_caseadd;
    EditText      et_22_caseadd;

    /**
     * et_26 and et_27 get the legal person when the party or adversary type is 1, and UpdateInfo
     * stores their text as both the identity card and the legal person.
     */
    EditText      et_26_caseadd;
    EditText      et_27_caseadd;

    TextView      tv_add_caseadd;
    TextView      tv_add2_caseadd;
    TextView      tv_click_caseadd;


    /**
     * The case being edited: read from the intent, written by UpdateInfo and the two prefill
     * helpers, read by casessave, and given the server's case id after a submit's save so
     * casescommit can find it there.
     */
    private GetCasesInfoBean.DataBean   caseAddBean;

    private List<GetParOrAdvListBean.DataBean> list2          = new ArrayList<>();
    private List<GetParOrAdvListBean.DataBean> list3          = new ArrayList<>();
    /**
     * Party and adversary lists, taken from the loaded case or from CaseAddPersonActivity; each is
     * serialised into the parties or adversary string that goes to that screen and into the save
     * request.
     */
    private List<GetCasesInfoBean.DataBean.AdversaryListBean>  adversaryList = new ArrayList<>();
    private List<GetCasesInfoBean.DataBean.LitigantListBean >  litigantList = new ArrayList<>();

    /**
     * Ids of the chosen people as strings, "" until picked. UpdateInfo turns lawyer1 to lawyer3
     * into ints with Integer.parseInt and passes audit through as text.
     */
    String              lawyer1 = "";
    String              lawyer2 = "";
    String              lawyer3 = "";
    String              audit = "";
    /**
     * JSON forms of litigantList and adversaryList, "" until a list is loaded or returned;
     * casessave sends them only when non-empty.
     */
    String              parties = "";
    String              adversary = "";


    private ArrayList list;
    /**
     * Order matters: caseAddBean must exist before initData reads it, and initView must bind the
     * views before initData attaches listeners and writes text to them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_caseadd);

        tv_title_caseadd = findViewById(R.id.tv_title_caseadd);

        String title = getIntent().getStringExtra("title");
        tv_title_caseadd.setText(title);

        if(caseAddBean == null) {
            caseAddBean = (GetCasesInfoBean.DataBean) getIntent().getSerializableExtra("object");
        }

        // Without an "object" extra a blank bean is used; initData takes the new-case branch for
        // any bean whose id is null.
        if(caseAddBean == null) {

            caseAddBean = new GetCasesInfoBean.DataBean();

        }


        initView();

        initData();
    }

    /**
     * Binds every view field; it has to run before initData, which dereferences them all.
     */
    private void initView() {

        tv_add_caseadd = findViewById(R.id.tv_add_caseadd);
        tv_add2_caseadd = findViewById(R.id.tv_add2_caseadd);
        tv_click_caseadd = findViewById(R.id.tv_click_caseadd);

        ll_back_caseadd = findViewById(R.id.ll_back_caseadd);
        ll_submit_caseadd = findViewById(R.id.ll_submit_caseadd);
        ll_save_caseadd = findViewById(R.id.ll_save_caseadd);

        ll_0_caseadd = findViewById(R.id.ll_0_caseadd);
        ll_1_caseadd = findViewById(R.id.ll_1_caseadd);
        ll_2_caseadd = findViewById(R.id.ll_2_caseadd);
        ll_3_caseadd = findViewById(R.id.ll_3_caseadd);
        ll_4_caseadd = findViewById(R.id.ll_4_caseadd);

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
        et_12_caseadd = findViewById(R.id.et_12_caseadd);
        et_13_caseadd = findViewById(R.id.et_13_caseadd);
        et_14_caseadd = findViewById(R.id.et_14_caseadd);
        et_15_caseadd = findViewById(R.id.et_15_caseadd);
        et_16_caseadd = findViewById(R.id.et_16_caseadd);
        et_17_caseadd = findViewById(R.id.et_17_caseadd);
        et_18_caseadd = findViewById(R.id.et_18_caseadd);
        et_19_caseadd = findViewById(R.id.et_19_caseadd);
        et_20_caseadd = findViewById(R.id.et_20_caseadd);
        et_21_caseadd = findViewById(R.id.et_21_caseadd);
        et_22_caseadd = findViewById(R.id.et_22_caseadd);
        et_23_caseadd = findViewById(R.id.et_23_caseadd);
        et_24_caseadd = findViewById(R.id.et_24_caseadd);
        et_25_caseadd = findViewById(R.id.et_25_caseadd);
        et_26_caseadd = findViewById(R.id.et_26_caseadd);
        et_27_caseadd = findViewById(R.id.et_27_caseadd);

    }

    /**
     * Registers the tap handlers, then fills the form. Each picker is opened with a request code
     * between 105 and 118 that onActivityResult uses to route the answer to the matching field.
     */
    private void initData() {

        ll_back_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        ll_submit_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            submit();

            }
        });

        ll_save_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               saved();

            }
        });

        et_1_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                update(105, "案件类型");
            }
        });

        // The stage list depends on the case type: type text starting with "2" opens list 107, any
        // other opens 106, so "2.X" gives 107 and "1.X" gives 106. With no type chosen only a
        // toast appears. Choosing a new type (code 105) clears this field, so the stage is picked
        // again from the list that fits the new type.
        et_4_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               String tv1 =et_1_caseadd.getText().toString();

                if(isEmpty(tv1)){

                    toastmessage("请先填写案件类型");

                }else {

                    if (!tv1.substring(0, 1).equals("2")) {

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

                update(111,"承办律师2");
            }
        });
        et_10_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                update(112,"承办律师3");
            }
        });
        et_11_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                update(110,"审批人");
            }
        });
        et_23_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                update(116,"代理权限");
            }
        });

        // Opens the list editor with code 114 for the parties or 115 for the adversaries; see
        // update4.
        tv_add_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                update4(114,"当事人");
            }
        });

        tv_add2_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                update4(115,"对方当事人");
            }
        });

        // The label text itself is the state: "点击收起" means ll_0 is open, so a tap hides it and
        // relabels; any other label makes it visible.
        tv_click_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(tv_click_caseadd.getText().toString().equals("点击收起")){

                    tv_click_caseadd.setText("展开详情");
                    ll_0_caseadd.setVisibility(View.GONE);
                }else{
                    tv_click_caseadd.setText("点击收起");
                    ll_0_caseadd.setVisibility(View.VISIBLE);
                }

            }
        });

        et_17_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                update(117,"对方当事人类型");
            }
        });
        et_25_caseadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                update(118,"当事人类型");
            }
        });

            // Prefill only runs for a case with an id. Each field is written only when its value
            // is not empty, so a blank value leaves the layout's own text in place.
            if(caseAddBean != null && caseAddBean.getId() != null){

                if(!isEmpty(""+caseAddBean.getCaseTypeInfo())){
                    // Written as "code.label" so UpdateInfo can split it back; case type 2 with
                    // info "X" shows "2.X".
                    et_1_caseadd.setText(caseAddBean.getCaseType()+"."+caseAddBean.getCaseTypeInfo());
                }
                if(!isEmpty(""+caseAddBean.getCaseRemark())){
                    et_2_caseadd.setText(caseAddBean.getCaseRemark());
                }
                if(!isEmpty(""+ caseAddBean.getDepartment())){
                    et_3_caseadd.setText(caseAddBean.getDepartment());
                }
                if(!isEmpty(""+caseAddBean.getCaseStage())){
                    et_4_caseadd.setText(caseAddBean.caseStage+"."+caseAddBean.getCaseStage());
                }
                if(!isEmpty(""+caseAddBean.getChargingMethodInfo())){
                    et_5_caseadd.setText(caseAddBean.chargingMethod+"."+caseAddBean.getChargingMethodInfo());
                }
                if(!isEmpty(""+caseAddBean.getTargetAmount())){
                    et_6_caseadd.setText(""+caseAddBean.getTargetAmount());
                }
                if(!isEmpty(caseAddBean.getChargingStandard())){
                    et_7_caseadd.setText(""+caseAddBean.getChargingStandard());
                }

                // Only names are shown for the lawyers and approver. Since lawyer1 to lawyer3 and
                // audit stay "" here, UpdateInfo leaves the ids loaded with the case untouched
                // unless a new person is picked.
                if(!isEmpty(caseAddBean.getLawyerName1())){
                    et_8_caseadd.setText(""+caseAddBean.getLawyerName1());
                }
                if(!isEmpty(caseAddBean.getLawyerName2())){
                    et_9_caseadd.setText(""+caseAddBean.getLawyerName2());
                }
                if(!isEmpty(caseAddBean.getLawyerName3())){
                    et_10_caseadd.setText(""+caseAddBean.getLawyerName3());
                }
                if(!isEmpty(caseAddBean.getApproverName())){
                    et_11_caseadd.setText(""+caseAddBean.getApproverName());
                }
                if(!isEmpty(""+ caseAddBean.getAgencyAuthorityInfo())){
                    et_23_caseadd.setText(caseAddBean.getAgencyAuthority()+"."+caseAddBean.getAgencyAuthorityInfo());
                }
                if(!isEmpty(caseAddBean.getCaseBrief())){
                    et_24_caseadd.setText(""+caseAddBean.getCaseBrief());
                }

                if(caseAddBean.getAdversaryList() != null && caseAddBean.getAdversaryList().size() > 0){

                    // The whole list goes with the save; its first entry is the party shown in the form.
                    adversaryList = caseAddBean.getAdversaryList();
                    adversary = StringUtils.getAdversaryListJson(adversaryList);
                    caseAddBean.setAdversary(adversary);

                    toUpdatePerson1(null);
                }

                // Mirrors the adversary handling above: the whole litigant list is serialised into
                // parties for the save, and its first entry fills the party fields.
                if(caseAddBean.getLitigantList() != null && caseAddBean.getLitigantList().size() > 0){

                    litigantList = caseAddBean.getLitigantList();
                    parties = StringUtils.getLitigantListJson(litigantList);
                    caseAddBean.setParties(parties);

                    toUpdatePerson(null);
                }

            }else {

                // New case: the logged-in user read from shared preferences under "loginbean"
                // becomes the first lawyer, with the id kept in lawyer1 for UpdateInfo to parse.
                LoginBean loginBean = SharedPreferencesUtil.getLoginBean(CaseAdd2Activity.this, "loginbean");

                lawyer1 = loginBean.getData().getId();
                et_8_caseadd.setText(loginBean.getData().getName());

            }


    }

    /**
     * Fetches the parties (type "1") or the adversaries (any other type) of a case and applies the
     * first entry returned. Type "1" goes to toUpdatePerson, which then calls this again with "2",
     * so a party fetch is followed by an adversary fetch. An empty list or an unsuccessful
     * response only shows a toast, and a network failure is only logged.
     */
    private void getParOrAdvList(final String type ,String id) {

        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody
                .Builder()
                .add("type",type)
                .add("caseId",id)
                .build();
        httpUrl.Post(CaseAdd2Activity.this, "app/cases/getParOrAdvList", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String error = "" + e.getMessage();
                Log.e("dfa",error);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // An OkHttp response body can be read only once, so it is read into a string
                // before parsing.
                String json = response.body().string();
                final GetParOrAdvListBean parOrAdvListBean = new Gson().fromJson(json, GetParOrAdvListBean.class);
                boolean success = parOrAdvListBean.isSuccess();

                if (success) {

                    if(parOrAdvListBean.getList() != null && parOrAdvListBean.getList().size() > 0 ){

                        // View work is posted with runOnUiThread so it runs on the main thread
                        // whatever thread delivers this callback; toastmessage does the same for
                        // the toasts.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if(type.equals("1")){

                                    toUpdatePerson(parOrAdvListBean.getList().get(0));
                                }else{
                                    toUpdatePerson1(parOrAdvListBean.getList().get(0));
                                }
                            }
                        });

                    }else{

                        if(type.equals("1")){

                            toastmessage("当事人不存在");

                        }else{
                            toastmessage("对方当事人不存在");
                        }

                    }

                } else {
                    toastmessage(parOrAdvListBean.getErrmsg());
                }
            }

        });

    }

    /**
     * Copies one party into the bean's party fields, from a fetched entry or, when party is null,
     * from the first loaded litigant, then renders them. When the legal person is empty the
     * identity card takes its place, so the single type-1 input shows the card number.
     */
    private void toUpdatePerson(GetParOrAdvListBean.DataBean party){

        if(party != null){

            caseAddBean.setLitigantType(party.type);
            caseAddBean.setLitigantTypeInfo(party.getType());
            caseAddBean.setLegalPerson(party.getPerson());

            if(isEmpty(caseAddBean.getLegalPerson())){

                caseAddBean.setLegalPerson(party.getIdcard());
            }

            caseAddBean.setPartiesCard(party.getIdcard());
            caseAddBean.setPost(party.getPost());
            caseAddBean.setPartiesName(party.getName());
            caseAddBean.setPartiesPhone(party.getTel());
            caseAddBean.setPartiesAddress(party.getAddress());

        }else {

            // Precondition: the litigant list is non-empty; initData makes this null call only
            // after checking its size.
            GetCasesInfoBean.DataBean.LitigantListBean  litigantListBean = caseAddBean.getLitigantList().get(0);

            caseAddBean.setLitigantType(litigantListBean.type);
            caseAddBean.setLitigantTypeInfo(litigantListBean.getType());
            caseAddBean.setLegalPerson(litigantListBean.getPerson());

            if(isEmpty(caseAddBean.getLegalPerson())){

                caseAddBean.setLegalPerson(litigantListBean.getIdcard());
            }

            caseAddBean.setPartiesCard(litigantListBean.getIdcard());
            caseAddBean.setPost(litigantListBean.getPost());
            caseAddBean.setPartiesName(litigantListBean.getName());
            caseAddBean.setPartiesPhone(litigantListBean.getTel());
            caseAddBean.setPartiesAddress(litigantListBean.getAddress());
        }


        // Type 1 shows ll_2 with one input, whose value also becomes the identity card; other
        // types show ll_1, where the legal person is written only if a post is present. Example:
        // type 2 with post "" and legal person "A" leaves et_13 and et_14 as they were.
        if(!isEmpty(""+caseAddBean.getLitigantTypeInfo())){
            et_25_caseadd.setText(caseAddBean.getLitigantType()+"."+caseAddBean.getLitigantTypeInfo());

            if(caseAddBean.getLitigantType() == 1){

                ll_1_caseadd.setVisibility(View.GONE);
                ll_2_caseadd.setVisibility(View.VISIBLE);

                if(!isEmpty(""+caseAddBean.getLegalPerson())){
                    et_26_caseadd.setText(caseAddBean.getLegalPerson());
                    caseAddBean.setPartiesCard(caseAddBean.getLegalPerson());
                }

            }else {

                ll_1_caseadd.setVisibility(View.VISIBLE);
                ll_2_caseadd.setVisibility(View.GONE);

                if(!isEmpty(""+caseAddBean.getPost())){

                    et_14_caseadd.setText(caseAddBean.getPost());

                    if(!isEmpty(""+caseAddBean.getLegalPerson())){

                        et_13_caseadd.setText(caseAddBean.getLegalPerson());
                    }

                }
            }
        }

        // Name, phone and address are written for every party type.
        if(!isEmpty(""+caseAddBean.getPartiesName())){
            et_12_caseadd.setText(caseAddBean.getPartiesName());
        }
        if(!isEmpty(""+caseAddBean.getPartiesPhone())){
            et_15_caseadd.setText(caseAddBean.getPartiesPhone());
        }
        if(!isEmpty(""+caseAddBean.getPartiesAddress())){
            et_16_caseadd.setText(caseAddBean.getPartiesAddress());
        }

        // Only a fetched party chains the adversary fetch; rendering the loaded list (party null)
        // does not.
        if(party != null){

            getParOrAdvList("2",caseAddBean.getId());
        }

    }

    /**
     * Renders the adversary the same way toUpdatePerson renders the party, using the bean's
     * adversary fields with post1 and legalPerson1, the inputs et_17 to et_22 and et_27, and the
     * ll_3 and ll_4 pair.
     */
    private void toUpdatePerson1(GetParOrAdvListBean.DataBean party){

        if(party != null){

            caseAddBean.setLitigantType(party.type);
            caseAddBean.setLitigantTypeInfo(party.getType());
            caseAddBean.setLegalPerson(party.getPerson());

            if(isEmpty(caseAddBean.getLegalPerson())){

                caseAddBean.setLegalPerson(party.getIdcard());
            }

            caseAddBean.setPartiesCard(party.getIdcard());
            caseAddBean.setPost(party.getPost());
            caseAddBean.setPartiesName(party.getName());
            caseAddBean.setPartiesPhone(party.getTel());
            caseAddBean.setPartiesAddress(party.getAddress());

        }else {

            // Precondition: the adversary list is non-empty, which initData checks before this
            // null call.
            GetCasesInfoBean.DataBean.AdversaryListBean  adversaryListBean = caseAddBean.getAdversaryList().get(0);


            caseAddBean.setAdversaryType(adversaryListBean.type);
            caseAddBean.setAdversaryTypeInfo(adversaryListBean.getType());
            caseAddBean.setLegalPerson1(adversaryListBean.getPerson());

            if(isEmpty(caseAddBean.getLegalPerson1())){

                caseAddBean.setLegalPerson1(adversaryListBean.getIdcard());
            }

            caseAddBean.setAdversaryCard(adversaryListBean.getIdcard());
            caseAddBean.setPost1(adversaryListBean.getPost());
            caseAddBean.setAdversaryName(adversaryListBean.getName());
            caseAddBean.setAdversaryPhone(adversaryListBean.getTel());
            caseAddBean.setAdversaryAddress(adversaryListBean.getAddress());
        }


        if(!isEmpty(""+caseAddBean.getAdversaryTypeInfo())){
            et_17_caseadd.setText(caseAddBean.getAdversaryType()+"."+caseAddBean.getAdversaryTypeInfo());

            // Type 1 shows ll_4 and copies its single value into the adversary card; other types
            // show ll_3 with post and legal person.
            if(caseAddBean.getAdversaryType() == 1){

                ll_3_caseadd.setVisibility(View.GONE);
                ll_4_caseadd.setVisibility(View.VISIBLE);

                if(!isEmpty(""+caseAddBean.getLegalPerson1())){

                    et_27_caseadd.setText(caseAddBean.getLegalPerson1());
                    caseAddBean.setAdversaryCard(caseAddBean.getLegalPerson1());
                }

            }else {

                ll_3_caseadd.setVisibility(View.VISIBLE);
                ll_4_caseadd.setVisibility(View.GONE);

                if(!isEmpty(""+caseAddBean.getPost1())){

                    et_20_caseadd.setText(caseAddBean.getPost1());

                    if(!isEmpty(""+caseAddBean.getLegalPerson1())){
                        et_19_caseadd.setText(caseAddBean.getLegalPerson1());
                    }
                }
            }
        }


        if(!isEmpty(""+caseAddBean.getAdversaryName())){
            et_18_caseadd.setText(caseAddBean.getAdversaryName());
        }
        if(!isEmpty(""+caseAddBean.getAdversaryPhone())){
            et_21_caseadd.setText(caseAddBean.getAdversaryPhone());
        }
        if(!isEmpty(""+caseAddBean.getAdversaryAddress())){
            et_22_caseadd.setText(caseAddBean.getAdversaryAddress());
        }
    }

    /**
     * Opens DialogActivity with the code and title as string extras. The code is also the request
     * code, so the answer comes back under the same number in onActivityResult.
     */
    private void update(int value,String name){

        startActivityForResult(new Intent(this, DialogActivity.class)
                .putExtra("value",""+value)
                .putExtra("name",""+name),value);
    }

    /**
     * Opens CaseAddPersonActivity with the current parties and adversary JSON and the case id, so
     * the editor starts from the lists this screen holds; its answer comes back as 114 or 115.
     */
    private void update4(int value,String name){

        startActivityForResult(new Intent(this, CaseAddPersonActivity.class)
                .putExtra("value",""+value)
                .putExtra("name",""+name)
                .putExtra("parties",""+parties)
                .putExtra("adversary",""+adversary)
                .putExtra("id",caseAddBean.getId()),value);
    }

    /**
     * Only RESULT_OK answers change anything; a cancelled picker leaves the form as it was. Coded
     * pickers return "type" and "value" extras, joined here as "type.value" for UpdateInfo to
     * split again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode)
            {

                // A new case type empties the stage, because the stage list offered depends on the
                // type.
                case 105:
                    et_1_caseadd.setText(data.getStringExtra("type") + "." + data.getStringExtra("value"));
                    et_4_caseadd.setText("");
                    break;
                case 106:
                    et_4_caseadd.setText(data.getStringExtra("type") + "." + data.getStringExtra("value"));
                    break;
                case 107:
                    et_4_caseadd.setText(data.getStringExtra("type") + "." + data.getStringExtra("value"));
                    break;
                case 108:
                    et_5_caseadd.setText(data.getStringExtra("type") + "." + data.getStringExtra("value"));
                    break;
                // Name and id are stored apart: the name is shown, and the id waits in a field
                // until UpdateInfo copies it into the bean.
                case 109:
                    et_8_caseadd.setText(data.getStringExtra("value"));
                    lawyer1 = data.getStringExtra("id");
                    break;
                case 110:
                    et_11_caseadd.setText(data.getStringExtra("value"));
                    audit = data.getStringExtra("id");

                    break;
                case 111:
                    et_9_caseadd.setText(data.getStringExtra("value"));
                    lawyer2 = data.getStringExtra("id");
                    break;
                case 112:
                    et_10_caseadd.setText(data.getStringExtra("value"));
                    lawyer3 = data.getStringExtra("id");

                    break;
                // Only the list and its JSON change here; the JSON reaches the bean the next time
                // UpdateInfo runs. The cast is unchecked and relies on the editor returning a list
                // of the matching bean type.
                case 114:

                    litigantList = (List<GetCasesInfoBean.DataBean.LitigantListBean>) data.getSerializableExtra("object");
                    parties = StringUtils.getLitigantListJson(litigantList);
                    break;
                case 115:
                    adversaryList = (List<GetCasesInfoBean.DataBean.AdversaryListBean>) data.getSerializableExtra("object");
                    adversary = StringUtils.getAdversaryListJson(adversaryList);
                    break;
                case 116:
                    et_23_caseadd.setText(data.getStringExtra("type") + "." + data.getStringExtra("value"));
                    break;
                // Code 1, as in "1.X", switches to the single-input block ll_4; any other code
                // shows ll_3. toUpdatePerson1 applies the same split when the adversary is
                // prefilled.
                case 117:
                    String value =data.getStringExtra("type") + "." + data.getStringExtra("value");
                    et_17_caseadd.setText(value);

                    if(value.substring(0,1).equals("1")){

                        ll_3_caseadd.setVisibility(View.GONE);
                        ll_4_caseadd.setVisibility(View.VISIBLE);

                    }else{

                        ll_3_caseadd.setVisibility(View.VISIBLE);
                        ll_4_caseadd.setVisibility(View.GONE);
                    }

                    break;
                // Same rule for the party: code 1 shows ll_2, any other code ll_1.
                case 118:

                    String value3 =data.getStringExtra("type") + "." + data.getStringExtra("value");
                    et_25_caseadd.setText(value3);

                    if(value3.substring(0,1).equals("1")){

                        ll_1_caseadd.setVisibility(View.GONE);
                        ll_2_caseadd.setVisibility(View.VISIBLE);


                    }else{

                        ll_1_caseadd.setVisibility(View.VISIBLE);
                        ll_2_caseadd.setVisibility(View.GONE);

                    }

                    break;

            }
        }
    }

    /**
     * Stores a draft: UpdateInfo first refreshes the bean from the form, every required field must
     * then be present, and only then does casessave(1) post it.
     */
    private void saved(){

        UpdateInfo();

        // && binds tighter than ||, so an identity counts as missing only when the card is empty
        // and either the legal person or the post is empty. Example: card "", legal person "A",
        // post "" fails; card "" with legal person "A" and post "B" passes. A targetAmount below 0
        // means the amount field was empty, since UpdateInfo stores -1 then.
        if(
                           isEmpty(caseAddBean.getAdversaryCard()) &&
                (  isEmpty(caseAddBean.getLegalPerson1()) ||  isEmpty(caseAddBean.getPost1()) )  ||
                            isEmpty(caseAddBean.getAdversaryAddress()) ||
                            isEmpty(caseAddBean.getAdversaryPhone()) ||
                            isEmpty(caseAddBean.getAdversaryName()) ||
                            isEmpty(caseAddBean.getAdversaryTypeInfo()) ||
                          isEmpty(caseAddBean.getPartiesCard()) &&
                 (   isEmpty(caseAddBean.getLegalPerson()) || isEmpty(caseAddBean.getPost()) )  ||
                         isEmpty(caseAddBean.getPartiesAddress()) ||
                         isEmpty(caseAddBean.getPartiesPhone()) ||
                         isEmpty(caseAddBean.getPartiesName()) ||
                         isEmpty(caseAddBean.getLitigantTypeInfo()) ||
                         isEmpty(caseAddBean.getCaseBrief()) ||
                         isEmpty(caseAddBean.getAgencyAuthorityInfo()) ||
                                isEmpty(caseAddBean.getApproverName()) ||
                                isEmpty(caseAddBean.getLawyerName1()) ||
                                isEmpty(caseAddBean.getChargingStandard()) ||
                                caseAddBean.getTargetAmount() < 0 ||
                                isEmpty(caseAddBean.getChargingMethodInfo()) ||
                                isEmpty(caseAddBean.getChargingMethod())  ||
                                isEmpty(caseAddBean.getDepartment()) ||
                                isEmpty(caseAddBean.getCaseRemark()) ||
                                isEmpty(caseAddBean.getCaseTypeInfo())
        ){
            ToastUtil.toast(CaseAdd2Activity.this,"请填写完整的相关内容后保存草稿");
        }else {
            casessave(1);
        }
    }

    /**
     * Runs the same check as saved, then casessave(2), whose success path commits the saved case.
     */
    private void submit(){

        UpdateInfo();

        if(
                isEmpty(caseAddBean.getAdversaryCard()) &&
                        (  isEmpty(caseAddBean.getLegalPerson1()) ||  isEmpty(caseAddBean.getPost1()) )  ||
                        isEmpty(caseAddBean.getAdversaryAddress()) ||
                        isEmpty(caseAddBean.getAdversaryPhone()) ||
                        isEmpty(caseAddBean.getAdversaryName()) ||
                        isEmpty(caseAddBean.getAdversaryTypeInfo()) ||
                        isEmpty(caseAddBean.getPartiesCard()) &&
                                (   isEmpty(caseAddBean.getLegalPerson()) || isEmpty(caseAddBean.getPost()) )  ||
                        isEmpty(caseAddBean.getPartiesAddress()) ||
                        isEmpty(caseAddBean.getPartiesPhone()) ||
                        isEmpty(caseAddBean.getPartiesName()) ||
                        isEmpty(caseAddBean.getLitigantTypeInfo()) ||
                        isEmpty(caseAddBean.getCaseBrief()) ||
                        isEmpty(caseAddBean.getAgencyAuthorityInfo()) ||
                        isEmpty(caseAddBean.getApproverName()) ||
                        isEmpty(caseAddBean.getLawyerName1()) ||
                        isEmpty(caseAddBean.getChargingStandard()) ||
                        caseAddBean.getTargetAmount() < 0 ||
                        isEmpty(caseAddBean.getChargingMethodInfo()) ||
                        isEmpty(caseAddBean.getChargingMethod())  ||
                        isEmpty(caseAddBean.getDepartment()) ||
                        isEmpty(caseAddBean.getCaseRemark()) ||
                        isEmpty(caseAddBean.getCaseTypeInfo())
        ){
            ToastUtil.toast(CaseAdd2Activity.this,"请填写完整的相关内容后保存草稿");
        }else {
            casessave(2);
        }

    }

    /**
     * Copies every form field into caseAddBean; an empty coded field becomes -1 and an empty text
     * field "". A coded field must hold at least a digit and a separator: the code comes from the
     * first character via Integer.parseInt and the label from index 2 on.
     */
    private void UpdateInfo(){

        if(caseAddBean == null){
            caseAddBean = new GetCasesInfoBean.DataBean();
        }

        // The JSON strings are written on every run, so lists returned by the person editor reach
        // the save request.
        caseAddBean.setAdversary(adversary);
        caseAddBean.setParties(parties);

        if(!isEmpty(et_1_caseadd.getText().toString())){

            caseAddBean.setCaseType(Integer.parseInt(et_1_caseadd.getText().toString().substring(0,1)));
            caseAddBean.setCaseTypeInfo(et_1_caseadd.getText().toString().substring(2,et_1_caseadd.getText().toString().length()));

        }else{

            caseAddBean.setCaseType(-1);
            caseAddBean.setCaseTypeInfo("");
        }

        if(!isEmpty(et_2_caseadd.getText().toString())){

            caseAddBean.setCaseRemark(et_2_caseadd.getText().toString());

        }else{

            caseAddBean.setCaseRemark("");
        }

        if(!isEmpty(et_3_caseadd.getText().toString())){

            caseAddBean.setDepartment(et_3_caseadd.getText().toString());

        }else{

            caseAddBean.setDepartment("");
        }

        // The stage text is matched against both label sets by position. The loop stops at index 3
        // because casestages1 has four entries, so the fifth entry of casestages2 is checked on
        // its own below. Example: "2.二审诉讼代理人" matches index 1 and gives "2". Text that matches
        // nothing is stored as "-1", unless it is the case's own stage as prefilled (several stages,
        // e.g. "1,3.一审诉讼代理人,再审诉讼代理人"), which is kept as loaded.
        String[] casestages1={"1.侦查阶段辩护人", "2.审查起诉辩护人", "3.一审辩护人","4.二审辩护人"};
        String[] casestages2={"1.一审诉讼代理人", "2.二审诉讼代理人", "3.再审诉讼代理人","4.仲裁程序代理人","5.执行程序代理人"};

        if(!isEmpty(et_4_caseadd.getText().toString())){

            String casetage = "-1";
            for(int i = 0; i < casestages1.length; i++){

                if(casestages1[i].equals(et_4_caseadd.getText().toString())
                        || casestages2[i].equals(et_4_caseadd.getText().toString()) ){

                    casetage = ""+(i+1);
                }
            }
            if(casestages2[4].equals(et_4_caseadd.getText().toString())){

                casetage = "5";
            }
            if(casetage.equals("-1") && et_4_caseadd.getText().toString().startsWith(caseAddBean.caseStage + ".")){

                casetage = caseAddBean.caseStage;
            }
            caseAddBean.setCaseStage(casetage);

        }else{

            caseAddBean.setCaseStage("");

        }


        if(!isEmpty(et_5_caseadd.getText().toString())){

            caseAddBean.setChargingMethod(Integer.parseInt(et_5_caseadd.getText().toString().substring(0,1)));
            caseAddBean.setChargingMethodInfo(et_5_caseadd.getText().toString().substring(2,et_5_caseadd.getText().toString().length()));

        }else{

            caseAddBean.setChargingMethod(-1);
            caseAddBean.setChargingMethodInfo("");
        }

        // An empty amount becomes -1, which the save checks read as missing.
        if(!isEmpty(et_6_caseadd.getText().toString())){

            caseAddBean.setTargetAmount(Double.parseDouble(et_6_caseadd.getText().toString()));

        }else{

            caseAddBean.setTargetAmount(-1);
        }

        if(!isEmpty(et_7_caseadd.getText().toString())){

            caseAddBean.setChargingStandard(et_7_caseadd.getText().toString());

        }else{

            caseAddBean.setChargingStandard("");
        }

        // The lawyer id is replaced only when lawyer1 holds an id, from a pick or, for a new case,
        // the logged-in user; otherwise the bean keeps the id it was loaded with. An empty name
        // field sets id -1 and name "".
        if(!isEmpty(et_8_caseadd.getText().toString())){

            caseAddBean.setLawyerName1(et_8_caseadd.getText().toString());

            if(!isEmpty(lawyer1)){

                caseAddBean.setLawyerId1(Integer.parseInt(lawyer1));
            }
        }else{

            caseAddBean.setLawyerId1(-1);
            caseAddBean.setLawyerName1("");
        }

        if(!isEmpty(et_9_caseadd.getText().toString())){

            caseAddBean.setLawyerName2(et_9_caseadd.getText().toString());

            if(!isEmpty(lawyer2)){
                caseAddBean.setLawyerId2(Integer.parseInt(lawyer2));
            }

        }else{

            caseAddBean.setLawyerId2(-1);
            caseAddBean.setLawyerName2("");
        }
        if(!isEmpty(et_10_caseadd.getText().toString())){

            caseAddBean.setLawyerName3(et_10_caseadd.getText().toString());

            if(!isEmpty(lawyer3)){
                caseAddBean.setLawyerId3(Integer.parseInt(lawyer3));
            }

        }else{

            caseAddBean.setLawyerId3(-1);
            caseAddBean.setLawyerName3("");
        }
        // The approver id stays a string and, as with the lawyers, is replaced only when a new
        // approver was picked.
        if(!isEmpty(et_11_caseadd.getText().toString())){

            caseAddBean.setApproverName(et_11_caseadd.getText().toString());

            if(!isEmpty(audit)){
                caseAddBean.setApproverId(audit);
            }


        }else{

            caseAddBean.setApproverId("");
            caseAddBean.setApproverName("");
        }

        if(!isEmpty(et_23_caseadd.getText().toString())){

            caseAddBean.setAgencyAuthority(Integer.parseInt(et_23_caseadd.getText().toString().substring(0,1)));
            caseAddBean.setAgencyAuthorityInfo(et_23_caseadd.getText().toString().substring(2,et_23_caseadd.getText().toString().length()));

        }else{

            caseAddBean.setAgencyAuthority(-1);
            caseAddBean.setAgencyAuthorityInfo("");
        }

        if(!isEmpty(et_24_caseadd.getText().toString())){

            caseAddBean.setCaseBrief(et_24_caseadd.getText().toString());

        }else{

            caseAddBean.setCaseBrief("");
        }

        if(!isEmpty(et_25_caseadd.getText().toString())){

            caseAddBean.setLitigantType(Integer.parseInt(et_25_caseadd.getText().toString().substring(0,1)));
            caseAddBean.setLitigantTypeInfo(et_25_caseadd.getText().toString().substring(2,et_25_caseadd.getText().toString().length()));

        }else{

            caseAddBean.setLitigantType(-1);
            caseAddBean.setLitigantTypeInfo("");
        }

        if(!isEmpty(et_12_caseadd.getText().toString())){

            caseAddBean.setPartiesName(""+et_12_caseadd.getText().toString());
        }else{

            caseAddBean.setPartiesName("");
        }

        if(!isEmpty(et_15_caseadd.getText().toString())){

            caseAddBean.setPartiesPhone(""+et_15_caseadd.getText().toString());
        }else{

            caseAddBean.setPartiesPhone("");
        }
        if(!isEmpty(et_16_caseadd.getText().toString())){

            caseAddBean.setPartiesAddress(""+et_16_caseadd.getText().toString());
        }else{

            caseAddBean.setPartiesAddress("");
        }

        if(!isEmpty(et_14_caseadd.getText().toString())){

            caseAddBean.setPost(""+et_14_caseadd.getText().toString());
        }else{

            caseAddBean.setPost("");
        }

        // Order matters: et_13 writes the legal person and card, then et_26 overrides both when
        // filled, or clears the card when empty. Example: et_13 "A" with et_26 "" gives legal
        // person "A" and card "", so casessave sends legal "A" plus the post; et_26 "B" makes both
        // "B" and sends legal "B" without a post.
        if(!isEmpty(et_13_caseadd.getText().toString())){

            caseAddBean.setLegalPerson(""+et_13_caseadd.getText().toString());
            caseAddBean.setPartiesCard(""+et_13_caseadd.getText().toString());
        }else{
            caseAddBean.setLegalPerson("");
        }

        if(!isEmpty(et_26_caseadd.getText().toString())){

            caseAddBean.setPartiesCard(""+et_26_caseadd.getText().toString());
            caseAddBean.setLegalPerson(""+et_26_caseadd.getText().toString());
        }else{

            caseAddBean.setPartiesCard("");
        }

        if(!isEmpty(et_17_caseadd.getText().toString())){

            caseAddBean.setAdversaryType(Integer.parseInt(et_17_caseadd.getText().toString().substring(0,1)));
            caseAddBean.setAdversaryTypeInfo(et_17_caseadd.getText().toString().substring(2,et_17_caseadd.getText().toString().length()));

        }else{

            caseAddBean.setAdversaryType(-1);
            caseAddBean.setAdversaryTypeInfo("");
        }

        if(!isEmpty(et_18_caseadd.getText().toString())){

            caseAddBean.setAdversaryName(""+et_18_caseadd.getText().toString());
        }else{

            caseAddBean.setAdversaryName("");
        }

        if(!isEmpty(et_21_caseadd.getText().toString())){

            caseAddBean.setAdversaryPhone(""+et_21_caseadd.getText().toString());
        }else{

            caseAddBean.setAdversaryPhone("");
        }
        if(!isEmpty(et_22_caseadd.getText().toString())){

            caseAddBean.setAdversaryAddress(""+et_22_caseadd.getText().toString());
        }else{

            caseAddBean.setAdversaryAddress("");
        }

        if(!isEmpty(et_20_caseadd.getText().toString())){

            caseAddBean.setPost1(""+ et_20_caseadd.getText().toString());
        }else{

            caseAddBean.setPost1("");
        }

        // Same override for the adversary: et_27 wins over et_19 when filled, and an empty et_27
        // clears the adversary card.
        if(!isEmpty(et_19_caseadd.getText().toString())){

            caseAddBean.setLegalPerson1(""+et_19_caseadd.getText().toString());
            caseAddBean.setAdversaryCard(""+et_19_caseadd.getText().toString());

        }else{

            caseAddBean.setLegalPerson1("");
        }

        if(!isEmpty(et_27_caseadd.getText().toString())){

            caseAddBean.setLegalPerson1(""+et_27_caseadd.getText().toString());
            caseAddBean.setAdversaryCard(""+et_27_caseadd.getText().toString());

        }else{

            caseAddBean.setAdversaryCard("");
        }

    }

    /**
     * Posts the bean to app/cases/save. type 1 is a draft: success shows a toast, returns
     * RESULT_OK and closes. type 2 goes on to casescommit with the case id from the response, or,
     * when the response carries none, reports that the draft was saved but the commit did not
     * happen. The type value itself is not part of the request.
     */
    private void casessave(final int type) {

        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody.Builder formBody = new FormBody
                .Builder();


        // Coded values go as numbers and are -1 when empty, but the save checks stop an empty case
        // type before this point.
        formBody.add("caseType",""+caseAddBean.getCaseType());
        formBody.add("caseRemark",caseAddBean.getCaseRemark());
        formBody.add("department",caseAddBean.getDepartment());
        // Sends the stage set by UpdateInfo: "" when none was chosen, "-1" when the text matched
        // no label and is not the case's own stage.
        formBody.add("caseStage",caseAddBean.caseStage);
        formBody.add("chargingMethod",""+caseAddBean.chargingMethod);

        // The amount goes as Java's double text, so 5000 is sent as "5000.0".
        formBody.add("targetAmount",""+caseAddBean.getTargetAmount());
        formBody.add("chargingStandard",caseAddBean.getChargingStandard());

        // lawyerId1 and lawyerName1 are always sent, unlike the second and third lawyers below.
        formBody.add("lawyerId1",""+caseAddBean.getLawyerId1());
        formBody.add("lawyerName1",""+caseAddBean.getLawyerName1());

        // The second and third lawyers are sent when the form shows them: picked in this screen, or
        // loaded with the case (UpdateInfo keeps the loaded id).
        if(!isEmpty(caseAddBean.getLawyerName2())) {
            formBody.add("lawyerId2",""+caseAddBean.getLawyerId2());
            formBody.add("lawyerName2",caseAddBean.getLawyerName2() );
        }
        if(!isEmpty(caseAddBean.getLawyerName3())) {
            formBody.add("lawyerId3",""+caseAddBean.getLawyerId3());
            formBody.add("lawyerName3",caseAddBean.getLawyerName3() );
        }

        formBody.add("approverId",""+caseAddBean.getApproverId());
        formBody.add("approverName",""+caseAddBean.getApproverName());
        formBody.add("agencyAuthority",""+caseAddBean.getAgencyAuthority());
        formBody.add("caseBrief",""+caseAddBean.getCaseBrief());

        // caseStatus is sent as the bean holds it; nothing on this screen sets it.
        formBody.add("caseStatus",""+caseAddBean.caseStatus);

        formBody.add("litigantType",""+caseAddBean.getLitigantType());

        formBody.add("litigantName",""+caseAddBean.getPartiesName());

        // The party's identity goes as "legal": the card when present, otherwise the legal person
        // and the post, each only if non-empty.
        if(!isEmpty(caseAddBean.getPartiesCard())) {

            formBody.add("legal",""+caseAddBean.getPartiesCard());
        }else{

            if(!isEmpty(caseAddBean.getLegalPerson()) ) {
                formBody.add("legal",""+caseAddBean.getLegalPerson());
            }
            if(!isEmpty(caseAddBean.getPost())){
                formBody.add("post",""+caseAddBean.getPost());
            }

        }

        formBody.add("phone",""+caseAddBean.getPartiesPhone());
        formBody.add("address",""+caseAddBean.getPartiesAddress());

        formBody.add("litigantType2",""+caseAddBean.getAdversaryType());

        formBody.add("litigantName2",""+caseAddBean.getAdversaryName());

        if(!isEmpty(caseAddBean.getAdversaryCard())){

            formBody.add("legal2",""+caseAddBean.getAdversaryCard());
        }else{

            if(!isEmpty(caseAddBean.getLegalPerson1())){

                formBody.add("legal2",""+caseAddBean.getLegalPerson1());
            }

            if(!isEmpty(caseAddBean.getPost1())) {
                formBody.add("post2",""+caseAddBean.getPost1());
            }
        }

        formBody.add("phone2",""+caseAddBean.getAdversaryPhone());
        formBody.add("address2",""+caseAddBean.getAdversaryAddress());

        // Without an id the request carries no caseId.
        if(!isEmpty(caseAddBean.getId())) {
            formBody.add("caseId",""+caseAddBean.getId());
        }

        // Each JSON list goes under two names, both with the same text.
        if(!isEmpty(caseAddBean.getParties())) {

            formBody.add("litigantArr",""+caseAddBean.getParties());
            formBody.add("parties",""+caseAddBean.getParties());
        }
        if(!isEmpty(caseAddBean.getAdversary()) ) {
            formBody.add("adversaryArr",""+caseAddBean.getAdversary());
            formBody.add("adversary",""+caseAddBean.getAdversary());
        }

        FormBody formBody1 = formBody.build();
        httpUrl.Post(CaseAdd2Activity.this, "app/cases/save", formBody1, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String error = "" + e.getMessage();
                Log.e("dfa", error);
                toastmessage("网络异常，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String json = response.body().string();
                final SaveCaseBean saveCaseBean = new Gson().fromJson(json, SaveCaseBean.class);
                boolean success = saveCaseBean.isSuccess();

                if (success) {

                    if(type== 1){

                        toastmessage("成功保存草稿");

                        setResult(RESULT_OK);
                        finish();

                    }else{

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The commit needs the saved case's id; it is put on the bean
                                // because casescommit reads it from there.
                                if(!isEmpty(saveCaseBean.getCaseId())) {

                                    caseAddBean.setId(saveCaseBean.getCaseId());
                                    casescommit();

                                }else{

                                    toastmessage("成功保存草稿，提交失败");
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        });
                    }

                } else {

                    // A failed save leaves the screen open and shows the server's message.
                    toastmessage(saveCaseBean.getErrmsg());
                }
            }

        });

    }

    /**
     * Commits the case whose id is on the bean by posting it to app/cases/commit; with no id it
     * returns without a request. Success returns RESULT_OK and closes, while a refusal shows the
     * server's message and keeps the screen open.
     */
    private void casescommit() {

        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody.Builder formBody = new FormBody
                .Builder();

        if(!isEmpty(caseAddBean.getId())) {

            formBody.add("id",caseAddBean.getId());

        }else{

            return;
        }
         FormBody formBody1 = formBody.build();

        httpUrl.Post(CaseAdd2Activity.this, "app/cases/commit", formBody1, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String error = "" + e.getMessage();
                Log.e("dfa", error);
                toastmessage("网络异常，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String json = response.body().string();
                BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);
                boolean success = baseBean.isSuccess();

                if (success) {

                    toastmessage("提交成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    toastmessage(baseBean.getErrmsg());
                }
            }

        });
    }


    /**
     * Posts the toast to the main thread, so the network callbacks can call it directly.
     */
    private void toastmessage(final String errmsg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                ToastUtil.toast(CaseAdd2Activity.this, errmsg);
            }
        });

    }

    /**
     * True for null or a zero-length string; a string of spaces counts as filled.
     */
    private boolean isEmpty(String s){
        if(null == s || s.equals("") || s.length() == 0){
            return true;
        }else{
            return false;
        }
    }
}
