/*
 * Each piece of home data is fetched through AppServiceFacade callbacks and pushed to YuanfenView,
 * while the TV news list and the latest page data are kept here for the tab to read back. Match
 * and ball actions report their progress as integer EventBus posts. A failure carrying one of the
 * close codes becomes a confirm dialog whose tag names the close call to make next. The TV news
 * poll schedules its own next run after every answer and goes on only while the static visible
 * flag is set.
 */
package app.yuanfen;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.app.controller.AppServiceFacade;
import com.app.executor.ThreadPoolManager;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.TelevisionsListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.SPManager;
import com.app.view.BaseView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab: top menus (from the client config), the user list and its tabs, the TV news
 * ticker (reloaded while the tab is visible), the page data (the signed-in user's home state),
 * fast video/audio matching and throwing the ball. EventBus codes the tab listens to: 8 a match
 * is running, 6 it ended, 20/21 the ball is thrown / back.
 */
public class YuanfenPresenter extends BasePresenter2 {
    /**
     * The home tab is on screen (set by the tab when it is hidden or shown again; its first show
     * only loads); the TV news are reloaded only then.
     */
    public static boolean visible = true;
    /**
     * One minute between TV news reloads.
     */
    private static final long TV_NEWS_INTERVAL_MS = 60_000L;

    private final YuanfenView view;
    /**
     * Replaced as a whole on every successful TV news answer and read back through getTelevisions
     * and getTelevision.
     */
    private final List<Televisions> televisions = new ArrayList<>();
    private User pageData;
    private String throwBallNotice;

    public YuanfenPresenter(YuanfenView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadTopMenus() {
        ClientConfigP config = getClientConfig();
        if (config != null && config.getHome_top_menus() != null) {
            view.addTopMenus(config.getHome_top_menus());
        }
    }

    public void loadUserList() {
        AppServiceFacade.getUserController().loadUserList(new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP p) {
                // A failed or missing answer reaches the view as null, and requestDataFinish
                // follows in both cases.
                view.onUserListLoaded(p != null && p.isErrorNone() ? p : null);
                view.requestDataFinish();
            }
        });
    }

    public void loadTvNews() {
        AppServiceFacade.getServerApi().fetchTelevisions("home", new RequestDataCallback<TelevisionsListP>(this) {
            @Override
            public void dataCallback(TelevisionsListP p) {
                if (p != null && p.isErrorNone()) {
                    televisions.clear();
                    if (p.getTelevisions() != null) televisions.addAll(p.getTelevisions());
                    if (televisions.isEmpty()) view.onEmpty();
                    else view.showTvNews();
                }
                // The next reload is scheduled even after a failed answer, so one failure does not
                // end the polling; if visible is false when the delay ends, the chain stops until
                // loadTvNews is called again.
                ThreadPoolManager.getInstance().getMainExecutor().postDelayed(() -> {
                    if (visible) loadTvNews();
                }, TV_NEWS_INTERVAL_MS);
            }
        });
    }

    public List<Televisions> getTelevisions() {
        return televisions;
    }

    public Televisions getTelevision(int position) {
        // An out-of-range position gives null instead of throwing.
        return position >= 0 && position < televisions.size() ? televisions.get(position) : null;
    }

    /** A TV news link to a family group: enters its chat (with the red packet to open, if any). */
    public void enterGroup(String groupId, String redPacketId) {
        if (TextUtils.isEmpty(groupId)) return;
        // groupId must be a decimal integer, since Integer.parseInt throws NumberFormatException
        // otherwise.
        getAppController().openFamilyChat(Integer.parseInt(groupId), redPacketId);
    }

    /** The signed-in user's home state, loaded once per visit; null until it came. */
    public User getPageData() {
        return pageData;
    }

    public void loadPageData() {
        AppServiceFacade.getTaskService().loadCurrentUser(new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User user) {
                // A failed answer leaves the previous page data in place.
                if (user == null || !user.isErrorNone()) return;
                pageData = user;
                User current = getCurrentUser();
                // The guide is hidden only when the fresh user has no newbie task guide but the
                // cached current user still has one.
                if (current != null && user.getNewbie_task_guide() == null && current.getNewbie_task_guide() != null) {
                    view.hideNewbieTaskGuide();
                }
            }
        });
    }

    /** The review build hides the red packet and top menu entrances. */
    public boolean isHideEntrances() {
        return isRestricted();
    }

    /** The red packet tasks were opened today (the tab stores the time of that click). */
    public boolean isRedPacketReceived() {
        // DateUtils.isToday compares the stored millisecond time with today's local date; the
        // default 0 is never today, so with nothing stored the result is false.
        return DateUtils.isToday(SPManager.getInstance().getLong("last_show_redpacket_guide_time", 0));
    }

    public boolean isBirthdayGuideShown() {
        // The key is the user's id followed by birthday_guide, so each user on the device has a
        // separate flag.
        return SPManager.getInstance().getBoolean(getUser().getId() + "birthday_guide", false);
    }

    public void markBirthdayGuideShown() {
        SPManager.getInstance().putBoolean(getUser().getId() + "birthday_guide", true);
    }

    /** Starts matching in the mode ("video", "audio"); while it runs the tab shows it loading. */
    public void startMatch(String mode) {
        AppServiceFacade.getWalletApi().loadSpeedDating(mode, new RequestDataCallback<SpeedDating>(this) {
            @Override
            public void dataCallback(SpeedDating p) {
                // Success posts 8; a failure with a close code keeps the mode and shows the
                // confirm dialog, and any other failure or no answer resets the mode and posts 6.
                if (p != null && p.isErrorNone()) {
                    EventBus.getDefault().post(8);
                } else if (p == null || !askToClose(p)) {
                    if (p != null) view.showToast(p.getError_reason());
                    view.resetMode();
                    EventBus.getDefault().post(6);
                }
            }
        });
    }

    /** Asked to switch from the running mode to another: the new one is chosen. */
    public void switchMode(String mode) {
        view.onModeSelected(mode);
    }

    /** -301/-302/-303: the ball or a match is out; the tab asks to end it, with the answer's reason. */
    private boolean askToClose(BaseProtocol p) {
        // Example: an answer whose error code equals ErrorVideoSpeed gives close_video_speed,
        // while a code matching none of the three gives null and no dialog.
        String tag = p.getError_code() == p.ErrorThrowBall ? "close_throw_ball" : p.getError_code() == p.ErrorVideoSpeed
                ? "close_video_speed" : p.getError_code() == p.ErrorVoiceSpeed ? "close_voice_speed" : null;
        if (tag != null) view.showConfirmDialog(tag, p.getError_reason());
        return tag != null;
    }

    /** Takes the ball back (its icon too), then starts the match of the mode, if any. */
    public void closeThrowBall(String mode) {
        AppServiceFacade.getWalletApi().closeSpeedDating("throw_ball", "", new RequestDataCallback<Close>(this) {
            @Override
            public void dataCallback(Close p) {
                // Only a non-null failure stops here; a null answer goes on as if the close
                // succeeded.
                if (p != null && !p.isErrorNone()) {
                    view.showToast(p.getError_reason());
                    return;
                }
                // Posts 21 for the ball coming back before the next mode is started.
                EventBus.getDefault().post(21);
                if (!TextUtils.isEmpty(mode)) view.onModeSelected(mode);
            }
        });
    }

    public void closeSpeedMatch(String mode) {
        AppServiceFacade.getWalletApi().closeSpeedDating(mode, "", new RequestDataCallback<Close>(this) {
            @Override
            public void dataCallback(Close p) {
                // As in closeThrowBall, a null answer counts as success and resets the mode.
                if (p != null && !p.isErrorNone()) {
                    view.showToast(p.getError_reason());
                    return;
                }
                view.resetMode();
                EventBus.getDefault().post(6);
            }
        });
    }

    /** The notice the tab shows once before a throw: the content of the user's last ball; null before the first throw. */
    public String getThrowBallNotice() {
        return throwBallNotice;
    }

    public void throwBall() {
        AppServiceFacade.getWalletApi().loadThrowBallInfo("throw_ball", new RequestDataCallback<ThrowBallDialogInfo>(this) {
            @Override
            public void dataCallback(ThrowBallDialogInfo info) {
                // No answer at all is ignored without a message.
                if (info == null) return;
                if (!info.isErrorNone()) {
                    if (!askToClose(info)) view.showToast(info.getError_reason());
                    return;
                }
                // Stored before the event and dialog, so getThrowBallNotice already returns it
                // when they are handled.
                throwBallNotice = info.getContent();
                EventBus.getDefault().post(20);
                getAppController().showThrowBallDialog(info);
            }
        });
    }
}
