/*
 * Registers five greenDAO DAO classes for a database at schema version 3 and creates DaoSessions
 * that share the resulting per-class configs. The static create and drop helpers cover the same
 * five tables in the same order. OpenHelper creates every table on first open; DevOpenHelper
 * handles an upgrade by dropping and recreating everything, which loses all stored rows.
 * newDevSession combines DevOpenHelper, a writable database and a session in one call.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.ixtatia.hx.data.greendao.AdBeanDao;
import cn.ixtatia.hx.data.greendao.DivineLocalBeanDao;
import cn.ixtatia.hx.data.greendao.MessageDbBeanDao;
import cn.ixtatia.hx.data.greendao.MessageItemBeanDao;
import cn.ixtatia.hx.data.greendao.PackageBeanDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * ORM框架
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the master and to the open helpers; raising it makes an existing database go
     * through onUpgrade with the stored old version, for example 2 to 3.
     */
    public static final int SCHEMA_VERSION = 3;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists is passed unchanged to each DAO, so one flag decides for all five tables.
        AdBeanDao.createTable(db, ifNotExists);
        DivineLocalBeanDao.createTable(db, ifNotExists);
        MessageDbBeanDao.createTable(db, ifNotExists);
        MessageItemBeanDao.createTable(db, ifNotExists);
        PackageBeanDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        AdBeanDao.dropTable(db, ifExists);
        DivineLocalBeanDao.dropTable(db, ifExists);
        MessageDbBeanDao.dropTable(db, ifExists);
        MessageItemBeanDao.dropTable(db, ifExists);
        PackageBeanDao.dropTable(db, ifExists);
    }

    /**
     * Opens a writable database with a {@link DevOpenHelper} and creates a session.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Each call builds a new helper and opens the database for writing; because this is
        // DevOpenHelper, a version bump wipes the data.
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registerDaoClass call puts a DaoConfig into daoConfigMap. DaoSession reads that map by
     * DAO class and clones the result, so a DAO left out here would make Map.get return null and
     * the session constructor fail.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AdBeanDao.class);
        registerDaoClass(DivineLocalBeanDao.class);
        registerDaoClass(MessageDbBeanDao.class);
        registerDaoClass(MessageItemBeanDao.class);
        registerDaoClass(PackageBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The Session identity scope lets entities loaded within one session be cached and reused
        // by key.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The platform compares this version with the one stored in the file to decide between
            // onCreate and onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Uses plain creation without IF NOT EXISTS, since onCreate runs only on a database
            // that has no tables yet.
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * 升级会删除所有的表，仅供开发使用
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so tables that are already missing don't cause a failure; onCreate
            // then rebuilds all five tables at the current version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
