package com.tm.treasure.discuss.data.dto;

import com.google.gson.JsonIOException;
import com.google.gson.d;
import com.google.gson.i;
import com.google.gson.m;
import com.google.gson.stream.JsonWriter;
import com.tm.common.util.CollectionUtils;
import com.tm.treasure.discuss.data.Mapper;
import com.tm.treasure.discuss.im.po.Group;
import com.tm.treasure.me.model.UserInfo;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Type;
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

    /**
     * One group from the group-list response. It maps itself onto the local Group record.
     */
    public static class ListBean implements Mapper<Group>, Serializable {
        /**
         * 总数
         */
        private int count;

        /**
         * 团队id
         */
        private String groupId;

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

        /**
         * Copies id, name and description across. myRongId is filled only when a user is logged
         * in, and stays unset otherwise.
         */
        @Override
        public Group transform() {
            Group group = new Group();
            group.groupId = groupId;
            group.name = name;
            group.notifyContent = descript;
            if (UserInfo.isLoggedIn()) {
                group.myRongId = UserInfo.getInstanceOrLogin().wid;
            }

            // With no images, headers stays an empty string rather than "[]" or "null". Readers of
            // Group.headers must handle the empty string.
            String jsonStr = "";
            if (!CollectionUtils.isEmpty(images)) {
                // serialize the image list to JSON
                d gson = new d();
                List<String> imageList = images;
                // This branch never runs, because isEmpty was already false for imageList. Only
                // the else branch produces output.
                if (imageList == null) {
                    i jsonNull = i.a;
                    StringWriter stringWriter = new StringWriter();
                    try {
                        JsonWriter jsonWriter = gson.a((Writer) stringWriter);
                        boolean lenient = jsonWriter.isLenient();
                        jsonWriter.setLenient(true);
                        boolean htmlSafe = jsonWriter.isHtmlSafe();
                        jsonWriter.setHtmlSafe(gson.c_3);
                        boolean serializeNulls = jsonWriter.getSerializeNulls();
                        jsonWriter.setSerializeNulls(gson.b);
                        try {
                            com.google.gson.internal.g.a(jsonNull, jsonWriter);
                        } catch (IOException e) {
                            throw new JsonIOException(e);
                        } finally {
                            jsonWriter.setLenient(lenient);
                            jsonWriter.setHtmlSafe(htmlSafe);
                            jsonWriter.setSerializeNulls(serializeNulls);
                        }
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    jsonStr = stringWriter.toString();
                } else {
                    // The adapter is looked up by the list's runtime class, not by List<String>.
                    // For ["a.png","b.png"] the output is ["a.png","b.png"].
                    Class type = imageList.getClass();
                    StringWriter stringWriter = new StringWriter();
                    try {
                        JsonWriter jsonWriter = gson.a((Writer) stringWriter);
                        m adapter = gson.a(com.google.gson.b.a.a((Type) type));
                        boolean lenient = jsonWriter.isLenient();
                        jsonWriter.setLenient(true);
                        boolean htmlSafe = jsonWriter.isHtmlSafe();
                        jsonWriter.setHtmlSafe(gson.c_3);
                        boolean serializeNulls = jsonWriter.getSerializeNulls();
                        jsonWriter.setSerializeNulls(gson.b);
                        try {
                            adapter.a(jsonWriter, imageList);
                        } catch (IOException e) {
                            throw new JsonIOException(e);
                        } finally {
                            jsonWriter.setLenient(lenient);
                            jsonWriter.setHtmlSafe(htmlSafe);
                            jsonWriter.setSerializeNulls(serializeNulls);
                        }
                    } catch (IOException e) {
                        throw new JsonIOException(e);
                    }
                    jsonStr = stringWriter.toString();
                }
            }
            group.headers = jsonStr;
            // count is the member total, so it becomes memberNum.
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

        public String getDesc() {
            return descript;
        }

        public void setDesc(String desc) {
            this.descript = desc;
        }





    }
}
