/*
 * Gates Orhanobut Logger output behind the static enabled flag, which starts false. When the class
 * is first used, the static block registers one AndroidLogAdapter whose default tag is "huaxiong"
 * and which prints no thread or method lines. Each log method checks enabled before calling
 * Logger, and the adapter checks it a second time through isEnabled.
 */
package app.util;

import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

/*
*	日志工具类
* */
public class HuaxiongLog
{

    /**
     * Public and writable, so setting it true anywhere turns on every method here and the adapter
     * together.
     */
    public static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Logger.addLogAdapter adds to Logger's process-wide adapter list, so other Logger callers
     * also pass through this adapter.
     */
    static
    {
        // 日志输出格式配置
        PrettyFormatStrategy config = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodOffset(7)
                .tag("huaxiong")
                .build();
        Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter(config)
        {
            @Override
            public boolean isLoggable(int priority, String tag)
            {
                // isLoggable reads the flag each time, so it follows later changes to enabled.
                return HuaxiongLog.isEnabled();
            }
        });
    }


    public static void logInfo(String msg)
    {
        if (enabled)
        {
            Logger.i(msg);
        }
    }

    /**
     * Logger.t applies the given tag to the next call only; otherwise the adapter's default tag is
     * used.
     */
    public static void logDebug(String tag, String msg)
    {
        if (enabled)
        {
            Logger.t(tag).d(msg);
        }
    }

    public static void logError(String msg)
    {
        if (enabled)
        {
            Logger.e(msg);
        }
    }

    public static void logErrorWithTag(String tag, String msg)
    {
        if (enabled)
        {
            Logger.t(tag).e(msg);
        }
    }

    public static void logVerbose(String msg)
    {
        if (enabled)
        {
            // Same Logger.i call as logInfo.
            Logger.i(msg);
        }
    }

    public static void logVerboseWithTag(String tag, String msg)
    {
        if (enabled)
        {
            Logger.t(tag).i(msg);
        }
    }

    public static void logWtf(String msg)
    {
        if (enabled)
        {
            Logger.wtf(msg);
        }
    }

    public static void logWtfWithTag(String tag, String msg)
    {
        if (enabled)
        {
            Logger.t(tag).wtf(msg);
        }
    }

}
