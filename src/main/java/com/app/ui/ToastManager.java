/*
 * Both public methods reject a null context or empty message, then pass their settings to show.
 * show builds the view and toast on the main thread, running at once when already there and
 * posting through handler otherwise. Because current is only touched inside that main-thread task,
 * cancelling the previous toast before showing the next needs no locking.
 */
package com.app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.DisplayHelper;

/**
 * Shows toasts with the app's own layouts, always on the main thread; a new toast replaces the one
 * still showing.
 */
public class ToastManager {
    private static final ToastManager instance = new ToastManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The toast last shown, kept so the next one can cancel it.
     */
    private Toast current;

    public static ToastManager getInstance() {
        return instance;
    }

    /**
     * Shows message in layoutId's text view textId at gravity. A negative offset keeps the default:
     * centred horizontally, 64dp off the top or bottom edge.
     */
    public void showToast(final Context context, final String message, final int layoutId, final int textId,
                          final int gravity, final int offsetY, final int offsetX) {
        if (context == null || TextUtils.isEmpty(message)) return;
        // The public signature takes offsetY before offsetX; show takes them the other way round.
        show(context, layoutId, textId, message, null, gravity, offsetX, offsetY, Toast.LENGTH_SHORT);
    }

    /**
     * Shows message with an image of width x height px on its left; type 1 shows it long, any other
     * value short.
     */
    public void showImageToast(final Activity activity, final String message, final int layoutId, final int textId,
                               final int imageId, final int width, final int height, final int type) {
        if (activity == null || TextUtils.isEmpty(message)) return;
        Drawable image = activity.getResources().getDrawable(imageId, null);
        // setCompoundDrawables uses the drawable's bounds as they are, so the size must be set
        // first.
        image.setBounds(0, 0, width, height);
        show(activity.getApplicationContext(), layoutId, textId, message, image, Gravity.CENTER, -1, -1,
                type == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    private void show(final Context context, final int layoutId, final int textId, final String message,
                      final Drawable image, final int gravity, final int offsetX, final int offsetY, final int duration) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // textId must name a TextView in this layout, or setText fails.
                View view = LayoutInflater.from(context).inflate(layoutId, null);
                TextView text = view.findViewById(textId);
                text.setText(message);
                if (image != null) {
                    text.setCompoundDrawables(image, null, null, null);
                    text.setCompoundDrawablePadding(DisplayHelper.dp2px(6));
                }
                if (current != null) current.cancel();
                current = new Toast(context.getApplicationContext());
                current.setView(view);
                current.setDuration(duration);
                // A negative offsetY picks 0 for CENTER and 64dp otherwise, e.g. 128px at density
                // 2 for a bottom toast. A negative offsetX becomes 0.
                int y = offsetY >= 0 ? offsetY : (gravity == Gravity.CENTER ? 0 : DisplayHelper.dp2px(64));
                current.setGravity(gravity, Math.max(offsetX, 0), y);
                current.show();
            }
        };
        // On the main thread the toast is shown synchronously; from other threads it is posted to
        // the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) task.run();
        else handler.post(task);
    }
}
