package com.dordabex.report;

/**
 * One report reason tag; code is what is sent as the report tag.
 */
public class ReportReason {

    private String content;
    private boolean selected;
    private String code;

    public ReportReason() {
    }

    public ReportReason(String content, boolean selected, String code) {
        this.content = content;
        this.selected = selected;
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCode() {
        return code;
    }
}
