/*
 * Models one IM message, either private or group. The typed payload is kept as a raw JSON string
 * in content and is parsed on demand into the class that content_type names. The action string
 * separately marks recalls, pins, mentions and similar events, so predicates on content_type and
 * on action are read together to decide how a message is shown. The content and action predicates
 * make exact, null-safe string matches. isSelfSend and canRecall depend on runtime state: the
 * logged-in user id and the current clock.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;

public class Chat extends BaseProtocol {

    private long local_id;// 本地生成的数据库自增主键id，用来标识
    private String chat_placeholder;//聊天输入框占位文案
    private String id;//IM消息ID

    private int show_red_packet; // 是否显示红包
    private String action_chat_id;
    private String content_type;//消息类型
    private String content;//消息内容


    private boolean is_near_user; //消息发送方是否为附近用户（1是0否）
    private int free_chat_num;
    private String free_chat_num_text;
    private IntimacyInfo intimacy_info; //亲密度等级详情
    private Family family; //家族信息
    private boolean is_visitor_family;//私聊对象与自己所属家族，的关系，为true，表示该私聊对象与自己是同一家族
    private TagInfo tag; //曾用名

    private ChatTag chat_tag; //私聊标签
    private String from;//指定从哪里发送的消息

    private String size;//消息长度
    private String action;//消息动作（如撤回、置顶、@）
    private String description;//后台备注字段，分享链接中使用到
    private int diamond;// 是否是钻石用户（1是 0否）
    private int status; //消息状态：0 未读 1已读 2发送失败
    private int is_payment;//是否付费用户（1是 0否）
    private boolean show_quick_reply;
    private boolean is_guide;//是否为客服引导语消息（1是 0否）
    private boolean noble;//消息发送方是否为贵族（1是 0否）
    private String noble_text; //贵族文案
    private String noble_icon_url; //贵族图标
    /**
     * Defaults to 0, so isSetTop is false until the server or a caller sets 1.
     */
    private int top = 0; //是否置顶（1是0否）
    private long top_expired_at;//置顶过期时间
    private int group_id; //IM群ID
    private String mention_ids; //聊天消息@用户id列表 多个id用英文,分割
    private int family_id;          //家族id
    private String top_svga_url; // 置顶svga动画地址
    private String client_seq;

    private User sender;//发送者
    private User receiver;//接收者
    private long created_at;//消息发送时间

    public long getLocal_id() {
        return local_id;
    }

    public void setLocal_id(long local_id) {
        this.local_id = local_id;
    }

    public String getChat_placeholder() {
        return chat_placeholder;
    }

    public void setChat_placeholder(String chat_placeholder) {
        this.chat_placeholder = chat_placeholder;
    }

    public int getShow_red_packet() {
        return show_red_packet;
    }

    public void setShow_red_packet(int show_red_packet) {
        this.show_red_packet = show_red_packet;
    }
    public String getAction_chat_id() {
        return action_chat_id;
    }

    public void setAction_chat_id(String action_chat_id) {
        this.action_chat_id = action_chat_id;
    }

    /**
     * Compares the sender's id with the logged-in user id, which RuntimeData stores as a string.
     * This needs a non-null sender and a numeric user id; otherwise getSender() or Integer.valueOf
     * throws.
     */
    public boolean isSelfSend() {
        return getSender().getId() == Integer.valueOf(RuntimeData.getInstance().getUserId());
    }

    public boolean isIs_near_user() {
        return is_near_user;
    }

    public void setIs_near_user(boolean is_near_user) {
        this.is_near_user = is_near_user;
    }

    public boolean isNoble() {
        return noble;
    }

    public void setNoble(boolean noble) {
        this.noble = noble;
    }

    public String getNoble_text() {
        return noble_text;
    }

    public void setNoble_text(String noble_text) {
        this.noble_text = noble_text;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    /**
     * Each content-type predicate tests one distinct literal, so at most one is true. A null or
     * unrecognized content_type makes all of them false.
     */
    public boolean isTip() {
        return TextUtils.equals(content_type, "tip/normal");
    }
    public boolean isContentTip() {
        return TextUtils.equals(content_type, "tip/content");
    }
    public boolean isText() {
        return TextUtils.equals(content_type, "text/normal");
    }
    public boolean isAudio() {
        return TextUtils.equals(content_type, "audio/normal");
    }
    public boolean isImage() {
        return TextUtils.equals(content_type, "image/normal");
    }
    public boolean isGameFinger() {
        return TextUtils.equals(content_type, "game/finger");
    }
    public boolean isGameDice() {
        return TextUtils.equals(content_type, "game/dice");
    }
    public boolean isGift() {
        return TextUtils.equals(content_type, "gift/normal");
    }
    public boolean isRedPacket() {
        return TextUtils.equals(content_type, "red_packet/normal");
    }
    /**
     * Mentions are flagged through action rather than content_type, so a message can be
     * text/normal and a mention at the same time.
     */
    public boolean isTextMention() {
        return TextUtils.equals(action, "mention");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getContent() {
        return content;
    }

    public TagInfo getTag() {
        return tag;
    }

    public void setTag(TagInfo tag) {
        this.tag = tag;
    }

    /**
     * Every payload getter below parses content afresh on each call. Callers get a new object each
     * time, and edits to it are not written back into content. Null or empty content returns null
     * before fastjson is called.
     */
    public Content getContentObject() {
        if (TextUtils.isEmpty(content)) return null;
        return JSON.parseObject(content, Content.class);
    }
    /**
     * isAtOwn reads the mentioned ids from this parsed object, not from the mention_ids field.
     */
    public ContentMention getContentMention() {
        if (TextUtils.isEmpty(content)) return null;
        return JSON.parseObject(content, ContentMention.class);
    }
    public void setContent(String content) {
        this.content = content;
    }
    /**
     * Overwrites any sender parsed from content with this message's sender, so the returned gift
     * always names the message sender.
     */
    public Gift getGift() {
        if (TextUtils.isEmpty(content)) return null;
        Gift gift = JSON.parseObject(content, Gift.class);
        gift.setSender(getSender());
        return gift;
    }
    public RedPacket getRedPacket() {
        if (TextUtils.isEmpty(content)) return null;
        return JSON.parseObject(content, RedPacket.class);
    }

    public UserOnline getUserOnline() {
        if (TextUtils.isEmpty(content)) return null;
        return JSON.parseObject(content, UserOnline.class);
    }
    public Audio getAudio() {
        if (TextUtils.isEmpty(content)) return null;
        return JSON.parseObject(content, Audio.class);
    }
    public Image getImage() {
        if (TextUtils.isEmpty(content)) return null;
        return JSON.parseObject(content, Image.class);
    }
    public Video getVideo() {
        if (TextUtils.isEmpty(content)) return null;
        return JSON.parseObject(content, Video.class);
    }
    public Game getGame() {
        if (TextUtils.isEmpty(content)) return null;
        return JSON.parseObject(content, Game.class);
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getClient_seq() {
        return client_seq;
    }

    public void setClient_seq(String client_seq) {
        this.client_seq = client_seq;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    /**
     * Action predicates match action exactly. isTop accepts both the pin action and its removal,
     * while isTopPast accepts only the removal. Check isTopPast first when the two must be told
     * apart.
     */
    public boolean isOpenVip() {
        return TextUtils.equals(action, "open_vip");
    }

    public boolean isRecall() {
        return TextUtils.equals(action, "recall");
    }

    public boolean isTopPast() {
        return TextUtils.equals(action, "remove_top");
    }

    public boolean isRoomNotify() {
        return TextUtils.equals(action, "room_notify");
    }

    public boolean isTelevision() {
        return TextUtils.equals(action, "television");
    }
    /**
     * Treats created_at as epoch milliseconds and allows recall for under 120000 ms (1000 * 60 *
     * 2). A message created 90000 ms ago gives true; one created exactly 120000 ms ago gives
     * false.
     */
    public boolean canRecall() {
        return System.currentTimeMillis() - created_at < 1000 * 60 * 2;
    }

    public boolean isTop() {
        return TextUtils.equals(action, "top")
                || TextUtils.equals(action, "remove_top");
    }

    /**
     * Parses content on each call like the getters above, but passes it to fastjson without the
     * empty-content check.
     */
    public Recall getRecall() {
        return JSON.parseObject(content, Recall.class);
    }

    public int getIs_payment() {
        return is_payment;
    }

    public void setIs_payment(int is_payment) {
        this.is_payment = is_payment;
    }

    public boolean isIs_guide() {
        return is_guide;
    }

    public void setIs_guide(boolean is_guide) {
        this.is_guide = is_guide;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public int getTop() {
        return top;
    }

    /**
     * Reads the top field, not action. Only the value 1 counts as pinned.
     */
    public boolean isSetTop() {
        return top == 1;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public long getTop_expired_at() {
        return top_expired_at;
    }

    public void setTop_expired_at(long top_expired_at) {
        this.top_expired_at = top_expired_at;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getMention_ids() {
        return mention_ids;
    }

    public void setMention_ids(String mention_ids) {
        this.mention_ids = mention_ids;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    public String getTop_svga_url() {
        return top_svga_url;
    }

    public void setTop_svga_url(String top_svga_url) {
        this.top_svga_url = top_svga_url;
    }

    /**
     * Compares each entry with userId written as a decimal string: userId 34 becomes "34" and
     * matches only an exact "34", not "034" or " 34". Empty content, a null id array or an empty
     * array returns false before the loop runs.
     */
    public boolean isAtOwn(int userId) {
        ContentMention contentMention = getContentMention();
        if (contentMention == null || contentMention.getMention_ids() == null || contentMention.getMention_ids().length <= 0) {
            return false;
        }
        String[] split = contentMention.getMention_ids();
        for (int i = 0; i < split.length; i++) {
            String id = split[i];
            if (TextUtils.equals(id, userId + "")) {
                return true;
            }
        }
        return false;
    }

    public String getFree_chat_num_text() {
        return free_chat_num_text;
    }

    public void setFree_chat_num_text(String free_chat_num_text) {
        this.free_chat_num_text = free_chat_num_text;
    }

    public int getFree_chat_num() {
        return free_chat_num;
    }

    public void setFree_chat_num(int free_chat_num) {
        this.free_chat_num = free_chat_num;
    }

    public IntimacyInfo getIntimacy_info() {
        return intimacy_info;
    }

    public void setIntimacy_info(IntimacyInfo intimacy_info) {
        this.intimacy_info = intimacy_info;
    }

    public ChatTag getChat_tag() {
        return chat_tag;
    }

    public void setChat_tag(ChatTag chat_tag) {
        this.chat_tag = chat_tag;
    }

    public boolean isIs_visitor_family() {
        return is_visitor_family;
    }

    public void setIs_visitor_family(boolean is_visitor_family) {
        this.is_visitor_family = is_visitor_family;
    }

    public boolean isShow_quick_reply() {
        return show_quick_reply;
    }

    public void setShow_quick_reply(boolean show_quick_reply) {
        this.show_quick_reply = show_quick_reply;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Exact match on from, so a null or differently spelled origin gives false.
     */
    public boolean isFromVoiceRoom() {
        return TextUtils.equals("voice_room", from);
    }

    /**
     * Builds the local recall notice; content is written as an escaped JSON string (null as null).
     */
    public String getRecallJson() {
        // The notice text is fixed, and the recalled payload is nested under old_content. Because
        // content is already a JSON string, toJSONString wraps it as a quoted, escaped value
        // rather than an object.
        String json = "{\n" +
                "        \"content\": \"您撤回了一条消息\",\n" +
                "        \"old_content\": " + JSON.toJSONString(content) + "\n" +
                "    }";
        return json;
    }

}
