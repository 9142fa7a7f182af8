/*
 * Carries begin and end times, tip texts, button text and a reply type, with two derived checks on
 * the reply type.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;

public class RedPacketProgress extends BaseProtocol {
	private long end_at;
	private long begin_at;
	private String tip, end_tip;
	private String button_content;

	//回复内容是语音还是文字
	private String reply_type;

	public String getReply_type() {
		return reply_type;
	}

	public void setReply_type(String reply_type) {
		this.reply_type = reply_type;
	}

	/**
	 * With both JSONField flags off, fastjson leaves these derived booleans out of output and
	 * input. Each returns false when reply_type is null or any value other than its own literal.
	 */
	@JSONField(serialize = false, deserialize = false)
	public boolean isAudioReply() {
		return "audio".equals(reply_type);
	}

	@JSONField(serialize = false, deserialize = false)
	public boolean isTextReply() {
		return "text".equals(reply_type);
	}

	/**
	 * Leaves out reply_type.
	 */
	@Override
	public String toString() {
		return "RedPacketProgress{" +
				"end_at=" + end_at +
				", begin_at=" + begin_at +
				", tip='" + tip + '\'' +
				", end_tip='" + end_tip + '\'' +
				", button_content='" + button_content + '\'' +
				'}';
	}

	public long getBegin_at() {
		return begin_at;
	}

	public void setBegin_at(long begin_at) {
		this.begin_at = begin_at;
	}

	public long getEnd_at() {
		return end_at;
	}

	public void setEnd_at(long end_at) {
		this.end_at = end_at;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getEnd_tip() {
		return end_tip;
	}

	public void setEnd_tip(String end_tip) {
		this.end_tip = end_tip;
	}

	public String getButton_content() {
		return button_content;
	}

	public void setButton_content(String button_content) {
		this.button_content = button_content;
	}
}
