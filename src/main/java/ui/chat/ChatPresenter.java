/*
 * Drives the family chat screen. bindFamily registers for bus events and starts the loads of
 * banners, news, abilities and the voice room, while the widget's resume and pause start and stop
 * a loop that calls loadData every three seconds. Each incoming page passes through receive, which
 * drops ids already seen, matches echoes of local sends by client_seq, and applies recalls and
 * pins before the remaining messages reach the view. The widget shares the messages list under
 * messageLock, and clearState resets every cursor and list before the next family is shown.
 */
package ui.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.AppServiceFacade;
import com.app.controller.FamilyApi;
import com.app.controller.VoiceRoomApi;
import com.app.model.DataCache;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.TelevisionsListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.app.util.EmoticonUtil;
import com.app.view.BaseView;
import com.app.voicehall.callback.SeatStatusCallback;
import com.app.voicehall.callback.VoiceRoomCallback;
import com.app.voicehall.room.VoiceRoomPresenter;
import com.bravatro.kiwi.navigation.BaseNavigator;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The family chat's data and actions. Messages come from the backend: the newest page first, newer
 * ones by polling every few seconds while the screen is in front, older pages on a pull. Sends are
 * shown at once and marked failed (status -1) when the backend refuses them. Member actions, red
 * packets and the pinned message go through the services too; as a VoiceRoomPresenter it also
 * keeps the seats of the family voice room shown in the chat.
 */
public class ChatPresenter extends VoiceRoomPresenter {
    /** The family whose chat is open, 0 for none; the navigator reopens it without a new enter. */
    public static int currentFamilyId;
    /**
     * Delay between polls in milliseconds, and also the delay before the first poll after a
     * resume.
     */
    private static final long POLL_INTERVAL = 3000;
    /**
     * Five minutes in milliseconds. shouldShowTime compares created_at gaps against it, so it
     * treats created_at as milliseconds, the unit newChat uses.
     */
    private static final long TIME_GAP = 5 * 60 * 1000;

