/*
 * Maps PackageBean objects to rows of the PACKAGE_BEAN SQLite table for greenDAO, using a Long key
 * stored in the "_id" column. Properties fixes each field's ordinal, and createTable, both
 * bindValues methods and both readEntity methods follow that same order: ordinal i is statement
 * slot i+1 and cursor column offset+i. Nullable object fields become SQL NULL by being left
 * unbound, while the six int fields are always bound and read with getInt, matching their NOT NULL
 * columns. After an insert, updateKeyAfterInsert writes the new row id back into the entity so
 * later updates and deletes can find it by key.
 */
package cn.ixtatia.hx.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.db.DaoSession;
import cn.ixtatia.hx.data.bean.PackageBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PACKAGE_BEAN".
*/
public class PackageBeanDao extends AbstractDao<PackageBean, Long> {

    /**
     * The same table name is also spelled out inside the SQL strings of createTable and dropTable,
     * so renaming the table means changing all three.
     */
    public static final String TABLENAME = "PACKAGE_BEAN";

    /**
     * Properties of entity PackageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only this property passes true as the primary-key flag, and it maps to "_id" rather than
         * an upper-case column name, so the SQLite row id is also the entity key.
         */
        public final static Property packageId = new Property(0, Long.class, "packageId", true, "_id");
        public final static Property packageTitle = new Property(1, String.class, "packageTitle", false, "PACKAGE_TITLE");
        public final static Property packageDesc = new Property(2, String.class, "packageDesc", false, "PACKAGE_DESC");
        public final static Property packageIco = new Property(3, String.class, "packageIco", false, "PACKAGE_ICO");
        public final static Property packageImageUrl = new Property(4, String.class, "packageImageUrl", false, "PACKAGE_IMAGE_URL");
        /**
         * Int properties such as this one cannot hold null, which is why their columns are NOT
         * NULL and bindValues binds them without a null check.
         */
        public final static Property packageFavNum = new Property(5, int.class, "packageFavNum", false, "PACKAGE_FAV_NUM");
        public final static Property packageUseNum = new Property(6, int.class, "packageUseNum", false, "PACKAGE_USE_NUM");
        public final static Property packagePicNum = new Property(7, int.class, "packagePicNum", false, "PACKAGE_PIC_NUM");
        public final static Property packageAuthor = new Property(8, String.class, "packageAuthor", false, "PACKAGE_AUTHOR");
        public final static Property packageAuthorId = new Property(9, int.class, "packageAuthorId", false, "PACKAGE_AUTHOR_ID");
        public final static Property packageSort = new Property(10, int.class, "packageSort", false, "PACKAGE_SORT");
        public final static Property pkgPubTime = new Property(11, String.class, "pkgPubTime", false, "PKG_PUB_TIME");
        public final static Property mcorele = new Property(12, int.class, "mcorele", false, "MCORELE");
    }


    public PackageBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This variant also passes in the DaoSession that owns this DAO.
     */
    public PackageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS", so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals. Declaring "_id" as INTEGER
        // PRIMARY KEY makes it the rowid, so inserting a null key gets a generated id.
        db.execSQL("CREATE TABLE " + constraint + "\"PACKAGE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: packageId
                "\"PACKAGE_TITLE\" TEXT," + // 1: packageTitle
                "\"PACKAGE_DESC\" TEXT," + // 2: packageDesc
                "\"PACKAGE_ICO\" TEXT," + // 3: packageIco
                "\"PACKAGE_IMAGE_URL\" TEXT," + // 4: packageImageUrl
                "\"PACKAGE_FAV_NUM\" INTEGER NOT NULL ," + // 5: packageFavNum
                "\"PACKAGE_USE_NUM\" INTEGER NOT NULL ," + // 6: packageUseNum
                "\"PACKAGE_PIC_NUM\" INTEGER NOT NULL ," + // 7: packagePicNum
                "\"PACKAGE_AUTHOR\" TEXT," + // 8: packageAuthor
                "\"PACKAGE_AUTHOR_ID\" INTEGER NOT NULL ," + // 9: packageAuthorId
                "\"PACKAGE_SORT\" INTEGER NOT NULL ," + // 10: packageSort
                "\"PKG_PUB_TIME\" TEXT," + // 11: pkgPubTime
                "\"MCORELE\" INTEGER NOT NULL );"); // 12: mcorele
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PACKAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, PackageBean entity) {
        // The statement is reused across entities, and a null field is skipped rather than bound.
        // Without clearing, that slot would still hold the previous entity's value.
        stmt.clearBindings();
 
        // A null packageId leaves slot 1 NULL, so SQLite assigns the row id on insert.
        Long packageId = entity.getPackageId();
        if (packageId != null) {
            stmt.bindLong(1, packageId);
        }
 
        String packageTitle = entity.getPackageTitle();
        if (packageTitle != null) {
            stmt.bindString(2, packageTitle);
        }
 
        String packageDesc = entity.getPackageDesc();
        if (packageDesc != null) {
            stmt.bindString(3, packageDesc);
        }
 
        String packageIco = entity.getPackageIco();
        if (packageIco != null) {
            stmt.bindString(4, packageIco);
        }
 
        String packageImageUrl = entity.getPackageImageUrl();
        if (packageImageUrl != null) {
            stmt.bindString(5, packageImageUrl);
        }
        // Slots are 1-based, so property ordinal 5 (packageFavNum) is bound to slot 6.
        stmt.bindLong(6, entity.getPackageFavNum());
        stmt.bindLong(7, entity.getPackageUseNum());
        stmt.bindLong(8, entity.getPackagePicNum());
 
        String packageAuthor = entity.getPackageAuthor();
        if (packageAuthor != null) {
            stmt.bindString(9, packageAuthor);
        }
        stmt.bindLong(10, entity.getPackageAuthorId());
        stmt.bindLong(11, entity.getPackageSort());
 
        String pkgPubTime = entity.getPkgPubTime();
        if (pkgPubTime != null) {
            stmt.bindString(12, pkgPubTime);
        }
        stmt.bindLong(13, entity.getMcorele());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, PackageBean entity) {
        // Does the same binding as the DatabaseStatement overload above, but on a raw
        // SQLiteStatement. The two must be changed together.
        stmt.clearBindings();
 
        Long packageId = entity.getPackageId();
        if (packageId != null) {
            stmt.bindLong(1, packageId);
        }
 
        String packageTitle = entity.getPackageTitle();
        if (packageTitle != null) {
            stmt.bindString(2, packageTitle);
        }
 
        String packageDesc = entity.getPackageDesc();
        if (packageDesc != null) {
            stmt.bindString(3, packageDesc);
        }
 
        String packageIco = entity.getPackageIco();
        if (packageIco != null) {
            stmt.bindString(4, packageIco);
        }
 
        String packageImageUrl = entity.getPackageImageUrl();
        if (packageImageUrl != null) {
            stmt.bindString(5, packageImageUrl);
        }
        stmt.bindLong(6, entity.getPackageFavNum());
        stmt.bindLong(7, entity.getPackageUseNum());
        stmt.bindLong(8, entity.getPackagePicNum());
 
        String packageAuthor = entity.getPackageAuthor();
        if (packageAuthor != null) {
            stmt.bindString(9, packageAuthor);
        }
        stmt.bindLong(10, entity.getPackageAuthorId());
        stmt.bindLong(11, entity.getPackageSort());
 
        String pkgPubTime = entity.getPkgPubTime();
        if (pkgPubTime != null) {
            stmt.bindString(12, pkgPubTime);
        }
        stmt.bindLong(13, entity.getMcorele());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when this entity's columns start partway through a wider
        // cursor row, for example at offset 3 the key is column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PackageBean readEntity(Cursor cursor, int offset) {
        // Each column read is offset plus the property ordinal. The isNull check on packageId
        // keeps a NULL key as null rather than reading it as 0. The int columns are read directly
        // because they are NOT NULL.
        PackageBean entity = new PackageBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // packageId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageTitle
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // packageDesc
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // packageIco
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // packageImageUrl
            cursor.getInt(offset + 5), // packageFavNum
            cursor.getInt(offset + 6), // packageUseNum
            cursor.getInt(offset + 7), // packagePicNum
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // packageAuthor
            cursor.getInt(offset + 9), // packageAuthorId
            cursor.getInt(offset + 10), // packageSort
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // pkgPubTime
            cursor.getInt(offset + 12) // mcorele
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PackageBean entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the constructor
        // form above.
        entity.setPackageId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPackageDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPackageIco(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPackageImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPackageFavNum(cursor.getInt(offset + 5));
        entity.setPackageUseNum(cursor.getInt(offset + 6));
        entity.setPackagePicNum(cursor.getInt(offset + 7));
        entity.setPackageAuthor(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPackageAuthorId(cursor.getInt(offset + 9));
        entity.setPackageSort(cursor.getInt(offset + 10));
        entity.setPkgPubTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMcorele(cursor.getInt(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(PackageBean entity, long rowId) {
        // Because "_id" is the INTEGER PRIMARY KEY, the rowId returned by the insert is the same
        // as the key value.
        entity.setPackageId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PackageBean entity) {
        // A null entity returns a null key rather than throwing.
        if(entity != null) {
            return entity.getPackageId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PackageBean entity) {
        // Returns false for an entity whose id has not been assigned yet, for example before its
        // first insert.
        return entity.getPackageId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true allows rows of this entity to be updated in place.
        return true;
    }

}
