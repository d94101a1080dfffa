/*
 * Shows a three-tab screen whose tabs swap fragments inside one container, plus a pop-up menu from
 * the edit button that dims the window while it is open. onCreate sets up the fragment manager,
 * the single reusable PopupWindow and the animation helper before initView wires the clicks and
 * commits the first tab, so those objects exist before any click arrives. Tab clicks go through
 * onClick, which hides every fragment made so far and then shows or lazily adds the chosen one.
 * Opening the pop-up and dismissing it each call toggleBright, and the shared bright flag decides
 * which way the next animation runs.
 */
package com.talretra.wwh.lawfirm.activity;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.SharedPreferencesUtil;
import com.talretra.wwh.lawfirm.fragment.AnJianFragment;
import com.talretra.wwh.lawfirm.fragment.FLGWFragment;
import com.talretra.wwh.lawfirm.fragment.LvShiHanFragment;
import com.talretra.wwh.lawfirm.util.AnimUtil;
import com.talretra.wwh.lawfirm.util.ToastUtil;

public class CaiWuGuanLiActivity extends BaseAppCompatActivity implements View.OnClickListener
{
    private LinearLayout ll_back_caiwuguanli;
    private LinearLayout ll_edit_caiwuguanli;
    private FrameLayout mFlFragmentContent;
    private RelativeLayout mRlFirstLayout;
    private TextView mTvFirstHome;
    private RelativeLayout mRlSecondLayout;
    private TextView mTvSecondMatch;
    private RelativeLayout mRlThirdLayout;
    private TextView mTvThirdRecommend;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mTransaction;
    private PopupWindow mPopupWindow;
    private AnJianFragment anJianFragment;
    private LvShiHanFragment lvShiHanFragment;
    private FLGWFragment flgwFragment;
    private AnimUtil animUtil;
    /**
     * Window alpha most recently applied by the animation; it moves between START_ALPHA and
     * END_ALPHA.
     */
    private float bgAlpha = 1.0f;
    /**
     * False while the window is at full brightness, so the next toggleBright dims it; it is
     * flipped when each animation ends.
     */
    private boolean bright = false;
    private static final float END_ALPHA = 1.0f;
    /**
     * Dimmed window alpha while the pop-up is open; the animator always runs from this value up to
     * END_ALPHA, and bright decides how the value is applied.
     */
    private static final float START_ALPHA = 0.7f;
    /**
     * Length handed to the animator for each dim or brighten step.
     */
    private static final long DURATION = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caiwuguanli);
        mFragmentManager = getSupportFragmentManager();
        // The pop-up is created once per activity, and showPop fills it again each time it opens.
        if (mPopupWindow == null)
        {
            mPopupWindow = new PopupWindow(this);
        }
        if (animUtil == null)
        {
            animUtil = new AnimUtil();
        }
        initView();
    }

    private void initView()
    {
        ll_back_caiwuguanli = (LinearLayout) findViewById(R.id.ll_back_caiwuguanli);
        ll_edit_caiwuguanli = (LinearLayout) findViewById(R.id.ll_edit_caiwuguanli);

        mFlFragmentContent = (FrameLayout) findViewById(R.id.fl_fragment_content);
        mRlFirstLayout = (RelativeLayout) findViewById(R.id.rl_first_layout);
        mTvFirstHome = (TextView) findViewById(R.id.tv_first_home);
        mRlSecondLayout = (RelativeLayout) findViewById(R.id.rl_second_layout);
        mTvSecondMatch = (TextView) findViewById(R.id.tv_second_match);
        mRlThirdLayout = (RelativeLayout) findViewById(R.id.rl_third_layout);
        mTvThirdRecommend = (TextView) findViewById(R.id.tv_third_recommend);
        mRlFirstLayout.setOnClickListener(this);
        mRlSecondLayout.setOnClickListener(this);
        mRlThirdLayout.setOnClickListener(this);
        ll_edit_caiwuguanli.setVisibility(View.VISIBLE);
        // Showing the pop-up and starting the dim go together; the dismiss listener set in showPop
        // runs the opposite toggle, which keeps bright in step with the pop-up.
        ll_edit_caiwuguanli.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showPop();
                toggleBright();
            }
        });
        ll_back_caiwuguanli.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CaiWuGuanLiActivity.this.finish();
            }
        });


        // The first tab starts selected, and its fragment is kept in anJianFragment so later
        // clicks on that tab show this instance instead of adding a second one.
        mRlFirstLayout.setSelected(true);
        mTransaction = mFragmentManager.beginTransaction();
        mTransaction.replace(R.id.fl_fragment_content, anJianFragment = new AnJianFragment());
        mTransaction.commit();

    }


    /**
     * Inflates a fresh menu layout into the shared pop-up on each call, wires its entries and
     * shows it below the edit button. Each entry starts its own screen and then dismisses the
     * pop-up, which fires the brighten toggle through the dismiss listener.
     */
    private void showPop()
    {
        mPopupWindow.setContentView(LayoutInflater.from(this).inflate(R.layout.pop_add_caiwuguanli, null));
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background keeps the menu layout's own look while still giving the pop-up
        // a background drawable.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setAnimationStyle(R.style.pop_add);
        mPopupWindow.setFocusable(true);// 取得焦点
        mPopupWindow.setTouchable(true);
        // With focus and outside touches enabled, a tap outside the menu closes it, and that close
        // also runs the brighten toggle.
        mPopupWindow.setOutsideTouchable(true);
        TextView tv1 = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv_1);
        TextView tv2 = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv_2);
        TextView tv3 = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv_3);
        LinearLayout ll1 = (LinearLayout) mPopupWindow.getContentView().findViewById(R.id.ll_1);
        LinearLayout ll2 = (LinearLayout) mPopupWindow.getContentView().findViewById(R.id.ll_2);

        SharedPreferencesUtil.getLoginBean(this, "loginbean");

        // Of the views looked up here, only tv3 is left visible, so the statistics entry is the
        // one the user can reach.
        ll1.setVisibility(View.GONE);
        tv1.setVisibility(View.GONE);
        tv2.setVisibility(View.GONE);
        ll2.setVisibility(View.GONE);
        tv1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(CaiWuGuanLiActivity.this, CaiWuAddCollectionActivity.class);
                startActivity(intent);
                mPopupWindow.dismiss();
            }
        });
        tv2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(CaiWuGuanLiActivity.this, CaiWuAddInvoiceActivity.class);
                startActivity(intent);
                mPopupWindow.dismiss();
            }
        });

        tv3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(CaiWuGuanLiActivity.this, CaiWuStatisticsActivity.class);
                startActivity(intent);
                mPopupWindow.dismiss();
            }
        });

        // Every way of closing the pop-up, whether an entry click or an outside touch, ends here
        // and reverses the dim started when it opened.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                toggleBright();
            }
        });
        // Drops the menu below the edit button, shifted 100 pixels to the right.
        mPopupWindow.showAsDropDown(ll_edit_caiwuguanli, 100, 0);
    }


    /**
     * Animates the window alpha between START_ALPHA and END_ALPHA, in the direction given by
     * bright.
     */
    private void toggleBright()
    {
        animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener()
        {
            @Override
            public void progress(float progress)
            {
                // The animator always climbs from 0.7 to 1.0. When bright is false the value is
                // mirrored as 1.7 minus progress, so progress 0.7 gives 1.0 and 1.0 gives 0.7,
                // which dims the window. When bright is true the alpha follows progress and the
                // window brightens. At progress 0.85 both cases give 0.85.
                bgAlpha = bright ? progress : (START_ALPHA + END_ALPHA - progress);
                backgroundAlpha(bgAlpha);
            }
        });
        animUtil.addEndListner(new AnimUtil.EndListener()
        {
            @Override
            public void endUpdate(Animator animator)
            {
                // 在一次动画结束的时候，翻转状态
                bright = !bright;
            }
        });
        animUtil.startAnimator();
    }


    /**
     * Writes the given alpha, 0.7 to 1.0 here, into the window attributes; the attributes have to
     * be set back on the window for the change to show.
     */
    private void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    /**
     * Posts the toast to the UI thread, so it can be called from any thread.
     */
    private void toastmessage(final String errmsg)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ToastUtil.toast(CaiWuGuanLiActivity.this, errmsg);
            }
        });
    }

    /**
     * Handles the three tab layouts, the only views registered with this listener. All existing
     * fragments are hidden first. The chosen one is then shown or, on its first click, created and
     * added, so each tab's fragment is built once and kept with its state. Everything happens in
     * one transaction that is committed at the end.
     */
    @Override
    public void onClick(View v)
    {
        mTransaction = mFragmentManager.beginTransaction();
        hideAllFragment(mTransaction);
        switch (v.getId())
        {
            case R.id.rl_first_layout:
                // Clears all three tab highlights before marking the clicked one, so exactly one
                // tab is selected.
                seleted();
                mRlFirstLayout.setSelected(true);
                if (null == anJianFragment)
                {
                    anJianFragment = new AnJianFragment();
                    mTransaction.add(R.id.fl_fragment_content, anJianFragment);
                }
                else
                {
                    mTransaction.show(anJianFragment);
                }
                break;
            case R.id.rl_second_layout:
                seleted();
                mRlSecondLayout.setSelected(true);
                if (null == lvShiHanFragment)
                {
                    lvShiHanFragment = new LvShiHanFragment();
                    mTransaction.add(R.id.fl_fragment_content, lvShiHanFragment);
                }
                else
                {
                    mTransaction.show(lvShiHanFragment);
                }
                break;
            case R.id.rl_third_layout:
                seleted();
                mRlThirdLayout.setSelected(true);
                if (null == flgwFragment)
                {
                    flgwFragment = new FLGWFragment();
                    mTransaction.add(R.id.fl_fragment_content, flgwFragment);
                }
                else
                {
                    mTransaction.show(flgwFragment);
                }
                break;
        }
        mTransaction.commit();
    }

    private void seleted()
    {
        mRlFirstLayout.setSelected(false);
        mRlSecondLayout.setSelected(false);
        mRlThirdLayout.setSelected(false);
    }


    /**
     * Hides only fragments that already exist; a tab that has never been opened has no fragment
     * yet.
     */
    private void hideAllFragment(FragmentTransaction transaction)
    {
        if (null != anJianFragment)
        {
            transaction.hide(anJianFragment);
        }
        if (null != lvShiHanFragment)
        {
            transaction.hide(lvShiHanFragment);
        }
        if (null != flgwFragment)
        {
            transaction.hide(flgwFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        // Only passes the result on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
