/*
 * Test helpers that start the main activity through its full lifecycle and read or write
 * HistoryModel records as Gson JSON in the MMKV store named history-data, keyed by the record's
 * time.
 */
package com.dalritor.soundmeter;

import com.dalritor.soundmeter.model.HistoryModel;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import org.robolectric.Robolectric;

import java.util.Arrays;

/** Test helper: the main screen as the app starts it, and records put into its store. */
final class Records {
    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static MMKV store() {
        return MMKV.mmkvWithID("history-data");
    }

    static HistoryModel read(String key) {
        // A missing key reads as the empty string, which Gson turns into null rather than an empty
        // model.
        return new Gson().fromJson(store().getString(key, ""), HistoryModel.class);
    }

    /**
     * Max and min are derived as avg ±5 and duration as the sample count; e.g. put(1000, "a", 60,
     * 50, 70) stores max 65, min 55 and duration 2 under key "1000".
     */
    static void put(long time, String title, int avg, Integer... data) {
        HistoryModel model = new HistoryModel();
        model.setTime(time);
        model.setTitle(title);
        model.setAvg(avg);
        model.setMax(avg + 5);
        model.setMin(avg - 5);
        model.setDuration(data.length);
        model.setPositionName("Nanjing Road");
        model.setData(Arrays.asList(data));
        store().putString(time + "", new Gson().toJson(model));
    }
}
