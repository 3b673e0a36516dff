/*
 * Holds one group row as stored by GroupDao and, through transform, turns it into a MyGroupItem
 * for display code. GroupDao reads and writes every field directly, including the two
 * package-private flags. The fields and the nine-argument constructor must therefore stay in step
 * with that DAO's column order.
 */
package com.tm.treasure.discuss.im.po;

import com.tm.treasure.discuss.data.Mapper;
import com.tm.treasure.discuss.data.vo.MyGroupItem;

import org.json.JSONArray;
import org.json.JSONException;

public class Group implements Mapper  {
    public String  groupId ;
    public String name;
    public int memberNum ;
    /**
     * JSON array text whose elements toMyGroupItem casts to String; for example ["u1","u2"] yields
     * two header URLs in that order.
     */
    public String headers ;
    public int unReadNum;
    /**
     * Package-private, but GroupDao in the same package reads and sets it; neither flag, nor
     * myRongId, is copied into MyGroupItem.
     */
    boolean isJoin ;
    boolean  isRecommend ;
    public String  notifyContent ;
    public String myRongId;

    @Override
    public Object transform() {
        // Callers going through Mapper get the same MyGroupItem as a direct toMyGroupItem call.
        return toMyGroupItem();
    }

    public Group(String groupId, String name, int memberNum, String headers, int unReadNum,
                 boolean isJoin, boolean isRecommend, String notifyContent, String myRongId) {
        this.groupId = groupId;
        this.name = name;
        this.memberNum = memberNum;
        this.headers = headers;
        this.unReadNum = unReadNum;
        this.isJoin = isJoin;
        this.isRecommend = isRecommend;
        this.notifyContent = notifyContent;
        this.myRongId = myRongId;
    }

    public Group() {
    }

    public final MyGroupItem toMyGroupItem(){
        MyGroupItem item = new MyGroupItem();
        item.groupId = groupId;
        item.groupName = name;
        item.memberNum = memberNum;
        item.unReadMsgNum = unReadNum;
        item.groupNotice = notifyContent;
        // The scalar fields are copied before parsing, so a malformed headers string still leaves
        // them set and only headerUrls empty or holding the URLs added before the failure.
        try {
            JSONArray jsonArray = new JSONArray(headers);
            for (int i = 0; i < jsonArray.length(); i++) {
                String url = (String) jsonArray.get(i);
                item.headerUrls.add(url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            // any other failure is swallowed and the partly filled item returned
            return item;
        }
    }
    @Override
    public String toString() {
        return "Group{" +
                "groupId='" + groupId + '\'' +
                ", name='" + name + '\'' +
                ", memberNum=" + memberNum +
                ", headers='" + headers + '\'' +
                ", unReadNum=" + unReadNum +
                ", isJoin=" + isJoin +
                ", isRecommend=" + isRecommend +
                ", notifyContent='" + notifyContent + '\'' +
                ", myRongId='" + myRongId + '\'' +
                '}';
    }
}
