/*
 * Holds the state of one fight between this room and another as flat fields, filled through
 * setters. The action string tells which update a message carries. The isX methods each compare
 * action with one literal, so a caller tests the kind first and then reads the matching fields:
 * both sides' scores, results, ranks, the channel info or the mic status. Only three fields have
 * initial values other than Java defaults: mic_status, current_step and fromHttp. fromHttp is set
 * only through its setter, never by this class.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class LiveFight extends BaseProtocol {

    /**
     * One of only three fields that toString prints, together with result and other_result.
     */
    private int fight_id;
    /**
     * Selects the update kind. For "pk_begin", isPkBegin is true and every other check here is
     * false, because all the literals differ.
     */
    private String action;
    private int result;
    private int end_at;
    private int begin_at;
    private int seconds;
    private int duration;

    private int room_id;
    private int other_room_id;

    /**
     * The initializer makes getMic_status return 1, not 0, for any instance whose mic_status is
     * never set.
     */
    private int mic_status = 1;
    /**
     * A nested object that stays null until setFight_channel_info is called.
     */
    private FightChannelInfo fight_channel_info;

    private String other_nickname;
    private String other_avatar_url;

    private int other_result;
    private String content;

    private int punish_seconds;
    private int status;

    /**
     * Independent of ranks below. Both setters store the caller's list itself, and both getters
     * hand back that same object.
     */
    private List<User> other_ranks;
    private List<User> ranks;
    private int total_seconds;

    private int total_score;
    private int score;
    private int other_score;

    private int other_noble_level;

    /**
     * Reads -1 until set, which is distinct from a step 0 assigned through the setter.
     */
    private int current_step = -1;

    private int other_user_id;

    /**
     * 是否从http 接口获取 对战数据
     */
    private boolean fromHttp = false;

    /**
     * Unrelated to isTips, which tests action and not this field.
     */
    private String tips;

    private int live_status;

    private String live_describe;

    public int getFight_id() {
        return fight_id;
    }

    public void setFight_id(int fight_id) {
        this.fight_id = fight_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Returns the initializer's 1 until setMic_status replaces it.
     */
    public int getMic_status() {
        return mic_status;
    }

    public String getOther_nickname() {
        return other_nickname;
    }

    public void setOther_nickname(String other_nickname) {
        this.other_nickname = other_nickname;
    }

    public String getOther_avatar_url() {
        return other_avatar_url;
    }

    public void setOther_avatar_url(String other_avatar_url) {
        this.other_avatar_url = other_avatar_url;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getOther_room_id() {
        return other_room_id;
    }

    public void setOther_room_id(int other_room_id) {
        this.other_room_id = other_room_id;
    }

    public void setMic_status(int mic_status) {
        this.mic_status = mic_status;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getBegin_at() {
        return begin_at;
    }

    public void setBegin_at(int begin_at) {
        this.begin_at = begin_at;
    }

    public int getEnd_at() {
        return end_at;
    }

    public void setEnd_at(int end_at) {
        this.end_at = end_at;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getOther_result() {
        return other_result;
    }

    public void setOther_result(int other_result) {
        this.other_result = other_result;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPunish_seconds() {
        return punish_seconds;
    }

    public void setPunish_seconds(int punish_seconds) {
        this.punish_seconds = punish_seconds;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public FightChannelInfo getFight_channel_info() {
        return fight_channel_info;
    }

    public void setFight_channel_info(FightChannelInfo fight_channel_info) {
        this.fight_channel_info = fight_channel_info;
    }

    public List<User> getOther_ranks() {
        return other_ranks;
    }

    public void setOther_ranks(List<User> other_ranks) {
        this.other_ranks = other_ranks;
    }

    public int getTotal_seconds() {
        return total_seconds;
    }

    public void setTotal_seconds(int total_seconds) {
        this.total_seconds = total_seconds;
    }

    public List<User> getRanks() {
        return ranks;
    }

    public void setRanks(List<User> ranks) {
        this.ranks = ranks;
    }

    public int getTotal_score() {
        return total_score;
    }

    public void setTotal_score(int total_score) {
        this.total_score = total_score;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getOther_score() {
        return other_score;
    }

    public void setOther_score(int other_score) {
        this.other_score = other_score;
    }

    public int getCurrent_step() {
        return current_step;
    }

    public void setCurrent_step(int current_step) {
        this.current_step = current_step;
    }

    public int getOther_user_id() {
        return other_user_id;
    }

    public void setOther_user_id(int other_user_id) {
        this.other_user_id = other_user_id;
    }

    /**
     * Returns false unless setFromHttp(true) has been called, because no other code in this class
     * changes the flag.
     */
    public boolean isFromHttp() {
        return fromHttp;
    }

    public int getOther_noble_level() {
        return other_noble_level;
    }

    public void setOther_noble_level(int other_noble_level) {
        this.other_noble_level = other_noble_level;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public String getLive_describe() {
        return live_describe;
    }

    public void setLive_describe(String live_describe) {
        this.live_describe = live_describe;
    }

    public void setFromHttp(boolean fromHttp) {
        this.fromHttp = fromHttp;
    }

    /**
     * The JSONField annotation keeps these checks out of JSON; each method only compares
     * action with one literal.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isInvite() {
        return TextUtils.equals("invite", action);
    }

    /**
     * Returns true only for cancel_invite. The comparison covers the whole string, so this check
     * does not overlap with isInvite or isRejectInvite.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isCancelInvite() {
        return TextUtils.equals("cancel_invite", action);
    }

    /**
     * Checks action for the literal tips and ignores the tips field, so a message can carry tip
     * text while this check returns false.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isTips() {
        return TextUtils.equals("tips", action);
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isCreate() {
        return TextUtils.equals("create", action);
    }

    /**
     * A null action, or one in a different case such as "PK_BEGIN", returns false.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isPkBegin() {
        return TextUtils.equals("pk_begin", action);
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isPunishBegin() {
        return TextUtils.equals("punish_begin", action);
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isPkClose() {
        return TextUtils.equals("pk_close", action);
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isUpdateRank() {
        return TextUtils.equals("update_rank", action);
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isUpdateScore() {
        return TextUtils.equals("update_score", action);
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isUpdateOtherStatus() {
        return TextUtils.equals("update_other_status", action);
    }

    /**
     * Returns true only for once_more. An action of once_more_invite fails here and passes only
     * isOnceMoreInvite, because the whole string is compared.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isOnceMore() {
        return TextUtils.equals("once_more", action);
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isOnceMoreInvite() {
        return TextUtils.equals("once_more_invite", action);
    }

    /**
     * Tests only which update arrived; the new value itself has to be read through getMic_status.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isUpdateMicStatus() {
        return TextUtils.equals("update_mic_status", action);
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isRejectInvite() {
        return TextUtils.equals("reject_invite", action);
    }

    /**
     * Prints only fight_id, result and other_result, so scores, ranks, action and timing never
     * appear in this output.
     */
    @Override
    public String toString() {
        return "LiveFight{" +
                "fight_id=" + fight_id +
                ", result=" + result +
                ", other_result=" + other_result +
                '}';
    }
}
