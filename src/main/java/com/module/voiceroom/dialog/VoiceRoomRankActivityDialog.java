/*
 * A bottom-anchored dialog that shows room rankings on three pages, fortune, charm and online,
 * built for the room id taken from a VoiceRoomBaseP parameter. Tabs and pager are linked both
 * ways, and a page selection through either one calls selectTab, which swaps the background,
 * reloads that page's fragment and retints the unselected tab text. It registers on the default
 * event bus when created and unregisters in onDestroy, and any non-null User event or the Integer
 * 52 closes it. Taps on the outer container close it, while taps on the inner root are handled
 * without effect.
 */
package com.module.voiceroom.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.app.adapter.TabPagerAdapter;
import com.app.dialog.BaseActivityDialog;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.module.voiceroom.R;
import com.module.voiceroom.dialog.ranking.RankingFragment;
import com.module.voiceroom.dialog.onlineranking.OnlineRankFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 房间内排行榜
 */
public final class VoiceRoomRankActivityDialog extends BaseActivityDialog {
    // 房间id
    private int roomId;
    // 滚动Table
    private SlidingTabLayout tabLayout;
    /**
     * Outer area around the panel; a tap on it finishes the dialog.
     */
    private RelativeLayout containerLayout;

    // 分页适配器
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private LinearLayout rootLayout;

    // 富豪榜
    private RankingFragment fortuneFragment;
    // 魅力榜
    private RankingFragment charmFragment;
    // 在线列表
    private OnlineRankFragment onlineFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_voice_room_rank;
    }

    @Override
    public void applyWindowParams() {
        setDialogGravity(Gravity.BOTTOM);
        setCloseOnTouchOutside(true);
        // Gravity and outside-touch closing are set before the base call, which applies the window
        // parameters.
        super.applyWindowParams();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // 注册事件
        EventBus.getDefault().register(this);

        // 获取参数
        Object pValue = getParam();
        // Bus registration comes before this check, so an early finish still relies on onDestroy
        // to unregister.
        if (pValue == null) {
            finish();
            return;
        }

        // 获取房间id
        VoiceRoomBaseP roomBaseP = (VoiceRoomBaseP) pValue;
        roomId = roomBaseP.getId();

        // 顶部导航
        tabLayout = findViewById(R.id.slidingTabLayout);
        // 分页
        viewPager = findViewById(R.id.viewpager);
        // 整体容器
        rootLayout = findViewById(R.id.ll_root);
        containerLayout = findViewById(R.id.root_container);

        // 创建适配器
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Adding order fixes the page indices that selectTab relies on: 0 fortune, 1 charm, 2
        // online.
        fortuneFragment = RankingFragment.newInstance("fortune",roomId);
        pagerAdapter.addFragment(fortuneFragment, "富豪榜");

        charmFragment = RankingFragment.newInstance("charm",roomId);
        pagerAdapter.addFragment(charmFragment, "魅力榜");

        onlineFragment = OnlineRankFragment.newInstance(roomId);
        pagerAdapter.addFragment(onlineFragment, "在线列表");

        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 exceeds the three pages, so once created, all three fragments are kept
        // alive rather than rebuilt when swiping.
        viewPager.setOffscreenPageLimit(4);

        tabLayout.setViewPager(viewPager);
        // Selecting a tab also leads to selectTab, the same path as the pager listener below.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // 选中
                selectTab(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Page 0 is fortune; both the pager and the tab strip are set so they agree at start.
        int startPosition = 0;
        viewPager.setCurrentItem(startPosition, true);
        tabLayout.setCurrentTab(startPosition);

        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 整体点击监听
        rootLayout.setOnClickListener(new View.OnClickListener() {
            // An empty listener makes the root handle its own taps without closing the dialog.
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * 选中顶部导航
     */
    private void selectTab(int position) {
        // Any position other than 1 or 2, including 0, falls to the fortune branch.
        if (position == 1) {
            // 魅力榜
            rootLayout.setBackgroundResource(R.mipmap.bg_charm_rank);
            charmFragment.reload("charm");
            tabLayout.setTextUnselectColor(Color.parseColor("#FFCEC1"));
        } else if (position == 2) {
            // 在线
            rootLayout.setBackgroundResource(R.mipmap.bg_online_rank);
            onlineFragment.onRoomUpdated();
            tabLayout.setTextUnselectColor(Color.parseColor("#BDADFF"));
        } else {
            // 富豪榜
            rootLayout.setBackgroundResource(R.mipmap.bg_fortune_rank);
            fortuneFragment.reload("fortune");
            tabLayout.setTextUnselectColor(Color.parseColor("#FFF4E2"));
        }
        // Redraws the tab strip so the new unselected text color shows.
        tabLayout.invalidate();
    }

    /**
     * 收到用户事件后关闭
     */
    @Subscribe
    public void onEventMainThread(User user) {
        // Any non-null User posted on the bus closes the dialog, whatever its contents.
        if (user != null) {
            finish();
        }
    }

    /**
     * 关闭
     */
    @Subscribe
    public void needFinish(Integer needFinish) {
        // Only 52 closes the dialog; other integers on the bus, such as the 54 posted by the
        // finish widget, are ignored.
        if (needFinish.intValue() == 52) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown so no further events reach a destroyed dialog.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void setRequestedOrientation() {
    }
}
