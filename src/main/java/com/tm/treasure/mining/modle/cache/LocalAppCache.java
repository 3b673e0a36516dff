/*
 * Keeps one shared LocalAppCache whose open helper supplies readable and writable handles. save
 * and saveAll upsert by KEY, findByKey returns the matching row or null, and findAll returns every
 * row sorted by index in ascending order.
 */
package com.tm.treasure.mining.modle.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tm.netapi.AppContextHolder;
import com.tm.netapi.downlaod.DaoMaster;
import com.tm.treasure.mining.modle.LocalAppModel;
import com.tm.treasure.mining.modle.LocalAppModelDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Reads and writes LocalAppModel rows in the "http_db" database through a fresh DaoMaster
 * session per call.
 */
public class LocalAppCache {
	private static LocalAppCache instance;
	private DaoMaster.UpgradingOpenHelper helper;
	private Context context;

	public static LocalAppCache getInstance() {
		if (instance == null) {
			synchronized (LocalAppCache.class) {
				if (instance == null) {
					instance = new LocalAppCache();
				}
			}
		}
		return instance;
	}

	/**
	 * Public, so extra instances can be created beside the singleton; each gets its own open
	 * helper. AppContextHolder.context must be set before first use.
	 */
	public LocalAppCache() {
		context = AppContextHolder.context;
		helper = new DaoMaster.UpgradingOpenHelper(context, "http_db", (byte) 0);
	}

	/**
	 * Private: only findByKey and findAll read through it, while openWritableDb is public.
	 */
	private SQLiteDatabase openReadableDb() {
		if (helper == null) {
			helper = new DaoMaster.UpgradingOpenHelper(context, "http_db", (byte) 0);
		}
		return helper.getReadableDatabase();
	}

	public final SQLiteDatabase openWritableDb() {
		if (helper == null) {
			helper = new DaoMaster.UpgradingOpenHelper(context, "http_db", (byte) 0);
		}
		return helper.getWritableDatabase();
	}

	public final void save(final LocalAppModel model) {
		// insertOrReplace writes a new row or replaces the existing row with the same KEY, so
		// saving a model twice keeps one row.
		new DaoMaster(openWritableDb()).newSession().localAppModelDao.insertOrReplace(model);
	}

	public final void saveAll(final List<LocalAppModel> models) {
		// InTx wraps the whole list in one transaction; when models share a key, only the last one
		// stays stored.
		new DaoMaster(openWritableDb()).newSession().localAppModelDao.insertOrReplaceInTx(models);
	}

	public final LocalAppModel findByKey(final String key) {
		QueryBuilder<LocalAppModel> builder = new DaoMaster(openReadableDb()).newSession().localAppModelDao
						.queryBuilder();
		builder.where(LocalAppModelDao.Properties.key.eq(key));
		List<LocalAppModel> models = builder.list();
		// KEY is the primary key, so the list holds at most one row; an unknown key yields null.
		return models.isEmpty() ? null : models.get(0);
	}

	public final List<LocalAppModel> findAll() {
		QueryBuilder<LocalAppModel> builder = new DaoMaster(openReadableDb()).newSession().localAppModelDao
						.queryBuilder();
		// Rows are ordered by the index column; rows with equal index values have no defined
		// order.
		builder.orderAsc(LocalAppModelDao.Properties.index);
		return builder.list();
	}
}
