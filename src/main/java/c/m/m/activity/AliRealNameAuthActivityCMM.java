/*
 * Starts a real-name check from the entered name and ID number, then asks for the outcome when the
 * user comes back to this screen. The verifying flag links the two steps. It is set only when the
 * start call reports success, and onResume uses it up once to query the result, so ordinary
 * resumes do nothing.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.aliverify.AliverifyManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AliverifyP;
import com.voicechat.app.R;

/**
 * 支付宝实名认证: name and ID card number go to AliverifyManager, which hands the verification to
 * Alipay; back from Alipay, the result is asked for and shown.
 */
public class AliRealNameAuthActivityCMM extends BaseActivity {
    private boolean verifying;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ali_real_name_auth);
        // Both fields are trimmed and passed on as they are, even when empty.
        findViewById(R.id.tv_submit).setOnClickListener(v -> AliverifyManager.getInstance().startVerifyWithCallback(
                ((EditText) findViewById(R.id.et_name)).getText().toString().trim(),
                ((EditText) findViewById(R.id.et_card_no)).getText().toString().trim(), new RequestDataCallback<AliverifyP>() {
                    @Override
                    public void dataCallback(AliverifyP p) {
                        verifying = p != null && p.isSuccess();
                        // A failed start shows its reason at once. A null response shows nothing
                        // and leaves verifying false.
                        if (p != null && !p.isSuccess()) showResult(p);
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!verifying) return;
        // Cleared before querying, so a later resume does not query again.
        verifying = false;
        AliverifyManager.getInstance().queryVerify(new RequestDataCallback<AliverifyP>() {
            @Override
            public void dataCallback(AliverifyP p) {
                // A null query result leaves the result text as it was.
                if (p != null) showResult(p);
            }
        });
    }

    private void showResult(AliverifyP p) {
        ((TextView) findViewById(R.id.tv_result)).setText(p.getError_reason());
    }
}
