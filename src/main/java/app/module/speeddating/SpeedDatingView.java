/*
 * Screen contract for speed dating: display the fetched session and close the screen.
 */
package app.module.speeddating;

import com.app.model.protocol.bean.SpeedDating;
import com.app.view.BaseView;

/**
 * 速配View
 */
public interface SpeedDatingView extends BaseView {

    void showSpeedDating(SpeedDating speedDating);

    void close();

}
