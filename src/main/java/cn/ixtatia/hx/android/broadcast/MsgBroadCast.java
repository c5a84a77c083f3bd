package cn.ixtatia.hx.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.activity.ShouYeActivity;
import cn.ixtatia.hx.notify.MessageNotifier;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestPandaCenter;

import java.util.Date;

/**
 * Handles the status broadcasts sent by MessageService. Only status 1, which carries a
 * RequestPandaCenter and the user key, can raise a notification; every other status is ignored.
 */
public class MsgBroadCast extends BroadcastReceiver {
    public static String TAG = "MsgBroadCast：";
    private int unreadCommentCount;
    private int unreadLikeCount;
    private int unreadNoticeCount;

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        try {
            // A missing extra unboxes null and throws NullPointerException, which the catch below
            // logs; the broadcast is then dropped.
            int status = (Integer) paramIntent.getSerializableExtra("request_statue");
            Debug.Log("statue:" + status);
            switch (status) {
                default:
                    return;
                case 1:
                    RequestPandaCenter pandaCenter = (RequestPandaCenter) paramIntent.getSerializableExtra("request_panda_center");
                    // A notification also needs a logged-in user, not just a result.
                    if (pandaCenter == null || GlobalApplication.getLoginBean() == null) {
                        return;
                    }
                    String userKey = (String) paramIntent.getSerializableExtra("user_key");
                    unreadCommentCount = pandaCenter.getUser_topic_reply_count();
                    unreadLikeCount = pandaCenter.getUser_click_count();
                    unreadNoticeCount = pandaCenter.getSystem_msg_count();
                    // This is device local time. Only hours 9 through 22 pass the check below:
                    // 8:59 is hour 8 and fails, 22:59 passes.
                    int hours = new Date().getHours();

                    // only notify during daytime hours
                    if (8 < hours && hours < 23) {
                        int unreadTotal = unreadCommentCount + unreadNoticeCount + unreadLikeCount;
                        if (unreadTotal > 0) {
                            MessageNotifier.getInstance(GlobalApplication.getInstance().getApplicationContext())
                                    .notifyMessage(Boolean.valueOf(true), ShouYeActivity.class, pandaCenter, userKey, "您有" + unreadTotal + "条新消息", 272);
                            return;
                        }
                        return;
                    }
            }
        } catch (Exception localException) {
            // Any failure, including a bad cast of an extra, ends handling of this broadcast.
            localException.printStackTrace();
            return;
        }
    }
}
