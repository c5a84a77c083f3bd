/*
 * Persists MessageDbBean rows in MESSAGE_DB_BEAN with greenDAO: a nullable Long key, a nullable
 * Long typeId, and two text columns, message and time. Every column is optional, so each binder
 * skips null values and readEntity turns SQL NULL back into null. When id is null the key is left
 * for SQLite to assign, and updateKeyAfterInsert copies it back afterwards.
 */
package cn.ixtatia.hx.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.DaoSession;
import cn.ixtatia.hx.data.bean.MessageDbBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_DB_BEAN".
*/
public class MessageDbBeanDao extends AbstractDao<MessageDbBean, Long> {

    public static final String TABLENAME = "MESSAGE_DB_BEAN";

    /**
     * Properties of entity MessageDbBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key constant is named Id, capitalized, so queries reference Properties.Id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property typeId = new Property(1, Long.class, "typeId", false, "TYPE_ID");
        public final static Property message = new Property(2, String.class, "message", false, "MESSAGE");
        /**
         * time is TEXT, stored as the string the entity holds.
         */
        public final static Property time = new Property(3, String.class, "time", false, "TIME");
    }


    public MessageDbBeanDao(DaoConfig config) {
        super(config);
    }
    
    public MessageDbBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns follow property ordinals 0 to 3; the binders use parameters 1 to 4 and
        // readEntity uses offsets 0 to 3 in the same order.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_DB_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE_ID\" INTEGER," + // 1: typeId
                "\"MESSAGE\" TEXT," + // 2: message
                "\"TIME\" TEXT);"); // 3: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_DB_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MessageDbBean entity) {
        // Clearing keeps a null typeId, message or time from inheriting the previous row's binding
        // on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // typeId is bound only when set, so a message without a type is stored as NULL rather than
        // 0 and reads back as null.
        Long typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(2, typeId);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(3, message);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
    }

    /**
     * Same steps for the platform SQLiteStatement; the two overloads must stay in step.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, MessageDbBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(2, typeId);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(3, message);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MessageDbBean readEntity(Cursor cursor, int offset) {
        MessageDbBean entity = new MessageDbBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageDbBean entity, int offset) {
        // With offset 0, typeId comes from column 1 and time from column 3.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTypeId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    public final Long updateKeyAfterInsert(MessageDbBean entity, long rowId) {
        // Gives the entity the row id from the insert so later updates target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageDbBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageDbBean entity) {
        // A null id marks a message not yet inserted.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO refill an existing bean via the three-argument readEntity.
        return true;
    }

}
