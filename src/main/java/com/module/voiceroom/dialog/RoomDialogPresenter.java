/*
 * Builds a dialog that lists a room's mic applicants and keeps it in step with the server. show
 * sets the title by the user's role, loads the list and opens the dialog. load replaces the shared
 * users list with the server's list, then refreshes the adapter and the empty text. Each row's
 * button calls either the approve-seat API or the close-seat API, and both answer through
 * answerCallback, which toasts the server message and reloads. room can be swapped by show and is
 * read again when a row is bound and when a button is clicked.
 */
package com.module.voiceroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.AppServiceFacade;
import com.app.controller.VoiceRoomApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.VoiceAuthListP;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.module.voiceroom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The mic application list of a room: managers let applicants on a seat, an applicant can take
 * the own application back.
 */
public class RoomDialogPresenter {
    private final Dialog dialog;
    /**
     * Backing list for the adapter; load replaces it only on a successful reply.
     */
    private final List<User> users = new ArrayList<>();
    private final VoiceRoomApi api = AppServiceFacade.getVoiceRoomApi();
    private final ImageLoader imageLoader = new ImageLoader(-1);
    private final TextView emptyView;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Replaced by show when given a non-null room; rows read it live instead of keeping a copy.
     */
    private FamilyVoiceRoomP room;

    public RoomDialogPresenter(Context context, FamilyVoiceRoomP room) {
        this.room = room;
        dialog = new Dialog(context, R.style.base_dialog);
        dialog.setContentView(R.layout.dialog_voice_room_apply);
        emptyView = dialog.findViewById(R.id.tv_apply_empty);
        RecyclerView list = dialog.findViewById(R.id.rv_apply);
        list.setLayoutManager(new LinearLayoutManager(context));
        // Rows hold no fields, so an anonymous ViewHolder is enough and the child views are looked
        // up on every bind.
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_voice_room_apply, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final User user = users.get(position);
                imageLoader.displayImage(user.getAvatar_url(), (ImageView) holder.itemView.findViewById(R.id.iv_avatar));
                ((TextView) holder.itemView.findViewById(R.id.tv_nickname)).setText(user.getNickname());
                TextView action = holder.itemView.findViewById(R.id.tv_apply_action);
                // Role is read at bind time: managers get the approve label on every row. Other
                // users get the cancel label only on their own row, and the button is hidden on
                // everyone else's.
                boolean manager = RoomDialogPresenter.this.room != null && RoomDialogPresenter.this.room.isManager();
                // Ids are compared as strings, so the user's id goes through String.valueOf first.
                boolean self = String.valueOf(user.getId()).equals(com.app.model.RuntimeData.getInstance().getUserId());
                action.setText(manager ? "同意" : "取消申请");
                action.setVisibility(manager || self ? View.VISIBLE : View.GONE);
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Role is checked again at click time. A manager sends fetchSeatMembers
                        // with the room id, the row's user id and 1; anyone else calls closeSeat
                        // for the room.
                        if (RoomDialogPresenter.this.room.isManager()) {
                            api.fetchSeatMembers(RoomDialogPresenter.this.room.getId(), user.getId(), 1, answerCallback);
                        } else {
                            api.closeSeat(RoomDialogPresenter.this.room.getId(), answerCallback);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return users.size();
            }
        };
        list.setAdapter(adapter);
    }

    /**
     * Though it is written below the constructor, this initializer runs before the constructor
     * body, so the row listeners never see it as null.
     */
    private final RequestDataCallback<BaseProtocol> answerCallback = new RequestDataCallback<BaseProtocol>() {
        @Override
        public void dataCallback(BaseProtocol p) {
            // A null reply is ignored with no reload. Otherwise the server's message is toasted
            // whatever the outcome, and the list is reloaded so that the handled row drops out.
            if (p == null) {
                return;
            }
            AppServiceFacade.getFacade().showToast(p.getError_reason());
            load();
        }
    };

    /** Shows the applications of the room as the server has them now. */
    public void show(FamilyVoiceRoomP room) {
        // A null argument keeps the previous room; with no room ever given, nothing opens.
        if (room != null) {
            this.room = room;
        }
        if (this.room == null) {
            return;
        }
        ((TextView) dialog.findViewById(R.id.tv_apply_title)).setText(this.room.isManager() ? "上麦申请" : "排麦列表");
        // The dialog opens right away and shows the earlier list until the load reply arrives.
        load();
        dialog.show();
    }

    private void load() {
        api.fetchAuthList(room.getId(), new RequestDataCallback<VoiceAuthListP>() {
            @Override
            public void dataCallback(VoiceAuthListP p) {
                // A failed reply leaves the current list as it was.
                if (p == null || !p.isErrorNone()) {
                    return;
                }
                users.clear();
                if (p.getUsers() != null) {
                    users.addAll(p.getUsers());
                }
                // The empty text is shown exactly when the new list is empty.
                emptyView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
