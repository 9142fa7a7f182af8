package com.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

import com.app.activity.CoreActivity;
import com.app.base.R;
import com.app.controller.AppFacade;
import com.app.executor.ThreadPoolManager;
import com.app.listener.ResultCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.ClientUrl;
import com.app.util.MLog;
import com.app.util.NUtil;
import com.app.util.Util;
import com.app.webwidget.CustomWebView;

/**
 * 全屏透明背景的网页弹窗
 */
public class WebDialog extends DialogFragment {
    /**
     * Optional; interceptUrl can stop a link from being routed, and onResult("") is called after
     * every dismiss.
     */
    private ResultCallback listener;
    private CustomWebView webView;
    /**
     * Name under which the page reaches this object in JavaScript; it must be set before
     * onCreateView, where configureWebView registers it.
     */
    protected String jsInterfaceName = "android";
    private String url;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FragmentDialog_FullScreen);
        context = getActivity();
        Bundle bundle = getArguments();
        // Without arguments url stays null, and onActivityCreated then dismisses the dialog.
        if (bundle == null) {
            return;
        }
        url = bundle.getString("url");
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_html_dialog, null);
        webView = (CustomWebView) view.findViewById(R.id.popupw_webview);
        configureWebView(webView);
        webView.setBackgroundColor(0);
        // Together with the transparent window background set in onActivityCreated, this lets the
        // screen behind show through wherever the page draws nothing.
        webView.getBackground().setAlpha(0);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Must run before super.onActivityCreated, which attaches the fragment view to the dialog;
        // window features cannot be requested once content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        if (TextUtils.isEmpty(url)) {
            dismiss();
            return;
        }
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String finalUrl = resolveUrl(url);
        webView.loadUrl(finalUrl);
    }

    private void configureWebView(WebView webView) {
        webView.setWebViewClient(new WebDialogClient());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setSoundEffectsEnabled(true);
        webView.setNetworkAvailable(true);
        WebSettings settings = this.webView.getSettings();
        // 设置支持js
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 支持离线缓存
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        settings.setAppCachePath(RuntimeData.getInstance().getContext().getCacheDir().getAbsolutePath());
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        // 设置是否显示缩放控件
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        // 不保存密码
        settings.setSavePassword(false);
        settings.setGeolocationEnabled(true);
        // 设置是否支持自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, allows some insecure content to load on secure pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The fragment itself is registered, so only its @JavascriptInterface methods, here
        // getClientUrl, are callable from the page.
        webView.addJavascriptInterface(this, jsInterfaceName);
    }

    @JavascriptInterface
    public String getClientUrl(final String clientUrl) {
        MLog.e("webviewdialog", "getClientUrl " + clientUrl);
        // An empty value or the close link only closes the dialog; nothing is routed or offered to
        // the listener.
        if (TextUtils.isEmpty(clientUrl) || "app://popup/close".equals(clientUrl)) {
            dismiss();
            return "JsCallback";
        }

        ClientUrl info = new ClientUrl(clientUrl);
        String param = info.getQuery("close_popup");
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (listener == null || !listener.interceptUrl(clientUrl)) {
                    AppFacade.getNavigator().getUrlRouter().openUrl(clientUrl);
                }
            }
        });
        // A missing close_popup gives null, which is not "0", so the dialog closes in that case
        // too.
        if (!TextUtils.equals("0", param)) {
            dismiss();
        }
        return "JsCallback";
    }

    private String resolveUrl(String rawUrl) {
        if (TextUtils.isEmpty(rawUrl)) {
            return "";
        }
        if (!rawUrl.startsWith("popup://")) {
            return "";
        }

        String path = rawUrl.replace("popup://", "/");
        String targetUrl = RuntimeData.getInstance().getURL(path);
        return NUtil.get(targetUrl);
    }

    @Override
    public void dismiss() {
        // dismiss can run several times, for instance on cancel and then on a page error; each
        // call queues another teardown and another onResult.
        super.dismiss();
        if (webView != null) {
            // Teardown is queued on the WebView's message queue, so it runs after the current
            // callback returns; the view is detached from its parent before destroy, and any
            // exception there is ignored.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ViewParent parent = webView.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(webView);
                        }
                        webView.removeAllViews();
                        webView.destroy();
                    } catch (Exception e) {

                    }
                }
            });
        }
        // The listener always receives an empty string, whatever closed the dialog.
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult("");
                }
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back press or outside touch arrives here, so cancelling goes through the same teardown
        // and callback as dismiss.
        super.onCancel(dialog);
        dismiss();
    }

    private class WebDialogClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MLog.e("webviewdialog", "shouldOverrideUrlLoading " + url);
            if (TextUtils.isEmpty(url) || "app://popup/close".equals(url)) {
                dismiss();
                return true;
            }

            ClientUrl info = new ClientUrl(url);
            String param = info.getQuery("close_popup");
            if (TextUtils.isEmpty(param) || TextUtils.equals("1", param)) {
                dismiss();
            }

            // Web links return the default result, so the WebView itself loads them; every other
            // scheme is consumed here and never loaded as a page.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            if (listener == null || !listener.interceptUrl(url)) {
                AppFacade.getNavigator().getUrlRouter().openUrl(url);
            }
            return true;
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            if (MLog.debug) {
                MLog.e("NativeWebViewClient onFormResubmission", "");
            }
            super.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            MLog.d("shizhe", " onPageFinished paramString " + url);
            super.onPageFinished(view, url);
            // Hides the progress of the activity RuntimeData reports as current, not necessarily
            // the one that opened the dialog.
            CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
            if (!Util.isActivityUseable(activity)) {
                return;
            }
            activity.hideProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            MLog.d("shizhe", "请求: " + url);
        }

        @Override
        public void onReceivedError(WebView view,
                                    int errorCode,
                                    String description,
                                    String failingUrl) {
            if (MLog.debug) {
                System.err.println("<<<<<<<<onReceivedError>>>>>> ");
                System.out.println("errorCode= " + errorCode);
                System.out.println("description= " + description);
                System.out.println("failingUrl= " + failingUrl);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any loading error closes the dialog, then shows a fixed toast message if the current
            // activity can still take UI calls.
            try {
                dismiss();
            } catch (Exception e) {

            }
            CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
            if (!Util.isActivityUseable(activity)) {
                return;
            }
            activity.showToast("当前网络不稳定");
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                                              String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load; no certificate error is ever proceeded past.
            handler.cancel();
        }

    }
}
