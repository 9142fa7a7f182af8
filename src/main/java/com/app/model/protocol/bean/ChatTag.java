/*
 * Describes a label shown on a private chat. content_type picks text, image or svga; content holds
 * the text or a resource address; image_url holds an extra image address. The three predicates
 * read only content_type, match exactly and are null-safe. They are excluded from JSON so they add
 * no boolean keys when the tag is serialized.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class ChatTag {
    /**
     * content_type : 标签类型（text 文字标签、image 图片标签、svga svga标签）
     * content : 标签内容（文字或资源地址）
     * image_url : 标签图片地址
     */
    private String content_type;
    private String content;
    private String image_url;

    /**
     * Leaves image_url null. Use the three-argument form when an image address is needed.
     */
    public ChatTag(String content_type, String content) {
        this.content_type = content_type;
        this.content = content;
    }

    public ChatTag(String content_type, String content, String image_url) {
        this.content_type = content_type;
        this.content = content;
        this.image_url = image_url;
    }

    /**
     * Leaves every field null, so all three predicates return false until content_type is set.
     */
    public ChatTag() {

    }


    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    /**
     * At most one of the three predicates can be true, because each compares content_type with a
     * different literal.
     */
    public @JSONField(serialize = false, deserialize = false)
    boolean isSvga() {
        return TextUtils.equals("svga", content_type);
    }

    public @JSONField(serialize = false, deserialize = false)
    boolean isImage() {
        return TextUtils.equals("image", content_type);
    }

    public @JSONField(serialize = false, deserialize = false)
    boolean isText() {
        return TextUtils.equals("text", content_type);
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    @Override
    public String toString() {
        return "ChatTag{" +
                "content_type='" + content_type + '\'' +
                ", content='" + content + '\'' +
                ", image_url='" + image_url + '\'' +
                '}';
    }
}
