package com.tm.treasure.me.model;

import java.io.Serializable;

public class WebViewModel implements Serializable {
    public String title;
    public int titleResId;
    public String url;
}
