package cmgame.sdk.core.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import cmgame.sdk.core.log.Logger2;

/**
 * Runs the SDK's network and disk work off the main thread, one task after another.
 */
public class TaskScheduler {
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "gamesdk-task");
        t.setDaemon(true);
        return t;
    });

    public interface TaskRunnable extends Runnable {
        String getTaskName();
    }

    public static void execute(TaskRunnable task) {
        executeDelayed(task, 0);
    }

    public static void executeDelayed(TaskRunnable task, long delayMillis) {
        executor.schedule(() -> {
            try {
                task.run();
            } catch (Exception e) {
                Logger2.error("gamesdk_task", task.getTaskName() + " failed", e);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }
}
