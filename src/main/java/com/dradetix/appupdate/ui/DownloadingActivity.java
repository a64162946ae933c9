/*
 * Downloads the update APK from the configured URL into the app cache as app.apk, shows progress,
 * and opens the system installer when the file is ready. onCreate builds an ApkDownloader with
 * this activity as its DownloadListener and starts it on a new thread. Progress and completion are
 * posted to the UI thread with runOnUiThread. A failure replaces this screen with
 * DownloadFailedActivity, and onDestroy cancels the downloader.
 */
package com.dradetix.appupdate.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.widget.ContentLoadingProgressBar;

import java.io.File;
import java.util.Locale;

import okhttp3.OkHttpClient;

import update.ApkDownloader;
import update.DownloadLayouts;
import update.DownloadViewIds;
import update.UpdateManager;

import config.UpdateConfig;

import listener.DownloadListener;

public class DownloadingActivity extends Activity implements DownloadListener {

	ApkDownloader downloader;
	File apkFile = null;

	TextView progressText;
	ContentLoadingProgressBar progressBar;
	TextView installButton;

	private void installApk() {
		// apkFile stays null until onDownloaded stores it, so tapping Install earlier does
		// nothing.
		if (apkFile == null) {
			return;
		}
		try {
			Intent apkIntent = new Intent();
			// The installer is launched as a new task.
			apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			apkIntent.setAction(Intent.ACTION_VIEW);
			Uri data;
			// Android 7.0+ needs a content URI from the FileProvider
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// The authority has to match a FileProvider declared in the manifest; if it does
				// not, getUriForFile throws and the catch below shows a toast.
				data = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
				// This lets the installer read the content URI without any file-system permission.
				apkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				// Older versions pass a raw file URI, so the cached file is made readable by all
				// apps (false means not owner-only).
				apkFile.setReadable(true, false);
				data = Uri.fromFile(apkFile);
			}
			apkIntent.setDataAndType(data, "application/vnd.android.package-archive");
			startActivity(apkIntent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "安装异常", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	private void showInstallLabel() {
		installButton.setText("Install");
	}

	private void updateProgress(int current) {
		progressBar.setProgress(current);
		// The value is shown as a percentage, so a current value of 42 displays as "42/100".
		progressText.setText(String.format(Locale.getDefault(), "%d/100", current));
	}

	private void onInstallClick(View v) {
		installApk();
	}

	private void startDownload() {
		downloader.download();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(0, 0);

		super.onCreate(savedInstanceState);

		setContentView(DownloadLayouts.downloading);

		progressBar = findViewById(DownloadViewIds.progressBar);
		progressText = findViewById(DownloadViewIds.progressText);

		installButton = findViewById(DownloadViewIds.installButton);
		installButton.setOnClickListener(v -> onInstallClick(v));

		UpdateConfig config = UpdateManager.getInstance().getConfig();

		OkHttpClient client = new OkHttpClient();
		downloader = new ApkDownloader(client,
				config.getDownloadUrl(),
				getCacheDir().getAbsolutePath(),
				"app.apk",
				this);

		// The network download runs off the main thread. Listener callbacks can therefore arrive
		// on a background thread, which is why the UI work below is posted.
		new Thread(() -> startDownload()).start();
	}

	@Override
	public void onBackPressed() {}

	@Override
	public void onCancel() {}

	@Override
	public void onProgress(int current) {
		// Views may only be touched on the UI thread.
		runOnUiThread(() -> updateProgress(current));
	}

	@Override
	public void onFailed() {
		// Retry on the failure screen creates a new DownloadingActivity, which starts a new
		// download.
		startActivity(new Intent(this, DownloadFailedActivity.class));
		finish();
	}

	@Override
	public void onDownloaded(File apkFile) {
		// The file is stored before installApk is posted, so the posted call sees a non-null file.
		this.apkFile = apkFile;

		runOnUiThread(() -> showInstallLabel());
		// The runnables run in posting order, so the label changes first and then the installer
		// opens. The button lets the user open the installer again if they back out of it.
		runOnUiThread(() -> installApk());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The check guards against onCreate failing before the downloader is assigned. Cancelling
		// here stops the download when the screen closes, including after onFailed finishes it.
		if (downloader != null) {
			downloader.cancel();
		}
	}
}
