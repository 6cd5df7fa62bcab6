/*
 * Runs a live sound-level meter screen: a tap on the start control checks the microphone
 * permission, may first show a reward video, then starts a MediaRecorder whose peak amplitude is
 * polled every 50 ms on the main thread and turned into decibels for the dial, the min/max/average
 * labels and a scrolling line chart. A one-second Timer posts to timerHandler, which shows the
 * elapsed time, and the idle and recording flags together decide whether a tap starts or stops a
 * run. Stopping saves the run's per-tick averages as a JSON record in an MMKV store keyed by start
 * time, up to 100 records, then resets the chart and stats. The screen also shows a street name
 * from a location client, handles permission and skin results, opens the history, skin and
 * settings screens, and needs a second back press within two seconds to exit.
 */
package com.dalritor.soundmeter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.jf.applypermission.ApplyPermissionActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.dalritor.soundmeter.activities.BaseActivity;
import com.dalritor.soundmeter.activities.DetailActivity;
import com.dalritor.soundmeter.activities.GoodByeActivity;
import com.dalritor.soundmeter.activities.HistoryActivity;
import com.dalritor.soundmeter.activities.SettingActivity;
import com.dalritor.soundmeter.activities.SkinActivity;
import com.dalritor.soundmeter.model.DecibelMeterSettings;
import com.dalritor.soundmeter.model.FirstDialog;
import com.dalritor.soundmeter.model.HistoryModel;
import com.dalritor.soundmeter.view.DashBoardView2;

import meter.app.shared.util.AdListener;
import meter.app.shared.util.AppSettings;
import lib.core.app.util.SettingsLoader;
import meter.app.shared.util.MicSwitchHook;
import meter.app.shared.util.AdView;
import meter.app.core.util.ThemeUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

