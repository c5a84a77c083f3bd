/*
 * Runs a supplier or runnable and repeats it only when it throws UnsatisfiedLinkError, for up to
 * three attempts in all. Any other exception passes straight through.
 */
package app.retry;

public class RetryUtil {

    public interface Provider<T> {
        T get();
    }

    /**
     * If the third attempt also throws UnsatisfiedLinkError, that error reaches the caller.
     * runQuietly instead makes a single attempt and swallows the error.
     */
    public static <T> T callWithRetry(Provider<T> func) {
        try {
            return func.get();
        } catch (UnsatisfiedLinkError e) {
            try {
                return func.get();
            } catch (UnsatisfiedLinkError e1) {
                return func.get();
            }
        }
    }

    public static void runWithRetry(Runnable runnable) {
        try {
            runnable.run();
        } catch (UnsatisfiedLinkError e) {
            try {
                runnable.run();
            } catch (UnsatisfiedLinkError e1) {
                runnable.run();
            }
        }
    }

    public static void runQuietly(Runnable runnable) {
        try {
            runnable.run();
        } catch (UnsatisfiedLinkError ignored) {
        }
    }
}
