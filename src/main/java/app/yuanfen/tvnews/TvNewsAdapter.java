/*
 * Renders a feed of Televisions items fetched from YuanfenPresenter by position. Each item gets
 * one of three row layouts, and each layout has its own bind method. The layout resource id
 * doubles as the view type, so getLayoutId returns it unchanged to CommonAdapter for inflation.
 * Gift rows size an SVGA view and load the sender and receiver avatars. Headline and normal rows
 * render HTML into an HtmlTextView, and link taps go to onLinkClick. Click listeners are attached
 * once per holder and look up the item by adapter position when the click happens, so a recycled
 * holder acts on the row it currently shows.
 */
package app.yuanfen.tvnews;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.yuanfen.R;
import app.yuanfen.YuanfenPresenter;

import com.ansen.shape.AnsenTextView;
import com.app.adapter.CommonAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.controller.AppServiceFacade;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.Televisions;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.views.ClickableMovementMethod;
import com.app.views.FrameAvatarView;
import com.app.views.HtmlTextView;

public class TvNewsAdapter extends CommonAdapter<CommonViewHolder> {

    /**
     * Supplies both the item count and each item; the adapter keeps no list of its own, so
     * getItemCount and getTelevision must describe the same data.
     */
    protected YuanfenPresenter dataSource;
    /**
     * Used only to load the noble badge image in headline rows.
     */
    protected ImageLoader avatarLoader;
    /**
     * Styling applied to normal rows only; setTextSize treats this float as scaled pixels.
     */
    private float textSize = 13;
    private int textColor = Color.parseColor("#838383");
    /**
     * Caps normal rows at two lines, which the width check in bindNormalItem also relies on.
     */
    private int maxLines = 2;

    public TvNewsAdapter(YuanfenPresenter yuanfenPresenter) {
        dataSource = yuanfenPresenter;
        avatarLoader = new ImageLoader(-1);
    }

    @Override
    protected int getDefaultLayoutId() {
        // Returns 0 because layouts come from getLayoutId, which maps each view type straight to a
        // layout.
        return 0;
    }

    @Override
    public int getLayoutId(int viewType) {
        // View types are layout resource ids (see getItemViewType), so the type is itself the
        // layout to inflate.
        return viewType;
    }

    @Override
    public int getItemViewType(int position) {
        Televisions news = dataSource.getTelevision(position);
        // A missing item yields type 0, which getLayoutId then reports as layout 0.
        if (news == null) return 0;
        // Gift style is checked before headline, so an item flagged as both gets the gift layout;
        // bindItem checks in the same order so that each binder runs on the layout it expects.
        if (news.isGiftStyle()) {
            //礼物消息
            return R.layout.layout_item_headline_normalgift_cmm;
        } else if (news.isHeadLines()) {
            //头条
            return R.layout.layout_item_headline_cmm;
        }
        return R.layout.layout_item_tv_news_cmm;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, final int
            position) {
        Televisions news = dataSource.getTelevision(position);
        // Same precedence as getItemViewType; changing one without the other would bind against a
        // layout that lacks the expected views.
        if (news.isGiftStyle()) {
            bindGiftItem(holder, news);
        } else if (news.isHeadLines()) {
            bindHeadlineItem(holder, news, position);
        } else {
            bindNormalItem(holder, news);
        }
        // Stores the holder on its item view so code that only has the view can get back to the
        // holder.
        holder.itemView.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return dataSource.getTelevisions().size();
    }

    public void bindGiftItem(CommonViewHolder holder, Televisions news) {
        SVGAImageView giftImageView = (SVGAImageView) holder.findView(R.id.iv_news_svga);
        //设置svga的宽度
        ViewGroup.LayoutParams layoutParams = giftImageView.getLayoutParams();
        // Height fixed at 55dp; width is the screen width less 30dp, e.g. a 1080px screen at
        // density 3 gives 1080 - 90 = 990px.
        layoutParams.height = DisplayHelper.dp2px(55);
        layoutParams.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30);
        giftImageView.setLayoutParams(layoutParams);

