package gamesdk.core.base;

/**
 * Told when the account's restore payload changes, so the host can keep it.
 */
public interface RestorePayloadListener {
    void onRestorePayloadChanged(String restorePayload);
}
