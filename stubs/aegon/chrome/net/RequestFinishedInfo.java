// Stand-in for Kuaishou's Aegon (Cronet) network stack's finished-request record
// (aegon.chrome.net.RequestFinishedInfo), which no registry serves. Nothing here makes one.
package aegon.chrome.net;

public abstract class RequestFinishedInfo {
    public abstract String getUrl();
}