        FrameAvatarView iv_news_sends_avatar = (FrameAvatarView) holder.findView(R.id.iv_news_sends_avatar);
        // Falls back to a default avatar chosen by sex and adds an avatar frame; the receiver
        // below uses the other_* fields in the same way.
        iv_news_sends_avatar.loadAvatar(news.getAvatar(), BaseUtil.getDefaultAvatar(news.getSex()), news.getAvatar_frame_url());
        FrameAvatarView iv_news_receiver_avatar = (FrameAvatarView) holder.findView(R.id.iv_news_receiver_avatar);
        iv_news_receiver_avatar.loadAvatar(news.getOther_avatar_url(), BaseUtil.getDefaultAvatar(news.getOther_sex()), news.getOther_avatar_frame_url());
    }

    public void bindNormalItem(CommonViewHolder holder, Televisions news) {
        HtmlTextView tv_content = (HtmlTextView) holder.findView(R.id.tv_content);
        // Width budget for the content: screen width minus 45dp, e.g. 1080 - 135 = 945px at
        // density 3.
        final int MAX_WIDTH = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(45);
        //设置内容,居左显示
        tv_content.setGravity(Gravity.LEFT);
        tv_content.setMaxLines(maxLines);
        tv_content.setTextColor(textColor);
        tv_content.setTextSize(textSize);
        tv_content.setPadding(0,0,0,3);
        tv_content.setLineSpacing(0, 1.2f);
        tv_content.setImageCorner(8);
        tv_content.setImageMargins(new int[]{5, -8, 12, 0}, new int[]{5, -25, 20, 15});
        // Link taps inside the HTML reach onLinkClick through htmlCallback.
        tv_content.setCallback(htmlCallback);
        tv_content.setHtmlText(news.getContent());
        // Lets the link spans in the rendered HTML receive taps.
        tv_content.setMovementMethod(ClickableMovementMethod.getInstance());
        //计算文字所占据的宽度，判断是否显示去电视按钮
        TextPaint paint = tv_content.getPaint();
        // Measures the displayed text as a single line, then halves it after adding 90dp to
        // estimate each of the two allowed lines.
        String text = tv_content.getText().toString();
        float textWidth = paint.measureText(text);
        // Example at density 3 on a 1080px screen: text 1700px wide gives (1700 + 270) / 2 = 985,
        // which exceeds 945, so the go-TV button is hidden.
        boolean noEnoughWidth = (textWidth + DisplayHelper.dp2px(90)) / 2f > MAX_WIDTH;
        int visible = noEnoughWidth ? View.GONE : View.VISIBLE;
        holder.getView(R.id.tv_go_tv).setVisibility(visible);
    }

    public void bindHeadlineItem(CommonViewHolder holder, Televisions news, int position) {
        //设置svga的宽度
        SVGAImageView giftImageView = (SVGAImageView) holder.findView(R.id.iv_news_svga);
        ViewGroup.LayoutParams layoutParams = giftImageView.getLayoutParams();
        layoutParams.height = DisplayHelper.dp2px(55);
        layoutParams.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30);
        giftImageView.setLayoutParams(layoutParams);

        ImageView iv_noble = holder.getImageView(R.id.iv_noble);
        HtmlTextView tv_content = (HtmlTextView) holder.findView(R.id.tv_content);
        // A narrower budget than normal rows: screen width minus 87dp, e.g. 1080 - 261 = 819px at
        // density 3.
        final int MAX_WIDTH = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(87);
        //根据是否有贵族标识调整内容文字的顶部间距
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) tv_content.getLayoutParams();
        // Without a noble icon the content gets a 6dp top margin; with one it sits flush against
        // the top.
        if (TextUtils.isEmpty(news.getNoble_icon_url())) {
            contentLayoutParams.topMargin = DisplayHelper.dp2px(6);
        } else {
            contentLayoutParams.topMargin = 0;
        }
        tv_content.setLayoutParams(contentLayoutParams);
        String headContent = "";
        // Escaping stops characters in a nickname from being read as markup once they are spliced
        // into the HTML below.
        String nickname = news.getNickname() == null ? null : TextUtils.htmlEncode(news.getNickname());
        // Anonymous senders get a plain name; other senders get a profile link, which the HTML
        // callback passes through onLinkClick to openUrl. Both forms end with the noble icon
        // image.
        if (news.isAnonymous()) {
            headContent = "<font color='#838383'>" + nickname + "</font><img src='" + news.getNoble_icon_url() + "'>";
        } else {
            headContent = "<font color='#9543FE'><a href='app://users/profile?user_id=" + news.getUser_id() + "'>" + nickname + " </a></font> <img src='" + news.getNoble_icon_url() + "'>";
        }
        //设置内容
        tv_content.setImageSize(21, 17);
        tv_content.setImageMargins(new int[]{0, -8, 5, 0}, new int[]{0, -12, 5, 10});
        // The item's own HTML content follows the name and badge.
        headContent += news.getContent();
        tv_content.setHtmlText(headContent);
        tv_content.setMovementMethod(ClickableMovementMethod.getInstance());
        tv_content.setCallback(htmlCallback);
        //计算文字所占据的宽度，判断是否显示锁屏提示
        TextPaint paint = tv_content.getPaint();
        String text = tv_content.getText().toString();
        float textWidth = paint.measureText(text);
        // Same formula as normal rows but with the smaller budget, so headlines hide their extra
        // row sooner.
        boolean noEnoughWidth = (textWidth + DisplayHelper.dp2px(90)) / 2f > MAX_WIDTH;
        int visible = noEnoughWidth ? View.GONE : View.VISIBLE;
        AnsenTextView tv_lock = (AnsenTextView) holder.findView(R.id.tv_lock);
        // Countdown label built from the item's seconds, e.g. 30 is formatted by %d into the
        // string before the trailing s.
        tv_lock.setText(String.format("锁屏中%ds", news.getSeconds()));
        View llLock = holder.findView(R.id.ll_lock);
        // In headline rows the width check controls the lock row; the go-TV button is always
        // hidden in these rows.
        llLock.setVisibility(visible);
        holder.getView(R.id.tv_go_tv).setVisibility(View.GONE);

        //设置贵族标识
        avatarLoader.displayImage(news.getNoble_icon_url(), iv_noble);
    }


    @Override
    public void onHolderCreated(CommonViewHolder viewHolder) {
        super.onHolderCreated(viewHolder);
        // One handler per holder, shared by the item view and all four clickable ids; it resolves
        // the row when clicked, so rebinding does not need new listeners.
        ItemClickHandler clickHandler = new ItemClickHandler(viewHolder);
        viewHolder.setClickListener(R.id.tv_go_tv, clickHandler);
        viewHolder.setClickListener(R.id.iv_news_avatar, clickHandler);
        viewHolder.setClickListener(R.id.iv_news_sends_avatar, clickHandler);
        viewHolder.setClickListener(R.id.iv_news_receiver_avatar, clickHandler);
        viewHolder.itemView.setOnClickListener(clickHandler);
    }

    /**
     * A single callback per adapter, shared by every HtmlTextView it binds.
     */
    HtmlTextView.UrlCallback htmlCallback = new HtmlTextView.UrlCallback() {
        @Override
        public void onUrlClick(View textView, String url) {
            onLinkClick(url);
        }
    };

    public void onLinkClick(String url) {
        // Group-entry links stay in the app: the id and red_packet_id query values go to the
        // presenter. Every other URL, including profile links, goes to openUrl.
        if (url.startsWith("app://groups/enter")) {
            ClientUrl clientUrl = new ClientUrl(url);
            String groupId = clientUrl.getQuery("id");
            String redPacketId = clientUrl.getQuery("red_packet_id");
            dataSource.enterGroup(groupId, redPacketId);
        } else {
            AppServiceFacade.getFacade().openUrl(url);
        }
    }

    /**
     * Dispatches clicks by view id for one holder.
     */
    private class ItemClickHandler extends OnNormalClickListener {
        private CommonViewHolder holder;

        ItemClickHandler(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // The position is read at click time rather than at bind time, so the handler follows
            // the holder through recycling.
            int pos = holder.getAdapterPosition();
            Televisions news = dataSource.getTelevision(pos);
            if (news == null) return;
            if (v.getId() == R.id.tv_go_tv) {
                //去电视按钮
                AppServiceFacade.getFacade().openUrl(news.getRule_url());
            } else if (v.getId() == R.id.iv_news_avatar || v.getId() == R.id.iv_news_sends_avatar) {
                // Tapping an anonymous sender's avatar does nothing.
                if (news.isAnonymous()) {
                    return;
                }
                //发布者头像点击，查看详情
                AppServiceFacade.getFacade().openUserDetail(news.getUser_id());
            } else if (v.getId() == R.id.iv_news_receiver_avatar) {
                //接收者头像点击，查看详情
                if(!news.isOther_is_anonymous()) {
                    // Opens the receiver's profile only when the receiver is not anonymous.
                    AppServiceFacade.getFacade().openUserDetail(news.getOther_user_id());
                }
            }
        }
    }
}
