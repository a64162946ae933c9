/*
 * Robolectric tests that serve one canned response from a mock HTTP server and point the shared
 * update config at it. They then start the downloading activity and check either the install
 * intent and saved file, or the failure screen and its retry path.
 */
package com.dradetix.appupdate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.dradetix.appupdate.ui.*;
import config.UpdateConfig;
import java.nio.file.Files;
import okhttp3.mockwebserver.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import update.UpdateManager;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

	Activity download(MockResponse response) {
		MockWebServer server = new MockWebServer();
		server.enqueue(response);
		// Set before the activity is created, with forceUpdate true.
		UpdateManager.getInstance().setConfig(new UpdateConfig(server.url("/").toString(), true));
		return Robolectric.setupActivity(DownloadingActivity.class);
	}

	Intent next(Activity a) throws Exception {
		// Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper so posted work
		// runs, until an activity start is recorded.
		for (int i = 0; i < 500 && shadowOf(a).peekNextStartedActivity() == null; i++) {
			Thread.sleep(10);
			shadowOf(a.getMainLooper()).idle();
		}
		Thread.sleep(50);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void downloadsAndInstalls() throws Exception {
		Activity a = download(new MockResponse().setBody("apk"));
		// 0x10000001 is FLAG_ACTIVITY_NEW_TASK (0x10000000) plus FLAG_GRANT_READ_URI_PERMISSION
		// (0x1).
		assertEquals("content://com.dradetix.appupdate.fileprovider/cache/app.apk#Intent;"
				+ "type=application/vnd.android.package-archive;launchFlags=0x10000001;end", next(a).toUri(0));
		assertEquals("apk", new String(Files.readAllBytes(a.getCacheDir().toPath().resolve("app.apk"))));
		assertEquals("100/100", ((TextView) a.findViewById(R.id.progressText)).getText());
		assertEquals("Install", ((TextView) a.findViewById(R.id.installButton)).getText());
	}

	@Test
	public void failedDownloadOffersRetry() throws Exception {
		Activity a = download(new MockResponse().setResponseCode(404));
		// filterEquals compares action, data, type, component and categories but ignores extras.
		assertTrue(next(a).filterEquals(new Intent(a, DownloadFailedActivity.class)) && a.isFinishing());
		Activity f = Robolectric.setupActivity(DownloadFailedActivity.class);
		// The config from download() still has forceUpdate true when this screen starts.
		assertFalse(f.findViewById(R.id.dismissButton).isShown());
		f.findViewById(R.id.retryButton).performClick();
		assertTrue(next(f).filterEquals(new Intent(f, DownloadingActivity.class)) && f.isFinishing());
	}
}