import com.google.gson.Gson;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared settings handle, assigned in onCreate and read again by onActivityResult once the
     * permission screen returns.
     */
    public static AppSettings prefs = null;
    public LineChart chart;
    /**
     * Holds one value per sampling tick, the current running average, so a 10 s run holds about
     * 200 values; saveRecord builds the record from it and both saveRecord and stopRecording clear
     * it.
     */
    public final ArrayList<Integer> dataList = new ArrayList<Integer>();
    /**
     * Wall-clock start of the current run; it drives the elapsed-time label, the saved duration
     * and the key the record is stored under.
     */
    public long startTime;
    public MediaRecorder recorder;
    /**
     * Divisor in the decibel formula: a peak amplitude of 460 gives 20 * log10(460 / 4.6) = 20 * 2
     * = 40 dB.
     */
    public static double referenceAmplitude = 4.6;
    public TextView startText;
    public ImageView stateIcon;
    public int averageDb;
    public MMKV historyStore;
    public LocationClient locationClient = null;
    /**
     * Receives location fixes; created once with the activity so startLocation can register the
     * same instance.
     */
    public final AddressLocationListener locationListener = new AddressLocationListener();
    public AdView adHelper;
    public Fragment currentFragment = null;
    public FrameLayout adContainer;
    /**
     * 噪音分数
     */
    public TextView avgDbView;
    public TextView minDbView;
    public TextView maxDbView;
    public String positionName = "UNKNOWN";
    public static MainActivity instance;
    /**
     * Set once the goodbye screen has been started, so further back presses are ignored while the
     * activity finishes.
     */
    public boolean exiting = false;
    /**
     * The sampling task runs on this main-thread handler, which is why it can write to views
     * directly.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True whenever no recorder is running; only a successful startRecording sets it false, and
     * stopRecording sets it back.
     */
    public volatile boolean idle = true;
    /**
     * 处理记录中数据需要
     */
    public final Gson jsonConverter = new Gson();
    public Runnable samplingTask;
    public TextView positionView;
    public View meterButton;
    public View historyButton;
    public View skinButton;
    public View settingButton;

    public Typeface digitalTypeface;
    /**
     * dbSum and sampleCount collect positive readings until ten have been seen, then give one
     * average and start over.
     */
    public double dbSum;
    public int sampleCount;
    /**
     * warmupCount counts ticks since the run started; validCount counts ticks past the warm-up and
     * is never reset, so it only matters on the first run.
     */
    public int warmupCount;
    public int validCount;
    public boolean minInitialized;
    public int minDb;
    public int maxDb;
    public int peakDb;
    public int currentDb;

    /**
     * Time of the last back press that showed the exit hint, compared against the next press.
     */
    public long lastBackTime;
    public EditText titleInput;
    public DashBoardView2 dashBoard;

    /**
     * Audio source in use, loaded from settings by prepareRecorder and advanced by
     * switchMicSource.
     */
    public int micSource = 0;

    @SuppressLint("SimpleDateFormat")
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
    /**
     * Runs on the main looper, so the TimerTask thread can update the label by sending message 1
     * here.
     */
    public final Handler timerHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull @NotNull Message msg) {
            if (msg.what == 1) {
                // Elapsed milliseconds are formatted as mm:ss in UTC, so no zone offset is added.
                // Past one hour the minutes wrap back to 00.
                long elapsedMillis = System.currentTimeMillis() - startTime;
                startText.setText(timeFormat.format(elapsedMillis));
            }
            return false;
        }
    });

    /**
     * Set true by startMeasureOrShowAd before any ad is shown, so taps made while the video plays
     * do not start a second run.
     */
    public volatile boolean recording = false;
    public Timer timer;
    public TimerTask timerTask;

    private static final String TAG = "adinall";

    @Override
    public int getLayoutId() {
        return R.layout.activity_main2;
    }

    /**
     * Called by the recorder's error listener. It stops sampling and releases the recorder first,
     * so stopRecording finds no recorder and the broken run is reset without being saved.
     */
    private void onRecorderError(MediaRecorder mr, int what, int extra) {
        if (null != recorder) {
            try {
                mainHandler.removeCallbacks(samplingTask);
                warmupCount = 0;
                recorder.stop();
                recorder.release();
                recorder = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stopRecording();
        recording = false;
        idle = true;
        Toast.makeText(MainActivity.this, "录音设备发生错误! what：" + what + ",extra：" + extra,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Receives location fixes, keeps the street in positionName for saved records and shows it on
     * the screen.
     */
    public class AddressLocationListener implements BDLocationListener {

        private void showAddress(String address) {
            positionView.setText(address);
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // A null street becomes "UNKNOWN"; an empty street is shown as empty, while
            // positionName still falls back to "UNKNOWN".
            String addr = bdLocation.getStreet() == null ? "UNKNOWN" : bdLocation.getStreet();
            positionName = TextUtils.isEmpty(addr) ? "UNKNOWN" : addr;
            // Posted to the view so the text is set on the UI thread whatever thread delivers the
            // fix.
            positionView.post(() -> showAddress(addr));
        }
    }

    /**
     * Decides between start and stop from the two flags. While a reward video is showing,
     * recording is true and idle is true, so the start branch is taken but the !recording check
     * blocks a second start; only a running meter (idle false, recording true) is stopped.
     */
    private void onStartClicked(View v) {

        Log.e(TAG, "click play");
        if (idle || !recording) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(instance, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Request code 120 is handled in onRequestPermissionsResult, which acts only on
                // location grants, so after granting the microphone the user taps again to start.
                ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.RECORD_AUDIO}, 120);
            } else {
                if (!recording) {
                    startMeasure();
                }
            }
        } else {

            stopRecording();

        }

    }

    private void showPositionName() {

        positionView.setText(positionName);
    }

    /**
     * The visibility follows the show-position setting alone, whatever value the dial reports.
     */
    private void updatePositionVisibility(int visibility) {

        if (!AppSettings.getInstance(instance).isShowPosition()) {
            positionView.setVisibility(View.GONE);
        } else {
            positionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends the current average to both dataList and the chart on every sampling tick, so the
     * chart repeats one value until the next ten-reading average replaces it.
     */
    public void addChartEntry() {

        LineData data = chart.getData();
        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);

            if (set == null) {
                set = createChartDataSet();
                data.addDataSet(set);
            }
            dataList.add(averageDb);
            // The x value is the set's entry count; the set starts with a (0,0) point, so the
            // first real value lands at x = 1.
            data.addEntry(new Entry(set.getEntryCount(), averageDb), 0);
            data.notifyDataChanged();
            chart.notifyDataSetChanged();
            // At one entry per 50 ms tick, 120 visible entries cover about the last 6 seconds, and
            // moveViewToX keeps the newest point in view.
            chart.setVisibleXRangeMaximum(120);
            chart.moveViewToX(data.getEntryCount());
        }

    }

    /**
     * Shows a native ad only when remote settings are loaded and enable it; the container view is
     * looked up once and reused.
     */
    public final void showNativeAd() {

        if (SettingsLoader.settings != null) {
            if (SettingsLoader.settings.isNativeAd()) {
                if (adContainer == null) {
                    adContainer = findViewById(R.id.ad_container);
                }
                adHelper = new AdView(MainActivity.this, adContainer);
                adHelper.showNative();
                adContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs chart data to exist already, which initChart sets up. The old values are cleared and
     * replaced by a fresh set holding only (0,0), so x positions restart at 1.
     */
    public void resetChartData() {

        chart.getData().clearValues();
        LineData data = new LineData(createChartDataSet());
        ILineDataSet set = data.getDataSetByIndex(0);
        if (set == null) {
            set = createChartDataSet();
            data.addDataSet(set);
        }
        chart.setData(data);
        chart.invalidate();
    }

    @SuppressLint("SetTextI18n")
    public void resetStats() {

        avgDbView.setText("0");
        maxDbView.setText("0 DB");
        minDbView.setText("0 DB");

        dashBoard.setData(0);
        dbSum = 0;
        sampleCount = 0;
        averageDb = 0;
        maxDb = 0;
        minDb = 0;
        minInitialized = false;
    }

    @SuppressLint("SetTextI18n")
    public final void createSamplingTask() {

        samplingTask = new Runnable() {

            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                double amplitude = readAmplitude();
                // A reading of 0 gives log10(0), negative infinity, so a silent or failed read
                // fails the logA > 0 test and never enters the average.
                double logA = (Math.log10(amplitude / referenceAmplitude) * 20);

                Log.e("======", "log10=" + logA);
                // The first 20 ticks, about one second, are a warm-up whose readings still feed
                // the average but not min or max.
                warmupCount++;

                // On the first run, tick 21 only raises validCount from 0 to 1, so min and max
                // start at tick 22; on later runs validCount is already above 0 and they start at
                // tick 21.
                if (warmupCount > 20 && validCount > 0) {
                    // minDb is seeded from the first valid reading above 0 dB. Otherwise it would
                    // stay at 0, or at a silent reading, and no later reading could go below it.
                    if (!minInitialized && logA > 0) {
                        minDb = (int) logA;
                        minInitialized = true;
                    }
                    currentDb = (int) logA;
                    if (currentDb < minDb) {
                        minDb = currentDb;
                        if (minDb > 0) minDbView.setText(minDb + " ");
                    }
                    peakDb = (int) logA;

                    if (peakDb > maxDb) {
                        maxDb = peakDb;
                        maxDbView.setText(maxDb + " ");
                        Log.e("======", "meterData_Max=" + maxDb);
                    }
                }

                if (warmupCount > 20) {

                    validCount++;
                }
                // Only positive readings count toward the average, so ten of them can take longer
                // than ten ticks in a quiet room.
                if (logA > 0) {
                    sampleCount++;
                    dbSum += logA;
                }
                if (sampleCount == 10) {
                    // The cast applies to dbSum before the division, so a sum of 453.7 over 10
                    // readings gives 453 / 10 = 45.
                    averageDb = (int) dbSum / sampleCount;
                    if (averageDb > 0) {
                        avgDbView.setText(averageDb + " ");
                        dashBoard.setData(averageDb);
                    }

                    dbSum = 0;
                    sampleCount = 0;
                }
                // The task posts itself again before drawing; removeCallbacks on samplingTask is
                // the only thing that ends this loop.
                mainHandler.postDelayed(this, 50);
                addChartEntry();
            }
        };
    }

    /**
     * Builds the single filled line set, seeded with a (0,0) point and colored from the current
     * theme, which is read only when a set is created.
     */
    public final LineDataSet createChartDataSet() {
        List<Entry> entries = new ArrayList<Entry>();
        entries.add(new Entry(0, 0));
        LineDataSet set = new LineDataSet(entries, "DataSet 1");
        set.setValueTypeface(digitalTypeface);

        set.setMode(LineDataSet.Mode.LINEAR);

        set.setDrawFilled(true);
        set.setCubicIntensity(0.02f);

        set.setCircleRadius(2f);
        set.setDrawCircles(false);
        set.setDrawValues(false);
        set.setDrawHorizontalHighlightIndicator(false);

        set.setColor(ThemeUtils.Companion.getPrimaryColor(this));
        set.setFillColor(ThemeUtils.Companion.getPrimaryColor(this));
        set.setDrawHorizontalHighlightIndicator(false);
        return set;
    }

    /**
     * 读取声幅
     *
     * @return 声幅
     */
    public double readAmplitude() {
        int amplitude;
        try {
            amplitude = recorder.getMaxAmplitude();
        } catch (IllegalStateException e) {
            Log.e(TAG, "getAmp Error");
            return 0;
        }
        return amplitude;
    }

    /**
     * Creates, configures and starts a fresh recorder; returns true when it is running, and false
     * after showing a toast when prepare or start throws IOException.
     */
    public boolean prepareRecorder() {

        // Any earlier recorder is released before its reference is replaced.
        if (recorder != null) {
            recorder.release();
        }
        recorder = new MediaRecorder();

        recorder.setOnErrorListener((mr, what, extra) -> onRecorderError(mr, what, extra));

        // The source is read from settings each time, so a source saved by switchMicSource is used
        // by the next start.
        micSource = AppSettings.getInstance(instance).getAudioSource();
        recorder.setAudioSource(micSource);

        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        // Above API 26 the audio goes to a temporary file in the external cache, replacing any old
        // one; older versions write to /dev/null. Either way only the live amplitude is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {

            File cacheDir = instance.getExternalCacheDir();
            if (null != cacheDir) {
                File tempFile = new File(cacheDir.getAbsolutePath() + "temp.ss");
                if (tempFile.exists()) {
                    if (!tempFile.delete()) {
                        tempFile.deleteOnExit();
                    }
                }
                recorder.setOutputFile(tempFile);
            }
        } else {
            recorder.setOutputFile("/dev/null");
        }

        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            // switchMicSource is registered as the hook's callback just before prepare and start.
            MicSwitchHook.onCrash = MainActivity.this::switchMicSource;
            recorder.prepare();
            recorder.start();
            return true;
        } catch (IOException e) {
            Log.d(TAG, "prepare() failed");
            Toast.makeText(this, "录音设备开启失败!", Toast.LENGTH_LONG).show();
            recorder.release();
            recorder = null;
            e.printStackTrace();
            recording = false;
            return false;
        }
    }

    /**
     * Sets up axes, colors and the first data set on the first call; later calls only reset the
     * data.
     */
    public final void initChart() {
        if (chart == null) {

            chart = findViewById(R.id.chart1);
            chart.setViewPortOffsets(50, 20, 5, 60);

            // no description text
            chart.setDescription(null);

            // enable touch gestures
            chart.setTouchEnabled(true);

            // enable scaling and dragging
            chart.setDragEnabled(false);
            chart.setScaleEnabled(true);

            // if disabled, scaling can be done on x- and y-axis separately
            chart.setPinchZoom(false);

            chart.setDrawGridBackground(false);

            chart.setBackgroundColor(Color.TRANSPARENT);

            XAxis x = chart.getXAxis();
            x.setLabelCount(8, false);
            x.setEnabled(true);
            x.setTypeface(digitalTypeface);
            x.setTextColor(ThemeUtils.Companion.getTextColor(this));
            x.setPosition(XAxis.XAxisPosition.BOTTOM);
            x.setDrawGridLines(false);
            x.setAxisLineColor(ThemeUtils.Companion.getAxisColor(this));

            YAxis y = chart.getAxisLeft();
            y.setLabelCount(6, false);
            y.setTextColor(ThemeUtils.Companion.getTextColor(this));
            y.setTypeface(digitalTypeface);
            y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            y.setDrawGridLines(false);
            y.setAxisLineColor(Color.TRANSPARENT);
            // The left axis is fixed at 0 to 120, the same 120 that bounds the visible x range in
            // addChartEntry.
            y.setAxisMinimum(0f);
            y.setAxisMaximum(120f);

            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setEnabled(true);
            // add data
            LineData data;
            // Data already on the chart is reset in place; otherwise a new seeded set is created.
            if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
                resetChartData();
                data = chart.getData();
            } else {
                data = new LineData(createChartDataSet());
            }
            data.setValueTextSize(9f);
            data.setDrawValues(false);

            chart.setData(data);

            // get the legend (only possible after setting data)
            Legend l = chart.getLegend();

            l.setEnabled(false);

            // don't forget to refresh the drawing

            chart.animateXY(2000, 2000);
            chart.invalidate();

        } else {
            resetChartData();
        }

    }

    /**
     * Opens the history store and keeps it in historyStore, which saveRecord needs, so it must run
     * before any run can stop; it only warns, and the 100-record limit itself is applied in
     * saveRecord.
     */
    public final void warnIfHistoryFull() {
        historyStore = MMKV.mmkvWithID("history-data");
        if (historyStore.allKeys() != null && historyStore.allKeys().length >= 100) {
            Toast.makeText(this, "记录数据已达到上限，测量不会自动保存", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the last known position at once, then starts location updates only if no client exists
     * and a location permission is held.
     */
    public final void startLocation() {

        positionView.post(this::showPositionName);

        if (null != locationClient) {
            return;
        }

        // Either fine or coarse permission is enough; the single | evaluates both checks.
        boolean locationGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED |
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;


        if (locationGranted) {

            locationClient = new LocationClient(getApplicationContext());
            //声明LocationClient类
            locationClient.registerLocationListener(locationListener);
            //注册监听函数
            LocationClientOption option = new LocationClientOption();
            // Address data is requested because the listener reads the street from each fix.
            option.setIsNeedAddress(true);
            option.setNeedNewVersionRgc(true);
            locationClient.setLocOption(option);
            locationClient.start();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ApplyPermissionActivity.REQUEST_CODE && resultCode == RESULT_OK) {

            prefs.markPermissionAccepted();
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "vivo", UMConfigure.DEVICE_TYPE_PHONE, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);//页面数据采集模式
//三方平台Debug模式设置：
            JPushInterface.setDebugMode(true);//true 表示打开调试模式
//初始化
            JPushInterface.init(this);
            TCAgent.init(this);
            TCAgent.setReportUncaughtExceptions(true);
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            CrashReport.setAppChannel(this, "vivo");
            MicSwitchHook.install();
            AppSettings.init(this);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> permissionNeeded = new ArrayList<>();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    permissionNeeded.add(Manifest.permission.RECORD_AUDIO);
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                // If either location permission is missing, both are requested; with both held,
                // location starts at once.
                boolean locationMissing = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED |
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
                if (locationMissing) {
                    permissionNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    permissionNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                } else {
                    startLocation();
                }
                if (permissionNeeded.size() > 0) {
                    ActivityCompat.requestPermissions(this, permissionNeeded.toArray(new String[0]), 120);
                }
            } else {
                startLocation();
            }
        }
        // The chart and data set read theme colors only when built, so recreating the activity is
        // what applies a new skin.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            recreate();
        }
    }

    @Override
    public void onBackPressed() {
        if (exiting) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackTime > 2000) {
            Toast.makeText(this, getString(R.string.exit_by_double_tap), Toast.LENGTH_SHORT).show();
            lastBackTime = currentTime;
        } else {
            if (SettingsLoader.settings != null && SettingsLoader.settings.isSplash()) {
                exiting = true;
                startActivity(new Intent(MainActivity.this, GoodByeActivity.class));
            } else {
                Log.e("Adinall", "no settings");
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.meterBtn) {
            openActivity(MainActivity.class);
        } else if (v.getId() == R.id.historyBtn) {
            openActivity(HistoryActivity.class);
        } else if (v.getId() == R.id.skinBtn) {
            Intent intent = new Intent(this, SkinActivity.class);
            startActivityForResult(intent, 10);
        } else if (v.getId() == R.id.settingBtn) {
            openActivity(SettingActivity.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        warnIfHistoryFull();

        createSamplingTask();
        instance = this;
        // UTC keeps the elapsed milliseconds from being shifted by the device's zone offset when
        // formatted as mm:ss.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        prefs = AppSettings.getInstance(this);
        Log.i("======", JPushInterface.getRegistrationID(this));
        if (prefs.isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        showFirstDialog();

        initViews();
        startLocation();
        // Every fragment except the detail fragment is removed right away, each in its own
        // immediate transaction.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {

            if (f.getId() != R.id.detail_fragment) {

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(f);
                ft.commitNowAllowingStateLoss();
            }
        }
    }

    /**
     * Binds the views, buttons and typeface, then builds the chart and shows the ad;
     * digitalTypeface must be loaded before initChart, which applies it to the axes and data set.
     */
    public final void initViews() {
        stateIcon = findViewById(R.id.ivState);
        meterButton = findViewById(R.id.meterBtn);
        historyButton = findViewById(R.id.historyBtn);
        skinButton = findViewById(R.id.skinBtn);
        settingButton = findViewById(R.id.settingBtn);

        meterButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        skinButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        //ttf文件需放在assets目录下
        digitalTypeface = Typeface.createFromAsset(instance.getAssets(), "d_seven.ttf");
        final ScrollView scrollView = findViewById(R.id.scrollView);
        // Posted so the scroll happens after layout, when the full content height is known.
        scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));

        startText = findViewById(R.id.tvStart);

        LinearLayout startPauseBtn = findViewById(R.id.start_pause);
        startPauseBtn.setOnClickListener(v -> onStartClicked(v));

        avgDbView = findViewById(R.id.avg_db);
        minDbView = findViewById(R.id.min_db);
        maxDbView = findViewById(R.id.max_db);
        minDbView.setTypeface(digitalTypeface);
        maxDbView.setTypeface(digitalTypeface);
        avgDbView.setTypeface(digitalTypeface);

        dashBoard = findViewById(R.id.speedMeter);

        positionView = findViewById(R.id.position);
        positionView.setText(instance.positionName);
        dashBoard.setVisibilityChangedWatcher(v -> updatePositionVisibility(v));

        if (!AppSettings.getInstance(instance).isShowPosition()) {
            positionView.setVisibility(View.GONE);
        }
        titleInput = findViewById(R.id.title_input);
        initChart();
        showNativeAd();
    }

    /**
     * Shows a reward video once the number of started measurements passes the free allowance; with
     * 3 free times and a count of 4, the video is required. recording is set first so taps during
     * the ad are ignored.
     */
    public final void startMeasureOrShowAd(DecibelMeterSettings settings) {
        recording = true;
        if (settings != null && settings.isVideo() && settings.getFreeTimes() < AppSettings.getInstance(MainActivity.this).getMeasureCount()) {
            showRewardAd();
        } else {
            startRecording();
        }
    }

    /**
     * Measurement starts only from onAdClose after onRewardVerify has set the flag; a close
     * without it resets recording so the next tap can try again.
     */
    public final void showRewardAd() {
        Toast.makeText(this, "测量即将开始!", Toast.LENGTH_SHORT).show();
        new AdView(MainActivity.this).showRewardVideo(new AdListener() {
            // The measurement starts once, when a video that earned its reward closes. A skipped
            // video starts none and lets the next tap ask again.
            boolean rewarded;

            @Override
            public boolean shouldReward() {
                // Always tells the ad helper that this video grants a reward.
                return true;
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClose() {
                if (rewarded) {
                    startRecording();
                } else {
                    recording = false;
                }
            }

            @Override
            public void onSkippedVideo() {
                Toast.makeText(MainActivity.this, "提前关闭视频将放弃测量奖励!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardVerify() {
                rewarded = true;
            }

            @Override
            public void onVideoComplete() {

            }
        });
    }

    /**
     * Starts a run only while idle. With recording false, the recorder reference is dropped and
     * the run goes through the ad check when remote settings exist, or straight to startRecording
     * otherwise.
     */
    public void startMeasure() {

        if (!idle) {
            return;
        }
        if (idle && !recording) {
            recorder = null;
        }
        if (recorder == null || idle && !recording) {
            if (SettingsLoader.settings != null) {
                startMeasureOrShowAd(SettingsLoader.settings);
            } else {
                startRecording();
            }
        }
    }

    /**
     * Moves to the next audio source in the fixed order and saves it, so the next prepareRecorder
     * uses it.
     */
    public final void switchMicSource() {
        Log.e("CrashKeep", "next Source loop from " + micSource);
        // Source order is DEFAULT → MIC → CAMCORDER → REMOTE_SUBMIX → UNPROCESSED, with
        // UNPROCESSED only on API 24 and above. On lower APIs, REMOTE_SUBMIX is the last. Past the
        // end, the default source is saved and an exception is thrown.
        if (micSource == MediaRecorder.AudioSource.DEFAULT) {
            micSource = MediaRecorder.AudioSource.MIC;
        } else if (micSource == MediaRecorder.AudioSource.MIC) {
            micSource = MediaRecorder.AudioSource.CAMCORDER;
        } else if (micSource == MediaRecorder.AudioSource.CAMCORDER) {
            micSource = MediaRecorder.AudioSource.REMOTE_SUBMIX;
        } else if (micSource == MediaRecorder.AudioSource.REMOTE_SUBMIX && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            micSource = MediaRecorder.AudioSource.UNPROCESSED;
        } else {

            AppSettings.getInstance(instance).setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            Toast.makeText(instance, "没有可用的麦克风", Toast.LENGTH_LONG).show();
            throw new RuntimeException("no use able mic phone");
        }
        Toast.makeText(instance, "麦克风打开失败，切换到：" + micSource, Toast.LENGTH_LONG).show();
        AppSettings.getInstance(instance).setAudioSource(micSource);
    }

    /**
     * On a started recorder: switches the icon to pause, records startTime, schedules the
     * one-second label update, starts sampling, counts the measurement and marks the meter busy.
     * On failure only recording is cleared, so idle stays true.
     */
    public final void startRecording() {
        if (prepareRecorder()) {
            stateIcon.setImageResource(R.drawable.ic_pause_icon);

            startTime = System.currentTimeMillis();
            // stopRecording cancels and nulls both timer and task, and a cancelled Timer or
            // TimerTask cannot be scheduled again, so fresh ones are created here.
            if (null == timer) {
                timer = new Timer(true);
            }
            if (null == timerTask) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        timerHandler.sendEmptyMessage(1);
                    }
                };
            }
            // The first tick fires at once, so the label shows 00:00 as soon as the run starts.
            timer.schedule(timerTask, 0, 1000);
            mainHandler.post(samplingTask);
            AppSettings.getInstance(MainActivity.this).addMeasureCount();
            idle = false;
            recording = true;
        } else {
            recording = false;
        }
    }

    /**
     * Builds a record from dataList and stores it, refusing when the store already holds 100
     * records or the run lasted under one second.
     */
    public final void saveRecord() {
        if (historyStore.allKeys() != null && historyStore.allKeys().length >= 100) {
            Toast.makeText(instance, getString(R.string.failed_too_many_history_data), Toast.LENGTH_LONG).show();
            return;
        }
        // Whole seconds by integer division: a run of 1999 ms counts as 1 s and one of 999 ms as 0
        // s, which is rejected.
        long duration = (System.currentTimeMillis() - startTime) / 1000;
        if (duration < 1) {
            Toast.makeText(instance, getString(R.string.too_short_to_save), Toast.LENGTH_SHORT).show();
            return;
        }
        HistoryModel history = new HistoryModel();

        // Max starts at -1 and min at 200; min only considers positive values, so a run of all
        // zeros saves min as 200.
        int max = -1, min = 200;
        long total = 0;
        for (int value : dataList) {
            max = Math.max(value, max);
            if (value > 0) {
                min = Math.min(value, min);
            }

            total += value;
        }
        Log.e("======", "saveData_Max=" + max);
        history.setDuration((int) duration);
        history.setFileName("");

        // The average uses every value, zeros included: values 0, 40 and 50 give max 50, min 40
        // and avg 90 / 3 = 30.
        history.setAvg((int) (total / dataList.size()));
        history.setMax(max);
        history.setMin(min);
        history.setData(dataList);
        history.setDesc("");
        history.setPositionName(instance.positionName);
        history.setTime(startTime);
        String title = titleInput.getText().toString();
        history.setTitle(TextUtils.isEmpty(title) ? getString(R.string.no_title) : title);
        // Keyed by the start time in milliseconds; the record is turned into JSON here, before
        // dataList is cleared below, so the stored data is complete.
        historyStore.putString(startTime + "", jsonConverter.toJson(history));

        // The chart, stats and data list are cleared only after a successful save. Early returns
        // leave them in place; stopRecording then clears the data list.
        resetChartData();
        resetStats();
        dataList.clear();
    }

    /**
     * Ends a running meter: resets the dial, chart and labels, stops the timer, saves the run when
     * a recorder exists, then stops and releases it. Outside a run it only resets the flags, and
     * it always returns true.
     */
    public boolean stopRecording() {

        if (!idle) {
            dashBoard.reset();
            resetChartData();
            resetStats();
            startText.setText("开始测量");
            stateIcon.setImageResource(R.drawable.ic_time_icon);

            // Both are cancelled and nulled so startRecording builds new ones; pending message 1
            // is removed so a queued tick does not overwrite the reset label.
            if (timer != null && timerTask != null) {
                timerTask.cancel();
                timerTask = null;

                timer.cancel();
                timer = null;

                timerHandler.removeMessages(1);
            }
            if (null != recorder) {
                // Saving comes before sampling stops and before dataList is cleared below, because
                // saveRecord reads dataList and startTime.
                saveRecord();

                try {
                    mainHandler.removeCallbacks(samplingTask);
                    warmupCount = 0;
                    recorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Released even when stop fails, as it does right after the start.
                    recorder.release();
                    recorder = null;
                }
            }
            // A run that was not saved leaves no samples behind for the next one.
            dataList.clear();
        }
        idle = true;
        recording = false;
        return true;
    }

    /**
     * Starts the given screen with no extras.
     */
    public final synchronized void openActivity(Class<? extends AppCompatActivity> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /**
     * Passes the record name to the detail screen under the key "history-data".
     */
    public void openDetail(String fileName) {
        Intent intent = new Intent(this, DetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("history-data", fileName);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Shows the welcome dialog while settings report a first launch.
     */
    public final void showFirstDialog() {
        boolean isFirstRun = AppSettings.getInstance(this).isFirstLaunch();

        if (isFirstRun) {

            FirstDialog dialog = new FirstDialog.Builder(this).create();
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adHelper != null) {
            adHelper.destroy();
        }
        if (locationClient != null) {
            locationClient.stop();
        }
        try {
            mainHandler.removeCallbacks(samplingTask);
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adHelper != null) {
            adHelper.destroy();
        }

        if (timer != null && timerTask != null) {
            timerTask.cancel();
            timerTask = null;
            timer.cancel();
            timer = null;
            timerHandler.removeMessages(1);
        }
        try {
            mainHandler.removeCallbacks(samplingTask);
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 120: {

                for (int i = 0; i < permissions.length; i++) {
                    switch (permissions[i]) {
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                        case Manifest.permission.ACCESS_COARSE_LOCATION:
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                startLocation();
                            }
                            break;
                    }
                }

                break;
            }
        }
    }
}
