/*
 * Implements a bottom gift panel as a LinearLayout. It inflates its own layout in bind, hands
 * loading and sending to a GiftPresenter, and gets results back through the IGiftView callbacks.
 * Each gift pack from the presenter becomes one tab plus one four-column GridView in a pager. The
 * selected tab sets currentPage, a tapped gift becomes _gift, and giftNum is its send count. The
 * give button routes the send by optionType, voice mode and receiver id, while showGift and
 * showUserItem write back the diamond balance and remaining bag counts. bind must run first;
 * release tears everything down, after which the presenter-guarded methods do nothing.
 */
package com.bravatro.giftview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ansen.chatinput.adapter.cE2;
import com.ansen.shape.AnsenTextView;
import com.app.listener.OnNormalClickListener;
import com.app.activity.BaseActivity;
import com.app.adapter.NumberAdapter;
import com.app.controller.AppServiceFacade;
import com.app.dialog.SelectNumberPopup;
import com.app.dialog.UserPopup;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.SelectNumber;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserItem;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.svga.SVGAParser;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.view.IGiftView;
import com.app.views.HtmlTextView;
import com.app.views.NoScrollViewPager;
import com.y.c.m.giftview.R;

import java.util.List;

public class GiftView extends LinearLayout implements IGiftView {

  /**
   * Created in bind and cleared in release; most methods return early while it is null, so calls
   * before bind or after release have no effect.
   */
  private GiftPresenter presenter;
  /**
   * Count sent with each gift. It is reset to 1 whenever a gift is chosen or the number popup
   * opens, and set from the popup's choice.
   */
  private int giftNum = 1;
  private View rootView = null;
  /**
   * Null or any value other than the three batch strings checked below is treated as a send to a
   * single receiver.
   */
  private String optionType;
  /**
   * 当前选中的礼物
   */
  private Gift _gift;
  /**
   * 当前动画在第几项 防止跟其他项串联
   */
  public int animIndex = 0;
  public GiftAdapter.ViewHolder animGiftAdapterViewHolder = null;

  /**
   * 是否已经初始化
   */
  private boolean initialized = false;

  /**
   * Rebuilt by every refreshTabs call; selectTab and showGift pass a tab index to nW0 to reach
   * that tab's GridView and its GiftAdapter.
   */
  private cE2 pagerAdapter;
  private HtmlTextView bottomLeftTip;

  private TextView giveButton;
  private TextView redeemButton;
  private AnsenTextView numberView;
  private HtmlTextView namingNickname;
  private TextView diamondsText;
  private GiftCallback callback;
  private RelativeLayout typesLayout;
  private ImageView namingIcon;
  private HtmlTextView namingTitle;
  private ImageView namingTag;
  private NoScrollViewPager viewPager;
  private ImageLoader imageLoader;
  private View nobleBanner;

  private SVGAParser svgaParser;

  /**
   * Passed to presenter.loadGifts and to single-receiver sends; replaced through setFr.
   */
  private String source = "";
  private TextView nobleTips;

  /**
   * Host hooks: onGiftSent after showGift has applied a send result, onUserSelected when a
   * receiver is picked in the user popup, onDismissed after the delayed close in hide.
   */
  public interface GiftCallback {
    void onGiftSent(Gift gift);

    default void onUserSelected(User user) {
    }

    default void onDismissed() {
    }
  }

  public GiftView(Context context) {
    super(context);
  }

  public GiftView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Must be the first call. The layout is inflated with attach true, so it becomes this view's
   * child, and every later view lookup depends on it. When load is false, the tabs stay empty
   * until the host calls loadGifts or refreshGifts.
   */
  public void bind(Context context, int userId, String chatType, boolean load) {
    rootView = LayoutInflater.from(context).inflate(R.layout.dialog_gift_view_new, this, true);
    presenter = new GiftPresenter(this);
    presenter.setReceiverId(userId);
    imageLoader = new ImageLoader();
    if (!TextUtils.isEmpty(chatType)) {
      presenter.setChatType(chatType);
    }

    nobleBanner = this.findViewById(R.id.rl_noble_banner);
    typesLayout = (RelativeLayout) this.findViewById(R.id.rl_types);
    nobleTips = (TextView) this.findViewById(R.id.gift_noble_tips);
    namingIcon = (ImageView) this.findViewById(R.id.iv_naming_icon);
    namingTitle = (HtmlTextView) this.findViewById(R.id.tv_naming_title);
    namingTag = (ImageView) this.findViewById(R.id.iv_naming_tag);
    namingNickname = (HtmlTextView) this.findViewById(R.id.tv_naming_nickname);
    numberView = rootView.findViewById(R.id.tv_number);
    diamondsText = rootView.findViewById(R.id.tv_my_diamond_number);
    bottomLeftTip = rootView.findViewById(R.id.tv_bottom_left_tip);
    bottomLeftTip.setOnClickListener(clickListener);
    nobleBanner.setOnClickListener(clickListener);

    giveButton = rootView.findViewById(R.id.tv_give);
    giveButton.setOnClickListener(clickListener);
    redeemButton = rootView.findViewById(R.id.tv_redeemed);
    redeemButton.setOnClickListener(clickListener);
    numberView.setOnClickListener(clickListener);
    viewPager = (NoScrollViewPager) this.findViewById(R.id.viewpager);
    // Swiping is disabled, so pages change only through tab taps (setCurrentItem) or direct
    // selectTab calls.
    viewPager.setNoScroll(true);

    viewPager.addOnPageChangeListener(pageListener);

    View top = this.findViewById(R.id.view_line_top);
    top.setOnClickListener(clickListener);

    // Created only once, so calling bind again keeps the existing parser.
    if (svgaParser == null) {
      svgaParser = new SVGAParser(getContext());
    }

    setViewVisibility(diamondsText, VISIBLE);
    setViewVisibility(redeemButton, VISIBLE);
    setViewVisibility(numberView, VISIBLE);

    if (load) {
      loadGifts();
    }

    // Depends on nobleTips having been found above, so it must stay after the view lookups.
    buildNobleTips();
  }

