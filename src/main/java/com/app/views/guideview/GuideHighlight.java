/*
 * Exposes the highlight step under the guideview package: the subclass adds nothing and passes the
 * layout and target view id straight to its parent.
 */
package com.app.views.guideview;

/**
 * The highlight steps a GuideBuilder can show.
 */
public final class GuideHighlight {

    /** Places a guide layout so that its view targetViewId sits on the highlighted area. */
    public static class GuideHighlightStep extends com.app.views.guideview.highlight.GuideHighlightStep {
        public GuideHighlightStep(int layoutRes, int targetViewId) {
            super(layoutRes, targetViewId);
        }
    }
}
