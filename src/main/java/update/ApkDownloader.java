/*
 * Streams one HTTP response body into a file and reports percent progress to the listener, then
 * cancellation, failure or completion. The call is built once in the constructor, so download can
 * run only once per instance, and cancel may be called from another thread while it blocks.
 */
package update;

import java.io.*;

import listener.DownloadListener;

import okhttp3.*;

public class ApkDownloader {

	private final Call call;
	private final File file;
	private final DownloadListener listener;

	public ApkDownloader(OkHttpClient client, String url, String dir, String fileName, DownloadListener listener) {
		call = client.newCall(new Request.Builder().url(url).build());
		file = new File(dir, fileName);
		this.listener = listener;
	}

	public void download() {
		// Both resources close before onDownloaded runs, so the file is fully written by then.
		try (Response response = call.execute(); OutputStream out = new FileOutputStream(file)) {
			// A non-success status goes through the same catch and reports onFailed unless the
			// call was cancelled.
			if (!response.isSuccessful()) {
				throw new IOException();
			}
			InputStream in = response.body().byteStream();
			long total = response.body().contentLength(), done = 0;
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
				done += n;
				// contentLength is -1 when unknown, and then no progress is sent; 4096 of 8192
				// bytes gives 50.
				if (total > 0) {
					listener.onProgress((int) (done * 100 / total));
				}
			}
		} catch (IOException e) {
			// cancel() makes a blocked execute or read throw, and the flag tells cancellation
			// apart from other errors.
			if (call.isCanceled()) {
				listener.onCancel();
			} else {
				listener.onFailed();
			}
			return;
		}
		listener.onDownloaded(file);
	}

	public void cancel() {
		call.cancel();
	}
}