    /** Set when the family opened over another one has a voice room to attach once loaded. */
    public boolean voiceRoomAttached;
    private final ChatWidgetCallback view;
    private final FamilyApi familyApi = AppServiceFacade.getFamilyApi();
    private final VoiceRoomApi voiceRoomApi = AppServiceFacade.getVoiceRoomApi();
    /**
     * The rows shown, oldest first. The widget reads this list directly, and the inserts and bulk
     * changes made here take messageLock.
     */
    private final List<Chat> messages = new ArrayList<>();
    /**
     * Nothing in this class adds to it. addLocal moves all of it into messages ahead of a new
     * send, so the send lands after those messages.
     */
    private final List<Chat> pendingMessages = new ArrayList<>();
    /**
     * Messages that mention the user, in arrival order; findUnreadIndex returns the first of them
     * that is still in messages.
     */
    private final List<Chat> mentions = new ArrayList<>();
    /**
     * Local messages still waiting for the backend's answer; their client_seq lets confirmSent
     * match the copy that polling brings back.
     */
    private final List<Chat> sending = new ArrayList<>();
    /**
     * Keyed by identity, so two Chat objects with equal fields stay apart. Maps each message whose
     * upload failed to a retry of that upload.
     */
    private final Map<Chat, Runnable> failedUploads = new IdentityHashMap<>();
    /**
     * Every id received or confirmed. receive and loadOlder skip ids that are already here, so a
     * message polled twice or returned in two pages shows once.
     */
    private final Set<String> seenIds = new HashSet<>();
    /**
     * Users known to be blocked, learnt from block answers and member lookups.
     */
    private final Set<Integer> blockedIds = new HashSet<>();
    private final ReentrantLock messageLock = new ReentrantLock();
    private final Map<String, GroupAbilitie> abilities = new HashMap<>();
    /**
     * Tied to the main looper, so polls, the delayed reload and upload results all run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocalStore localStore = new LocalStore();
    private Family family;
    private FamilyVoiceRoomP voiceRoom;
    /**
     * Paging cursors, empty until known: newestId is the last id received and is sent by loadData,
     * oldestId is the first row shown and is sent by loadOlder.
     */
    private String newestId = "";
    private String oldestId = "";
    /**
     * Gates the poll loop; it is set by onWidgetResume and cleared by onWidgetPause.
     */
    private boolean polling;
    /**
     * True while a loadData request is in flight, so that only one runs at a time.
     */
    private boolean requesting;
    private boolean listSettled = true;
    private boolean inVoiceRoom;
    private boolean airDropShown;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Removing itself first keeps a single pending poll, even when a resume has also
            // posted this runnable.
            handler.removeCallbacks(this);
            // After a pause the flag is false, so a run that was already dequeued does not
            // reschedule and the loop ends.
            if (polling) {
                loadData();
                // The next poll is scheduled as soon as the request starts, not after its answer;
                // if that answer is still pending, the next loadData returns at once because of
                // requesting.
                handler.postDelayed(this, POLL_INTERVAL);
            }
        }
    };

    public ChatPresenter(ChatWidgetCallback view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    // ------------------------------------------------------------------ family

    public void bindFamily(Family family) {
        // family must not be null; its id becomes currentFamilyId.
        this.family = family;
        currentFamilyId = family.getId();
        // Checked first because bindFamily can run again on the same instance, and EventBus throws
        // when a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        view.onFamilyLoaded(family);
        // These requests run side by side, and their answers reach the view in any order.
        loadBanners();
        loadNews();
        loadAbilities();
        if (family.isIs_support_voice_room()) {
            refreshVoiceRoom();
        }
    }

    public Family getFamily() {
        return family;
    }

    /** The user's own standing in this family (role, frame display). */
    public Family getRoomUser() {
        return family;
    }

    public String getFamilyId() {
        // An empty string when no family is bound, so requests made before bindFamily carry an
        // empty id.
        return family == null ? "" : String.valueOf(family.getId());
    }

    /** Pull to refresh: the family afresh, and the page of messages before the oldest shown. */
    public void refreshFamily() {
        if (family == null) {
            // Without a family the pull ends at once, so the refresh indicator stops.
            view.requestDataFinish();
            return;
        }
        familyApi.fetchFamilyById(getFamilyId(), new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family f) {
                // A failed reload keeps the family already held.
                if (checkResponse(f, false) && f.isErrorNone()) {
                    family = f;
                    view.onFamilyLoaded(f);
                }
            }
        });
        // Started alongside the family request, not after it; loadOlder ends the pull itself.
        loadOlder();
    }

    public void refreshOnResume() {
        // Only the news is reloaded here; new messages come through the poll that onWidgetResume
        // starts.
        loadNews();
    }

    /** Clears the flags that brought the family here, so it opens afresh next time. */
    public void resetFamilyFlags() {
        currentFamilyId = 0;
    }

    public void signIn() {
        familyApi.fetchFamilyPair(getFamilyId(), "sign_in", new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family f) {
                if (!checkResponse(f, true)) {
                    return;
                }
                // The backend's reason is toasted whether or not signing in worked, and only
                // success updates the family held.
                view.showToast(f.getError_reason());
                if (f.isErrorNone() && family != null) {
                    family.setSign_in(true);
                    view.onFamilyUpdated(family);
                }
            }
        });
    }

    /** A visitor asks to join the family from its chat. */
    public void applyJoin() {
        // Needs a current user, because its id is read directly.
        familyApi.applyFamily(getFamilyId(), getCurrentUser().getId(), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol p) {
                if (!checkResponse(p, true)) {
                    return;
                }
                view.showToast(p.getError_reason());
                if (p.isErrorNone()) {
                    // Only an accepted application hides the apply control.
                    view.hideApplyJoin();
                }
            }
        });
    }

    /** The welcome link was followed; the welcome it posts comes with the next messages. */
    public void onJoinWelcomeClick() {
        // loadData runs 500 ms later. If another load is still in flight, that call returns at
        // once and the next poll fetches the welcome.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 500);
    }

    public void openNewsFamily(String familyId, String content) {
        // The family already open gives a toast instead of navigating, and an empty id does
        // nothing.
        if (TextUtils.equals(familyId, getFamilyId())) {
            view.showToast("您已经在当前家族");
        } else if (!TextUtils.isEmpty(familyId)) {
            getRouter().openFamilyDetail(familyId);
        }
    }

    public GroupAbilitie getAbility(String name) {
        // null when the name is unknown or the abilities have not loaded yet.
        return abilities.get(name);
    }

    private void loadAbilities() {
        AppServiceFacade.getApiService().loadAbilities(getCurrentUser().getId(), "family_chat",
                new RequestDataCallback<AbilitiesP>(this) {
                    @Override
                    public void dataCallback(AbilitiesP p) {
                        if (checkResponse(p, false) && p.isErrorNone() && p.getAbilities() != null) {
                            // putAll merges: a name sent again replaces its old value, and the
                            // others are kept.
                            abilities.putAll(p.getAbilities());
                        }
                    }
                });
    }

    private void loadBanners() {
        AppServiceFacade.getServerApi().fetchBannerListFor("family_chat", new RequestDataCallback<BannerListP>(this) {
            @Override
            public void dataCallback(BannerListP p) {
                if (checkResponse(p, false) && p.isErrorNone()) {
                    view.onBannersLoaded(p.getBanners());
                }
            }
        });
    }

    private void loadNews() {
        AppServiceFacade.getServerApi().fetchTelevisions("family", new RequestDataCallback<TelevisionsListP>(this) {
            @Override
            public void dataCallback(TelevisionsListP p) {
                if (checkResponse(p, false) && p.isErrorNone() && p.getTelevisions() != null) {
                    // Each item is handed to the view on its own, in the order received.
                    for (Televisions tv : p.getTelevisions()) {
                        view.onNewsUpdated(tv);
                    }
                }
            }
        });
    }

    public List<Emoticon> getEmoticons() {
        // A new list on every call, so changes to it do not touch the emoticon map.
        return new ArrayList<>(EmoticonUtil.getEmoticonMap(RuntimeData.getInstance().getContext()).values());
    }

    public ChatListDM getChatListDM() {
        // Tourist families use the tourist chat list and all others the family list; no family
        // counts as not tourist.
        return family != null && family.isTourist() ? ChatListDM.getFamilyTourist() : ChatListDM.getFamilyChatList();
    }

    public LocalStore getLocalStore() {
        return localStore;
    }

    /** Values other screens left in the shared store, and the navigator. */
    public static class LocalStore {
        public Object getLocal(String key, boolean remove) {
            return DataCache.getInstance().getLocal(key, remove);
        }

        public BaseNavigator getNavigator() {
            return AppServiceFacade.getFacade();
        }
    }

    // ------------------------------------------------------------------ messages

    public List<Chat> getMessages() {
        // The live list, not a copy. Callers that add or clear rows should take messageLock, as
        // the inserts here do.
        return messages;
    }

    public List<Chat> getPendingMessages() {
        return pendingMessages;
    }

    public ReentrantLock getMessageLock() {
        return messageLock;
    }

    public Chat getItem(int position) {
        // Out-of-range positions give null instead of throwing. getItemViewType turns that null
        // into a tip row, and shouldShowTime treats it as no previous row.
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    public Chat getChatAt(int index) {
        return getItem(index);
    }

    public void removeMessageAt(int index) {
        if (index >= 0 && index < messages.size()) {
            // Goes through recycleMessage, so the id can be received again and any mention of it
            // is forgotten.
            recycleMessage(messages.remove(index));
        }
    }

    /** A message dropped from the screen; it may come back only through a fresh load. */
    public void recycleMessage(Chat chat) {
        if (chat != null && chat.getId() != null) {
            // Freeing the id lets a later load bring this message back instead of dropping it as
            // already seen.
            seenIds.remove(chat.getId());
        }
        mentions.remove(chat);
    }

    /** The messages changed outside a request: the oldest one shown is taken again. */
    public void notifyMessagesChanged() {
        // Moves the older-page cursor to the first row; a first row without an id leaves the
        // cursor unchanged.
        if (!messages.isEmpty() && messages.get(0).getId() != null) {
            oldestId = messages.get(0).getId();
        }
    }

    /**
     * The widget sets false while it inserts rows and true once the list has laid them out; older
     * pages are not put in front meanwhile.
     */
    public void setLoading(boolean settled) {
        this.listSettled = settled;
    }

    public boolean shouldShowTime(int position) {
        Chat chat = getItem(position);
        Chat before = getItem(position - 1);
        // A time header shows on the first row, and wherever the gap to the row before is more
        // than five minutes. For example, 10:00 followed by 10:06 shows it, while 10:00 followed
        // by 10:04 does not.
        return chat != null && (before == null || chat.getCreated_at() - before.getCreated_at() > TIME_GAP);
    }

    public int findMessageIndex(int redPacketId) {
        // Searches from the oldest row, and the first red packet with that id wins.
        for (int i = 0; i < messages.size(); i++) {
            Chat chat = messages.get(i);
            if (chat.isRedPacket() && chat.getRedPacket() != null && chat.getRedPacket().getId() == redPacketId) {
                return i;
            }
        }
        return -1;
    }

    /** Where the oldest unread message that mentions the user is, or -1. */
    public int findUnreadIndex() {
        for (Chat mention : mentions) {
            // Mentions are checked in arrival order, so the earliest one still listed is returned;
            // mentions removed from the list are skipped.
            int index = messages.indexOf(mention);
            if (index >= 0) {
                return index;
            }
        }
        return -1;
    }

    public List<Chat> getMentions() {
        return mentions;
    }

    public void markRead() {
        // The answer is not looked at.
        AppServiceFacade.getApiService().markRead(getFamilyId(), new RequestDataCallback<BaseProtocol>(this) {
        });
    }

    /** Asks for the messages after the newest one held (the newest page when there is none). */
    public void loadData() {
        // Returns at once without a family or while an earlier load is in flight, so polls never
        // overlap.
        if (family == null || requesting) {
            return;
        }
        requesting = true;
        // The airdrop is reloaded on every call, polls included.
        loadAirDropActivities();
        // An empty newestId means nothing has been received yet. The answer is then the newest
        // page, the pin is taken from it and no new-message tip is shown.
        final boolean first = TextUtils.isEmpty(newestId);
        familyApi.fetchGroupChatMessages(getFamilyId(), newestId, new RequestDataCallback<GroupChatMessageListP>(this) {
            @Override
            public void dataCallback(GroupChatMessageListP p) {
                // Cleared before the checks, so a rejected answer still lets the next load go out.
                requesting = false;
                if (!checkResponse(p, false) || !p.isErrorNone() || view == null) {
                    return;
                }
                if (first && p.getTop_chat() != null) {
                    view.setTopChat(p.getTop_chat());
                }
                List<Chat> fresh = receive(p.getChats());
                if (!fresh.isEmpty()) {
                    // The first page sets the older-page cursor to its oldest message, unless a
                    // cursor is already set.
                    if (first && TextUtils.isEmpty(oldestId) && fresh.get(0).getId() != null) {
                        oldestId = fresh.get(0).getId();
                    }
                    view.onMessagesLoaded(fresh);
                    // Later polls also raise the new-message tip.
                    if (!first) {
                        view.onNewMessageTip();
                    }
                }
            }
        });
    }

    private void loadOlder() {
        // With no cursor yet, or while the widget is still laying out rows, the pull ends without
        // a request.
        if (TextUtils.isEmpty(oldestId) || !listSettled) {
            view.requestDataFinish();
            return;
        }
        AppServiceFacade.getUserApi().loadGroupMessages(getFamilyId(), oldestId, new RequestDataCallback<GroupChatMessageListP>(this) {
            @Override
            public void dataCallback(GroupChatMessageListP p) {
                // The pull indicator stops whatever the answer is.
                view.requestDataFinish();
                if (!checkResponse(p, true) || !p.isErrorNone()) {
                    return;
                }
                List<Chat> older = new ArrayList<>();
                for (Chat chat : p.getChats() == null ? new ArrayList<Chat>() : p.getChats()) {
                    // Messages without an id are always kept; others are kept only the first time
                    // their id is seen.
                    if (chat.getId() == null || seenIds.add(chat.getId())) {
                        older.add(chat);
                    }
                }
                if (older.isEmpty()) {
                    // A page that is empty, or holds only duplicates, counts as no more history.
                    view.showToast("没有更多消息了");
                    return;
                }
                messageLock.lock();
                // The page is inserted at the front in its own order, under the lock the widget
                // shares, and then the cursor moves to the new oldest row.
                messages.addAll(0, older);
                notifyMessagesChanged();
                messageLock.unlock();
                view.onDataChanged(false, false);
            }
        });
    }

    /**
     * Sorts incoming messages: a recall or unpin changes what is shown, a reply to one of the
     * user's own sends confirms it, a mention of the user is remembered; the rest are returned new.
     */
    private List<Chat> receive(List<Chat> chats) {
        List<Chat> fresh = new ArrayList<>();
        if (chats == null) {
            return fresh;
        }
        // 0 when there is no current user, so every sender then counts as someone else.
        int myId = getCurrentUser() == null ? 0 : getCurrentUser().getId();
        for (Chat chat : chats) {
            if (chat.getId() != null) {
                // The cursor moves even for duplicates, so the last id in the page becomes the
                // point the next poll asks from.
                newestId = chat.getId();
                // A repeated id is skipped entirely, including its recall and pin handling.
                if (!seenIds.add(chat.getId())) {
                    continue;
                }
            }
            // An echo of the user's own send updates the local copy instead of adding a second
            // row.
            if (confirmSent(chat)) {
                continue;
            }
            // A recall rewrites the row it names and is not shown itself; a recall without a
            // target falls through and is shown.
            if (chat.isRecall() && !TextUtils.isEmpty(chat.getAction_chat_id())) {
                applyRecall(chat.getAction_chat_id(), chat.getContent());
                continue;
            }
            // An unpin clears the pinned message and adds no row.
            if (chat.isTopPast()) {
                view.setTopChat(null);
                continue;
            }
            // A pin message becomes the pin and is also added as a row.
            if (chat.isSetTop()) {
                view.setTopChat(chat);
            }
            // A mention counts only when it comes from someone else.
            if (chat.getSender() != null && chat.getSender().getId() != myId && chat.isAtOwn(myId)) {
                mentions.add(chat);
                view.showAtOwn();
            }
            fresh.add(chat);
        }
        return fresh;
    }

    private boolean confirmSent(Chat chat) {
        for (Chat local : sending) {
            // Matched by client_seq, and a local message with an empty seq never matches. The
            // removal inside the for-each is followed by return, so the iterator is not used
            // again.
            if (!TextUtils.isEmpty(local.getClient_seq()) && TextUtils.equals(local.getClient_seq(), chat.getClient_seq())) {
                sending.remove(local);
                // The backend's id, time and status replace the local ones, while the local
                // content stays.
                local.setId(chat.getId());
                local.setCreated_at(chat.getCreated_at());
                local.setStatus(chat.getStatus());
                int index = messages.indexOf(local);
                if (index >= 0) {
                    view.onItemChanged(index);
                }
                return true;
            }
        }
        return false;
    }

    private void applyRecall(String chatId, String content) {
        // Only the first row with that id changes; an id that is not shown is ignored.
        for (int i = 0; i < messages.size(); i++) {
            Chat chat = messages.get(i);
            if (TextUtils.equals(chat.getId(), chatId)) {
                chat.setAction("recall");
                chat.setContent(content);
                view.onItemChanged(i);
                return;
            }
        }
    }

    // ------------------------------------------------------------------ sending

    public void sendText(String content, int type) {
        // Blank or whitespace-only text is never sent.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            return;
        }
        JSONObject json = new JSONObject();
        json.put("content", content);
        Chat chat = newChat("text/normal", json.toJSONString());
        chat.setTop(type);
        // The view is told before send appends the row.
        view.onChatSentAndClear(chat);
        send(chat);
    }

    public void sendTextWithMentions(String content, int type, String mentionIds) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            return;
        }
        JSONObject json = new JSONObject();
        json.put("content", content);
        // mentionIds must not be null. It is split on commas into the id list, so "3,7" gives
        // ["3","7"], and the raw string is also kept on the message.
        json.put("mention_ids", Arrays.asList(mentionIds.split(",")));
        Chat chat = newChat("text/normal", json.toJSONString());
        chat.setTop(type);
        chat.setAction("mention");
        chat.setMention_ids(mentionIds);
        view.onChatSentAndClear(chat);
        send(chat);
    }

    public void sendEmoticon(EmoticonImage emoticon) {
        if (emoticon == null) {
            return;
        }
        JSONObject json = new JSONObject();
        // The one image address fills both the preview and the big field.
        json.put("preview_url", emoticon.getImage_url());
        json.put("big_url", emoticon.getImage_url());
        send(newChat("image/normal", json.toJSONString()));
    }

    /** "game/dice" or "game/finger"; the backend throws and answers with the result. */
    public void sendGame(String type) {
        JSONObject json = new JSONObject();
        json.put("status", 0);
        send(newChat(type, json.toJSONString()));
    }

    public void sendVoice(final String path, final long time) {
        final JSONObject json = new JSONObject();
        // Converts milliseconds to whole seconds with a minimum of 1: 1400 ms gives 1, 2600 ms
        // gives 3, and 300 ms rounds to 0 and is raised to 1.
        json.put("duration", Math.max(1, Math.round(time / 1000.0)));
        upload(path, "audio", "audio/normal", json, "audio_url");
    }

    public void sendImages(List<LocalMedia> images) {
        for (LocalMedia media : images) {
            // Each image goes out as its own message, in list order, with a size such as
            // 1080x1920.
            sendMediaFile(media.getPath(), media.getWidth() + "x" + media.getHeight());
        }
    }

    public void sendMediaFile(String path, String size) {
        JSONObject json = new JSONObject();
        // local_url lets the row show the local file before the upload finishes.
        json.put("local_url", path);
        json.put("size", size);
        upload(path, "image", "image/normal", json, "preview_url");
    }

    /**
     * Shows the message at once with the local file, uploads the file, then sends the message with
     * the file's address; a failed upload marks the message failed.
     */
    private void upload(final String path, String folder, String contentType, final JSONObject json, final String urlField) {
        // The content starts with the local fields only and is rebuilt once the upload succeeds.
        final Chat chat = newChat(contentType, json.toJSONString());
        addLocal(chat);
        // The row is added before the upload, so it appears at once.
        uploadFor(chat, path, folder, json, urlField);
    }

    private void uploadFor(final Chat chat, final String path, final String folder, final JSONObject json, final String urlField) {
        // The upload result is moved onto the main thread, where the lists are touched.
        AppServiceFacade.getServerApi().uploadProgress(path, folder, (url, data) -> handler.post(() -> {
            if (TextUtils.isEmpty(url)) {
                // A failed upload stores a retry that repeats this whole call for the same
                // message; resendMessage runs it.
                failedUploads.put(chat, () -> uploadFor(chat, path, folder, json, urlField));
                markFailed(chat, "上传失败");
                return;
            }
            // A retry that succeeds drops its stored entry.
            failedUploads.remove(chat);
            json.put(urlField, url);
            // Images get the address as both preview and big, while audio gets it as audio_url
            // only.
            if ("preview_url".equals(urlField)) {
                json.put("big_url", url);
            }
            chat.setContent(json.toJSONString());
            // post is used rather than send, because the row is already in the list.
            post(chat);
        }), null);
    }

    public void resendMessage(int position) {
        Chat chat = getItem(position);
        // Only failed messages (status -1) are resent; any other status is ignored.
        if (chat == null || chat.getStatus() != -1) {
            return;
        }
        // Status 0 shows the row as sending again before the request goes out.
        chat.setStatus(0);
        view.onItemChanged(position);
        // A message whose upload failed repeats the upload; otherwise only the send is repeated.
        Runnable retryUpload = failedUploads.remove(chat);
        if (retryUpload != null) {
            retryUpload.run();
            return;
        }
        post(chat);
    }

    private Chat newChat(String contentType, String content) {
        Chat chat = new Chat();
        chat.setContent_type(contentType);
        chat.setContent(content);
        // The family id is 0 when no family is bound.
        chat.setFamily_id(family == null ? 0 : family.getId());
        chat.setSender(getCurrentUser());
        // Local time in milliseconds, kept until the backend's answer replaces it.
        chat.setCreated_at(System.currentTimeMillis());
        // A random UUID for each message, used by confirmSent to match the backend's copy.
        chat.setClient_seq(UUID.randomUUID().toString());
        return chat;
    }

    private void send(Chat chat) {
        addLocal(chat);
        post(chat);
    }

    private void addLocal(Chat chat) {
        // Put into sending before the row shows, so an echo that polling brings back can be
        // matched.
        sending.add(chat);
        messageLock.lock();
        // Held-back messages go in first, so the new send is the last row.
        messages.addAll(pendingMessages);
        pendingMessages.clear();
        messages.add(chat);
        messageLock.unlock();
        view.onDataChanged(true, true);
    }

    private void post(final Chat chat) {
        // Resends and uploads reach this point after markFailed has taken the message out of
        // sending, so it is added again here.
        if (!sending.contains(chat)) {
            sending.add(chat);
        }
        familyApi.sendChatMessage(chat, new RequestDataCallback<Chat>(this) {
            @Override
            public void dataCallback(Chat result) {
                // A null answer or an error marks the message failed, with the backend's reason
                // when there is one.
                if (result == null || !result.isErrorNone()) {
                    markFailed(chat, result == null ? "发送失败" : result.getError_reason());
                    return;
                }
                // On success the backend's id, time and status replace the local ones, and the
                // backend's content wins when it is given.
                sending.remove(chat);
                chat.setId(result.getId());
                chat.setCreated_at(result.getCreated_at());
                chat.setStatus(result.getStatus());
                if (!TextUtils.isEmpty(result.getContent())) {
                    chat.setContent(result.getContent());
                }
                // The id is recorded as seen, so the copy that polling brings back is skipped.
                if (result.getId() != null) {
                    seenIds.add(result.getId());
                }
                int index = messages.indexOf(chat);
                if (index >= 0) {
                    view.onItemChanged(index);
                }
                // A send that the backend pinned becomes the pinned message.
                if (result.isSetTop()) {
                    view.setTopChat(chat);
                }
            }
        });
    }

    private void markFailed(Chat chat, String reason) {
        // Status -1 is what resendMessage looks for.
        sending.remove(chat);
        chat.setStatus(-1);
        int index = messages.indexOf(chat);
        if (index >= 0) {
            view.onItemChanged(index);
        }
        view.showToast(reason);
    }

    // ------------------------------------------------------------------ message menus

    /** The long-press menu of a message: "recall", "copy" or "report". */
    public void handleMenuAction(String action, final Chat chat, int position) {
        if (chat == null) {
            return;
        }
        if (TextUtils.equals(action, "copy")) {
            ClipboardManager clipboard = (ClipboardManager) RuntimeData.getInstance().getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the content's text field, or an empty string when getContentObject gives
            // null.
            String text = chat.getContentObject() == null ? "" : chat.getContentObject().getContent();
            clipboard.setPrimaryClip(ClipData.newPlainText("chat", text));
            view.showToast("已复制");
        } else if (TextUtils.equals(action, "report")) {
            // Reporting needs a sender; without one nothing happens.
            if (chat.getSender() != null) {
                getRouter().openReport(chat.getSender().getId());
            }
        } else if (TextUtils.equals(action, "recall")) {
            // A recall asks the backend first, and the row changes only on success.
            AppServiceFacade.getLiveApi().updateChatState(getFamilyId(), chat.getId(), new RequestDataCallback<BaseProtocol>(this) {
                @Override
                public void dataCallback(BaseProtocol p) {
                    if (!checkResponse(p, true)) {
                        return;
                    }
                    if (!p.isErrorNone()) {
                        view.showToast(p.getError_reason());
                        return;
                    }
                    // The row is rewritten at once instead of waiting for polling. If the recall
                    // message later arrives, applyRecall rewrites the row again.
                    String recall = chat.getRecallJson();
                    chat.setAction("recall");
                    chat.setContent(recall);
                    int index = messages.indexOf(chat);
                    if (index >= 0) {
                        view.onItemChanged(index);
                    }
                    // Recalling the pinned message also clears the pin.
                    if (chat.isSetTop()) {
                        view.setTopChat(null);
                    }
                }
            });
        }
    }

    /** The pinned message's menu; it has no list position. */
    public void handleTipMenu(String action, Chat chat, int index) {
        // The index is passed on unchanged; handleMenuAction finds rows by the message itself, not
        // by index.
        handleMenuAction(action, chat, index);
    }

    public void onMessageClick(View itemView, int position) {
        view.onChatClick(position, itemView);
    }

    // ------------------------------------------------------------------ members

    public void onAvatarClick(User user) {
        view.onUserClick(user);
    }

    /** A long press on an avatar mentions its owner. */
    public void onAvatarLongClick(User user) {
        view.insertMention(user);
    }

    public void atUser(User user) {
        view.insertMention(user);
    }

    public boolean isBlocked(int userId) {
        return blockedIds.contains(userId);
    }

    /** Loads the member's standing in the family, then shows the member menu. */
    public void onUserClick(int userId) {
        // The member's state is fetched on every tap, so the blocked set follows the backend
        // before the menu opens.
        familyApi.fetchFamilyUser(getFamilyId(), String.valueOf(userId), new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User user) {
                if (!checkResponse(user, true)) {
                    return;
                }
                if (!user.isErrorNone()) {
                    view.showToast(user.getError_reason());
                    return;
                }
                // is_black true adds the id to the blocked set, and false removes it.
                if (user.isIs_black()) {
                    blockedIds.add(user.getId());
                } else {
                    blockedIds.remove(user.getId());
                }
                view.onUserLongClick(user);
            }
        });
    }

    public void openPrivateChat(int userId, String nickname) {
        // Needs a current user. Ids of 0 or less, and the user's own id, open nothing.
        if (userId > 0 && userId != getCurrentUser().getId()) {
            getRouter().openChat(userId);
        }
    }

    public void forbidUser(int userId) {
        AppServiceFacade.getUserApi().muteMember(getFamilyId(), String.valueOf(userId), forbidCallback());
    }

    public void unForbidUser(int userId) {
        AppServiceFacade.getUserApi().unmuteMember(getFamilyId(), String.valueOf(userId), forbidCallback());
    }

    /**
     * Mute and unmute only toast the backend's reason; no local state changes.
     */
    private RequestDataCallback<Forbidden> forbidCallback() {
        return new RequestDataCallback<Forbidden>(this) {
            @Override
            public void dataCallback(Forbidden p) {
                if (checkResponse(p, true)) {
                    view.showToast(p.getError_reason());
                }
            }
        };
    }

    public void kickUser(int userId) {
        familyApi.removeFamilyMember(userId, family == null ? 0 : family.getId(), toastCallback());
    }

    /** flag 1 makes the member a manager (role 2), 0 makes them a plain member again (role 3). */
    public void setAdmin(int userId, int flag) {
        // setAdmin(5, 1) sends role 2, and any flag other than 1 sends role 3.
        familyApi.rankFamilyMembers(family == null ? 0 : family.getId(), userId, flag == 1 ? 2 : 3, toastCallback());
    }

    public void blockUser(final int userId) {
        AppServiceFacade.getApiService().blockUser(String.valueOf(userId), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol p) {
                if (checkResponse(p, true)) {
                    // The blocked set changes only on success, and the reason is toasted either
                    // way.
                    if (p.isErrorNone()) {
                        blockedIds.add(userId);
                    }
                    view.showToast(p.getError_reason());
                }
            }
        });
    }

    public void unblockUser(final int userId) {
        AppServiceFacade.getApiService().unblockUser(String.valueOf(userId), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol p) {
                if (checkResponse(p, true)) {
                    if (p.isErrorNone()) {
                        blockedIds.remove(userId);
                    }
                    view.showToast(p.getError_reason());
                }
            }
        });
    }

    /**
     * Shared by the member and mic actions: after the response check it only toasts the backend's
     * reason.
     */
    private RequestDataCallback<BaseProtocol> toastCallback() {
        return new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol p) {
                if (checkResponse(p, true)) {
                    view.showToast(p.getError_reason());
                }
            }
        };
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberGroup group) {
        // Only events for the family shown are passed on; others are dropped.
        if (group != null && family != null && group.getFamily_id() == family.getId()) {
            view.onMemberGroupEvent(group);
        }
    }

    /** A private message that came in meanwhile is offered for a quick answer. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatMsgDM message) {
        // Passed on only while a family is bound, and only for normal users and normal messages.
        if (message != null && message.isNormalUser() && message.isNormalMessage() && family != null) {
            view.onFastReply(message);
        }
    }

    // ------------------------------------------------------------------ red packets

    public void onRedPacketEvent(RedPacket redPacket) {
        // redPacket must not be null. Either its family_id or its scene_id may match the family
        // shown.
        if (TextUtils.equals(redPacket.getFamily_id(), getFamilyId()) || TextUtils.equals(redPacket.getScene_id(), getFamilyId())) {
            view.onRedPacketReceived(redPacket);
        }
    }

    /** A tap on an available red packet: its current state decides what opens. */
    public void openRedPacket(final int index) {
        Chat chat = getItem(index);
        if (chat == null || chat.getRedPacket() == null) {
            return;
        }
        // The row's packet supplies only the id; the view gets the fetched state together with the
        // index.
        AppServiceFacade.getServerApi().fetchRedPacketById(String.valueOf(chat.getRedPacket().getId()),
                new RequestDataCallback<RedPacket>(this) {
                    @Override
                    public void dataCallback(RedPacket p) {
                        if (!checkResponse(p, true)) {
                            return;
                        }
                        if (p.isErrorNone()) {
                            view.onRedPacketUpdate(p, index);
                        } else {
                            view.showToast(p.getError_reason());
                        }
                    }
                });
    }

    /** The red packet was opened in its dialog: grab it and show the packet's new state. */
    public void handleRedPacket(RedPacket redPacket, final int index) {
        AppServiceFacade.getRedPacketApi().fetchRedPacket(String.valueOf(redPacket.getId()), new RequestDataCallback<RedPacket>(this) {
            @Override
            public void dataCallback(RedPacket p) {
                if (!checkResponse(p, true)) {
                    return;
                }
                // The reason is toasted on success and on failure alike.
                view.showToast(p.getError_reason());
                Chat chat = getItem(index);
                // The row is checked again by index and packet id, because older pages inserted
                // meanwhile shift the indexes; a different packet at that index is left alone.
                if (p.isErrorNone() && chat != null && chat.isRedPacket()) {
                    RedPacket shown = chat.getRedPacket();
                    if (shown != null && shown.getId() == p.getId()) {
                        shown.setStatus(p.getStatus());
                        shown.setStatus_text(p.getStatus_text());
                        // The content is rebuilt as the packet's JSON, carrying the new status.
                        chat.setContent(JSON.toJSONString(shown));
                        view.onItemChanged(index);
                    }
                }
                if (p.isErrorNone()) {
                    // A client_url in a successful answer is opened afterwards.
                    openClientUrl(p.getClient_url());
                }
            }
        });
    }

    public void openClientUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            getRouter().openUrl(url);
        }
    }

    /** The family's airdrop, reloaded with the messages (its progress moves as members give gifts). */
    private void loadAirDropActivities() {
        AppServiceFacade.getTaskService().loadAirDropActivities("family", getFamilyId(), new RequestDataCallback<AirDropActivities>(this) {
            @Override
            public void dataCallback(AirDropActivities activities) {
                if (view != null && checkResponse(activities, false) && activities.isErrorNone()) {
                    // Turns true with the first valid answer and stays true until clearState.
                    airDropShown = true;
                    view.onAirDropActivities(activities);
                }
            }
        });
    }

    /** The user claims the airdrop whose countdown is running; the draw is shown or its reason. */
    public void onAirDropActivities(AirDropActivities activities) {
        AppServiceFacade.getTaskService().loadAirDrop(activities.getId(), new RequestDataCallback<AirDrop>(this) {
            @Override
            public void dataCallback(AirDrop drop) {
                if (view == null || !checkResponse(drop, true)) {
                    return;
                }
                if (drop.isErrorNone()) {
                    view.onAirDropUpdated(drop);
                } else {
                    view.showToast(drop.getError_reason());
                }
            }
        });
    }

    public boolean isAirDropShown() {
        return airDropShown;
    }

    // ------------------------------------------------------------------ guides

    public boolean isStepDone(String step) {
        // Each guide step is kept in one preferences file and reads false until it is set.
        return RuntimeData.getInstance().getContext()
                .getSharedPreferences("family_chat_guide", Context.MODE_PRIVATE).getBoolean(step, false);
    }

    public void setStepDone(String step, boolean done) {
        RuntimeData.getInstance().getContext().getSharedPreferences("family_chat_guide", Context.MODE_PRIVATE)
                .edit().putBoolean(step, done).apply();
    }

    // ------------------------------------------------------------------ voice room

    public void addVoiceRoomCallback(VoiceRoomCallback callback) {
        setSeatView(callback);
    }

    public void addSeatStatusCallback(SeatStatusCallback callback) {
        setView(callback);
    }

    public FamilyVoiceRoomP getVoiceRoomInfo() {
        return voiceRoom;
    }

    public int getVoiceRoomUserCount() {
        // 0 while no room is held.
        return voiceRoom == null ? 0 : voiceRoom.getOnline_user_num();
    }

    /** Loads the family's voice room; an open one is shown in the strip, a closed one taken down. */
    public void refreshVoiceRoom() {
        if (family == null) {
            return;
        }
        voiceRoomApi.fetchRoomType(family.getId(), FamilyVoiceRoomP.class, new RequestDataCallback<FamilyVoiceRoomP>(this) {
            @Override
            public void dataCallback(FamilyVoiceRoomP room) {
                if (!checkResponse(room, false)) {
                    return;
                }
                // Only an open room replaces the room held; it is also stored on the family and
                // passed to VoiceRoomPresenter through setRoom.
                if (room.isErrorNone() && room.isIs_open()) {
                    voiceRoom = room;
                    family.setVoice_room(room);
                    setRoom(room);
                    // Marked as inside when updateRoleFlag set the flag or the backend says the
                    // user is already in the room.
                    if (voiceRoomAttached || room.isInsideVoiceRoom()) {
                        markInVoiceRoom();
                    }
                    view.onVoiceRoomReady(room);
                } else if (voiceRoom != null) {
                    voiceRoom = null;
                    setRoom(null);
                    view.enterVoiceRoom(null, null);
                }
            }
        });
    }

    public void updateRoleFlag(int flag) {
        // Any nonzero flag counts as set.
        voiceRoomAttached = flag != 0;
    }

    public void markInVoiceRoom() {
        inVoiceRoom = true;
    }

    public boolean isInVoiceRoom() {
        return inVoiceRoom;
    }

    public void createVoiceRoom() {
        getRouter().openCreateVoiceRoom(getFamilyId());
    }

    public void closeVoiceRoom(int roomId) {
        voiceRoomApi.fetchRoomModel(roomId, FamilyVoiceRoomP.class, new RequestDataCallback<FamilyVoiceRoomP>(this) {
            @Override
            public void dataCallback(FamilyVoiceRoomP p) {
                if (!checkResponse(p, true)) {
                    return;
                }
                view.showToast(p.getError_reason());
                // Success takes the room down the same way refreshVoiceRoom does for a closed
                // room.
                if (p.isErrorNone()) {
                    voiceRoom = null;
                    setRoom(null);
                    view.enterVoiceRoom(null, null);
                }
            }
        });
    }

    public void leaveVoiceRoom(int roomId) {
        // Marked as left locally before the backend answers, and the answer is not looked at.
        inVoiceRoom = false;
        voiceRoomApi.fetchRoomByType(roomId, FamilyVoiceRoomP.class, new RequestDataCallback<FamilyVoiceRoomP>(this) {
        });
    }

    public boolean isOnMic(int userId) {
        // False while no room is held, whatever seat state VoiceRoomPresenter still keeps.
        return voiceRoom != null && getSeatUser(userId) != null;
    }

    public boolean isSpeakingOnMic() {
        return voiceRoom != null && isOnSeat();
    }

    public boolean canCancelApply() {
        return voiceRoom != null && isWaitingForSeat();
    }

    public void inviteMic(int userId) {
        // The mic actions use the room id that VoiceRoomPresenter holds and only toast the answer.
        voiceRoomApi.getSeatCount(getRoomId(), userId, toastCallback());
    }

    public void kickMic(int userId) {
        voiceRoomApi.kickSeat(getRoomId(), userId, toastCallback());
    }

    public void openMic(int userId) {
        voiceRoomApi.unlockSeat(getRoomId(), userId, toastCallback());
    }

    public void closeMic(int userId) {
        voiceRoomApi.muteSeat(getRoomId(), userId, toastCallback());
    }

    public void downMic() {
        voiceRoomApi.fetchSeatBase(getRoomId(), toastCallback());
    }

    public void onCallReceived(AgoraDialog dialog) {
        view.onCallStateChanged(dialog);
    }

    /** Answers a call that came in over the voice room: "accept" or "reject". */
    public void sendCallAction(String callId, final String action) {
        AppServiceFacade.getWalletApi().loadAgoraDialogFor(callId, action, new RequestDataCallback<AgoraDialog>(this) {
            @Override
            public void dataCallback(AgoraDialog dialog) {
                if (!checkResponse(dialog, true)) {
                    return;
                }
                // A failed answer toasts its reason and then cancels the call.
                if (!dialog.isErrorNone()) {
                    view.showToast(dialog.getError_reason());
                    view.onCallCancelled();
                } else if (TextUtils.equals(action, "accept")) {
                    if (dialog.isReverseCall()) {
                        view.onCallReplied(dialog);
                    } else {
                        view.onCallAccepted(dialog);
                    }
                } else {
                    view.onCallCancelled();
                }
            }
        });
    }

    // ------------------------------------------------------------------ lifecycle

    public void onWidgetResume() {
        // The first poll comes one interval after the resume, not at once; pending polls are
        // removed first so that only one stays scheduled.
        polling = true;
        handler.removeCallbacks(poll);
        handler.postDelayed(poll, POLL_INTERVAL);
    }

    public void onWidgetPause() {
        // Clearing the flag also ends a poll that is already running, because run checks it before
        // rescheduling.
        polling = false;
        handler.removeCallbacks(poll);
    }

    /** Forgets the family shown, before another one is opened or the screen closes. */
    public void clearState() {
        // Polling stops first, so no load refills the lists while they are being cleared.
        onWidgetPause();
        messageLock.lock();
        messages.clear();
        pendingMessages.clear();
        messageLock.unlock();
        mentions.clear();
        sending.clear();
        failedUploads.clear();
        seenIds.clear();
        // Empty cursors make the next loadData fetch the newest page again, as a first load.
        newestId = "";
        oldestId = "";
        // Cleared so that a load still in flight for the old family does not block the next one.
        requesting = false;
        voiceRoom = null;
        inVoiceRoom = false;
        airDropShown = false;
        currentFamilyId = 0;
        view.refreshChatList();
    }

    public void release() {
        onWidgetPause();
        // Unregisters only when registered, since bindFamily may never have run.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // onDestroy runs last, after polling has stopped and the bus subscription is gone.
        onDestroy();
    }
}
