/*
 * Gathers seventeen optional text fragments for one displayed block, from header and footer to
 * hint and placeholder, each a String with its own getter and setter. No method combines or
 * formats them; callers pick the pieces they need, and every piece never set is null.
 */
package com.cs.afrahcom.model;

/**
 * Not Serializable, unlike most model classes here, so it cannot be written with Java
 * serialization or nested inside a serialized object graph.
 */
public class TextBlock {
    /**
     * Fields are package-private, so other classes in com.cs.afrahcom.model can read and write
     * them directly, bypassing the accessors.
     */
    String header;
    String footer;
    String caption;
    String heading;
    String subheading;
    String prefix;
    String suffix;
    String tooltip;
    String tagline;
    String label;
    String hint;
    String placeholder;
    /**
     * message, summary and remark are independent; setting one never fills or clears another.
     */
    String message;
    String summary;
    String remark;
    String title;
    String subtitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getSubheading() {
        return subheading;
    }

    public void setSubheading(String subheading) {
        this.subheading = subheading;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getTagline() {
        return tagline;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }
}
