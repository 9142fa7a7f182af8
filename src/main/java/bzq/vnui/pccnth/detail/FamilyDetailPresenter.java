/*
 * Each action calls FamilyApi with familyId, which setFamilyId must set first, and answers that
 * checkResponse rejects are dropped. loadFamily is the only call that fills family and members;
 * sign-in and cover changes patch that cached family in place, while a successful join reloads it.
 * Changing the cover is a chain: the picture is uploaded on a new thread, then its URL is saved
 * from the main thread. Guide flags are read and written through SPManager under a key built from
 * the step name.
 */
package bzq.vnui.pccnth.detail;

import android.text.TextUtils;

import com.app.controller.AppServiceFacade;
import com.app.executor.ThreadPoolManager;
import com.app.controller.FamilyApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * The family detail's data and actions through FamilyApi: the family (with its first members),
 * daily sign-in, applying to join, leaving, the cover, creating the family voice room, and the
 * guides already shown (kept per user).
 */
public class FamilyDetailPresenter extends BasePresenter2 {
    private final FamilyDetailView view;
    private final FamilyApi familyApi = AppServiceFacade.getFamilyApi();
    /**
     * Replaced on every successful loadFamily; getMember returns null for positions outside it.
     */
    private final List<User> members = new ArrayList<>();
    private String familyId;
    /**
     * Null until the first successful loadFamily.
     */
    private Family family;

    public FamilyDetailPresenter(FamilyDetailView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public Family getFamily() {
        return family;
    }

    public List<User> getMembers() {
        return members;
    }

    public User getMember(int position) {
        return position >= 0 && position < members.size() ? members.get(position) : null;
    }

    /** firstLoad: the screen's first load (a later one counts as a refresh). */
    public void loadFamily(final boolean firstLoad) {
        familyApi.fetchFamilyById(familyId, new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family result) {
                view.requestDataFinish();
                // The refresh state was already finished above, so it ends even for answers
                // rejected here.
                if (!checkResponse(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    // A failed answer is shown and handed to onRetryLoad, while family and members
                    // keep their earlier contents.
                    view.onRetryLoad(result);
                    return;
                }
                family = result;
                members.clear();
                if (result.getMembers() != null) {
                    members.addAll(result.getMembers());
                }
                // The second argument is true for every load after the first; for example, the
                // reload after a join passes false here and so renders as a refresh.
                view.renderFamily(result, !firstLoad);
            }
        });
    }

    /** Today's sign-in (members only). */
    public void signIn() {
        familyApi.fetchFamilyPair(familyId, "sign_in", new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family result) {
                if (!checkResponse(result, true)) {
                    return;
                }
                // The reason is shown on success and on failure alike.
                view.showToast(result.getError_reason());
                if (result.isErrorNone()) {
                    // family is dereferenced, so a successful sign-in needs a successful
                    // loadFamily before it; level and active score are copied from the answer.
                    family.setSign_in(true);
                    family.setLevel_info(result.getLevel_info());
                    family.setActive_score_text(result.getActive_score_text());
                    view.onSignInSuccess(result);
                }
            }
        });
    }

    /** Asks to join the family; once in, the family is loaded again to show it. */
    public void applyJoin() {
        familyApi.applyFamily(familyId, getCurrentUser().getId(), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkResponse(result, true)) {
                    return;
                }
                view.showToast(result.getError_reason());
                if (result.isErrorNone()) {
                    loadFamily(false);
                }
            }
        });
    }

    /** Leaves the family. */
    public void exitFamily() {
        familyApi.leaveFamily(familyId, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkResponse(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    view.onQuitFamily();
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /** Opens the creation of the family's voice room (the navigator prepares it first). */
    public void createVoiceRoom() {
        getRouter().openCreateVoiceRoom(familyId);
    }

    /** Uploads the picked picture (off the main thread), then makes it the family's cover. */
    public void updateAvatar(final String path) {
        // The progress stays up until the upload fails or saveAvatar gets its answer.
        view.showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = AppServiceFacade.getServerApi().resolveUrl(path, "family");
                // The URL is handed back to the main executor, so the view calls and the save
                // request start from the main thread.
                ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(url)) {
                            MLog.i("family_detail", "upload failed " + path);
                            view.hideProgress();
                            return;
                        }
                        saveAvatar(url);
                    }
                });
            }
        }).start();
    }

    private void saveAvatar(final String url) {
        familyApi.fetchFamilyByFive(familyId, url, "", "", "", new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family result) {
                view.hideProgress();
                if (!checkResponse(result, true)) {
                    return;
                }
                view.showToast(result.getError_reason());
                // The cached family takes the URL the server returns, not the uploaded one.
                if (result.isErrorNone() && family != null) {
                    family.setAvatar_url(result.getAvatar_url());
                }
            }
        });
    }

    public boolean isGuideShown(String step) {
        // Example: step intro reads the key family_detail_guide_intro, false when nothing was
        // stored.
        return SPManager.getInstance().getUserIdBoolean("family_detail_guide_" + step, false);
    }

    public void setGuideShown(String step, boolean shown) {
        SPManager.getInstance().putUserIdBoolean("family_detail_guide_" + step, shown);
    }
}
