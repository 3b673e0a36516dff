package com.tm.treasure.discuss.im.manager;

import com.tm.treasure.discuss.DiscussStore;
import com.tm.treasure.discuss.im.po.Group;
import com.tm.treasure.discuss.im.po.GroupMember;
import com.tm.treasure.discuss.im.po.GroupMemberDao;

import java.util.List;

/**
 * Holds the IM data store the app start hands it (DiscussStore, its group members) and keeps
 * there what UserInfoEngine loads (StoreCallback).
 */
public final class ImManager {
    private static ImManager instance;

    public DiscussStore discussStore;
    public GroupMemberDao groupMemberDao;

    public static synchronized ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    /**
     * UserInfoEngine's callback into the IM manager's store: the user's groups and their members, as
     * loaded from the server, replace the stored ones; the engine reads group members through the
     * same DAO.
     */
    public static final class StoreCallback implements UserInfoEngine.Callback {
        final ImManager manager;

        public StoreCallback(ImManager manager) {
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
}
