/*
 * Opens the TimeUserInfo.db database through DaoMaster's upgrading open helper and keeps one
 * DaoSession over it in the public database field. ImManager.logout reaches that session through
 * the static instance field.
 */
package com.tm.treasure.discuss;

import android.content.Context;

import com.tm.netapi.downlaod.DaoSession;
import com.tm.netapi.downlaod.DaoMaster;

public final class DiscussStore {


  private DaoMaster dao;

  public static boolean initialized;

  public static Context context;


  public DaoSession database;

  public static DiscussStore instance;


  public DiscussStore(Context appContext) {
    final DaoMaster.BaseOpenHelper helper = new DaoMaster.UpgradingOpenHelper(appContext, "TimeUserInfo.db", (byte) 0);
    // The DaoMaster wraps the writable database, and every table the session exposes works on that
    // same connection.
    dao = new DaoMaster(helper.getWritableDatabase());
    database = dao.newSession();
  }
}
