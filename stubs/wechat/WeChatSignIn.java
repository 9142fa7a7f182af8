// Stand-in for the WeChat app's sign-in (app authorization): no WeChat here. It answers an
// authorization code for the WeChat account of this device, "wx:" + its openid, taken from the
// system property wechat.openid (tests / the start command set it); without one the user counts as
// having cancelled. Answers come on the main looper, as the WeChat app's return would.
package wechat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class WeChatSignIn {
    public static final String CODE_PREFIX = "wx:";

    public interface Callback {
        void onCode(String code);

        void onError(String reason);
    }

    private WeChatSignIn() {
    }

    public static void authorize(Context context, final Callback callback) {
        final String openId = System.getProperty("wechat.openid");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(openId)) {
                callback.onError("微信授权已取消");
            } else {
                callback.onCode(CODE_PREFIX + openId);
            }
        });
    }
}
