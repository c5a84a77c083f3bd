package lucky.draw.app.widget.listener;

/**
 * Play listener of the lottery views: onSelected for each award the view passes over while it turns,
 * onStopped for the award it lands on.
 */
public interface AwardListener {
    void onSelected(String award);

    void onStopped(String award);
}