  private void buildNobleTips() {
    String nobleTip = "成为贵族·开启您的荣耀之旅";
    SpannableString spannableString = new SpannableString(nobleTip);
    AbsoluteSizeSpan fontSizeSpan1 = new AbsoluteSizeSpan(14, true);
    // The span ranges are tied to this exact text: characters 0–3 get 14sp and the first colour,
    // and 5 to the end get 12sp and the second colour. Index 4, the separator dot, gets neither
    // span. Changing the text means moving these indices.
    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF333333")), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(fontSizeSpan1, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


    AbsoluteSizeSpan fontSizeSpan2 = new AbsoluteSizeSpan(12, true);
    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF926047")), 5, spannableString.length(),
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(fontSizeSpan2, 5, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    nobleTips.setText(spannableString);
  }

  public void loadGifts() {
    // Once showCount has set initialized, this returns without a request. Reloading after that
    // must go through refreshGifts, which ignores the flag.
    if (initialized || presenter == null) {
      return;
    }

    presenter.loadSelectNumbers();
    presenter.loadGifts(source);

  }

  public void refreshGifts() {

    if (presenter == null) {
      return;
    }

    presenter.loadSelectNumbers();
    presenter.loadGifts(source);

  }

  /**
   * A single listener handles every clickable part of the panel and dispatches on the clicked
   * view. With no presenter, meaning after release or before bind, it ignores clicks.
   */
  private OnNormalClickListener clickListener = new OnNormalClickListener() {
    @Override
    public void onNormalClick(View v) {
      if (presenter == null) {
        return;
      }

      if (v.getId() == R.id.tv_give) {
        // Bag pages hold owned items (props), so they use the bag send path; every other page, and
        // the state with no page, sends normally.
        if (currentPage != null && currentPage.isBag()) {
          sendGiftBag();
        } else {
          sendGift();
        }
      } else if (v == redeemButton) {
        AppServiceFacade.getFacade().openPage("", "recharge");
        AppServiceFacade.getFacade().openRecharge(presenter.getRecharge());
      } else if (v == numberView) {
        if (_gift == null) {
          presenter.showToastRes(R.string.please_select_gift);
          return;
        }
        // The popup is rebuilt on each open. resetCount first puts giftNum back to 1 and returns
        // the gift's max_num as the popup's limit. For example, a gift with max_num 99 opens a
        // popup capped at 99, with the counter showing 1.
        numberView.setSelected(true);
        numberPopup = new SelectNumberPopup(getContext(), presenter.getSelectNumbers(), resetCount());
        numberPopup.setNumbers(presenter.getSelectNumbers());
        numberPopup.refreshAndShow(giveButton);
        numberPopup.setOnAdapterCallback(numberListener);
        numberPopup.setOnDismissListener(dismissListener);
      } else if (v.getId() == R.id.view_line_top) {
        hide();
      } else if (v.getId() == R.id.tv_bottom_left_tip) {
        // Only the groupchat and familychat batch modes can reload the receiver list from the
        // bottom tip; in other modes the tip is just a label.
        if (isBatchChat()) {
          presenter.refreshUsers();
        }
      } else if (v.getId() == R.id.rl_noble_banner) {
        if (presenter.getGiftList() != null) {
          presenter.getNavigator().openUrl(presenter.getGiftList().getNoble_recharge_url());
        }
      }
    }
  };

  /**
   * Picks the target before sending. A single target goes to the receiver with source. In
   * groupmember_batch mode it uses the selected ids (setSelectIds), or "all" in voice mode. In
   * other batch modes it uses "all_mic" when the voice room is enabled, "all" in voice mode, and
   * otherwise the receiver. For example, groupchat_batch with receiver -1 and voice mode off stops
   * at the toast.
   */
  private void sendGift() {
    if (presenter == null) {
      return;
    }

    if (_gift == null) {
      presenter.showToastRes(R.string.please_select_gift);
      return;
    }
    if (isSingleTarget()) {
      presenter.sendGiftToReceiver(_gift, source, giftNum);
    } else if ("groupmember_batch".equals(optionType)) {
      // An empty id selection is allowed only in voice mode, because that branch sends to "all"
      // and needs no ids.
      if (TextUtils.isEmpty(presenter.getSourceId()) && !presenter.isVoiceMode()) {
        presenter.showToast("请选择送礼物对象");
        return;
      }
      if (presenter.isVoiceMode()) {
        presenter.sendGift("all", "", _gift, giftNum);
      } else {
        presenter.sendGift("", presenter.getSourceId(), _gift, giftNum);
      }
    } else {
      // A receiver id of -1 means no receiver has been chosen; voice mode skips this check because
      // it targets a group.
      if (presenter.getReceiverId() == -1 && !presenter.isVoiceMode()) {
        presenter.showToast("请选择送礼物对象");
        return;
      }

      if (presenter.isVoiceRoomEnabled()) {
        presenter.sendGift("all_mic", "", _gift, giftNum);
      } else if (presenter.isVoiceMode()) {
        presenter.sendGift("all", "", _gift, giftNum);
      } else {
        presenter.sendGiftToReceiver(_gift, source, giftNum);
      }
    }
  }

  /**
   * Uses the same routing and checks as sendGift, but every branch calls sendGiftToTarget. The
   * receiver id, as a string, or the selected ids go in the third argument; the group targets
   * "all" and "all_mic" go in the fourth, with the other one left empty. Source is not passed on
   * this path.
   */
  private void sendGiftBag() {
    if (presenter == null) {
      return;
    }

    if (_gift == null) {
      presenter.showToastRes(R.string.please_select_gift);
      return;
    }
    if (isSingleTarget()) {
      presenter.sendGiftToTarget(_gift, giftNum, String.valueOf(presenter.getReceiverId()), "");
    } else if ("groupmember_batch".equals(optionType)) {
      if (TextUtils.isEmpty(presenter.getSourceId()) && !presenter.isVoiceMode()) {
        presenter.showToast("请选择送礼物对象");
        return;
      }
      if (presenter.isVoiceMode()) {
        presenter.sendGiftToTarget(_gift, giftNum, "", "all");
      } else {
        presenter.sendGiftToTarget(_gift, giftNum, presenter.getSourceId(), "");
      }
    } else {
      if (presenter.getReceiverId() == -1 && !presenter.isVoiceMode()) {
        presenter.showToast("请选择送礼物对象");
        return;
      }
      if (presenter.isVoiceRoomEnabled()) {
        presenter.sendGiftToTarget(_gift, giftNum, "", "all_mic");
      } else if (presenter.isVoiceMode()) {
        presenter.sendGiftToTarget(_gift, giftNum, "", "all");
      } else {
        presenter.sendGiftToTarget(_gift, giftNum, String.valueOf(presenter.getReceiverId()), "");
      }
    }
  }

  public boolean isBatchChat() {
    return "groupchat_batch".equals(optionType) || "familychat_batch".equals(optionType);
  }

  /**
   * groupmember_batch is neither a batch chat nor a single target; it has its own branch in both
   * send methods.
   */
  public boolean isSingleTarget() {
    /* return true，只发送给一个人*/
    return !"groupchat_batch".equals(optionType) && !"groupmember_batch".equals(optionType)
        && !"familychat_batch".equals(optionType);
  }

  private SelectNumberPopup numberPopup;
  /**
   * 数量选择
   */
  private NumberAdapter.OnNumberSelectListener numberListener = new NumberAdapter.OnNumberSelectListener() {
    @Override
    public void onNumberSelect(int position, SelectNumber data) {
      numberPopup.dismiss();
      // giftNum changes only here or through resetCount, so the sent count is always the last one
      // picked after the gift was chosen.
      giftNum = data.getNum();
      setTextSafe(numberView, String.valueOf(giftNum));
    }
  };

  /**
   * 选择数量的 气泡关闭时调用
   */
  SelectNumberPopup.OnDismissListener dismissListener = new SelectNumberPopup.OnDismissListener() {
    @Override
    public void onDismiss() {
      numberView.setSelected(false);
    }
  };


  /**
   * 顶部分类切换
   */
  private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageSelected(int position) {
      // Also fires for setCurrentItem from a tab tap, because ViewPager reports selection changes
      // whether they come from a swipe or from code.
      selectTab(position);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
  };

  /**
   * currentPage stays null when no pack exists. currentTab is the index showGift uses to refresh
   * the visible grid after a bag send.
   */
  private GiftP currentPage = null;
  private int currentTab = 0;

  /**
   * 切换tab
   */
  private void selectTab(int index) {
    // The selection is dropped before anything else, so a gift from the previous tab can never be
    // sent from this one. restoreSelection below may set it again.
    _gift = null;
    setViewVisibilityById(R.id.ll_naming, GONE);
    setTabSelect(index);

    if (presenter == null) {
      return;
    }

    // Stored only after the presenter check, so currentTab never points past the rebuilt pages.
    currentTab = index;

    // Throws if index is outside the packs the presenter holds. showCount calls this after
    // refreshTabs has built one page per pack, and only when there is at least one pack.
    currentPage = presenter.getGiftPacks().get(index);
    // The presenter is switched to this pack first, so restoreSelection and the adapter refresh
    // see the new pack's gift list.
    presenter.applyGiftPack(currentPage);
    restoreSelection(); //将选中状态还原，_gift是当前选中的
    ((GiftAdapter) (pagerAdapter.nW0(index).getAdapter())).notifyDataSetChanged();

    // Reveals the header that selectTab keeps visible once any tab has been chosen.
    findViewById(R.id.rl_head).setVisibility(View.VISIBLE);

    // The noble recharge banner shows only on a noble pack, and only when the gift list carries a
    // non-empty recharge URL.
    if (presenter.getGiftList() != null && currentPage.isNoble() && !TextUtils.isEmpty(
        presenter.getGiftList().getNoble_recharge_url())) {
      setViewVisibility(nobleBanner, View.VISIBLE);
    } else {
      setViewVisibility(nobleBanner, View.GONE);
    }

    if (currentPage == null) {
      setViewVisibilityById(R.id.tv_empty, View.VISIBLE);
      setViewVisibilityById(R.id.tv_give, View.INVISIBLE);
    } else {
      // Bag packs are judged by props and other packs by gifts, the same split refreshTabs uses
      // when it builds the adapters. An empty list shows the empty hint and hides the give button.
      if (currentPage.isBag()) {
        if (currentPage.getProps() == null || currentPage.getProps().size() == 0) {
          setViewVisibilityById(R.id.tv_empty, View.VISIBLE);
          setViewVisibilityById(R.id.tv_give, View.INVISIBLE);
        } else {
          setViewVisibilityById(R.id.tv_empty, View.GONE);
          setViewVisibilityById(R.id.tv_give, View.VISIBLE);
        }
      } else {
        if (currentPage.getGifts() == null || currentPage.getGifts().size() == 0) {
          setViewVisibilityById(R.id.tv_empty, View.VISIBLE);
          setViewVisibilityById(R.id.tv_give, View.INVISIBLE);
        } else {
          setViewVisibilityById(R.id.tv_empty, View.GONE);
          setViewVisibilityById(R.id.tv_give, View.VISIBLE);
        }
      }
    }

    // Bag items are sent without the count picker, so the number control is hidden there but still
    // takes space (INVISIBLE, not GONE).
    if (currentPage != null && currentPage.isBag()) {
      setViewVisibility(numberView, View.INVISIBLE);
    } else {
      setViewVisibility(numberView, View.VISIBLE);
    }
  }

  /**
   * Assumes at most one tab is selected. Reaching a target that is already selected means the tabs
   * after it need no clearing, so the loop stops there.
   */
  private void setTabSelect(int index) {
    for (int i = 0; i < typesLayout.getChildCount(); i++) {
      View child = typesLayout.getChildAt(i);
      View view = child.findViewById(R.id.tv_two_type);
      if (i == index) {
        if (child.isSelected()) {
          break;
        }
        child.setSelected(true);
        view.setSelected(true);

      } else {
        child.setSelected(false);
        view.setSelected(false);
      }
    }
  }

  /**
   * An empty or null tip leaves the current text unchanged.
   */
  public void setLeftBottomTip(String tip) {
    if (bottomLeftTip != null && !TextUtils.isEmpty(tip)) {
      bottomLeftTip.setHtmlText(tip);
    }
  }

  /**
   * For example, name "X" shows "送给 X" in the bottom tip; an empty name changes nothing.
   */
  public void setNickName(String name) {
    if (!TextUtils.isEmpty(name)) {
      String tip = "送给 " + name;
      setLeftBottomTip(tip);
    }
  }

  /**
   * Every gift in the presenter's current list is cleared, then any gift whose server flag
   * is_selected is set becomes _gift. If several are flagged, the last one in the list wins.
   */
  public void restoreSelection() {
    if (presenter == null) {
      return;
    }

    for (Gift g : presenter.getGifts()) {
      g.setSelect(false);
      if (g.isIs_selected()) {
        _gift = g;
        _gift.setSelect(true);
        // giftNum goes back to 1 for the restored gift.
        resetCount();
      }
    }
  }
  /**
   * 初始化tab并显示钻石数量
   */
  @Override
  public void showCount(int count) {
    if (presenter == null) {
      return;
    }

    // Setting the flag here stops later loadGifts calls from requesting again.
    initialized = true;
    refreshTabs();
    // With no packs, the panel shows only the empty hint; selectTab(0) would fail because there is
    // no page 0.
    if (presenter.getGiftPacks().isEmpty()) {
      currentPage = null;
      _gift = null;
      setViewVisibility(nobleBanner, View.GONE);
      setViewVisibilityById(R.id.tv_empty, View.VISIBLE);
      setViewVisibilityById(R.id.tv_give, View.INVISIBLE);
    } else {
      selectTab(0);
    }
    setDiamonds(count);
  }

  /**
   * 将切换的按钮显示，并显示gridview
   */
  private void refreshTabs() {
    if (presenter == null) {
      return;
    }

    // The tab row and the pages are rebuilt together from the same list, so tab i and page i
    // always refer to pack i.
    List<GiftP> giftPs = presenter.getGiftPacks();
    GridView[] gridViews = new GridView[giftPs.size()];
    if (typesLayout != null) {
      // Old tabs are removed first; addTab offsets each new tab by its index, so leftovers would
      // overlap.
      typesLayout.removeAllViews();
    }
    for (int i = 0; i < giftPs.size(); i++) {
      GiftP giftPack = giftPs.get(i);
      addTab(i, giftPack);

      GridView gift = new GridView(getContext());
      gift.setVerticalScrollBarEnabled(false);
      gift.setOverScrollMode(OVER_SCROLL_NEVER);
      gift.setSelector(new ColorDrawable(Color.TRANSPARENT));

      // Bag packs show their props, other packs their gifts, matching the empty-state test in
      // selectTab.
      List<Gift> composeGifts = giftPack.isBag() ? giftPack.getProps() : giftPack.getGifts();
      GiftAdapter giftAdapter = new GiftAdapter(getContext(), composeGifts, giftPack.isVipGifts(), presenter,
          giftPack.isBag());
      giftAdapter.setOnGiftClickListener(giftListener);

      gift.setAdapter(giftAdapter);
      // Four gifts per row.
      gift.setNumColumns(4);

      gift.setBackgroundColor(Color.TRANSPARENT);
      gift.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

      gridViews[i] = gift;
    }

    // A new adapter on every rebuild means the old grids, and any animation cell they held, are no
    // longer used.
    pagerAdapter = new cE2(gridViews);
    viewPager.setAdapter(pagerAdapter);
    giveButton.setVisibility(View.VISIBLE);
  }

  /**
   * 增加顶部切换按钮
   */
  private void addTab(final int index, GiftP itemData) {
    RelativeLayout viewGroup = findViewById(R.id.rl_types);
    // Tabs are spaced by a fixed 69dp slot. Tab index 2 gets a start margin of 2 × 69dp = 138dp,
    // converted to pixels by dp2px.
    int size = DisplayHelper.dp2px(69);
    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.giftview_banner_type_item, null);

    AnsenTextView view = inflate.findViewById(R.id.tv_two_type);
    view.setText(itemData.getTitle());

    if (itemData.isNormal()) {
      view.setSelectDrawable(R.mipmap.icon_general_gift_select);
      view.setUnselectDrawable(R.mipmap.icon_general_gift_normal);
    } else if (itemData.isNoble()) {
      view.setSelectDrawable(R.mipmap.icon_vip_gift_select);
      view.setUnselectDrawable(R.mipmap.icon_vip_gift_normal);
    } else if (itemData.isBag()) {
      view.setSelectDrawable(R.mipmap.icon_packet_select);
      view.setUnselectDrawable(R.mipmap.icon_packet_normal);
    } else if (itemData.isMore()) {
      view.setSelectDrawable(R.mipmap.icon_giftview_more);
      view.setUnselectDrawable(R.mipmap.icon_giftview_more);
    }
    // Called after both drawables are set.
    view.Yi3();

    int start = index * size;
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    params.setMarginStart(start);
    inflate.setOnClickListener(new OnNormalClickListener() {
      @Override
      public void onNormalClick(View v) {
        // The pack is looked up again at tap time. A pack with a client_url opens that page
        // instead of switching tabs.
        GiftP pack = presenter.getGiftPacks().get(index);
        if (pack != null && !TextUtils.isEmpty(pack.getClient_url())) {
          presenter.getNavigator().openUrl(pack.getClient_url());
        } else {
          viewPager.setCurrentItem(index);
        }
      }
    });
    inflate.setLayoutParams(params);

    viewGroup.addView(inflate);
  }

