/*
 * Gson target shared by PostResult and TVResult, which return the same shape. list stays null when
 * the reply has no list key.
 */
package com.rennodor.base.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The posts list and the TV list reply: {"list":[...]}.
 */
public class Response_TVList {

    private ArrayList<ListData> list;

    public ArrayList<ListData> getList() {
        return list;
    }

    /**
     * One row of either list. It is Serializable so it can be put into an Intent extra, and each
     * field stays null when its key is absent.
     */
    public static class ListData implements Serializable {

        private String logNo;
        private String title;
        private String content;
        private String image;
        private String date;
        private String url;

        public String getLogNo() {
            return logNo;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }

        public String getDate() {
            return date;
        }

        public String getUrl() {
            return url;
        }
    }
}
