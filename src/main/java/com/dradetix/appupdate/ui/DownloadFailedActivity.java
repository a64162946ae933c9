/*
 * Shows a download-failure screen with retry and dismiss buttons. Retry reopens
 * DownloadingActivity to start a fresh download, and either button closes this screen. The dismiss
 * button is hidden when the update config forces the update, and back presses are ignored, so in
 * that case retry is the only way out.
 */
package com.dradetix.appupdate.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import update.DownloadLayouts;
import update.DownloadViewIds;
import update.UpdateManager;

import config.UpdateConfig;

public class DownloadFailedActivity extends Activity implements View.OnClickListener {

	@Override
	public void finish() {
		super.finish();
		// Passing 0, 0 removes the exit animation, matching the enter animation removed in
		// onCreate.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {}

	TextView retryButton;
	TextView dismissButton;

	@Override
	public void onClick(View v) {
		// Any click that is not retry only falls through to finish.
		if (v.getId() == DownloadViewIds.retryButton) {
			startActivity(new Intent(this, DownloadingActivity.class));
		}

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(0, 0);

		super.onCreate(savedInstanceState);

		setContentView(DownloadLayouts.downloadFailed);

		retryButton = findViewById(DownloadViewIds.retryButton);
		dismissButton = findViewById(DownloadViewIds.dismissButton);

		UpdateConfig config = UpdateManager.getInstance().getConfig();

		// A forced update hides dismiss, which leaves retry as the only exit because back is
		// blocked.
		dismissButton.setVisibility(config.isForceUpdate() ? View.GONE : View.VISIBLE);

		retryButton.setOnClickListener(this);
		dismissButton.setOnClickListener(this);
	}
}