  /**
   * 更新钻石余额和背包礼物数量
   */
  @Override
  public void showGift(Gift gift) {
    // Handles a send result: it updates the cached balance and displayed diamonds, adjusts the bag
    // count, then notifies the host.
    if (gift == null  || presenter == null) {
      return;
    }

    User user = presenter.getCurrentUser();
    if (user != null) {
      user.getDiamond_info().setAmount(gift.getDiamond_amount());
    }
    setDiamonds(gift.getDiamond_amount());

    //背包礼物送出去后需要减去总数
    if (currentPage != null && currentPage.isBag()) {
      List<Gift> props = currentPage.getProps();
      for (int i = 0; i < props.size(); i++) {
        Gift gift1 = props.get(i);
        // The result's num is taken as the item's remaining count. For example, owning 3 and
        // sending 1 gives num 2; when num reaches 0 the item leaves the bag list. The loop breaks
        // right after the removal, so iteration never continues over the changed list.
        if (gift1 != null && gift != null && TextUtils.equals(gift1.getId(), gift.getId())) {
          gift1.setNum(gift.getNum());
          if (gift.getNum() == 0) {
            props.remove(gift1);
          }
          MLog.d("zhangsan", "gift.getNum() " + gift.getNum());
          gift.setBag(true);
          gift1.setBag(true);
          break;
        }
      }
      // Refreshes only the visible tab's grid, the one where the bag item was sent from.
      GridView gridview = pagerAdapter.nW0(currentTab);
      GiftAdapter adapter = (GiftAdapter) (gridview.getAdapter());
      adapter.notifyDataSetChanged();
    }

    if (callback != null) {
      callback.onGiftSent(gift);
    }

  }

