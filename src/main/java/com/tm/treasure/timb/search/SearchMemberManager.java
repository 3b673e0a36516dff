/*
 * Keeps a per-user list of recently searched members in the local database, reached through the
 * DAOs on DiscussStore.instance.database. save inserts a record or refreshes the existing row with
 * the same rongId, stamping the current time. loadMembers lists the logged-in user's rows by that
 * time and fills in avatars from stored group members. Both methods are static, so they work
 * without getInstance.
 */
package com.tm.treasure.timb.search;

import android.text.TextUtils;

import com.tm.common.util.CollectionUtils;
import com.tm.common.util.DateUtil;
import com.tm.treasure.discuss.DiscussStore;
import com.tm.treasure.discuss.im.po.GroupMember;
import com.tm.treasure.discuss.im.po.GroupMemberDao;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.timb.data.po.MemberTransferRecord;
import com.tm.treasure.timb.data.po.SearchMemberDao;

import java.util.ArrayList;
import java.util.List;

public class SearchMemberManager {

    private static SearchMemberManager instance;

    /**
     * Creates the single instance lazily and checks again inside the lock, so two threads that
     * both pass the first null check do not each create one.
     */
    public static SearchMemberManager getInstance() {
        if (instance == null) {
            synchronized (SearchMemberManager.class) {
                if (instance == null) {
                    instance = new SearchMemberManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps at most one row per rongId. An existing row only gets its time and owner (myRongId)
     * refreshed, and the other fields in record are not written.
     */
    public static void save(MemberTransferRecord record) {

        SearchMemberDao searchMemberDao;
        searchMemberDao = DiscussStore.instance.database.searchMemberDao;
        // rongId is the table's primary key, so unique() finds at most one row.
        MemberTransferRecord po = searchMemberDao
                .queryBuilder()
                .where(SearchMemberDao.Properties.rongId.eq(record.rongId))
                .unique();

        if (po != null) {
            po.time = DateUtil.formatCurrentTime(DateUtil.DEFAULT_PATTERN);
            po.myRongId = record.myRongId;
            searchMemberDao.update(po);
        } else {
            // This changes the caller's record object, setting its time field before the insert.
            record.time = DateUtil.formatCurrentTime(DateUtil.DEFAULT_PATTERN);
            searchMemberDao.insert(record);
        }
    }

    /**
     * Returns the logged-in user's recent searches, newest first, or null when there are none. headerUrl is filled from
     * the group member with a matching userId, and the refreshed value is not saved.
     */
    public static List<MemberTransferRecord> loadMembers() {

        SearchMemberDao searchMemberDao;
        GroupMemberDao groupMemberDao;

        List<MemberTransferRecord> members = null;
        searchMemberDao = DiscussStore.instance.database.searchMemberDao;
        groupMemberDao = DiscussStore.instance.database.groupMemberDao;

        // Rows are filtered on MY_RONG_ID by the current user's wid. time is stored as text, so
        // the descending sort compares the formatted time strings.
        members = searchMemberDao.queryBuilder()
                .where(SearchMemberDao.Properties.myRongId.eq(UserInfo.getInstanceOrLogin().wid))
                .orderDesc(SearchMemberDao.Properties.time)
                .list();

        if (CollectionUtils.isEmpty(members)) {
            members = null;
        } else {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < members.size(); i++) {
                list.add(members.get(i).rongId);
            }

            // Group members are matched on their UserId against the search rows' rongId values,
            // all fetched in one query rather than one query per record.
            List<GroupMember> iMMembers = groupMemberDao.queryBuilder().
                    where(GroupMemberDao.Properties.UserId.in(list)).list();

            for (int i = 0; i < members.size(); i++) {

                MemberTransferRecord record = members.get(i);

                for (int j = 0; j < iMMembers.size(); j++) {

                    GroupMember iMMember = iMMembers.get(j);

                    // The first group member with an equal id wins. A record with no match keeps
                    // the headerUrl read from its own row.
                    if (TextUtils.equals(record.rongId, iMMember.userId)) {

                        record.headerUrl = iMMember.headerUrl;
                        break;
                    }
                }
            }
        }
        return members;
    }
}
