/*
 * Combines a receiving user's profile fields with the image of the reward they got, in one flat
 * object that does not extend BaseProtocol, unlike AirDrop.
 */
package com.app.model.protocol.bean;

/** A user who received an airdrop reward, with the reward image. */
public class AirDropUser {
    private String nickname;
    private String avatar_url;
    /**
     * age is stored as a string and is never converted to a number here.
     */
    private String age;
    /**
     * sex defaults to 0 when unset, and isMan reports that as false.
     */
    private int sex;
    private String sub_noble_icon_url;
    private String image_url;

    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatar_url() { return avatar_url; }
    public void setAvatar_url(String avatar_url) { this.avatar_url = avatar_url; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public String getSub_noble_icon_url() { return sub_noble_icon_url; }
    public void setSub_noble_icon_url(String sub_noble_icon_url) { this.sub_noble_icon_url = sub_noble_icon_url; }
    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }

    /** Only sex == 1 counts as a man. */
    public boolean isMan() { return 1 == sex; }
}
