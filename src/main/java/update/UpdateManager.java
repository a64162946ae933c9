/*
 * Enum singleton sharing one UpdateConfig across the process; getConfig returns null until
 * setConfig runs.
 */
package update;

import config.UpdateConfig;

public enum UpdateManager {

	INSTANCE;

	private UpdateConfig config;

	public static UpdateManager getInstance() {
		return INSTANCE;
	}

	public UpdateConfig getConfig() {
		return config;
	}

	public void setConfig(UpdateConfig config) {
		this.config = config;
	}
}
