/*
 * The front activity is held weakly so a destroyed screen can be garbage collected. userId and sid
 * are never null, since their setters turn null into an empty string.
 */
package com.app.model;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.protocol.bean.User;

import java.lang.ref.WeakReference;

/**
 * Process-wide state: the application context, the activity in front and the signed-in user.
 * RuntimeData extends it; both getInstance() return the same object.
 */
public class BaseRuntimeData {
    protected Context context;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    protected User user;
    protected String userId = "";
    protected String sid = "";

    /**
     * Static methods are not overridden, so this delegates to make callers of either class reach
     * the one RuntimeData object.
     */
    public static BaseRuntimeData getInstance() {
        return RuntimeData.getInstance();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Keeping the application context stops this process-wide object from holding a screen
        // alive; a null context throws here.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The resumed activity if it is an AppCompatActivity, else null. */
    public AppCompatActivity getCurrentActivity() {
        Activity activity = currentActivity.get();
        return activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /** Forgets the activity only if it is still the current one. */
    public void clearCurrentActivity(Activity activity) {
        // The identity check keeps a late call from an older screen from clearing a newer one.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    public User getUser() {
        return user;
    }

    /** Sets the signed-in user; the user id follows it. */
    public void setUser(User user) {
        this.user = user;
        // A null user leaves the previous user id in place; setUserId clears it.
        if (user != null) {
            userId = String.valueOf(user.getId());
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid == null ? "" : sid;
    }
}
