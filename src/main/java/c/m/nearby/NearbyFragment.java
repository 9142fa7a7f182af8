/*
 * Shows RecommendFragment's paged user list with the style fixed to "near", ignoring any style the
 * tab menu carries.
 */
package c.m.nearby;

import c.m.recommend.RecommendFragment;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.TabMenu;

/** The home sub-tab of users nearby: the user list page with list style "near". */
public class NearbyFragment extends RecommendFragment {
    public NearbyFragment() {
    }

    public NearbyFragment(TabMenu menu, BaseFragment parentPage) {
        super(menu, parentPage);
    }

    @Override
    protected String getListStyle() {
        return "near";
    }
}
