/*
 * Callbacks through which the presenter drives the family detail screen: a loaded family, a load
 * that cannot be shown, leaving the family, member-group events and a finished daily sign-in.
 */
package bzq.vnui.pccnth.detail;

import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.MemberGroup;
import com.app.view.BaseView;

/**
 * What FamilyDetailPresenter tells the family detail screen.
 */
public interface FamilyDetailView extends BaseView {

    /** The family arrived; fromRefresh is false only for the screen's first load. */
    void renderFamily(Family family, boolean fromRefresh);

    void onRefreshNeeded();

    /** The family could not be loaded (gone, or not to be seen). */
    void onRetryLoad(Family family);

    /** The user left the family. */
    void onQuitFamily();

    /**
     * Carries a group event such as a kick, a disband or a name change, read through the
     * MemberGroup flags.
     */
    void onMemberGroupChanged(MemberGroup memberGroup);

    /** Signed in today; the family holds the new level and activity. */
    void onSignInSuccess(Family family);
}
