/*
 * Stores DivineLocalBean objects in the DIVINE_LOCAL_BEAN table through greenDAO. Properties,
 * createTable, the binders (parameters 1 to 8) and readEntity (offsets 0 to 7) share one column
 * order, so all four must change together. TIME is NOT NULL and comes from a primitive getter, so
 * it is always written. The id is a nullable Long, which lets SQLite choose the key on insert.
 */
package cn.ixtatia.hx.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.DaoSession;
import cn.ixtatia.hx.data.bean.DivineLocalBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DIVINE_LOCAL_BEAN".
*/
public class DivineLocalBeanDao extends AbstractDao<DivineLocalBean, Long> {

    public static final String TABLENAME = "DIVINE_LOCAL_BEAN";

    /**
     * Properties of entity DivineLocalBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Boxed Long key; null means the entity has not been inserted yet.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property result = new Property(2, String.class, "result", false, "RESULT");
        public final static Property title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property des = new Property(4, String.class, "des", false, "DES");
        public final static Property image = new Property(5, String.class, "image", false, "IMAGE");
        public final static Property text = new Property(6, String.class, "text", false, "TEXT");
        /**
         * The constant is named Time while its property name is "time", so queries reference
         * Properties.Time.
         */
        public final static Property Time = new Property(7, long.class, "time", false, "TIME");
    }


    public DivineLocalBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DivineLocalBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id has no NOT NULL here, so inserting a NULL id makes SQLite assign the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"DIVINE_LOCAL_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CONTENT\" TEXT," + // 1: content
                "\"RESULT\" TEXT," + // 2: result
                "\"TITLE\" TEXT," + // 3: title
                "\"DES\" TEXT," + // 4: des
                "\"IMAGE\" TEXT," + // 5: image
                "\"TEXT\" TEXT," + // 6: text
                "\"TIME\" INTEGER NOT NULL );"); // 7: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DIVINE_LOCAL_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DivineLocalBean entity) {
        // Clears earlier bindings so any column skipped below is written as NULL, not as the
        // previous entity's value.
        stmt.clearBindings();
 
        // A null id is left unbound, so the insert leaves the key to SQLite; updateKeyAfterInsert
        // then copies it into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(3, result);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String des = entity.getDes();
        if (des != null) {
            stmt.bindString(5, des);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(7, text);
        }
        // TIME is bound last, as parameter 8 for property 7; being a primitive, it is never
        // skipped.
        stmt.bindLong(8, entity.getTime());
    }

    /**
     * Mirrors the DatabaseStatement overload for the platform SQLiteStatement; keep the two
     * identical.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, DivineLocalBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(3, result);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String des = entity.getDes();
        if (des != null) {
            stmt.bindString(5, des);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(6, image);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(7, text);
        }
        stmt.bindLong(8, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is checked with isNull first, so a NULL key comes back as null rather than
        // depending on what getLong does with NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DivineLocalBean readEntity(Cursor cursor, int offset) {
        DivineLocalBean entity = new DivineLocalBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DivineLocalBean entity, int offset) {
        // Each column is read at offset plus its ordinal; with offset 0, image comes from column 5
        // and time from column 7. Time needs no isNull check because its column is NOT NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setResult(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDes(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTime(cursor.getLong(offset + 7));
     }
    
    @Override
    public final Long updateKeyAfterInsert(DivineLocalBean entity, long rowId) {
        // Copies the SQLite row id into the entity, so a bean inserted with a null id now carries
        // its key and can be updated or deleted.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DivineLocalBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DivineLocalBean entity) {
        // An entity has a key exactly when its id is non-null. Unlike getKey, this dereferences
        // entity, so the argument must be non-null.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO refill an existing bean through the three-argument readEntity.
        return true;
    }

}
