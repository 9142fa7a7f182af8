/*
 * Base RecyclerView adapter that inflates each row from a layout id and hands the row to a
 * subclass for binding. onCreateViewHolder asks the getLayoutId chain for the layout, wraps the
 * inflated view in a CommonViewHolder and calls onHolderCreated. onBindViewHolder then enters the
 * binding chain. A subclass overrides whichever link it likes, and the links before it simply pass
 * the call through.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter base. Subclasses give the item layout through one of getLayoutId(viewType),
 * getDefaultLayoutId(), getLayoutId(), getItemLayoutId(), getItemLayout() (each defaults to the
 * next), and bind through one of bindItem, onBindItem, convert, onBindView, bindViewHolder (each
 * defaults to the next). onHolderCreated runs once per new holder.
 */
public abstract class CommonAdapter<VH extends CommonViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * context and mContext always hold the same value. They are set when the adapter attaches to a
     * RecyclerView, or from the parent on the first holder creation if it has not attached yet.
     */
    protected Context context;
    protected Context mContext;

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        setContext(recyclerView.getContext());
    }

    private void setContext(Context c) {
        context = c;
        mContext = c;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) setContext(parent.getContext());
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        // Holders are always built as a plain CommonViewHolder whatever VH is; the cast to VH is
        // unchecked.
        VH holder = (VH) new CommonViewHolder(view);
        onHolderCreated(holder);
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((VH) holder, position);
    }

    public void onHolderCreated(VH holder) {
    }

    protected int getLayoutId(int viewType) {
        return getDefaultLayoutId();
    }

    protected int getDefaultLayoutId() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return getItemLayoutId();
    }

    protected int getItemLayoutId() {
        return getItemLayout();
    }

    /**
     * The end of the layout chain returns 0, so a subclass must override one link with a real
     * layout id before any row is inflated.
     */
    protected int getItemLayout() {
        return 0;
    }

    protected void bindItem(VH holder, int position) {
        onBindItem(holder, position);
    }

    protected void onBindItem(VH holder, int position) {
        convert(holder, position);
    }

    protected void convert(VH holder, int position) {
        onBindView(holder, position);
    }

    protected void onBindView(VH holder, int position) {
        bindViewHolder(holder, position);
    }

    /**
     * The end of the binding chain does nothing, so without an override rows are inflated but left
     * unbound.
     */
    protected void bindViewHolder(VH holder, int position) {
    }

    /**
     * With 5 items only position 4 is last. With 0 items the comparison is against -1, which no
     * valid position matches.
     */
    public boolean isLast(int position) {
        return position == getItemCount() - 1;
    }
}
