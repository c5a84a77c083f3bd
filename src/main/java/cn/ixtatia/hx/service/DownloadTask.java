package cn.ixtatia.hx.service;

/** Runs one update download of UpdateApkService on its own thread. */
class DownloadTask implements Runnable {
    private final UpdateApkService service;
    private final String url;

    DownloadTask(UpdateApkService service, String url) {
        this.service = service;
        this.url = url;
    }

    @Override
    public void run() {
        UpdateApkService.downloadApk(service, url);
    }
}
