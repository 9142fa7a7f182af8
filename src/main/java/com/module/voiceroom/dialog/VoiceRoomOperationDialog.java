/*
 * A full-width dialog pinned to the top of the window that offers three room actions, close,
 * minimize and leave, each forwarded to an OperationListener given at construction. One shared
 * click handler routes by view id, calls the matching listener method when a listener exists, and
 * then always dismisses, so a tap on the root background simply closes the dialog.
 * updateCloseVisibility shows the close action only for a family manager.
 */
package com.module.voiceroom.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.dialog.ActivityDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Family;
import com.module.voiceroom.R;

public class VoiceRoomOperationDialog extends ActivityDialog {

    private TextView closeView;
    private TextView minView;
    private TextView outView;

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();

            // Each branch checks the listener because it may be null; the root branch does nothing
            // beyond the dismiss below.
            if (id == R.id.tv_close) {
                if (null != listener) {
                    listener.onClose();
                }
            } else if (id == R.id.tv_min) {
                if (null != listener) {
                    listener.onMinimize();
                }
            } else if (id == R.id.tv_out) {
                if (null != listener) {
                    listener.onOut();
                }
            } else if (id == R.id.ll_root) {
            }

            // Runs for every click, including ones that matched no branch.
            dismiss();
        }
    };

    public VoiceRoomOperationDialog(Context context, OperationListener listener) {
        super(context, R.style.base_dialog);

        // May be null, in which case every button only dismisses the dialog.
        this.listener = listener;

        setContentView(R.layout.dialog_voice_room_operation);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // MATCH_PARENT width with TOP gravity lays the dialog across the top edge; these values
        // take effect only once setAttributes is called below.
        lp.gravity = Gravity.TOP;


        window.setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        closeView = findViewById(R.id.tv_close);
        minView = findViewById(R.id.tv_min);
        outView = findViewById(R.id.tv_out);

        closeView.setOnClickListener(clickListener);
        outView.setOnClickListener(clickListener);
        minView.setOnClickListener(clickListener);
        // Giving the root the same handler makes taps on the dialog's background dismiss it too.
        findViewById(R.id.ll_root).setOnClickListener(clickListener);
    }

    public void updateCloseVisibility(Family family) {
        // Family must be non-null; for a non-manager, GONE removes the close row so it takes no
        // space.
        if (family.isManager()) {
            closeView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.GONE);
        }
    }

    private OperationListener listener;

    public interface OperationListener {
        void onOut();

        void onMinimize();

        void onClose();
    }
}
