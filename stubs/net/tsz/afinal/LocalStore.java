// Stand-in for the oldest version's FinalDb-based store (afinal has no served artifact): one SQLite table keeps the
// signed-in user, the user's messages with their topics, and the downloaded sticker packages, each row as the bean's
// JSON. Only the members the code calls.
package net.tsz.afinal;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.http.bean.db.RequestMessage;
import cn.ixtatia.hx.http.bean.db.RequestMessageTopic;
import cn.ixtatia.hx.http.bean.db.RequestPandaPackage;

public class LocalStore {
    private static LocalStore instance;
    private final SQLiteDatabase db;
    private final Gson gson = new Gson();
    private RequestUser user;

    private LocalStore(SQLiteDatabase db) {
        this.db = db;
        db.execSQL("CREATE TABLE IF NOT EXISTS store (kind TEXT, id TEXT, owner TEXT, json TEXT, PRIMARY KEY (kind, id))");
    }

    public static synchronized LocalStore getInstance() {
        if (instance == null) {
            Application app;
            try {
                app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            File file = app.getDatabasePath("v1_store.db");
            file.getParentFile().mkdirs();
            instance = new LocalStore(SQLiteDatabase.openOrCreateDatabase(file, null));
        }
        return instance;
    }

    private void put(String kind, String id, String owner, Object bean) {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("id", id);
        values.put("owner", owner);
        values.put("json", gson.toJson(bean));
        db.insertWithOnConflict("store", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private <T> List<T> find(Class<T> type, String where, String... args) {
        List<T> list = new ArrayList<T>();
        Cursor c = db.query("store", new String[]{"json"}, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                list.add(gson.fromJson(c.getString(0), type));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Keeps the signed-in user. */
    public void saveUser(RequestUser user) {
        this.user = user;
        if (user != null) {
            put("user", String.valueOf(user.getUserid()), null, user);
        }
    }

    /** Gives the kept user a new key. */
    public void updateUserKey(String userKey) {
        if (user != null) {
            user.setUserKey(userKey);
            saveUser(user);
        }
    }

    /** Stores messages of the kept user with their topics. */
    public void saveMessages(List<RequestMessage> messages) {
        for (RequestMessage m : messages) {
            put("message", m.getCenter_id() + "_" + m.getReply_id() + "_" + m.getFlag(), String.valueOf(m.getLocal_user_id()), m);
            if (m.getTopic() != null) {
                put("topic", String.valueOf(m.getTopic_id()), null, m.getTopic());
            }
        }
    }

    /** The stored messages of a user. */
    public List<RequestMessage> findMessages(long userId) {
        return find(RequestMessage.class, "kind = ? AND owner = ?", "message", String.valueOf(userId));
    }

    /** The stored topic of a message. */
    public RequestMessageTopic findTopic(long topicId) {
        List<RequestMessageTopic> list = find(RequestMessageTopic.class, "kind = ? AND id = ?", "topic", String.valueOf(topicId));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Stores a package (downloaded or not). */
    public void savePackage(RequestPandaPackage pkg) {
        put("package", String.valueOf(pkg.getPackageId()), pkg.getPackageName(), pkg);
    }

    /** The stored package with that id and download state. */
    public RequestPandaPackage findPackage(long packageId, int isDown) {
        RequestPandaPackage pkg = findPackage(String.valueOf(packageId));
        return pkg != null && pkg.getIsDown() == isDown ? pkg : null;
    }

    /** The downloaded packages. */
    public List<RequestPandaPackage> findDownloadedPackages() {
        List<RequestPandaPackage> list = find(RequestPandaPackage.class, "kind = ?", "package");
        List<RequestPandaPackage> down = new ArrayList<RequestPandaPackage>();
        for (RequestPandaPackage p : list) {
            if (p.getIsDown() == 1) {
                down.add(p);
            }
        }
        return down;
    }

    /** The stored package with that id. */
    public RequestPandaPackage findPackage(String packageId) {
        List<RequestPandaPackage> list = find(RequestPandaPackage.class, "kind = ? AND id = ?", "package", packageId);
        return list.isEmpty() ? null : list.get(0);
    }
}
