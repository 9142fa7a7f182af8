/*
 * A snapshot of one seat: the occupant's id, the seat number, name, sex and avatar, the mic state
 * and frame, a score with its text, the noble level and the avatar frame. isHostSeat is the only
 * logic, and it reads number alone.
 */
package com.app.model.protocol.bean;

/** A user on a voice room seat; number -1 is the host seat. */
public class SeatUser {
    private int user_id;
    /**
     * Defaults to 0, so an instance whose number was never set is treated as an ordinary seat, not
     * the host seat.
     */
    private int number;
    private String nickname;
    private int sex;
    private String avatar_url;
    /**
     * A raw integer; this class gives no meaning to its values.
     */
    private int mic_status;
    private String mic_frame_url;
    private int score;
    private String score_text;
    private int noble_level;
    private AvatarFrameInfo avatar_frame_info;

    public int getUser_id() { return user_id; }
    public void setUser_id(int user_id) { this.user_id = user_id; }
    public int getNumber() { return number; }
    public void setNumber(int number) { this.number = number; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public String getAvatar_url() { return avatar_url; }
    public void setAvatar_url(String avatar_url) { this.avatar_url = avatar_url; }
    public int getMic_status() { return mic_status; }
    public void setMic_status(int mic_status) { this.mic_status = mic_status; }
    public String getMic_frame_url() { return mic_frame_url; }
    public void setMic_frame_url(String mic_frame_url) { this.mic_frame_url = mic_frame_url; }
    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    public String getScore_text() { return score_text; }
    public void setScore_text(String score_text) { this.score_text = score_text; }
    public int getNoble_level() { return noble_level; }
    public void setNoble_level(int noble_level) { this.noble_level = noble_level; }
    public AvatarFrameInfo getAvatar_frame_info() { return avatar_frame_info; }
    public void setAvatar_frame_info(AvatarFrameInfo avatar_frame_info) { this.avatar_frame_info = avatar_frame_info; }

    /**
     * Example: number -1 gives true, while numbers 0, 1 or 8 give false.
     */
    public boolean isHostSeat() { return -1 == number; }
}
