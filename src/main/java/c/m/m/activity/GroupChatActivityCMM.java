package c.m.m.activity;

import com.app.activity.BaseActivity;

/**
 * A route of the navigator whose page is not part of this code.
 */
public class GroupChatActivityCMM extends BaseActivity {
}
