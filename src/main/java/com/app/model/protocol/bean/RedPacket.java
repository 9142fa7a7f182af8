/*
 * Describes one red packet: display details such as nickname, avatar, noble and level info, the
 * scene and action it belongs to, and amount and count limits with defaults. Most members are
 * accessors. The predicates turn action, scene, sex, real_person_status and status into booleans
 * by exact comparison, and a null string matches nothing. The three-argument constructor fills
 * only action, scene and scene_id, leaving every other field at its default or initializer value.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.protocol.BaseProtocol;

public class RedPacket extends BaseProtocol {
	private String description;
	private String message;
	private String name, nickname,title;
	/**
	 * Held as a String, unlike the int diamond_amount, so any arithmetic on it needs parsing
	 * first.
	 */
	private String amount;
	private String unit_text;
	private String noble_frame_url;//贵族等级框
	private String noble_icon_url;//贵族图标
	private int real_person_status;//真人标识 1:认证
	private String status_text;
	private String from;
	/**
	 * isAvailable treats 0 as available and any other number, including negatives, as not. The
	 * unset default is also 0.
	 */
	private int status;
	private int id;
	private int red_id;
	private int show_seconds;// 红包停留时间
	private Level fortune_level_info,live_level_info;
	private String bottom_tip;
	private String avatar_url;
	private String scene;//红包来源场景：chat、live、family、group
	private String scene_id;
	/**
	 * Compared against "system", "user" and "send_redpacket" by the predicates below; null or any
	 * other value makes all three false.
	 */
	private String action;
	private String client_url;
	private String button_content;
	private int diamond_amount;
	private int sender_id;

	private String family_id;
	private int group_id;

	/**
	 * Only 1 counts as male in isMan; 0, the default, and every other value read as not male.
	 */
	private int sex;
	private boolean is_visitor;//是否游客
	private String content;
	private Level charm_level_info;

	private String default_title;

	/**
	 * Leaves action, scene and scene_id null, so every action and scene predicate returns false
	 * until they are set.
	 */
	public RedPacket() {
	}

	/**
	 * Sets only the three routing fields. The min/max limit initializers still apply, since field
	 * initializers run before this body.
	 */
	public RedPacket(String action, String scene, String scene_id) {
		this.action = action;
		this.scene = scene;
		this.scene_id = scene_id;
	}

	/**
	 * Defaults apply under both constructors: amount 50 to 1000 and number 3 to 10. The setters
	 * replace them without checking that min stays at or below max, so callers must keep that
	 * order.
	 */
	private int min_amount = 50;
	private int max_amount = 1000;
	private int min_number = 3;
	private int max_number = 10;
	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
	public boolean isMan(){
		return 1==sex;
	}

	/**
	 * Only 1 returns true; the unset default 0 gives false.
	 */
	public boolean isRealAuthPerson(){
		return real_person_status ==1;
	}

	/**
	 * TextUtils.equals is symmetric and null-safe, so argument order in these predicates does not
	 * change the result.
	 */
	public boolean isSystemRedPacket(){
		return TextUtils.equals(action,"system");
	}

	public boolean isUserRedPacket(){
		return TextUtils.equals(action,"user");
	}

	public boolean isSendRedPacket(){
		return TextUtils.equals("send_redpacket", action);
	}

	/**
	 * The four scene predicates cover chat, live, family and group; a scene outside these, or
	 * null, makes all of them false.
	 */
	public boolean isFromChat() {
		return TextUtils.equals("chat", scene);
	}

	public boolean isFromLive() {
		return TextUtils.equals("live", scene);
	}

	public boolean isFromFamily() {
		return TextUtils.equals("family", scene);
	}

	public boolean isFromGroup() {
		return TextUtils.equals("group", scene);
	}

	public int getShow_seconds() {
		return show_seconds;
	}

	public void setShow_seconds(int show_seconds) {
		this.show_seconds = show_seconds;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getUnit_text() {
		return unit_text;
	}

	public void setUnit_text(String unit_text) {
		this.unit_text = unit_text;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getMin_amount() {
		return min_amount;
	}

	public void setMin_amount(int min_amount) {
		this.min_amount = min_amount;
	}

	public int getMin_number() {
		return min_number;
	}

	public void setMin_number(int min_number) {
		this.min_number = min_number;
	}

	public int getMax_number() {
		return max_number;
	}

	public void setMax_number(int max_number) {
		this.max_number = max_number;
	}

	public String getDefault_title() {
		return default_title;
	}

	public void setDefault_title(String default_title) {
		this.default_title = default_title;
	}

	public Level getFortune_level_info() {
		return fortune_level_info;
	}

	public void setFortune_level_info(Level fortune_level_info) {
		this.fortune_level_info = fortune_level_info;
	}

	public Level getLive_level_info() {
		return live_level_info;
	}

	public void setLive_level_info(Level live_level_info) {
		this.live_level_info = live_level_info;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public String getScene() {
		return scene;
	}

	public void setScene(String scene) {
		this.scene = scene;
	}

	public int getReal_person_status() {
		return real_person_status;
	}

	public void setReal_person_status(int real_person_status) {
		this.real_person_status = real_person_status;
	}

	public String getNoble_frame_url() {
		return noble_frame_url;
	}

	public void setNoble_frame_url(String noble_frame_url) {
		this.noble_frame_url = noble_frame_url;
	}

	public String getNoble_icon_url() {
		return noble_icon_url;
	}

	public void setNoble_icon_url(String noble_icon_url) {
		this.noble_icon_url = noble_icon_url;
	}

	public String getClient_url() {
		return client_url;
	}

	public void setClient_url(String client_url) {
		this.client_url = client_url;
	}

	public String getScene_id() {
		return scene_id;
	}

	public void setScene_id(String scene_id) {
		this.scene_id = scene_id;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}


	/**
	 * Prints only some fields. It leaves out from, red_id, sender_id, sex, diamond_amount,
	 * family_id, group_id, content, charm_level_info, is_visitor, bottom_tip, button_content and
	 * status_text, so log lines won't show them. Level objects print through their own toString,
	 * or as "null".
	 */
	@Override
	public String toString() {
		return "RedPacket{" +
				"name='" + name + '\'' +
				", amount='" + amount + '\'' +
				", unit_text='" + unit_text + '\'' +
				", description='" + description + '\'' +
				", message='" + message + '\'' +
				", show_seconds=" + show_seconds +
				", status=" + status +
				", id=" + id +
				", action='" + action + '\'' +
				", nickname='" + nickname + '\'' +
				", title='" + title + '\'' +
				", avatar_url='" + avatar_url + '\'' +
				", scene='" + scene + '\'' +
				", scene_id='" + scene_id + '\'' +
				", noble_frame_url='" + noble_frame_url + '\'' +
				", noble_icon_url='" + noble_icon_url + '\'' +
				", real_person_status=" + real_person_status +
				", fortune_level_info=" + fortune_level_info +
				", live_level_info=" + live_level_info +
				", client_url='" + client_url + '\'' +
				", min_amount=" + min_amount +
				", max_amount=" + max_amount +
				", min_number=" + min_number +
				", max_number=" + max_number +
				", default_title='" + default_title + '\'' +
				'}';
	}

	public int getMax_amount() {
		return max_amount;
	}

	public void setMax_amount(int max_amount) {
		this.max_amount = max_amount;
	}

	public String getStatus_text() {
		return status_text;
	}

	public void setStatus_text(String status_text) {
		this.status_text = status_text;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Separate from id; both are ints defaulting to 0, and toString prints only id.
	 */
	public int getRed_id() {
		return red_id;
	}

	public void setRed_id(int red_id) {
		this.red_id = red_id;
	}

	/**
	 * True for status 0, the default, so a packet whose status was never set reads as available.
	 */
	public boolean isAvailable() {
		return status == 0;
	}

	public Level getCharm_level_info() {
		return charm_level_info;
	}

	public void setCharm_level_info(Level charm_level_info) {
		this.charm_level_info = charm_level_info;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getDiamond_amount() {
		return diamond_amount;
	}

	public void setDiamond_amount(int diamond_amount) {
		this.diamond_amount = diamond_amount;
	}

	public boolean isIs_visitor() {
		return is_visitor;
	}

	public void setIs_visitor(boolean is_visitor) {
		this.is_visitor = is_visitor;
	}

	public String getButton_content() {
		return button_content;
	}

	public void setButton_content(String button_content) {
		this.button_content = button_content;
	}

	/**
	 * A String here while group_id is an int, so the two scene ids default differently: null
	 * versus 0.
	 */
	public String getFamily_id() {
		return family_id;
	}

	public void setFamily_id(String family_id) {
		this.family_id = family_id;
	}

	public int getGroup_id() {
		return group_id;
	}

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	public String getBottom_tip() {
		return bottom_tip;
	}

	public void setBottom_tip(String bottom_tip) {
		this.bottom_tip = bottom_tip;
	}

	public int getSender_id() {
		return sender_id;
	}

	public void setSender_id(int sender_id) {
		this.sender_id = sender_id;
	}
}
