package com.app.view;

/**
 * The gift panel as its presenter sees it.
 */
public interface IGiftView extends GiftView2 {
}
