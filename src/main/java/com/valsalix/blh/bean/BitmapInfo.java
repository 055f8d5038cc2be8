/*
 * Holds one picture's thumbnail URL, full URL and size, with the size as text. Width and height
 * can be set but have no getters.
 */
package com.valsalix.blh.bean;

/**
 * One picture attached to a post: thumbnail URL, full-size URL and size.
 */
public class BitmapInfo {
    private String thumb;
    private String url;
    private String width;
    private String height;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
