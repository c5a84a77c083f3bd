/*
 * Keeps existing tables across schema upgrades and only adds the DivineLocalBean table when the
 * stored version is below 3.
 */
package app.db;

import android.content.Context;

import cn.ixtatia.hx.data.greendao.DivineLocalBeanDao;

import org.greenrobot.greendao.database.Database;

/**
 * GreenDao ORM framework data base migration
 */
public class MigrationOpenHelper extends DaoMaster.OpenHelper {
    /**
     * @param name database name
     */
    public MigrationOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // An upgrade from 1 or 2 creates the table. Because false means no IF NOT EXISTS, the
        // table must not already exist.
        if (oldVersion < 3) {
            DivineLocalBeanDao.createTable(db, false);
        }
    }
}
