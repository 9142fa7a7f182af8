/*
 * Header bar of a voice room that shows the room avatar, theme and family id, plus a horizontal
 * list of ranked users. init inflates the layout and wires up the list and click handling.
 * bindRoom and updateRank refresh the content, and setCallBack hands the same listener both to the
 * header clicks and to the rank adapter. Taps on the info area and on the close button are
 * forwarded to that listener.
 */
package com.module.voiceroom.newviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenImageView;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.RoomRank;
import com.app.presenter.ImageLoader;
import com.module.voiceroom.R;
import com.module.voiceroom.adapter.VoiceRoomTopAdapter;

public class VoiceRoomTopView extends ConstraintLayout {
    private AnsenImageView avatarView;
    private TextView nicknameView;
    private TextView uidView;
    private ImageView closeView;
    private RecyclerView onlineList;
    private ConstraintLayout infoContainer;
    private TopViewListener listener;
    private VoiceRoomTopAdapter rankAdapter;
    private ImageLoader imageLoader;

    /**
     * Implemented by the screen hosting the header; the click handler below calls two of its
     * methods, and the rank adapter receives the whole listener.
     */
    public interface TopViewListener {
        void  onCloseClick();
        void onSeatClick();
        void  onInfoClick();
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.acl_info_container) {
                // Taps are ignored until setCallBack supplies a listener.
                if(listener != null) {
                    listener.onInfoClick();
                }
            } else if (v.getId() == R.id.iv_close) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        }
    };

    public VoiceRoomTopView(Context context) {
        this(context, null);
    }

    public VoiceRoomTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_voiceroom_top_info, this, true);
        imageLoader = new ImageLoader(-1);
        avatarView = findViewById(R.id.iv_avatar);
        closeView = findViewById(R.id.iv_close);
        infoContainer = findViewById(R.id.acl_info_container);
        onlineList = findViewById(R.id.recyclerView_online_list);
        nicknameView = findViewById(R.id.tv_nickname);
        uidView = findViewById(R.id.tv_uid);
        rankAdapter = new VoiceRoomTopAdapter();
        // A horizontal, non-reversed layout, so ranked users scroll sideways in adapter order.
        onlineList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        onlineList.setAdapter(rankAdapter);

        infoContainer.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);

    }


    public void bindRoom(FamilyVoiceRoomP info) {
        if (info == null) {
            // A null room hides the whole header; a later bind with a room shows it again.
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        imageLoader.displayAvatar(info.getAvatar_url(), avatarView);
        nicknameView.setText(info.getTheme());
        // A family id of 1234 is shown as "ID: 1234".
        uidView.setText(String.format("ID: %d", info.getFamily_id()));
    }

    public void updateRank(RoomRank roomRank) {
        if (rankAdapter != null) {
            rankAdapter.setRank(roomRank);
            // The whole list is redrawn on every update, not only the changed rows.
            rankAdapter.notifyDataSetChanged();
        }
    }

    public void setCallBack(TopViewListener listener) {
        this.listener = listener;
        // Can be called at any time after construction, because init creates the adapter first;
        // the listener replaces any earlier one in both places.
        if (rankAdapter != null) {
            rankAdapter.setListener(listener);
        }
    }


}
