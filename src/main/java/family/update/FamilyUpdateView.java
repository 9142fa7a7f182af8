/*
 * Callback contract the presenter uses to tell its screen that an update or dissolution succeeded.
 */
package family.update;

import com.app.view.BaseView;

public interface FamilyUpdateView extends BaseView {

    void submit();

}
