/*
 * A centered dialog that the user cannot cancel. It counts down ten seconds in one-second steps,
 * shows the seconds left, then closes itself and tells an optional finish listener. show starts
 * the timer and dismiss cancels it and drops it, so the countdown runs at most once for each
 * dialog instance.
 */
package com.module.livingcertif;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.dialog.ActivityDialog;

public class CounterDownDialog extends ActivityDialog {
    CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {
        // Integer division drops the fraction of the remaining time: with 9,400 ms left, 9400 /
        // 1000 = 9 and the text reads "9s".
        public void onTick(long l) {
            if (timeText != null)
                timeText.setText(String.format("%ds", l / 1000));
        }

        // dismiss already cancels and clears the timer here; after that the listener, if one is
        // set, learns that the time ran out.
        public void onFinish() {
            dismiss();
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            if (finishListener != null)
                finishListener.onCountdownFinish();
        }
    };
    private OnCountdownFinishListener finishListener;
    private TextView timeText;

    public CounterDownDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_counter_down);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Neither back nor a touch outside closes the dialog, so only the timer or an explicit
        // dismiss ends it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        timeText = findViewById(R.id.tv_time);
        // Matches the full 10,000 ms span until the first tick arrives.
        timeText.setText("10s");
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        // Because the timer is dropped here, a later show leaves the countdown stopped.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public synchronized void show() {
        super.show();
        if (countDownTimer != null)
            countDownTimer.start();
    }

    public interface OnCountdownFinishListener {
        void onCountdownFinish();
    }

}
