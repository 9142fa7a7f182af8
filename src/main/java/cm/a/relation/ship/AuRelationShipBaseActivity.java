package cm.a.relation.ship;

import com.app.activity.BaseActivity;

/**
 * A route of the navigator whose page is not part of this code.
 */
public class AuRelationShipBaseActivity extends BaseActivity {
}
