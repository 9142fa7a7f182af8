package c.m.m.activity.a;

import com.app.activity.BaseActivity;

/**
 * A route of the navigator whose page is not part of this code.
 */
public class MyGiftAuActivity extends BaseActivity {
}
