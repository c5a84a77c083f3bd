package app.util;

import k.s.a.j_2;
import k.s.a.l_2;

/**
 * Every method sends output through j_2 only while enabled is true. The flag starts false, and the
 * static block runs once, on first use of the class.
 */
public class DebugLog {

    public static boolean enabled = false;

    static {
        // 日志输出格式配置
        l_2 config = l_2.k()
                .e(false)
                .c(0)
                .d(7)
                .f("My custom tag")
                .a();
        // This adapter answers false to every b call, whatever the priority or tag.
        j_2.a(new k.s.a.a() {
            @Override
            public boolean b(int priority, String tag) {
                return false;
            }
        });
        j_2.a(new k.s.a.a(config));
    }
    
    
    public static void logInfo(String msg) {
        if (enabled) {
        	j_2.g(msg);
        }
    }
    
    public static void logDebug(String tag, String msg) {
        if (enabled) {
        	j_2.d(tag, msg);
        }
    }
    
    public static void logError(String msg) {
        if (enabled) {
        	j_2.e(msg);
        }
    }
    
    public static void logErrorWithTag(String tag, String msg) {
        if (enabled) {
        	j_2.e(tag, msg);
        }
    }
    
    public static void logVerbose(String msg) {
        if (enabled) {
        	// Calls j_2.g just as logInfo does.
        	j_2.g(msg);
        }
    }
    
    public static void logVerboseWithTag(String tag, String msg) {
        if (enabled) {
        	j_2.g(tag, msg);
        }
    }
    
    public static void logWtf(String msg) {
        if (enabled) {
        	j_2.m(msg);
        }
    }

    public static void logWtfWithTag(String tag, String msg) {
        if (enabled) {
        	j_2.m(tag, msg);
        }
    }

}
