/*
 * Shows a paged list of invoices for the year typed in the search box, with yearly finance
 * statistics added to its adapter. The user starts a query with the search button, the keyboard's
 * done action, pull-to-refresh, load-more or updateUI(201). Each posts the shared page counter
 * PUSH_COUNT to "app/finance/getInvoiceList", and each successful page then starts a statistics
 * request. initView must run before initData because the listeners and the first request use the
 * views it finds. The remaining helpers draw a sample line or grouped bar chart, fill a
 * twelve-month summary, and save a rendered view to the gallery.
 */
package com.talretra.wwh.lawfirm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.adapter.CaiWuCollectionNomalAdapter;
import com.talretra.wwh.lawfirm.data.GetFinanceInvoiceListBean;
import com.talretra.wwh.lawfirm.data.GetFinanceStatisticsBean;
import com.talretra.wwh.lawfirm.util.ImageUtils;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.HttpClientUtils;
import com.talretra.wwh.lawfirm.view.trecleview.common.TaskExecutor;
import com.talretra.wwh.lawfirm.view.trecleview.listener.IPullRefresh;
import com.talretra.wwh.lawfirm.view.trecleview.listener.IPushRefresh;
import com.talretra.wwh.lawfirm.view.trecleview.view.TRecyclerView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 刷新加载
 */
public class CaiWuCollectionFragment extends BaseMainFragment {

    /**
     * Root view inflated only while this is null; later initView calls reuse it and look up the
     * same children again.
     */
    private View homeFragment;
    /**
     * Sent as pageSize, so one page asks for up to 1000 invoices.
     */
    private static final int INIT_COUNT = 1000;
    /**
     * Mode values that getDataFromNet switches on to decide how the adapter and the header or
     * footer are updated.
     */
    private static final int INIT_MODE = 0;
    private static final int PULL_MODE = 1;
    private static final int PUSH_MODE = 2;
    private static int PULL_COUNT = 1;
    /**
     * Page number sent with each list request; when it is 1 the response replaces the list rather
     * than adding to it.
     */
    private int PUSH_COUNT = 1;
    private TRecyclerView rv;
    private CaiWuCollectionNomalAdapter nomalAdapter;//主页adapter
    /**
     * The same list instance is given to the adapter, so later pages are appended in place and the
     * adapter sees them.
     */
    private List<GetFinanceInvoiceListBean.PageBean.ListBean> data = new ArrayList<>();
    private LinearLayout ll_imgtoadd_caiwucollection, ll_img_caiwucollection;
    private ImageView img_1_caiwucollection, img_2_caiwucollection, img_3_caiwucollection, img_4_caiwucollection;//图片,imgUrl
    private FrameLayout fl_img_caiwucollection;
    private EditText et_1_caiwuinvoice;//入参
    private TextView et_3_caiwuinvoice;//搜索
    /**
     * year is overwritten from the search box on every list request and sent with both requests;
     * state is sent only with the statistics request.
     */
    private String imgURl, year = "2020",//参数时间
            state = "1";//参数状态

    private static final int SAVE_BEGIN = 2;
    private static final int SAVE_SUCCESS = 0;
    private static final int SAVE_FAILURE = 1;
    /**
     * Turns the three SAVE_ codes into toasts; any other what value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SAVE_SUCCESS:
                    toastmessage("图片保存成功,请到相册查找");
                    break;
                case SAVE_FAILURE:
                    toastmessage("图片保存失败,请稍后再试...");
                    break;
                case SAVE_BEGIN:
                    toastmessage("开始保存图片...");
                    break;
            }
        }
    };
    public LineChart lineChart;
    /**
     * Line chart inputs filled by getLineData; they are fields, so they keep their contents
     * between calls.
     */
    public ArrayList<String> x = new ArrayList<>(); // 保存x轴的刻度
    public ArrayList<Entry> y = new ArrayList<>(); // 每个x刻度对应的y值
    public ArrayList<LineDataSet> lineDataSets = new ArrayList<>(); // 需要显示的y值的集合
    public LineData lineData = null;// 显示的数据
    public BarChart barChart;
    public BarDataSet dataSet1, dataSet2, dataset;
    /**
     * Bar chart inputs: entries holds the totals, entries1 the litigation fees and entries2 the
     * non-litigation fees.
     */
    public ArrayList<BarEntry> entries = new ArrayList<>();
    public ArrayList<BarEntry> entries1 = new ArrayList<>();
    public ArrayList<BarEntry> entries2 = new ArrayList<>();
    public ArrayList<String> labels = new ArrayList<>();