  /**
   * 更新钻石余额
   */
  @Override
  public void showUserItem(UserItem userItem) {
    // Updates only the balance; bag counts are untouched.
    if (presenter == null) {
      return;
    }

    User user = presenter.getCurrentUser();
    if (user != null && user.getDiamond_info() != null) {
      user.getDiamond_info().setAmount(userItem.getAmount());
    }
    setDiamonds(userItem.getAmount());
  }

  private UserPopup userPopup;
  /**
   * 显示收礼者列表时 切换接收者时调用
   */
  private UserPopup.OnUserSelectListener userListener = new UserPopup.OnUserSelectListener() {
    @Override
    public void onUserSelect(int position, User user) {
      if (presenter == null) {
        return;
      }

      if (callback != null) {
        callback.onUserSelected(user);
      }

      // The picked user becomes the receiver. Id 0 stands for the whole-room entry and switches on
      // voice mode, so the send methods target "all".
      presenter.setReceiverId(user.getId());
      if (user.getId() == 0) {
        presenter.setVoiceMode(true);
      } else {
        presenter.setVoiceMode(false);
      }

      // 改变底部提示文字
      bottomLeftTip.setHtmlText("送给 " + user.getNickname() + " >");
      // The ">" suffix marks the tip as tappable for choosing again, unlike the plain text set by
      // setNickName.
      userPopup.dismiss();
    }

    @Override
    public void onLoadMore() {
      if (presenter == null) {
        return;
      }

      presenter.loadMoreUsers();
    }
  };

