package de.nortenia.kalenderbloodpressure.valueObjects;

/**
 * A web page shown by ContainerWebsiteTemplate.
 */
public class ContainerWebsite extends ContainerBase {
	private String path;

	public String getPath() {
		return path;
	}
}
