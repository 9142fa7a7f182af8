/*
 * Keeps its own copy of the GuideInfo list and binds each entry's image and content into
 * item_guide_info_kiwi rows through CommonViewHolder.
 */
package com.bravatro.kiwi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.GuideInfo;
import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rewards of a first-recharge product: a picture and its words each.
 */
public class GuideInfoAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private final Context context;
    /**
     * The callers' lists are copied into this one, so changing them later does not change the
     * rows.
     */
    private final List<GuideInfo> guideInfos = new ArrayList<>();

    public GuideInfoAdapter(Context context, List<GuideInfo> guideInfos) {
        this.context = context;
        setGuideInfos(guideInfos);
    }

    public void setGuideInfos(List<GuideInfo> guideInfos) {
        // Cleared before adding, so each call replaces every row; a null list leaves the adapter
        // empty, and the whole list is redrawn.
        this.guideInfos.clear();
        if (guideInfos != null) {
            this.guideInfos.addAll(guideInfos);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guide_info_kiwi, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        GuideInfo info = guideInfos.get(position);
        // icon_gift_default is given to loadImage as the fallback picture.
        holder.loadImage(R.id.iv_image, info.getImage_url(), R.mipmap.icon_gift_default);
        holder.setText(R.id.tv_content, info.getContent());
    }

    @Override
    public int getItemCount() {
        return guideInfos.size();
    }
}
