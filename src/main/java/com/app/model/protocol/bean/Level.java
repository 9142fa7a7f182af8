/*
 * Carries the display data for one level badge: two side icons, two text strings, two integer
 * counts, and the level number with its icon. The level number and its icon are public fields, so
 * callers can write them directly as well as through the accessors that follow. Both paths touch
 * the same field.
 */
package com.app.model.protocol.bean;

/** A level badge (charm, fortune, live, family): number, icons, text and progress. */
public class Level {
    private String left_icon_url;
    private String right_icon_url;
    private String describe;
    private String descriptions;
    /**
     * molecule and fraction default to 0, and nothing in this class relates one to the other or
     * limits their range.
     */
    private int molecule;
    private int fraction;

    public String getLeft_icon_url() { return left_icon_url; }
    public void setLeft_icon_url(String left_icon_url) { this.left_icon_url = left_icon_url; }
    public String getRight_icon_url() { return right_icon_url; }
    public void setRight_icon_url(String right_icon_url) { this.right_icon_url = right_icon_url; }
    public String getDescribe() { return describe; }
    public void setDescribe(String describe) { this.describe = describe; }
    public String getDescriptions() { return descriptions; }
    public void setDescriptions(String descriptions) { this.descriptions = descriptions; }
    public int getMolecule() { return molecule; }
    public void setMolecule(int molecule) { this.molecule = molecule; }
    public int getFraction() { return fraction; }
    public void setFraction(int fraction) { this.fraction = fraction; }

    /**
     * Public, so any caller may assign it without the setter; it defaults to 0 when never set.
     */
    public int level;
    public String level_icon_url;

    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public String getLevel_icon_url() { return level_icon_url; }
    public void setLevel_icon_url(String level_icon_url) { this.level_icon_url = level_icon_url; }
}
