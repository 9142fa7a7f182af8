// Stands in for promptview's TipMenu: one entry (key and shown title) of a long-press menu.
package com.fe.promptview.widget;

public class TipMenu {
    private final String key, title;

    public TipMenu(String key, String title) {
        this.key = key;
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }
}
