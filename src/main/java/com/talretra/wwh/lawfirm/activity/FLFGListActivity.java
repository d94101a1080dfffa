/*
 * Builds a tabbed pager of legal-regulation categories. setTopList fills seven fixed tab titles.
 * linear_v2 creates one OrderTabFragment per title with a numeric "type" argument and hands both
 * lists to a SinglePagerAdapter on the ViewPager that the SmartTabLayout follows. A page listener
 * keeps the selected tab bold at size 18 and the others at 16. initView must run before initData,
 * because initData uses the views it binds.
 */
package com.talretra.wwh.lawfirm.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.adapter.SinglePagerAdapter;
import com.talretra.wwh.lawfirm.data.GetInfoLawsBean;
import com.talretra.wwh.lawfirm.fragment.OrderTabFragment;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class FLFGListActivity extends BaseFragmentActivity {
    LinearLayout ll_back_flfgdetails;
    ViewPager viewPaper2;
    SmartTabLayout smartTabLayout;
    /**
     * Filled in step with topList by linear_v2: fragment i is created for title i.
     */
    ArrayList<Fragment> fragmentList=new ArrayList<>();
    //存储头部滚动条
    List<String> topList =new ArrayList<>();
    SinglePagerAdapter adapter;
    GetInfoLawsBean.GetInfoLaws data;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flfgdetails2);
        initView();
        initData();
    }
    private void initView() {
        ll_back_flfgdetails=findViewById(R.id.ll_back_flfgdetails);
        viewPaper2=(ViewPager)findViewById(R.id.viewpager2);
        smartTabLayout=(SmartTabLayout)findViewById(R.id.viewpagertab);
        // The casts of getTabAt(...) to TextView in linear_v2 hold only if the root view of this
        // custom tab layout is a TextView.
        smartTabLayout.setCustomTabView(R.layout.item_custom_tabview,R.id.item_text);
    }
    //让带有背景状态栏的view顶格
    public void zhuangtai_v(){
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        //这个方式获取到的是通知栏的高度值
        int statusBarHeight = -1;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        Log.e("WangJ","状态栏-方法1:"+statusBarHeight);
        View zhuangtaiView = findViewById(R.id.zhuangtaiView);
        ViewGroup.LayoutParams layoutParams = zhuangtaiView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        zhuangtaiView.setLayoutParams(layoutParams);
    }

    private void initData() {
        ll_back_flfgdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTopList();
        linear_v2();
    }

    private void setTopList() {
        // Clearing first means repeated calls do not duplicate titles.
        topList.clear();
        topList.add("民商法规");
        topList.add("刑事法规");
        topList.add("社会行政");
        topList.add("合同法规");
        topList.add("诉讼法规");
        topList.add("劳动法规");
        topList.add("其他");
    }
    private void linear_v2() {
        if (topList.size()>0) {
            // Maps each tab index to a server type. With seven titles, indices 0..5 get "2".."7"
            // (for example 民商法规 gets "2" and 劳动法规 gets "7"), and the last title, 其他, gets "1".
            for (int i=0;i<topList.size();i++){
                OrderTabFragment frag = new OrderTabFragment();
                Bundle bundle =new Bundle();
                if (i<topList.size()-1) {
                    // i + 2 is evaluated as integer addition before the string concatenation, so
                    // i=3 gives "5", not "32".
                    bundle.putString("type", i + 2 + "");
                }else {
                    bundle.putString("type", "1");
                }
                frag.setArguments(bundle);
                fragmentList.add(frag);
            }
            adapter = new SinglePagerAdapter(getSupportFragmentManager(), fragmentList,topList);
            viewPaper2.setAdapter(adapter);
            smartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {    }
                @Override
                public void onPageSelected(int i) {
                    // Restyles every tab on each selection: the index equal to i is set to fake
                    // bold at size 18, and every other tab to plain at size 16.
                    Log.e("post","--------------------"+i);
                    viewPaper2.setCurrentItem(i);
                    for (int j=0;j<topList.size();j++){
                        if (j==i){
                            TextView txtTab1 = (TextView) smartTabLayout.getTabAt(j);
                            txtTab1.getPaint().setFakeBoldText(true);
                            txtTab1.setTextSize(18);
                        }else {
                            TextView txtTab1 = (TextView) smartTabLayout.getTabAt(j);
                            txtTab1.getPaint().setFakeBoldText(false);
                            txtTab1.setTextSize(16);
                        }
                    }

                }
                @Override
                public void onPageScrollStateChanged(int i) {    }
            });

            smartTabLayout.setViewPager(viewPaper2);
            viewPaper2.setCurrentItem(0);
            // Tab 0 is given the selected style directly so the first tab looks selected from the
            // start, matching what onPageSelected applies later.
            TextView txtTab1 = (TextView) smartTabLayout.getTabAt(0);
            txtTab1.getPaint().setFakeBoldText(true);
            txtTab1.setTextSize(18);
        }
    }
    /**
     * 判断传进来的字符串是否为空，null也是空
     * @param name
     * @return
     */
    private boolean isEmpty(String name){
        if(name==null || name.equals("") || name.length()==0){
            return true;
        }
        return false;
    }
    /**
     * Posts the toast to the UI thread so the method can be called from any thread.
     */
    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            public void run() {
                ToastUtil.toast(FLFGListActivity.this, errmsg);
            }
        });
    }

}
