/*
 * Plain data holder for the version check reply. Both update flags are strings compared as text,
 * content carries the notes to show, and url is the package to download; any field missing from
 * the reply stays null.
 */
package com.ly.image.bean;

/**
 * 版本信息："1" 表示需要更新 / 强制更新
 */
public class VersionBean {

    private String need_update;
    private String must_update;
    private String content;
    private String url;

    public String getNeed_update() {
        return need_update;
    }

    public void setNeed_update(String need_update) {
        this.need_update = need_update;
    }

    public String getMust_update() {
        return must_update;
    }

    public void setMust_update(String must_update) {
        this.must_update = must_update;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
