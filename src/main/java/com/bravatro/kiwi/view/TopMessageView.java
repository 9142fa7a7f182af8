/*
 * Shows one pinned chat message: the sender's avatar, noble icon, name, age, HTML content and
 * time, plus an animated top background and a tag badge, all inflated from chat_top_message. Data
 * is bound only while the view is active. setData stores the Chat and binds at once only after
 * onAttach, which sets the flag and binds the stored chat; onDetach clears the flag. A tap on the
 * avatar goes to the OnChatClickListener, and a long press builds a menu from the bound chat and
 * forwards the chosen key through the TopViewParams listener. release stops and drops both SVGA
 * views.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ansen.shape.AnsenTextView;
import com.app.listener.OnNormalClickListener;
import com.app.model.CustomerCallback;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.app.util.PopupTipList;
import com.app.views.FrameAvatarView;
import com.app.views.HtmlTextView;
import com.app.views.LevelView;
import com.fe.promptview.widget.TipMenu;
import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;

public class TopMessageView extends ConstraintLayout implements View.OnLongClickListener{
    private ImageLoader imageLoader;
    private AnsenTextView timeText;
    private AnsenTextView nameText;
    private AnsenTextView ageText;
    private FrameAvatarView avatarView;
    private LevelView fortuneView;
    private HtmlTextView contentText;
    private ImageView nobleIcon;

    private Chat chat;
    private ConstraintLayout rootLayout;
    private SVGAImageView topSvga;
    private SVGAImageView tagSvga;
    private View bgView;
    private CountDownTimer countDownTimer;
    private OnChatClickListener callback;

    /**
     * Created the first time a menu with entries is shown, then reused.
     */
    private PopupTipList popupTipList;
    /**
     * Rebuilt from the bound chat on every long press; the same list object is cleared and
     * refilled each time.
     */
    private List<TipMenu> tipMenus;
    /**
     * Holds the menu listener; without it a long press shows no menu.
     */
    private TopViewParams topViewParams;
    /**
     * Set by onAttach and cleared by onDetach; while false, setData only stores the chat and
     * nothing is redrawn.
     */
    private boolean active;
    public TopMessageView(Context context) {
        super(context);
        initViews();
    }

    public TopMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TopMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.chat_top_message, this, true);
        imageLoader = new ImageLoader();
        avatarView = view.findViewById(R.id.aiv_avatar);
        contentText = view.findViewById(R.id.htv_content);
        nameText = view.findViewById(R.id.atv_name);
        timeText = view.findViewById(R.id.atv_time);
        ageText = view.findViewById(R.id.atv_age);
        fortuneView = view.findViewById(R.id.lv_fortune);
        avatarView.setOnClickListener(clickListener);
        contentText.setEmoticonMap(EmoticonUtil.getEmoticonMap(getContext()));
        nobleIcon = view.findViewById(R.id.iv_noble);
        tagSvga = view.findViewById(R.id.svga_tag);
        rootLayout = view.findViewById(R.id.cl_root);
        topSvga = view.findViewById(R.id.svga);
        bgView = view.findViewById(R.id.view_bg);
        // Long presses are taken on the inner root layout, so onLongClick receives that layout as
        // v, while the popup is anchored to this view.
        rootLayout.setOnLongClickListener(this);
    }

    public void setCallback(OnChatClickListener callback) {
        this.callback = callback;
    }

    /**
     * Calling this before onAttach is allowed: the stored chat is bound when onAttach runs.
     */
    public void setData(Chat chat) {
        this.chat = chat;
        if (active) {
            bindMessage();
        }
    }

    public void setTopViewParams(TopViewParams topViewParams) {
        this.topViewParams = topViewParams;
    }

    /**
     * Hides the whole view when there is no chat, no sender or empty raw content. The raw content
     * is checked here, while the text shown comes from the content object.
     */
    private void bindMessage() {
        if (chat != null
                && chat.getSender() != null
                && !TextUtils.isEmpty(chat.getContent())) {
            // After release, topSvga is null, so a later bind takes this branch and hides the view
            // instead of touching the released animations.
            if (imageLoader == null
                    ||ageText == null
                    ||fortuneView==null
                    || contentText == null
                    || topSvga == null) {
                setVisibility(GONE);
            } else {
                // Restores the view after an earlier bind that had no usable chat hid it.
                if (getVisibility() == GONE) {
                    setVisibility(VISIBLE);
                }
                User user = chat.getSender();
                avatarView.setAvatar(user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()),
                        user.getAvatar_frame_info(), false);
                if (TextUtils.isEmpty(user.getNoble_icon_url())) {
                    nobleIcon.setVisibility(GONE);
                } else {
                    nobleIcon.setVisibility(VISIBLE);
                    // The SVGA URL, when present, is used instead of the static icon URL, but only
                    // if a static icon URL exists, because an empty getNoble_icon_url hides the
                    // icon first.
                    imageLoader.displayImage(TextUtils.isEmpty(user.getNoble_icon_svga_url())?user.getNoble_icon_url():user.getNoble_icon_svga_url(),
                            nobleIcon);
                }
                setTextOrHide(nameText, user.getNickname());
                setTextOrHide(ageText, user.getAge());
                // A missing content object clears the text instead of leaving the previous
                // message's HTML in place.
                if (chat.getContentObject()==null)
                    contentText.setText("");
                else {
                    String content = chat.getContentObject().getContent();
                    contentText.setHtmlText(content);
                }
                setTextOrHide(timeText, BaseUtil.getP2PChatTime(chat.getCreated_at(), getContext()));
                ageText.nW0(user.isMan(),true);
                // The last loaded URL is kept in the view's tag, so rebinding the same chat, for
                // example on each onAttach, does not restart the animation; only a changed URL
                // reloads it or clears it.
                if (topSvga.getTag() == null || !TextUtils.equals((String) topSvga.getTag(), chat.getTop_svga_url())) {
                    // topSvga keeps its current visibility until svgaCallback reports code 0,
                    // which then hides bgView and shows the animation.
                    if (!TextUtils.isEmpty(chat.getTop_svga_url())) {
                        topSvga.setTag(chat.getTop_svga_url());
                        topSvga.setImageDrawable(null);
                        topSvga.stopAnimation(true);
                        topSvga.loadAndPlay(chat.getTop_svga_url(),svgaCallback);
                    } else {
                        topSvga.setTag(null);
                        if (bgView != null) {
                            bgView.setVisibility(VISIBLE);
                        }
                        topSvga.setVisibility(INVISIBLE);
                    }
                }
                TagInfo tag = chat.getTag();
                if (tag != null) {
                    tagSvga.setVisibility(VISIBLE);
                    // tagSvga shows both kinds of tag: type "svga" plays as an animation, and any
                    // other type is loaded as a still image through ImageLoader.
                    if (TextUtils.equals("svga", tag.getTag_type())) {
                        tagSvga.stopAnimation(true);
                        tagSvga.play(tag.getTag_url());
                    } else {
                        imageLoader.displayImage(tag.getTag_url(), tagSvga);
                    }
                } else {
                    // The animation is stopped as well as hidden, so a previous tag does not keep
                    // playing.
                    tagSvga.setVisibility(GONE);
                    tagSvga.stopAnimation(true);
                }

                // The cast requires ageText's parent to be a LinearLayout; any other parent throws
                // ClassCastException here.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ageText.getLayoutParams();
                // isShown is true only when tagSvga and all its ancestors are visible and
                // attached. With a tag, the name is cut to one line of at most 4 ems and the age
                // sits flush against it; without one, the age gets a 5dp gap.
                if (tagSvga.isShown()) {
                    nameText.setEllipsize(TextUtils.TruncateAt.END);
                    nameText.setMaxEms(4);
                    nameText.setMaxLines(1);
                    params.leftMargin = DisplayHelper.dp2px(0);
                } else {
                    // Only the margin is set here; name limits applied by an earlier bind that had
                    // a tag stay in effect.
                    params.leftMargin= DisplayHelper.dp2px(5);
                }
                ageText.setLayoutParams(params);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Null or empty text gives GONE with an empty string; otherwise the view is made VISIBLE with
     * the text. A null view is ignored.
     */
    private void setTextOrHide(AnsenTextView textView, String text) {
        if (textView != null) {
            textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
            textView.setText(TextUtils.isEmpty(text) ? "" : text);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        showTipMenu(this,chat);
        // Returning false reports the long press as not consumed.
        return false;
    }

    public void onAttach(){
        active = true;
        bindMessage();
    }

    public void onDetach(){
        active = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Cancels the timer as onDetach does, but leaves active unchanged.
     */
    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (topSvga != null) {
            topSvga.stopAnimation(true);
            topSvga.release();
            topSvga = null;
        }
        if (tagSvga != null) {
            tagSvga.stopAnimation(true);
            tagSvga.release();
            tagSvga = null;
        }
    }

    /**
     * Code 0 from loadAndPlay swaps the plain background for the animation; any other code leaves
     * both as they were.
     */
    private CustomerCallback svgaCallback = new CustomerCallback() {
        @Override
        public void customerCallback(int code) {
            if (code == 0) {
                setVisibilityIfPresent(bgView, INVISIBLE);
                setVisibilityIfPresent(topSvga, VISIBLE);
            }
        }
    };

    private void setVisibilityIfPresent(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public interface OnChatClickListener {
        void onChatClick(View v, Chat chat);
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Taps are ignored when nothing is bound or no listener is set.
            if (chat == null || callback == null) {
                return;
            }
            callback.onChatClick(v, chat);
        }
    };

    /**
     * Only the listener is read in this class; key and index are stored and not used here.
     */
    public static class TopViewParams {
        private String key;
        private int index;
        private OnTipMenuClickListener listener;

        public TopViewParams(String key, int index, OnTipMenuClickListener listener) {
            this.key = key;
            this.index = index;
            this.listener = listener;
        }

        public OnTipMenuClickListener getListener() {
            return listener;
        }
    }

    /**
     * Both arguments are unused; the menu is always built from the bound chat field. Nothing shows
     * when there is no sender or no TopViewParams.
     */
    public void showTipMenu(View view, Chat chat) {
        if (this.chat == null || this.chat.getSender() == null) {
            return;
        }
        if (topViewParams == null) {
            return;
        }
        setTipMenuLists(this.chat);
        showPopupMenu();
    }

    private void showPopupMenu() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // An empty list, for example for an incoming chat that is not text, image or audio, shows
        // no popup.
        if (tipMenus == null || tipMenus.isEmpty()) {
            return;
        }
        if (popupTipList == null) {
            popupTipList = new PopupTipList(getContext());
        }
        // x is this view's screen x plus contentText's x within its parent plus
        // DisplayHelper.pxToDp(300); y is this view's screen y plus contentText's y.
        popupTipList.showPopupListWindow(this, location[0] + contentText.getX()+DisplayHelper.pxToDp(300),
                location[1] + contentText.getY(), new PopupTipList.PopupListListener() {
                    @Override
                    public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                        return true;
                    }

                    @Override
                    public void onPopupListClick(View contextView, int contextPosition, int position, String key) {
                        if (topViewParams != null && topViewParams.getListener() != null) {
                            // The chat field is read when the item is clicked, so a setData call
                            // while the popup is open sends the newer chat.
                            topViewParams.getListener().onMenuClick(key, chat);
                        }
                    }

                    @Override
                    public List<TipMenu> getTipMenuList() {
                        return tipMenus;
                    }
                });
    }

    /**
     * Incoming text gives report then copy, incoming image or audio gives report only, and any own
     * message gives recall, plus copy when it is text. These key strings are what onMenuClick
     * receives.
     */
    private void setTipMenuLists(Chat chat) {
        if (tipMenus == null) {
            tipMenus = new ArrayList<>();
        }
        tipMenus.clear();
        if (!chat.isSelfSend()) {
            if (chat.isText() || chat.isImage() || chat.isAudio()) {
                tipMenus.add(new TipMenu("report",
                        getContext().getResources().getString(R.string.report)));
            }
        } else {
            tipMenus.add(new TipMenu("recall",
                    getContext().getResources().getString(R.string.recall)));
        }
        if (chat.isText()) {
            tipMenus.add(new TipMenu("copy",
                    getContext().getResources().getString(R.string.copy)));
        }
    }

    public interface OnTipMenuClickListener {

        void onMenuClick(String key, Chat user);
    } //更多弹窗监听
}
