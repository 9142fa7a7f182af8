/*
 * Full-screen speed-dating page that takes the speed type from its parameter, loads the session
 * through SpeedDatingPresenter and plays an SVGA animation with up to eight user avatars.
 * getPresenter lazily creates the presenter and image loader, onAfterCreate sets the type and
 * starts the load, and the presenter calls back into showSpeedDating or close. The close button,
 * back key and wait button report an action to the backend and post integer events on the default
 * EventBus.
 */
package app.module.speeddating;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.listener.OnNormalClickListener;
import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.StatusBarHelper;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.bravatro.kiwi.view.LoadingTextView;
import com.bravatro.kiwi.view.VerticalScrollTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 速配界面
 */
public class SpeedDatingWidgetCMM extends BaseWidget implements SpeedDatingView {

    private ImageView bgView;
    private SVGAImageView svgaView;
    private VerticalScrollTextView callingText;
    private LoadingTextView subTitleView;

    public SpeedDatingPresenter presenter;
    public ImageLoader imageLoader;

    /**
     * The raw page parameter; it selects the SVGA file and is passed to the presenter as the
     * request type.
     */
    private String speedType;

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_speed_dating_cmm);
        bgView = findViewById(R.id.iv_bg);
        svgaView = findViewById(R.id.svga_speed_dating);
        callingText = findViewById(R.id.tv_someone_calling);
        subTitleView = findViewById(R.id.tv_sub_title_tip);
        StatusBarHelper.fullScreen(mActivity);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.tv_backend, clickListener);

    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Closing posts event 6 and sends close before the shared finish below.
            if (v.getId() == R.id.view_top_left) { // 关闭
                EventBus.getDefault().post(6);
                presenter.sendAction("close");
            } else if (v.getId() == R.id.tv_backend) { // 稍后接听
                // During an active call the wait button does nothing, and the return also skips
                // finish.
                if (CallDialogManager.getInstance().isCalling()) {
                    return;
                }
                presenter.sendAction("wait");
                EventBus.getDefault().post(8);
            }
            finish();
        }
    };


    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        speedType = getParamStr();
        // Without a type there is nothing to load, so the page finishes before touching the
        // presenter.
        if (TextUtils.isEmpty(speedType)) {
            finish();
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) svgaView.getLayoutParams();
        // The animation is made square and 150 pixels wider than the screen; on a 1080-pixel-wide
        // display it becomes 1230 by 1230.
        layoutParams.width = DisplayHelper.getWidthPixels() + 150;
        layoutParams.height = DisplayHelper.getWidthPixels() + 150;
        svgaView.setLayoutParams(layoutParams);
        presenter.setType(speedType);
        presenter.loadSpeedDating();
    }

    public SpeedDatingWidgetCMM(Context context) {
        super(context);
    }

    public SpeedDatingWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedDatingWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports close like the close button, then the key still goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(6);
            presenter.sendAction("close");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showSpeedDating(final SpeedDating speedDating) {
        if (!TextUtils.isEmpty(speedDating.getTitle())) {
            setText(R.id.tv_sub_title_tip, speedDating.getTitle());
        }
        // The wait button is only revealed when the backend sets the flag to 1; otherwise it keeps
        // its layout visibility.
        if (speedDating.getBackend_wait() == 1) {
            setVisibility(R.id.tv_backend, true);
            setText(R.id.tv_backend, speedDating.getBackend_wait_tip());
        }
        imageLoader.displayImage(speedDating.getBg_url(), bgView, R.mipmap.bg_speed_dating_cmm);
        setVisibility(R.id.tv_sub_title_tip, true);
        subTitleView.startLoading();

        // With no users the title, background and loading text still show, but the scrolling text
        // and SVGA are not started.
        if (speedDating.getUsers() == null || speedDating.getUsers().size() == 0) {
            return;
        }
        //话术信息

        callingText.setTextList(speedDating.getContents());
        callingText.startScroll();

        List<User> list = speedDating.getUsers();
        if (list != null) {
            final SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
            // At most eight users are used, index 0 through 7, matching image keys
            // img_head_portrait_1 to img_head_portrait_8.
            for (int i = 0; i < list.size() && i <= 7; i++) {
                User user = list.get(i);
                final int index = i;
                // Avatars load asynchronously, so each bitmap is put into the shared entity
                // whenever it arrives; a null bitmap leaves that slot unset.
                imageLoader.loadBitmap(user.getAvatar_url(), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        showAvatar(((Bitmap) object));
                    }

                    public void showAvatar(Bitmap bitmap) {
                        if (bitmap != null) {
                            dynamicEntity.setDynamicImage(bitmap, "img_head_portrait_" + (index + 1));
                        }
                    }

                });
            }
            if (svgaView != null) {
                svgaView.setDynamicEntity(dynamicEntity);
            }
        }
        if (svgaView != null) {
            svgaView.play(getSpeedTypeSvga());
        }

    }

    private String getSpeedTypeSvga() {
        // Only audio and video have SVGA files; any other type returns null.
        if (TextUtils.equals(speedType, "audio")) {
            return "speed_dating_audio.svga";
        } else if (TextUtils.equals(speedType, "video")) {
            return "speed_dating_video.svga";
        }
        return null;
    }

    @Override
    public void close() {
        EventBus.getDefault().post(6);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callingText.stopScroll();
        callingText.removeAllViews();

        if (svgaView != null) {
            // Both stop calls run before the field is cleared, and later null checks on svgaView
            // then skip the animation.
            svgaView.stopAnimation(true);
            svgaView.stopAnimation();
            svgaView = null;
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Presenter and loader are created on the first call only; onAfterCreate and
        // showSpeedDating use both fields, so they stay null until this has run.
        if (presenter == null) {
            presenter = new SpeedDatingPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }
}
