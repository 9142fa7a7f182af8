/*
 * Binds the rows of a family chat list. Each bind reads a Chat from the presenter, fills the
 * shared header parts (time, avatar, nickname, noble icons, tag, resend icon), then branches on
 * the row layout to fill tip, image, text, audio, gift, red packet or game content. Clicks and
 * long clicks go through shared listener objects, which recover the message from the Chat stored
 * on the item view and hand the work to the presenter. Audio playback downloads the file first,
 * then plays it, while currentHolder and playingPosition track the playing row so its animation
 * can be reset or resumed. Long-press menus wait for an asynchronous fetch of the sender's family
 * user record, then build their items from roles and message state.
 */
package ui.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import bzq.vnui.pccnth.R;

import com.alibaba.fastjson.JSON;
import com.ansen.shape.AnsenImageView;
import com.ansen.shape.AnsenRelativeLayout;
import com.ansen.shape.AnsenTextView;
import com.app.adapter.CommonViewHolder;
import com.app.audio.AudioPlayer;
import com.app.controller.AppServiceFacade;
import com.app.download.DownloadTask;
import com.app.executor.ThreadPoolManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.EmoticonUtil;
import com.app.util.ImageUtil;
import com.app.util.PopupTipList;
import com.app.views.FrameAvatarView;
import com.app.views.HtmlTextView;
import com.fe.promptview.widget.TipMenuItem;
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.kiwi.util.ViewVisibilityUtil;
import com.bravatro.kiwi.view.ChatContentView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChatMessageAdapter extends ChatBaseAdapter {
    /**
     * Replaced with a new popup each time a menu is shown; kept here so hideMenu can dismiss the
     * latest one.
     */
    private PopupTipList popupTipList;
    /**
     * One list is reused and cleared for every menu. The popup listener returns this same list, so
     * building a new menu changes what an earlier popup reads.
     */
    private List<TipMenuItem> menuItems;
    /**
     * Shared by all rows, so only one clip is driven at a time. Set to null by release.
     */
    private AudioPlayer audioPlayer;
    /**
     * Adapter position of the row whose clip started last, or -1 before any play.
     * attachAudioAnimation compares it with re-attached rows.
     */
    private int playingPosition = -1;
    /**
     * Holder of the row whose clip started last. setAudioPlayingState resets its play icon before
     * another clip takes over.
     */
    private CommonViewHolder currentHolder;
    /**
     * Created on the first gift-content click and then reused. Its fields are overwritten from the
     * gift each time.
     */
    private User giftReceiverUser;
    private Context context;
    /**
     * Loaded once in the constructor and passed to every tip and text view so emoticon codes
     * render.
     */
    private Map<String, Emoticon> emoticonMap;
    /**
     * Loads tag images that are not SVGA; SVGA tags load through the tag view itself.
     */
    private ImageLoader svgaTagLoader;

    //提示消息中的链接点击
    private HtmlTextView.LinkCallback linkCallback = new HtmlTextView.LinkCallback() {
        @Override
        public void onLinkClick(View view, String url) {
            if (url.startsWith("api://api/families/join_welcome")) {
                presenter.onJoinWelcomeClick();
            } else if (url.startsWith("api://api/families/join")) {
                EventBus.getDefault().post(41);
            }
            AppServiceFacade.getFacade().handleUrl(url);
        }
    };

    /**
     * attachAudioAnimation calls super.onViewAttachedToWindow itself, so the base hook still runs
     * through this override.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        //重新加载音频动画
        attachAudioAnimation((CommonViewHolder) holder);
    }


    /**
     * presenter is an inherited field; it must be set here before any bind, because every lookup
     * goes through it.
     */
    public ChatMessageAdapter(Context context, ChatPresenter presenter) {
        super();
        this.presenter = presenter;
        this.context = context;
        emoticonMap = EmoticonUtil.getEmoticonMap(context);
        audioPlayer = new AudioPlayer();
        svgaTagLoader = new ImageLoader();
    }

    @Override
    protected void bindMessageView(CommonViewHolder holder, int position) {
        // A null message returns early and leaves the recycled row showing whatever it held
        // before.
        Chat message = presenter.getItem(position);
        if (message == null) {
            return;
        }
        //先停止所有动画
        stopAnimations(holder);

        if (presenter.shouldShowTime(position)) {
            holder.setVisibility(R.id.tv_time, View.VISIBLE);
            holder.setText(R.id.tv_time,
                    BaseUtil.getP2PChatTime(message.getCreated_at(), context));
        } else {
            holder.setVisibility(R.id.tv_time, View.GONE);
        }

        //保存消息，点击时用于查找位置
        holder.itemView.setTag(R.id.iv_avatar, message);

        User sender = message.getSender();
        if (sender != null) {
            //更新个人的头像框
            FrameAvatarView ivAvatar = (FrameAvatarView) holder.getView(R.id.iv_avatar);
            if (ivAvatar != null) {
                // The avatar frame is shown only when a room user exists and its
                // is_show_avatar_frame flag is set. Otherwise an empty frame string is passed.
                if (presenter.getRoomUser() != null && presenter.getRoomUser().isIs_show_avatar_frame()) {
                    ivAvatar.setAvatar(sender.getAvatar_url(),
                            BaseUtil.getDefaultAvatar(sender.getSex()), sender.getAvatar_frame_info());
                } else {
                    //不带头像框
                    ivAvatar.setAvatar(sender.getAvatar_url(),
                            BaseUtil.getDefaultAvatar(sender.getSex()), "");
                }
            }

            holder.setText(R.id.tv_nickname, sender.getNickname());
            AnsenTextView tvAge = (AnsenTextView) holder.getView(R.id.tv_age);
            if (tvAge != null) {
                tvAge.setText(sender.getAge());
                tvAge.nW0(sender.isMan(), true);
            }
            // Prefers the SVGA noble icon URL when it is non-empty, else the full icon URL. Both
            // noble icons are hidden for senders who are not noble, whatever URL was set.
            holder.setImageUrl(R.id.iv_noble, TextUtils.isEmpty(sender.getNoble_icon_svga_url())
                    ? sender.getFull_noble_icon_url() : sender.getNoble_icon_svga_url());
            holder.setVisibility(R.id.iv_noble, sender.isNoble() ? View.VISIBLE : View.GONE);
            holder.setImageUrl(R.id.iv_bubble_noble, sender.getChat_noble_icon_url());
            holder.setVisibility(R.id.iv_bubble_noble, sender.isNoble() ? View.VISIBLE : View.GONE);
            holder.setVisibility(R.id.tv_tourist, sender.isIs_visitor() ? View.VISIBLE : View.GONE);
        }

        // The tag view is hidden first so a recycled row without a tag shows no stale one. It is
        // shown again only when both the tag and the view exist.
        AutoSvgaImageView svgaTag = (AutoSvgaImageView) holder.getView(R.id.svga_tag);
        holder.setVisibility(R.id.svga_tag, View.GONE);
        TagInfo tag = message.getTag();
        if (tag != null && svgaTag != null) {
            holder.setVisibility(R.id.svga_tag, View.VISIBLE);
            if (tag.isSvga()) {
                svgaTag.loadSvga(tag.getTag_url());
            } else {
                svgaTagLoader.displayImage(tag.getTag_url(), svgaTag);
            }
        }

        // Status -1 is the only value that shows the resend icon; every other status hides it.
        if (message.getStatus() == -1) {
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }

        if (message.getStatus() == 0) {
            holder.setVisibility(R.id.pb_sending, View.GONE);
        } else {
            holder.setVisibility(R.id.pb_sending, View.GONE);
        }

        // View types are layout resource ids, so each branch compares against R.layout constants.
        int itemViewType = getItemViewType(position);
        if (itemViewType == R.layout.item_family_msg_tip_nooa) {//tip 消息
            HtmlTextView tvTip = (HtmlTextView) holder.getView(R.id.tv_tip);
            tvTip.setCallback(linkCallback);
            tvTip.setEmoticonMap(emoticonMap);
            // A recalled tip shows the recall content as plain text. Otherwise the content is
            // parsed as HTML, with links routed to linkCallback.
            if (message.isRecall()) {
                tvTip.setText(message.getRecall().getContent());
            } else {
                tvTip.setHtmlText(message.getContentObject().getContent());
            }
        } else if (itemViewType == R.layout.item_family_msg_img_right_tqnk
                || itemViewType == R.layout.item_family_msg_img_left_rxea) {//图片
            final Image image = message.getImage();
            // The container is resized before loading so the row reaches its final height at once.
            // ImageUtil turns the image's own width and height into the displayed pair.
            int[] size = BaseUtil.getSize(image);
            View flImage = holder.getView(R.id.fl_image);
            ViewGroup.LayoutParams prams = flImage.getLayoutParams();
            int[] wh = ImageUtil.getPicFixWidtAndHeight(size[0], size[1]);
            prams.width = wh[0];
            prams.height = wh[1];
            flImage.setLayoutParams(prams);

            // A local file is tried first. If the result is null or false, the preview URL is
            // loaded on the IO pool. The progress indicator is hidden only on a true result, so a
            // second failure leaves it visible.
            if (!TextUtils.isEmpty(image.getLocal_url())) {
                holder.getImageLoader().displayImage(image.getLocal_url(),
                        holder.getImageView(R.id.imageview), new RequestDataCallback() {
                            @Override
                            public void dataCallback(Object object) {
                                onImageLoaded((Boolean) object);
                            }

                            public void onImageLoaded(Boolean result) {
                                if (result != null && result) {
                                    holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                                } else {
                                    ThreadPoolManager.getInstance().getIoPool().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            //本地图片加载失败，改为加载预览图
                                            holder.getImageLoader().displayImage(image.getPreview_url(),
                                                    holder.getImageView(R.id.imageview), new RequestDataCallback() {
                                                        @Override
                                                        public void dataCallback(Object object) {
                                                            onImageLoaded((Boolean) object);
                                                        }

                                                        public void onImageLoaded(Boolean result) {
                                                            if (result != null && result) {
                                                                holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                                                            }
                                                        }
                                                    });
                                        }
                                    });
                                }
                            }
                        });
            } else {
                // With no local file, the preview URL is the only source tried.
                holder.getImageLoader().displayImage(image.getPreview_url(),
                        holder.getImageView(R.id.imageview), new RequestDataCallback() {
                            @Override
                            public void dataCallback(Object object) {
                                onImageLoaded((Boolean) object);
                            }

                            public void onImageLoaded(Boolean result) {
                                if (result != null && result) {
                                    holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                                }
                            }
                        });
            }
        } else if (itemViewType == R.layout.item_family_msg_text_right
                || itemViewType == R.layout.item_family_msg_text_left) {//文本

            ChatContentView textView = (ChatContentView) holder.getView(R.id.ccv_content);
            ImageView ivBubbleNoble = holder.getImageView(R.id.iv_bubble_noble);
            // Content is trimmed before display. A missing sender gives noble level 0 and an empty
            // bubble icon URL.
            textView.setContent(message.getContentObject().getContent().trim(), emoticonMap,
                    sender != null ? sender.getNoble_level() : 0, ivBubbleNoble,
                    sender != null ? sender.getChat_noble_icon_url() : "", message.isSelfSend(), 0);
        } else if (itemViewType == R.layout.item_family_msg_audio_right_oggw
                || itemViewType == R.layout.item_family_msg_audio_left_ubor) {//语音
            Audio audio = message.getAudio();

            View ll = holder.getView(R.id.layout_audio_msg);
            ImageView ivBubbleNoble = holder.getImageView(R.id.iv_bubble_noble);
            //根据时长和贵族等级设置语音气泡
            ViewVisibilityUtil.setAudioBubble(ll, audio.getDuration(),
                    ivBubbleNoble, sender != null ? sender.getNoble_level() : 0,
                    sender != null ? sender.getChat_noble_icon_url() : "", message.isSelfSend());

            // The duration is followed by a double-quote mark, so 12 shows as 12".
            holder.setText(R.id.tv_audio_time, audio.getDuration() + "\"");
            //保存贵族等级，点击播放时使用
            holder.itemView.setTag(R.id.layout_audio_msg, sender != null ? sender.getNoble_level() : 0);
        } else if (itemViewType == R.layout.item_family_msg_gift_right_yjmq
                || itemViewType == R.layout.item_family_msg_gift_left_bodt) {//礼物
            Gift gift = message.getGift();
            holder.loadImage(R.id.iv_gift_image, gift.getImage_url(), R.mipmap.icon_gift_default);
            holder.loadImage(R.id.iv_receiver_avatar, gift.getReceiver_avatar_url(), R.mipmap.icon_default_avatar);
            holder.setText(R.id.tv_content, gift.getContent());
            // When the nickname is empty and the title contains "所有人" (everyone), only that word
            // is shown as the receiver.
            if (TextUtils.isEmpty(gift.getReceiver_nickname()) && gift.getTitle().contains("所有人")) {
                //只是显示所有人
                holder.setText(R.id.tv_receiver_name, "所有人");
            } else {
                holder.setText(R.id.tv_receiver_name, gift.getReceiver_nickname());
            }
            // Own gift reads "continue gifting", a gift to the current user reads "return gift",
            // and any other reads "give gift". The click listener repeats this three-way test to
            // pick whom to open a chat with.
            if (gift.isMySend()) {
                holder.setText(R.id.tv_give_gift, "继续赠送");
            } else {
                if (gift.getReceiver_id() == presenter.getCurrentUser().getId()) {
                    holder.setText(R.id.tv_give_gift, "回赠礼物");
                } else {
                    holder.setText(R.id.tv_give_gift, "赠送礼物");
                }
            }

            //设置礼物点击监听
            holder.setClickListener(R.id.tv_give_gift, itemClickListener, holder);
            holder.setClickListener(R.id.iv_gift_image, itemClickListener, holder);
            // The holder is passed along so the click listener can read it back from the clicked
            // view's tag, keyed by that view's id.
            holder.setClickListener(R.id.ll_content, itemClickListener, holder);
        } else if (itemViewType == R.layout.item_family_msg_red_packet_right_zonn
                || itemViewType == R.layout.item_family_msg_red_packet_left_ksao) {//红包
            RedPacket packet = message.getRedPacket();
            if (packet != null) {
                // An empty title falls back to a fixed blessing. The status text is visible only
                // when the packet is not available. The icon and container selected states mirror
                // availability.
                holder.setText(R.id.tv_description,
                        TextUtils.isEmpty(packet.getTitle()) ? "恭喜发财，大吉大利" : packet.getTitle());
                holder.setText(R.id.tv_red_packet_status, packet.getStatus_text());
                holder.setText(R.id.tv_red_packet_from, packet.getName());
                holder.setVisibility(R.id.tv_red_packet_status, packet.isAvailable() ? View.GONE : View.VISIBLE);

                ((AnsenImageView) holder.getImageView(R.id.iv_red_packet)).setSelected(packet.isAvailable());
                ((AnsenRelativeLayout) holder.getView(R.id.rl_red_packet)).setSelected(packet.isAvailable());
            }
        } else if (itemViewType == R.layout.item_family_msg_game_right_qzsv
                || itemViewType == R.layout.item_family_msg_game_left_vect) {
            //游戏消息
            bindGameMessage(message, holder);
        }

        //头像点击
        holder.setClickListener(R.id.iv_avatar, itemClickListener, holder);
        // Long presses on content, image and audio open the message menu. Views missing from this
        // layout are skipped inside registerLongClick. The bind-time position is captured for the
        // menu action.
        registerLongClick(holder.getView(R.id.tv_content), message, position);
        registerLongClick(holder.getView(R.id.fl_image), message, position);
        registerLongClick(holder.getView(R.id.layout_audio_msg), message, position);
        // These listeners are set on every row type. Ids missing from a layout are left to
        // CommonViewHolder to handle.
        holder.setClickListener(R.id.layout_audio_msg, itemClickListener, holder);
        holder.setClickListener(R.id.fl_image, itemClickListener, holder);
        holder.setClickListener(R.id.iv_resend, itemClickListener, holder);
        holder.setClickListener(R.id.rl_red_packet, itemClickListener, holder);

        // Avatar long press is separate from the message menu and goes to
        // ChatItemLongClickListener.
        holder.setLongClickListener(R.id.iv_avatar, longClickListener, holder);
    }

    /**
     * Shows a dice or finger-guess result. A finished game shows a static result image. An
     * unfinished one plays an SVGA animation once, then swaps in the image and saves the game as
     * finished.
     */
    private void bindGameMessage(Chat message, final CommonViewHolder holder) {
        final Game game = message.getGame();

        final SVGAImageView svgaGame = (SVGAImageView) holder.getView(R.id.svg_game);
        // These defaults are also what a status -1 message shows, because that branch reads no
        // game result.
        int gameResult = R.mipmap.icon_game_msg_dice_1;
        int fingerResult = R.mipmap.icon_game_msg_finger_1;
        if (message.getStatus() == -1) {
            svgaGame.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            // A status -1 message always gets the static image and never the animation, even when
            // game is null.
            holder.setImageResource(R.id.iv_game_result, message.isGameDice() ? gameResult : fingerResult);
        } else {
            if (game == null) {
                return;
            }
            // Dice has six images, but finger-guess has three: results 3 to 6 all map to finger
            // image 3. If no result flag matches, the one-point defaults stay.
            if (game.isOenResult()) {//一点
                gameResult = R.mipmap.icon_game_msg_dice_1;
                fingerResult = R.mipmap.icon_game_msg_finger_1;
            } else if (game.isTwoResult()) {//两点
                gameResult = R.mipmap.icon_game_msg_dice_2;
                fingerResult = R.mipmap.icon_game_msg_finger_2;
            } else if (game.isThreeResult()) {//3
                gameResult = R.mipmap.icon_game_msg_dice_3;
                fingerResult = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isFourResult()) {//4
                gameResult = R.mipmap.icon_game_msg_dice_4;
                fingerResult = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isFiveResult()) {//5
                gameResult = R.mipmap.icon_game_msg_dice_5;
                fingerResult = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isSixResult()) {//6
                gameResult = R.mipmap.icon_game_msg_dice_6;
                fingerResult = R.mipmap.icon_game_msg_finger_3;
            }

            // The result image is loaded even while the animation plays, so it is ready when
            // onFinished swaps the views.
            holder.loadImageResource(R.id.iv_game_result, message.isGameDice() ? gameResult : fingerResult);
            if (game.getStatus() == 1) {//1：已经结束
                svgaGame.setVisibility(View.GONE);
                holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_game_result, View.GONE);
                svgaGame.setVisibility(View.VISIBLE);

                svgaGame.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        // Marking status 1 and writing the game JSON back into the message content
                        // makes a later bind of this row show the static result instead of
                        // replaying.
                        game.setStatus(1);
                        message.setContent(JSON.toJSONString(game));
                        svgaGame.setVisibility(View.GONE);
                        holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }
                });
                // The asset is chosen by message type, and the callback above is set before
                // starting so onFinished is in place.
                svgaGame.startAnimation(message.isGameDice() ? "svga_game_msg_dice.svga" : "svga_game_msg_finger.svga");
            }
        }
    }

    //语音播放
    private void playAudio(String audioUrl, AudioPlayer audioPlayer, final CommonViewHolder holder,
                           final boolean isSelfSend, final int level) {
        // Runs when the download finishes. Only a successful task continues; a failed one leaves
        // the row untouched.
        RequestDataCallback callback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onAudioLoaded((DownloadTask) object);
            }

            public void onAudioLoaded(final DownloadTask audio) {
                if (audio != null && audio.isSuccess()) {
                    final SVGAImageView ivPlay = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                    // Posted to the play view so the view and player calls run on its UI thread,
                    // not the download callback's thread.
                    ivPlay.post(new Runnable() {
                        @Override
                        public void run() {

                            //切换状态
                            setAudioPlayingState(isSelfSend, level);

                            //设置当前的holder
                            currentHolder = holder;
                            playingPosition = holder.getAdapterPosition();
                            // Gives the player the stop image for this clip's side and level, to
                            // use when playback ends. It plays the downloaded file through a file
                            // URI.
                            audioPlayer.setStopImageResource(ViewVisibilityUtil.getStopImageRes(level, isSelfSend));
                            audioPlayer.play(context, "file://" + audio.getFilePath(), ivPlay, null,
                                    ViewVisibilityUtil.getPlayingSvga(level, isSelfSend));
                        }
                    });
                }
            }
        };
        // Each click starts a new download task into the "family" folder; playback begins only
        // from its callback.
        DownloadTask.create().setUrl(audioUrl).setFolder("family").setCallback(callback).
                start(true);
    }


    //停止上一条语音的播放动画
    public void setAudioPlayingState(boolean mine, int level) {
        // Does nothing before the first play, since currentHolder is still null.
        if (currentHolder != null) {
            SVGAImageView ivPlay = (SVGAImageView) currentHolder.getView(R.id.svga_audio_play);
            if (ivPlay != null) {
                //先停止播放
                ivPlay.stopAnimation(true);
                ivPlay.setImageResource(ViewVisibilityUtil.getStopImageRes(level, mine));
            }
        }
    }

    //这是点击监听
    public class ChatItemClickListener extends OnNormalClickListener {

        @Override
        public void onNormalClick(View view) {
            // Reads the holder stored under the clicked view's own id. An item view whose tag is
            // not a Chat ignores the click. The index comes from indexOf, and a null item from the
            // presenter stops the click.
            CommonViewHolder tag = (CommonViewHolder) view.getTag(view.getId());
            //获取位置信息
            if (!(tag.itemView.getTag(R.id.iv_avatar) instanceof Chat)) {
                return;
            }
            int position = presenter.getMessages().indexOf(tag.itemView.getTag(R.id.iv_avatar));
            Chat chat = presenter.getItem(position);
            if (chat == null) {
                return;
            }

            if (view.getId() == R.id.layout_audio_msg) {
                // Audio clicks are dropped while the facade reports playback blocked.
                if (AppServiceFacade.getFacade().isAudioPlayBlocked()) {
                    return;
                }
                // Unboxes the noble level stored by bindMessageView for audio rows.
                int level = (int) tag.itemView.getTag(R.id.layout_audio_msg);
                Chat cc = presenter.getItem(position);
                if (cc != null && cc.getAudio() != null) {
                    playAudio(cc.getAudio().getAudio_url(), audioPlayer, tag, cc.isSelfSend(), level);
                }
            } else if (view.getId() == R.id.iv_resend) {
                presenter.resendMessage(position);
            } else if (view.getId() == R.id.iv_avatar) {
                //点击头像事件
                if (chat != null && chat.getSender() != null) {
                    presenter.onAvatarClick(chat.getSender());
                }
            } else if (view.getId() == R.id.ll_content) {
                // Builds a minimal User from the gift's receiver fields so the avatar handler can
                // open that receiver. A receiver id of zero or below does nothing.
                Gift gift = chat.getGift();
                if (chat != null && chat.isGift() && gift != null) {
                    if (giftReceiverUser == null) {
                        giftReceiverUser = new User();
                    }
                    if (gift.getReceiver_id() <= 0) {
                        return;
                    }
                    giftReceiverUser.setId(gift.getReceiver_id());
                    giftReceiverUser.setAvatar_url(gift.getReceiver_avatar_url());
                    giftReceiverUser.setNickname(gift.getReceiver_nickname());
                    giftReceiverUser.setNoble_level(gift.getNoble_level());
                    giftReceiverUser.setNoble_frame_url(gift.getNoble_frame_url());
                    presenter.onAvatarClick(giftReceiverUser);
                }
            } else if (view.getId() == R.id.fl_image) {
                //图片点击处理
                presenter.onMessageClick(tag.itemView, position);
            } else if (view.getId() == R.id.tv_content) {
                presenter.onMessageClick(tag.itemView, position);
            } else if (view.getId() == R.id.rl_red_packet) {
                presenter.onMessageClick(tag.itemView, position);
            } else if (view.getId() == R.id.tv_give_gift || view.getId() == R.id.iv_gift_image) {
                Gift gift = chat.getGift();
                if (gift == null) {
                    return;
                }
                // Own gift opens the receiver. A gift to the current user opens its sender, or
                // does nothing without one. Any other gift opens the receiver.
                if (gift.isMySend()) {
                    // 找收礼人
                    presenter.openPrivateChat(gift.getReceiver_id(), gift.getReceiver_nickname());

                } else {
                    if (gift.getReceiver_id() == presenter.getCurrentUser().getId()) {
                        // 找送礼人
                        User user = gift.getSender();
                        if (user == null) {
                            return;
                        }
                        presenter.openPrivateChat(user.getId(), user.getNickname());
                    } else {
                        presenter.openPrivateChat(gift.getReceiver_id(), gift.getReceiver_nickname());
                    }
                }
            }
        }
    }

    // 长按头像事件处理
    public class ChatItemLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // Returns true on every path, so the long press is consumed even when nothing happens.
            // Senders the presenter reports as blocked get no action.
            CommonViewHolder tag = (CommonViewHolder) v.getTag(v.getId());
            //获取位置信息
            if (!(tag.itemView.getTag(R.id.iv_avatar) instanceof Chat)) {
                return true;
            }
            int position = presenter.getMessages().indexOf(tag.itemView.getTag(R.id.iv_avatar));
            Chat chat = presenter.getItem(position);
            if (chat != null && chat.getSender() != null && !presenter.isBlocked(chat.getSender().getId())) {
                presenter.onAvatarLongClick(chat.getSender());
            }
            return true;
        }
    }

    //消息点击监听
    private ChatItemClickListener itemClickListener = new ChatItemClickListener();
    /**
     * Both listeners are field instances shared by all rows, created when the adapter is built and
     * before any bind.
     */
    private ChatItemLongClickListener longClickListener = new ChatItemLongClickListener();

    //停止所有动画
    private void stopAnimations(CommonViewHolder holder) {
        // Either view may be absent from a given row layout, so each one is null-checked.
        SVGAImageView ivPlay = (SVGAImageView) holder.getView(R.id.svga_audio_play);
        if (ivPlay != null) {
            ivPlay.stopSvga();
        }

        //停止游戏动画
        SVGAImageView gameAnim = (SVGAImageView) holder.getView(R.id.svg_game);
        if (gameAnim != null) {
            gameAnim.stopSvga();
        }


    }


    /**
     * A missing view is ignored. The listener returns false when the message has no sender, so the
     * long press is not consumed. The bind-time position travels on to the menu action.
     */
    public void registerLongClick(final View view, final Chat chat, final int position) {
        if (view == null) {
            return;
        }
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (chat.getSender() == null) {
                    return false;
                }
                showMenu(v, chat, position);
                return true;
            }
        });
    }

    public void showMenu(final View view, final Chat chat, final int position) {

        // The menu appears only after the sender's user record arrives. The view's screen location
        // is read then, and the popup is anchored at its horizontal centre and top edge. An empty
        // item list shows nothing.
        loadUserInfo(chat, new UserCallback() {
            @Override
            public void onUserLoaded(User user) {
                int[] pos = new int[2];
                view.getLocationOnScreen(pos);
                popupTipList = new PopupTipList(context);
                buildMenuItems(chat, user);
                if (menuItems == null || menuItems.isEmpty()) {
                    return;
                }
                popupTipList.showPopupListWindow(view, pos[0] + view.getWidth() / 2,
                        pos[1], new PopupTipList.PopupListListener() {
                            @Override
                            public void onPopupListClick(View contextView, int contextPosition, int itemPosition, String tag) {
                                presenter.handleMenuAction(tag, chat, position);
                            }

                            @Override
                            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                                return true;
                            }

                            @Override
                            public List<TipMenuItem> getTipMenuList() {
                                return menuItems;
                            }
                        });

            }
        });


    }

    /**
     * Always rebuilds from an empty list. With no loaded user, only own messages that canRecall
     * get recall. With a user: a patriarch can recall anyone; a manager can recall non-managers
     * without the canRecall check; other users can recall only their own canRecall messages;
     * status -1 gets no recall. Example: another member's text message seen by an ordinary member
     * gives copy and report.
     */
    public void buildMenuItems(Chat chat, User user) {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.clear();
        if (user == null || !user.isSuccess()) {
            //如果用户信息空，只允许自己的消息进行撤回操作
            if (chat.getSender().getId() == presenter.getCurrentUser().getId()) {
                // 自己撤回
                if (chat.canRecall()) {
                    menuItems.add(new TipMenuItem("recall",
                            context.getResources().getString(R.string.recall)));
                }
            }
        } else {
            // 撤回
            if (chat.getStatus() != -1) {
                if ((!user.isManager() && presenter.getRoomUser() != null && presenter.getRoomUser().isManager())
                        || (presenter.getRoomUser() != null && presenter.getRoomUser().isPatriarch())) {
                    // 管理员撤回
                    menuItems.add(new TipMenuItem("recall",
                            context.getResources().getString(R.string.recall)));
                } else if (chat.getSender().getId() == presenter.getCurrentUser().getId()) {
                    // 自己撤回
                    if (chat.canRecall()) {
                        menuItems.add(new TipMenuItem("recall",
                                context.getResources().getString(R.string.recall)));
                    }
                }
            }
        }
        // 复制
        if (chat.isText()) {
            // Copy is offered only for text. Report is offered only for text or image messages
            // sent by others.
            menuItems.add(new TipMenuItem("copy",
                    context.getResources().getString(R.string.copy)));
        }
        // 举报
        if (!chat.isSelfSend()) {
            if (chat.isText() || chat.isImage()) {
                menuItems.add(new TipMenuItem("report",
                        context.getResources().getString(R.string.report)));
            }
        }
    }

    public void hideMenu() {
        // Safe before any menu was shown, since the popup stays null until showMenu runs.
        if (popupTipList != null) {
            popupTipList.hidePopupListWindow();
        }
    }

    public void loadUserInfo(Chat chat, UserCallback callback) {
        // Fetches the sender's record in the presenter's family, with the sender id sent as a
        // string. The result is cast to User and may be null, which buildMenuItems treats as not
        // loaded.
        AppServiceFacade.getFamilyApi().fetchFamilyUser(presenter.getFamilyId(),
                String.valueOf(chat.getSender().getId()),
                new RequestDataCallback(false, false, presenter) {
                    @Override
                    public void dataCallback(Object object) {
                        onUserResult((User) object);
                    }

                    public void onUserResult(User data) {
                        if (callback != null) {
                            callback.onUserLoaded(data);
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        // Uses the same presenter list that getItem and indexOf read, so counts and lookups agree.
        return presenter.getMessages().size();
    }


    //语音
    public void attachAudioAnimation(CommonViewHolder holder) {
        // Resumes the playing animation only for the row at playingPosition while the player is
        // still playing. The animation name is read from the play view's tag and used only when
        // that tag is a String.
        super.onViewAttachedToWindow(holder);
        //重新加载音频动画
        if (holder.getAdapterPosition() == playingPosition
                && audioPlayer != null && audioPlayer.isPlaying()) {
            //恢复正在播放的语音动画
            SVGAImageView svgaImageView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
            if (svgaImageView != null && svgaImageView.getTag() instanceof String) {
                svgaImageView.startAnimation((String) svgaImageView.getTag());
            }
        }
    }

    public void release() {
        // The player is released before its field is cleared. The popup is only dropped, not
        // hidden.
        context = null;
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
        if (popupTipList != null) {
            popupTipList = null;
        }
        svgaTagLoader = null;
        if (menuItems != null) {
            menuItems.clear();
        }
        menuItems = null;
        // Resets the last playing row's icon using the self-sent, level 0 stop image, then forgets
        // that holder.
        setAudioPlayingState(true, 0);
        currentHolder = null;
    }

    /**
     * Single-method hook that loadUserInfo uses to deliver the fetched user to showMenu.
     */
    private interface UserCallback {
        void onUserLoaded(User user);
    }
}
