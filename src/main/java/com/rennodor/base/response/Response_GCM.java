/*
 * Gson fills these fields from the registration reply by matching JSON keys to field names. Every
 * value is text, and a key missing from the reply leaves its field null. The getters return the
 * fields unchanged.
 */
package com.rennodor.base.response;

/**
 * The app server's reply to a registration: its status, the update and web routing, and the
 * settings the app stores.
 */
public class Response_GCM {

    private String status;
    private String update;
    private String web;
    private String web_msg;
    private String type;
    private String key;
    private String keyword;
    private String banner;
    private String banner_img;
    private String banner_view;
    private String end_ad;
    private String view;
    private String privacy;
    private String simple;
    private String screen;
    private String showad;

    public String getStatus() {
        return status;
    }

    public String getUpdate() {
        return update;
    }

    public String getWeb() {
        return web;
    }

    public String getWeb_msg() {
        return web_msg;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getBanner() {
        return banner;
    }

    public String getBanner_img() {
        return banner_img;
    }

    public String getBanner_view() {
        return banner_view;
    }

    public String getEnd_ad() {
        return end_ad;
    }

    public String getView() {
        return view;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getSimple() {
        return simple;
    }

    public String getScreen() {
        return screen;
    }

    public String getShowad() {
        return showad;
    }
}
