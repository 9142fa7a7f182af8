/*
 * Models a gift in several roles at once: an item in the shop or bag with a price and counts, a
 * sent gift with sender and receiver fields, and its panel display with a tag and a guide. A few
 * fixed type strings mark special kinds, compared through the null-safe TextUtils.equals, so an
 * unset type matches none. isMySend links a gift to the logged-in user through RuntimeData. The
 * two nested classes carry the corner tag and the guide shown in the panel.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;

/** A gift: shop item, bag prop or sent gift with sender and receiver. */
public class Gift extends BaseProtocol {
    private String id;
    private String name;
    private String title;
    private String content;
    private String description;
    private String image_url;
    private String animation_url;
    private String tag_url;
    private String click_url;
    private String type;
    /**
     * An int that defaults to 0 when unset, so a missing price reads the same as a zero price.
     */
    private int price;
    /**
     * num, max_num and surplus_num are three separate counts that all default to 0; nothing here
     * keeps num within max_num or surplus_num, so callers must enforce those limits.
     */
    private int num;
    private int max_num;
    private int surplus_num;
    private int diamond_amount;
    /**
     * The receiver is stored as flat fields (id, nickname, avatar), while the sender is a full
     * User object.
     */
    private int receiver_id;
    private String receiver_nickname;
    private String receiver_avatar_url;
    private int noble_level;
    private String noble_frame_url;
    /**
     * An int, so an unset room reads as 0.
     */
    private int voice_room_id;
    /**
     * is_selected and select are independent booleans; setting one leaves the other unchanged.
     */
    private boolean is_selected;
    private boolean select;
    /**
     * A stored flag that defaults to false; it is not derived from type.
     */
    private boolean bag;
    private User sender;
    /**
     * custom_tag_info and guide_info stay null when absent, so code must check them before reading
     * their fields.
     */
    private CustomTagInfo custom_tag_info;
    private GuideInfo guide_info;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
    public String getAnimation_url() { return animation_url; }
    public void setAnimation_url(String animation_url) { this.animation_url = animation_url; }
    public String getTag_url() { return tag_url; }
    public void setTag_url(String tag_url) { this.tag_url = tag_url; }
    public String getClick_url() { return click_url; }
    public void setClick_url(String click_url) { this.click_url = click_url; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public int getMax_num() { return max_num; }
    public void setMax_num(int max_num) { this.max_num = max_num; }
    public int getSurplus_num() { return surplus_num; }
    public void setSurplus_num(int surplus_num) { this.surplus_num = surplus_num; }
    public int getDiamond_amount() { return diamond_amount; }
    public void setDiamond_amount(int diamond_amount) { this.diamond_amount = diamond_amount; }
    public int getReceiver_id() { return receiver_id; }
    public void setReceiver_id(int receiver_id) { this.receiver_id = receiver_id; }
    public String getReceiver_nickname() { return receiver_nickname; }
    public void setReceiver_nickname(String receiver_nickname) { this.receiver_nickname = receiver_nickname; }
    public String getReceiver_avatar_url() { return receiver_avatar_url; }
    public void setReceiver_avatar_url(String receiver_avatar_url) { this.receiver_avatar_url = receiver_avatar_url; }
    public int getNoble_level() { return noble_level; }
    public void setNoble_level(int noble_level) { this.noble_level = noble_level; }
    public String getNoble_frame_url() { return noble_frame_url; }
    public void setNoble_frame_url(String noble_frame_url) { this.noble_frame_url = noble_frame_url; }
    public int getVoice_room_id() { return voice_room_id; }
    public void setVoice_room_id(int voice_room_id) { this.voice_room_id = voice_room_id; }
    public boolean isIs_selected() { return is_selected; }
    public void setIs_selected(boolean is_selected) { this.is_selected = is_selected; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
    public boolean isBag() { return bag; }
    public void setBag(boolean bag) { this.bag = bag; }
    public User getSender() { return sender; }
    public void setSender(User sender) { this.sender = sender; }
    public CustomTagInfo getCustom_tag_info() { return custom_tag_info; }
    public void setCustom_tag_info(CustomTagInfo custom_tag_info) { this.custom_tag_info = custom_tag_info; }
    public GuideInfo getGuide_info() { return guide_info; }
    public void setGuide_info(GuideInfo guide_info) { this.guide_info = guide_info; }

    /**
     * Each of these three checks compares type with one fixed string, so at most one of them is
     * true for any gift.
     */
    public boolean isRedPacket() { return TextUtils.equals(type, "red_packet"); }
    public boolean isLuckDraw() { return TextUtils.equals(type, "luck_draw"); }
    public boolean isFullVoiceRoomGift() { return TextUtils.equals(type, "full_voice_room"); }
    /**
     * Converts the sender's int id to a string and compares it with the runtime user id, returning
     * false when there is no sender; a sender id of 42 matches only the user id string "42".
     */
    public boolean isMySend() { return sender != null && String.valueOf(sender.getId()).equals(RuntimeData.getInstance().getUserId()); }

    /** Corner label of a gift in the panel. */
    public static class CustomTagInfo {
        /**
         * text, color and bg_url are stored as given; color is a string and is not parsed here.
         */
        private String text;
        private String color;
        private String bg_url;
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public String getColor() { return color; }
        public void setColor(String color) { this.color = color; }
        public String getBg_url() { return bg_url; }
        public void setBg_url(String bg_url) { this.bg_url = bg_url; }
    }

    /** Naming guide shown for a gift. */
    public static class GuideInfo {
        /**
         * content, image_url and client_url hold the guide's text, picture and link; none of them
         * is checked here.
         */
        private String content;
        private String image_url;
        private String client_url;
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getImage_url() { return image_url; }
        public void setImage_url(String image_url) { this.image_url = image_url; }
        public String getClient_url() { return client_url; }
        public void setClient_url(String client_url) { this.client_url = client_url; }
    }
}
