/*
 * Maps AdBean objects to rows of the AD_BEAN table through greenDAO's AbstractDao. Properties
 * gives each column its ordinal and name, and createTable lays out the same columns in that order.
 * Both bindValues overloads and readEntity rely on that order: statement parameter n holds
 * property n-1, and the cursor reads property n at offset + n. The id, appId and planShowType
 * columns are NOT NULL and come from primitive getters, so they are always bound; the nine text
 * columns are bound only when non-null. The schema, Properties, binders and readers must change
 * together.
 */
package cn.ixtatia.hx.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.DaoSession;
import cn.ixtatia.hx.data.bean.AdBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AD_BEAN".
*/
public class AdBeanDao extends AbstractDao<AdBean, Long> {

    /**
     * Table name shared by the SQL here and by greenDAO queries; it must match the quoted name in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "AD_BEAN";

    /**
     * Properties of entity AdBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key on column _id, typed as primitive long; the fourth argument true marks it as
         * the key property.
         */
        public final static Property id = new Property(0, long.class, "id", true, "_id");
        public final static Property appId = new Property(1, int.class, "appId", false, "APP_ID");
        public final static Property planShowType = new Property(2, int.class, "planShowType", false, "PLAN_SHOW_TYPE");
        public final static Property planName = new Property(3, String.class, "planName", false, "PLAN_NAME");
        public final static Property planNameShow = new Property(4, String.class, "planNameShow", false, "PLAN_NAME_SHOW");
        public final static Property planAuth = new Property(5, String.class, "planAuth", false, "PLAN_AUTH");
        public final static Property planContent = new Property(6, String.class, "planContent", false, "PLAN_CONTENT");
        public final static Property planImage = new Property(7, String.class, "planImage", false, "PLAN_IMAGE");
        public final static Property planH5 = new Property(8, String.class, "planH5", false, "PLAN_H5");
        public final static Property planExtra = new Property(9, String.class, "planExtra", false, "PLAN_EXTRA");
        /**
         * Begin and end times are kept as TEXT exactly as the entity holds them, so SQL
         * comparisons on them compare strings, not dates.
         */
        public final static Property beginTime = new Property(10, String.class, "beginTime", false, "BEGIN_TIME");
        public final static Property endTime = new Property(11, String.class, "endTime", false, "END_TIME");
    }


    public AdBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AdBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "AD_BEAN", so
        // running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AD_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"APP_ID\" INTEGER NOT NULL ," + // 1: appId
                "\"PLAN_SHOW_TYPE\" INTEGER NOT NULL ," + // 2: planShowType
                "\"PLAN_NAME\" TEXT," + // 3: planName
                "\"PLAN_NAME_SHOW\" TEXT," + // 4: planNameShow
                "\"PLAN_AUTH\" TEXT," + // 5: planAuth
                "\"PLAN_CONTENT\" TEXT," + // 6: planContent
                "\"PLAN_IMAGE\" TEXT," + // 7: planImage
                "\"PLAN_H5\" TEXT," + // 8: planH5
                "\"PLAN_EXTRA\" TEXT," + // 9: planExtra
                "\"BEGIN_TIME\" TEXT," + // 10: beginTime
                "\"END_TIME\" TEXT);"); // 11: endTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, AdBean entity) {
        // Clearing first matters because a reused statement keeps its old bindings. Without it, a
        // null planName would insert the previous ad's name instead of NULL.
        stmt.clearBindings();
        // Parameters are 1-based, so parameter 1 is property 0 (id). Because id is a primitive it
        // is always bound, and a value of 0 is stored as key 0 rather than letting SQLite choose a
        // row id.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getAppId());
        stmt.bindLong(3, entity.getPlanShowType());
 
        // Nullable text columns are skipped when null, and after clearBindings an unbound
        // parameter is NULL. For example, an ad with only planName set among the text fields binds
        // parameters 1 to 4 and leaves 5 to 12 NULL.
        String planName = entity.getPlanName();
        if (planName != null) {
            stmt.bindString(4, planName);
        }
 
        String planNameShow = entity.getPlanNameShow();
        if (planNameShow != null) {
            stmt.bindString(5, planNameShow);
        }
 
        String planAuth = entity.getPlanAuth();
        if (planAuth != null) {
            stmt.bindString(6, planAuth);
        }
 
        String planContent = entity.getPlanContent();
        if (planContent != null) {
            stmt.bindString(7, planContent);
        }
 
        String planImage = entity.getPlanImage();
        if (planImage != null) {
            stmt.bindString(8, planImage);
        }
 
        String planH5 = entity.getPlanH5();
        if (planH5 != null) {
            stmt.bindString(9, planH5);
        }
 
        String planExtra = entity.getPlanExtra();
        if (planExtra != null) {
            stmt.bindString(10, planExtra);
        }
 
        String beginTime = entity.getBeginTime();
        if (beginTime != null) {
            stmt.bindString(11, beginTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(12, endTime);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; any column
     * change must be made in both.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, AdBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getAppId());
        stmt.bindLong(3, entity.getPlanShowType());
 
        String planName = entity.getPlanName();
        if (planName != null) {
            stmt.bindString(4, planName);
        }
 
        String planNameShow = entity.getPlanNameShow();
        if (planNameShow != null) {
            stmt.bindString(5, planNameShow);
        }
 
        String planAuth = entity.getPlanAuth();
        if (planAuth != null) {
            stmt.bindString(6, planAuth);
        }
 
        String planContent = entity.getPlanContent();
        if (planContent != null) {
            stmt.bindString(7, planContent);
        }
 
        String planImage = entity.getPlanImage();
        if (planImage != null) {
            stmt.bindString(8, planImage);
        }
 
        String planH5 = entity.getPlanH5();
        if (planH5 != null) {
            stmt.bindString(9, planH5);
        }
 
        String planExtra = entity.getPlanExtra();
        if (planExtra != null) {
            stmt.bindString(10, planExtra);
        }
 
        String beginTime = entity.getBeginTime();
        if (beginTime != null) {
            stmt.bindString(11, beginTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(12, endTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, so it is read without an isNull check. The offset lets this
        // entity's columns start at any position in the cursor.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public AdBean readEntity(Cursor cursor, int offset) {
        AdBean entity = new AdBean();
        // Delegates to the three-argument readEntity so both read paths fill fields the same way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdBean entity, int offset) {
        // Reads each property at offset plus its ordinal; with offset 3, planImage (ordinal 7)
        // comes from cursor column 10. Text columns map SQL NULL back to null rather than to an
        // empty string.
        entity.setId(cursor.getLong(offset + 0));
        entity.setAppId(cursor.getInt(offset + 1));
        entity.setPlanShowType(cursor.getInt(offset + 2));
        entity.setPlanName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPlanNameShow(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPlanAuth(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPlanContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPlanImage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPlanH5(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPlanExtra(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBeginTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setEndTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    public final Long updateKeyAfterInsert(AdBean entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity so it matches the stored row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AdBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AdBean entity) {
        // Always throws UnsupportedOperationException. With a primitive long id there is no null
        // to mark an unsaved entity, so code using this DAO must not call hasKey.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO an existing bean can be refilled in place through the
        // three-argument readEntity.
        return true;
    }

}
