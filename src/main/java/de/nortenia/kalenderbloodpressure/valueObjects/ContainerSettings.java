/*
 * Settings screen model holding an app version string, a user object and commands for login,
 * logout, group selection and commandPromo. Its commandLogin field hides the one in ContainerBase,
 * so code holding a ContainerBase reference reads and writes a different field.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

import de.nortenia.kalenderbloodpressure.commands.ICommand;

public class ContainerSettings extends ContainerBase {
	private String appVersion;
	private ContainerUser user;

	public ICommand commandLogin;
	public ICommand commandLogout;
	public ICommand commandSelectGroup;
	public ICommand commandPromo;

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public ContainerUser getUser() {
		return user;
	}

	public void setUser(ContainerUser user) {
		this.user = user;
	}

}
