package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.activity.BaseActivity;
import com.app.controller.AppFacade;
import com.bravatro.assemble.R;

import app.family.list.FamilyListFragment;
import app.yuanfen.YuanfenTabFragment;
import c.m.m.yuanfen.tab.YuanFenTabFragment;

/**
 * The main page: the home tab (the audit build's own one when the server says so) and the family
 * tab, switched by the tab bar.
 */
public class MainActivity extends BaseActivity {

    private final Fragment[] tabs = new Fragment[2];
    private TextView[] tabButtons;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        tabs[0] = AppFacade.getNavigator().getRouter().isAuditVersion() ? new YuanFenTabFragment() : new YuanfenTabFragment();
        tabs[1] = new FamilyListFragment();
        tabButtons = new TextView[]{findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_family)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabButtons[i].setOnClickListener(v -> selectTab(index));
        }
        selectTab(0);
    }

    private void selectTab(int index) {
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
        transaction.commitNow();
    }
}
