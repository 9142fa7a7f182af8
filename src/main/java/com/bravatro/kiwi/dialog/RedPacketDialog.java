/*
 * Fills a red-packet card from the RedPacket bean and turns its taps into listener calls; the
 * dialog itself opens nothing. The open and gift buttons both dismiss first and then call the
 * listener if one is set, so with no listener a tap only closes the card. For a visitor the open
 * button is hidden and a join tip shows in its place.
 */
package com.bravatro.kiwi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.RedPacket;
import com.app.presenter.ImageLoader;
import com.bravatro.kiwi.R;

/**
 * A red packet ready to open: who sent it, its words and the open button. Visitors of the family
 * see why they cannot open it instead. "Thank with a gift" asks for a gift to the sender.
 */
public class RedPacketDialog extends Dialog {
    private final RedPacket redPacket;
    private OnRedPacketListener listener;

    public RedPacketDialog(Context context, final RedPacket redPacket) {
        super(context, R.style.base_dialog);
        this.redPacket = redPacket;
        // This dialog sets no window size, so its size comes from base_dialog and the layout.
        setContentView(R.layout.dialog_red_packet_kiwi);
        ((TextView) findViewById(R.id.tv_nickname)).setText(redPacket.getNickname());
        ((TextView) findViewById(R.id.tv_description)).setText(TextUtils.isEmpty(redPacket.getTitle())
                ? "恭喜发财，大吉大利" : redPacket.getTitle());
        new ImageLoader().displayImage(redPacket.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));
        TextView tip = findViewById(R.id.tv_tip);
        View open = findViewById(R.id.tv_open);
        // Visitors lose the open button, and the tip falls back to a built-in text when the server
        // sends none.
        if (redPacket.isIs_visitor()) {
            open.setVisibility(View.GONE);
            tip.setText(TextUtils.isEmpty(redPacket.getBottom_tip()) ? "加入家族后才能领取红包" : redPacket.getBottom_tip());
        } else {
            // Members see the server's bottom_tip exactly as sent, which may be empty.
            tip.setText(redPacket.getBottom_tip());
        }
        // The listener is read at tap time, so setListener may run any time after construction.
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onRedPacketOpened(RedPacketDialog.this.redPacket);
                }
            }
        });
        findViewById(R.id.tv_send_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // onSendGift receives the sender's id and nickname, not the packet.
                    listener.onSendGift(RedPacketDialog.this.redPacket.getSender_id(), RedPacketDialog.this.redPacket.getNickname());
                }
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(OnRedPacketListener listener) {
        this.listener = listener;
    }

    /**
     * Both calls arrive after the dialog has been dismissed.
     */
    public interface OnRedPacketListener {
        void onRedPacketOpened(RedPacket redPacket);

        void onSendGift(int userId, String nickname);
    }
}
