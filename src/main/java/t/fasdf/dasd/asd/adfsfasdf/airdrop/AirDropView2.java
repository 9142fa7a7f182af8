package t.fasdf.dasd.asd.adfsfasdf.airdrop;

import com.app.model.protocol.AirDropListP;
import com.app.view.BaseView;

/**
 * The airdrop dialogs as their presenter sees them.
 */
public interface AirDropView2 extends BaseView {

    /** The rewards (or, once the airdrop went off, the winners) of the level asked for. */
    default void showData(AirDropListP obj) {
    }
}
