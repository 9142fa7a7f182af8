/*
 * Row holder that wraps the cached id lookup of SmoothScrollViewHoldercmm with typed getters and
 * one-line setters for text, visibility, selection, images and click listeners. Every setter looks
 * its view up by id. It does nothing when the id is not in the row, or, for text and image
 * setters, when the view is not a TextView or ImageView. Many methods are plain aliases of one
 * implementation, so changes in behavior belong in setText, setVisibility, setImageResource,
 * loadImage, bind and the setClickListener overloads.
 */
package com.app.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.presenter.ImageLoader;
import com.app.views.LevelView;

/**
 * ViewHolder of CommonAdapter with view lookups and setters by id. Click listeners get a tag
 * (position or holder) stored on the clicked view under the view's own id: v.getTag(v.getId()).
 */
public class CommonViewHolder extends SmoothScrollViewHoldercmm {
    /**
     * Created on the first image request and reused for every later image in this row.
     */
    private ImageLoader imageLoader;

    public CommonViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View findView(int id) {
        return getView(id);
    }

    public ImageView getImageView(int id) {
        // Returns null when the id is absent. It throws ClassCastException when the id belongs to
        // a view that is not an ImageView.
        return (ImageView) getView(id);
    }

    public LevelView getLevelView(int id) {
        return (LevelView) getView(id);
    }

    public ImageLoader getImageLoader() {
        // The -1 is passed to the ImageLoader constructor unchanged.
        if (imageLoader == null) imageLoader = new ImageLoader(-1);
        return imageLoader;
    }

    public void setText(int id, CharSequence text) {
        View view = getView(id);
        if (view instanceof TextView) ((TextView) view).setText(text);
    }

    public void setLabel(int id, CharSequence text) {
        setText(id, text);
    }

    public void setHtmlText(int id, String html) {
        // A null html gives empty text instead of being passed to Html.fromHtml.
        setText(id, html == null ? "" : Html.fromHtml(html));
    }

    public void setTextColor(int id, int color) {
        View view = getView(id);
        if (view instanceof TextView) ((TextView) view).setTextColor(color);
    }

    public void setVisibility(int id, int visibility) {
        View view = getView(id);
        if (view != null) view.setVisibility(visibility);
    }

    public void setViewVisibility(int id, int visibility) {
        setVisibility(id, visibility);
    }

    public void setVisible(int id, boolean visible) {
        // False uses GONE, not INVISIBLE, so the hidden view takes no space in the layout.
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setSelected(int id, boolean selected) {
        View view = getView(id);
        if (view != null) view.setSelected(selected);
    }

    public void setImageResource(int id, int resId) {
        View view = getView(id);
        if (view instanceof ImageView) ((ImageView) view).setImageResource(resId);
    }

    public void loadImageResource(int id, int resId) {
        setImageResource(id, resId);
    }

    public void loadImage(int id, String url) {
        loadImage(id, url, -1);
    }

    public void loadImage(int id, String url, int placeholder) {
        View view = getView(id);
        if (view instanceof ImageView) getImageLoader().displayImage(url, (ImageView) view, placeholder);
    }

    public void displayImage(int id, String url) {
        loadImage(id, url);
    }

    public void setImage(int id, String url) {
        loadImage(id, url);
    }

    public void setImageUrl(int id, String url) {
        loadImage(id, url);
    }

    private static void bind(View view, Object tag) {
        // The tag key is the view's own id, which is why listeners read it back with
        // v.getTag(v.getId()); the view therefore needs a resource id to be accepted as a key.
        // Each bind replaces the previous tag, so a recycled row carries the value from its latest
        // bind.
        view.setTag(view.getId(), tag);
    }

    /** Click on the whole item; the listener reads position as v.getTag(v.getId()). */
    public void setClickListener(View.OnClickListener listener, int position) {
        // Rebinding on every bind keeps the stored position current when the row is recycled for
        // another item.
        bind(itemView, position);
        itemView.setOnClickListener(listener);
    }

    public void setClickListener(int id, View.OnClickListener listener) {
        View view = getView(id);
        // No tag is stored here, so a listener that reads v.getTag(v.getId()) gets whatever an
        // earlier bind left, or null.
        if (view != null) view.setOnClickListener(listener);
    }

    /** Click on the view with this id; tag is the position or the holder. */
    public void setClickListener(int id, View.OnClickListener listener, Object tag) {
        View view = getView(id);
        if (view == null) return;
        bind(view, tag);
        view.setOnClickListener(listener);
    }

    public void setViewClickListener(int id, View.OnClickListener listener, Object tag) {
        setClickListener(id, listener, tag);
    }

    public void setLongClickListener(int id, View.OnLongClickListener listener, Object tag) {
        View view = getView(id);
        if (view == null) return;
        bind(view, tag);
        view.setOnLongClickListener(listener);
    }

    public void setOnClickListener(View.OnClickListener listener, int position) {
        setClickListener(listener, position);
    }

    public void setItemClickListener(View.OnClickListener listener, int position) {
        setClickListener(listener, position);
    }

    public void setNormalClickListener(View.OnClickListener listener, int position) {
        setClickListener(listener, position);
    }
}
