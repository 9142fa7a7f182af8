/*
 * Renders a voice room's chat list in a RecyclerView, turning each RoomChat into one styled,
 * clickable line of text. For a normal message, bindItem builds a SpannableStringBuilder in a
 * fixed order: an optional family role label, then badge images, the nickname, and the message
 * HTML with emoticons and links. After that it picks a text color and a noble background. Badge
 * and red-tip images load asynchronously through one shared ImageLoader. Each callback checks the
 * TextView's tag, which holds the bound chat, so that a recycled row ignores results meant for an
 * earlier item. Clicks on nicknames and links go to an optional ChatClickListener. The add methods
 * keep a trailing "enter" notice at the bottom of the list, or let the next message replace it.
 */
package com.module.voiceroom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Size;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenLinearLayout;
import com.app.adapter.CommonAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.controller.AppServiceFacade;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.span.LabelBackgroundSpan;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.app.views.EmoticonSpan;
import com.app.views.EmoticonSpanHelper;
import com.module.voiceroom.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VoiceRoomChatAdapter extends CommonAdapter {


    private List<RoomChat> chats;
    /**
     * Built once in the constructor and used for every row when emoticon codes are turned into
     * image spans.
     */
    private Map<String, Emoticon> emoticonMap;
    private ChatClickListener listener;

    /**
     * One loader shared by all rows for badge, gift and red-tip images.
     */
    private ImageLoader presenter = new ImageLoader(-1);

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Routes the detach through detachHolder, which passes the holder, cast to
        // CommonViewHolder, to the superclass implementation.
        detachHolder((CommonViewHolder)holder);
    }

    public VoiceRoomChatAdapter(Context context) {
        chats = new ArrayList<>();
        emoticonMap = EmoticonUtil.getEmoticonMap(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_voice_room_chat;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, int position) {
        RoomChat chat = chats.get(position);
        if (chat == null) {
            return;
        }

        User sender = chat.getSender();
        TextView contentView = (TextView) holder.getView(R.id.tv_content);
        // The tag identifies which chat this TextView currently shows. The image callbacks compare
        // it by reference before touching the view.
        contentView.setTag(chat);
        AnsenLinearLayout layout = (AnsenLinearLayout) holder.getView(R.id.all_root);
        holder.setVisibility(R.id.atv_manger, View.GONE);
        layout.nW0();
        if (chat.isSystemTip() || chat.isLeave() || chat.isBack() ||chat.isNotify()) {
            contentView.setTextColor(Color.parseColor("#FFCB51"));
            contentView.setText(Html.fromHtml(chat.getContent()));
        } else {
            SpannableStringBuilder content = new SpannableStringBuilder();
            // A red-tip row shows nothing until its image callback runs. The whole line is then
            // built inside the callback, and the normal path below is skipped by the return.
            if(chat.isRedTip()){
                contentView.setText("");
                presenter.loadImage(chat.getImage_url(),new RequestDataCallback<Bitmap>(){
                    @Override
                    public void dataCallback(Bitmap obj) {
                        super.dataCallback(obj);
                        // Drops the result if the row has since been rebound to a different chat.
                        if(contentView.getTag()!=chat)return;
                        content.append(" ");
                        ImageSpan span;
                        if(obj!=null){
                            // The icon is scaled to the text size plus 5 px on each side. For
                            // example, a 40 px text size gives a 45×45 bitmap.
                            int width =(int)(contentView.getTextSize()+5);
                            int height = (int)(contentView.getTextSize()+5);
                            obj = Bitmap.createScaledBitmap(obj, width, height, true);
                            Drawable drawable = new BitmapDrawable(obj);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            span = new ImageSpan(drawable, ImageSpan.ALIGN_CENTER);
                        }else{
                            // fallback red packet icon when the image could not be loaded
                            Drawable placeholder = ContextCompat.getDrawable(mContext, R.mipmap.icon_room_chats_red_packet_icon);
                            // The fallback drawable gets fixed bounds of 44×44 px instead of the
                            // text-based size.
                            placeholder.setBounds(0, 0, 44, 44);
                            span = new ImageSpan(placeholder, ImageSpan.ALIGN_CENTER);
                        }
                        // Turns the single space just appended into the image, so the image takes
                        // exactly one character.
                        content.setSpan(span, content.length() -1, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        content.append(" ");
                        Spannable chatSpan = EmoticonSpanHelper.addEmoticonSpans(holder.itemView.getContext(), chat.getContent(), emoticonMap, 15);
                        content.append(chatSpan);
                        int start=chat.getContent().lastIndexOf(sender.getNickname())+1;
                        content.setSpan(new ForegroundColorSpan(0xFFA7E1ED), start, start+sender.getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentView.setText(content);
                        contentView.setTextColor(0xFFC6C6C6);
                    }
                });
                return;
            }
            // The label string pads the two-character role name with a space on each side.
            // Background and size spans cover only indices 1 to 3, so the spaces stay undecorated
            // gaps.
            Spannable admin;
            if(sender.isFamilyManager()){
                if(sender.isPatriarch()){
                    admin=new SpannableString(" 族长 ");
                    admin.setSpan(new LabelBackgroundSpan(0xFFFF3F70,10,0xffffffff),1,3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else {
                    admin=new SpannableString(" 长老 ");
                    admin.setSpan(new LabelBackgroundSpan(0xFF6472B6,10,0xffffffff),1,3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Setting true makes 10 a dp value, not pixels.
                admin.setSpan(new AbsoluteSizeSpan(10, true), 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.append(admin);
            }

            // Each badge reserves its slot right away, whatever order the images later arrive in.
            // The numbers are the fallback size in dp, used when the URL gives no size.
            appendBadgeImage(content, sender.getNoble_icon_url(),contentView,42,15);

            if (sender.getFortune_level_info() != null) {
                appendBadgeImage(content, sender.getFortune_level_info().level_icon_url,contentView,26,13);
            }

            appendBadgeImage(content, sender.getNameplate_url(),contentView,54,13);

            content.append(" ");

            // The trailing space belongs to the nickname span, but every style span below stops at
            // the nickname's length, so the space stays unstyled.
            Spannable nick = new SpannableString(sender.getNickname() + " ");
            nick.setSpan(new AbsoluteSizeSpan(13, true), 0, sender.getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Moderation messages, tips and anchors get the same nickname color as system text.
            // All other senders use the normal nickname color.
            if (chat.isForbidden()
                    || chat.isRecovery()
                    || chat.isSetOperator()
                    || chat.isKickOut()
                    || chat.isTips()
                    || sender.isAnchor()) {
                nick.setSpan(new ForegroundColorSpan(0xFFFFCB51), 0, sender.getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                nick.setSpan(new ForegroundColorSpan(0xFFA7E1ED), 0, sender.getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            nick.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // A nickname click reaches the listener only when the chat reports
                    // isNeedClick. Otherwise the tap does nothing.
                    if (listener != null && chat != null && chat.isNeedClick()) {
                        listener.onChatClick(chat);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false); //去除超链接的下划线
                }
            }, 0, sender.getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.append(nick);

            // Html.fromHtml returns a Spanned, which is cast to Spannable here so emoticon spans
            // can be added to it.
            Spannable chatSpan = (Spannable) Html.fromHtml(chat.getContent());
            EmoticonSpanHelper.addEmoticonSpans(holder.itemView.getContext(), chatSpan, emoticonMap, 15);
            if (chatSpan instanceof Spannable) {
                content.append(chatSpan);
                // SpannableStringBuilder.append copies the source's spans into content, so the
                // same URLSpan objects can then be found and replaced in content.
                URLSpan[] spans = chatSpan.getSpans(0, chatSpan.length(), URLSpan.class);
                for (URLSpan span : spans) {
                    makeLinkClickable(content, span, chat);
                }
                // With false passed in, this span paints its range without underline.
                content.setSpan(new NoUnderlineSpan(false), 0, chatSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // The first matching flag decides the text color. A gift also appends its image as a
            // 22×22 dp badge after the message.
            if (chat.isGift()) {
                appendBadgeImage(content, chat.getImage_url(),contentView,22,22);
                contentView.setTextColor(0xFFFFB3E4);
            } else if (chat.isFollow()) {
                holder.setTextColor(R.id.tv_content, 0xFFA7E1ED);
            } else if (chat.isForbidden() || chat.isRecovery() || chat.isSystemTip()
                    || chat.isSetOperator() || chat.isKickOut() || chat.isTips()) {
                // Moderation and tip rows return here. They set the text but skip the
                // LinkMovementMethod and the noble background applied below.
                holder.setTextColor(R.id.tv_content, 0xFFFFCB51);
                contentView.setText(content);
                return;
            } else if (chat.isEnter()) {
                contentView.setTextColor(0xFFC6C6C6);
            } else if (chat.isLike()) {
                holder.setTextColor(R.id.tv_content, 0xFFFFCB51);
            } else {
                contentView.setTextColor(0xFFEDEDED);
            }
            contentView.setText(content);
            // Without LinkMovementMethod, the ClickableSpans on the nickname and links would not
            // receive taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());

            // Only noble levels 4 through 7 set a chat background in this method.
            if (sender.getNoble_level() == 4){
                layout.setBackgroundResource(R.mipmap.bg_room_chat_four);
            }else if (sender.getNoble_level() == 5){
                layout.setBackgroundResource(R.mipmap.bg_room_chat_five);
            }else if (sender.getNoble_level() == 6){
                layout.setBackgroundResource(R.mipmap.bg_room_chat_six);
            }else if (sender.getNoble_level() == 7){
                layout.setBackgroundResource(R.mipmap.bg_room_chat_seven);
            }

        }

    }

    /**
     * Reserves a badge slot at once and fills it when the image arrives. Two spaces are appended,
     * and only the second (start = length − 1) becomes the image, so the first stays a visible gap
     * before it. Because content is shared and still being built, the callback sets its span on
     * the reserved index and re-sets the whole text, keeping whatever was appended after the slot.
     * If the URL is empty nothing is appended. If the bitmap is null, the two spaces remain as
     * blank space.
     */
    private void appendBadgeImage(SpannableStringBuilder content,String image_url,TextView contentView,int width,int height){
        if(TextUtils.isEmpty(image_url))return;
        content.append("  ");
        int start=content.length()-1;
        // Captures the chat bound when the request starts. A later rebind changes the tag, so a
        // late callback stops at the reference check.
        Object tag=contentView.getTag();
        presenter.loadImage(image_url, new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap obj) {
                super.dataCallback(obj);
                if(obj==null)return;
                if(contentView.getTag()!=tag)return;
                // A size taken from the URL wins over the caller's default width and height. Both
                // are treated as dp and converted to pixels.
                Size size=BaseUtil.getImageSizeByUrl(image_url);
                int width_=DisplayHelper.dp2px(width);
                int height_=DisplayHelper.dp2px(height);
                if(size!=null){
                    width_=DisplayHelper.dp2px(size.getWidth());
                    height_=DisplayHelper.dp2px(size.getHeight());
                }
                Drawable drawable = new BitmapDrawable(obj);
                drawable.setBounds(0, 0, width_, height_);
                EmoticonSpan span = new EmoticonSpan(drawable);
                content.setSpan(span, start, start+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.setText(content);
            }
        });
    }

    public void setListener(ChatClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (chats == null) {
            return 0;
        }
        return chats.size();
    }

    public void detachHolder(CommonViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public List<RoomChat> getChats() {
        return chats;
    }

    /**
     * Returns null instead of throwing when the position is out of range.
     */
    public RoomChat getChat(int position) {
        if (chats == null) return null;
        if (position >= 0 && position < chats.size()) {
            return chats.get(position);
        }
        return null;
    }

    /**
     * If the last item is an enter notice, the new batch goes in before it so the notice stays at
     * the bottom. For example, with [A, B, E] the position is 3, and inserting X and Y at index 2
     * gives [A, B, X, Y, E]. The insertion is reported at position 2 with a count of 2.
     */
    public void addChats(List<RoomChat> addChats) {
        if (addChats == null || addChats.size() < 1 || getChats() == null) {
            return;
        }
        int position = getItemCount();
        if (chats.size()>0&&chats.get(chats.size() - 1).isEnter()) {
            chats.addAll(chats.size() - 1, addChats);
            notifyItemRangeInserted(position-1, addChats.size());
        } else {
            chats.addAll(addChats);
            notifyItemRangeInserted(position, addChats.size());
        }
    }

    /**
     * A trailing enter notice is replaced by the new chat rather than kept. For example, [A, E]
     * plus C becomes [A, C]. This is why a full refresh is posted instead of a range change.
     */
    public void addChat(RoomChat chat) {
        if (chats.size()>0&&chats.get(chats.size() - 1).isEnter()) {
            chats.set( chats.size() - 1, chat);
        } else {
            chats.add(chat);
        }
        notifyDataSetChanged();
    }

    public void removeChat(int position) {
        if (getChats() == null || position < 0 || getChats().size() <= position) {
            return;
        }
        chats.remove(position);
        notifyItemRemoved(position);
    }

    public void clearChats() {
        chats.clear();
        notifyDataSetChanged();
    }

    /**
     * Swaps a URLSpan for a ClickableSpan over the same range and with the same flags. A link with
     * an empty URL acts like a click on the chat itself. Without a listener, a URL is opened
     * through AppServiceFacade. With a listener, the URL is handed to onUrlClick.
     */
    public void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, final RoomChat chat) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(span.getURL())) {
                    if (listener != null) {
                        listener.onChatClick(chat);
                    }
                    return;
                }
                if (listener == null) {
                    AppServiceFacade.getFacade().openUrl(span.getURL());
                } else {
                    listener.onUrlClick(view, span.getURL());
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false); //去除超链接的下划线
            }
        };
        // The URLSpan is removed first, so only the new span reacts to the click and no default
        // URL handling remains on that range.
        strBuilder.removeSpan(span);
        strBuilder.setSpan(clickable, start, end, flags);
    }

    /**
     * An UnderlineSpan whose drawing just applies the flag given at construction.
     */
    public class NoUnderlineSpan extends UnderlineSpan {

        boolean underline = false;

        NoUnderlineSpan(boolean underline) {
            this.underline = underline;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(underline);
        }
    }

    /**
     * The two-level defaults let an implementer override either the specific callback (onUrlClick,
     * onChatClick) or the simpler one it delegates to (onLinkClick, onSenderClick).
     */
    public interface ChatClickListener {
        default void onUrlClick(View view, String url) {
            onLinkClick(view, url);
        }

        default void onChatClick(RoomChat user) {
            onSenderClick(user);
        }

        default void onLinkClick(View view, String url) {
        }

        default void onSenderClick(RoomChat user) {
        }
    }


}
