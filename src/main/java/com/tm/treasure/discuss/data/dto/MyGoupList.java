/*
 * Holds a team list whose entries can each turn themselves into a Group record. Each ListBean
 * keeps one team's fields, with getters and setters, and transform copies them into a new Group.
 * Along the way it adds the logged-in user's wid and packs the image list into a JSON string.
 */
package com.tm.treasure.discuss.data.dto;

import com.google.gson.Gson;
import com.tm.common.util.CollectionUtils;
import com.tm.treasure.discuss.data.Mapper;
import com.tm.treasure.discuss.im.po.Group;
import com.tm.treasure.me.model.UserInfo;

import java.io.Serializable;
import java.util.List;

public class MyGoupList implements Serializable {


    /**
     * 团队列表
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Mapper<Group>, Serializable {
        /**
         * 总数
         */
        private int count;

        /**
         * 团队id
         */
        private String groupId;

        /**
         * id is not copied into the Group; transform identifies the team by groupId alone.
         */
        private int id;
        /**
         * 团队名称
         */
        private String name;

        /**
         * 头像
         */
        private List<String> images;

        /**
         * 描述
         */
        private String descript;

        /**
         * 是否加号
         */
        private boolean add;

        @Override
        public Group transform() {
            Group group = new Group();
            group.groupId = groupId;
            group.name = name;
            group.notifyContent = descript;
            // When no user is logged in, myRongId keeps whatever default a new Group gives it.
            if (UserInfo.isLoggedIn()) {
                group.myRongId = UserInfo.getInstanceOrLogin().wid;
            }

            // headers stays an empty string for a null or empty image list; two images a and b
            // become the JSON array text ["a","b"].
            String jsonStr = "";
            if (!CollectionUtils.isEmpty(images)) {
                jsonStr = new Gson().toJson(images);
            }
            group.headers = jsonStr;
            // memberNum takes count, the team's total.
            group.memberNum = count;

            return group;
        }

        public boolean isAdd() {
            return add;
        }

        public void setAdd(boolean add) {
            this.add = add;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        /**
         * getDesc and setDesc read and write the descript field, which transform copies into
         * notifyContent.
         */
        public String getDesc() {
            return descript;
        }

        public void setDesc(String desc) {
            this.descript = desc;
        }





    }
}
