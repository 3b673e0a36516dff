package com.tm.treasure.discuss.im.manager;

import com.tm.treasure.discuss.DiscussStore;
import com.tm.treasure.discuss.im.po.GroupMemberDao;

/**
 * Holds the IM data store the app start hands it (DiscussStore, its group members) and keeps
 * there what UserInfoEngine loads (ImManager$1).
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
}
