/*
 * Singleton lifecycle callback that keeps live activities in creation order, so swipe-back can
 * reach the one below the top. register must be called with the Application early, or activities
 * created before it are never tracked.
 */
package app.ui.swipeback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

public class SwipeBackManager extends LifecycleCallbacksAdapter {

    private static final SwipeBackManager instance = new SwipeBackManager();

    private SwipeBackManager() {
    }

    public static SwipeBackManager getInstance() {
        return instance;
    }

    private Stack<Activity> activityStack = new Stack<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removal uses equals, which Activity leaves as identity, so exactly the destroyed
        // instance is dropped.
        activityStack.remove(activity);
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getPreviousActivity() {
        Activity preActivity = null;
        // Takes the second entry from the top: with the stack [A, B, C] it returns B; with fewer
        // than two entries it returns null.
        if (activityStack.size() >= 2) {
            preActivity = activityStack.get(activityStack.size() - 2);
        }
        return preActivity;
    }
}
