/*
 * Base listener for request results, meant to be subclassed by overriding one of the dataCallback
 * overloads. The three-argument form calls the two-argument form, which calls the one-argument
 * form, so an override at any level still receives results delivered through the wider ones. The
 * presenter and the Call are held through weak references. The presenter is told about the
 * callback via bindCallback, and cancel() aborts the OkHttp call if it is still reachable. onRetry
 * turns retry notices into a toast on the current activity, gated by the constructor flags.
 */
package com.app.model.net;

import com.app.activity.CoreActivity;
import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.Util;

import java.lang.ref.WeakReference;

import okhttp3.Call;

public class RequestDataCallback<T> {
    /*
     *是否直接在子线程上返回
     */
    private boolean isBackOnSubThread = false;
    /*
     * 是否提示请求超时
     */
    private boolean needNotifyRetry = false;
    /*
     * 请求重复次数
     */
    private int requestTryTimes = -1;

    private boolean hostHasChanged = false;

    /**
     * Weak, so holding this callback does not keep the presenter alive; once it is collected,
     * getBindPresenter returns null.
     */
    private WeakReference<BasePresenter> presenterWeakReference = null;

    private WeakReference<Call> callWeakReference = null;

    public RequestDataCallback() {
        super();
    }

    /**
     * A null presenter leaves the callback unbound, the same as the no-argument constructor.
     */
    public RequestDataCallback(BasePresenter basePresenter) {
        super();
        if (null != basePresenter) {
            this.presenterWeakReference = new WeakReference<>(basePresenter);
            basePresenter.bindCallback(this);
        }
    }

    public RequestDataCallback(boolean isBackOnSubThread) {
        super();
        this.isBackOnSubThread = isBackOnSubThread;
    }

    public RequestDataCallback(boolean isBackOnSubThread, boolean needNotifyRetry, BasePresenter basePresenter) {
        super();
        this.isBackOnSubThread = isBackOnSubThread;
        this.needNotifyRetry = needNotifyRetry;
        if (null != basePresenter) {
            this.presenterWeakReference = new WeakReference<>(basePresenter);
            basePresenter.bindCallback(this);
        }
    }

	@Deprecated
    public RequestDataCallback(boolean isBackOnSubThread, boolean needNotifyRetry) {
        this(isBackOnSubThread, needNotifyRetry, null);
    }

    public boolean isBackOnSubThread() {
        return isBackOnSubThread;
    }

    public void dataCallback(T t) {

    }

    /**
     * Callbacks flagged for sub-thread delivery, or built without needNotifyRetry, never show a
     * toast. A true hostHasChanged is remembered, so once any call reports a host change, later
     * calls show the request-failed message instead of the timeout one. Debug builds append code
     * 10004 or 10002 to tell the two apart.
     */
    public void onRetry(boolean hostHasChanged, String error) {
        if (isBackOnSubThread) {
            return;
        }
        // 如果没被允许，这里不再提示异常信息
        if (!needNotifyRetry) {
            return;
        }

        if (hostHasChanged) {
            this.hostHasChanged = hostHasChanged;
        }

        // Nothing is shown when no CoreActivity is current.
        CoreActivity coreActivity = RuntimeData.getInstance().getCurrentCoreActivity();
        if (null == coreActivity) {
            return;
        }

        if (this.hostHasChanged) {
            // 如果Host发生过变化
            if (MLog.debug) {
                coreActivity.showToast(Util.getResString(R.string.error_request_fail) + " code:10004");
            } else {
                coreActivity.showToast(Util.getResString(R.string.error_request_fail));
            }
        } else {
            // 如果Host未发生过变化
            if (MLog.debug) {
                coreActivity.showToast(Util.getResString(R.string.error_request_timeout) + " code:10002");
            } else {
                coreActivity.showToast(Util.getResString(R.string.error_request_timeout));
            }
        }
    }

    /**
     * 请求返回信息
     */
    public void dataCallback(int code, T response) {
        dataCallback(response);
    }

    /**
     * 请求返回信息
     */
    public void dataCallback(int code, T response, byte[] resposeBinary) {
        dataCallback(code, response);
    }

    /**
     * Starts at -1 until setRequestTryTimes is called; nothing in this class reads it.
     */
    public int getRequestTryTimes() {
        return requestTryTimes;
    }

    public void setRequestTryTimes(int requestTryTimes) {
        this.requestTryTimes = requestTryTimes;
    }

    public boolean isNeedNotifyRetry() {
        return needNotifyRetry;
    }

    public BasePresenter getBindPresenter() {
        return null == presenterWeakReference ? null : presenterWeakReference.get();
    }

    public void setCall(Call _call) {
        if (null == _call) {
            this.callWeakReference = null;
        } else {
            this.callWeakReference = new WeakReference<>(_call);
        }
    }

    /**
     * Does nothing if setCall was never given a call, was given null, or the call has been
     * collected. Otherwise it logs the request URL and cancels the call.
     */
    public void cancel() {
        if (null == this.callWeakReference) {
            return;
        }

        Call tempCall = this.callWeakReference.get();
        if (null == tempCall) {
            return;
        }

        MLog.i("requestDataCallback", "cancel:" + tempCall.request().url().uri().toString());
        tempCall.cancel();
    }
}
