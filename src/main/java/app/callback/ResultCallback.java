/*
 * Callback contract that receives text messages and finished network request details tagged with a
 * serial number.
 */
package app.callback;

import aegon.chrome.net.RequestFinishedInfo;

public interface ResultCallback {

    void onMessage(String message);

    void onRequestFinished(RequestFinishedInfo finishedInfo, String serialNumber);
}
