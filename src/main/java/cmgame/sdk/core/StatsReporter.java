package cmgame.sdk.core;

import android.content.Context;

/**
 * Who the SDK's statistics are sent for: the context, the user and product, and the debug switch.
 */
public class StatsReporter {

    public static class Reporter {
        static Context context;
        static String userId;
        static String product;
        static boolean debug;

        public static void init(Context c) {
            context = c;
        }

        public static void setUserInfo(String uid, String productName) {
            userId = uid;
            product = productName;
        }

        public static void setDebugMode(boolean on) {
            debug = on;
        }
    }
}
