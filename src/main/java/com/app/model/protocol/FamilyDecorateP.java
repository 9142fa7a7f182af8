/*
 * Response model for family decorations: an avatar URL, an avatar frame URL and a list of Decorate
 * entries. Each entry carries an id, name, type, tag and file URLs, a days text and a status. All
 * members are plain accessors on top of the shared BaseProtocol fields.
 */
package com.app.model.protocol;

import java.util.List;

public class FamilyDecorateP extends BaseProtocol {

    private String avatar_url;
    private String avatar_frame_url;
    /**
     * Null, not empty, until set.
     */
    private List<Decorate> decorates;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAvatar_frame_url() {
        return avatar_frame_url;
    }

    public void setAvatar_frame_url(String avatar_frame_url) {
        this.avatar_frame_url = avatar_frame_url;
    }

    public List<Decorate> getDecorates() {
        return decorates;
    }

    public void setDecorates(List<Decorate> decorates) {
        this.decorates = decorates;
    }

    /**
     * A non-static inner class, so every Decorate instance is tied to an enclosing FamilyDecorateP
     * and cannot be constructed without one.
     */
    public class Decorate {
        /**
         * id and status default to 0, and the strings default to null, when never set.
         */
        private int id;
        private String name;

        //club_avatar_frame:套装-头像框 car:坐骑-座驾 club_bubble:泡泡
        private String type;

        private String tag_url;
        private String file_url;
        private String days_text;
        private int status;//-2档期满已下架 -1未开通已下架 0未开通(可直接点击开通) 1开通未穿戴  2开通已穿戴

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTag_url() {
            return tag_url;
        }

        public void setTag_url(String tag_url) {
            this.tag_url = tag_url;
        }

        public String getFile_url() {
            return file_url;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        public String getDays_text() {
            return days_text;
        }

        public void setDays_text(String days_text) {
            this.days_text = days_text;
        }

        /**
         * Returns the raw code; callers map it to a display state.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
