/*
 * Download outcome callbacks: cancellation, integer progress, failure, or the finished file.
 */
package listener;

import java.io.File;

public interface DownloadListener {

	void onCancel();

	void onProgress(int current);

	void onFailed();

	void onDownloaded(File apkFile);
}
