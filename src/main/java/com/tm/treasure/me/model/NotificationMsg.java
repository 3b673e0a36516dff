package com.tm.treasure.me.model;

import java.io.Serializable;

public class NotificationMsg implements Serializable {
    public long id;
    /**
     * Text fields start as empty strings, not null, so display code can use them directly.
     */
    public String url = "";
    public String name = "";
    public String time = "";
    public String title = "";
    public String content = "";
    public int type;
    public String invateCode = "";
    public boolean isRead;
}
