// Stands in for the shortcut badger's BadgeManager: the unread count shown on the app icon.
package com.shyc.shotcut.badger;

public final class BadgeManager {
    private static final BadgeManager INSTANCE = new BadgeManager();
    private int count;

    private BadgeManager() {
    }

    public static BadgeManager instance() {
        return INSTANCE;
    }

    /** Removes the badge from the app icon. */
    public synchronized void clearBadge() {
        count = 0;
    }
}
