/*
 * Drives a family list screen. Each public load method sends one request through the APIs that
 * AppServiceFacade provides, and each reply goes back to the FamilyListView, with the server's
 * error reason shown as a toast. The callback shared by loadFamily keeps the first family of the
 * reply in a field and in the user data. getFamily, getMembers and getMember read only that field,
 * so they return null until a successful reply with at least one family has arrived.
 */
package app.family.list;

import com.app.controller.AppServiceFacade;
import com.app.controller.FamilyApi;
import com.app.controller.ServerApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

import java.util.List;

public class FamilyListPresenter extends BasePresenter2 {
    private FamilyListView view;
    private ServerApi bannerController;
    private FamilyApi familyController;
    private Family family;

    public FamilyListPresenter(FamilyListView view) {
        this.view = view;
        bannerController = AppServiceFacade.getServerApi();
        familyController = AppServiceFacade.getFamilyApi();
    }


    /**
     * Requests the banner list for v. An error code of 0 counts as success, and v is handed back
     * to the view together with the banners.
     */
    public void loadBanners(String v) {
        bannerController.fetchBannerListFor(v, new RequestDataCallback<BannerListP>(this) {
            @Override
            public void dataCallback(BannerListP filterP) {
                if (checkCallbackData(filterP, true)) {
                    if (filterP.getError() == 0) {
                        view.showBanners(filterP.getBanners(), v);
                    } else {
                        view.showToast(filterP.getError_reason());
                    }
                }
            }
        });
    }

    public void loadFamily() {
        familyController.fetchFamilyList(familyListCallback);
    }

    public void loadMyFamily() {
        // The view's loading state is ended before the reply is checked. When the reply reports no
        // error, the create-family route opens; otherwise its error reason is shown.
        familyController.fetchCurrentFamily(new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family family) {
                view.requestDataFinish();
                if (checkCallbackData(family, false)) {
                    if (family.isErrorNone()) {
                        getRouteManager().openCreateFamily();
                    } else {
                        view.showToast(family.getError_reason());
                    }
                }
            }
        });
    }

    // 家族列表tab
    public void loadFamilyList() {
        // Progress is shown here and cleared by requestDataFinish in the callback, so a reply that
        // fails checkCallbackData still ends the loading state.
        view.showProgress();
        familyController.refreshFamilyList(null, new RequestDataCallback<FamilyListP>(this) {
            @Override
            public void dataCallback(FamilyListP familyListP) {
                view.requestDataFinish();
                if (checkCallbackData(familyListP, false)) {
                    view.onFamilyListLoaded(familyListP);
                }
            }
        });
    }

    //跳转
    public void requestJoin(String id) {
        // Goes through dismissFamily with the given id. Only when the protocol reports success
        // does it open the family page for that same id.
        familyController.dismissFamily(id, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (checkCallbackData(baseProtocol, false)) {
                    if (baseProtocol.isSuccess()) {
                        getRouteManager().openFamilyById(id);
                    } else {
                        view.showToast(baseProtocol.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * This is the callback for loadFamily. A null or empty list and a failed reply both clear the
     * family in the user data and show the empty state. In those cases the family field keeps
     * whatever value it held before.
     */
    private RequestDataCallback<FamilyListP> familyListCallback = new RequestDataCallback<FamilyListP>(this) {
        @Override
        public void dataCallback(FamilyListP familyResultP) {
            view.requestDataFinish();
            if (checkCallbackData(familyResultP, false)) {
                if (familyResultP.isSuccess()) {
                    if (familyResultP.getFamilies() == null || familyResultP.getFamilies().isEmpty()) {
                        view.showNoFamily();
                        getUserData().setFamily(null);
                        return;
                    }
                    // Only the first family is used: if the reply holds two families, index 0 is
                    // stored and shown.
                    family = familyResultP.getFamilies().get(0);
                    getUserData().setFamily(family);
                    view.showFamily(family);
                } else {
                    view.showToast(familyResultP.getError_reason());
                    view.showNoFamily();
                    getUserData().setFamily(null);
                }
            }
        }
    };

    public Family getFamily() {
        return family;
    }

    public List<User> getMembers() {
        if (family != null)
            return family.getMembers();
        return null;
    }

    public User getMember(int position) {
        // Rejects positions out of range. With 3 members, positions 0 to 2 return a user, while 3
        // or -1 return null, as does any position when there is no family.
        if (getMembers() == null || getMembers().size() <= position || position < 0) {
            return null;
        }
        return getMembers().get(position);
    }

    @Override
    public BaseView getIView() {
        return view;
    }


}
