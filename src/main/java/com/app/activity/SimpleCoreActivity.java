package com.app.activity;

/**
 * A plain screen of the app (BaseActivity extends it); popups that need a full app screen
 * (e.g. the throw-ball dialog) show only over one.
 */
public class SimpleCoreActivity extends CoreActivity {
}
