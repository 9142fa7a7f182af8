// Stands in for promptview's TipMenuItem: a menu entry of the message long-press menu.
package com.fe.promptview.widget;

public class TipMenuItem extends TipMenu {

    public TipMenuItem(String key, String title) {
        super(key, title);
    }
}
