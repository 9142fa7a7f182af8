package com.app.views.guideview;

/**
 * Screen rectangle and shape of one target, filled by GuideBuilder.
 */
public class HighlightInfo {
    public int left;
    public int top;
    public int width;
    public int height;
    public HighlightShape shape;
}
