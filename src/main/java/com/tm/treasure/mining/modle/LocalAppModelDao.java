/*
 * Maps LocalAppModel to the LOCAL_APP_MODEL SQLite table for greenDAO, keyed by the text column
 * KEY. Properties fixes each field's column ordinal, and createTable lays out the columns in that
 * order. bindValues writes an entity into statement slots at ordinal plus one, and readEntity
 * reads cursor columns at offset plus ordinal, so all four must keep the same order. Nullable text
 * and blob fields become SQL NULL, while int and long fields are always bound and read directly.
 */
package com.tm.treasure.mining.modle;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tm.netapi.downlaod.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class LocalAppModelDao extends AbstractDao<LocalAppModel, String> {

	public static final String TABLENAME = "LOCAL_APP_MODEL";

	/**
	 * The fourth constructor argument marks KEY as the primary key; the last is the SQL column
	 * name used in queries.
	 */
	public static class Properties {

		public final static Property key = new Property(0, String.class, "key", true, "KEY");
		public final static Property index = new Property(1, int.class, "index", false, "INDEX");
		public final static Property appName = new Property(2, String.class, "appName", false, "APP_NAME");
		public final static Property iconByte = new Property(3, byte[].class, "iconByte", false, "ICON_BYTE");
		public final static Property multiple = new Property(4, int.class, "multiple", false, "MULTIPLE");
		public final static Property md5 = new Property(5, String.class, "MD5", false, "MD5");
		public final static Property verCode = new Property(6, int.class, "verCode", false, "VER_CODE");
		public final static Property fileSize = new Property(7, long.class, "fileSize", false, "FILE_SIZE");
		public final static Property fileInatallPath = new Property(8, String.class, "fileInatallPath", false, "FILE_INATALL_PATH");
	}


	public LocalAppModelDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db) {
		// Primitive fields map to INTEGER NOT NULL, which matches the unconditional bindLong
		// calls; the other columns allow NULL, except KEY.
		db.execSQL("CREATE TABLE " + "\"LOCAL_APP_MODEL\" (" +
						"\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
						"\"INDEX\" INTEGER NOT NULL ," + // 1: index
						"\"APP_NAME\" TEXT," + // 2: appName
						"\"ICON_BYTE\" BLOB," + // 3: iconByte
						"\"MULTIPLE\" INTEGER NOT NULL ," + // 4: multiple
						"\"MD5\" TEXT," + // 5: MD5
						"\"VER_CODE\" INTEGER NOT NULL ," + // 6: verCode
						"\"FILE_SIZE\" INTEGER NOT NULL ," + // 7: fileSize
						"\"FILE_INATALL_PATH\" TEXT);"); // 8: fileInatallPath
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db) {
		String sql = "DROP TABLE IF EXISTS \"LOCAL_APP_MODEL\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, LocalAppModel entity) {
		// Clearing first matters because null fields are skipped below; without it, a reused
		// statement would keep the previous entity's value in that slot instead of NULL.
		stmt.clearBindings();

		String key = entity.getKey();
		// A null key leaves slot 1 unbound, so the NOT NULL primary key makes the insert fail.
		if (key != null) {
			stmt.bindString(1, key);
		}
		stmt.bindLong(2, entity.getIndex());

		String appName = entity.getAppName();
		if (appName != null) {
			stmt.bindString(3, appName);
		}

		byte[] iconByte = entity.getIconByte();
		if (iconByte != null) {
			stmt.bindBlob(4, iconByte);
		}
		stmt.bindLong(5, entity.getMultiple());

		String md5 = entity.getMD5();
		if (md5 != null) {
			stmt.bindString(6, md5);
		}
		stmt.bindLong(7, entity.getVerCode());
		stmt.bindLong(8, entity.getFileSize());

		String fileInatallPath = entity.getFileInatallPath();
		if (fileInatallPath != null) {
			stmt.bindString(9, fileInatallPath);
		}
	}

	/**
	 * Same bindings as above, made through greenDAO's Database statement type instead of the
	 * Android SQLiteStatement.
	 */
	@Override
	protected void bindValues(DatabaseStatement stmt, LocalAppModel entity) {
		stmt.clearBindings();

		String key = entity.getKey();
		if (key != null) {
			stmt.bindString(1, key);
		}
		stmt.bindLong(2, entity.getIndex());

		String appName = entity.getAppName();
		if (appName != null) {
			stmt.bindString(3, appName);
		}

		byte[] iconByte = entity.getIconByte();
		if (iconByte != null) {
			stmt.bindBlob(4, iconByte);
		}
		stmt.bindLong(5, entity.getMultiple());

		String md5 = entity.getMD5();
		if (md5 != null) {
			stmt.bindString(6, md5);
		}
		stmt.bindLong(7, entity.getVerCode());
		stmt.bindLong(8, entity.getFileSize());

		String fileInatallPath = entity.getFileInatallPath();
		if (fileInatallPath != null) {
			stmt.bindString(9, fileInatallPath);
		}
	}

	/** @inheritdoc */
	@Override
	public String getKey(LocalAppModel entity) {
		return entity != null ? entity.getKey() : null;
	}

	/** @inheritdoc */
	@Override
	public boolean hasKey(LocalAppModel entity) {
		// Unlike getKey, this assumes a non-null entity.
		return entity.getKey() != null;
	}

	/** @inheritdoc */
	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

	@Override
	public LocalAppModel readEntity(Cursor cursor, int offset) {
		// The offset lets the entity be read from a row whose columns start later, as in a join;
		// the nine reads follow the Properties order. Primitive columns skip the null check
		// because the table declares them NOT NULL.
		LocalAppModel entity = new LocalAppModel(
						cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
						cursor.getInt(offset + 1), // index
						cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appName
						cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3), // iconByte
						cursor.getInt(offset + 4), // multiple
						cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // MD5
						cursor.getInt(offset + 6), // verCode
						cursor.getLong(offset + 7), // fileSize
						cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // fileInatallPath
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, LocalAppModel entity, int offset) {
		// Overwrites every field of an existing entity from the row, using the same column order
		// as the constructor path above.
		entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
		entity.setIndex(cursor.getInt(offset + 1));
		entity.setAppName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setIconByte(cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3));
		entity.setMultiple(cursor.getInt(offset + 4));
		entity.setMD5(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setVerCode(cursor.getInt(offset + 6));
		entity.setFileSize(cursor.getLong(offset + 7));
		entity.setFileInatallPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
	}

	/** @inheritdoc */
	@Override
	public String readKey(Cursor cursor, int offset) {
		// Reads only column offset+0, the KEY.
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	/** @inheritdoc */
	@Override
	protected String updateKeyAfterInsert(LocalAppModel entity, long rowId) {
		// The key is the text KEY column, not the SQLite row id, so rowId is ignored and the
		// entity's own key is returned.
		return entity.getKey();
	}
}
