/*
 * Reuses RecommendFragment's paging, loading and item layout, fixing only the list style to
 * "newset" whatever style the tab menu gives.
 */
package c.m.recommend.ui.newest;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.TabMenu;

import c.m.recommend.RecommendFragment;

/** The audit home tab's "最新" page: the newest users (list style "newset"), paged like the recommended ones. */
public class NewestFragment extends RecommendFragment {

    public NewestFragment() {
    }

    public NewestFragment(TabMenu menu, BaseFragment parentPage) {
        super(menu, parentPage);
    }

    @Override
    protected String getListStyle() {
        return "newset";
    }
}
