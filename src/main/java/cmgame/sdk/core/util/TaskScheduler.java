package cmgame.sdk.core.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import cmgame.sdk.core.log.Logger2;

/**
 * Runs the SDK's network and disk work off the main thread, on a few threads (a task may wait for
 * tasks it scheduled, as requestGameList does).
 */
public class TaskScheduler {
    private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(4, r -> {
        Thread t = new Thread(r, "gamesdk-task");
        t.setDaemon(true);
        return t;
    });

    /**
     * Tasks name themselves by getTaskName or getName; each defaults to the other, and to the class
     * name when neither is implemented.
     */
    public interface TaskRunnable extends Runnable {
        default String getTaskName() {
            try {
                if (getClass().getMethod("getName").getDeclaringClass() != TaskRunnable.class) {
                    return getName();
                }
            } catch (NoSuchMethodException ignored) {
            }
            return getClass().getName();
        }

        default String getName() {
            return getTaskName();
        }
    }

    public static void execute(TaskRunnable task) {
        executeDelayed(task, 0);
    }

    public static void executeDelayed(TaskRunnable task, long delayMillis) {
        executor.schedule(() -> {
            try {
                task.run();
            } catch (Throwable e) {
                Logger2.error("gamesdk_task", task.getTaskName() + " failed", e);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }
}
