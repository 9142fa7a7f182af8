/*
 * Display callbacks implemented by FamilyListFragment for the user's family card, banner list and
 * family tab list.
 */
package app.family.list;

import com.app.view.BaseView;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;

import java.util.List;

public interface FamilyListView extends BaseView {

    /**
     * 显示本人所处家族信息
     * @param family
     */
    void showFamily(Family family);

    /**
     * Used when the user has no family; the fragment then may offer creation.
     */
    void showNoFamily();

    /**
     * 显示家族页图片墙
     * @param bannerList
     */
    void showBanners(List<Banner> bannerList, String type);

    void onFamilyListLoaded(FamilyListP familyListP);
}
