/*
 * Hosts three tab fragments in fl_fragment_content and switches among them from three TextViews
 * through one onClick. Each click runs a single transaction: it hides every fragment made so far,
 * resets all tab colours and colours the clicked tab. It then adds the tab's fragment if it is
 * new, or shows it, and commits. The fragment fields double as the record of which tabs exist.
 * Activity results are passed on to every fragment the manager holds.
 */
package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.fragment.CaseManagementPageFragment;
import com.talretra.wwh.lawfirm.fragment.HomePageFragment;
import com.talretra.wwh.lawfirm.fragment.MinePageFragment;

/**
 * Main screen: home, case management and mine tabs share fl_fragment_content and are switched
 * from the bottom bar. Each tab's fragment is created on its first selection and then only
 * shown or hidden.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView tv_first_main;
    private TextView tv_second_main;
    private TextView tv_third_main;
    private FragmentManager mFragmentManager;
    /**
     * Each stays null until its tab is first clicked; the null checks in onClick and
     * hideAllFragment rely on that.
     */
    private HomePageFragment homePageFragment;
    private CaseManagementPageFragment caseManagementPageFragment;
    private MinePageFragment minePageFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fetched before initView, because initView's first onClick opens a transaction on it.
        mFragmentManager = getSupportFragmentManager();
        initView();
    }

    private void initView() {
        tv_first_main = (TextView) findViewById(R.id.tv_first_main);
        tv_second_main = (TextView) findViewById(R.id.tv_second_main);
        tv_third_main = (TextView) findViewById(R.id.tv_third_main);
        tv_first_main.setOnClickListener(this);
        tv_second_main.setOnClickListener(this);
        tv_third_main.setOnClickListener(this);
        // Selects the home tab on start: homePageFragment is still null, so hiding does nothing
        // and the home fragment is added.
        onClick(tv_first_main);
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Hiding first, in the same transaction, leaves only the fragment shown or added below
        // visible.
        hideAllFragment(transaction);
        tv_first_main.setTextColor(getResources().getColor(R.color.black_text));
        tv_second_main.setTextColor(getResources().getColor(R.color.black_text));
        tv_third_main.setTextColor(getResources().getColor(R.color.black_text));
        ((TextView) v).setTextColor(getResources().getColor(R.color.blue_text));
        switch (v.getId()) {
            case R.id.tv_first_main:
                // Example: tap first, then second, then first again. The first tap adds home. The
                // second hides home and adds case management. The last hides both and shows home,
                // creating nothing new.
                if (homePageFragment == null) {
                    homePageFragment = new HomePageFragment();
                    transaction.add(R.id.fl_fragment_content, homePageFragment);
                } else {
                    transaction.show(homePageFragment);
                }
                break;
            case R.id.tv_second_main:
                if (caseManagementPageFragment == null) {
                    caseManagementPageFragment = new CaseManagementPageFragment();
                    transaction.add(R.id.fl_fragment_content, caseManagementPageFragment);
                } else {
                    transaction.show(caseManagementPageFragment);
                }
                break;
            case R.id.tv_third_main:
                if (minePageFragment == null) {
                    minePageFragment = new MinePageFragment();
                    transaction.add(R.id.fl_fragment_content, minePageFragment);
                } else {
                    transaction.show(minePageFragment);
                }
                break;
        }
        // The hides and the add or show are committed together as one transaction.
        transaction.commit();
    }

    private void hideAllFragment(FragmentTransaction transaction) {
        if (homePageFragment != null) {
            transaction.hide(homePageFragment);
        }
        if (caseManagementPageFragment != null) {
            transaction.hide(caseManagementPageFragment);
        }
        if (minePageFragment != null) {
            transaction.hide(minePageFragment);
        }
    }

    /**
     * The lists' adapters start screens through this activity (e.g. case details with request
     * code 203), so the result is handed on to the tabs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment gets every result, hidden ones included, so each must check requestCode
        // itself.
        for (Fragment fragment : mFragmentManager.getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
