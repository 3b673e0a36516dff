package com.tm.treasure.me.model;

public final class PrivateMessage {
    public PrivateMessage() {

    }

    public String id = "";
    public String imageUrl = "";
    public String name = "";
    public String time = "";
    public String content = "";
    public int unReadCount;

    @Override
    public final String toString() {
        // Lists every field in declaration order. Fields start as empty strings, so none prints as
        // null unless set to null.
        return "PrivateMessage{" +
                "id='" + id + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", name='" + name + '\'' +
                ", time='" + time + '\'' +
                ", content='" + content + '\'' +
                ", unReadCount=" + unReadCount +
                '}';
    }
}
