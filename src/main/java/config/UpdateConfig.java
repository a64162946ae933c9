/*
 * Immutable pair of download URL and force-update flag, fixed at construction and exposed through
 * getters.
 */
package config;

public class UpdateConfig {

	private final String downloadUrl;
	private final boolean forceUpdate;

	public UpdateConfig(String downloadUrl, boolean forceUpdate) {
		this.downloadUrl = downloadUrl;
		this.forceUpdate = forceUpdate;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}
}
