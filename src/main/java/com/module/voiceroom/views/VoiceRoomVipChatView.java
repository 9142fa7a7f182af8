/*
 * Queues room-entry announcements and shows them one at a time. enqueue adds a VoiceRoom, and
 * startAnim polls the next one. showRoomView inflates one of four layouts, chosen by action and
 * noble level. The info animation then starts either at once or after the enter svga downloads.
 * This view listens to that animation, so onAnimationEnd clears the animating flag and shows the
 * next queued entry, or removes the layout when the queue is empty. The svga views keep a shared
 * tag state of 1 while playing, 2 once reset has asked them to stop, and 0 when idle; load
 * callbacks check for 2 so that a svga which finishes loading after reset is stopped.
 */
package com.module.voiceroom.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.app.listener.ResultListener;
import com.app.model.CustomerCallback;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.module.voiceroom.R;
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.kiwi.util.MainThreads;
import com.bravatro.kiwi.util.ViewVisibilityUtil;

import java.util.LinkedList;

/**
 * 房间盔甲入场
 */
public class VoiceRoomVipChatView extends FrameLayout implements
        Animation.AnimationListener {


    public VoiceRoomVipChatView(@NonNull Context context) {
        this(context, null);
    }

    public VoiceRoomVipChatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRoomVipChatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Entries wait here in arrival order: offer adds at the tail and poll takes from the head.
     */
    private LinkedList<VoiceRoom> roomQueue = new LinkedList<>();
    /**
     * The layout currently added for the shown entry, replaced on each showRoomView. The view
     * fields below point into whichever layout last bound them. The open_noble layout rebinds only
     * contentView and nobleIconView, so the other fields keep what an earlier bind set.
     */
    private View roomView;
    private View infoLayout;
    private ImageView avatarView;
    private LevelView levelView;
    private TextView nicknameView;
    private TextView contentView;
    private SVGAImageView mountSvga;
    private ImageView nobleIconView;
    private ImageView mountView;
    private SVGAImageView nameplateView;
    /**
     * True from startAnim until onAnimationEnd, reset, or an empty enter-svga download clears it.
     */
    private boolean animating = false;
    private SVGAImageView comingBgSvga;
    private ImageLoader imageLoader = new ImageLoader(-1);

    /**
     * startAnim is tried whenever this view itself has no animation set. It is the animating flag
     * inside startAnim that keeps a running entry from being cut short. A queued item otherwise
     * waits until onAnimationEnd picks it up.
     */
    public void enqueue(VoiceRoom voiceRoom) {
        roomQueue.offer(voiceRoom);
        MLog.d("vipchat", "getAnimation：" + getAnimation());
        if (getAnimation() == null)
            startAnim();
    }

    /**
     * The animating flag stops a second entry from starting while one is still showing.
     * onAnimationEnd and reset clear it, and so does an enter svga download that comes back empty.
     */
    private void startAnim() {
        MLog.d("vipchat", "startAnim");
        if (animating) {
            MLog.d("vipchat", "isStart");
            return;
        }
        animating = true;
        VoiceRoom voiceRoom = roomQueue.poll();
        if (voiceRoom != null) {
            showRoomView(voiceRoom);
            // Noble levels above 2 outside noble opening wait for the enter svga to download, and
            // the info animation runs from playSvga's callback. Levels 0 to 2 animate at once.
            if (voiceRoom.getNoble_level() > 2 && !TextUtils.equals(voiceRoom.getAction(), "open_noble")) {
                MLog.d("vipchat", "voiceRoom.getNoble_level() > 2");
                loadEnterSvga(voiceRoom);
            } else {
                MLog.d("vipchat", "voiceRoom.getNoble_level() <= 2");
                playEnterAnim(voiceRoom);
            }
        }


    }

    /**
     * A mount with a full svga url picks the longer with-mount animation resource. This view is
     * the listener, so onAnimationStart makes the whole view visible and onAnimationEnd advances
     * the queue. infoLayout was left GONE by showRoomView and is shown here.
     */
    public void playEnterAnim(VoiceRoom voiceRoom) {
        int anim = R.anim.vip_message_anim;
        if (null != voiceRoom.getMount_info() && null != voiceRoom.getMount_info().getFull_svga_url()) {
            anim = R.anim.vip_message_anim_with_mount;
        }
        Animation zoomIn = AnimationUtils.loadAnimation(getContext(), anim);
        zoomIn.setAnimationListener(this);
        infoLayout.startAnimation(zoomIn);
        infoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Layout choice, in order: action "open_noble" gives the noble-open layout; otherwise a level
     * above 2 gives the new layout; otherwise mount info gives the layout with avatar, and no
     * mount gives the no-mount one. For example, level 3 with a mount takes the new layout and
     * loads no avatar here. Only the noble-open content is parsed as HTML. Any previous layout is
     * removed first, so only one is attached at a time.
     */
    private void showRoomView(final VoiceRoom voiceRoom) {
        if (roomView != null) {
            removeView(roomView);
        }
        if (TextUtils.equals(voiceRoom.getAction(), "open_noble")) {
            // 贵族开通
            roomView = LayoutInflater.from(getContext()).inflate(R.layout.view_noble_open, null);
            contentView = roomView.findViewById(R.id.tv_content);
            nobleIconView = roomView.findViewById(R.id.iv_noble);
            imageLoader.load(voiceRoom.getNoble_icon_url(), nobleIconView);
            contentView.setText(Html.fromHtml(voiceRoom.getContent()));
        } else {
            if (voiceRoom.getNoble_level() > 2) {
                // 高级贵族
                roomView = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_chat_new, null);
                comingBgSvga = roomView.findViewById(R.id.iv_coming_bg_svga);
                nameplateView = roomView.findViewById(R.id.svga_nameplate_tag);
                bindViews(roomView, voiceRoom);
            } else {
                if (voiceRoom.getMount_info() != null) {
                    roomView = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_chat, null);
                    avatarView = roomView.findViewById(R.id.iv_avatar);
                    imageLoader.load(voiceRoom.getAvatar_url(), avatarView);
                    nameplateView = roomView.findViewById(R.id.svga_nameplate_tag);
                    bindViews(roomView, voiceRoom);

                    if (!TextUtils.isEmpty(voiceRoom.getNoble_icon_url())) {
                        nobleIconView.setVisibility(VISIBLE);
                        imageLoader.load(voiceRoom.getNoble_icon_url(), nobleIconView);
                    } else {
                        nobleIconView.setVisibility(GONE);
                    }
                } else {
                    roomView = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_chat_no_mount, null);
                    bindViews(roomView, voiceRoom);

                    if (!TextUtils.isEmpty(voiceRoom.getNoble_icon_url())) {
                        nobleIconView.setVisibility(VISIBLE);
                        imageLoader.load(voiceRoom.getNoble_icon_url(), nobleIconView);
                    } else {
                        nobleIconView.setVisibility(GONE);
                    }
                }
            }
        }

        // Every one of the four layouts must contain rl_info, or the next line throws. It stays
        // hidden until playEnterAnim shows it.
        infoLayout = roomView.findViewById(R.id.rl_info);
        infoLayout.setVisibility(View.GONE);


        // The mount svga is stretched to the full screen width and height in pixels. It plays
        // once, alongside the info animation, and does not gate the queue.
        if (mountSvga != null && voiceRoom.getMount_info() != null && null != voiceRoom.getMount_info().getFull_svga_url()) {
            // 坐骑入场svga
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = DisplayHelper.getWidthPixels();
            layoutParams.height = DisplayHelper.getHeightPixels();
            mountSvga.setLayoutParams(layoutParams);
            imageLoader.load(voiceRoom.getMount_info().getImage_url(), mountView);
            playMountSvga(mountSvga, voiceRoom);
        }

        if (nameplateView != null) {
            ViewVisibilityUtil.showSvga(nameplateView, voiceRoom.getNameplate_url());
        }

        // The layout is added only after all its views are bound.
        addView(roomView);

    }

    /**
     * Looks up the shared child views of the vip layouts and fills in content, nickname and
     * fortune level in white text. The layout must contain tv_content, tv_nickname and lv_level,
     * because these are dereferenced without a null check. The mount views may be absent, which
     * leaves their fields null.
     */
    public void bindViews(View roomView, VoiceRoom voiceRoom) {
        contentView = roomView.findViewById(R.id.tv_content);
        nobleIconView = roomView.findViewById(R.id.iv_noble);
        mountSvga = roomView.findViewById(R.id.iv_mount_svga);
        levelView = roomView.findViewById(R.id.lv_level);
        nicknameView = roomView.findViewById(R.id.tv_nickname);
        mountView = roomView.findViewById(R.id.iv_mount);
        nicknameView.setTextColor(getContext().getResources().getColor(R.color.white_normal));
        contentView.setTextColor(getContext().getResources().getColor(R.color.white_normal));
        contentView.setText(voiceRoom.getContent());
        nicknameView.setText(voiceRoom.getNickname());
        levelView.setLevel(voiceRoom.getFortune_level_info());
    }

    /**
     * Clears the queue and flag, stops both svgas and hides everything. Each svga is tagged 2 and
     * then set back to 0 after 100 ms. A load callback arriving in that window sees 2 and stops
     * the svga it just started. The view is set GONE, and the next onAnimationStart makes it
     * visible again.
     */
    public void reset() {
        clearAnimation();
        animating = false;
        roomQueue.clear();
        if (mountSvga != null) {
            mountSvga.stopAnimation(true);
            mountSvga.setAnimation(null);
            mountSvga.setImageDrawable(null);
            mountSvga.setTag(2);
            mountSvga.setVisibility(GONE);
            mountSvga.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mountSvga.setTag(0);
                }
            }, 100);
        }
        if (comingBgSvga != null) {
            comingBgSvga.stopAnimation(true);
            comingBgSvga.setAnimation(null);
            comingBgSvga.setImageDrawable(null);
            comingBgSvga.setTag(2);
            comingBgSvga.setVisibility(GONE);
            comingBgSvga.postDelayed(new Runnable() {
                @Override
                public void run() {
                    comingBgSvga.setTag(0);
                }
            }, 100);
        }

        if (roomView != null) {
            removeView(roomView);
        }

        setVisibility(GONE);
    }


    /**
     * uri is the string DownloadUtil returned for the enter svga. When it is empty or the view is
     * null, nothing plays and playEnterAnim is not called from here. Tag 1 marks playback from the
     * start of the load, and onFinished resets it to 0.
     */
    public void playSvga(final SVGAImageView svgaImageView, String uri, final VoiceRoom voiceRoom) {


        if (TextUtils.isEmpty(uri) || svgaImageView == null) {
            return;
        }

        svgaImageView.setCallback(new SVGACallback() {

            @Override
            public void onFinished() {
                svgaImageView.setTag(0);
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
        svgaImageView.setTag(1);
        svgaImageView.setImageDrawable(null);
        svgaImageView.playDownloaded(uri, new CustomerCallback() {

            @Override
            public void customerCallback(int code) {
                // A code of -1 means the load failed; the info animation still starts without the svga.
                // Any other code shows the svga and then starts the info animation.
                if (code == -1) {
                    svgaImageView.setTag(0);
                    playEnterAnim(voiceRoom);
                } else {
                    svgaImageView.setVisibility(VISIBLE);
                    playEnterAnim(voiceRoom);
                }
                // A tag of 2 means reset ran while the load was in flight, so the svga is stopped
                // again right after it started.
                if (svgaImageView.getTag() != null && (int) svgaImageView.getTag() == 2) {
                    svgaImageView.stopAnimation(true);
                    svgaImageView.setAnimation(null);
                    svgaImageView.setTag(0);
                }
            }
        });
    }

    /**
     * Plays the mount's full svga once, straight from its url. It uses the same tag protocol as
     * playSvga but never calls playEnterAnim.
     */
    public void playMountSvga(SVGAImageView mountSvga, VoiceRoom voiceRoom) {
        mountSvga.setLoops(1);
        mountSvga.setCallback(new SVGACallback() {

            @Override
            public void onFinished() {
                mountSvga.setTag(0);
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
        mountSvga.setTag(1);
        mountSvga.setImageDrawable(null);
        mountSvga.playUrl(voiceRoom.getMount_info().getFull_svga_url(), new CustomerCallback() {

            @Override
            public void customerCallback(int code) {
                if (code == -1) {
                    mountSvga.setTag(0);
                } else {
                    mountSvga.setVisibility(VISIBLE);
                }
                if (mountSvga.getTag() != null && (int) mountSvga.getTag() == 2) {
                    mountSvga.stopAnimation(true);
                    mountSvga.setAnimation(null);
                    mountSvga.setTag(0);
                }
            }
        });
    }


    /**
     * The roomView current at request time is captured. The posted result is ignored if another
     * entry has since replaced it, or if it was removed by onAnimationEnd, reset or detach. This
     * keeps a late download from animating the wrong entry.
     */
    private void loadEnterSvga(final VoiceRoom voiceRoom) {
        final View enterView = roomView;
        DownloadUtil.load(voiceRoom.getEnter_svga_url(), new ResultListener() {
            @Override
            public void weexCallback(final String s, JSONObject item) {
                MainThreads.post(VoiceRoomVipChatView.this, new Runnable() {
                    @Override
                    public void run() {
                        if (enterView == null || enterView != roomView || enterView.getParent() == null) {
                            return;
                        }
                        try {
                            if (!TextUtils.isEmpty(s)) {
                                MLog.d("vipchat", "下载svga");
                                if (comingBgSvga != null) {
                                    // The noble icon is hidden while the enter svga plays behind
                                    // the info layout.
                                    nobleIconView.setVisibility(GONE);
                                    playSvga(comingBgSvga, s, voiceRoom);
                                }
                            } else {
                                // svga下载失败，隐藏视图
                                MLog.d("vipchat", "下载svga uri 为空");
                                if (roomView != null) {
                                    roomView.setVisibility(View.GONE);
                                }
                                // The failed entry never starts its info animation, so the flag is
                                // cleared here to let the next queued entry through.
                                animating = false;
                                if (roomQueue.size() > 0) {
                                    startAnim();
                                }
                            }
                        } catch (Exception e) {
                            MLog.d("vipchat", "Exception");
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onAnimationStart(Animation animation) {
        setVisibility(VISIBLE);
    }

    /**
     * The view turns INVISIBLE rather than GONE between entries. When more entries wait,
     * startAnim's showRoomView removes the old layout. Otherwise it is removed here.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        animating = false;
        setVisibility(INVISIBLE);
        // 添加动画结束后的继续操作
        if (roomQueue.size() > 0) {
            startAnim();
        } else {
            if (roomView != null && roomView.getParent() != null) {
                removeView(roomView);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /*********************
     *移除所有事件停止所有动画
     ********************/
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mountSvga != null)
            mountSvga.stopAnimation(true);
        if (nameplateView != null)
            nameplateView.stopAnimation(true);
        if (comingBgSvga != null)
            comingBgSvga.stopAnimation(true);
        if (roomQueue != null)
            roomQueue.clear();
        removeAllViews();
    }
}
