/*
 * Carries one guard entry as a plain bean. Its fields cover profile data (id, nickname, avatar,
 * age, sex, noble flag), guard days and status, intimacy with its display texts, and decoration
 * URLs for tag, nameplate, frame and SVGA assets. Every instance method is a getter or setter over
 * one field, with no derived logic and no JSON annotations, so each field is mapped by its own
 * name. The static members add three int codes (0, 1, 2) and two string keys.
 */
package com.app.model.protocol.bean;

/**
 * The static members are shared by all instances and, being static, are not part of any entry's
 * mapped JSON fields.
 */
public class GuardInfo {
    public static int GUARDING = 0;
    public static int GUARDING_KNIGHT = 1;

    public static int GUARDED_KNIGHT = 2;
    public static String GUARD_ME = "guard_me";
    public static String MY_GUARD = "my_guard";

    private int id;
    private String avatar_url;
    private String tag_url;//标签
    private String nickname;
    /**
     * Stored apart from denominator, and nothing here divides them. A caller forming a ratio must
     * guard a denominator of 0, since integer division by zero throws ArithmeticException. It must
     * also scale before dividing: 3 / 4 gives 0, while 3 * 100 / 4 gives 75.
     */
    private int molecule;//分子
    private int denominator;//分母
    private String describe;
    private int age;
    private int sex;
    private boolean noble;
    private String click_url;
    private String noble_icon_url;
    private int guard_days;
    /**
     * No method in this class interprets this value; it comes back exactly as set.
     */
    private int guard_status;
    private int anonymous_status;
    /**
     * Kept as a double, while score_text, upgrade_score_text and intimacy_text hold ready-made
     * strings. Nothing here derives one from another, so setting only one leaves the others
     * unchanged.
     */
    private double intimacy;
    private String score_text;
    private String upgrade_score_text;
    private String intimacy_text;
    /**
     * A String here, unlike Family's int level, so a caller comparing levels numerically must
     * parse it first.
     */
    private String level;//等级
    /**
     * Separate from describe; each has its own getter and setter, and neither fills the other.
     */
    private String describes;
    private String nameplate_url;//徽章
    private String frame_url;
    private String svga_url;
    private String describe_tag_url;
    private String noble_icon_svga_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getMolecule() {
        return molecule;
    }

    public void setMolecule(int molecule) {
        this.molecule = molecule;
    }

    public int getDenominator() {
        return denominator;
    }

    public void setDenominator(int denominator) {
        this.denominator = denominator;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }


    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }


    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public int getGuard_days() {
        return guard_days;
    }

    public void setGuard_days(int guard_days) {
        this.guard_days = guard_days;
    }

    public int getGuard_status() {
        return guard_status;
    }

    public void setGuard_status(int guard_status) {
        this.guard_status = guard_status;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * The boolean getter uses the is prefix, which JavaBean-based mappers read as the property
     * noble.
     */
    public boolean isNoble() {
        return noble;
    }

    public void setNoble(boolean noble) {
        this.noble = noble;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public int getAnonymous_status() {
        return anonymous_status;
    }

    public void setAnonymous_status(int anonymous_status) {
        this.anonymous_status = anonymous_status;
    }

    public double getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(double intimacy) {
        this.intimacy = intimacy;
    }

    public String getScore_text() {
        return score_text;
    }

    public void setScore_text(String score_text) {
        this.score_text = score_text;
    }

    public String getUpgrade_score_text() {
        return upgrade_score_text;
    }

    public void setUpgrade_score_text(String upgrade_score_text) {
        this.upgrade_score_text = upgrade_score_text;
    }

    public String getIntimacy_text() {
        return intimacy_text;
    }

    public void setIntimacy_text(String intimacy_text) {
        this.intimacy_text = intimacy_text;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public String getNameplate_url() {
        return nameplate_url;
    }

    public void setNameplate_url(String nameplate_url) {
        this.nameplate_url = nameplate_url;
    }

    public String getFrame_url() {
        return frame_url;
    }

    public void setFrame_url(String frame_url) {
        this.frame_url = frame_url;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public String getDescribe_tag_url() {
        return describe_tag_url;
    }

    public void setDescribe_tag_url(String describe_tag_url) {
        this.describe_tag_url = describe_tag_url;
    }

    public String getNoble_icon_svga_url() {
        return noble_icon_svga_url;
    }

    public void setNoble_icon_svga_url(String noble_icon_svga_url) {
        this.noble_icon_svga_url = noble_icon_svga_url;
    }
}
