package com.tm.treasure.discuss;

import android.content.Context;

import com.tm.netapi.downlaod.DaoSession;
import com.tm.netapi.downlaod.DownloadManager;

public final class DiscussStore {


  private DownloadManager dao;

  public static boolean initialized;

  public static Context context;


  public DaoSession database;

  public static DiscussStore instance;


  public DiscussStore(Context appContext) {
    final DownloadManager.BaseOpenHelper helper = new DownloadManager.UpgradingOpenHelper(appContext, "TimeUserInfo.db", (byte) 0);
    dao = new DownloadManager(helper.getWritableDatabase());
    database = dao.newSession();
  }
}
