package com.tm.treasure;

import com.tm.appinfo.ForegroundAppDetector;
import com.tm.netapi.cache.DownloadInfoStore;
import com.tm.netapi.downlaod.DownloadManager2;
import com.tm.treasure.db.TreasureDbHelper;
import com.tm.treasure.discuss.DiscussStore;
import com.tm.treasure.discuss.im.manager.UserInfoEngine;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.me.notify.UnreadCountManager;
import com.tm.treasure.mining.manager.FloatWindowManager;
import com.tm.treasure.mining.manager.NewsMinningManager;
import com.tm.treasure.mining.modle.cache.LocalAppCache;
import java.lang.reflect.Field;
import io.rong.imlib.ImCloud;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test starts the app as a new process would: Robolectric keeps the app's static singletons
 * from one test to the next, so the ones holding the last test's databases and user are dropped
 * before TimeApplication starts (registered in META-INF/services).
 */
public final class FreshStart implements TestEnvironmentLifecyclePlugin {
  @Override
  public void onSetupApplicationState() {
    try {
      // Every named field must exist; a rename makes every test fail at setup with
      // IllegalStateException.
      clear(TreasureDbHelper.class, "instance");
      clear(LocalAppCache.class, "instance");
      clear(UserInfoEngine.class, "instance");
      clear(DownloadInfoStore.class, "instance");
      clear(DownloadManager2.class, "instance");
      clear(FloatWindowManager.class, "instance");
      clear(ForegroundAppDetector.class, "instance");
      // A new default EventBus keeps the last test's subscribers from receiving this test's
      // events.
      clear(EventBus.class, "defaultInstance");
      // Otherwise a removal in one test would still count when a later test installs the same
      // package.
      clear(AppStateReceiver.class, "lastRemovedApp");
      // the IM cloud stand-in keeps its chats per class loader; user ids repeat from test to test
      for (String map : new String[] {"groupMembers", "chatsByUser"}) {
        Field f = ImCloud.class.getDeclaredField(map);
        f.setAccessible(true);
        ((java.util.Map<?, ?>) f.get(null)).clear();
      }
      // FileProvider keeps each authority's roots, which lie in the last test's data directory
      Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
      roots.setAccessible(true);
      ((java.util.Map<?, ?>) roots.get(null)).clear();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    // These run before TimeApplication starts, so it builds new singletons for this test.
    UserInfo.clearInstance();
    DiscussStore.initialized = false;
    DiscussStore.instance = null;
    UnreadCountManager.instance = null;
    NewsMinningManager.instance = null;
  }

  /**
   * Works only on static fields: for an instance field, set(null, …) throws NullPointerException.
   * A final one throws IllegalAccessException.
   */
  private static void clear(Class<?> type, String field) throws ReflectiveOperationException {
    Field f = type.getDeclaredField(field);
    f.setAccessible(true);
    f.set(null, null);
  }
}
