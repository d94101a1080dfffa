/*
 * Shows a two-tab statistics screen that swaps an invoice fragment and a collection fragment
 * inside one container. initView wires the back button and both tabs, then commits the invoice
 * fragment as the first tab. It keeps a reference to that fragment so onClick can show it again.
 * Each tab click hides every fragment made so far, then shows the chosen one or, on its first
 * click, creates and adds it, so each fragment is built at most once.
 */
package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.fragment.CaiWuCollectionFragment;
import com.talretra.wwh.lawfirm.fragment.CaiWuInvoiceFragment;
import com.talretra.wwh.lawfirm.util.ToastUtil;

public class CaiWuStatisticsActivity extends BaseAppCompatActivity implements View.OnClickListener
{
    private LinearLayout ll_back_caiwuguanli;
    private LinearLayout ll_edit_caiwuguanli;
    private RelativeLayout mRlSecondLayout;
    private RelativeLayout mRlFirstLayout;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mTransaction;
    private CaiWuInvoiceFragment caiWuInvoiceFragment;
    private CaiWuCollectionFragment caiWuCollectionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caiwustatistics);
        mFragmentManager = getSupportFragmentManager();
        initView();
    }

    private void initView()
    {
        ll_back_caiwuguanli = (LinearLayout) findViewById(R.id.ll_back_caiwuguanli);
        mRlFirstLayout = (RelativeLayout) findViewById(R.id.rl_first_layout);
        mRlSecondLayout = (RelativeLayout) findViewById(R.id.rl_second_layout);
        mRlFirstLayout.setOnClickListener(this);
        mRlSecondLayout.setOnClickListener(this);
        ll_back_caiwuguanli.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CaiWuStatisticsActivity.this.finish();
            }
        });
        // The invoice tab starts selected, and its fragment is stored so a later click shows it
        // rather than adding another.
        mRlFirstLayout.setSelected(true);
        mTransaction = mFragmentManager.beginTransaction();
        mTransaction.replace(R.id.fl_fragment_content, caiWuInvoiceFragment = new CaiWuInvoiceFragment());
        mTransaction.commit();
    }

    /**
     * Posts the toast to the UI thread, so callers on other threads can use it.
     */
    private void toastmessage(final String errmsg)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ToastUtil.toast(CaiWuStatisticsActivity.this, errmsg);
            }
        });
    }

    /**
     * Both tab layouts share this handler; hiding all fragments and then showing or adding one
     * happen in a single transaction committed at the end.
     */
    @Override
    public void onClick(View v)
    {
        mTransaction = mFragmentManager.beginTransaction();
        hideAllFragment(mTransaction);
        switch (v.getId())
        {
            case R.id.rl_first_layout:
                // Clears both highlights first, so only the clicked tab stays selected.
                seleted();
                mRlFirstLayout.setSelected(true);
                if (null == caiWuInvoiceFragment)
                {
                    caiWuInvoiceFragment = new CaiWuInvoiceFragment();
                    mTransaction.add(R.id.fl_fragment_content, caiWuInvoiceFragment);
                }
                else
                {
                    mTransaction.show(caiWuInvoiceFragment);
                }
                break;
            case R.id.rl_second_layout:
                seleted();
                mRlSecondLayout.setSelected(true);
                if (null == caiWuCollectionFragment)
                {
                    caiWuCollectionFragment = new CaiWuCollectionFragment();
                    mTransaction.add(R.id.fl_fragment_content, caiWuCollectionFragment);
                }
                else
                {
                    mTransaction.show(caiWuCollectionFragment);
                }
                break;
        }
        mTransaction.commit();
    }

    private void seleted()
    {
        mRlFirstLayout.setSelected(false);
        mRlSecondLayout.setSelected(false);
    }


    /**
     * Fragments that are still null belong to tabs never opened and are skipped.
     */
    private void hideAllFragment(FragmentTransaction transaction)
    {
        if (null != caiWuInvoiceFragment)
        {
            transaction.hide(caiWuInvoiceFragment);
        }
        if (null != caiWuCollectionFragment)
        {
            transaction.hide(caiWuCollectionFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        // Only passes the result on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
