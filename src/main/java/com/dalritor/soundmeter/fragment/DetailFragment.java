/*
 * Shows one saved measurement report and can save it as an image. The record id comes from the
 * "history-data" argument. loadHistory reads a JSON string under that id from the MMKV store of
 * the same name, parses it with Gson into historyModel, and then fills the text views and the line
 * chart. It runs in onCreate and again in onCreateView after initViews, because the views exist
 * only after inflation. The download button captures the scroll view as a bitmap and writes it to
 * the gallery, after a rewarded video when SettingsLoader.settings asks for one.
 */
package com.dalritor.soundmeter.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.dalritor.soundmeter.MainActivity;
import com.dalritor.soundmeter.R;
import com.dalritor.soundmeter.model.HistoryModel;

import lib.core.app.base.BaseFragment;
import lib.core.app.util.AdManager;
import lib.core.app.util.RewardVideoListener;
import lib.core.app.util.SettingsLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DetailFragment extends BaseFragment {
    /**
     * Opened in onCreate; loadHistory expects each record's JSON stored under its record id.
     */
    public MMKV storage;
    public TextView titleView;
    public TextView positionView;
    public TextView dateView;
    public TextView durationView;
    public TextView maxDbView;
    public TextView minDbView;
    public TextView avgDbView;
    /**
     * Null until loadHistory parses a record; onDownloadClick checks it, and saveReportImage
     * builds the file name from it.
     */
    public HistoryModel historyModel;
    public LineChart chart;
    public ScrollView scrollView;
    public final Gson jsonParser = new Gson();

    private void scrollToBottom() {
        // Posted from initViews so the scroll runs after layout, when the content height is known.
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    public static void onAdFinished(DetailFragment fragment) {
        fragment.saveReportImage();
    }

    private void onDownloadClick(View view) {
        // Without a loaded record there is no report to save.
        if (historyModel == null) return;
        // Settings may not be loaded yet; when they are null or video is off, the image is saved
        // directly.
        if (SettingsLoader.settings != null && SettingsLoader.settings.isVideo()) {
            saveReportWithAd();
        }
        else {
            saveReportImage();
        }
    }

    public final void setupChart() {

        // The chart is display-only: no description, no touch, drag, pinch or scaling, no grid
        // background, and a transparent background.
        chart.setDescription(null);

        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);

        chart.setScaleEnabled(false);
        chart.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Stores the view references that loadHistory and saveReportImage use; until this runs,
     * loadHistory stops before filling anything.
     */
    public final void initViews(View view) {
        Toolbar t = view.findViewById(R.id.toolbar);
        t.setTitle(R.string.meter_report);
        View download = view.findViewById(R.id.download);
        scrollView = view.findViewById(R.id.report_container);
        scrollView.post(this::scrollToBottom);
        download.setOnClickListener(this::onDownloadClick);

        titleView = view.findViewById(R.id.title);
        positionView = view.findViewById(R.id.position);
        dateView = view.findViewById(R.id.date);
        durationView = view.findViewById(R.id.duration);
        maxDbView = view.findViewById(R.id.max_db);
        minDbView = view.findViewById(R.id.min_db);
        avgDbView = view.findViewById(R.id.avg_db);
        chart = view.findViewById(R.id.lineChart);

        setupChart();
    }

    public final void showRewardAdForSave() {
        // Does nothing unless settings ask for video, the same condition onDownloadClick checks
        // before it gets here.
        if (SettingsLoader.settings != null && SettingsLoader.settings.isVideo()) {
            Toast.makeText(getContext(), "图片正在生成!", Toast.LENGTH_LONG).show();
            AdManager rewardAd = new AdManager(getActivity());
            rewardAd.showRewardVideo(new RewardVideoListener() {
                // The image is saved once, when a video that earned its reward closes.
                boolean rewarded;

                @Override
                public void onRewardVerify() {
                    // onAdClose saves only when this is true, so a video closed before its reward
                    // saves nothing beyond the toast from onVideoSkipped.
                    rewarded = true;
                }

                @Override
                public boolean isRewardRequired() {
                    // Tells the listener's caller that this save depends on a reward.
                    return true;
                }

                @Override
                public void onVideoSkipped() {
                    Toast.makeText(getContext(), "提前关闭视频将放弃保存奖励!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdClose() {
                    if (rewarded) {
                        onAdFinished(DetailFragment.this);
                    }
                }

                @Override
                public void onAdShow() {

                }

                @Override
                public void onVideoComplete() {

                }
            });
        }

    }

    public final void saveReportWithAd() {
        showRewardAdForSave();
    }

    public void saveBitmapToGallery(Bitmap bitmap, String name) {
        String filePath = "";
        // The target folder depends on the device brand: one brand gets DCIM/Camera, all others
        // get DCIM at the root of external storage.
        if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
            filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + name;
        } else {
            filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + name;
        }
        File file = new File(filePath);
        // An older file with the same name is deleted first, so saving the same record again
        // replaces it.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // When compress returns false, nothing is inserted or announced; the finally block
            // still closes the stream.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                // Flushed and closed before the path goes to MediaStore, so the gallery entry is
                // made from the finished PNG.
                fos.flush();
                fos.close();

                // 其次把文件插入到系统图库
                MediaStore.Images.Media.insertImage(MainActivity.instance.getContentResolver(),
                        file.getAbsolutePath(), name, null);
                Toast.makeText(MainActivity.instance, getString(R.string.save_success), Toast.LENGTH_LONG).show();
            }
        } catch (FileNotFoundException e) {
            // Only a permission-denied open gets a user message, matched on the exception text;
            // other failures are only logged.
            if (e.getMessage().contains("open failed: EACCES (Permission denied)")) {
                Toast.makeText(MainActivity.instance, getString(R.string.save_failed_with_no_permission), Toast.LENGTH_LONG).show();
            }
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed on every path, also when compress fails or a write throws.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public final void saveReportImage()
    {
        // The scroll view renders into its drawing cache, and a new bitmap is made from that cache
        // before the cache is destroyed and switched off.
        scrollView.setDrawingCacheEnabled(true);
        scrollView.buildDrawingCache();
        Bitmap scrollViewBitmap =  Bitmap.createBitmap(scrollView.getDrawingCache(true));
        scrollView.destroyDrawingCache();
        scrollView.setDrawingCacheEnabled(false);

        // The name is the title followed by the raw time number: title "Office" with time 123
        // gives "Office123.png".
        saveBitmapToGallery(scrollViewBitmap,historyModel.getTitle() + historyModel.getTime() + ".png");

    }
    public final void setChartData(ArrayList<Entry> values) {
        // When the chart already holds a data set, only the first set's values are replaced and
        // the chart is told to redraw; axes and limit lines stay as first set up.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            ((LineDataSet) chart.getData().getDataSetByIndex(0))
                    .setValues(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // First load: sets up both axes and the limit lines, then builds a single filled data
            // set.
            XAxis xAxis = chart.getXAxis();
            xAxis.setEnabled(true);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setTextColor(Color.parseColor("#9EA5B5"));
            YAxis yAxis = chart.getAxisLeft();

            // Eleven labels is a target over the fixed 0 to 140 range set below; it is not forced.
            yAxis.setLabelCount(11, false);
            yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            yAxis.setTextColor(Color.parseColor("#9EA5B5"));
            yAxis.setDrawGridLines(false);

            // Dashed labelled lines at 120, 100, 80 and 60 mark the noise bands; all four share
            // the same styling and differ only in value and label.
            LimitLine extremeLimit = new LimitLine(120, "极吵");
            extremeLimit.setLineWidth(1f);
            extremeLimit.enableDashedLine(10f, 10f, 0f);
            extremeLimit.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            extremeLimit.setLineColor(Color.parseColor("#9EA5B5"));
            extremeLimit.setTextSize(10f);
            extremeLimit.setTextColor(Color.parseColor("#9EA5B5"));

            LimitLine highLimit = new LimitLine(100, "很吵");
            highLimit.setLineWidth(1f);
            highLimit.enableDashedLine(10f, 10f, 0f);
            highLimit.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            highLimit.setLineColor(Color.parseColor("#9EA5B5"));
            highLimit.setTextSize(10f);
            highLimit.setTextColor(Color.parseColor("#9EA5B5"));

            LimitLine mediumLimit = new LimitLine(80, "吵闹");
            mediumLimit.setLineWidth(1f);
            mediumLimit.enableDashedLine(10f, 10f, 0f);
            mediumLimit.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            mediumLimit.setLineColor(Color.parseColor("#9EA5B5"));
            mediumLimit.setTextSize(10f);
            mediumLimit.setTextColor(Color.parseColor("#9EA5B5"));

            LimitLine safeLimit = new LimitLine(60, "一般");
            safeLimit.setLineWidth(1f);
            safeLimit.enableDashedLine(10f, 10f, 0f);
            safeLimit.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            safeLimit.setLineColor(Color.parseColor("#9EA5B5"));
            safeLimit.setTextSize(10f);
            safeLimit.setTextColor(Color.parseColor("#9EA5B5"));

            // Earlier lines are cleared, then six thin unlabelled guides go in at i * 10: 0, 10,
            // 20, 30, 40 and 50.
            yAxis.removeAllLimitLines();
            for (int i = 0; i < 6; i++) {
                LimitLine line = new LimitLine(i * 10f, "");
                line.setLineWidth(0.1f);
                line.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                line.setLineColor(Color.parseColor("#9EA5B5"));
                yAxis.addLimitLine(line);
            }

            yAxis.addLimitLine(extremeLimit);
            yAxis.addLimitLine(highLimit);
            yAxis.addLimitLine(mediumLimit);
            yAxis.addLimitLine(safeLimit);

            // The y range is fixed at 0 to 140 whatever the data, so the 120 band line always
            // stays in view.
            yAxis.setAxisMinimum(0f);
            yAxis.setAxisMaximum(140f);
            YAxis yAxisRight = chart.getAxisRight();
            yAxisRight.setEnabled(false);

            LineDataSet set1;

            // A single unnamed set drawn as a filled line with no point circles and no value text;
            // with only one set, the legend is switched off below.
            set1 = new LineDataSet(values, "");

            set1.setMode(LineDataSet.Mode.LINEAR);
            set1.setCubicIntensity(0.02f);
            set1.setDrawFilled(true);
            set1.setDrawCircles(false);
            set1.setColor(Color.parseColor("#62A8E3"));
            set1.setDrawHorizontalHighlightIndicator(false);
            set1.setFillAlpha(70);
            set1.setDrawValues(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            chart.setData(data);
            Legend mLegend = chart.getLegend();
            mLegend.setEnabled(false);
            chart.invalidate();
        }
    }

    @SuppressLint("SetTextI18n")
    public void loadHistory(String id) {
        String json = storage.getString(id, "");
        historyModel = jsonParser.fromJson(json, HistoryModel.class);
        // If nothing parses into a model from the stored text, no view is touched.
        if (historyModel == null) return;
        // During onCreate the views are not inflated yet, so chart is null and only historyModel
        // is set; the call from onCreateView fills the views.
        if (chart == null) return;
        titleView.setText(historyModel.getTitle());
        avgDbView.setText(historyModel.getAvg() + "");
        maxDbView.setText(historyModel.getMax() + "");
        minDbView.setText(historyModel.getMin() + "");
        durationView.setText(historyModel.getDuration() + "s");
        positionView.setText(historyModel.getPositionName());
        // The time is taken as milliseconds since the epoch and shown in local time as
        // year-month-day hour:minute.
        Date date = new Date(historyModel.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateView.setText(sdf.format(date));
        ArrayList<Entry> values = new ArrayList<>();
        int cnt = 0;
        // Each stored reading becomes a point whose x is its index: readings 45, 52, 60 give
        // (0,45), (1,52), (2,60).
        for (Integer value : historyModel.getData()) {
            values.add(new Entry(cnt++, value));
        }
        this.setChartData(values);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store must be open before loadHistory reads from it.
        storage = MMKV.mmkvWithID("history-data");
        this.loadHistory(
                getArguments() == null ? null : getArguments().getString("history-data")
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail2, container, false);
        initViews(view);
        // Loads again now that initViews has set the views, so this call fills the text and chart.
        this.loadHistory(getArguments() == null ? null : getArguments().getString("history-data"));
        return view;
    }
}
