/*
 * Shows the summary screen for a voice room that has ended. It takes the room id from its launch
 * parameter, asks the presenter for the room detail, and fills the header, statistics and a
 * horizontal contribution ranking from the result. The presenter is created lazily in getPresenter
 * and shared with the adapter, so both read the same cached detail. Closing stores the room id in
 * preferences, posts an integer event on the default bus, and finishes.
 */
package com.module.voiceroom.close;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.VoiceRoomDetail;
import com.app.presenter.BasePresenter;
import com.module.voiceroom.R;
import com.bravatro.kiwi.util.ViewVisibilityUtil;

import org.greenrobot.eventbus.EventBus;

public class VoiceRoomFinishWidget extends BaseWidget implements VoiceRoomFinishView {

    private VoiceRoomFinishPresenter presenter;
    private RecyclerView rankList;
    private VoiceRoomFinishAdapter adapter;

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_voice_room_finish);
        String roomId = getParamStr();
        // Without a room id there is nothing to load, so the screen finishes before the list is
        // set up and the adapter stays null, which showDetail checks.
        if (TextUtils.isEmpty(roomId)) {
            finish();
            return;
        }

        presenter.setRoomId(roomId);

        rankList = (RecyclerView) findViewById(R.id.rv_rank);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rankList.setLayoutManager(linearLayoutManager);
        // The adapter gets the same presenter, so its count and users come from the detail that
        // showDetail displays.
        adapter = new VoiceRoomFinishAdapter(presenter);
        rankList.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Only issues the request; the result arrives later through showDetail.
        presenter.loadDetail();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.tv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ended room's id is written under this preference key before the integer 54
                // is posted, so the id is already saved when the event goes out; the rank dialog
                // in this module reacts only to 52 and ignores this value.
                presenter.getPreferences().putString("hide_family_close_voiceroom_id", presenter.getRoomId());
                EventBus.getDefault().post(54);
                finish();
            }
        });
    }

    public VoiceRoomFinishWidget(Context context) {
        super(context);
    }

    public VoiceRoomFinishWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceRoomFinishWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on first request and reused afterwards, so every caller shares one presenter and
        // its cached detail.
        if (null == presenter) {
            presenter = new VoiceRoomFinishPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showDetail(VoiceRoomDetail detail) {
        if (null == detail) return;
        setText(R.id.tv_name, detail.getTheme());
        imagePresenter.displayImage(detail.getAvatar_url(), (ImageView)findViewById(R.id.iv_avatar));
        // Only roles 1 and 2 see the statistics and ranking; any other role gets the empty image,
        // with the info and rank groups hidden.
        if (detail.getRole() == 1 ||
                detail.getRole() == 2) {
            setVisibility(R.id.iv_empty, View.GONE);
            setVisibility(R.id.g_info, View.VISIBLE);
            // Each value ends with a newline so the label passed with it to buildStyledText can
            // sit on its own line, styled with the given colors and the sizes 18 and 12.
            String activeScore = detail.getActive_score_text() + "\n";
            setText(R.id.tv_active_score, ViewVisibilityUtil.buildStyledText(activeScore, "增加活跃", "#333333", "#AFAFAF", 18, 12));
            String onlineNumber = detail.getUser_num() + "\n";
            setText(R.id.tv_user_num, ViewVisibilityUtil.buildStyledText(onlineNumber, "开播人数", "#333333", "#AFAFAF", 18, 12));
            String duration = detail.getDuration_text() + "\n";
            setText(R.id.tv_duration, ViewVisibilityUtil.buildStyledText(duration, "开播时间", "#333333", "#AFAFAF", 18, 12));
            // The rank group is shown only when the detail has a non-empty contribution list.
            setVisibility(R.id.g_rank, detail.getContribute_rank() != null && !detail.getContribute_rank().isEmpty());
            // The adapter is null when onCreateContent finished early; otherwise the refresh makes
            // the list re-read count and users from the presenter, which already holds this
            // detail.
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        } else {
            setVisibility(R.id.iv_empty, View.VISIBLE);
            setVisibility(R.id.g_info, View.GONE);
            setVisibility(R.id.g_rank, View.GONE);
        }
    }
}
