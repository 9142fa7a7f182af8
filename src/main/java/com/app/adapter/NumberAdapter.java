/*
 * Shows a list of SelectNumber counts as centered text rows built in code, with no layout file. A
 * tapped row is reported to the OnNumberSelectListener with its current adapter position and its
 * item. numbers is never null, because null input is replaced by an empty list.
 */
package com.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.SelectNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * List of preset counts; a tap reports the count to the OnNumberSelectListener.
 */
public class NumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnNumberSelectListener {
        void onNumberSelect(int position, SelectNumber data);
    }

    private final Context context;
    private List<SelectNumber> numbers;
    private OnNumberSelectListener listener;

    public NumberAdapter(Context context, List<SelectNumber> numbers) {
        this.context = context;
        this.numbers = numbers == null ? new ArrayList<>() : numbers;
    }

    public void setData(List<SelectNumber> numbers) {
        // Does not notify the RecyclerView, so the caller must call notifyDataSetChanged or a
        // narrower notify method after setting new data.
        this.numbers = numbers == null ? new ArrayList<>() : numbers;
    }

    public void setOnNumberSelectListener(OnNumberSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // Converts 10dp to pixels; for example, density 3.0 gives 30 px of padding on every side.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectNumber number = numbers.get(position);
        ((TextView) holder.itemView).setText(String.valueOf(number.getNum()));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not at bind time, so a row shifted by later
            // inserts or removals reports where it is now. NO_POSITION, meaning the item is
            // removed and layout is pending, is ignored.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) listener.onNumberSelect(pos, numbers.get(pos));
        });
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }
}
