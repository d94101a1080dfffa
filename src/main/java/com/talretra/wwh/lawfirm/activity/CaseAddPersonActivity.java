/*
 * Lets the user view and edit the people attached to a case, either litigants or adversaries
 * depending on the "name" extra, and hands the edited list back to the caller as the activity
 * result. The JSON array from the "parties" or "adversary" extra is parsed into beans held in list
 * or list2, and toUpdate rebuilds one inflated item view per bean, whose text watchers write edits
 * straight back into that bean. Adding, deleting and changing a person's type each change the list
 * first and then call toUpdate, because every item's listeners capture their list index when the
 * item is built. Type changes go through a DialogActivity round trip with request code 117, and
 * finish() attaches the current list under "object" with RESULT_OK.
 */
package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.GetCasesInfoBean;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance works on only one of list and list2, chosen by type. Every branch below tests type
 * for "1" and otherwise falls through to list2.
 */
public class CaseAddPersonActivity extends BaseActivity {
    /**
     * type is "1" when the incoming title is exactly "当事人" and "2" for any other title. parties
     * and adversary hold the raw JSON strings from the intent, and casesid and value hold the "id"
     * and "value" extras.
     */
    private String casesid, value, title, type, parties, adversary;
    TextView tv_title_caseadd2, tv_title4_caseadd2;
    /**
     * ll_all_caseadd2 holds one child view per bean. After toUpdate, child i is the item for bean
     * i, and onActivityResult relies on that to find the view to update.
     */
    LinearLayout ll_back_caseadd2, ll_add_caseadd2, ll_all_caseadd2;
    /**
     * Beans for type "1". The item text watchers change them in place, and finish() returns them.
     */
    List<GetCasesInfoBean.DataBean.LitigantListBean> list = new ArrayList<>();
    /**
     * Beans for type "2", kept in step with their item views in the same way as list.
     */
    List<GetCasesInfoBean.DataBean.AdversaryListBean> list2 = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caseadd2);

        // getStringExtra gives null for a missing extra. title is dereferenced just below, so the
        // caller has to pass "name".
        value = getIntent().getStringExtra("value");
        title = getIntent().getStringExtra("name");
        casesid = getIntent().getStringExtra("id");
        // This is an exact string match, so any other title, including one with extra spaces,
        // selects adversary mode "2".
        if (title.equals("当事人")) {
            type = "1";
        } else {
            type = "2";
        }
        // initView assigns the view fields and then calls initData, so every field toUpdate uses
        // is set before the first rebuild.
        initView();
    }

    private void initView() {
        tv_title_caseadd2 = (TextView) findViewById(R.id.tv_title_caseadd2);
        tv_title4_caseadd2 = (TextView) findViewById(R.id.tv_title4_caseadd2);
        ll_back_caseadd2 = (LinearLayout) findViewById(R.id.ll_back_caseadd2);
        ll_add_caseadd2 = (LinearLayout) findViewById(R.id.ll_add_caseadd2);
        ll_all_caseadd2 = (LinearLayout) findViewById(R.id.ll_all_caseadd2);

        // Loading data is chained after the view lookups because initData and toUpdate dereference
        // these fields.
        initData();
    }

    private void initData() {
        tv_title_caseadd2.setText("其他" + title);
        tv_title4_caseadd2.setText("添加" + title);
        // The back button calls the overridden finish(), so leaving this way also returns the
        // edited list to the caller.
        ll_back_caseadd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Adding appends an empty bean and then rebuilds all item views, so the new item appears
        // at the end.
        ll_add_caseadd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAdd();
            }
        });
        // Only the JSON for the active mode is parsed. A missing or empty string leaves the list
        // empty, so the screen starts with no items.
        parties = getIntent().getStringExtra("parties");
        adversary = getIntent().getStringExtra("adversary");
        if (type.equals("1")) {
            if (!isEmpty(parties)) {
                getParOrAdvList();
            }
        } else if (type.equals("2")) {
            if (!isEmpty(adversary)) {
                getParOrAdvList();
            }
        }

    }

    /**
     * Parses the active mode's JSON string as an array, converts each element with Gson into the
     * matching bean class, and replaces the list contents. The string must hold a JSON array;
     * otherwise JsonParser or getAsJsonArray throws and onCreate fails.
     */
    private void getParOrAdvList() {
        if (type.equals("1")) {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray Jarray = parser.parse(parties).getAsJsonArray();
            ArrayList<GetCasesInfoBean.DataBean.LitigantListBean> beans = new ArrayList<>();
            for (JsonElement obj : Jarray) {
                GetCasesInfoBean.DataBean.LitigantListBean bean = gson.fromJson(obj, GetCasesInfoBean.DataBean.LitigantListBean.class);
                beans.add(bean);
            }
            // Clearing before addAll means a repeated call replaces the entries instead of
            // appending duplicates.
            list.clear();
            list.addAll(beans);
            // This is reached from onCreate on the main thread, where runOnUiThread runs the
            // action at once instead of posting it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toUpdate();
                }
            });
        } else {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray Jarray = parser.parse(adversary).getAsJsonArray();
            ArrayList<GetCasesInfoBean.DataBean.AdversaryListBean> beans = new ArrayList<>();
            for (JsonElement obj : Jarray) {
                GetCasesInfoBean.DataBean.AdversaryListBean bean = gson.fromJson(obj, GetCasesInfoBean.DataBean.AdversaryListBean.class);
                beans.add(bean);
            }
            // Same replace-not-append step as for list, here for adversary beans.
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
     * Appends a bean made with the no-argument constructor. The rebuild then gives it a fresh item
     * view in the last container slot.
     */
    private void toAdd() {
        if (type.equals("1")) {
            GetCasesInfoBean.DataBean.LitigantListBean dataBean = new GetCasesInfoBean.DataBean.LitigantListBean();
            list.add(dataBean);
        } else {
            GetCasesInfoBean.DataBean.AdversaryListBean dataBean = new GetCasesInfoBean.DataBean.AdversaryListBean();
            list2.add(dataBean);
        }
        toUpdate();
    }

    /**
     * Removes by position and then rebuilds, so each remaining item's captured index is reset to
     * its new position. Example: with three items, deleting index 0 makes the old index 2 bean
     * index 1, and only the rebuild gives its watchers that new index.
     */
    private void toDelete(int finalI) {
        if (type.equals("1")) {
            list.remove(finalI);
        } else {
            list2.remove(finalI);
        }
        toUpdate();
    }

    /**
     * Discards every item view and builds one per bean in the active list. Each listener captures
     * finalI, the bean's position at build time. Any change to the list size must therefore be
     * followed by a call here, or watchers would write into the wrong bean or past the end of the
     * list.
     */
    private void toUpdate() {
        ll_all_caseadd2.removeAllViews();
        if (type.equals("1")) {
            for (int i = 0; i < list.size(); i++) {
                final int finalI = i;
                GetCasesInfoBean.DataBean.LitigantListBean dataBean = list.get(finalI);
                // The setters from here to setAddress write each value back into the same bean.
                // The only real change among them is the idcard fallback below.
                list.get(finalI).setType(dataBean.type);
                list.get(finalI).setPerson(dataBean.getPerson());
                list.get(finalI).setIdcard(dataBean.getIdcard());
                // An empty idcard is filled from person. Example: a type 1 bean with person "P"
                // and no idcard gets idcard "P". The later reset of et_3 then clears person, so
                // "P" shows only in the idcard field.
                if (isEmpty(dataBean.getIdcard())) {
                    list.get(finalI).setIdcard(dataBean.getPerson());
                }
                list.get(finalI).setPost(dataBean.getPost());
                list.get(finalI).setName(dataBean.getName());
                list.get(finalI).setTel(dataBean.getTel());
                list.get(finalI).setAddress(dataBean.getAddress());

                // Each rebuild inflates new views. The listeners from the previous build go away
                // with the views removed at the start of this method.
                View view = LayoutInflater.from(this).inflate(R.layout.item_add_caseadd2, null);
                TextView tv_title2_caseadd2 = (TextView) view.findViewById(R.id.tv_title2_caseadd2);
                TextView tv_title3_caseadd2 = (TextView) view.findViewById(R.id.tv_title3_caseadd2);
                tv_title2_caseadd2.setText(title + "信息");
                tv_title3_caseadd2.setText(title);
                TextView tv_delete_caseadd2 = (TextView) view.findViewById(R.id.tv_delete_caseadd2);
                TextView et_1_caseadd2 = (TextView) view.findViewById(R.id.et_1_caseadd2);
                EditText et_2_caseadd2 = (EditText) view.findViewById(R.id.et_2_caseadd2);
                EditText et_3_caseadd2 = (EditText) view.findViewById(R.id.et_3_caseadd2);
                EditText et_4_caseadd2 = (EditText) view.findViewById(R.id.et_4_caseadd2);
                EditText et_5_caseadd2 = (EditText) view.findViewById(R.id.et_5_caseadd2);
                EditText et_6_caseadd2 = (EditText) view.findViewById(R.id.et_6_caseadd2);
                EditText et_7_caseadd2 = (EditText) view.findViewById(R.id.et_7_caseadd2);
                // Delete and type clicks pass the captured index, so they act on the bean this
                // view was built for.
                tv_delete_caseadd2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toDelete(finalI);
                    }
                });
                // et_1 is a plain TextView that is filled through the type dialog, not by typing.
                et_1_caseadd2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toEdit(finalI);
                    }
                });
                // Each watcher reads the whole field after every change and stores it in one bean
                // property; the local value shadows the field of the same name. Mapping: et_2
                // name, et_3 person, et_4 post, et_5 tel, et_6 address, et_7 idcard.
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
                        // Both branches store a string, so a cleared field becomes "" rather than
                        // null.
                        if (!isEmpty(value)) {
                            CaseAddPersonActivity.this.list.get(finalI).setName(value);
                        } else {
                            CaseAddPersonActivity.this.list.get(finalI).setName("");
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
                            CaseAddPersonActivity.this.list.get(finalI).setPerson(value);
                        } else {
                            CaseAddPersonActivity.this.list.get(finalI).setPerson("");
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
                            CaseAddPersonActivity.this.list.get(finalI).setPost(value);
                        } else {
                            CaseAddPersonActivity.this.list.get(finalI).setPost("");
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
                            CaseAddPersonActivity.this.list.get(finalI).setTel(value);
                        } else {
                            CaseAddPersonActivity.this.list.get(finalI).setTel("");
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
                            CaseAddPersonActivity.this.list.get(finalI).setAddress(value);
                        } else {
                            CaseAddPersonActivity.this.list.get(finalI).setAddress("");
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
                            CaseAddPersonActivity.this.list.get(finalI).setIdcard(value);
                        } else {
                            CaseAddPersonActivity.this.list.get(finalI).setIdcard("");
                        }
                    }
                });
                // Because the text watchers above are already attached, each setText call from
                // here on also writes back into the bean. For type 1, clearing et_3 and et_4 sets
                // person and post to "", so the person and post checks below skip them. For any
                // other type, clearing et_7 sets idcard to "", so the idcard check leaves it blank.
                if (!isEmpty(list.get(finalI).getType())) {
                    // The emptiness test and et_1 use getType() as a string, while the branch
                    // below compares the int type field.
                    et_1_caseadd2.setText(list.get(finalI).getType());
                    LinearLayout ll_0_caseadd = (LinearLayout) view.findViewById(R.id.ll_0_caseadd2);
                    LinearLayout ll_1_caseadd = (LinearLayout) view.findViewById(R.id.ll_1_caseadd2);
                    // Type 1 shows ll_1 and hides ll_0, and any other non-empty type does the
                    // reverse. An empty type sets neither, so both groups keep their layout
                    // defaults.
                    if (list.get(finalI).type == 1) {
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
                // These fills run after the resets above, so a value cleared there stays blank.
                // For any other field, a non-empty bean value is written, and its watcher stores
                // the same value back.
                if (!isEmpty(list.get(finalI).getName())) {
                    et_2_caseadd2.setText(list.get(finalI).getName());
                }
                if (!isEmpty(list.get(finalI).getPerson())) {
                    et_3_caseadd2.setText(list.get(finalI).getPerson());
                }
                if (!isEmpty(list.get(finalI).getPost())) {
                    et_4_caseadd2.setText(list.get(finalI).getPost());
                }
                if (!isEmpty(list.get(finalI).getTel())) {
                    et_5_caseadd2.setText(list.get(finalI).getTel());
                }
                if (!isEmpty(list.get(finalI).getAddress())) {
                    et_6_caseadd2.setText(list.get(finalI).getAddress());
                }
                if (!isEmpty(list.get(finalI).getIdcard())) {
                    et_7_caseadd2.setText(list.get(finalI).getIdcard());
                }
                // Items are added in list order, which keeps container child i matched to bean i.
                ll_all_caseadd2.addView(view);
            }
        } else {
            // Same rebuild for the adversary beans in list2. A change to either branch has to be
            // made in the other one as well.
            for (int i = 0; i < list2.size(); i++) {
                final int finalI = i;
                GetCasesInfoBean.DataBean.AdversaryListBean dataBean = list2.get(finalI);
                list2.get(finalI).setType(dataBean.type);
                list2.get(finalI).setPerson(dataBean.getPerson());
                list2.get(finalI).setIdcard(dataBean.getIdcard());
                // Same idcard fallback from person as in the litigant branch.
                if (isEmpty(dataBean.getIdcard())) {
                    list2.get(finalI).setIdcard(dataBean.getPerson());
                }
                list2.get(finalI).setPost(dataBean.getPost());
                list2.get(finalI).setName(dataBean.getName());
                list2.get(finalI).setTel(dataBean.getTel());
                list2.get(finalI).setAddress(dataBean.getAddress());

                View view = LayoutInflater.from(this).inflate(R.layout.item_add_caseadd2, null);
                TextView tv_title2_caseadd2 = (TextView) view.findViewById(R.id.tv_title2_caseadd2);
                TextView tv_title3_caseadd2 = (TextView) view.findViewById(R.id.tv_title3_caseadd2);
                tv_title2_caseadd2.setText(title + "信息");
                tv_title3_caseadd2.setText(title);
                TextView tv_delete_caseadd2 = (TextView) view.findViewById(R.id.tv_delete_caseadd2);
                TextView et_1_caseadd2 = (TextView) view.findViewById(R.id.et_1_caseadd2);
                EditText et_2_caseadd2 = (EditText) view.findViewById(R.id.et_2_caseadd2);
                EditText et_3_caseadd2 = (EditText) view.findViewById(R.id.et_3_caseadd2);
                EditText et_4_caseadd2 = (EditText) view.findViewById(R.id.et_4_caseadd2);
                EditText et_5_caseadd2 = (EditText) view.findViewById(R.id.et_5_caseadd2);
                EditText et_6_caseadd2 = (EditText) view.findViewById(R.id.et_6_caseadd2);
                EditText et_7_caseadd2 = (EditText) view.findViewById(R.id.et_7_caseadd2);
                // Delete and type clicks use the captured index into list2.
                tv_delete_caseadd2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toDelete(finalI);
                    }
                });
                et_1_caseadd2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toEdit(finalI);
                    }
                });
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
                        // As above, a cleared field is stored as "" rather than null.
                        if (!isEmpty(value)) {
                            CaseAddPersonActivity.this.list2.get(finalI).setName(value);
                        } else {
                            CaseAddPersonActivity.this.list2.get(finalI).setName("");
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
                            CaseAddPersonActivity.this.list2.get(finalI).setPerson(value);
                        } else {
                            CaseAddPersonActivity.this.list2.get(finalI).setPerson("");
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
                            CaseAddPersonActivity.this.list2.get(finalI).setPost(value);
                        } else {
                            CaseAddPersonActivity.this.list2.get(finalI).setPost("");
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
                            CaseAddPersonActivity.this.list2.get(finalI).setTel(value);
                        } else {
                            CaseAddPersonActivity.this.list2.get(finalI).setTel("");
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
                            CaseAddPersonActivity.this.list2.get(finalI).setAddress(value);
                        } else {
                            CaseAddPersonActivity.this.list2.get(finalI).setAddress("");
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
                            CaseAddPersonActivity.this.list2.get(finalI).setIdcard(value);
                        } else {
                            CaseAddPersonActivity.this.list2.get(finalI).setIdcard("");
                        }
                    }
                });
                // Because the text watchers above are already attached, each setText call from
                // here on also writes back into the bean. For type 1, clearing et_3 and et_4 sets
                // person and post to "", so the person and post checks below skip them. For any
                // other type, clearing et_7 sets idcard to "", so the idcard check leaves it blank.
                if (!isEmpty(list2.get(finalI).getType())) {
                    et_1_caseadd2.setText(list2.get(finalI).getType());
                    LinearLayout ll_0_caseadd = (LinearLayout) view.findViewById(R.id.ll_0_caseadd2);
                    LinearLayout ll_1_caseadd = (LinearLayout) view.findViewById(R.id.ll_1_caseadd2);
                    // Same visibility switch as the litigant branch: type 1 shows ll_1, other
                    // non-empty types show ll_0.
                    if (list2.get(finalI).type == 1) {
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
                // These fills come after the type resets, so the fields cleared there stay blank.
                if (!isEmpty(list2.get(finalI).getName())) {
                    et_2_caseadd2.setText(list2.get(finalI).getName());
                }
                if (!isEmpty(list2.get(finalI).getPerson())) {
                    et_3_caseadd2.setText(list2.get(finalI).getPerson());
                }
                if (!isEmpty(list2.get(finalI).getPost())) {
                    et_4_caseadd2.setText(list2.get(finalI).getPost());
                }
                if (!isEmpty(list2.get(finalI).getTel())) {
                    et_5_caseadd2.setText(list2.get(finalI).getTel());
                }
                if (!isEmpty(list2.get(finalI).getAddress())) {
                    et_6_caseadd2.setText(list2.get(finalI).getAddress());
                }
                if (!isEmpty(list2.get(finalI).getIdcard())) {
                    et_7_caseadd2.setText(list2.get(finalI).getIdcard());
                }
                // Keeps container child i matched to list2 entry i.
                ll_all_caseadd2.addView(view);
            }
        }

    }

    /**
     * Index of the item whose type dialog was last opened. It starts at -1 so that a result
     * arriving before any toEdit is ignored.
     */
    public int thisFinalI = -1;

    /**
     * Stores the index for the dialog round trip, because the result intent carries no item index.
     */
    private void toEdit(int finalI) {
        thisFinalI = finalI;
        // 117 is both the "value" extra sent to the dialog and the request code that
        // onActivityResult matches.
        update(117, title + "类型");
    }

    /**
     * Sends value as a string extra and reuses it as the request code. Prefixing name with ""
     * turns a null name into the text "null".
     */
    private void update(int value, String name) {
        startActivityForResult(new Intent(this, DialogActivity.class).putExtra("value", "" + value).putExtra("name", "" + name), value);

    }

    /**
     * Handles only request 117 with RESULT_OK. The returned "value" goes into the item's et_1, and
     * the "type" extra becomes the bean's type. That extra must parse as an int, since
     * Integer.parseInt throws on null or non-numeric text.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 117:
                    if (thisFinalI != -1) {
                        String value117 = data.getStringExtra("value");
                        // Depends on container child thisFinalI being the item for bean
                        // thisFinalI, which toUpdate sets up.
                        final TextView et_1_caseadd = (TextView) ll_all_caseadd2.getChildAt(thisFinalI).findViewById(R.id.et_1_caseadd2);
                        et_1_caseadd.setText(value117);
                        String typedangshiren = data.getStringExtra("type");
                        if (type.equals("1")) {
                            list.get(thisFinalI).setType(Integer.parseInt(typedangshiren));
                        } else {
                            list2.get(thisFinalI).setType(Integer.parseInt(typedangshiren));
                        }
                        // The rebuild discards the edited view, builds a new one from the bean,
                        // and re-runs the type-dependent clears. For example, switching a bean to
                        // type 1 blanks its person and post.
                        toUpdate();
                    }
                    break;
            }
        }
    }

    @Override
    public void finish() {
        // Every exit through finish returns the active list as "object" with RESULT_OK, even when
        // nothing was changed.
        Intent intent = new Intent();
        if (type.equals("1")) {
            // The caller receives list for type "1" and list2 otherwise, passed as Serializable.
            intent.putExtra("object", (Serializable) list);
        } else {
            intent.putExtra("object", (Serializable) list2);
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Shows the toast on the main thread, so the method can be called from any thread.
     */
    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(CaseAddPersonActivity.this, errmsg);
            }
        });
    }

    /**
     * True for null or a zero-length string. Text of only spaces counts as non-empty.
     */
    private boolean isEmpty(String string) {
        return string == null || string.equals("") || string.length() == 0;
    }
}
