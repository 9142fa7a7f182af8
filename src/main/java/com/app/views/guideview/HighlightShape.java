/*
 * Highlight shapes chosen per target; GuideView draws nothing at all for CUSTOM.
 */
package com.app.views.guideview;

public enum HighlightShape {
    /**
     * 矩形
     */
    Rectangle,
    /**
     * 圆形
     */
    Circle,
    /**
     * 椭圆
     */
    Oval,

    NOLIGHT,
    /**
     * 客户自己意思
     */
    CUSTOM
}
