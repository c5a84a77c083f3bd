package app.database;

import app.db.DaoMaster;
import app.db.DaoSession;
import app.db.MigrationOpenHelper;

import cn.ixtatia.hx.GlobalApplication;

/**
 * Holds the app's one greenDAO session, opened on first use on the database "huaxiong.db".
 */
public class SessionManager {
    public static final String DB_NAME = "huaxiong.db";

    private static DaoSession session;

    public static synchronized DaoSession getSession() {
        if (session == null) {
            MigrationOpenHelper helper = new MigrationOpenHelper(GlobalApplication.getInstance(), DB_NAME);
            session = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return session;
    }
}
