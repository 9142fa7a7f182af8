/*
 * Hosts two tab fragments in fl_main_container and shows what its two presenters push back through
 * the ChatMsgView and AdView callbacks. onCreateContent builds the presenters and tabs, wires the
 * tab buttons and shows the first tab, and only then asks FishPresenter for the home ads. The
 * presenters are released in onDestroy before the superclass. Every ad tap goes back to
 * FishPresenter.onFishClick, which was told that clicks come from "home".
 */
package com.bravatro.assemble.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.activity.BaseActivity;
import com.app.controller.AppFacade;
import com.app.dialog.MessageDialog;
import com.app.listener.ConfirmListener;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.Fish;
import com.app.model.protocol.bean.InterAction;
import com.app.presenter.FishPresenter;
import com.app.presenter.ImageLoader;
import com.app.presenter.InteractionPresenter;
import com.app.util.DisplayHelper;
import com.app.view.AdView;
import com.app.view.ChatMsgView;
import com.bravatro.assemble.R;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;

import java.util.List;

import app.family.list.FamilyListFragment;
import app.yuanfen.YuanfenTabFragment;
import c.m.m.yuanfen.tab.YuanFenTabFragment;

/**
 * The main page: the home tab (the audit build's own one when the server says so) and the family
 * tab, switched by the tab bar. It shows what InteractionPresenter (chat messages, the profile
 * guide) and FishPresenter (the main page's ads: a popup, the home tab's banners, a floating one)
 * hand back.
 */
public class MainActivity extends BaseActivity implements ChatMsgView, AdView {

    /**
     * Index 0 is home and 1 is family; tabButtons uses the same indices, and selectTab needs both
     * arrays to be the same length.
     */
    private final Fragment[] tabs = new Fragment[2];
    private TextView[] tabButtons;
    private InteractionPresenter interactionPresenter;
    private FishPresenter fishPresenter;
    /**
     * One loader shared by the popup ad and the floating ad pictures.
     */
    private final ImageLoader imageLoader = new ImageLoader(-1);

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        interactionPresenter = new InteractionPresenter(this);
        fishPresenter = new FishPresenter(this);
        fishPresenter.setClickFrom("home");
        // The router decides once, at creation, which home fragment class is used, and the choice
        // holds for the activity's life.
        tabs[0] = AppFacade.getNavigator().getRouter().isAuditVersion() ? new YuanFenTabFragment() : new YuanfenTabFragment();
        tabs[1] = new FamilyListFragment();
        tabButtons = new TextView[]{findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_family)};
        for (int i = 0; i < tabs.length; i++) {
            // Copied to a final local because the lambda cannot capture the changing loop
            // variable.
            final int index = i;
            tabButtons[i].setOnClickListener(v -> selectTab(index));
        }
        // The home tab is shown before the ads are requested, so its views are in place when
        // onAdBanner looks for the slider.
        selectTab(0);
        fishPresenter.loadFishes(0, "home");
    }

    private void selectTab(int index) {
        // A fragment is added only the first time it is selected and afterwards just shown or
        // hidden, so each keeps its views and state across switches.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            tabButtons[i].setSelected(i == index);
            if (i == index) {
                if (!tabs[i].isAdded()) {
                    transaction.add(R.id.fl_main_container, tabs[i]);
                }
                transaction.show(tabs[i]);
            } else if (tabs[i].isAdded()) {
                transaction.hide(tabs[i]);
            }
        }
        // commitNow applies the change before returning, so the selected fragment's views exist as
        // soon as selectTab ends.
        transaction.commitNow();
    }

    /** A chat message that came while on the main page. */
    @Override
    public void showChatMsg(ChatMsgDM message) {
        // Only the message text is used, shown as a toast.
        showToast(message.getContent());
    }

    /** The guide to complete the profile: its text, and its page on confirm. */
    @Override
    public void showInteraction(final InterAction interAction) {
        MessageDialog dialog = new MessageDialog(this, interAction.getTitle(), interAction.getContent());
        dialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void confirm(Dialog d) {
                // Confirming hands the guide's click_url to InteractionPresenter.
                interactionPresenter.openUrl(interAction.getClick_url());
            }
        });
        dialog.show();
    }

    @Override
    public void onAdDialog(final Fish fish) {
        // A bare dialog whose only content is the ad picture; a tap closes the dialog before the
        // click is reported.
        final Dialog dialog = new Dialog(this);
        ImageView image = new ImageView(this);
        imageLoader.displayImage(fish.getImage_url(), image);
        image.setOnClickListener(v -> {
            dialog.dismiss();
            fishPresenter.onFishClick(fish);
        });
        dialog.setContentView(image);
        dialog.show();
    }

    /** The banners go in the home tab's slider (the audit tab has none). */
    @Override
    public void onAdBanner(List<Fish> banners) {
        SliderLayout slider = findViewById(R.id.slider);
        // The slider exists only in a home tab layout that has one; without it the banners are
        // dropped.
        if (slider == null) return;
        slider.removeAllSliders();
        // Old slides are removed first, so each call replaces the whole set. A null or empty list
        // hides the slider, and the null check below stops before iterating.
        slider.setVisibility(banners == null || banners.isEmpty() ? View.GONE : View.VISIBLE);
        if (banners == null) return;
        for (final Fish fish : banners) {
            // Each slide carries the picture and the banner's action, and a tap reports the
            // matching Fish.
            BaseSliderView slide = new DiscoverySliderView(this).image(fish.getImage_url()).kB1(fish.getAction());
            slide.setOnSliderClickListener(s -> fishPresenter.onFishClick(fish));
            slider.addSlider(slide);
        }
    }

    @Override
    public void onAdFloat(final Fish fish) {
        ImageView image = new ImageView(this);
        imageLoader.displayImage(fish.getImage_url(), image);
        image.setOnClickListener(v -> fishPresenter.onFishClick(fish));
        // 60 dp converted to pixels, e.g. 180 px at density 3; the picture goes on top of the tab
        // container at its bottom-end corner, and each call adds one more view.
        int size = DisplayHelper.dp2px(60);
        ((FrameLayout) findViewById(R.id.fl_main_container)).addView(image,
                new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.BOTTOM));
    }

    @Override
    protected void onDestroy() {
        interactionPresenter.onDestroy();
        fishPresenter.onDestroy();
        super.onDestroy();
    }
}
