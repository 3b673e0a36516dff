package com.tm.treasure.discuss.im.manager;

import com.tm.treasure.discuss.im.po.Group;
import com.tm.treasure.discuss.im.po.GroupMember;

import java.util.List;

/**
 * UserInfoEngine's callback into the IM manager's store: the user's groups and their members, as
 * loaded from the server, replace the stored ones; the engine reads group members through the
 * same DAO.
 */
public final class ImManager$1 implements UserInfoEngine.Callback {
    final ImManager manager;

    public ImManager$1(ImManager manager) {
        this.manager = manager;
        UserInfoEngine.getInstance().groupMemberDao = manager.groupMemberDao;
    }

    @Override
    public void onGroupsLoaded(List<Group> groups, List<GroupMember> members) {
        manager.discussStore.database.groupDao.deleteAll();
        manager.discussStore.database.groupDao.insertOrReplaceInTx(groups);
        manager.groupMemberDao.deleteAll();
        manager.groupMemberDao.insertInTx(members);
    }

    @Override
    public List<Group> loadGroups() {
        return manager.discussStore.database.groupDao.loadAll();
    }
}
