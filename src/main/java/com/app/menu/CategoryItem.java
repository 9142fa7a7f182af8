/*
 * Plain holder whose getters come in alias pairs: getName and getContent return the title, getType
 * the value, getSubText the tip and getIcon the icon resource.
 */
package com.app.menu;

/**
 * One row of a SelectCategoryDialog: title, an optional value (type), tip line, text colour and icon
 * (-1 = none) and whether a click closes the dialog.
 */
public class CategoryItem {
    private String title;
    private String value;
    private String tip;
    /**
     * Stays -1 unless a colour constructor sets it.
     */
    private int textColor = -1;
    private int iconRes = -1;
    /**
     * Only the four-argument constructor can make it false.
     */
    private boolean dismissOnClick = true;

    public CategoryItem(String title) {
        this.title = title;
    }

    public CategoryItem(String title, String value) {
        this(title);
        this.value = value;
    }

    /**
     * The only constructor that sets an icon; value and tip stay null.
     */
    public CategoryItem(String title, int textColor, int iconRes) {
        this(title);
        this.textColor = textColor;
        this.iconRes = iconRes;
    }

    /**
     * The type argument is stored as value, the same field getType and getValue read.
     */
    public CategoryItem(String title, String type, int textColor) {
        this(title, type);
        this.textColor = textColor;
    }

    /**
     * Chains through the title, type and colour constructor, so the icon stays -1.
     */
    public CategoryItem(String title, String type, int textColor, boolean dismissOnClick) {
        this(title, type, textColor);
        this.dismissOnClick = dismissOnClick;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    /** The title, as the text a mode row shows. */
    public String getContent() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return value;
    }

    public String getTip() {
        return tip;
    }

    /** The smaller line shown under the title. */
    public void setTip(String tip) {
        // setTip and setSubText write the same field.
        this.tip = tip;
    }

    public String getSubText() {
        return tip;
    }

    public void setSubText(String subText) {
        this.tip = subText;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getIcon() {
        return iconRes;
    }

    public boolean isDismissOnClick() {
        return dismissOnClick;
    }
}
