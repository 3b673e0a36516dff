/*
 * Opens the greenDAO DaoSession the two ways the app does: through DiscussStore's database field
 * and through a DaoMaster over LocalAppCache's writable database. The tests check a fresh database
 * with seven empty tables, LoginRecord lookup by versionCode, and LocalAppModel and DownInfo rows
 * sharing one database file.
 */
package com.tm.netapi.downlaod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.tm.netapi.AppContextHolder;
import com.tm.treasure.discuss.DiscussStore;
import com.tm.treasure.init.model.po.LoginRecord;
import com.tm.treasure.init.model.po.LoginRecordInfoDao;
import com.tm.treasure.mining.modle.LocalAppModel;
import com.tm.treasure.mining.modle.cache.LocalAppCache;
import java.util.List;
import org.greenrobot.greendao.AbstractDao;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The greenDAO database (opened through DaoMaster) as the app opens and uses it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

  @Test
  public void opensWithATableForEveryDaoOfTheSession() {
    DaoSession session = new DiscussStore(RuntimeEnvironment.getApplication()).database;

    // Seven DAOs in the session; each table must be empty, since every test starts from a fresh
    // database.
    assertEquals(7, session.getAllDaos().size());
    for (AbstractDao<?, ?> dao : session.getAllDaos()) {
      // The table name is the assertion message, so a failure names the table that was not empty.
      assertEquals(dao.getTablename(), 0, dao.count());
    }
  }

  @Test
  public void loginRecordIsFoundByVersionCode() {
    // as SplashActivity and WelcomePageView use it
    LoginRecordInfoDao dao = new DiscussStore(RuntimeEnvironment.getApplication()).database.loginRecordInfoDao;
    LoginRecord record = new LoginRecord();
    record.versionCode = 3;
    record.isGuideShown = false;
    dao.insert(record);

    // unique() returns the single row matching versionCode 3; versionCode 4 matches nothing, so it
    // returns null.
    assertFalse(dao.queryBuilder().where(LoginRecordInfoDao.Properties.VersionCode.eq(3)).unique().isGuideShown);
    assertNull(dao.queryBuilder().where(LoginRecordInfoDao.Properties.VersionCode.eq(4)).unique());
  }

  @Test
  public void localAppsAndDownloadsRoundTripInTheHttpDb() {
    // Set before LocalAppCache.getInstance(), which opens the database through this context.
    AppContextHolder.context = RuntimeEnvironment.getApplication(); // as TimeApplication does
    LocalAppCache cache = LocalAppCache.getInstance();
    cache.save(new LocalAppModel("b.app", 2, "B", new byte[] {1, 2}, 3, "md5b", 7, 1024, "/data/b.apk"));
    // a.app is saved after b.app but with the lower second argument, and findAll returns it first.
    cache.save(new LocalAppModel("a.app", 1, "A", null, 1, null, 1, 1, null));
    DownInfo info = new DownInfo("b.app", "/sd/b.apk", 2048, 512, 6, 0, "http://localhost/b.apk", "md5b", 3);
    info.setState(DownState.PAUSE);
    // AppStateReceiver's way into the same database
    DaoSession session = new DaoMaster(cache.openWritableDb()).newSession();
    session.downInfoDao.insert(info);

    LocalAppModel b = cache.findByKey("b.app");
    assertEquals("B", b.appName);
    assertEquals(2, b.iconByte[1]);
    assertEquals(1024, b.fileSize);
    List<LocalAppModel> all = cache.findAll();
    assertEquals("a.app", all.get(0).key);
    // A brand-new session loads the row, so the state and read length come back from the database
    // rather than from a session's identity cache.
    DownInfo stored = new DaoMaster(cache.openWritableDb()).newSession().downInfoDao.load("b.app");
    assertEquals(DownState.PAUSE, stored.getState());
    assertEquals(512, stored.getReadLength());
    session.downInfoDao.deleteByKey("b.app");
    assertNull(session.downInfoDao.load("b.app"));
  }
}
