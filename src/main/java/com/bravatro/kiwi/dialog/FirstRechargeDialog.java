/*
 * Shows a first-recharge offer built from a TipPopup: one tab per product, a horizontal list of
 * the selected product's guide infos, and WeChat or Alipay channel buttons. Taps on tabs and
 * channel buttons update selectedProduct and selectedChannel. pay() checks both before asking
 * FirstRechargePresenter for a payment order. The presenter answers through onPayments, which
 * either opens a payment web page or hands the order to the matching payment manager. A local
 * broadcast receiver is registered in the constructor and unregistered when the window detaches;
 * it reports the payment outcome and closes the dialog on success.
 */
package com.bravatro.kiwi.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenLinearLayout;
import com.ansen.shape.AnsenRelativeLayout;
import com.ansen.shape.AnsenTextView;
import com.app.alipay.AlipayManager;
import com.app.calldialog.CallDialogManager;
import com.app.controller.AppServiceFacade;
import com.app.dialog.ActivityDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.PaymentChannel;
import com.app.model.protocol.bean.Product;
import com.app.model.protocol.bean.TipPopup;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.wxpay.WxPayManager;
import com.bravatro.iview.RechargeView;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.adapter.GuideInfoAdapter;
import com.bravatro.presenter.FirstRechargePresenter;

/**
 * 首充页面
 */
public class FirstRechargeDialog extends ActivityDialog implements RechargeView {

    //选定类型布局
    private AnsenLinearLayout typeLayout;
    //宝钻列表
    private RecyclerView productList;
    //支付按钮
    private TextView purchaseButton;
    //微信支付页面
    private AnsenRelativeLayout wechatLayout;
    //微信支付名称
    private AnsenTextView wechatPayText;
    //支付宝支付页面
    private AnsenRelativeLayout alipayLayout;
    //支付宝文字
    private AnsenTextView alipayText;
    //支付回调广播接收器
    private PaymentResultReceiver payResultReceiver = null;
    //获取服务器传递过来的首充弹窗的数据
    private TipPopup popup;
    //支付宝支付通道
    private PaymentChannel alipayChannel;
    //微信支付通道
    private PaymentChannel wechatChannel;
    //选择的支付通道
    private PaymentChannel selectedChannel;
    //选择的商品
    private Product selectedProduct;
    //首充弹窗宝钻的信息适配器
    private GuideInfoAdapter guideAdapter;
    /**
     * The context the dialog was built with; the product tab TextViews are created from it.
     */
    private Context hostContext;
    //SVGA背景图
    private ImageView svgaBackground;
    /**
     * Created lazily by getPresenter and released in dismiss; pay() and dismiss() use this field
     * directly.
     */
    private FirstRechargePresenter presenter;
    private ImageLoader productPresenter;


    public FirstRechargeDialog(Context context, TipPopup popup) {
        this(context, R.style.base_dialog, popup);
    }

    public FirstRechargeDialog(Context context, int themeResId, TipPopup popup) {
        super(context, themeResId);
        setContentView(R.layout.dialog_first_recharge);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        productPresenter = new ImageLoader(-1);
        this.hostContext = context;
        this.popup = popup;
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.rl_pay).setOnClickListener(clickListener);


        purchaseButton = findViewById(R.id.tv_purchase);
        wechatLayout = findViewById(R.id.rl_wechat);
        wechatPayText = findViewById(R.id.tv_wechat_pay);
        alipayLayout = findViewById(R.id.rl_alipay);
        alipayText = findViewById(R.id.tv_alipay);
        svgaBackground = findViewById(R.id.svga_bg);

        wechatLayout.setOnClickListener(clickListener);
        alipayLayout.setOnClickListener(clickListener);
        purchaseButton.setOnClickListener(clickListener);

        //初始化类型数据模块
        typeLayout = findViewById(R.id.ll_type);
        productList = findViewById(R.id.rv_products);

        // Registration happens before the data check below, so it takes place even when the dialog
        // then dismisses itself for lack of products.
        payResultReceiver = new PaymentResultReceiver();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.com.google.web.load");
        filter.addAction("action.pay.cancel");
        broadcastManager.registerReceiver(payResultReceiver, filter);

        //数据
        if (popup == null || popup.getProducts() == null || popup.getProducts().size() == 0) {
            dismiss();
            return;
        }
        // The first server button's content labels the purchase button; a fixed label is used when
        // no buttons are sent.
        if (popup.getButtons() != null && popup.getButtons().size() > 0) {
            purchaseButton.setText(popup.getButtons().get(0).getContent());
        } else {
            purchaseButton.setText("领取豪礼");
        }
        //左右滑动横向RecyclerView
        productList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The adapter starts empty and must exist before buildProductTabs, which fills it with the
        // selected product's guide infos.
        guideAdapter = new GuideInfoAdapter(getContext(), null);
        productList.setAdapter(guideAdapter);
        //设置上面分区数据
        buildProductTabs();