    @Override
    protected View initView() {
        if (homeFragment == null)
            homeFragment = View.inflate(getContext(), R.layout.fg_caiwucollection, null);
        rv = (TRecyclerView) homeFragment.findViewById(R.id.rv);
        lineChart = (LineChart) homeFragment.findViewById(R.id.spread_line_chart);
        barChart = (BarChart) homeFragment.findViewById(R.id.bar_chart);
        //        初始化
        ll_imgtoadd_caiwucollection = (LinearLayout) homeFragment.findViewById(R.id.ll_imgtoadd_caiwucollection);
        ll_img_caiwucollection = (LinearLayout) homeFragment.findViewById(R.id.ll_img_caiwucollection);
        img_1_caiwucollection = (ImageView) homeFragment.findViewById(R.id.img_1_caiwucollection);
        img_2_caiwucollection = (ImageView) homeFragment.findViewById(R.id.img_2_caiwucollection);
        img_3_caiwucollection = (ImageView) homeFragment.findViewById(R.id.img_3_caiwucollection);
        img_4_caiwucollection = (ImageView) homeFragment.findViewById(R.id.img_4_caiwucollection);
        fl_img_caiwucollection = (FrameLayout) homeFragment.findViewById(R.id.fl_img_caiwucollection);
        et_1_caiwuinvoice = (EditText) homeFragment.findViewById(R.id.et_1_caiwuinvoice);
        et_3_caiwuinvoice = (TextView) homeFragment.findViewById(R.id.et_3_caiwuinvoice);
        showTitlebar(false);
        return homeFragment;
    }

