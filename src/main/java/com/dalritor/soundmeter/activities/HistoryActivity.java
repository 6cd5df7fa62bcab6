/*
 * Lists every saved measurement in the "history-data" MMKV store, sorted by time, and lets the
 * user switch the sort order, clear all records or select some and delete them. Each stored value
 * is JSON parsed into a HistoryModel. The models list is shared with the HistoryAdapter, so every
 * change refills that same list and then notifies the adapter. The edit and clear buttons keep
 * their mode in their own label text, which the click handlers compare with string resources.
 */
package com.dalritor.soundmeter.activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;
import com.dalritor.soundmeter.MainActivity;
import com.dalritor.soundmeter.R;
import com.dalritor.soundmeter.model.HistoryModel;

import com.google.gson.Gson;
import meter.app.core.adapter.HistoryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HistoryActivity extends BaseTitleActivity implements HistoryAdapter.OnItemClickListener {
    public TextView clearButton;
    public TextView editButton;
    public MMKV kv;
    public final Gson gson = new Gson();
    /**
     * Final and given to the adapter once, so reloadData clears and refills it instead of
     * replacing it.
     */
    public final ArrayList<HistoryModel> models = new ArrayList<>();
    public HistoryAdapter adapter;
    /**
     * Each getter creates its comparator once and then returns that same instance, which lets
     * onSortClick tell the current order by equals.
     */
    public static class SortOrders {
        public static Comparator<HistoryModel> descending;
        public static Comparator<HistoryModel> ascending;

        public static Comparator<HistoryModel> getAscending() {
            if (ascending == null) {
                ascending = (o1, o2) -> Long.compare(o1.getTime(), o2.getTime());
            }
            return ascending;
        }

        public static Comparator<HistoryModel> getDescending() {
            if (descending == null) {
                descending = (o1, o2) -> Long.compare(o2.getTime(), o1.getTime());
            }
            return descending;
        }
    }
    /**
     * Newest first by default.
     */
    public Comparator<? super HistoryModel> comparator = SortOrders.getDescending();
    public boolean pendingRefresh = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_history2;
    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.history);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kv = MMKV.mmkvWithID("history-data");
        reloadData();
        bindViews();
    }

    public final void reloadData() {
        models.clear();
        // allKeys is checked for null before the loop; values that parse to null are skipped.
        if (kv.allKeys() != null) {
            for (String key : kv.allKeys()) {
                String jsonData = kv.getString(key, "");
                HistoryModel model = gson.fromJson(jsonData, HistoryModel.class);
                if (model != null) {
                    models.add(model);
                }
            }
        }
        sortModels();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void bindViews() {
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(getResources().getString(R.string.history));
        RecyclerView view = findViewById(R.id.history_recyclerview);
        adapter = new HistoryAdapter(MainActivity.instance, models, this);
        view.setLayoutManager(new LinearLayoutManager(MainActivity.instance));
        view.setAdapter(adapter);
        TextView sortText = findViewById(R.id.reset_index);
        clearButton = findViewById(R.id.clear);
        editButton = findViewById(R.id.edit);
        editButton.setOnClickListener(this::onEditClick);
        clearButton.setOnClickListener(this::onClearClick);
        sortText.setOnClickListener(this::onSortClick);
    }

    public final void sortModels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // List.sort needs API 24; older devices use Collections.sort with the same comparator.
            models.sort(comparator);
        } else {
            Collections.sort(models, comparator);
        }
    }

    private void onSortClick(View v) {
        // Flips the order by comparing with the cached descending instance, then reloads from
        // storage, which sorts in the new order.
        comparator = comparator.equals(SortOrders.getDescending()) ? SortOrders.getAscending() : SortOrders.getDescending();
        reloadData();
        adapter.notifyDataSetChanged();
    }

    private void onClearClick(View v) {
        // In normal mode the button shows the clear-all label and wipes the whole store; in edit
        // mode it deletes the selected entries and puts both labels back to normal.
        if (clearButton.getText().toString().equalsIgnoreCase(getString(R.string.clear_all_data))) {
            kv.clearAll();
            reloadData();
            adapter.notifyDataSetChanged();
        } else {
            deleteSelected();
            clearButton.setText(R.string.clear_all_data);
            editButton.setText(R.string.edit_history_data);
        }
    }

    private void onEditClick(View v) {
        int state;
        // Leaving edit mode sets every entry to state 0; entering it sets every entry to state 1.
        // deleteSelected treats state 2 as selected.
        if (editButton.getText().toString().equalsIgnoreCase(getString(R.string.edit_done))) {
            editButton.setText(R.string.edit_history_data);
            clearButton.setText(R.string.clear_all_data);
            state = 0;
        } else {
            editButton.setText(R.string.edit_done);
            clearButton.setText(R.string.clear_selected_data);
            state = 1;
        }
        setAllState(state);
    }

    // Entries in state 2 are removed from storage, all others go back to state 0
    @SuppressLint("NotifyDataSetChanged")
    public final synchronized void deleteSelected() {
        for (HistoryModel model : models) {
            if (model.getState() == 2) {
                // Records are keyed by their time as a decimal string, so time 123 is stored under
                // "123".
                kv.remove(model.getTime() + "");
            } else {
                model.setState(0);
            }
        }
        // Reloading from storage drops the removed records and parses fresh models from their
        // JSON.
        reloadData();
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final synchronized void setAllState(int state) {
        for (HistoryModel model : models) {
            model.setState(state);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(HistoryModel model) {
        // Passes the record's time as a string, the same form used for its storage key.
        MainActivity.instance.openDetail(model.getTime() + "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only clears the flag; the list is not reloaded here.
        if (pendingRefresh) {
            pendingRefresh = false;
        }
    }
}