        setupPaymentChannels();
    }

    //初始化顶部分区数据
    private void buildProductTabs() {
        //清空所有数据
        typeLayout.removeAllViews();

        // Tabs are added in product order, so a tab's child index, tag and product index are the
        // same number, which onProductTabClicked relies on. A product flagged is_selected becomes
        // selectedProduct (the last one if several are flagged). If none is flagged,
        // selectedProduct stays null and pay() does nothing until a tab is tapped.
        for (int i = 0; i < popup.getProducts().size(); i++) {
            //获取商品里面的数据
            Product product = popup.getProducts().get(i);
            TextView textView = new TextView(hostContext);
            //设置item背景
            if (product.isIs_selected()) {
                selectedProduct = product;
                textView.setTextColor(0xffff5b00);
                textView.setBackgroundResource(R.mipmap.icon_firstrecharge_btn_select);
                guideAdapter.setGuideInfos(product.getGuide_infos());
            } else {
                // Unselected tabs get a background by position. With three products, index 0 takes
                // the left image, 1 the center and 2 the right. A single product takes the left
                // one, because the first test wins.
                if (i == 0) {
                    textView.setBackgroundResource(R.mipmap.icon_firstrecharge_btn_left);
                } else if (i == popup.getProducts().size() - 1) {
                    textView.setBackgroundResource(R.mipmap.icon_firstrecharge_btn_right);
                } else {
                    textView.setBackgroundResource(R.mipmap.icon_firstrecharge_btn_center);
                }
                textView.setTextColor(0xffbd702c);
            }
            //设置item数据
            textView.setText(product.getName());
            // Width and height are converted from dp, but setPadding takes raw pixels, so the top
            // padding of 20 is not scaled.
            textView.setWidth(DisplayHelper.dp2px(87));
            textView.setHeight(DisplayHelper.dp2px(50));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(14);
            // Every tab gets the tv_title id so the shared click listener routes it to
            // onProductTabClicked; the tag carries its index.
            textView.setId(R.id.tv_title);
            textView.setOnClickListener(clickListener);
            textView.setTag(i);
            textView.setPadding(0, 20, 0, 0);
            typeLayout.addView(textView);
        }
    }

    //构建点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_pay) {
                // The event is logged before pay() runs its checks, so it counts taps on the pay
                // area, not payments actually started.
                RuntimeData.getInstance().addStatisticalEvent("recharge", "app_first_recharge_dialog");
                pay();
            } else if (v.getId() == R.id.iv_close) {
                dismiss();
            } else if (v.getId() == R.id.rl_alipay) {
                setPaymentChannelSelected(false);
            } else if (v.getId() == R.id.rl_wechat) {
                setPaymentChannelSelected(true);
            } else if (v.getId() == R.id.tv_title) {
                onProductTabClicked(v);
            }
        }
    };

    //支付
    public void pay() {
        // Both a product and a channel are required. selectedChannel is still null, for example,
        // when the server sent no payment channels.
        if (selectedProduct == null || selectedChannel == null) {
            RuntimeData.getInstance().addStatisticalEvent("recharge", "nopaymentchannel");
            return;
        }

        // The installed-app check applies only to the chosen channel's own app, so a missing
        // WeChat does not block an Alipay payment.
        if (!Util.isWeChatAppInstalled(getContext()) && selectedChannel.isWeixin()) {
            RuntimeData.getInstance().addStatisticalEvent("recharge", "noweixin");
            showToast(R.string.phone_isweixinavilible);
            return;
        }
        if (!Util.isInstallAliPAy(getContext()) && selectedChannel.isAlipay()) {
            RuntimeData.getInstance().addStatisticalEvent("recharge", "noAlipay");
            showToast(R.string.phone_isalipayavilible);
            return;
        }
        // A progress indicator is shown before the request; the result arrives asynchronously in
        // onPayments.
        showProgress();
        presenter.payments(selectedChannel.getId(), selectedProduct.getId(), popup.getFee_fr());
        CallDialogManager.getInstance().refresh();
    }

    /**
     * true selects WeChat and false selects Alipay. The layouts' selected state and
     * selectedChannel change together, and selectedChannel becomes null if the chosen kind was not
     * offered.
     */
    public void setPaymentChannelSelected(boolean vx) {
        wechatLayout.setSelected(vx);
        wechatPayText.setSelected(vx);
        alipayLayout.setSelected(!vx);
        alipayText.setSelected(!vx);

        selectedChannel = vx ? wechatChannel : alipayChannel;
    }

    private void setupPaymentChannels() {
        // With no channels, the payment section keeps its layout-defined visibility and
        // selectedChannel stays null, so pay() returns early.
        if (popup.getPayment_channels() == null || popup.getPayment_channels().size() <= 0) {
            return;
        }
        findViewById(R.id.ll_payment).setVisibility(View.VISIBLE);
        // WeChat wins whatever the order. For [weixin, alipay], the Alipay pass keeps the WeChat
        // selection. For [alipay, weixin], Alipay is selected first and then replaced by WeChat.
        for (PaymentChannel channel : popup.getPayment_channels()) {
            if (channel.isAlipay()) {
                alipayLayout.setVisibility(View.VISIBLE);
                // Assigned first, so the selection below can pick it.
                alipayChannel = channel;
                // Passing wechatLayout.isSelected() keeps WeChat if it was already chosen and
                // otherwise selects Alipay.
                setPaymentChannelSelected(wechatLayout.isSelected());
            }

            if (channel.isWeixin()) {
                wechatChannel = channel;
                setPaymentChannelSelected(true);
                wechatLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    //顶部分区点击事件
    private void onProductTabClicked(View v) {
        // Tags are compared rather than views, so the tapped tab is matched by index. The product
        // at that index becomes selectedProduct and its guide infos replace the list.
        for (int i = 0; i < typeLayout.getChildCount(); i++) {
            //获取当前子类View
            TextView textView = (TextView) typeLayout.getChildAt(i);
            //判断顶部分区TextView Tag,选中的分区和TextView相同
            if (((Integer) textView.getTag()).intValue() == ((Integer) v.getTag()).intValue()) {
                //设置颜色
                textView.setTextColor(0xffff5b00);
                selectedProduct = popup.getProducts().get(i);
                //设置分区背景
                textView.setBackgroundResource(R.mipmap.icon_firstrecharge_btn_select);
                guideAdapter.setGuideInfos(selectedProduct.getGuide_infos());
            }
            //没有选中的颜色
            else {
                textView.setTextColor(0xffbd702c);
                // Applies the same left, center and right background rule as buildProductTabs,
                // here based on the child count.
                if (i == 0) {
                    textView.setBackgroundResource(R.mipmap.icon_firstrecharge_btn_left);
                } else if (i == typeLayout.getChildCount() - 1) {
                    textView.setBackgroundResource(R.mipmap.icon_firstrecharge_btn_right);
                } else {
                    textView.setBackgroundResource(R.mipmap.icon_firstrecharge_btn_center);
                }
            }

        }
    }


    @Override
    public void onPayments(PaymentsP payment) {
        // An empty URL means an in-app payment. The payment manager is chosen by which layout is
        // selected, not by selectedChannel, and nothing happens if neither is selected. A
        // non-empty URL is opened as a web page instead.
        if (TextUtils.isEmpty(payment.getUrl())) {
            if (wechatLayout.isSelected()) {
                RuntimeData.getInstance().addStatisticalEvent("recharge", "weixinpay");
                WxPayManager.getInstance().pay(payment);
            } else if (alipayLayout.isSelected()) {
                AlipayManager.getInstance().pay(payment);
                RuntimeData.getInstance().addStatisticalEvent("recharge", "alipay");
            }
        } else {
            RuntimeData.getInstance().addStatisticalEvent("recharge", "app_web");
            AppServiceFacade.getFacade().openWeb(payment.getUrl(), true);
        }
    }

    @Override
    public synchronized void dismiss() {
        // Runs on each close path shown here, including the self-dismiss in the constructor and
        // the success broadcast; the presenter is released before the window closes.
        CallDialogManager.getInstance().refresh();
        presenter.release();
        super.dismiss();
    }

    @Override
    public synchronized void show() {
        super.show();
        MLog.i("devtag", "FirstRechargeDialog show");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MLog.i("devtag", "FirstRechargeDialog onDetachedFromWindow");
        // Pairs with the registration in the constructor, so the receiver does not outlive the
        // dialog's window.
        if (payResultReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(payResultReceiver);
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created once and then reused, so pay() and dismiss() work with the same presenter
        // instance.
        if (presenter == null) {
            presenter = new FirstRechargePresenter(this);
        }
        return presenter;
    }

    private class PaymentResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Success shows a toast and closes the dialog. Cancel only shows a toast, leaving the
            // dialog open for another attempt.
            if (action.equals("action.com.google.web.load")) {
                MLog.i("devtag", "支付成功");
                showToast(R.string.wxpay_success);
                dismiss();
            } else if (action.equals("action.pay.cancel")) {
                MLog.i("devtag", "支付取消");
                showToast(R.string.wxpay_cancel);
            }
        }
    }


}
