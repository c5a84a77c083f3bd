/*
 * Persists MessageItemBean rows in MESSAGE_ITEM_BEAN via greenDAO: a type id, logo, name, unread
 * count, and the last message with its time. Properties, createTable, the binders and readEntity
 * share one column order, ordinals 0 to 6, which the binders shift to parameters 1 to 7. No column
 * is NOT NULL, so every value, the key included, may be null. A null key lets SQLite pick the row
 * id, which updateKeyAfterInsert writes back into the bean.
 */
package cn.ixtatia.hx.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.DaoSession;
import cn.ixtatia.hx.data.bean.MessageItemBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_ITEM_BEAN".
*/
public class MessageItemBeanDao extends AbstractDao<MessageItemBean, Long> {

    public static final String TABLENAME = "MESSAGE_ITEM_BEAN";

    /**
     * Properties of entity MessageItemBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property typeId = new Property(1, Long.class, "typeId", false, "TYPE_ID");
        public final static Property logo = new Property(2, String.class, "logo", false, "LOGO");
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
        /**
         * Unread count is a boxed Integer stored as INTEGER, so null stays distinct from 0.
         */
        public final static Property unreadCount = new Property(4, Integer.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property lastMessage = new Property(5, String.class, "lastMessage", false, "LAST_MESSAGE");
        /**
         * The constant is named LastMessageTime, with a capital L, while the property is
         * "lastMessageTime".
         */
        public final static Property LastMessageTime = new Property(6, String.class, "lastMessageTime", false, "LAST_MESSAGE_TIME");
    }


    public MessageItemBeanDao(DaoConfig config) {
        super(config);
    }
    
    public MessageItemBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The last message time is TEXT, so ordering by LAST_MESSAGE_TIME sorts the strings, not
        // parsed times.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_ITEM_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE_ID\" INTEGER," + // 1: typeId
                "\"LOGO\" TEXT," + // 2: logo
                "\"NAME\" TEXT," + // 3: name
                "\"UNREAD_COUNT\" INTEGER," + // 4: unreadCount
                "\"LAST_MESSAGE\" TEXT," + // 5: lastMessage
                "\"LAST_MESSAGE_TIME\" TEXT);"); // 6: lastMessageTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_ITEM_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MessageItemBean entity) {
        // Clears old bindings first so each null field below is inserted as NULL rather than a
        // value left from the previous item.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(2, typeId);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(3, logo);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        // The Integer is widened to long for bindLong; a null count is skipped and stored as NULL.
        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            stmt.bindLong(5, unreadCount);
        }
 
        String lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(6, lastMessage);
        }
 
        // lastMessageTime is parameter 7, the highest index. Adding a column means appending
        // parameter 8 here and offset 7 in readEntity.
        String lastMessageTime = entity.getLastMessageTime();
        if (lastMessageTime != null) {
            stmt.bindString(7, lastMessageTime);
        }
    }

    /**
     * Mirror of the DatabaseStatement binder for the platform SQLiteStatement; both must bind the
     * same parameters.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, MessageItemBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(2, typeId);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(3, logo);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            stmt.bindLong(5, unreadCount);
        }
 
        String lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(6, lastMessage);
        }
 
        String lastMessageTime = entity.getLastMessageTime();
        if (lastMessageTime != null) {
            stmt.bindString(7, lastMessageTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the row's offset, keeping NULL as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MessageItemBean readEntity(Cursor cursor, int offset) {
        MessageItemBean entity = new MessageItemBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageItemBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTypeId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLogo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Unread count is read with getInt after an isNull check, so a NULL column gives a null
        // Integer. For example, with offset 2 it comes from cursor column 6.
        entity.setUnreadCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setLastMessage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLastMessageTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    public final Long updateKeyAfterInsert(MessageItemBean entity, long rowId) {
        // Stores the row id from the insert in the bean so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageItemBean entity) {
        if(entity != null) {
            // Returns the id as held, which is null until the item is inserted or given an id.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageItemBean entity) {
        // True once the bean has an id; the argument must be non-null.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO refill an existing bean in place through the three-argument readEntity.
        return true;
    }

}
