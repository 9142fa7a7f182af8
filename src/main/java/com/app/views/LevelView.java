/*
 * Shows a level badge as a compound view. Construction reads initialViewStatus and inflates one of
 * several badge layouts, keeping whichever number, label, background and icon views that layout
 * has. showLevel fills those views from a Level, loading remote icons through one ImageLoader.
 * Each load callback resets the whole view's visibility and may invalidate the View stored as this
 * view's tag. showLocalLevel instead picks bundled images by level number. The viewStatus read at
 * construction decides both the layout and which branch of showLevel runs, while setLevel and
 * setLocalLevel are shortcuts that use View.GONE as the fallback visibility.
 */
package com.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.base.R;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Level;
import com.app.presenter.ImageLoader;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;

public class LevelView extends ConstraintLayout {
    private TextView levelNumView;
    private TextView levelTextView;
    private ImageView backgroundView;
    private ImageView levelIconView;


    /**
     * Level holder reused by showLevelIcon, created on first use; each call only updates its level
     * icon URL.
     */
    private Level levelBean;
    private TextView fiveDigitNumView;
    /**
     * Layout selector from the initialViewStatus attribute, -1 when the attribute is absent.
     * Besides choosing the layout, 6 switches showLevel to its URL-sized icon branch, and only -1
     * lets the describe text be shown.
     */
    private int viewStatus;
    private ImageLoader imageLoader;

    /**
     * leftIconLoaded is set when the left icon load reports back and iconLoaded when a background
     * load does. invalidateIfReady redraws the tag view only once both are true, and this class
     * never sets either back to false.
     */
    private boolean leftIconLoaded = false;
    private boolean iconLoaded = false;


    public LevelView(Context context) {
        this(context, null);
    }

