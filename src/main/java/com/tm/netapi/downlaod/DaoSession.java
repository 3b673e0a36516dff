/*
 * Holds one DAO per entity table for a single session, built from the configs that the master
 * registered. For each table the constructor copies the config, gives the copy an identity scope
 * of the requested type, builds the DAO on it, and then registers that DAO under its entity class
 * so the session's generic entity methods can find it. The DAOs are exposed as public final fields
 * and stay fixed for the life of the session.
 */
package com.tm.netapi.downlaod;

import com.tm.netapi.http.cookie.CookieResult;
import com.tm.netapi.http.cookie.CookieResultDao;
import com.tm.treasure.discuss.im.po.Group;
import com.tm.treasure.discuss.im.po.GroupDao;
import com.tm.treasure.discuss.im.po.GroupMember;
import com.tm.treasure.discuss.im.po.GroupMemberDao;
import com.tm.treasure.init.model.po.LoginRecord;
import com.tm.treasure.init.model.po.LoginRecordInfoDao;
import com.tm.treasure.mining.modle.LocalAppModel;
import com.tm.treasure.mining.modle.LocalAppModelDao;
import com.tm.treasure.timb.data.po.MemberTransferRecord;
import com.tm.treasure.timb.data.po.SearchMemberDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public final class DaoSession extends AbstractDaoSession {
    private final DaoConfig downInfoConfig;
    private final DaoConfig cookieResultConfig;
    private final DaoConfig groupConfig;
    private final DaoConfig groupMemberConfig;
    private final DaoConfig loginRecordInfoConfig;
    private final DaoConfig localAppModelConfig;
    private final DaoConfig searchMemberConfig;

    public final DownInfoDao downInfoDao;
    public final CookieResultDao cookieResultDao;
    public final GroupDao groupDao;
    public final GroupMemberDao groupMemberDao;
    public final LoginRecordInfoDao loginRecordInfoDao;
    public final LocalAppModelDao localAppModelDao;
    public final SearchMemberDao searchMemberDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // Configs are cloned so this session's identity scope is not shared with other sessions. A
        // DAO class not registered in DaoMaster gives null here, and clone() then throws.
        downInfoConfig = daoConfigMap.get(DownInfoDao.class).clone();
        // Done on the copy before the DAO is created, so the DAO starts with its scope in place;
        // IdentityScopeType.None turns entity caching off for this session.
        downInfoConfig.initIdentityScope(type);
        cookieResultConfig = daoConfigMap.get(CookieResultDao.class).clone();
        cookieResultConfig.initIdentityScope(type);
        groupConfig = daoConfigMap.get(GroupDao.class).clone();
        groupConfig.initIdentityScope(type);
        groupMemberConfig = daoConfigMap.get(GroupMemberDao.class).clone();
        groupMemberConfig.initIdentityScope(type);
        loginRecordInfoConfig = daoConfigMap.get(LoginRecordInfoDao.class).clone();
        loginRecordInfoConfig.initIdentityScope(type);
        localAppModelConfig = daoConfigMap.get(LocalAppModelDao.class).clone();
        localAppModelConfig.initIdentityScope(type);
        searchMemberConfig = daoConfigMap.get(SearchMemberDao.class).clone();
        searchMemberConfig.initIdentityScope(type);

        // Every DAO receives this session, so DAOs are built only after all configs are scoped and
        // before they are registered below.
        downInfoDao = new DownInfoDao(downInfoConfig, this);
        cookieResultDao = new CookieResultDao(cookieResultConfig, this);
        groupDao = new GroupDao(groupConfig, this);
        groupMemberDao = new GroupMemberDao(groupMemberConfig, this);
        loginRecordInfoDao = new LoginRecordInfoDao(loginRecordInfoConfig, this);
        localAppModelDao = new LocalAppModelDao(localAppModelConfig, this);
        searchMemberDao = new SearchMemberDao(searchMemberConfig, this);

        // Keys are entity classes, not DAO classes; a generic session call such as insert on an
        // entity finds its DAO through this mapping.
        registerDao(DownInfo.class, downInfoDao);
        registerDao(CookieResult.class, cookieResultDao);
        registerDao(Group.class, groupDao);
        registerDao(GroupMember.class, groupMemberDao);
        // LoginRecord entities are handled by LoginRecordInfoDao, so session-level calls on a
        // LoginRecord go to that DAO's table.
        registerDao(LoginRecord.class, loginRecordInfoDao);
        registerDao(LocalAppModel.class, localAppModelDao);
        // MemberTransferRecord is the entity class handled by SearchMemberDao.
        registerDao(MemberTransferRecord.class, searchMemberDao);
    }
    
}
