package cn.ixtatia.hx.util;

import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;

/**
 * Once the scanner is connected, has the file at path scanned into the gallery, then disconnects.
 */
public class MyMediaConnectorClient implements MediaScannerConnectionClient {
	private final String path;
	private MediaScannerConnection scanner;

	public MyMediaConnectorClient(String path) {
		this.path = path;
	}

	public void setScanner(MediaScannerConnection scanner) {
		this.scanner = scanner;
	}

	@Override
	public void onMediaScannerConnected() {
		scanner.scanFile(path, null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		scanner.disconnect();
	}
}
