/*
 * Gives the two layouts used by the update package short constant names.
 */
package update;

import com.dradetix.appupdate.R;

public interface DownloadLayouts {

	int downloading = R.layout.downloading;
	int downloadFailed = R.layout.download_failed;
}
