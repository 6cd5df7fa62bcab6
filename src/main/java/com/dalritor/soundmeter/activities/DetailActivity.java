/*
 * Shows one saved noise measurement. The intent extra "history-data" names a key in the MMKV store
 * of the same name; that key's JSON value is parsed into a HistoryModel, written into the text
 * views and drawn as a line chart of its samples. onCreate binds the views and configures the
 * chart before loading, because loadHistory returns early while chart is null. The download button
 * saves a PNG snapshot of the report's scroll view, either at once or, when the loaded settings
 * turn video on, only after a reward video has earned its reward.
 */
package com.dalritor.soundmeter.activities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.tencent.mmkv.MMKV;
import com.dalritor.soundmeter.MainActivity;
import com.dalritor.soundmeter.R;
import com.dalritor.soundmeter.model.HistoryModel;

import com.google.gson.Gson;
import meter.app.core.util.RewardAdListener;
import meter.app.core.util.RewardVideoAd;
import lib.core.app.util.SettingsLoader;
import meter.app.core.util.ThemeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class DetailActivity extends BaseTitleActivity {
    public LineChart chart;
    /**
     * Opened by loadHistoryData, which must run before loadHistory reads from it.
     */
    public MMKV kv;
    public final Gson gson = new Gson();
    /**
     * Stays null until a record parses; onDownloadClick checks it, and saveReportImage takes the
     * file name from its title and time.
     */
    public HistoryModel historyModel;
    public TextView titleView;
    public TextView positionView;
    public TextView dateView;
    public TextView durationView;
    public TextView maxDbView;
    public TextView minDbView;
    public TextView avgDbView;
    /**
     * The same scroll view is scrolled to the bottom on start and captured as the saved image.
     */
    public ScrollView reportContainer;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail2;
    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.meter_report);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must come first: it assigns chart and the text views that loadHistory writes
        // to.
        bindViews();
        loadHistoryData();
    }

    /**
     * Turns off every touch gesture, the description and the grid background, so the chart is a
     * static picture.
     */
    public final void setupChart() {
        chart.setDescription(null);
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        chart.setScaleEnabled(false);
        chart.setBackgroundColor(Color.TRANSPARENT);
    }

    public final void loadHistoryData() {
        kv = MMKV.mmkvWithID("history-data");
        Bundle data = getIntent().getExtras();
        // With no extras, loadHistory receives a null key.
        loadHistory(data != null ? data.getString("history-data") : null);
    }

    public final void bindViews() {
        ((Toolbar)findViewById(R.id.toolbar)).setTitle(R.string.meter_report);
        View download = findViewById(R.id.download);
        reportContainer = findViewById(R.id.report_container);
        // post waits until the view has been laid out, when its content height is known, before
        // scrolling.
        reportContainer.post(this::scrollToBottom);
        download.setOnClickListener(this::onDownloadClick);
        titleView = findViewById(R.id.title);
        positionView = findViewById(R.id.position);
        dateView = findViewById(R.id.date);
        durationView = findViewById(R.id.duration);
        maxDbView = findViewById(R.id.max_db);
        minDbView = findViewById(R.id.min_db);
        avgDbView = findViewById(R.id.avg_db);
        chart = findViewById(R.id.lineChart);
        setupChart();
    }

    private void scrollToBottom() {
        reportContainer.fullScroll(ScrollView.FOCUS_DOWN);
    }

    private void onDownloadClick(View view) {
        // Without a loaded record there is no report to save.
        if (historyModel == null) return;
        // With no settings loaded, or with video off, the image is saved at once without an ad.
        if (SettingsLoader.settings != null && SettingsLoader.settings.isVideo()) {
            requestSave();
        } else {
            saveReportImage();
        }
    }

    @SuppressLint("SetTextI18n")
    public void loadHistory(String data) {
        // "" is the default for a missing key, and Gson returns null for empty input, so an
        // unknown key leaves historyModel null and the screen unfilled.
        String jsonData = kv.getString(data, "");
        historyModel = gson.fromJson(jsonData, HistoryModel.class);
        if (historyModel == null) return;
        if (chart == null) return;
        titleView.setText(historyModel.getTitle());
        avgDbView.setText("" + historyModel.getAvg());
        maxDbView.setText("" + historyModel.getMax());
        minDbView.setText("" + historyModel.getMin());
        durationView.setText(historyModel.getDuration() + "s");
        positionView.setText(historyModel.getPositionName());
        Date date = new Date(historyModel.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateView.setText(format.format(date));
        ArrayList<Entry> values = new ArrayList<>();
        int n = 0;
        // Each sample becomes an Entry whose x is its index, so samples [45, 60, 52] plot at x =
        // 0, 1, 2; the x axis counts samples, not seconds.
        for (Integer val : historyModel.getData()) {
            values.add(new Entry(n, val));
            n++;
        }
        updateChart(values);
    }

    /**
     * If the chart already holds a data set, only its values are replaced, and both the data and
     * the chart are notified. Otherwise the axes, limit lines and a new data set are built.
     */
    public final void updateChart(ArrayList<Entry> values) {
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            LineDataSet set = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set.setValues(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            XAxis xAxis = chart.getXAxis();
            xAxis.setEnabled(true);
                xAxis
                        .setPosition(
                                XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setTextColor(ThemeUtils.Companion
                    .getAxisColor(this));
            YAxis leftAxis = chart.getAxisLeft();
            // Asks for 11 labels over the fixed 0 to 140 range set below; false lets the library
            // adjust the steps.
            leftAxis.setLabelCount(11, false);
            leftAxis
                    .setPosition(
                            YAxis.YAxisLabelPosition
                                    .OUTSIDE_CHART);
            leftAxis.setTextColor(ThemeUtils.Companion
                    .getLabelColor(this));
            leftAxis.setDrawGridLines(false);
            // Four labelled dashed lines mark 120, 100, 80 and 60, all with the same style, from
            // loudest down.
            LimitLine extremeLimit = new LimitLine(120, "极吵");
            extremeLimit.setLineWidth(1f);
            extremeLimit.enableDashedLine(10f, 10f, 0f);
            extremeLimit
                    .setLabelPosition(
                            LimitLine.LimitLabelPosition.LEFT_TOP);
            extremeLimit.setLineColor(
                    ThemeUtils.Companion.getAxisColor(
                            this));
            extremeLimit.setTextSize(10f);
            extremeLimit.setTextColor(ThemeUtils.Companion
                    .getLabelColor(this));
            LimitLine highLimit = new LimitLine(100, "很吵");
            highLimit.setLineWidth(1f);
            highLimit.enableDashedLine(10f, 10f, 0f);
            highLimit
                    .setLabelPosition(
                            LimitLine.LimitLabelPosition.LEFT_TOP);
            highLimit.setLineColor(
                    ThemeUtils.Companion.getAxisColor(
                            this));
            highLimit.setTextSize(10f);
            highLimit.setTextColor(ThemeUtils.Companion
                    .getLabelColor(this));

            LimitLine mediumLimit = new LimitLine(80, "吵闹");
            mediumLimit.setLineWidth(1f);
            mediumLimit.enableDashedLine(10f, 10f, 0f);
            mediumLimit
                    .setLabelPosition(
                            LimitLine.LimitLabelPosition.LEFT_TOP);
            mediumLimit.setLineColor(
                    ThemeUtils.Companion.getAxisColor(
                            this));
            mediumLimit.setTextSize(10f);
            mediumLimit.setTextColor(ThemeUtils.Companion
                    .getLabelColor(this));

            LimitLine safeLimit = new LimitLine(60, "一般");
            safeLimit.setLineWidth(1f);
            safeLimit.enableDashedLine(10f, 10f, 0f);
            safeLimit
                    .setLabelPosition(
                            LimitLine.LimitLabelPosition.LEFT_TOP);
            safeLimit.setLineColor(
                    ThemeUtils.Companion.getAxisColor(
                            this));
            safeLimit.setTextSize(10f);
            safeLimit.setTextColor(ThemeUtils.Companion
                    .getLabelColor(this));
            // Existing limit lines are removed first, so running this branch again does not stack
            // duplicates.
            leftAxis.removeAllLimitLines();
            // Adds six faint unlabelled lines at i * 10 for i = 0 to 5, that is 0, 10, 20, 30, 40
            // and 50, which act as light grid lines below the labelled levels.
            for (int i = 0; i < 6; i++) {
                LimitLine line = new LimitLine(i * 10f, "");
                line.setLineWidth(0.1f);
                line
                        .setLabelPosition(
                                LimitLine.LimitLabelPosition.LEFT_TOP);
                line.setLineColor(
                        ThemeUtils.Companion.getAxisColor(
                                this));
                leftAxis.addLimitLine(line);
            }
            leftAxis.addLimitLine(extremeLimit);
            leftAxis.addLimitLine(highLimit);
            leftAxis.addLimitLine(mediumLimit);
            leftAxis.addLimitLine(safeLimit);
            // The fixed 0 to 140 range keeps the 120 line in view whatever the data holds.
            leftAxis.setAxisMinimum(0);
            leftAxis.setAxisMaximum(140);
            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setEnabled(false);
            LineDataSet set1 = new LineDataSet(values, "");
            set1.setMode(LineDataSet.Mode.LINEAR);
            set1.setCubicIntensity(0.02f);
            // The fill and the line share the chart line colour; circles, value labels and the
            // legend are hidden.
            set1.setDrawFilled(true);
            set1.setDrawCircles(false);
            set1.setColor(ThemeUtils.Companion.getChartLineColor(this));
            set1.setDrawHorizontalHighlightIndicator(false);
            set1.setFillColor(ThemeUtils.Companion.getChartLineColor(this));
            set1.setDrawValues(false);
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            LineData data = new LineData(dataSets);
            chart.setData(data);
            chart.getLegend().setEnabled(false);
            chart.invalidate();
        }
    }

    /**
     * Static entry that the reward callback uses to save the report of the given activity.
     */
    public static void saveReportFromAd(DetailActivity activity) {
        activity.saveReportImage();
    }

    public final void showRewardAd() {
        // Does nothing when video is off; onDownloadClick reaches this only through requestSave,
        // when video is on.
        if (SettingsLoader.settings != null && SettingsLoader.settings.isVideo()) {
            Toast.makeText(this, "图片正在生成!", Toast.LENGTH_LONG).show();
            RewardVideoAd rewardAd = new RewardVideoAd(this);
            // The image is saved once, when a video that earned its reward closes.
            rewardAd.showRewardVideo(new RewardAdListener() {
                // Set by onRewarded and read in onAdClose, so the save happens only if the reward
                // fired before the ad closed.
                boolean rewarded;

                @Override
                public void onRewarded() {
                    rewarded = true;
                }

                @Override
                public boolean isRewardEnabled() {
                    return true;
                }

                @Override
                public void onClosedEarly() {
                    // Only shows a warning; nothing is saved unless rewarded was already set.
                    Toast.makeText(
                                    DetailActivity.this,
                                    "提前关闭视频将放弃保存奖励!",
                                    Toast.LENGTH_SHORT)
                            .show();
                }

                @Override
                public void onAdClose() {
                    if (rewarded) {
                        DetailActivity.saveReportFromAd(DetailActivity.this);
                    }
                }

                @Override
                public void onAdShow() {}

                @Override
                public void onVideoComplete() {}
            });
        }
    }

    public final void requestSave() {
        showRewardAd();
    }

    public void saveBitmap(Bitmap bitmap, String name) {
        String dir;
        // Xiaomi devices save under DCIM/Camera, all others directly under DCIM on external
        // storage.
        if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
            dir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else {
            dir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        }
        File file = new File(dir + name);
        // An existing file with the same name is deleted first, so saving again replaces it.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so compress ignores the quality value 90; nothing further happens
            // if compress returns false.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                out.flush();
                out.close();
                // After the stream is closed, the file is also inserted into the media store.
                // MainActivity.instance serves as the context for this call and for the toast.
                MediaStore.Images.Media.insertImage(MainActivity.instance.getContentResolver(), file.getAbsolutePath(), name, null);
                Toast.makeText(MainActivity.instance, getString(R.string.save_success), Toast.LENGTH_LONG).show();
            }
        } catch (FileNotFoundException e) {
            // Only the permission-denied message gets a toast; other failures are just logged, and
            // requireNonNull throws if the exception has no message.
            if (Objects.requireNonNull(e.getMessage()).contains("open failed: EACCES (Permission denied)")) {
                Toast.makeText(MainActivity.instance, getString(R.string.save_failed_with_no_permission), Toast.LENGTH_LONG).show();
            }
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed on every path, also when compress fails or a write throws.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void saveReportImage() {
        reportContainer.setDrawingCacheEnabled(true);
        reportContainer.buildDrawingCache();
        // The drawing cache is copied into a new bitmap before it is destroyed, so the copy stays
        // valid afterwards.
        Bitmap bitmap = Bitmap.createBitmap(reportContainer.getDrawingCache(true));
        reportContainer.destroyDrawingCache();
        reportContainer.setDrawingCacheEnabled(false);
        // The name is the title followed by the time and ".png"; for example, title "Office" with
        // time 123 gives "Office123.png".
        saveBitmap(bitmap, historyModel.getTitle() + historyModel.getTime() + ".png");
    }
}
