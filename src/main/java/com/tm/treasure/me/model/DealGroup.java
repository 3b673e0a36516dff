package com.tm.treasure.me.model;

import java.util.ArrayList;

public final class DealGroup {
    public String title;
    /**
     * Starts empty and never null, so deals can be appended without a check.
     */
    public ArrayList<DealInfoModel> deals = new ArrayList<>();
}
