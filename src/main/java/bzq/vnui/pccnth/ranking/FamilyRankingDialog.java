/*
 * Fetches the family's contribution ranking for the chosen period and shows it in a bottom sheet,
 * requesting again each time a tab is picked or the dialog is shown. setFamilyId has to be called
 * before show(), because show() reselects the current tab and fetches with whatever familyId
 * holds. Each response refills the shared users list, which the inline adapter reads by position,
 * and then updates the empty-state text. Responses for a tab that is no longer current are
 * dropped.
 */
package bzq.vnui.pccnth.ranking;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.CommonViewHolder;
import com.app.controller.AppServiceFacade;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import bzq.vnui.pccnth.R;

/**
 * The family's contribution ranking as a bottom sheet, by day, week or in total; tapping a member
 * opens their profile.
 */
public class FamilyRankingDialog extends Dialog {
    /**
     * Lines up index for index with tabIds: tab i requests period KEYS[i]. The two arrays must
     * keep the same length and order.
     */
    private static final String[] KEYS = {"day", "week", "total"};
    private final int[] tabIds = {R.id.tv_rank_day, R.id.tv_rank_week, R.id.tv_rank_total};
    private final List<User> users = new ArrayList<>();
    private final RecyclerView.Adapter<CommonViewHolder> adapter;
    private final TextView emptyText;
    /**
     * Stays 0 until setFamilyId is called.
     */
    private int familyId;
    /**
     * Index of the current tab. It is kept across show() calls, so reopening returns to the last
     * tab, and it starts at 0, the day ranking.
     */
    private int tab;

    public FamilyRankingDialog(Activity activity) {
        super(activity, R.style.bottom_dialog);
        setContentView(R.layout.dialog_family_ranking_tcpj);
        Window window = getWindow();
        if (window != null) {
            // Full width and content height, pinned to the bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        emptyText = findViewById(R.id.tv_empty);
        for (int i = 0; i < tabIds.length; i++) {
            // The loop variable keeps changing, so each listener captures its own final copy of
            // the index.
            final int index = i;
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        adapter = new RecyclerView.Adapter<CommonViewHolder>() {
            @NonNull
            @Override
            public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new CommonViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_family_ranking_tcpj, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
                final User user = users.get(position);
                // Rank is the 1-based position, so the first row shows 1.
                holder.setText(R.id.tv_rank, String.valueOf(position + 1));
                holder.setText(R.id.tv_nickname, user.getNickname());
                holder.setText(R.id.tv_score, user.getScore_text());
                holder.loadImage(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet closes before the profile opens.
                        dismiss();
                        AppServiceFacade.getFacade().openUserDetail(user.getId());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return users.size();
            }
        };
        RecyclerView list = findViewById(R.id.rv_ranking);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    @Override
    public void show() {
        super.show();
        // Reopening the dialog always sends a fresh request for the remembered tab.
        selectTab(tab);
    }

    private void selectTab(int index) {
        // Set before the request so the callback can tell whether its tab is still the latest
        // choice.
        tab = index;
        for (int i = 0; i < tabIds.length; i++) {
            findViewById(tabIds[i]).setSelected(i == index);
        }
        AppServiceFacade.getFamilyApi().fetchUserListByFamily(familyId, KEYS[index], null, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP p) {
                // Example: tap week, then total. If the week reply arrives after tab became 2,
                // then index 1 differs from 2 and the reply is ignored. Two requests for the same
                // tab both pass this check.
                if (tab != index) {
                    return;
                }
                // Cleared even when the request failed, so an error shows an empty list with its
                // message rather than old rows.
                users.clear();
                if (p != null && p.isErrorNone() && p.getUsers() != null) {
                    users.addAll(p.getUsers());
                }
                adapter.notifyDataSetChanged();
                // A null response gets a network message, a successful but empty one gets a
                // no-contribution message, and any other error shows the server's error reason.
                emptyText.setText(p == null ? "网络不给力" : p.isErrorNone() ? "暂无贡献" : p.getError_reason());
                // The text is set on every response but shown only when the list ended up empty.
                emptyText.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
