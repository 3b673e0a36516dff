/*
 * Reply model filled by Gson through reflection on its private fields, with no setters.
 * ListBean.transform copies each entry field by field into a NewsPlatform. NewsMinningManager
 * later adds that platform's time once for each mined url.
 */
package com.tm.treasure.mining.modle.dto;

import com.tm.treasure.mining.modle.NewsPlatform;

import java.util.List;

/**
 * The news/list reply, as Gson reads it: {"list": [{id, name, reward, count, time}]}.
 */
public final class NewsPlatformDto {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static final class ListBean {
        private int id;
        private String name;
        private double reward;
        private int count;
        private int time;

        /**
         * Returns a new NewsPlatform on every call, so changing it does not affect this bean.
         */
        public NewsPlatform transform() {
            NewsPlatform platform = new NewsPlatform();
            platform.id = id;
            platform.name = name;
            platform.reward = reward;
            platform.count = count;
            platform.time = time;
            return platform;
        }
    }
}
