/*
 * Names the progress views and install, retry and dismiss button ids as constants.
 */
package update;

import com.dradetix.appupdate.R;

public interface DownloadViewIds {

	int progressBar = R.id.progressBar;
	int progressText = R.id.progressText;
	int installButton = R.id.installButton;
	int retryButton = R.id.retryButton;
	int dismissButton = R.id.dismissButton;
}
