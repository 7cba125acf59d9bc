/*
 * Gson target for one blog search result, with every value as text. Serializable lets a post be
 * put into an Intent or Bundle extra.
 */
package com.rennodor.base.response;

import java.io.Serializable;

/**
 * One post of the blog search. addDate is epoch milliseconds as text.
 */
public class Response_PostViewList implements Serializable {

    private String logNo;
    private String blogId;
    private String title;
    private String content;
    private String thumbnailUrl;
    /**
     * Long.parseLong of this text gives the millis that AppUtils.formatTimestamp takes.
     */
    private String addDate;
    private String thumbnailCount;
    private String titleWithInspectMessage;

    public String getLogNo() {
        return logNo;
    }

    public String getBlogId() {
        return blogId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getAddDate() {
        return addDate;
    }

    public String getThumbnailCount() {
        return thumbnailCount;
    }

    public String getTitleWithInspectMessage() {
        return titleWithInspectMessage;
    }
}
