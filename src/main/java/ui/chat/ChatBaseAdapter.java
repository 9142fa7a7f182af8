/*
 * Picks each chat row's layout from the message kind and its sender, and returns the layout
 * resource id itself as the view type. onCreateViewHolder can then inflate that id directly.
 * Binding is left to subclasses through bindMessageView, which receive the CommonViewHolder
 * created here. The presenter field must be set before the list asks for view types, because it
 * supplies each message by position.
 */
package ui.chat;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.CommonViewHolder;
import com.app.model.protocol.bean.Chat;

import bzq.vnui.pccnth.R;

/**
 * Base of the family chat list: the row layout follows the message kind and whether the user sent
 * it (own messages on the right), and is the row's view type.
 */
public abstract class ChatBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected ChatPresenter presenter;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is a layout id from getItemViewType, so it is inflated as it is; attachToRoot
        // false leaves the attaching to the RecyclerView.
        return new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from onCreateViewHolder above.
        bindMessageView((CommonViewHolder) holder, position);
    }

    protected abstract void bindMessageView(CommonViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        Chat chat = presenter.getItem(position);
        // A position out of range (getItem gives null), a recall, a tip or a message without a
        // sender all get the tip layout. This is checked before the kind, so a recalled image also
        // shows as a tip.
        if (chat == null || chat.isRecall() || chat.isTip() || chat.isContentTip() || chat.getSender() == null) {
            return R.layout.item_family_msg_tip_nooa;
        }
        boolean self = chat.isSelfSend();
        if (chat.isImage()) {
            return self ? R.layout.item_family_msg_img_right_tqnk : R.layout.item_family_msg_img_left_rxea;
        } else if (chat.isAudio()) {
            return self ? R.layout.item_family_msg_audio_right_oggw : R.layout.item_family_msg_audio_left_ubor;
        } else if (chat.isGift()) {
            return self ? R.layout.item_family_msg_gift_right_yjmq : R.layout.item_family_msg_gift_left_bodt;
        } else if (chat.isRedPacket()) {
            return self ? R.layout.item_family_msg_red_packet_right_zonn : R.layout.item_family_msg_red_packet_left_ksao;
        } else if (chat.isGameDice() || chat.isGameFinger()) {
            return self ? R.layout.item_family_msg_game_right_qzsv : R.layout.item_family_msg_game_left_vect;
        }
        // Any kind not matched above, text included, falls back to the text layouts.
        return self ? R.layout.item_family_msg_text_right : R.layout.item_family_msg_text_left;
    }

    /** Every row is bound again. */
    public void refreshItems() {
        notifyDataSetChanged();
    }
}
