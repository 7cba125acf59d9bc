/*
 * Gson target for the blog search reply. result, or its list, stays null when the JSON lacks it,
 * and the getters then return null.
 */
package com.rennodor.base.response;

import java.util.ArrayList;

/**
 * The blog search reply: {"result":{"list":[...]}}.
 */
public class Response_BlogList {

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {

        private ArrayList<Response_PostViewList> list;

        public ArrayList<Response_PostViewList> getList() {
            return list;
        }
    }
}
