/*
 * Model for a text screen: the text itself, a linkify flag, a flag for showing a location-tip
 * button, an optional video file path, and commands for newsletter and location actions. None of
 * its setters notify listeners.
 */
package de.nortenia.kalenderbloodpressure.valueObjects;

import de.nortenia.kalenderbloodpressure.commands.ICommand;

public class ContainerText extends ContainerBase {
	private String text;
	public ICommand commandGetNewsletter;
	public ICommand commandLocationTip;
	public ICommand commandLocationAdd;
	/**
	 * Both flags start false and the video path null until set.
	 */
	private boolean isLinkifyEnabled = false;
	private boolean showButtonLocationTip = false;
	private String filePathVideo = null;

	public boolean isLinkifyEnabled() {
		return isLinkifyEnabled;
	}

	public void setLinkifyEnabled(boolean isLinkifyEnabled) {
		this.isLinkifyEnabled = isLinkifyEnabled;
	}

	public boolean getShowButtonLocationTip() {
		return showButtonLocationTip;
	}

	public void setShowButtonLocationTip(boolean showButtonLocationTip) {
		this.showButtonLocationTip = showButtonLocationTip;
	}

	public String getFilePathVideo() {
		return filePathVideo;
	}

	public void setFilePathVideo(String filePathVideo) {
		this.filePathVideo = filePathVideo;
	}

	public String getText() {
		return text;
	}

	public void setText(String value) {
		text = value;
	}
}
