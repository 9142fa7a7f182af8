package cm.t.m.perfectinformation;

import com.app.activity.BaseActivity;

/**
 * A route of the navigator whose page is not part of this code.
 */
public class AuPerfectinfomationBaseActivity extends BaseActivity {
}
