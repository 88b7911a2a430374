package de.nortenia.kalenderbloodpressure.valueObjects;

/**
 * The user of the settings screen; its login command is enabled only when both values are set.
 */
public class ContainerUser extends ContainerBase {
	private String username;
	private String password;

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
