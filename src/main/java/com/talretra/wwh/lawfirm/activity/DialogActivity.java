/*
 * Presents a picker anchored to the bottom of the screen whose rows depend on the numeric code in
 * the "value" extra, and returns the picked text plus an index or server id through setResult.
 * Codes with a fixed list are mapped in the if-chain of initView. 106 and 107 allow several picks
 * confirmed by a submit button, and the other fixed lists finish on the first tap. Codes 109, 111
 * and 112 load lawyers, 110 loads approvers for multi-select, and 113 loads finance entries, each
 * through an HTTP POST whose callback builds the rows on the UI thread. The fields finance, lawyer
 * and audit hold the row texts that those callbacks build.
 */
package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.GetAuditListBean;
import com.talretra.wwh.lawfirm.data.GetLawyerListBean;
import com.talretra.wwh.lawfirm.data.GetListfinanceBean;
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

public class DialogActivity extends BaseActivity {

    private Window window;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected void initView() {
        setContentView(R.layout.dialog_item);
        window = getWindow();
        // Match-parent width, wrap-content height and bottom gravity place the window as a strip
        // along the bottom of the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);//这个方法一般放在setContentView下面
        window.setGravity(Gravity.BOTTOM);

        String value = getIntent().getStringExtra("value");
        String name = getIntent().getStringExtra("name");

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("请选择("+name+")");

        // Starts empty, so a code without a fixed list, such as 109 or an unmatched code, inflates
        // no rows from this array.
        String [] choices = {};
        // Codes 101 and 103 map to the same three entries, and 117 and 118 further down share one
        // pair.
        if (value.equals("101")){
            choices = new String[]{"代理费", "律师函费", "顾问费"};
        }else if (value.equals("102")){
            choices = new String[]{"转账", "现金", "其他"};
        }else if (value.equals("103")){
            choices = new String[]{"代理费", "律师函费", "顾问费"};
        }else if (value.equals("104")){
            choices = new String[]{"诉讼/仲裁", "律师函", "顾问合同", "介绍信", "证明/声明", "法律意见", "其它"};
        }else if (value.equals("105")){
            choices = new String[]{"民事", "刑事", "行政", "执行", "仲裁", "法援", "见证", "专项法律服务",
                    "法律意见书", "非诉", "律师函", "顾问", "保险公司", "涉黑案件"};
        }else if (value.equals("106")){
            choices = new String[]{"一审诉讼代理人", "二审诉讼代理人", "再审诉讼代理人", "仲裁程序代理人", "执行程序代理人"};
        }else if (value.equals("107")){
            choices =  new String[]{"侦查阶段辩护人", "审查起诉辩护人","一审辩护人","二审辩护人"};
        }else if (value.equals("108")){
            choices =  new String[]{"固定收费", "风险代理收费"};
        }else if (value.equals("116")){
            choices =  new String[]{"一般代理:代为提起诉讼、陈述和辩解；代签相关法律文书；参与庭审、发表代理意见",
                                    "特别授权:代为提起诉讼（反诉）；代为承认、放弃、变更诉讼（执行）请求；代为和解、调解；代签代收相关法律文书；参与庭审、发表代理意见",
                                    "代为提起执行申请:代收执行款物；代为和解、调解；代签代收相关法律文书",
                                    "代为提起仲裁申请:代为承认、放弃、变更仲裁请求；代为和解、调解；代签代收相关法律文书；参与庭审、发表代理意见",
                                    "提供法律帮助、代为申请取保候审、参与庭审、提供辩护、签收法律文书等"};
        }else if (value.equals("117")||value.equals("118")) {
            choices = new String[]{"个人","单位"};
        }

        // Only 106 and 107 reach the fixed multi-select branch below. The other codes in this
        // condition are filled from the server, and their empty choices array is never used.
        if (value.equals("106")||value.equals("107")||value.equals("109")||value.equals("110")
                ||value.equals("111")||value.equals("112")||value.equals("113")){
            //列表来自接口或为多选的类型
            if (value.equals("109") || value.equals("111") || value.equals("112")) {
                //执业律师
                getListlawyer("");
            }else if (value.equals("110")) {
                //审批人
                getAuditList("");
            } else if (value.equals("113")) {
                //财务列表
                String type =  getIntent().getStringExtra("type");
                // Only code 113 reads the type and lawyerId1 extras, because the finance request
                // needs both.
                String lawyerId1 = getIntent().getStringExtra("lawyerId1");
                getListfinance(type,lawyerId1);
            }else {
                //固定的文本
                LinearLayout ll_item = findViewById(R.id.ll_item);
                // The submit button is shown only for multi-select lists; single-select rows
                // finish as soon as they are tapped.
                TextView tv_submit = findViewById(R.id.tv_submit);
                tv_submit.setVisibility(View.VISIBLE);
                // Parallel lists of picked texts and their 1-based positions, both kept in the
                // order the rows were selected, which is also the order they are returned in.
                final List<String> value106  = new ArrayList<>();
                final List<String> type106  = new ArrayList<>();
                tv_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        String value_ = "";
                        String type_ = "";
                        // Joins both lists with commas and no trailing comma. Example: for code
                        // 106, selecting 再审诉讼代理人 and then 一审诉讼代理人 returns value 再审诉讼代理人,一审诉讼代理人
                        // and type 3,1. With nothing selected, both extras are empty strings and
                        // the result is still RESULT_OK.
                        for (int i =0;i<value106.size();i++){
                            if (i == value106.size()-1){
                                type_ = type_ +type106.get(i);
                                value_ = value_ +value106.get(i);
                            }else {
                                type_ = type_ +type106.get(i)+",";
                                value_ = value_ +value106.get(i)+","; }
                        }

                        intent.putExtra("value",value_);
                        intent.putExtra("type",type_);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                for (int i =0;i<choices.length;i++){
                    View view = LayoutInflater.from(this).inflate(R.layout.item_title,null);
                    TextView tv_iem = view.findViewById(R.id.tv_item);
                    tv_iem.setText(choices[i]);
                    // The array and index are copied into final locals so the anonymous listener
                    // can capture them for this row.
                    final String []finalChoices = choices;
                    final int finalI = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The view's selected state records whether this row is currently in
                            // the lists, so a second tap takes it out again. remove(Object) drops
                            // the first equal string, and the texts and positions in each fixed
                            // list are distinct, so the matching entries are the ones removed.
                            if (!v.isSelected()){
                                v.setSelected(true);
                                value106.add(finalChoices[finalI]);
                                type106.add((finalI+1)+"");
                            }else {
                                v.setSelected(false);
                                value106.remove(finalChoices[finalI]);
                                type106.remove((finalI+1)+"");
                            }

                        }
                    });
                    ll_item.addView(view);
                }
            }
        }else {
            // Single-select path, used by every code outside the condition above: one tap returns
            // the row and closes the screen.
            LinearLayout ll_item = findViewById(R.id.ll_item);
            for (int i =0;i<choices.length;i++){
                View view = LayoutInflater.from(this).inflate(R.layout.item_title,null);
                TextView tv_iem = view.findViewById(R.id.tv_item);
                tv_iem.setText(choices[i]);
                final String []finalChoices = choices;
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("value",finalChoices[finalI]);
                        // type is the 1-based position of the row. For code 102, tapping 现金
                        // returns value 现金 and type 2.
                        intent.putExtra("type",(finalI+1)+"");
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                ll_item.addView(view);
            }
        }
    }
    /**
     * Codes of the finance entries, filled on the UI thread once the request succeeds and
     * index-aligned with the response list.
     */
    String [] finance;
    /**
     * Posts the first character of type together with lawyer_id, then lists each returned entry's
     * code. A tapped row returns that code as value and the id of the entry at the same index as
     * id.
     */
    private void getListfinance(String type,final String lawyerId1) {

        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder()
                .add("type", type.substring(0,1))
                .add("lawyer_id", lawyerId1)
                .build();


        httpUrl.Post(this, "app/finance/getList", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure only a log line is written, so the dialog stays open with
                // no rows and no result.
                Log.e("dfa", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();

                // The whole body is parsed into the bean before the success flag is checked, and
                // views are built later inside runOnUiThread.
                final GetListfinanceBean baseBean = new Gson().fromJson(json, GetListfinanceBean.class);
                if (baseBean.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Row i shows the code of list element i, so finalI indexes both
                            // finance and the list captured in baseBean.
                            finance = new String[baseBean.getList().size()];
                            for (int i = 0; i < baseBean.getList().size(); i++) {
                                finance[i] = baseBean.getList().get(i).getCode();
                            }

                                LinearLayout ll_item = findViewById(R.id.ll_item);
                                for (int i = 0; i < finance.length; i++) {
                                    View view = LayoutInflater.from(DialogActivity.this).inflate(R.layout.item_title, null);
                                    TextView tv_iem = view.findViewById(R.id.tv_item);
                                    tv_iem.setText(finance[i]);
                                    final String[] finalChoices = finance;
                                    final int finalI = i;
                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            intent.putExtra("value", finalChoices[finalI]);
                                            // The id is read from the response list through the
                                            // same index as the text, which keeps value and id of
                                            // one result from the same entry.
                                            String id = baseBean.getList().get(finalI).getId() + "";
                                            intent.putExtra("id", id);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    });
                                    ll_item.addView(view);
                                }
                        }
                    });

                } else {
                    // When the server reports failure, its errmsg is toasted and no rows are
                    // added.
                    toastmessage(baseBean.getErrmsg());
                }
            }
        });
    }


    /**
     * Lawyer names shown as rows, with a placeholder at index 0 before the server entries.
     */
    String [] lawyer;

    /**
     * Requests the lawyer list with the given key and shows the names after a leading --无-- row.
     * Tapping a row returns its name and id at once, used for codes 109, 111 and 112.
     */
    private void getListlawyer(String value) {

        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder()
                .add("key", value)
                .build();

        httpUrl.Post(this, "app/lawyer/getList", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                // The raw response is logged under the endpoint path before it is parsed.
                Log.e("app/lawyer/getList", json);
                final GetLawyerListBean baseBean = new Gson().fromJson(json, GetLawyerListBean.class);
                if (baseBean.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // One extra slot holds the --无-- row, so row i maps to list element
                            // i-1. Example: with two lawyers the rows are --无--, first and second,
                            // and tapping row 2 returns the second lawyer's name and id.
                            lawyer = new String[baseBean.getList().size()+1];
                            lawyer[0] = "--无--";
                            for (int i = 0; i < baseBean.getList().size(); i++) {
                                lawyer[i+1] = baseBean.getList().get(i).getName();
                            }

                        LinearLayout ll_item = findViewById(R.id.ll_item);
                        for (int i = 0; i < lawyer.length; i++) {
                            View view = LayoutInflater.from(DialogActivity.this).inflate(R.layout.item_title, null);
                            TextView tv_iem = view.findViewById(R.id.tv_item);
                            tv_iem.setText(lawyer[i]);
                            final String[] finalChoices = lawyer;
                            final int finalI = i;
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    // The placeholder row returns an empty value and id with
                                    // RESULT_OK rather than a canceled result.
                                    if (finalI==0) {
                                        intent.putExtra("value", "");
                                        intent.putExtra("id", "");
                                    }else {
                                        intent.putExtra("value", finalChoices[finalI]);
                                        String id = baseBean.getList().get(finalI-1).getId() + "";
                                        intent.putExtra("id", id);
                                    }
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                            ll_item.addView(view);
                        }
                    }
                });

                } else {
                    toastmessage(baseBean.getErrmsg());
                }
            }
        });
    }

    /**
     * Approver names, index-aligned with the list in the response so ids can be looked up by row
     * index.
     */
    String [] audit;

    /**
     * Loads approvers and shows them as multi-select rows using the item_title_audit layout.
     * Submit returns all picked names and ids as two comma-joined strings in the order of
     * selection.
     */
    private void getAuditList(String value) {

        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder()
                .add("key", value)
                .build();


        httpUrl.Post(this, "app/lawyer/getAuditList", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                 String json = response.body().string();

                final GetAuditListBean baseBean = new Gson().fromJson(json, GetAuditListBean.class);
                if (baseBean.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            audit = new String[baseBean.getList().size()];
                            for (int i = 0; i < baseBean.getList().size(); i++) {
                                audit[i] = baseBean.getList().get(i).getName();
                            }

                            LinearLayout ll_item = findViewById(R.id.ll_item);
                            TextView tv_submit = findViewById(R.id.tv_submit);
                            // The submit button is revealed only after a successful response, so
                            // it cannot be tapped while the list is still loading or after a
                            // failed request.
                            tv_submit.setVisibility(View.VISIBLE);
                            // Parallel lists of picked ids and names, kept in the same selection
                            // order so the two joined strings line up position by position.
                            final List<String> auditid  = new ArrayList<>();
                            final List<String> auditname  = new ArrayList<>();
                            tv_submit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Submitting with nothing picked only shows a toast and keeps
                                    // the dialog open.
                                    if (auditid.size()==0){
                                        toastmessage("请至少选择一个审批人后再确认");
                                    }else {
                                        String auditid_string = "";
                                        String auditname_string = "";
                                        // Example: picking approvers with ids 7 and then 4 returns
                                        // id 7,4 and the matching names in the same order.
                                        for (int i =0;i<auditid.size();i++){
                                            if (i==auditid.size()-1){
                                                auditid_string=auditid_string+auditid.get(i);
                                            }else {
                                                auditid_string=auditid_string+auditid.get(i)+",";
                                            }
                                        }
                                        for (int i =0;i<auditname.size();i++){
                                            if (i==auditname.size()-1){
                                                auditname_string=auditname_string+auditname.get(i);
                                            }else {
                                                auditname_string=auditname_string+auditname.get(i)+",";
                                            }
                                        }
                                        Intent intent = new Intent();
                                        intent.putExtra("value", auditname_string);
                                        intent.putExtra("id", auditid_string);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }
                            });

                            for (int i = 0; i < audit.length; i++) {
                                View view = LayoutInflater.from(DialogActivity.this).inflate(R.layout.item_title_audit, null);
                                TextView tv_iem = view.findViewById(R.id.tv_item);
                                tv_iem.setText(audit[i]);
                                final String[] finalChoices = audit;
                                final int finalI = i;
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The selected state decides whether this tap removes or
                                        // adds the approver. The id comes from the response list
                                        // at the row's index, turned into a string so it compares
                                        // with the stored entries.
                                        if (v.isSelected()){
                                            auditid.remove(baseBean.getList().get(finalI).getId()+"");
                                            auditname.remove(finalChoices[finalI]);
                                            v.setSelected(false);
                                        }else {
                                            auditid.add(baseBean.getList().get(finalI).getId()+"");
                                            auditname.add(finalChoices[finalI]);
                                            v.setSelected(true);
                                        }
                                    }
                                });
                                ll_item.addView(view);
                            }
                        }
                    });

                } else {
                    toastmessage(baseBean.getErrmsg());
                }
            }
        });
    }


    /**
     * Posts the toast to the UI thread, so it can be called directly from the network callbacks,
     * which may run off the main thread.
     */
    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(DialogActivity.this, errmsg);
            }
        });
    }
    /**
     * True for null or zero-length text; text made only of whitespace counts as non-empty.
     */
    private boolean isEmpty(String str) {
        return (str == null) || str.equals("") || (str.length() == 0);
    }
}