    public LevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Set to true only for viewStatus 0 and reset to false on every inflateStyle call.
     */
    private boolean simpleStyle = false;
    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The attributes are read once and the TypedArray is recycled right after, so viewStatus
        // is fixed from here on.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LevelView);
        viewStatus = ta.getInt(R.styleable.LevelView_initialViewStatus, -1);
        inflateStyle(viewStatus);
        ta.recycle();
    }

    /**
     * Any viewStatus outside 0 to 6, including the -1 default, gets the standard fortune layout,
     * which is inflated straight into this view. A layout may lack some of these ids, so
     * findViewById can return null, which is why every later use checks for null.
     */
    private void inflateStyle(int viewStatus) {
        simpleStyle = false;
        @LayoutRes int layoutId;
        switch (viewStatus){
            case 0:
                //简单的
                simpleStyle = true;
                layoutId = R.layout.layout_simple_fortune_level_view;
                break;
            case 1:
                layoutId = R.layout.layout_live_level_view;
                break;
            case 2:
                layoutId = R.layout.layout_normal_noble_level_view;
                break;
            case 3:
                layoutId = R.layout.layout_family_level_view;
                break;
            case 4:
                //魅力等级
                layoutId = R.layout.layout_charm_level_view;
                break;
            case 5:
                //有边框的家族布局
                layoutId = R.layout.layout_family_level_view_has_border;
                break;
            case 6:
                layoutId = R.layout.layout_fortune_charm_level_view_new_style;
                break;
            default:
                layoutId = R.layout.layout_fortune_level_view;
                break;
        }
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        levelNumView = view.findViewById(R.id.tv_level_num_value);
        levelTextView = view.findViewById(R.id.tv_level_text_value);
        backgroundView = view.findViewById(R.id.iv_level_background);
        levelIconView = view.findViewById(R.id.iv_level_icon);
        fiveDigitNumView = view.findViewById(R.id.tv_level_num_value_five);
        // The loader is created only if absent, so it is shared by every load this view makes.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }

    }

    //根据等级返回背景或前景图片
    private int getLevelIconResId(boolean isRight, int level) {
        if (level > 0 && level <= 5) {
            return isRight ? R.mipmap.icon_live_lv_bg_01 : R.mipmap.icon_live_lv_fg_01;
        } else if (level <= 10) {
            return isRight ? R.mipmap.icon_live_lv_bg_02 : R.mipmap.icon_live_lv_fg_02;
        } else if (level <= 15) {
            return isRight ? R.mipmap.icon_live_lv_bg_03 : R.mipmap.icon_live_lv_fg_03;
        } else if (level <= 20) {
            return isRight ? R.mipmap.icon_live_lv_bg_04 : R.mipmap.icon_live_lv_fg_04;
        } else if (level <= 25) {
            return isRight ? R.mipmap.icon_live_lv_bg_05 : R.mipmap.icon_live_lv_fg_05;
        } else if (level <= 30) {
            return isRight ? R.mipmap.icon_live_lv_bg_06 : R.mipmap.icon_live_lv_fg_06;
        } else if (level <= 35) {
            return isRight ? R.mipmap.icon_live_lv_bg_07 : R.mipmap.icon_live_lv_fg_07;
        } else if (level <= 40) {
            return isRight ? R.mipmap.icon_live_lv_bg_08 : R.mipmap.icon_live_lv_fg_08;
        } else if (level <= 45) {
            return isRight ? R.mipmap.icon_live_lv_bg_09 : R.mipmap.icon_live_lv_fg_09;
        } else {
            return isRight ? R.mipmap.icon_live_lv_bg_10 : R.mipmap.icon_live_lv_fg_10;
        }
    }

    // main method .other method will call this method.
    public void showLevel(Level level, int selfDefineVisibility, boolean forceSetLevel) {

        // A null level only applies the caller's fallback visibility, which is View.GONE when
        // called from setLevel.
        if (level == null) {
            setVisibility(selfDefineVisibility);
            return;
        }
        // For viewStatus 6, the background is sized from the dimensions BaseUtil.getImageSizeByUrl
        // reads from the icon URL; a parsed size of 40 by 20 gives dp2px(40) by dp2px(20). When no
        // size is found, it uses 37 by 18 dp. With no background view or no icon URL, the method
        // returns without touching visibility.
        if(viewStatus==6){
            if(backgroundView!=null && !TextUtils.isEmpty(level.getLevel_icon_url())){
                Size levelSIze = BaseUtil.getImageSizeByUrl(level.getLevel_icon_url());
                ViewGroup.LayoutParams layoutParams = backgroundView.getLayoutParams();

                if (levelSIze != null) {
                    layoutParams.width = DisplayHelper.dp2px(levelSIze.getWidth());
                    layoutParams.height = DisplayHelper.dp2px(levelSIze.getHeight());
                } else {
                    layoutParams.width = DisplayHelper.dp2px(37);
                    layoutParams.height = DisplayHelper.dp2px(18);
                }
                backgroundView.setLayoutParams(layoutParams);

                imageLoader.load(level.getLevel_icon_url(), backgroundView, new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        // The callback object is cast to Boolean as the load result: true shows
                        // this view, and false applies the caller's fallback visibility. On
                        // success, the View held as this view's tag is invalidated at once,
                        // without the two-flag check the other branches use.
                        handleResult((Boolean) object);
                    }

                    public void handleResult(Boolean result) {
                        super.dataCallback(result);
                        int visibilityResult = result ? View.VISIBLE : selfDefineVisibility;
                        setVisibility(visibilityResult);
                        iconLoaded = true;
                        if (result && getTag() != null) {
                            ((View) getTag()).invalidate();
                        }
                    }
                });

            }
            return;
        }else{
            // With none of the three icon URLs present there is nothing to draw, so the fallback
            // visibility is applied.
            if (TextUtils.isEmpty(level.getLeft_icon_url())
                    && TextUtils.isEmpty(level.getRight_icon_url())
                    && TextUtils.isEmpty(level.getLevel_icon_url())) {
                setVisibility(selfDefineVisibility);
                return;
            }

            // Level 0 hides the badge unless forceSetLevel is true, which showLevelIcon passes so
            // that an icon-only Level still shows.
            if (level.getLevel() == 0 && !forceSetLevel) {
                setVisibility(selfDefineVisibility);
                return;
            }

            // The view is made visible before any load finishes. Each callback below then resets
            // visibility, so a failed load of either image hides the whole view with the fallback
            // value.
            setVisibility(View.VISIBLE);
            if (levelNumView != null) {
                levelNumView.setText(String.valueOf(level.getLevel()));
            }
            if (fiveDigitNumView != null) {
                // Shows level 12 as "Lv.12".
                fiveDigitNumView.setText(String.format("Lv.%d",level.getLevel()));
            }
            if (levelTextView != null && viewStatus==-1 && level.getDescribe() != null) {
                levelTextView.setText(level.getDescribe());
            }
            if (backgroundView != null) {
                backgroundView.setVisibility(View.VISIBLE);
                // The background prefers the right icon URL, falls back to the level icon URL, and
                // is hidden when neither is present.
                if (!TextUtils.isEmpty(level.getRight_icon_url())) {
                    imageLoader.load(level.getRight_icon_url(), backgroundView, new RequestDataCallback() {
                        @Override
                        public void dataCallback(Object object) {
                            handleResult((Boolean) object);
                        }

                        public void handleResult(Boolean result) {
                            super.dataCallback(result);
                            int visibilityResult = result ? View.VISIBLE : selfDefineVisibility;
                            setVisibility(visibilityResult);
                            iconLoaded = true;
                            if (result) {
                                // The redraw waits for the left icon as well. When the left icon
                                // URL is empty, leftIconLoaded is never set in this path, so no
                                // invalidation happens from here.
                                invalidateIfReady();
                            }
                        }
                    });
                } else if (!TextUtils.isEmpty(level.getLevel_icon_url())) {
                    imageLoader.load(level.getLevel_icon_url(), backgroundView, new RequestDataCallback() {
                        @Override
                        public void dataCallback(Object object) {
                            handleResult((Boolean) object);
                        }

                        public void handleResult(Boolean result) {
                            super.dataCallback(result);
                            int visibilityResult = result ? View.VISIBLE : selfDefineVisibility;
                            setVisibility(visibilityResult);
                            iconLoaded = true;
                            if (result) {
                                invalidateIfReady();
                            }
                        }
                    });
                } else {
                    backgroundView.setVisibility(View.GONE);
                }
            }

            if (levelIconView != null) {
                levelIconView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(level.getLeft_icon_url())) {
                    imageLoader.load(level.getLeft_icon_url(), levelIconView, new RequestDataCallback() {
                        @Override
                        public void dataCallback(Object object) {
                            handleResult((Boolean) object);
                        }

                        public void handleResult(Boolean result) {
                            super.dataCallback(result);
                            int visibilityResult = result ? View.VISIBLE : selfDefineVisibility;
                            setVisibility(visibilityResult);
                            leftIconLoaded = true;
                            if (result) {
                                invalidateIfReady();
                            }
                        }
                    });
                } else {
                    levelIconView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setLevel(Level level) {
        showLevel(level, View.GONE, false);
    }

    // main method .other method will call this method.
    public void showLocalLevel(Level level, int selfDefineVisibility, boolean forceSetLevel) {
        // Uses the same null and level-0 rules as showLevel, but the images come from bundled
        // resources, so there are no URLs or load callbacks.
        if (level == null || (level.getLevel() == 0 && !forceSetLevel)) {
            setVisibility(selfDefineVisibility);
            return;
        }

        setVisibility(View.VISIBLE);
        if (levelNumView != null) {
            levelNumView.setText(String.valueOf(level.getLevel()));
        }
        if (backgroundView != null) {
            // true picks the background image and false the foreground; level 7 gives bg_02 and
            // fg_02.
            backgroundView.setImageResource(getLevelIconResId(true, level.level));
        }
        if (levelIconView != null) {
            levelIconView.setImageResource(getLevelIconResId(false, level.level));

        }
    }

    public void setLocalLevel(Level level) {
        showLocalLevel(level, View.GONE, false);
    }

    public void setLevel(String url) {
        showLevelIcon(url, View.GONE);
    }


    /**
     * Shows a badge from a single icon URL by putting it into the reused levelBean and forcing
     * display, so the level-number check in showLevel cannot hide it.
     */
    public void showLevelIcon(String url, int selfDefineVisibility) {
        if (levelBean == null) {
            levelBean = new Level();
        }
        levelBean.setLevel_icon_url(url);
        showLevel(levelBean,  selfDefineVisibility,true);
    }



    /**
     * Only runs once both the left icon and a background load have reported. The tag must be a
     * View or the cast fails, and with no tag nothing happens.
     */
    private void invalidateIfReady() {
        if (leftIconLoaded && iconLoaded && getTag() != null) {
            ((View) getTag()).invalidate();
        }
    }

}
