/*
 * Plain holder posted on the BusProvider bus; type stays null unless setType is called.
 */
package com.rennodor.base.response;

/**
 * The event that makes the tabs redraw after a like changes. With a type, the Likes tab only
 * redraws; without one, it reloads.
 */
public class Response_Bus {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
