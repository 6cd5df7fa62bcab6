/*
 * Binds each HistoryModel of the caller's own list to an item_history row, showing the title, the
 * time formatted as yyyy-MM-dd HH:mm and the average with a dB suffix. The adapter keeps the list
 * reference it is given and does not copy it. The row's state decides both what the check box
 * shows and what a tap does. A tap in edit mode changes the state on the model object itself, so
 * anyone holding the same list sees the selection.
 */
package meter.app.core.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritor.soundmeter.R;
import com.dalritor.soundmeter.model.HistoryModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The history list: a row with the title, date and average of each record. In state 0 a tap goes
 * to the listener; in states 1 and 2 (edit mode) the row shows an unchecked or checked mark and a
 * tap toggles it.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(HistoryModel model);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView title;
        final TextView date;
        final TextView avg;

        Holder(View view) {
            super(view);
            check = view.findViewById(R.id.check);
            title = view.findViewById(R.id.title);
            date = view.findViewById(R.id.date);
            avg = view.findViewById(R.id.avg_db);
        }
    }

    private final Context context;
    private final List<HistoryModel> models;
    private final OnItemClickListener listener;
    /**
     * One formatter serves every row, and it uses the device's default locale and time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public HistoryAdapter(Context context, List<HistoryModel> models, OnItemClickListener listener) {
        this.context = context;
        this.models = models;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        HistoryModel model = models.get(position);
        holder.title.setText(model.getTitle());
        holder.date.setText(format.format(new Date(model.getTime())));
        // The average is shown as a number followed by " dB", so an average of 60 shows as "60
        // dB".
        holder.avg.setText(model.getAvg() + " dB");
        holder.check.setVisibility(model.getState() == 0 ? View.GONE : View.VISIBLE);
        holder.check.setChecked(model.getState() == 2);
        // The handler reads the model's state when the tap happens, not when the row was bound, so
        // a row toggled since its last bind acts on its current state.
        holder.itemView.setOnClickListener(v -> {
            if (model.getState() == 0) {
                listener.onItemClick(model);
            } else {
                // Flips state 1 to 2 or state 2 back to 1, then rebinds this row so the box shows
                // the new mark; for example, a row in state 1 becomes checked.
                model.setState(model.getState() == 1 ? 2 : 1);
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
