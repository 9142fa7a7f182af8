/*
 * Extends CoreUser with a room id, a Level for live_level_info and an int fight status, each with
 * a plain getter and setter and no further logic.
 */
package com.app.model.protocol.bean;

public class LiveUser extends CoreUser {
    private int room_id;
    private Level live_level_info;
    private int fight_status;

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public Level getLive_level_info() {
        return live_level_info;
    }

    public void setLive_level_info(Level live_level_info) {
        this.live_level_info = live_level_info;
    }

    public int getFight_status() {
        return fight_status;
    }

    public void setFight_status(int fight_status) {
        this.fight_status = fight_status;
    }
}
