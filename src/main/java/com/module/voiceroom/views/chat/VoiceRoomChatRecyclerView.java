/*
 * Chat list for a voice room that holds new messages back while the user is touching it. setChats
 * is the single entry point. It trims the adapter to 500 items and then does one of two things.
 * While touching, it adds to a cache list and reports the count to ChatListener. Otherwise it
 * appends to the adapter, scrolls to the end and empties the cache. dispatchTouchEvent and
 * onScrolled keep isTouching up to date, and once the list sits at the bottom untouched they push
 * the cache through setChats. release nulls the adapter, listener and both lists.
 */
package com.module.voiceroom.views.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.RoomChat;
import com.module.voiceroom.adapter.VoiceRoomChatAdapter;
import com.bravatro.kiwi.util.MainThreads;
import com.bravatro.kiwi.view.ScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class VoiceRoomChatRecyclerView extends RecyclerView {

    /**
     * 展示的消息数量上限，超过则裁剪头部，包含未显示的消息
     */
    private final int maxCount = 500;

    private final int batchSize = 1;

    /**
     * 待处理存储
     */
    private List<RoomChat> pendingList = new ArrayList<>();
    private List<RoomChat> cacheList;
    private VoiceRoomChatAdapter adapter;
    private ChatListener listener;
    private boolean skipNextUpdate;

    private int itemHeight = 195;

    private boolean isTouching, isScrolling;
    private boolean atTop;


    public VoiceRoomChatRecyclerView(Context context) {
        super(context);
        init();
    }

    public VoiceRoomChatRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Item animations are off, so trimming and appending change rows without animating. onScrolled
     * casts this layout manager to LinearLayoutManager.
     */
    private void init() {
        setLayoutManager(new ScrollLayoutManager(getContext()));
        setItemAnimator(null);
        adapter = new VoiceRoomChatAdapter(getContext());
        setAdapter(adapter);
    }

    /**
     * 加载消息
     */
    public synchronized void setChats(List<RoomChat> chats) {
        // 添加前检查
        if (chats == null) return;
        // The trim uses the count before the new chats are added. For example, 503 items trims the
        // 3 oldest down to 500, and the batch then lands on top, so the adapter can exceed 500 by
        // the size of one batch.
        int trimCount = adapter.getItemCount() - maxCount;
        trimAdapter(trimCount);

        // skipNextUpdate, set by reload, forces the display branch even while touching.
        if (!skipNextUpdate && isTouching) {
            addToCache(chats);
            if (skipNextUpdate) {
                skipNextUpdate = false;
            } else if (listener != null) {
                listener.onNewMessages(chats.size());
                if (isTouching) {
                    listener.onFollowChanged(true);
                }
            }
        } else {
            skipNextUpdate = false;
            if (listener != null) {
                listener.onFollowChanged(false);
                listener.onTouching(false);
                listener.onBottomReached();
            }
            // The adapter branch also tells the listener that following has resumed and the bottom
            // is reached.
            adapter.addChats(chats);
            scrollToLatest();
            clearCache();
        }
    }

    /**
     * 直接添加消息
     *
     * @param chat 消息
     */
    public void addChat(RoomChat chat) {
        adapter.addChat(chat);
    }

    /**
     * 添加待处理消息
     */
    public synchronized void addPendingChat(RoomChat chat) {
        if (chat == null) return;
        clearPending();
        pendingList.add(chat);
        setChats(pendingList);
    }

    /**
     * The cache is capped the same way. For example, 498 cached plus 5 new is 503, and the 3
     * oldest are dropped from the head.
     */
    private void addToCache(List<RoomChat> chat) {
        getCacheList().addAll(chat);
        int trimCount = getCacheList().size() - maxCount;
        trimCache(trimCount);
    }

    public List<RoomChat> getCacheList() {
        if (cacheList == null) {
            cacheList = new ArrayList<>();
        }
        return cacheList;
    }

    private boolean hasCache() {
        return getCacheList().size() != 0;
    }

    private void clearCache() {
        if (cacheList != null && cacheList.size() > 0) {
            cacheList.clear();
        }
    }

    private void clearPending() {
        if (pendingList != null) {
            pendingList.clear();
        } else {
            pendingList = new ArrayList<>();
        }
    }

    /**
     * Every removal happens at index 0, because i is stepped back and the bound shrinks together.
     * With trimCount 3, the loop removes index 0 three times and then stops.
     */
    public void trimAdapter(int trimCount) {
        if (adapter.getItemCount() > maxCount) {
            for (int i = 0; i < trimCount; i++) {
                if (adapter.getChats() != null) {
                    adapter.removeChat(i);
                    i--;
                    trimCount--;
                }
            }
        }
    }

    public void trimCache(int trimCount) {
        if (getCacheList().size() > maxCount) {
            for (int i = 0; i < trimCount; i++) {
                getCacheList().remove(0);
            }
        }
    }

    /**
     * The smooth scroll to the last item runs after a 300 ms delay, giving newly added rows time
     * to lay out.
     */
    public void scrollToBottom() {
        MainThreads.postDelayed(this, new Runnable() {
            @Override
            public void run() {
                smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        }, 300);
    }

    /**
     * Jumps to the second-to-last item first, so the smooth scroll only has a short way to go. For
     * example, 10 items jumps to index 8 and then glides to 9. Fewer than 3 items skip the jump.
     */
    public void scrollToLatest() {
        final int offset = 1;
        if (adapter.getItemCount() - 1 - offset >= 1) {
            scrollToPosition(adapter.getItemCount() - 1 - offset);
        }
        scrollToBottom();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        isScrolling = state != SCROLL_STATE_IDLE;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        isScrolling = dy != 0;

        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager != null) {
            atTop = layoutManager.findFirstVisibleItemPosition() == 0;
        }
        //最后一条
        if (isAtBottom()) {
            if (listener != null) {
                listener.onBottomReached();
            }
        }
        // A fling that settles at the bottom ends the touch state, even without an ACTION_UP at
        // the bottom.
        if (isTouching && isAtBottom() && getScrollState() == SCROLL_STATE_SETTLING) {
            isTouching = false;
        }
        //如果在最底时，没弹起不滑动显示缓存的信息
        if (!isTouching && isAtBottom() && hasCache()) {
            setChats(getCacheList());
            if (listener != null) {
                listener.onTouching(false);
                listener.onFollowChanged(false);
            }
        }
    }

    /**
     * Also true when the content is too short to scroll at all.
     */
    public boolean isAtBottom() {
        return !canScrollVertically(1);
    }

    /**
     * 刷新最后一条消息
     */
    public void updateLastItem(boolean splitNickname) {
        // The same object is set back and the row is notified, so the last item rebinds.
        RoomChat chat = adapter.getChat(adapter.getItemCount() - 1);
        if (chat != null) {
            adapter.getChats().set(adapter.getItemCount() - 1, chat);
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                performClick();
                if (listener != null) {
                    listener.onTouching(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Lifting the finger away from the bottom keeps isTouching true. New chats keep going
            // to the cache until a later scroll reaches the bottom.
            case MotionEvent.ACTION_UP:
                if (isAtBottom()) {
                    isTouching = false;
                }
                performClick();
                if (isAtBottom() && hasCache()) {
                    setChats(getCacheList());
                    scrollToBottom();
                    if (listener != null) {
                        listener.onTouching(false);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 刷新缓存，及将缓存的数据更新到界面中去
     */
    public synchronized void flushCache() {
        setChats(getCacheList());
        if (cacheList != null) {
            cacheList.clear();
        }
    }

    /**
     * 强制刷新，这里刷新数据，并刷新缓存
     */
    public void reload() {
        skipNextUpdate = true;
        isTouching = false;
        updateLastItem(false);
        flushCache();
        scrollToLatest();
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0;
    }

    /**
     * Unlike release, this keeps the adapter and pendingList, so the view stays usable.
     */
    public void clearAll() {
        if (cacheList != null) {
            cacheList.clear();
        }
        cacheList = null;
        if (pendingList != null) {
            pendingList.clear();
        }
        if (adapter != null) {
            adapter.clearChats();
        }
    }

    public void release() {
        if (cacheList != null) {
            cacheList.clear();
        }
        cacheList = null;
        if (pendingList != null) {
            pendingList.clear();
        }
        pendingList = null;
        listener = null;
        adapter = null;
    }

    public interface ChatListener {

        void onTouching(boolean isTouching);

        void onBottomReached();


        void onNewMessages(int newNo);

        void onFollowChanged(boolean isFollow);


    }

    public void setOnChatViewListener(ChatListener listener) {
        this.listener = listener;
    }

    public void setRoomChatViewItemCallback(VoiceRoomChatAdapter.ChatClickListener clickCallBack) {
        if (adapter != null) {
            adapter.setListener(clickCallBack);
        }
    }
}
