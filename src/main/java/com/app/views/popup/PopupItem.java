/*
 * Holds a menu entry's title and content text; PopupAdapter displays only the title.
 */
package com.app.views.popup;

public class PopupItem {

    /**
     * Stays null after the no-argument constructor, since no setters are declared.
     */
    private String title;
    private String content;

    private int itemType = -1;

    //-----------------方法--------------------------------------------------------------------------

    public PopupItem() {
    }

    public PopupItem(String title, String content) {
        this.title = title;
        this.content = content;
    }

    //-----------------GET/SET--------------------------------------------------------------------------

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

}
