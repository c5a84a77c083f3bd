package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens the app market: an app's detail page or a search. marketPkg names the market app to use;
 * empty lets the system choose.
 */
public class AppRouter {

    public static void openMarketDetail(Context context, String appId, String marketPkg) {
        open(context, Uri.parse("market://details?id=" + Uri.encode(appId)), marketPkg);
    }

    public static void searchMarket(Context context, String marketPkg, String keyword) {
        open(context, Uri.parse("market://search?q=" + Uri.encode(keyword)), marketPkg);
    }

    private static void open(Context context, Uri uri, String marketPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.logError("no market app: " + uri);
        }
    }
}
