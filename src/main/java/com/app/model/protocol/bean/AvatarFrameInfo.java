/*
 * Describes an avatar frame resource: a type string plus round and square image addresses. Two
 * predicates tell the renderer whether tag_type names a png image or an svga animation.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

public class AvatarFrameInfo {
    /**
     * 头像框详细信息
     *
     * tag_type : 头像框类型。Type: String，Choice: [image:png, svga:svga]
     * round_tag_url : 头像框地址（圆形）
     * square_tag_url : 头像框地址（方形）
     */

    private String tag_type;
    private String round_tag_url;
    private String square_tag_url;

    public AvatarFrameInfo() {
    }

    /**
     * Sets only the square address. tag_type stays null, so both isImage and isSvga return false
     * until a type is set.
     */
    public AvatarFrameInfo(String square_tag_url) {
        this.square_tag_url = square_tag_url;
    }

    public String getTag_type() {
        return tag_type;
    }

    public void setTag_type(String tag_type) {
        this.tag_type = tag_type;
    }

    public String getRound_tag_url() {
        return round_tag_url;
    }

    public void setRound_tag_url(String round_tag_url) {
        this.round_tag_url = round_tag_url;
    }

    public String getSquare_tag_url() {
        return square_tag_url;
    }

    public void setSquare_tag_url(String square_tag_url) {
        this.square_tag_url = square_tag_url;
    }

    /**
     * TextUtils.equals is null-safe and exact, so a null tag_type gives false rather than an
     * exception. A different case such as "Image" also gives false.
     */
    public boolean isImage() {
        return TextUtils.equals(tag_type, "image");
    }

    public boolean isSvga() {
        return TextUtils.equals(tag_type, "svga");
    }

    @Override
    public String toString() {
        return "AvatarFrameInfo{" +
                "tag_type='" + tag_type + '\'' +
                ", round_tag_url='" + round_tag_url + '\'' +
                ", square_tag_url='" + square_tag_url + '\'' +
                '}';
    }
}
