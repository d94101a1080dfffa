/*
 * Lets the user edit a list of litigants of one kind and hands the edited list back as the
 * activity result. The kind is set by comparing the "name" extra with a fixed label, giving type
 * "1" or "2". onCreate reads the extras, initView binds the views, and initData seeds list from
 * the JSON array in the "parties" or "adversary" extra; toUpdate then builds one row view per
 * entry from index first. Each row's text watchers write edits straight into its own list entry,
 * and its type field opens DialogActivity through toEdit and update, with onActivityResult storing
 * the pick. Rows are rebuilt after every add, delete or type change, so row positions and the
 * indices the listeners hold stay in step with list.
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

public class CaseAddPerson2Activity extends BaseActivity {
    /**
     * Views bound in initView: the two headings, the back and add rows used as buttons, and the
     * container that toUpdate fills with one child per shown entry.
     */
    TextView tv_title_caseadd2;
    TextView tv_title4_caseadd2;
    LinearLayout ll_back_caseadd2;
    LinearLayout ll_add_caseadd2;
    LinearLayout ll_all_caseadd2;

    /**
     * The "name" extra; it chooses type in onCreate and prefixes every heading and row label.
     */
    private String title;
    private String casesid;
    /**
     * Holds the "value" extra; the parameter of update and a local in onActivityResult share this
     * name and hide the field there.
     */
    private String value;
    private String type;
    /**
     * Raw JSON array text from the extras; only the one matching type is parsed.
     */
    private String adversary;
    private String parties;


    /**
     * Entries being edited. Entries before index first are never rendered, but they are still
     * returned in finish().
     */
    List<GetCasesInfoBean.DataBean.LitigantListBean> list = new ArrayList<>();

    /**
     * Index of the first rendered entry: 1 when the extra gave entries, whose first is the
     * caller's own party, and 0 when it gave none, so every entry added here is shown.
     */
    private int first = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caseadd2);

        // getStringExtra gives null for an absent key, so a missing "name" extra throws at the
        // equals call below.
        value = getIntent().getStringExtra("value");
        title = getIntent().getStringExtra("name");
        casesid = getIntent().getStringExtra("id");
        if (title.equals("当事人")) {
            type = "1";
        } else {
            type = "2";
        }
        // Must run after setContentView, since initView looks its views up in that layout.
        initView();
    }

    private void initView() {
        tv_title_caseadd2 = (TextView) findViewById(R.id.tv_title_caseadd2);
        tv_title4_caseadd2 = (TextView) findViewById(R.id.tv_title4_caseadd2);
        ll_back_caseadd2 = (LinearLayout) findViewById(R.id.ll_back_caseadd2);
        ll_add_caseadd2 = (LinearLayout) findViewById(R.id.ll_add_caseadd2);
        ll_all_caseadd2 = (LinearLayout) findViewById(R.id.ll_all_caseadd2);

        initData();
    }

    private void initData() {
        tv_title_caseadd2.setText("其他" + title);
        tv_title4_caseadd2.setText("添加" + title);
        // Goes through the overridden finish(), so leaving by this row still returns list to the
        // caller.
        ll_back_caseadd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CaseAddPerson2Activity.this.finish();
            }
        });
        ll_add_caseadd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAdd();
            }
        });
        // An empty or absent extra leaves list empty and first at 0, so no rows are drawn until
        // the user adds one.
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
     * Parses the extra matching type as a JSON array and maps each element to a bean with Gson.
     * Text that is not a JSON array makes the parser or getAsJsonArray throw, which ends onCreate
     * with an exception.
     */
    private void getParOrAdvList() {
        Gson g = new Gson();
        JsonParser jsonparser = new JsonParser();
        JsonArray jsonArray1;
        if (type.equals("1")) {
            jsonArray1 = jsonparser.parse(parties).getAsJsonArray();
        } else{
            jsonArray1 = jsonparser.parse(adversary).getAsJsonArray();
        }
        ArrayList<GetCasesInfoBean.DataBean.LitigantListBean> beans = new ArrayList<>();
        for (JsonElement element : jsonArray1) {
            GetCasesInfoBean.DataBean.LitigantListBean bean = g.fromJson(element, GetCasesInfoBean.DataBean.LitigantListBean.class);
            beans.add(bean);
        }
        // Replaces rather than appends, and sets first to match: a 3-element array gives list size
        // 3 and first 1, so rows are built for indices 1 and 2 only.
        list.clear();
        list.addAll(beans);
        first = list.isEmpty() ? 0 : 1;
        // Here it is reached from onCreate on the UI thread, where runOnUiThread runs the rebuild
        // at once instead of queueing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toUpdate();
            }
        });
    }

    /**
     * A new bean starts with no fields set, so its row shows empty fields and no type panel until
     * a type is picked.
     */
    private void toAdd() {
        GetCasesInfoBean.DataBean.LitigantListBean client = new GetCasesInfoBean.DataBean.LitigantListBean();
        list.add(client);
        toUpdate();
    }

    /**
     * finalI is the list index captured when the row was built. Both branches remove that entry
     * and rebuild, and the rebuild is needed because every later entry's index has just dropped by
     * one.
     */
    private void toDelete(final int finalI) {
        if (!isEmpty(list.get(finalI).getIdX())) {
            list.remove(finalI);
            toUpdate();
        }else {
            list.remove(finalI);
            toUpdate();
        }
    }

    /**
     * Throws away all row views and inflates fresh ones, so each listener captures the current
     * index of its entry. Any change to list must be followed by this before an old row's
     * listeners run again.
     */
    private void toUpdate() {
        ll_all_caseadd2.removeAllViews();
        // the caller's own party, the first entry of the list it gave, is not shown here
        for (int i1 = first; i1 < list.size(); i1++) {
            // Frozen per iteration for the listeners below; it matches the entry only until list
            // changes.
            final int finalI = i1;
            GetCasesInfoBean.DataBean.LitigantListBean client =list.get(finalI);
            list.get(finalI).setType(client.type);
            list.get(finalI).setPerson(client.getPerson());
            list.get(finalI).setIdcard(client.getIdcard());
            if (isEmpty(client.getIdcard())) {
                list.get(finalI).setPerson(client.getPerson());
            }
            list.get(finalI).setPost(client.getPost());
            list.get(finalI).setName(client.getName());
            list.get(finalI).setTel(client.getTel());
            list.get(finalI).setAddress(client.getAddress());
            // Inflated without a parent, so the root's layout_ attributes from the XML are not
            // applied; the view is attached by addView at the end of this iteration.
            final View inflate = LayoutInflater.from(this).inflate(R.layout.item_add_caseadd2, null);

            TextView tv_title2_caseadd2 = (TextView) inflate.findViewById(R.id.tv_title2_caseadd2);
            TextView tv_title3_caseadd2 = (TextView) inflate.findViewById(R.id.tv_title3_caseadd2);
            tv_title2_caseadd2.setText(title + "信息");
            tv_title3_caseadd2.setText(title);
            TextView tv_delete_caseadd2 = (TextView) inflate.findViewById(R.id.tv_delete_caseadd2);
            final TextView et_1_caseadd2 = (TextView) inflate.findViewById(R.id.et_1_caseadd2);
            final EditText et_2_caseadd2 = (EditText) inflate.findViewById(R.id.et_2_caseadd2);
            final EditText et_3_caseadd2 = (EditText) inflate.findViewById(R.id.et_3_caseadd2);
            final EditText et_4_caseadd2 = (EditText) inflate.findViewById(R.id.et_4_caseadd2);
            final EditText et_5_caseadd2 = (EditText) inflate.findViewById(R.id.et_5_caseadd2);
            final EditText et_6_caseadd2 = (EditText) inflate.findViewById(R.id.et_6_caseadd2);
            final EditText et_7_caseadd2 = (EditText) inflate.findViewById(R.id.et_7_caseadd2);
            // Deleting removes the entry itself, not just the row, so it is also gone from the
            // list that finish() returns.
            tv_delete_caseadd2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toDelete(finalI);
                }
            });
            // The type field is not typed into; a click opens the picker for this row's entry.
            et_1_caseadd2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toEdit(finalI);
                }
            });
            // The watchers are attached before the fields are filled further down, so every later
            // setText also runs them and writes the text back into the entry. A field emptied by
            // the user stores "" rather than null.
            et_2_caseadd2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String name = et_2_caseadd2.getText().toString();
                    if (type.equals("1")) {
                        if (!isEmpty(name)) {
                            list.get(finalI).setName(name);
                        }else {
                            list.get(finalI).setName("");
                        }
                    }else {
                        if (!isEmpty(name)) {
                            list.get(finalI).setName(name);
                        }else {
                            list.get(finalI).setName("");
                        }
                    }
                }
            });
            et_3_caseadd2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String name = et_3_caseadd2.getText().toString();
                    if (type.equals("1")) {
                        if (!isEmpty(name)) {
                            list.get(finalI).setPerson(name);
                        }else {
                            list.get(finalI).setPerson("");
                        }
                    }else {
                        if (!isEmpty(name)) {
                            list.get(finalI).setPerson(name);
                        }else {
                            list.get(finalI).setPerson("");
                        }
                    }
                }
            });
            et_4_caseadd2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String name = et_4_caseadd2.getText().toString();
                    if (type.equals("1")) {
                        if (!isEmpty(name)) {
                            list.get(finalI).setPost(name);
                        }else {
                            list.get(finalI).setPost("");
                        }
                    }else {
                        if (!isEmpty(name)) {
                            list.get(finalI).setPost(name);
                        }else {
                            list.get(finalI).setPost("");
                        }
                    }
                }
            });
            et_5_caseadd2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String name = et_5_caseadd2.getText().toString();
                    if (type.equals("1")) {
                        if (!isEmpty(name)) {
                            list.get(finalI).setTel(name);
                        }else {
                            list.get(finalI).setTel("");
                        }
                    }else {
                        if (!isEmpty(name)) {
                            list.get(finalI).setTel(name);
                        }else {
                            list.get(finalI).setTel("");
                        }
                    }
                }
            });
            et_6_caseadd2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String name = et_6_caseadd2.getText().toString();
                    if (type.equals("1")) {
                        if (!isEmpty(name)) {
                            list.get(finalI).setAddress(name);
                        }else {
                            list.get(finalI).setAddress("");
                        }
                    }else {
                        if (!isEmpty(name)) {
                            list.get(finalI).setAddress(name);
                        }else {
                            list.get(finalI).setAddress("");
                        }
                    }
                }
            });
            et_7_caseadd2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String name = et_7_caseadd2.getText().toString();
                    if (type.equals("1")) {
                        if (!isEmpty(name)) {
                            list.get(finalI).setIdcard(name);
                        }else {
                            list.get(finalI).setIdcard("");
                        }
                    }else {
                        if (!isEmpty(name)) {
                            list.get(finalI).setIdcard(name);
                        }else {
                            list.get(finalI).setIdcard("");
                        }
                    }
                }
            });
            // With a type set, type 1 shows ll_1 and clears et_3 and et_4, while any other type
            // shows ll_0 and clears et_7. Because the watchers are already live, those clears also
            // set person and post, or idcard, to "" in the entry. The fill steps below then find
            // those values empty and leave the fields blank. With no type, both panels keep the
            // visibility the layout gives them.
            if (type.equals("1")) {
                if (!isEmpty(list.get(finalI).getType())) {
                    et_1_caseadd2.setText(list.get(finalI).getType());
                    final LinearLayout ll_0_caseadd2 = (LinearLayout) inflate.findViewById(R.id.ll_0_caseadd2);
                    final LinearLayout ll_1_caseadd2 = (LinearLayout) inflate.findViewById(R.id.ll_1_caseadd2);
                    if (list.get(finalI).type == 1) {
                        et_3_caseadd2.setText("");
                        et_4_caseadd2.setText("");
                        ll_0_caseadd2.setVisibility(View.GONE);
                        ll_1_caseadd2.setVisibility(View.VISIBLE);
                    }else {
                        et_7_caseadd2.setText("");
                        ll_0_caseadd2.setVisibility(View.VISIBLE);
                        ll_1_caseadd2.setVisibility(View.GONE);
                    }
                }
            } else {
                if (!isEmpty(list.get(finalI).getType())) {
                    et_1_caseadd2.setText(list.get(finalI).getType());
                    final LinearLayout ll_0_caseadd2 = (LinearLayout) inflate.findViewById(R.id.ll_0_caseadd2);
                    final LinearLayout ll_1_caseadd2 = (LinearLayout) inflate.findViewById(R.id.ll_1_caseadd2);
                    if (list.get(finalI).type == 1) {
                        et_3_caseadd2.setText("");
                        et_4_caseadd2.setText("");
                        ll_0_caseadd2.setVisibility(View.GONE);
                        ll_1_caseadd2.setVisibility(View.VISIBLE);
                    }else {
                        et_7_caseadd2.setText("");
                        ll_0_caseadd2.setVisibility(View.VISIBLE);
                        ll_1_caseadd2.setVisibility(View.GONE);
                    }
                }
            }
            // A field is filled only from a non-empty value; for a null or empty one it keeps what
            // the fresh layout gave it.
            if (type.equals("1")) {
                if (!isEmpty(list.get(finalI).getName())) {
                    et_2_caseadd2.setText(list.get(finalI).getName());
                }
            }else {
                if (!isEmpty(list.get(finalI).getName())) {
                    et_2_caseadd2.setText(list.get(finalI).getName());
                }
            }
            if (type.equals("1")) {
                if (!isEmpty(list.get(finalI).getPerson())) {
                    et_3_caseadd2.setText(list.get(finalI).getPerson());
                }
            }else {
                if (!isEmpty(list.get(finalI).getPerson())) {
                    et_3_caseadd2.setText(list.get(finalI).getPerson());
                }
            }
            if (type.equals("1")) {
                if (!isEmpty(list.get(finalI).getPost())) {
                    et_4_caseadd2.setText(list.get(finalI).getPost());
                }
            }else {
                if (!isEmpty(list.get(finalI).getPost())) {
                    et_4_caseadd2.setText(list.get(finalI).getPost());
                }
            }
            if (type.equals("1")) {
                if (!isEmpty(list.get(finalI).getTel())) {
                    et_5_caseadd2.setText(list.get(finalI).getTel());
                }
            }else {
                if (!isEmpty(list.get(finalI).getTel())) {
                    et_5_caseadd2.setText(list.get(finalI).getTel());
                }
            }
            if (type.equals("1")) {
                if (!isEmpty(list.get(finalI).getAddress())) {
                    et_6_caseadd2.setText(list.get(finalI).getAddress());
                }
            }else {
                if (!isEmpty(list.get(finalI).getAddress())) {
                    et_6_caseadd2.setText(list.get(finalI).getAddress());
                }
            }
            if (type.equals("1")) {
                if (!isEmpty(list.get(finalI).getIdcard())) {
                    et_7_caseadd2.setText(list.get(finalI).getIdcard());
                }
            }else {
                if (!isEmpty(list.get(finalI).getIdcard())) {
                    et_7_caseadd2.setText(list.get(finalI).getIdcard());
                }
            }
            // Child order matches list order starting at index first, which onActivityResult
            // relies on to find a row's view.
            ll_all_caseadd2.addView(inflate);
        }
    }

    /**
     * List index of the row whose type picker was opened last; -1 until one is opened. It is not
     * reset after a result arrives.
     */
    public int thisFinalI = -1;

    /**
     * Remembers the row, then asks for a type with code 117, labelled with title plus a fixed
     * suffix.
     */
    private void toEdit(int finalI) {
        thisFinalI = finalI;
        update(117, title + "类型");
    }

    /**
     * The same number goes out as the "value" extra, as text, and as the request code, so the 117
     * case in onActivityResult matches what toEdit passed.
     */
    private void update(int value, String name) {
        startActivityForResult(new Intent(this, DialogActivity.class)
                .putExtra("value", "" + value)
                .putExtra("name", "" + name)
                , value
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result is not RESULT_OK, nothing is changed and the row keeps its old type.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 117:
                    // Only rows from index first exist as views, so child view thisFinalI - first
                    // belongs to list entry thisFinalI.
                    if (thisFinalI != -1) {
                        // For example, a "type" extra of "2" and a "value" of "X" give "2.X", from
                        // which type 2 is taken. parseInt reads only the first character, so this
                        // requires the "type" extra to start with one digit; anything else makes
                        // parseInt throw NumberFormatException.
                        String value = data.getStringExtra("type") + "." + data.getStringExtra("value");
                        // child views start at list index first
                        final TextView et_1_caseadd2 = (TextView) ll_all_caseadd2.getChildAt(thisFinalI - first).findViewById(R.id.et_1_caseadd2);
                        // The text set here lasts only until toUpdate below replaces this view
                        // with a newly built row.
                        et_1_caseadd2.setText(value);
                        if (type.equals("1")) {
                            list.get(thisFinalI).setType(Integer.parseInt(value.substring(0,1)));
                        }else {
                            list.get(thisFinalI).setType(Integer.parseInt(value.substring(0,1)));
                        }
                        // The rebuild applies the panel switch for the new type, which also clears
                        // the entry's values for the fields that type hides.
                        toUpdate();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void finish() {
        // RESULT_OK is set on every call, whether or not anything was changed, and the caller
        // reads the list back under "object".
        Intent intent = new Intent();
        intent.putExtra("object", (Serializable) list);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Posts the toast to the UI thread, so it can be called from any thread.
     */
    private void toastmessage(String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(CaseAddPerson2Activity.this, errmsg);
            }
        });
    }

    /**
     * Only null or zero length counts as empty; text of only spaces counts as filled.
     */
    private boolean isEmpty(String valueOf) {
        return valueOf == null || valueOf.equals("") || valueOf.length() == 0 ;
    }
}