    @Override
    protected void initData() {
        et_3_caiwuinvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to page 1 makes the response clear the list instead of appending to
                // it.
                PUSH_COUNT = 1;
                getPageCases();
            }
        });
        et_1_caiwuinvoice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    PUSH_COUNT = 1;
                    getPageCases();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        // getPageCases reads year back from this box, so the box must hold the year before the
        // first request is sent.
        if (year != null)
            et_1_caiwuinvoice.setText(year);
        else {
            year = "2020";
            et_1_caiwuinvoice.setText(year);
        }
        getPageCases();


    }

    /**
     * Shows the month summary in place of both charts, one inflated row per month, each with fixed
     * figures.
     */
    private void initll() {
        lineChart.setVisibility(View.GONE);
        barChart.setVisibility(View.GONE);
        ll_img_caiwucollection.setVisibility(View.VISIBLE);
        // Clearing first keeps repeated calls from stacking a second set of twelve rows.
        ll_imgtoadd_caiwucollection.removeAllViews();
        String[] strings = new String[]{"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月",};
        for (int i = 0; i < strings.length; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_imgtoadd_caiwucollection, null);//获取Image加载
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
            TextView tv_2 = (TextView) view.findViewById(R.id.tv_2);
            TextView tv_3 = (TextView) view.findViewById(R.id.tv_3);
            tv_title.setText(strings[i]);
            tv_1.setText("1000000");
            tv_2.setText("1000000");
            tv_3.setText("2000000");
            ll_imgtoadd_caiwucollection.addView(view);//imgtoadd中添加布局id
        }
    }

    /**
     * 保存图片
     */
    private void toLaodImg() {
        // Renders the frame layout into a bitmap and saves it; the file name passed here is
        // separate from the timestamp name saveImageToPhotos uses.
        Bitmap bp = ImageUtils.viewSaveToImage(fl_img_caiwucollection, "图"+System.currentTimeMillis());
        saveImageToPhotos(getActivity(), bp);
    }

    /**
     * 根据url转为bitmap
     */
    public static final Bitmap returnBitMap(String urls) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(urls);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Bitmap->file保存至文件夹
     */
    private void saveImageToPhotos(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "LawFirm");
        if (!appDir.exists()) {
            // mkdir creates only this one level, and its result is not checked.
            appDir.mkdir();
        }
        // Naming by current milliseconds gives each save its own file, e.g. 1700000000000.jpg.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 其次把文件插入到系统图库
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mHandler.obtainMessage(SAVE_FAILURE).sendToTarget();
            return;
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        // Success is reported once the broadcast is sent, through the handler.
        mHandler.obtainMessage(SAVE_SUCCESS).sendToTarget();
    }

    /**
     * Shows only the line chart, filled with 100 points where y equals x, then styles it.
     */
    private void initLint2() {
        lineChart.setVisibility(View.VISIBLE);
        barChart.setVisibility(View.GONE);
        ll_img_caiwucollection.setVisibility(View.GONE);
        getLineData(100, 100);
        showChart();


    }

    /**
     * Builds count points where point i has x = i and y = i; count 100 gives (0,0) through
     * (99,99). Because x, y and lineDataSets are fields, a second call appends another 0..count-1
     * run, and the new data set wraps the whole y list.
     */
    public LineData getLineData(int count, float range) {


        for (int i = 0; i < count; i++) {
            x.add(i + "");
        }

        // y轴的数据
        for (int i = 0; i < count; i++) {
            Entry entry = new Entry();
            entry.setX(i);
            entry.setY(i);
            y.add(entry);
        }

        // y轴数据集
        LineDataSet lineDataSet = new LineDataSet(y, "随机产生的折线图");
        // 用y轴的集合来设置参数
        lineDataSet.setLineWidth(1); // 线宽
        lineDataSet.setCircleSize(Color.BLUE);//显示的圆形大小
        // This call comes after the one above, so the circle size used is 2.
        lineDataSet.setCircleSize(2f);//显示的圆形大小
        lineDataSet.setColor(Color.RED);// 显示颜色
        lineDataSet.setHighLightColor(Color.BLACK);//高亮颜色
        lineDataSets.add(lineDataSet); // 添加一条y轴的线
        lineData = new LineData(lineDataSet); // 创建折线图的显示数据
        return lineData;
    }

    /**
     * Must run after getLineData, since it hands lineData to the chart; with null data the chart
     * shows the no-data text. Where a setting is made twice, the later call wins: borders end off,
     * background white and grid background off.
     */
    public void showChart() {
        lineChart.setDrawBorders(false);  //是否在折线图上添加边框
        lineChart.setNoDataText("我需要数据");// 如果没有数据的时候，会显示这个，类似listview的emtpyview
        //背景颜色
        lineChart.setDrawGridBackground(true);
        lineChart.setBackgroundColor(Color.GRAY);
        lineChart.setData(lineData);
        Legend mLegend = lineChart.getLegend(); // 设置比例图标示
        mLegend.setForm(Legend.LegendForm.SQUARE); //设置比例图标示为方形（圆点circle、虚线line）
        mLegend.setFormSize(10f);         // 设置图例大小
        mLegend.setTextColor(Color.BLUE);
        lineChart.animateX(2000);// 立即执行的动画,x轴
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.setDrawGridBackground(false);  //是否显示表格颜色
        lineChart.setDrawBorders(true);  //是否在折线图上添加边框
        lineChart.animateY(2000); // 立即执行的动画,y轴

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //x轴的刻度显示在图表下方
        xAxis.setTextSize(11f);//设置字体

        lineChart.setDrawBorders(false);  //是否在折线图上添加边框
        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);// 描述信息

        // The right axis is disabled and all three axes start at 0, so negative values fall below
        // the visible range.
        YAxis leftYAxis = lineChart.getAxisLeft();
        YAxis rightYAxis = lineChart.getAxisRight();
        xAxis.setDrawAxisLine(true);
        leftYAxis.setDrawAxisLine(true);
        rightYAxis.setDrawAxisLine(false);
        rightYAxis.setEnabled(false);  //是否右侧显示y轴
        lineChart.setDrawGridBackground(false); //表格颜色
        xAxis.setDrawGridLines(false);        //是否显示x轴上每个点对应的线
        rightYAxis.setDrawGridLines(false);  //是否显示右侧y轴上横向的线

        xAxis.setAxisMinimum(0f);//设置x轴的最小值
        leftYAxis.setAxisMinimum(0f);//设置y轴的最小值
        rightYAxis.setAxisMinimum(0f);//设置y轴的最小值
    }

    /**
     * Shows only the bar chart with three sample data sets drawn as grouped bars, one group per x
     * value. The entry lists are fields, so each call adds another copy of the sample entries.
     */
    private void initLint() {
        lineChart.setVisibility(View.GONE);
        barChart.setVisibility(View.VISIBLE);
        ll_img_caiwucollection.setVisibility(View.GONE);
        barChart.setBackgroundColor(Color.WHITE);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.setHighlightFullBarEnabled(false);
        barChart.setDrawBorders(true);//绘制图表边框

        entries.add(new BarEntry(1f, 1));
        entries.add(new BarEntry(2f, 2));
        entries.add(new BarEntry(3f, 3));
        entries.add(new BarEntry(4f, 3));
        entries.add(new BarEntry(5f, 3));
        entries.add(new BarEntry(6f, 3));
        entries.add(new BarEntry(7f, 3));
        entries.add(new BarEntry(8f, 3));
        entries.add(new BarEntry(9f, 3));
        entries.add(new BarEntry(10f, 3));
        entries.add(new BarEntry(11f, 3));
        entries.add(new BarEntry(12f, 3));

        entries1.add(new BarEntry(1f, 2f));
        entries1.add(new BarEntry(2f, 3));
        entries1.add(new BarEntry(3f, 4));

        entries2.add(new BarEntry(1f, 3f));
        entries2.add(new BarEntry(2f, 4));
        entries2.add(new BarEntry(3f, 5));

        dataSet2 = new BarDataSet(entries2, "非诉讼类费用");
        dataSet2.setColors(new int[]{0xFFD52B2B});
        dataSet2.setDrawValues(false);
        dataSet1 = new BarDataSet(entries1, "诉讼类费用");
        dataSet1.setColors(new int[]{0xFF2D495B});
        dataSet1.setDrawValues(false);
        dataset = new BarDataSet(entries, "总费用");
        dataset.setColors(new int[]{0xFF6090B0});
        dataset.setDrawValues(false);
        // Bars inside each group are drawn in list order, so the red non-litigation bar comes
        // first.
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet2);//3
        dataSets.add(dataSet1);//2
        dataSets.add(dataset);//1加载顺序，颜色3为3色红

        BarData data = new BarData(dataSets);

        //分组柱状图
        /**
         * 获取1组的数据量
         */
        int barAmount = dataSets.size();

        /**设置比例
         * groupSpace: 指的是每组柱子之间的空白空间间隔
         * barSpace: 每根柱子之间的空白空间间隔
         * barWidth: 是每根柱子独占宽度 通过一组的柱子数量自动算出
         */
        float groupSpace = 0.2f;
        float barSpace = 0.05f;//柱子之间的间隔
        // Width left to each bar once the spaces are taken out; with three sets this is (1 - 0.2 -
        // 0.05) / 3 = 0.25.
        float barWidth = (1f - groupSpace - barSpace) / (float) barAmount;
        data.setBarWidth(barWidth);
        // groupBars places the groups side by side starting at x 0 using the bar width just set,
        // so setBarWidth has to come first.
        data.groupBars(0f, groupSpace, barSpace);
        barChart.setData(data);
        barChart.animateY(2000);//设置动画-设置y轴的动画

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //x轴的刻度显示在图表下方
        xAxis.setTextSize(11f);//设置字体

        //图例设置
        Legend legend = barChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(11f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(true);

        barChart.setDrawBorders(false);//绘制图表边框

        Description description = new Description();
        description.setEnabled(false);
        barChart.setDescription(description);

        YAxis leftYAxis = barChart.getAxisLeft();
        YAxis rightYAxis = barChart.getAxisRight();
        xAxis.setDrawAxisLine(true);
        leftYAxis.setDrawAxisLine(true);
        rightYAxis.setDrawAxisLine(false);
        rightYAxis.setEnabled(false);

        barChart.setDrawGridBackground(false);
        xAxis.setDrawGridLines(false);
        rightYAxis.setDrawGridLines(false);

        xAxis.setAxisMinimum(0);
        leftYAxis.setAxisMinimum(0);
        rightYAxis.setAxisMinimum(0);
    }

    /**
     * 获取财务统计数据
     */
    private void getfinancestatistics() {
        // Posts year and state; on success the returned info is given to the list adapter on the
        // UI thread. It expects nomalAdapter to exist already, which getPageCases arranges by
        // creating the adapter before it starts this request. A failure is only logged, and an
        // unsuccessful reply is shown as a toast.
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder()
                .add("year", year)
                .add("state", state)
                .build();
        httpUrl.Post(getActivity(), "app/finance/statistics", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final Activity activity = getActivity();
                // A null activity means the fragment is detached; the response is dropped without
                // being read.
                if (activity == null) return;
                // The body is read and parsed on the OkHttp callback thread, and only the UI
                // changes move to the main thread.
                String json = response.body().string();
                GetFinanceStatisticsBean statisticsBean = new Gson().fromJson(json, GetFinanceStatisticsBean.class);
                if (statisticsBean.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nomalAdapter.addTabData(statisticsBean.getInfo());
                            nomalAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    toastmessage(statisticsBean.getErrmsg());
                }
            }
        });
    }

    /**
     * 分页查询发票列表
     */
    private void getPageCases() {
        // getText().toString() never returns null, so the check below only keeps an empty box as
        // an empty year, which is sent as it is.
        year = et_1_caiwuinvoice.getText().toString();
        if (year == null || year.equals("") || year.length() == 0)
            year = "";
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder()
                .add("pageNumber", "" + PUSH_COUNT)
                .add("pageSize", "" + INIT_COUNT)
                .add("year", year)
                .build();
        // Both callbacks run on an OkHttp worker thread, not the UI thread.
        httpUrl.Post(getActivity(), "app/finance/getInvoiceList", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                Log.e("dfa", "" + e.getMessage());
                // The failed page is asked for again by the next load-more.
                if (PUSH_COUNT > 1) PUSH_COUNT -= 1;
                toastmessage("网络异常，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final Activity activity = getActivity();
                if (activity == null) return;
                final String json = response.body().string();
                final GetFinanceInvoiceListBean getPageBean = new Gson().fromJson(json, GetFinanceInvoiceListBean.class);
                if (getPageBean.isSuccess()) {
                    // The list is changed on the UI thread, where the list view reads it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (PUSH_COUNT == 1) {//只有第一页才清空
                                data.clear();
                            }
                            // The server's total replaces the default and is what load-more
                            // compares the list size against.
                            total = getPageBean.getPage().getTotal();//拿总数
                            // Taken after page 1 clears the list, and also whenever the list is
                            // still empty. Each time it builds a new adapter, so every search or
                            // refresh gets a new one.
                            if (data.size() == 0) {//第一次加载
                                data.addAll(getPageBean.getPage().getList());
                                // runOnUiThread called from the UI thread runs its runnable at
                                // once, so the adapter is set before the statistics request below
                                // is posted.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nomalAdapter = new CaiWuCollectionNomalAdapter(data, activity);
                                        rv.setAdapter(nomalAdapter);
                                        rv.setPullRefresh(mPullRefresh);
                                        rv.setPushRefresh(mPushRefresh);
                                        // If the first page already holds every invoice, e.g. 300
                                        // rows with total 300, the footer shows the end text at
                                        // once.
                                        if (data.size() >= total) {
                                            rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, new String[]{"总要有个结尾吧"});
                                        }
                                    }
                                });
                            } else {
                                // Later pages go onto the list the adapter already holds;
                                // getDataFromNet's PUSH_MODE step then passes the list to the
                                // adapter.
                                for (int i = 0; i < getPageBean.getPage().getList().size(); i++) {
                                    data.add(getPageBean.getPage().getList().get(i));
                                }
                            }
                            // This runs after the adapter-creating runnable. Both run on the UI
                            // thread in order, so the statistics request starts only once the
                            // adapter is set.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getfinancestatistics();
                                }
                            });
                        }
                    });
                } else {
                    toastmessage(getPageBean.getErrmsg());
                }
            }
        });
    }

    /**
     * Waits 800 ms on a background executor and then updates the adapter and header or footer on
     * the UI thread. It is not tied to the request started just before it, so it uses whatever
     * data holds when the 800 ms are up. An interrupt skips the UI update.
     */
    private void getDataFromNet(final int mode) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(800);
                    TaskExecutor.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (mode) {
                                case INIT_MODE:
                                    nomalAdapter.setData(data);
                                    break;
                                case PULL_MODE:
                                    // The count is the size of the whole list, e.g. 25 rows gives
                                    // "为你更新了25条新消息".
                                    String tip = "为你更新了" + data.size() + "条新消息";
                                    rv.showRefreshTip(tip);
                                    nomalAdapter.insertData(data);
                                    rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_DONE);
                                    break;
                                case PUSH_MODE:
                                    nomalAdapter.addData(data);
                                    rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_NORMAL);
                                    // Clears the load-more flag so the view can ask for the next
                                    // page again.
                                    rv.setLoadMore(false);
                                    break;
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts at 10000 until the first successful page sets the real total.
     */
    int total = 10000;//测总数
    /**
     * Attached to the list only in the first-load branch of getPageCases, so pulling works once a
     * page has loaded.
     */
    private IPullRefresh mPullRefresh = new IPullRefresh() {
        @Override
        public void pullRefresh() {
            rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
            PUSH_COUNT = 1;//header刷新要从第一页开始
            getPageCases();
            getDataFromNet(PULL_MODE);
        }
        @Override
        public void pullRefreshEnable(boolean enable) {
            // enable picks the release-to-refresh header state; otherwise it shows the
            // still-pulling state.
            rv.getHeaderHolder().setState(enable ? TRecyclerView.HeaderHolder.STATE_RELEASE : TRecyclerView.HeaderHolder.STATE_PULL);
        }
        @Override
        public void pullRefreshEnd() {
            rv.setRefresh(false);
        }
    };

    private IPushRefresh mPushRefresh = new IPushRefresh() {
        @Override
        public void loadMore() {
            // Asks for the next page only while fewer rows are loaded than the server total. With
            // total 1500 and 1000 rows per page, page 2 is requested once, and after it the list
            // holds 1500 and the footer shows the end.
            if (data.size() < total) {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_LOADING);
                PUSH_COUNT++;
                getPageCases();
                getDataFromNet(PUSH_MODE);
            } else {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, new String[]{"总要有个结尾吧"});
            }
        }
    };

    /**
     * Posts the toast to the UI thread, so it can be called from OkHttp callback threads.
     */
    private void toastmessage(final String errmsg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(getActivity(), errmsg);
            }
        });
    }

    /**
     * Only request code 201 reloads the list; any other code is ignored.
     */
    public void updateUI(int requestCode) {
        // Like a search, the reload starts again from page 1, so the list is cleared first.
        if (requestCode == 201) {
            PUSH_COUNT = 1;
            getPageCases();
        }
    }
}
