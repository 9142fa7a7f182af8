// Stands in for the ansen chat input's function panel adapter: one button per function type.
package com.ansen.chatinput.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String[][] functions;
    private final OnFunctionClickListener listener;

    public interface OnFunctionClickListener {
        void onFunctionClick(String type);
    }

    /** functions: pairs of {type, label}. */
    public FunctionAdapter(String[][] functions, OnFunctionClickListener listener) {
        this.functions = functions;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String[] function = functions[position];
        ((TextView) holder.itemView).setText(function[1]);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFunctionClick(function[0]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return functions.length;
    }
}
