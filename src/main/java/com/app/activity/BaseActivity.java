/*
 * Adds to CoreActivity a fixed creation sequence of hooks, a portrait default, and an optional
 * BaseWidget that becomes the whole content. Once set, the widget receives resume, pause, destroy,
 * activity results, new intents and key presses, so a widget screen needs no extra activity logic.
 * Parameters come first from the navigator's intent value and otherwise from the EXTRA_PARAM
 * extra. Results go back through the same extra.
 */
package com.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.app.controller.AppFacade;
import com.app.controller.AppNavigator;

/**
 * Base of every screen. onCreate runs onBeforeCreate, super.onCreate, setRequestedOrientation(),
 * onCreateContent, onAfterCreate. getParam() is the parameter the screen was started with.
 * A screen made of a widget calls setContentWidget(new XWidget(this)).
 */
public class BaseActivity extends SimpleCoreActivity {
    /** Extra a Form (Serializable) or String parameter may be put under when not started by the navigator. */
    public static final String EXTRA_PARAM = "param";

    /**
     * Name used in the creation log; a subclass may set it before onAfterCreate, otherwise the
     * simple class name is taken.
     */
    protected String className;
    private boolean showAd = true;
    /**
     * Null until setContentWidget; every forwarding method checks it.
     */
    private BaseWidget widget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, before any content exists.
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setRequestedOrientation();
        onCreateContent(savedInstanceState);
        onAfterCreate(savedInstanceState);
    }

    protected void onBeforeCreate(Bundle savedInstanceState) {
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
        if (className == null) className = getClass().getSimpleName();
        Log.i("activity", "created " + className);
    }

    /** Screens are portrait; translucent dialog screens override this with nothing. */
    protected void setRequestedOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Makes the widget this screen's content: it gets this activity (mActivity / getParam()), then
     * its presenter, onCreateContent, addViewAction and onAfterCreate run; lifecycle, results,
     * keys and new intents are forwarded to it.
     */
    protected <W extends BaseWidget> W setContentWidget(W widget) {
        this.widget = widget;
        setContentView(widget);
        // Attached before create, so the widget is already the screen's content by the time its
        // hooks run.
        widget.create(this);
        return widget;
    }

    /** The parameter (Form, other object or String) this screen was started with, else null. */
    public Object getParam() {
        Intent intent = getIntent();
        if (intent == null) return null;
        AppNavigator navigator = AppFacade.getNavigator();
        // The navigator's value wins; the extra is a fallback for intents built elsewhere. A
        // String put under EXTRA_PARAM is also returned, since String is Serializable.
        Object param = navigator != null ? navigator.getIntentValue(intent) : null;
        return param != null ? param : intent.getSerializableExtra(EXTRA_PARAM);
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    /** Event raised by one of this screen's pages; screens that react override it. */
    public void customBus(Object event) {
    }

    /** Closes the screen with RESULT_OK and the text under EXTRA_PARAM. */
    public void setResult(String result) {
        // The result text sits under the same EXTRA_PARAM key a parameter uses.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_PARAM, result));
        finish();
    }

    /** Closes the screen with RESULT_OK. */
    public void setResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The widget resumes after the activity and pauses before it.
        if (widget != null) widget.onResume();
    }

    @Override
    protected void onPause() {
        if (widget != null) widget.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The widget is released before super.onDestroy, which hides the progress and dismisses
        // bound dialogs.
        if (widget != null) widget.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (widget != null) widget.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getParam calls see the new parameter.
        setIntent(intent);
        if (widget != null) widget.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The widget gets the key first; only when it returns false does the default handling,
        // such as back closing the screen, run.
        if (widget != null && widget.onKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }
}
