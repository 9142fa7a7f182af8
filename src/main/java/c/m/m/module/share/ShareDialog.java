/*
 * Builds a bottom sheet with three actions. Each action dismisses the sheet first and then acts on
 * the same ShareParam. The friends action hands the param to the router's friend picker. The
 * WeChat and copy-link actions both build their link with shareUrl(). The param is fixed at
 * construction and visible to subclasses; param() makes one from a type alone, leaving its id
 * null.
 */
package c.m.m.module.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.app.controller.AppFacade;
import com.app.controller.AppServiceFacade;
import com.app.dialog.ActivityDialog;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.protocol.bean.ShareParam;
import com.bravatro.kiwi.R;

/**
 * Bottom sheet to share what the param names (its type and id): to friends in the app, to
 * WeChat through the session, or as a copied link to the invitation page.
 */
public class ShareDialog extends ActivityDialog {

    /**
     * Set once and read by every click handler and by shareUrl; the constructor dereferences it at
     * once, so a null param fails on construction.
     */
    protected final ShareParam shareParam;

    public ShareDialog(Activity activity, ShareParam shareParam) {
        super(activity, R.style.nav_dialog);
        this.shareParam = shareParam;
        setContentView(R.layout.dialog_share);
        // Full width and content height, anchored at the bottom, so the dialog sits as a sheet.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // Only a shared thing with an id can be sent to friends.
        findViewById(R.id.tv_share_friend).setVisibility(shareParam.getId() == null ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_share_friend).setOnClickListener(v -> {
            dismiss();
            AppFacade.getNavigator().getRouter().openSelectFriendList(shareParam);
        });
        findViewById(R.id.tv_share_wechat).setOnClickListener(v -> {
            dismiss();
            ShareB shareB = new ShareB();
            shareB.title = activity.getString(R.string.app_name);
            shareB.content = activity.getString(R.string.nav_share_content);
            // Title and text come from resources; only the link depends on the param.
            shareB.url = shareUrl();
            AppServiceFacade.getSession().shareContent(shareB);
        });
        findViewById(R.id.tv_copy_link).setOnClickListener(v -> {
            dismiss();
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label "link" is only a description; the pasted text is the share URL.
            clipboard.setPrimaryClip(ClipData.newPlainText("link", shareUrl()));
            showToast(R.string.nav_link_copied);
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Builds the invitation link from the type and, when present, the id. Type "poster" with id 5
     * gives the URL returned for "/m/invitation?type=poster", followed by "&id=5"; with a null id
     * nothing is appended.
     */
    private String shareUrl() {
        String url = RuntimeData.getInstance().getURL("/m/invitation?type=" + shareParam.getType());
        return shareParam.getId() == null ? url : url + "&id=" + shareParam.getId();
    }

    /**
     * Only the type is set; the null id hides the friends action and leaves the id out of the
     * link.
     */
    static ShareParam param(String shareType) {
        ShareParam param = new ShareParam();
        param.setType(shareType);
        return param;
    }
}
