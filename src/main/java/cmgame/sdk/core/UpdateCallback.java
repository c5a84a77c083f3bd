package cmgame.sdk.core;

/**
 * Callback while update the cloud data finish.
 *
 */

public interface UpdateCallback {
    /**
     * @param fromRemote 是否来自服务器下发的
     */
    boolean onUpdateFinished(int forSection, boolean fromRemote);
}
