package com.tm.treasure.discuss.im.manager;

import com.tm.treasure.discuss.im.po.Group;

import java.util.List;

/**
 * UserInfoEngine's callback into the IM manager's store: the user's groups, as loaded from the
 * server, replace the stored ones; the engine reads group members through the same DAO.
 */
public final class ImManager$1 implements UserInfoEngine.Callback {
    final ImManager manager;

    public ImManager$1(ImManager manager) {
        this.manager = manager;
        UserInfoEngine.getInstance().groupMemberDao = manager.groupMemberDao;
    }

    @Override
    public void onGroupsLoaded(List<Group> groups) {
        manager.discussStore.database.groupDao.deleteAll();
        manager.discussStore.database.groupDao.insertOrReplaceInTx(groups);
    }

    @Override
    public List<Group> loadGroups() {
        return manager.discussStore.database.groupDao.loadAll();
    }
}
