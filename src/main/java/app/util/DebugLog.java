package app.util;

import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

/**
 * Every method sends output through Logger only while enabled is true. The flag starts false, and the
 * static block runs once, on first use of the class.
 */
public class DebugLog {

    public static boolean enabled = false;

    static {
        // 日志输出格式配置
        PrettyFormatStrategy config = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodOffset(7)
                .tag("My custom tag")
                .build();
        // This adapter answers false to every isLoggable call, whatever the priority or tag.
        Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
        Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter(config));
    }
    
    
    public static void logInfo(String msg) {
        if (enabled) {
        	Logger.i(msg);
        }
    }
    
    public static void logDebug(String tag, String msg) {
        if (enabled) {
        	Logger.t(tag).d(msg);
        }
    }
    
    public static void logError(String msg) {
        if (enabled) {
        	Logger.e(msg);
        }
    }
    
    public static void logErrorWithTag(String tag, String msg) {
        if (enabled) {
        	Logger.t(tag).e(msg);
        }
    }
    
    public static void logVerbose(String msg) {
        if (enabled) {
        	// Calls Logger.i just as logInfo does.
        	Logger.i(msg);
        }
    }
    
    public static void logVerboseWithTag(String tag, String msg) {
        if (enabled) {
        	Logger.t(tag).i(msg);
        }
    }
    
    public static void logWtf(String msg) {
        if (enabled) {
        	Logger.wtf(msg);
        }
    }

    public static void logWtfWithTag(String tag, String msg) {
        if (enabled) {
        	Logger.t(tag).wtf(msg);
        }
    }

}
