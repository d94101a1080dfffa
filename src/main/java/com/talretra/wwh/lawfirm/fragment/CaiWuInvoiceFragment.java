/*
 * Shows a year's finance collection list for the year typed in the year field, with summary
 * statistics, plus chart, month-grid and image-save helpers. Every path runs through getPageCases:
 * it posts the year and PUSH_COUNT as page number, then on the UI thread replaces the list (page
 * 1) or appends to it, creates the adapter when the list was empty, and only then calls
 * getfinancestatistics, whose reply goes into that adapter. PUSH_COUNT, data, total and year are
 * shared between the search triggers, the pull/push listeners and the network callbacks.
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
import com.talretra.wwh.lawfirm.adapter.CaiWuInvoiceNomalAdapter;
import com.talretra.wwh.lawfirm.data.GetFinanceCollectionListBean;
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

public class CaiWuInvoiceFragment extends BaseMainFragment {

    /**
     * Modes passed to getDataFromNet; each picks a different adapter update and header/footer
     * state.
     */
    private static final int INIT_MODE = 0;
    private static final int PULL_MODE = 1;
    private static final int PUSH_MODE = 2;
    /**
     * PUSH_COUNT is the page number sent to the server.
     */
    private static int PULL_COUNT = 1;
    /**
     * Reset to 1 by search, pull refresh and updateUI, raised by load-more, and lowered again on a
     * failed request; a value of 1 makes the next successful response clear the list.
     */
    private int PUSH_COUNT = 1;
    /**
     * Sent as pageSize, so each request asks for up to 1000 rows.
     */
    private static final int INIT_COUNT = 1000;
    /**
     * List rows accumulated across pages; it is handed to the adapter and compared against total
     * to decide whether load-more fetches again.
     */
    private List<GetFinanceCollectionListBean.PageBean.ListBean> data = new ArrayList<>();
    private TRecyclerView rv;
    private CaiWuInvoiceNomalAdapter nomalAdapter;
    private View homeFragment;
    public LineChart lineChart;
    public BarChart barChart;
    private LinearLayout ll_img_caiwuinvoice;
    private ImageView img_1_caiwuinvoice;
    private ImageView img_2_caiwuinvoice;
    private ImageView img_3_caiwuinvoice;
    private ImageView img_4_caiwuinvoice;
    private FrameLayout fl_img_caiwuinvoice;
    private EditText et_1_caiwuinvoice;
    private TextView et_3_caiwuinvoice;
    private LinearLayout ll_imgtoadd_caiwuinvoice;
    /**
     * Default year shown in the field; getPageCases overwrites it with whatever the field holds,
     * and getfinancestatistics sends that latest value.
     */
    private String year = "2020";
    private String imgURl;
    private static final int SAVE_SUCCESS = 0;
    private static final int SAVE_FAILURE = 1;
    private static final int SAVE_BEGIN = 2;
    /**
     * Turns the SAVE_* codes posted by saveImageToPhotos into toasts; the no-argument Handler uses
     * the looper of the thread that constructs the fragment.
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

                default:
                    break;
            }
        }
    };

    public BarDataSet dataSet1, dataSet2, dataset;
    /**
     * Sent unchanged as the state parameter of every statistics request.
     */
    private String state = "2";

    @Override
    protected View initView() {
        // The root view is inflated only once and kept, so a later initView call returns the same
        // view tree and just looks up the child views again.
        if (homeFragment == null) {
            homeFragment = View.inflate(getContext(), R.layout.fg_caiwuinvoice, null);
        }
        rv = (TRecyclerView) homeFragment.findViewById(R.id.rv);
        lineChart = homeFragment.findViewById(R.id.spread_line_chart);
        barChart = homeFragment.findViewById(R.id.bar_chart);
        ll_imgtoadd_caiwuinvoice = homeFragment.findViewById(R.id.ll_imgtoadd_caiwuinvoice);
        ll_img_caiwuinvoice = homeFragment.findViewById(R.id.ll_img_caiwuinvoice);
        img_1_caiwuinvoice = homeFragment.findViewById(R.id.img_1_caiwuinvoice);
        img_2_caiwuinvoice = homeFragment.findViewById(R.id.img_2_caiwuinvoice);
        img_3_caiwuinvoice = homeFragment.findViewById(R.id.img_3_caiwuinvoice);
        img_4_caiwuinvoice = homeFragment.findViewById(R.id.img_4_caiwuinvoice);
        fl_img_caiwuinvoice = homeFragment.findViewById(R.id.fl_img_caiwuinvoice);
        et_1_caiwuinvoice = homeFragment.findViewById(R.id.et_1_caiwuinvoice);
        et_3_caiwuinvoice = homeFragment.findViewById(R.id.et_3_caiwuinvoice);
        showTitlebar(false);
        return homeFragment;
    }

    @Override
    protected void initData() {
        // Tapping the search text restarts from page 1, so the response clears and replaces the
        // list instead of appending.
        et_3_caiwuinvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PUSH_COUNT = 1;
                getPageCases();
            }
        });
        // The keyboard's Done action runs the same page-1 search as the tap.
        et_1_caiwuinvoice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    PUSH_COUNT = 1;
                    getPageCases();
                }
                // Returning false leaves the default IME handling in place after the search
                // starts.
                return false;
            }
        });

        // The field is filled before the first getPageCases call because that call reads the year
        // back from the field.
        if (year != null) {
            et_1_caiwuinvoice.setText(year);
        } else {
            year = "2020";
            et_1_caiwuinvoice.setText(year);
        }
        getPageCases();
    }

    /**
     * Switches to the month-grid layout, hiding both charts, and builds one row per month with
     * fixed figures.
     */
    private void initll() {
        lineChart.setVisibility(View.GONE);
        barChart.setVisibility(View.GONE);
        ll_img_caiwuinvoice.setVisibility(View.VISIBLE);
        // Clearing first keeps repeated calls from stacking a second set of twelve rows.
        ll_imgtoadd_caiwuinvoice.removeAllViews();
        String[] strings = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
        for (int i = 0; i < strings.length; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_imgtoadd_caiwuinvoice, null);
            TextView tv_title = view.findViewById(R.id.tv_title);
            TextView tv_1 = view.findViewById(R.id.tv_1);
            TextView tv_2 = view.findViewById(R.id.tv_2);
            TextView tv_3 = view.findViewById(R.id.tv_3);
            tv_title.setText(strings[i]);
            tv_1.setText("1000000");
            tv_2.setText("1000000");
            tv_3.setText("2000000");
            ll_imgtoadd_caiwuinvoice.addView(view);
        }
    }

    /**
     * Renders the frame layout into a bitmap through ImageUtils and hands it to saveImageToPhotos,
     * whose result is reported as a toast.
     */
    private void toLaodImg() {
        Bitmap bp = ImageUtils.viewSaveToImage(fl_img_caiwuinvoice, "图" + System.currentTimeMillis());
        saveImageToPhotos(getActivity(), bp);
    }

    /**
     * @param url
     * @return Bitmap 根据图片url获取图片对象
     */
    public static final Bitmap returnBitMap(final String url) {
        // Opens a blocking HTTP connection, so it cannot run on Android's main thread; returns
        // null when the URL is malformed, the read fails or the stream does not decode to an
        // image.
        Bitmap bitmap = null;
        try {
            final URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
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
     * Only request code 201 reloads the list, from page 1 as a search does; any other code does
     * nothing.
     */
    public void updateUI(int requestCode) {
        if (requestCode == 201) {
            PUSH_COUNT = 1;
            getPageCases();
        }

    }

    /**
     * 保存图片到相册
     *
     * @param context
     * @param bmp
     */
    private void saveImageToPhotos(Context context, final Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "LawFirm");
        // mkdir creates only the last directory level, directly under the external storage root.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The current time in milliseconds names the file, so two saves in the same millisecond
        // would write to one file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 100; a failure in this write is only printed, and the code still
            // goes on to register the file.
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
            // Only this step reports failure: a FileNotFoundException posts SAVE_FAILURE and stops
            // before the scan broadcast and the success message.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mHandler.obtainMessage(SAVE_FAILURE).sendToTarget();
            return;
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scanner broadcast asks the media scanner to index the written file so it shows up in
        // the gallery.
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        mHandler.obtainMessage(SAVE_SUCCESS).sendToTarget();
    }

    /**
     * Switches to the line-chart layout, fills lineData with a 100-point series and styles the
     * chart.
     */
    private void initLint2() {
        lineChart.setVisibility(View.VISIBLE);
        barChart.setVisibility(View.GONE);
        ll_img_caiwuinvoice.setVisibility(View.GONE);
        getLineData(100, 100);
        showChart();
    }


    /**
     * Shared chart buffers; getLineData appends to x and y on each call without clearing them.
     */
    public ArrayList<String> x = new ArrayList<>(); //x轴数据
    public ArrayList<Entry> y = new ArrayList<>(); //y轴数据
    public ArrayList<LineDataSet> lineDataSets = new ArrayList<>(); //LineDataSet
    public LineData lineData = null;//LineData

    /**
     * Builds a diagonal series where point i has x = i and y = i, so count 100 gives points (0,0)
     * through (99,99); range is not read.
     */
    public LineData getLineData(int count, float range) {
        //x轴
        for (int i = 0; i < count; i++) {
            // Labels are the indices as strings, "0" to "99" for count 100.
            x.add(i + "");
        }
        //y轴
        for (int i = 0; i < count; i++) {
            Entry entry = new Entry();
            entry.setX(i);
            entry.setY(i);
            y.add(entry);
        }
        //create a dataset and give it a type
        LineDataSet lineDataSet = new LineDataSet(y, "随机产生的折线图");
        lineDataSet.setLineWidth(1f);//线宽
        lineDataSet.setCircleSize(Color.BLUE);//显示的圆形大小
        lineDataSet.setCircleSize(2f);
        lineDataSet.setColor(Color.RED);//显示颜色
        lineDataSet.setHighLightColor(Color.BLACK);
        lineDataSets.add(lineDataSet);
        // The new LineData is stored in the field as well as returned because showChart reads the
        // field.
        lineData = new LineData(lineDataSet);
        return lineData;
    }

    /**
     * Needs getLineData to have run first, since it binds whatever is in lineData; several
     * settings are set twice and the later call wins, so the chart ends with a white background,
     * no grid background and no borders.
     */
    public void showChart() {
//1.拿到chart,并初始化必要的数据
        lineChart.setDrawBorders(false);  //是否在折线图上添加边框
        lineChart.setNoDataText("我需要数据");
        lineChart.setDrawGridBackground(true);
        lineChart.setBackgroundColor(Color.GRAY);
        lineChart.setData(lineData);//设置数据

        //3.设置图例描述
        Legend legend = lineChart.getLegend();
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(10);
        legend.setTextColor(Color.BLUE);
        // X and Y animations are started separately, each over 2000 ms.
        lineChart.animateX(2000);
        //设置图表背景颜色
        lineChart.setBackgroundColor(Color.WHITE);
        //设置图表表格背景不画
        lineChart.setDrawGridBackground(false);
        //设置图表表格边框是否画设置
        lineChart.setDrawBorders(true);
        lineChart.animateY(2000);
        //4.设置x轴的显示
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(11f);
        //图表的边框是否画（就是一些白色间隙）
        lineChart.setDrawBorders(false);
        //拿到label即右下角文本
        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);

        //5.设置y轴的显示
        YAxis leftAxis = lineChart.getAxisLeft();//左侧的Y轴
        YAxis rightAxis = lineChart.getAxisRight();//右侧的Y轴
        xAxis.setDrawAxisLine(true);
        leftAxis.setDrawAxisLine(true);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setEnabled(false);
        //图表的表格是否画
        lineChart.setDrawGridBackground(false);
        //表格X轴线是否画（就是从X轴引出去的）
        xAxis.setDrawGridLines(false);
        //表格右侧Y轴（右侧）线是否画（就是从Y轴引出去的）
        rightAxis.setDrawGridLines(false);
        // Pinning the axis minimums at 0 keeps the lowest points on the bottom edge rather than
        // above a padded minimum.
        xAxis.setAxisMinimum(0f);
        // 不设置这个数据可能点不会在最下方
        leftAxis.setAxisMinimum(0f);
        // 不设置这个数据可能点不会在最下方
        rightAxis.setAxisMinimum(0f);
        // 不设置这个数据可能点不会在最下方
    }

    /**
     * Switches to the grouped bar-chart layout and builds three series from the entry lists: total
     * fees for months 1 to 12 and the two fee categories for months 1 to 3.
     */
    private void initLint() {
        lineChart.setVisibility(View.GONE);
        barChart.setVisibility(View.VISIBLE);
        ll_img_caiwuinvoice.setVisibility(View.GONE);
        /* 基本设置 */
        barChart.setBackgroundColor(Color.WHITE);//背景颜色
        barChart.setDrawGridBackground(false);//表格颜色
        barChart.setDrawBarShadow(false);
        barChart.setHighlightFullBarEnabled(false);
        barChart.setDrawBorders(true);

        /* 添加数据 */
        entries.add(new BarEntry(1, 1));
        entries.add(new BarEntry(2, 2));
        entries.add(new BarEntry(3, 3));
        entries.add(new BarEntry(4, 3));
        entries.add(new BarEntry(5, 3));
        entries.add(new BarEntry(6, 3));
        entries.add(new BarEntry(7, 3));
        entries.add(new BarEntry(8, 3));
        entries.add(new BarEntry(9, 3));
        entries.add(new BarEntry(10, 3));
        entries.add(new BarEntry(11, 3));
        entries.add(new BarEntry(12, 3));

        // These two series have values only for x 1 to 3, so later groups hold just the total bar.
        entries1.add(new BarEntry(1, 2));
        entries1.add(new BarEntry(2, 3));
        entries1.add(new BarEntry(3, 4));
        entries2.add(new BarEntry(1, 3));
        entries2.add(new BarEntry(2, 4));
        entries2.add(new BarEntry(3, 5));


        // Series are added below in the order non-litigation, litigation, total, which is the
        // left-to-right order of bars inside each group.
        dataSet2 = new BarDataSet(entries2, "非诉讼类费用");
        dataSet2.setColors(new int[]{0xffd52b2b});
        dataSet2.setDrawValues(false);//是否显示值

        dataSet1 = new BarDataSet(entries1, "诉讼类费用");
        dataSet1.setColors(new int[]{0xff2d495b});
        dataSet1.setDrawValues(false);//是否显示值

        dataset = new BarDataSet(entries, "总费用");
        dataset.setColors(new int[]{0xff6090b0});
        dataset.setDrawValues(false);//是否显示值

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet2);
        dataSets.add(dataSet1);
        dataSets.add(dataset);

        /* 设置显示数据 */
        BarData data = new BarData(dataSets);
        int barAmount = dataSets.size();
        float groupSpace = 0.2f;
        float barSpace = 0.05f;
        /* 每个条的宽度 */
        float barWidth = (1f - groupSpace - barSpace) / barAmount;
        // With three series, barWidth = (1 - 0.2 - 0.05) / 3 = 0.25.
        data.setBarWidth(barWidth);
        // groupBars re-positions the bars from x = 0 using the group and bar spacing, so bar
        // positions no longer equal the entry x values.
        data.groupBars(0f, groupSpace, barSpace); // perform the "explicit
        // grouping"
        /* 显示数据 */
        barChart.setData(data);

        barChart.animateY(2000);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(11f);


        Legend legend = barChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(11f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        // The legend is drawn inside the chart area, top-centre, in a horizontal row.
        legend.setDrawInside(true);
//图表的边框是否画（就是一些白色间隙）
        barChart.setDrawBorders(false);
//拿到label即右下角文本
        Description description = new Description();
        description.setEnabled(false);
        barChart.setDescription(description);

        YAxis leftAxis = barChart.getAxisLeft();//左侧的Y轴
        YAxis rightAxis = barChart.getAxisRight();//右侧的Y轴
        xAxis.setDrawAxisLine(true);

        leftAxis.setDrawAxisLine(true);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setEnabled(false);
        //图表的表格是否画
        barChart.setDrawGridBackground(false);
        //表格X轴线是否画（就是从X轴引出去的）
        xAxis.setDrawGridLines(false);
        //表格右侧Y轴（右侧）线是否画（就是从Y轴引出去的）
        rightAxis.setDrawGridLines(false);
        xAxis.setAxisMinimum(0f);
        // 不设置这个数据可能点不会在最下方
        leftAxis.setAxisMinimum(0f);
        // 不设置这个数据可能点不会在最下方
        rightAxis.setAxisMinimum(0f);
        // 不设置这个数据可能点不会在最下方
    }

    /**
     * Backing lists for the three bar series; initLint appends to them on each call.
     */
    public ArrayList<BarEntry> entries = new ArrayList<>();
    public ArrayList<BarEntry> entries1 = new ArrayList<>();
    public ArrayList<BarEntry> entries2 = new ArrayList<>();
    public ArrayList<String> labels = new ArrayList<>();


    /**
     * Pull-to-refresh both restarts the server query at page 1 and, in parallel, runs the delayed
     * PULL_MODE adapter update.
     */
    private IPullRefresh mPullRefresh = new IPullRefresh() {

        @Override
        public void pullRefresh() {
            rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
            PUSH_COUNT = 1;
            getPageCases();
            // getDataFromNet does not wait for getPageCases; it uses whatever data holds after its
            // 800 ms delay.
            getDataFromNet(PULL_MODE);
        }

        @Override
        public void pullRefreshEnable(boolean enable) {
            // enable true means the pull has gone far enough to trigger a refresh when released.
            rv.getHeaderHolder().setState(enable ? TRecyclerView.HeaderHolder.STATE_RELEASE : TRecyclerView.HeaderHolder.STATE_PULL);
        }

        @Override
        public void pullRefreshEnd() {
            // Called when the refresh ends; it turns off the list's refreshing flag.
            rv.setRefresh(false);
        }
    };
    /**
     * Starts high so load-more is allowed before the first reply; each successful reply replaces
     * it with the server's total.
     */
    int total = 10000;

    private IPushRefresh mPushRefresh = new IPushRefresh() {

        @Override
        public void loadMore() {
            // For example with total 2500 and 1000 rows loaded, the next page is requested; at
            // 2500 rows the footer shows the end state.
            if (data.size() < total) {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_LOADING);
                // The page number goes up before the request; a failed request lowers it again in
                // onFailure.
                PUSH_COUNT++;
                getPageCases();
                getDataFromNet(PUSH_MODE);
            } else {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, "总要有个结尾吧");
            }
        }
    };

    /**
     * Fetches one page of collection records for the year in the field, then chains into the
     * statistics request.
     */
    private void getPageCases() {
        // The field text is never null, so an empty field simply sends an empty year.
        year = et_1_caiwuinvoice.getText().toString();
        if (year == null || year.equals("") || year.length() == 0) {
            year = "";
        }
        HttpClientUtils httpUrl = new HttpClientUtils();
        // pageNumber is PUSH_COUNT and the page size is fixed at 1000 items.
        FormBody formBody = new FormBody.Builder().add("pageNumber", "" + PUSH_COUNT).add("pageSize", "" + INIT_COUNT).add("year", year).build();
        // Both callbacks run on an OkHttp worker thread and check that the fragment is still
        // attached before touching it.
        httpUrl.Post(getActivity(), "app/finance/getCollectionList", formBody, new Callback() {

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
                // Taken once here so the UI-thread code uses the same Activity even if getActivity
                // changes later.
                final Activity activity = getActivity();
                if (activity == null) return;
                // The body is read as a string and parsed with Gson; a reply that is not valid
                // JSON throws before isSuccess is checked.
                String json = response.body().string();
                final GetFinanceCollectionListBean getPageBean = new Gson().fromJson(json, GetFinanceCollectionListBean.class);
                // Runs on an OkHttp worker thread, so the list is changed on the UI thread. Page 1
                // (PUSH_COUNT reset to 1 by a search or pull) empties the list first, so a new
                // search replaces rather than appends.
                if (getPageBean.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (PUSH_COUNT == 1) {
                                data.clear();
                            }
                            // Taking total from every reply keeps the load-more check current when
                            // the record count changes.
                            total = getPageBean.getPage().getTotal();
                            // An empty list after page 1's clear, or on the first load, gets a new
                            // adapter and listeners; otherwise the page is appended to the
                            // existing list.
                            if (data.size() == 0) {
                                data.addAll(getPageBean.getPage().getList());
                                // Already on the UI thread, so runOnUiThread runs this at once and
                                // the adapter exists before getfinancestatistics is called below.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nomalAdapter = new CaiWuInvoiceNomalAdapter(data, activity);
                                        rv.setAdapter(nomalAdapter);
                                        rv.setPullRefresh(mPullRefresh);
                                        rv.setPushRefresh(mPushRefresh);
                                        if (data.size() >= total) {
                                            rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, "总要有个结尾吧");
                                        }
                                    }
                                });
                            } else {
                                // Later pages are appended to data directly.
                                for (int i = 0; i < getPageBean.getPage().getList().size(); i++) {
                                    data.add(getPageBean.getPage().getList().get(i));
                                }
                            }

                            // Statistics are fetched only after the list update, so addTabData
                            // always has an adapter to write into.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getfinancestatistics();
                                }
                            });
                        }
                    });

                } else {
                    // toastmessage moves to the UI thread, so it can be called from this worker
                    // thread.
                    toastmessage(getPageBean.getErrmsg());
                }
            }
        });
    }

    /**
     * Posts the same year plus state to the statistics endpoint and hands the returned info to the
     * current adapter as tab data.
     */
    private void getfinancestatistics() {
        HttpClientUtils httpUrl = new HttpClientUtils();
        // Uses year as last read by getPageCases, so the statistics match the list just loaded.
        FormBody formBody = new FormBody.Builder().add("year", year).add("state", state).build();
        httpUrl.Post(getActivity(), "app/finance/statistics", formBody, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged; the list stays without its statistics until the next
                // successful search.
                Log.e("dfa", "" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final Activity activity = getActivity();
                // A detached fragment drops the reply, since no Activity is left to post to.
                if (activity == null) return;
                String json = response.body().string();
                GetFinanceStatisticsBean statisticsBean = new Gson().fromJson(json, GetFinanceStatisticsBean.class);
                if (statisticsBean.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs after getPageCases has set nomalAdapter, so the adapter is not
                            // null here.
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
     * Simulates a delayed load: the task handed to TaskExecutor sleeps 800 ms, then on the UI
     * thread pushes the current data into the adapter according to mode and resets the header or
     * footer state.
     */
    private void getDataFromNet(final int mode) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // If the sleep is interrupted, nothing is posted and the header or footer
                    // keeps its loading state.
                    Thread.sleep(800L);
                    TaskExecutor.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Modes other than the three constants fall through the switch and
                            // change nothing.
                            switch (mode) {
                                case INIT_MODE:
                                    nomalAdapter.setData(data);
                                    break;
                                case PULL_MODE:
                                    // The tip counts every row in data, not only the rows added by
                                    // this refresh; for example 1000 loaded rows shows 1000.
                                    String tip = "为你更新了" + data.size() + "条新消息";
                                    rv.showRefreshTip(tip);
                                    nomalAdapter.insertData(data);
                                    rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_DONE);
                                    break;
                                case PUSH_MODE:
                                    // After appending, the footer returns to normal and the
                                    // load-more flag is cleared so another load-more can start.
                                    nomalAdapter.addData(data);
                                    rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_NORMAL);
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
     * Posts the toast to the UI thread so network callbacks can call it; it relies on the fragment
     * still having an Activity when called and again when the toast runs.
     */
    private void toastmessage(String errmsg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(getActivity(), errmsg);
            }
        });
    }


}
