/*
 * Two stateless helpers for chat widgets. runWhenAttached runs a task on the main thread at once
 * when its view is attached or absent, and otherwise waits for the first attach. sendGift stamps
 * the receiver on a gift and hands it to the app facade to play.
 */
package com.bravatro.kiwi.util;

import android.view.View;

import com.app.controller.AppServiceFacade;
import com.app.model.protocol.bean.Gift;
import com.app.util.MLog;

/**
 * Helpers the chat widgets share: deferring work until a view is attached, and finishing a sent
 * gift.
 */
public class WidgetHelper {

    /**
     * Runs the task now when the view is attached (or there is no view), else once it attaches.
     */
    public static void runWhenAttached(final View view, final Runnable task) {
        // A null view cannot wait for attachment, so it is treated like an attached one and the
        // task goes through MainThreads.runOnUi.
        if (view == null || view.isAttachedToWindow()) {
            MainThreads.runOnUi(view, task);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The listener removes itself first so the task runs only once; a view that never
                // attaches never runs it.
                v.removeOnAttachStateChangeListener(this);
                task.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * Called once the gift panel reports a gift as sent: the gift is addressed to its receiver and
     * its effect is played on this screen.
     */
    public static void sendGift(Gift gift, String sceneId, String scene, int receiverId, String optionType) {
        if (gift == null) {
            return;
        }
        MLog.i("gift", scene + " " + sceneId + " " + optionType + " -> " + receiverId);
        // The receiver id is written into the gift before playGift so the played effect carries
        // it; a null gift is dropped silently.
        gift.setReceiver_id(receiverId);
        AppServiceFacade.getFacade().playGift(gift);
    }
}