  /**
   * 显示接收礼物的成员列表
   */
  @Override
  public void showFlag(boolean isShow) {
    if (presenter == null) {
      return;
    }

    // While the popup is open, this call is taken as a load-more result and only updates the
    // last-page flag. Otherwise a new popup is built over the presenter's user list.
    if (userPopup != null && userPopup.isShowing()) {
      userPopup.updateLastPaged(presenter.getUserList().isLastPaged());
    } else {
      userPopup = new UserPopup(getContext(), presenter.getUsers());
      userPopup.setFullVoiceRoom(presenter.isFullVoiceRoom());
      userPopup.setAnchorView(bottomLeftTip);
      userPopup.setUserListener(userListener);
      userPopup.show(presenter.getUserList().isLastPaged());
    }
  }

  /**
   * Does nothing before bind, since the text view is found there.
   */
  public void setDiamonds(int count) {
    if (diamondsText == null) {
      return;
    }

    diamondsText.setText(String.valueOf(count));
  }

  /**
   * 显示礼物的冠名信息
   */
  private void showNamingBanner(Gift gift) {
    if(this.presenter==null){
      return;
    }

    Gift.GuideInfo guideInfo = gift.getGuide_info();
    // The old handler is cleared first, so a gift without guide info cannot open the previous
    // gift's link.
    findViewById(R.id.ll_naming).setOnClickListener(null);
    if (guideInfo == null) {
      setViewVisibility(findViewById(R.id.ll_naming), GONE);
    } else {
      setViewVisibility(findViewById(R.id.ll_naming), VISIBLE);
      imageLoader.load(gift.getImage_url(), namingIcon);
      namingTitle.setHtmlText(gift.getName());
      namingNickname.setHtmlText(guideInfo.getContent());

      if (!TextUtils.isEmpty(guideInfo.getImage_url())) {
        namingTag.setVisibility(VISIBLE);
        imageLoader.load(guideInfo.getImage_url(), namingTag);
      } else {
        namingTag.setVisibility(GONE);
      }

      findViewById(R.id.ll_naming).setOnClickListener(new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
          // A guide without a client_url makes the row a display with no action.
          if (!TextUtils.isEmpty(guideInfo.getClient_url())) {
            if (presenter == null) {
              return;
            }
            presenter.getNavigator().openUrl(guideInfo.getClient_url());
          }
        }
      });
    }
  }

  private GiftAdapter.OnGiftClickListener giftListener = new GiftAdapter.OnGiftClickListener() {
    @Override
    public void onGiftClick(int position, Gift gift, GiftAdapter.ViewHolder viewHolder) {
      if (presenter == null) {
        return;
      }

      // Every gift in the presenter's current list is cleared, so onGiftClicked leaves exactly one
      // selected.
      for (int i = 0; i < presenter.getGifts().size(); i++) {
        Gift g = presenter.getGift(i);

        if (g != null) {
          g.setSelect(false);
        }
      }

      onGiftClicked(position, gift, viewHolder);
    }
  };

  /**
   * 点击礼物时触发
   */
  public void onGiftClicked(int position, Gift gift, GiftAdapter.ViewHolder viewHolder) {
    if (presenter == null) {
      return;
    }

    // Red packet and luck-draw items close the panel and leave the flow, without becoming the
    // selected gift. Only ordinary gifts are selected, counted and animated.
    if (gift.isRedPacket()) {
      hide();
      AppServiceFacade.getFacade().sendRedPacket(new RedPacket("send_redpacket", "live", presenter.getOptionId()));
    } else if (gift.isLuckDraw()) {
      hide();
      presenter.getNavigator().openUrl(gift.getClick_url());
    }  else {
      gift.setSelect(true);
      pagerAdapter.Yi3();
      _gift = gift;
      resetCount(); //重置数量为1。
      playGiftAnimation(position, gift, viewHolder);
      showNamingBanner(_gift);
    }
  }

  /**
   * Callers set _gift before calling this; it reads the gift's max_num, so _gift must not be null.
   */
  public int resetCount() {
    giftNum = 1;
    numberView.setText("1");
    //_gift的最多可输入数量
    return _gift.getMax_num();
  }

  /**
   * 播放动效
   */
  private void playGiftAnimation(int index, Gift gift, GiftAdapter.ViewHolder viewHolder) {
    if(viewHolder==null){
      return;
    }
    // The tracked cell is stopped only when a different index is tapped, hiding its SVGA view and
    // showing its static image again.
    if (animGiftAdapterViewHolder != null && animIndex != index && animGiftAdapterViewHolder.giftSvg != null) {
      animGiftAdapterViewHolder.giftSvg.setVisibility(GONE);
      animGiftAdapterViewHolder.image.setVisibility(VISIBLE);
      animGiftAdapterViewHolder.giftSvg.stopAnimation();
    }

    // On the first tap nothing is tracked yet, so the tapped cell is tracked at once. After that,
    // the tracked cell changes only when playback succeeds.
    if (animGiftAdapterViewHolder == null) {
      animIndex = index;
      animGiftAdapterViewHolder = viewHolder;
    }

    if (!TextUtils.isEmpty(gift.getAnimation_url())) {

      viewHolder.giftSvg.playAnimation(gift.getAnimation_url(), new CustomerCallback(){
        @Override public void customerCallback(int code) {
          // Code 0 is handled as a successful start, so the static image is hidden and this cell
          // becomes the tracked one. Any other code logs and falls back to the static image.
          if (code == 0) {
            animIndex = index;
            animGiftAdapterViewHolder = viewHolder;
            animGiftAdapterViewHolder.image.setVisibility(INVISIBLE);
          } else {
            MLog.d("zhangsan", "GiftView parseCompletion onError gift.getAnimation_url()" + gift.getAnimation_url());
            viewHolder.giftSvg.setVisibility(GONE);
            viewHolder.image.setVisibility(VISIBLE);
          }
        }
      });

    } else {
      viewHolder.giftSvg.setVisibility(GONE);
      viewHolder.image.setVisibility(VISIBLE);
    }
  }

  /**
   * 释放各种资源 解决内存泄漏
   */
  public void release() {
    removeAllViews();
    if (viewPager != null) {
      // Walks the pager's current children, so it must run before the adapter and views are
      // removed.
      stopSvgaAnimations(viewPager);
      viewPager.setAdapter(null);
      viewPager.removeAllViews();
      viewPager = null;
    }

    // The anonymous listeners hold a reference to this view, so dropping them removes that path
    // from this object's fields. After release the presenter is null, and the guarded methods
    // return early.
    dismissListener = null;
    userListener = null;
    numberListener = null;
    giftListener = null;
    animGiftAdapterViewHolder = null;
    pagerAdapter = null;

    if (presenter != null) {
      presenter.onDestroy();
    }
    presenter = null;
    callback = null;
    imageLoader = null;
    rootView = null;
    svgaParser = null;
  }


  private void stopSvgaAnimations(View view) {
    if (view == null) {
      return;
    }

    // Descends through every nested group, such as pager to grid to cell, so SVGA views at any
    // depth are stopped.
    if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) view;
      int childCount = viewGroup.getChildCount();
      for (int i = 0; i < childCount; i++) {
        stopSvgaAnimations(viewGroup.getChildAt(i));
      }
    } else if (view instanceof SVGAImageView) {
      SVGAImageView svgaImageView = (SVGAImageView) view;
      svgaImageView.setClearsAfterStop(true);
      svgaImageView.stopAnimation();
    }
  }



  public void setUserId(int userId) {
    if (presenter != null) {
      presenter.setReceiverId(userId);
    }
  }

  public void setOptionId(String optionId) {
    if (presenter != null) {
      presenter.setOptionId(optionId);
    }
  }

  public void hide() {
    if (numberPopup != null) {
      numberPopup.dismiss();
    }

    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_dialog_exit);
    startAnimation(animation);
    // The exit animation starts at once; 200 ms later the host is told and the view becomes GONE.
    // A show() inside that window is still followed by this GONE.
    postDelayed(() ->{
      if (callback != null) {
        callback.onDismissed();
      }
      this.setVisibility(GONE);
    },200);
  }

  public void show() {
    if (presenter == null) {
      return;
    }

    // Bag counts may have changed while hidden, so the bag page reloads on each show; other pages
    // keep their data.
    if (currentPage != null && currentPage.isBag()) {
      refreshGifts();
    }

    // The balance comes from the cached current user, which showGift and showUserItem keep up to
    // date.
    User user = presenter.getCurrentUser();
    if (user.getDiamond_info() != null) {
      setDiamonds(user.getDiamond_info().getAmount());
    }
    setVisibility(View.VISIBLE);

    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_dialog_enter);
    startAnimation(animation);

  }

  /**
   * 设置来源
   *
   * @param source 来源
   */
  public void setFr(String source) {
    this.source = source;
  }

  /**
   * These helpers ignore missing views, so an id absent from a layout does not throw.
   */
  protected final void setViewVisibility(View view, int visibility) {
    if (view != null) {
      view.setVisibility(visibility);
    }
  }

  protected final void setViewVisibilityById(int resId, int visibility) {
    View view = findViewById(resId);
    if (null != view) {
      view.setVisibility(visibility);
    }
  }

  protected final void setTextSafe(TextView textView, String text) {
    if (textView != null && textView instanceof TextView) {
      textView.setText(text);
    }
  }

  @Override
  public void showToast(String msg) {
    // Messages are shown only when the current activity is a BaseActivity; otherwise they are
    // dropped. The progress methods below follow the same rule.
    AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
    if (activity !=null && activity instanceof BaseActivity) {
      ((BaseActivity)activity).showToast(msg);
    }
  }

  @Override
  public void showToast(int resId) {
    AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
    if (activity !=null && activity instanceof BaseActivity) {
      ((BaseActivity)activity).showToast(getContext().getString(resId));
    }
  }

  @Override public void showProgress(int msgId, boolean cancelable, boolean canceledOnTouchOutside) {
    AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
    if (activity != null && activity instanceof BaseActivity) {
      ((BaseActivity)activity).showProgress(msgId,cancelable, canceledOnTouchOutside);
    }
  }

  @Override public void hideProgress() {
    AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
    if (activity != null && activity instanceof BaseActivity) {
      ((BaseActivity)activity).hideProgress();
    }
  }

  /**
   * Finishing a request only hides the progress indicator.
   */
  @Override public void requestDataFinish() {
    hideProgress();
  }

  public void setCallback(GiftCallback callback) {
    this.callback = callback;
  }

  public void setSelectIds(String selectIds) {

    if (presenter == null) {
      return;
    }

    // These ids are what groupmember_batch sends use when voice mode is off.
    presenter.setSourceId(selectIds);
  }

  public void setSex(String roomId) {
    if (presenter != null) {
      // The value is passed to the presenter as the room id.
      presenter.setRoomId(roomId);
    }
  }

  public void setOptionType(String optionType) {
    this.optionType = optionType;
  }

  public void setAll(boolean all) {
    // Voice mode makes the batch sends target "all" and skips the missing-receiver checks; a user
    // pick in the popup resets it.
    presenter.setVoiceMode(all);
  }

  public String getOptionType() {
    return optionType;
  }
}
