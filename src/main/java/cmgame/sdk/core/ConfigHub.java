package cmgame.sdk.core;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cmgame.sdk.core.util.TaskScheduler;
import sdk.game.core.tools.JsonLoader;

/**
 * The cloud config's updater: fetches the config from ConfigSource into ConfigCache and tells the
 * waiting callbacks (a callback that answers true is done and dropped).
 */
public class ConfigHub {

    public static class Updater {
        private static final Updater INSTANCE = new Updater();
        private final List<UpdateCallback> callbacks = new ArrayList<>();
        private volatile boolean updating;

        public static Updater getInstance() {
            return INSTANCE;
        }

        /** Starts with no callbacks waiting. */
        public synchronized void init() {
            callbacks.clear();
        }

        public synchronized void addUpdateCallback(UpdateCallback callback) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        public boolean isUpdating() {
            return updating;
        }

        /** Fetches the config; the callbacks get the number of items read and whether it came from the server. */
        public void startUpdate(UpdateCallback callback) {
            addUpdateCallback(callback);
            updating = true;
            TaskScheduler.execute(new TaskScheduler.TaskRunnable() {
                @Override
                public void run() {
                    int count = 0;
                    try {
                        JSONObject json = JsonLoader.load(ConfigSource.getLocation());
                        count = json == null ? 0 : ConfigCache.getInstance().load(json);
                    } finally {
                        updating = false;
                        notifyFinished(count, count > 0);
                    }
                }

                @Override
                public String getTaskName() {
                    return "cloudcfg_update";
                }
            });
        }

        private void notifyFinished(int count, boolean fromRemote) {
            List<UpdateCallback> list;
            synchronized (this) {
                list = new ArrayList<>(callbacks);
            }
            for (UpdateCallback c : list) {
                if (c.onUpdateFinished(count, fromRemote)) {
                    synchronized (this) {
                        callbacks.remove(c);
                    }
                }
            }
        }
    }
}
