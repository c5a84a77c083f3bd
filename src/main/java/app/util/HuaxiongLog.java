package app.util;

import k.s.a.j_2;
import k.s.a.l_2;

/*
*	日志工具类
* */
public class HuaxiongLog
{

    /**
     * Read on every call, so changing it at runtime affects the next message.
     */
    public static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    static
    {
        // 日志输出格式配置
        l_2 config = l_2.k()
                .e(false)
                .c(0)
                .d(7)
                .f("huaxiong")
                .a();
        j_2.a(new k.s.a.a()
        {
            @Override
            public boolean b(int priority, String tag)
            {
                // b reads the flag each time, so it follows later changes to enabled.
                return HuaxiongLog.isEnabled();
            }
        });

        // Registered after the adapter above, with the config built in this block.
        j_2.a(new k.s.a.a(config));
    }


    public static void logInfo(String msg)
    {
        if (enabled)
        {
            j_2.g(msg);
        }
    }

    public static void logDebug(String tag, String msg)
    {
        if (enabled)
        {
            j_2.d(tag, msg);
        }
    }

    public static void logError(String msg)
    {
        if (enabled)
        {
            j_2.e(msg);
        }
    }

    public static void logErrorWithTag(String tag, String msg)
    {
        if (enabled)
        {
            j_2.e(tag, msg);
        }
    }

    public static void logVerbose(String msg)
    {
        if (enabled)
        {
            // Same j_2.g call as logInfo.
            j_2.g(msg);
        }
    }

    public static void logVerboseWithTag(String tag, String msg)
    {
        if (enabled)
        {
            j_2.g(tag, msg);
        }
    }

    public static void logWtf(String msg)
    {
        if (enabled)
        {
            j_2.m(msg);
        }
    }

    public static void logWtfWithTag(String tag, String msg)
    {
        if (enabled)
        {
            j_2.m(tag, msg);
        }
    }

}
