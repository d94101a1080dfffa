/*
 * Shows one case, fetched from the server by the id in the launching intent, and offers actions on
 * it. Which actions appear depends on the user's role, the case status and an optional title
 * extra. onCreate binds the views, then initData wires the listeners and calls getInfo, whose
 * response fills the data field and posts updateUI to the UI thread. Audit, commit and delete each
 * post the case id to their endpoint, and on a success response set RESULT_OK and finish. The
 * static Constrant.isclick flag is cleared while an audit or commit call is in flight. Child
 * screens use request code 101, and a RESULT_OK from any of them makes onActivityResult call
 * getInfo again.
 */
package com.talretra.wwh.lawfirm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.BaseBean;
import com.talretra.wwh.lawfirm.data.GetCasesInfoBean;
import com.talretra.wwh.lawfirm.data.SharedPreferencesUtil;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.Constrant;
import com.talretra.wwh.lawfirm.util.html.HttpClientUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class CaseDetailsActivity extends BaseActivity {
    /**
     * The cd_ cards receive the clicks set in initData, while the matching ll_ containers are what
     * updateUI shows or hides for the case status.
     */
    CardView cd_danganapply_casedetails;
    CardView cd_wendang_casedetails;
    CardView cd_yongyinapply_casedetails;
    CardView cd_faile_casedetails;
    CardView cd_success_casedetails;
    CardView cd_fuwu_casedetails;
    CardView cd_submit_casedetails;
    CardView cd_delete_casedetails;
    CardView cd_edit_casedetails;
    LinearLayout ll_fuwu_casedetails;
    LinearLayout ll_faile_casedetails;
    LinearLayout ll_success_casedetails;
    LinearLayout ll_yongyinapply_casedetails;
    LinearLayout ll_wendang_casedetails;
    LinearLayout ll_danganapply_casedetails;
    LinearLayout ll_edit_casedetails;
    LinearLayout ll_delete_casedetails;
    LinearLayout ll_submit_casedetails;
    LinearLayout ll_back_casedetails;
    /**
     * Hidden as a whole when the logged-in role is "2" and shown for any other role, before the
     * per-status rules apply.
     */
    LinearLayout ll_0_casedetails;
    /**
     * The three tab containers: ll_casedetails_add for the first tab, ll_dangshiren_add for
     * litigant rows (second tab) and ll_duifangdangshiren_add for adversary rows (third tab).
     */
    private LinearLayout ll_duifangdangshiren_add;
    private LinearLayout ll_dangshiren_add;
    private CardView ll_casedetails_add;
    /**
     * tv_1 to tv_13 receive the case fields in updateUI, which holds the field-to-view mapping.
     */
    TextView tv_13_casedetails;
    TextView tv_12_casedetails;
    TextView tv_11_casedetails;
    TextView tv_10_casedetails;
    TextView tv_9_casedetails;
    TextView tv_8_casedetails;
    TextView tv_7_casedetails;
    TextView tv_6_casedetails;
    TextView tv_5_casedetails;
    TextView tv_4_casedetails;
    TextView tv_3_casedetails;
    TextView tv_2_casedetails;
    TextView tv_1_casedetails;
    /**
     * Tab headers; setFirst, setSecond and setThird keep exactly one of them selected.
     */
    private RelativeLayout rl_first_layout, rl_second_layout, rl_third_layout;
    /**
     * Case loaded by getInfo. It is null until the first successful response and is replaced on
     * every reload. The handlers that read data.getId() rely on it being set.
     */
    GetCasesInfoBean.DataBean data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because findViewById searches it. initView
        // must run before initData, which uses the bound fields.
        setContentView(R.layout.activity_casedetails);
        initView();
        initData();
    }

    private void initView() {
        rl_first_layout = (RelativeLayout) findViewById(R.id.rl_first_layout);
        rl_second_layout = (RelativeLayout) findViewById(R.id.rl_second_layout);
        rl_third_layout = (RelativeLayout) findViewById(R.id.rl_third_layout);
        ll_casedetails_add = (CardView) findViewById(R.id.ll_casedetails_add);
        ll_duifangdangshiren_add = (LinearLayout) findViewById(R.id.ll_duifangdangshiren_add);
        ll_dangshiren_add = (LinearLayout) findViewById(R.id.ll_dangshiren_add);
        cd_delete_casedetails = (CardView) findViewById(R.id.cd_delete_casedetails);
        cd_submit_casedetails = (CardView) findViewById(R.id.cd_submit_casedetails);
        cd_edit_casedetails = (CardView) findViewById(R.id.cd_edit_casedetails);
        cd_danganapply_casedetails = (CardView) findViewById(R.id.cd_danganapply_casedetails);
        cd_wendang_casedetails = (CardView) findViewById(R.id.cd_wendang_casedetails);
        cd_yongyinapply_casedetails = (CardView) findViewById(R.id.cd_yongyinapply_casedetails);
        cd_fuwu_casedetails = (CardView) findViewById(R.id.cd_fuwu_casedetails);
        cd_faile_casedetails = (CardView) findViewById(R.id.cd_faile_casedetails);
        cd_success_casedetails = (CardView) findViewById(R.id.cd_success_casedetails);
        ll_delete_casedetails = (LinearLayout) findViewById(R.id.ll_delete_casedetails);
        ll_submit_casedetails = (LinearLayout) findViewById(R.id.ll_submit_casedetails);
        ll_edit_casedetails = (LinearLayout) findViewById(R.id.ll_edit_casedetails);
        ll_danganapply_casedetails = (LinearLayout) findViewById(R.id.ll_danganapply_casedetails);
        ll_wendang_casedetails = (LinearLayout) findViewById(R.id.ll_wendang_casedetails);
        ll_yongyinapply_casedetails = (LinearLayout) findViewById(R.id.ll_yongyinapply_casedetails);
        ll_fuwu_casedetails = (LinearLayout) findViewById(R.id.ll_fuwu_casedetails);
        ll_faile_casedetails = (LinearLayout) findViewById(R.id.ll_faile_casedetails);
        ll_success_casedetails = (LinearLayout) findViewById(R.id.ll_success_casedetails);
        ll_back_casedetails = (LinearLayout) findViewById(R.id.ll_back_casedetails);
        ll_0_casedetails = (LinearLayout) findViewById(R.id.ll_0_casedetails);
        tv_13_casedetails = (TextView) findViewById(R.id.tv_13_casedetails);
        tv_12_casedetails = (TextView) findViewById(R.id.tv_12_casedetails);
        tv_11_casedetails = (TextView) findViewById(R.id.tv_11_casedetails);
        tv_10_casedetails = (TextView) findViewById(R.id.tv_10_casedetails);
        tv_9_casedetails = (TextView) findViewById(R.id.tv_9_casedetails);
        tv_8_casedetails = (TextView) findViewById(R.id.tv_8_casedetails);
        tv_7_casedetails = (TextView) findViewById(R.id.tv_7_casedetails);
        tv_6_casedetails = (TextView) findViewById(R.id.tv_6_casedetails);
        tv_5_casedetails = (TextView) findViewById(R.id.tv_5_casedetails);
        tv_4_casedetails = (TextView) findViewById(R.id.tv_4_casedetails);
        tv_3_casedetails = (TextView) findViewById(R.id.tv_3_casedetails);
        tv_2_casedetails = (TextView) findViewById(R.id.tv_2_casedetails);
        tv_1_casedetails = (TextView) findViewById(R.id.tv_1_casedetails);
    }


    private void initData() {
        // Sets the shared static flag on each creation, so submit and audit clicks are accepted
        // when the screen opens, whatever value the flag held before.
        Constrant.isclick = true;
        ll_back_casedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //删除
        cd_delete_casedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteInfo2();
            }
        });
        //提交
        cd_submit_casedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while a commit or audit call is pending; isclick returns to
                // true in either of its callbacks.
                if (Constrant.isclick) {
                    commitcases();
                }
            }
        });
        //审核通过
        cd_success_casedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constrant.isclick) {
                    // "3" is sent as caseStatus for approve and "4" for reject; auditcases picks
                    // its toast from the same value.
                    auditcases("3");
                }
            }
        });
        //审核驳回
        cd_faile_casedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constrant.isclick) {
                    auditcases("4");
                }
            }
        });
        //档案申请
        cd_danganapply_casedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every child screen is started with request code 101, so a RESULT_OK from any of
                // them triggers the reload in onActivityResult.
                startActivityForResult(new Intent(CaseDetailsActivity.this, ArchivedAddActivity.class).putExtra("id", data.getId() + ""), 101);
            }
        });
        //服务记录
        cd_fuwu_casedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CaseDetailsActivity.this, CaseServiceActivity.class).putExtra("id", data.getId() + ""), 101);
            }
        });
        //案件文档
        cd_wendang_casedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CaseDetailsActivity.this, CaseFileActivity.class).putExtra("id", data.getId() + ""), 101);
            }
        });
        //用印申请
        cd_yongyinapply_casedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other child screens, this one receives no case id, only a fixed
                // typestatus value.
                startActivityForResult(new Intent(CaseDetailsActivity.this, YinZhangEditActivity.class).putExtra("typestatus", "诉讼/仲裁"), 101);
            }
        });
        //编辑
        cd_edit_casedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole DataBean as "object", which requires it to be Serializable or
                // Parcelable, along with a title and the id.
                startActivityForResult(new Intent(CaseDetailsActivity.this, CaseAddActivity.class).putExtra("object", data).putExtra("title", "编辑案件").putExtra("id", data.getId() + ""), 101);
            }
        });
        // Starts on the first tab, so only the case info card is visible before the data arrives.
        setFirst();
        rl_third_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setThird();
            }

        });
        rl_first_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFirst();
            }
        });
        rl_second_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSecond();
            }
        });
        // The same id extra is re-read by deleteInfo2 and onActivityResult, so the launching
        // intent stays the single source of the case id.
        String id = getIntent().getStringExtra("id");
        getInfo(id);
    }

    /**
     * Selects the first header and shows only the case info container. setSecond and setThird
     * follow the same pattern, so exactly one header is selected and one of the three containers
     * is visible.
     */
    private void setFirst() {
        rl_first_layout.setSelected(true);
        rl_second_layout.setSelected(false);
        rl_third_layout.setSelected(false);
        ll_casedetails_add.setVisibility(View.VISIBLE);
        ll_duifangdangshiren_add.setVisibility(View.GONE);
        ll_dangshiren_add.setVisibility(View.GONE);
    }

    private void setSecond() {
        rl_first_layout.setSelected(false);
        rl_second_layout.setSelected(true);
        rl_third_layout.setSelected(false);
        ll_casedetails_add.setVisibility(View.GONE);
        ll_duifangdangshiren_add.setVisibility(View.GONE);
        ll_dangshiren_add.setVisibility(View.VISIBLE);
    }

    private void setThird() {
        rl_first_layout.setSelected(false);
        rl_second_layout.setSelected(false);
        rl_third_layout.setSelected(true);
        ll_casedetails_add.setVisibility(View.GONE);
        ll_duifangdangshiren_add.setVisibility(View.VISIBLE);
        ll_dangshiren_add.setVisibility(View.GONE);
    }

    /**
     * Posts the case id with the given caseStatus to the audit endpoint. A status of "3" picks the
     * approve toast, and any other value picks the reject toast.
     */
    private void auditcases(final String status) {
        HttpClientUtils httpUrl = new HttpClientUtils();
        // Cleared before the request, so further submit, approve or reject clicks are ignored
        // until a callback sets it back.
        Constrant.isclick = false;
        FormBody formBody = new FormBody.Builder().add("id", data.getId())
                .add("caseStatus", status).build();
        httpUrl.Post(this, "app/cases/auditCases", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", e.getMessage());
                // Reset on network failure too, so the buttons work again. The failure is only
                // logged and no toast is shown.
                Constrant.isclick = true;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);
                // On a failed result the server's errmsg is toasted and the screen stays open for
                // another try.
                if (baseBean.isSuccess()) {
                    if (status.equals("3")) {
                        toastmessage("审核通过");
                    } else {
                        toastmessage("审核驳回");
                    }
                    // RESULT_OK tells the caller that the case changed before this screen closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    toastmessage(baseBean.getErrmsg());
                }
                // Reset after both the success and the error outcome.
                Constrant.isclick = true;
            }
        });
    }

    /**
     * Follows the same flow as auditcases, but sends only the id to the commit endpoint and shows
     * a fixed success toast.
     */
    private void commitcases() {
        HttpClientUtils httpUrl = new HttpClientUtils();
        Constrant.isclick = false;
        FormBody formBody = new FormBody.Builder().add("id", data.getId()).build();
        httpUrl.Post(this, "app/cases/commit", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", e.getMessage());
                Constrant.isclick = true;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);
                if (baseBean.isSuccess()) {
                    toastmessage("当前案件提交成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    toastmessage(baseBean.getErrmsg());
                }
                Constrant.isclick = true;
            }
        });
    }

    /**
     * Asks for confirmation first. Only the positive button calls deleteInfo; the negative button
     * and cancelling the dialog leave the case untouched.
     */
    private void deleteInfo2() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("是否确认删除当前案例？").setCancelable(true)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Uses the intent's id rather than data.getId(), so it works from the id
                        // the screen was opened with.
                        String id = getIntent().getStringExtra("id");
                        deleteInfo(id);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).create();
        dialog.show();
    }

    /**
     * Posts the id to the remove endpoint. Unlike commit and audit, it does not clear isclick
     * before sending; its response handler sets the flag to true.
     */
    private void deleteInfo(String item_id) {
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder().add("id", item_id).build();
        httpUrl.Post(this, "app/cases/remove", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure is only logged and the screen stays open.
                Log.e("dfa", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);
                if (baseBean.isSuccess()) {
                    toastmessage("当前案件删除成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    toastmessage(baseBean.getErrmsg());
                }
                Constrant.isclick = true;
            }
        });
    }

    /**
     * Loads the case. It is called from initData and again from onActivityResult after a child
     * screen returns RESULT_OK.
     */
    private void getInfo(String id) {
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder().add("id", id).build();
        httpUrl.Post(this, "app/cases/getInfo", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                GetCasesInfoBean casesInfoBean = new Gson().fromJson(json, GetCasesInfoBean.class);
                if (casesInfoBean.isSuccess()) {
                    // data is assigned on the callback thread before updateUI is posted, so
                    // updateUI reads the new value.
                    data = casesInfoBean.getData();
                    // The raw comma-separated redNames string is also saved in shared preferences
                    // under "redNames" before the UI update.
                    SharedPreferencesUtil.setData(CaseDetailsActivity.this, "redNames", data.getRedNames());
                    // View changes must run on the UI thread, and runOnUiThread ensures that
                    // whichever thread delivers onResponse.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI();
                        }
                    });
                } else {
                    // On failure data keeps its previous value and only the server's errmsg is
                    // shown.
                    toastmessage(casesInfoBean.getErrmsg());
                }
            }
        });
    }

    /**
     * Fills the header fields, rebuilds the party rows for the second and third tabs, and decides
     * which actions are shown. It is reached only through runOnUiThread in getInfo.
     */
    private void updateUI() {
        tv_13_casedetails.setText(data.getCaseBrief());
        tv_12_casedetails.setText(data.getAgencyAuthorityInfo());
        tv_11_casedetails.setText(data.getApproverName());
        tv_10_casedetails.setText(data.getLawyerName());
        tv_9_casedetails.setText(data.getChargingStandard());
        // Concatenating with "" produces a String, so the CharSequence overload of setText is
        // used.
        tv_8_casedetails.setText(data.getTargetAmount() + "");
        tv_7_casedetails.setText(data.getChargingMethod());
        tv_6_casedetails.setText(data.getCaseStage());
        tv_5_casedetails.setText(data.getDepartment());
        tv_4_casedetails.setText(data.getCaseTypeInfo());
        tv_3_casedetails.setText(data.getCaseRemark());
        tv_2_casedetails.setText(data.getCaseStatus());
        tv_1_casedetails.setText(data.getCode());
        final List<GetCasesInfoBean.DataBean.AdversaryListBean> list2 = data.getAdversaryList();
        final List<GetCasesInfoBean.DataBean.LitigantListBean> list1 = data.getLitigantList();
        //拆分redNames中需标红的名字
        List<String> list_redname = new ArrayList<>();
        // Worked example: redNames "A,,B," splits into "A", "", "B", because String.split drops
        // trailing empty strings. The empty entry is skipped, leaving [A, B].
        if (!isEmpty(data.getRedNames())) {
            String[] array_redname = data.getRedNames().split(",");
            for (int i = 0; i < array_redname.length; i++) {
                if (!isEmpty(array_redname[i])) {
                    list_redname.add(array_redname[i]);
                }
            }
        }

        // A null or empty list hides the second tab header and its container instead of showing an
        // empty tab.
        if (list1 != null && list1.size() > 0) {
            // Clears earlier rows so that a reload from onActivityResult does not duplicate them.
            ll_dangshiren_add.removeAllViews();
            for (int i = 0; i < list1.size(); i++) {
                final GetCasesInfoBean.DataBean.LitigantListBean data2 = list1.get(i);
                boolean ishave = false;
                // The match is exact and case-sensitive: with [A, B], a litigant named "B" is
                // marked, but "b" or "B " is not.
                for (int j = 0; j < list_redname.size(); j++) {
                    if (list1.get(i).getName().equals(list_redname.get(j))) {
                        ishave = true;
                    }
                }
                View view = LayoutInflater.from(this).inflate(R.layout.item_activity_casedetails_dangshiren, null);
                final TextView tv_1_casedetails_dangshiren = view.findViewById(R.id.tv_1_casedetails_dangshiren);
                final TextView tv_2_casedetails_dangshiren = view.findViewById(R.id.tv_2_casedetails_dangshiren);
                // The local names do not follow the ids: tv_3 is bound to tv_13_..., tv_4 to
                // tv_5_... and tv_5 to tv_6_... of the row layout.
                TextView tv_3_casedetails_dangshiren = view.findViewById(R.id.tv_13_casedetails_dangshiren);
                TextView tv_4_casedetails_dangshiren = view.findViewById(R.id.tv_5_casedetails_dangshiren);
                TextView tv_5_casedetails_dangshiren = view.findViewById(R.id.tv_6_casedetails_dangshiren);
                LinearLayout ll_1_casedetails_dangshiren = view.findViewById(R.id.ll_1_casedetails_dangshiren);
                tv_1_casedetails_dangshiren.setText(list1.get(i).getType());
                tv_2_casedetails_dangshiren.setText(list1.get(i).getName());
                tv_3_casedetails_dangshiren.setText(list1.get(i).getIdcard());
                tv_4_casedetails_dangshiren.setText(list1.get(i).getTel());
                tv_5_casedetails_dangshiren.setText(list1.get(i).getAddress());
                // The ll_1 row of the item is shown only for parties whose type field is 1.
                if (list1.get(i).type == 1) {
                    ll_1_casedetails_dangshiren.setVisibility(View.VISIBLE);
                } else {
                    ll_1_casedetails_dangshiren.setVisibility(View.GONE);
                }

                // A marked name turns red and, when tapped, opens AnliUserListActivity with the
                // name, the case id and type "1" for a litigant. An unmarked name is blue, and its
                // listener does nothing.
                if (ishave) {
                    tv_2_casedetails_dangshiren.setTextColor(getResources().getColor(R.color.red));
                    tv_2_casedetails_dangshiren.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The name is read from the TextView at click time; it holds the value
                            // set from getName above.
                            startActivity(new Intent(CaseDetailsActivity.this, AnliUserListActivity.class).putExtra("name", tv_2_casedetails_dangshiren.getText().toString()).putExtra("id", data2.getCaseId()).putExtra("type", "1"));
                        }
                    });
                } else {
                    tv_2_casedetails_dangshiren.setTextColor(getResources().getColor(R.color.blue_text));
                    tv_2_casedetails_dangshiren.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                ll_dangshiren_add.addView(view);
            }
        } else {
            // Hides both the second tab header and its container, so the user cannot switch to an
            // empty litigant tab.
            ll_dangshiren_add.setVisibility(View.GONE);
            rl_second_layout.setVisibility(View.GONE);
        }

        // Adversary rows are built the same way as litigant rows, using the second item layout,
        // its ids and the ll_3 row. Tapping a red name sends type "2".
        if (list2 != null && list2.size() > 0) {
            ll_duifangdangshiren_add.removeAllViews();
            for (int i = 0; i < list2.size(); i++) {
                final GetCasesInfoBean.DataBean.AdversaryListBean data2 = list2.get(i);
                boolean ishave = false;
                for (int j = 0; j < list_redname.size(); j++) {
                    if (list2.get(i).getName().equals(list_redname.get(j))) {
                        ishave = true;
                    }
                }
                View view = LayoutInflater.from(this).inflate(R.layout.item_activity_casedetails_dangshiren2, null);
                final TextView tv_1_casedetails_dangshiren = view.findViewById(R.id.tv_7_casedetails_dangshiren);
                final TextView tv_2_casedetails_dangshiren = view.findViewById(R.id.tv_8_casedetails_dangshiren);
                TextView tv_3_casedetails_dangshiren = view.findViewById(R.id.tv_14_casedetails_dangshiren);
                TextView tv_4_casedetails_dangshiren = view.findViewById(R.id.tv_11_casedetails_dangshiren);
                TextView tv_5_casedetails_dangshiren = view.findViewById(R.id.tv_12_casedetails_dangshiren);
                LinearLayout ll_3_casedetails_dangshiren = view.findViewById(R.id.ll_3_casedetails_dangshiren);
                tv_1_casedetails_dangshiren.setText(list2.get(i).getType());
                tv_2_casedetails_dangshiren.setText(list2.get(i).getName());
                tv_3_casedetails_dangshiren.setText(list2.get(i).getIdcard());
                tv_4_casedetails_dangshiren.setText(list2.get(i).getTel());
                tv_5_casedetails_dangshiren.setText(list2.get(i).getAddress());
                if (list2.get(i).type == 1) {
                    ll_3_casedetails_dangshiren.setVisibility(View.VISIBLE);
                } else {
                    ll_3_casedetails_dangshiren.setVisibility(View.GONE);
                }

                if (ishave) {
                    tv_2_casedetails_dangshiren.setTextColor(getResources().getColor(R.color.red));
                    tv_2_casedetails_dangshiren.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(CaseDetailsActivity.this, AnliUserListActivity.class).putExtra("name", tv_2_casedetails_dangshiren.getText().toString()).putExtra("id", data2.getCaseId()).putExtra("type", "2"));
                        }
                    });
                } else {
                    tv_2_casedetails_dangshiren.setTextColor(getResources().getColor(R.color.blue_text));
                    tv_2_casedetails_dangshiren.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                ll_duifangdangshiren_add.addView(view);
            }
        } else {
            // Without adversaries, the third tab header and its container are hidden.
            ll_duifangdangshiren_add.setVisibility(View.GONE);
            rl_third_layout.setVisibility(View.GONE);
        }

        // The role comes from the stored login bean. Role "2" gets no action area at all, so the
        // status rules below apply only to other roles.
        if (SharedPreferencesUtil.getLoginBean(this, "loginbean").getData().getRole().equals("2")){
            ll_0_casedetails.setVisibility(View.GONE);
        } else {
            ll_0_casedetails.setVisibility(View.VISIBLE);
            // Status table: service is shown for statuses 1 to 6, edit and submit for 1, 2 and 4,
            // delete for 1 and 4, and the archive and seal requests only for 3. Statuses 5 and 6
            // show service alone; documents, approve and reject stay hidden in every branch. Any
            // other status keeps the layout's own visibilities.
            if (data.caseStatus == 6) {
                ll_fuwu_casedetails.setVisibility(View.VISIBLE);
                ll_wendang_casedetails.setVisibility(View.GONE);
                ll_edit_casedetails.setVisibility(View.GONE);
                ll_submit_casedetails.setVisibility(View.GONE);
                ll_delete_casedetails.setVisibility(View.GONE);
                ll_danganapply_casedetails.setVisibility(View.GONE);
                ll_yongyinapply_casedetails.setVisibility(View.GONE);
                ll_success_casedetails.setVisibility(View.GONE);
                ll_faile_casedetails.setVisibility(View.GONE);
            } else if (data.caseStatus == 5) {
                ll_fuwu_casedetails.setVisibility(View.VISIBLE);
                ll_wendang_casedetails.setVisibility(View.GONE);
                ll_edit_casedetails.setVisibility(View.GONE);
                ll_submit_casedetails.setVisibility(View.GONE);
                ll_delete_casedetails.setVisibility(View.GONE);
                ll_danganapply_casedetails.setVisibility(View.GONE);
                ll_yongyinapply_casedetails.setVisibility(View.GONE);
                ll_success_casedetails.setVisibility(View.GONE);
                ll_faile_casedetails.setVisibility(View.GONE);
            } else if (data.caseStatus == 4) {
                ll_fuwu_casedetails.setVisibility(View.VISIBLE);
                ll_wendang_casedetails.setVisibility(View.GONE);
                ll_edit_casedetails.setVisibility(View.VISIBLE);
                ll_submit_casedetails.setVisibility(View.VISIBLE);
                ll_delete_casedetails.setVisibility(View.VISIBLE);
                ll_danganapply_casedetails.setVisibility(View.GONE);
                ll_yongyinapply_casedetails.setVisibility(View.GONE);
                ll_success_casedetails.setVisibility(View.GONE);
                ll_faile_casedetails.setVisibility(View.GONE);
            } else if (data.caseStatus == 3) {
                ll_fuwu_casedetails.setVisibility(View.VISIBLE);
                ll_wendang_casedetails.setVisibility(View.GONE);
                ll_edit_casedetails.setVisibility(View.GONE);
                ll_submit_casedetails.setVisibility(View.GONE);
                ll_delete_casedetails.setVisibility(View.GONE);
                ll_danganapply_casedetails.setVisibility(View.VISIBLE);
                ll_yongyinapply_casedetails.setVisibility(View.VISIBLE);
                ll_success_casedetails.setVisibility(View.GONE);
                ll_faile_casedetails.setVisibility(View.GONE);
            } else if (data.caseStatus == 2) {
                ll_fuwu_casedetails.setVisibility(View.VISIBLE);
                ll_wendang_casedetails.setVisibility(View.GONE);
                ll_edit_casedetails.setVisibility(View.VISIBLE);
                ll_submit_casedetails.setVisibility(View.VISIBLE);
                ll_delete_casedetails.setVisibility(View.GONE);
                ll_danganapply_casedetails.setVisibility(View.GONE);
                ll_yongyinapply_casedetails.setVisibility(View.GONE);
                ll_success_casedetails.setVisibility(View.GONE);
                ll_faile_casedetails.setVisibility(View.GONE);
            } else if (data.caseStatus == 1) {
                ll_fuwu_casedetails.setVisibility(View.VISIBLE);
                ll_wendang_casedetails.setVisibility(View.GONE);
                ll_edit_casedetails.setVisibility(View.VISIBLE);
                ll_submit_casedetails.setVisibility(View.VISIBLE);
                ll_delete_casedetails.setVisibility(View.VISIBLE);
                ll_danganapply_casedetails.setVisibility(View.GONE);
                ll_yongyinapply_casedetails.setVisibility(View.GONE);
                ll_success_casedetails.setVisibility(View.GONE);
                ll_faile_casedetails.setVisibility(View.GONE);
            }
            String title = getIntent().getStringExtra("title");
            // A title extra equal to "审核" overrides the table: every action is hidden except
            // approve and reject, which appear only when the status is 2.
            if (title != null && title.equals("审核")) {
                ll_edit_casedetails.setVisibility(View.GONE);
                ll_submit_casedetails.setVisibility(View.GONE);
                ll_delete_casedetails.setVisibility(View.GONE);
                ll_danganapply_casedetails.setVisibility(View.GONE);
                ll_yongyinapply_casedetails.setVisibility(View.GONE);
                ll_fuwu_casedetails.setVisibility(View.GONE);
                ll_wendang_casedetails.setVisibility(View.GONE);
                if (data.caseStatus == 2) {
                    ll_success_casedetails.setVisibility(View.VISIBLE);
                    ll_faile_casedetails.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancel, leaves the current view unchanged; 101 is the
        // only request code started here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101: {
                    // Reloads by the intent's id rather than the id in data.
                    String id = getIntent().getStringExtra("id");
                    getInfo(id);
                    break;
                }
            }
        }
    }

    /**
     * Posts ToastUtil through runOnUiThread, so the network callbacks can call it directly from
     * their thread.
     */
    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(CaseDetailsActivity.this, errmsg);
            }
        });
    }

    /**
     * Its public (View) signature is the form an android:onClick layout attribute requires; it
     * only shows a fixed toast.
     */
    public void noclick(View view) {
        toastmessage("功能完善中");
    }

    /**
     * True only for null or ""; the length check gives the same answer as equals(""). A
     * whitespace-only string such as " " counts as non-empty.
     */
    private boolean isEmpty(String value) {
        return value == null || value.equals("") || value.length() == 0;
    }
}
