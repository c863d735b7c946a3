/*
 * Holds one wall response, a timestamp and the list of messages it carries, with setters for each
 * and a toString listing both.
 */
package org.brirelia.presentation.ui.activities.twitterwall.api;

import java.util.List;

public class TwitterWallVO {
	private long timestamp;
	/**
	 * Stays null until set; toString then prints null.
	 */
	private List<TwitterWallMessageVO> twitterWallMessage;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public List<TwitterWallMessageVO> getTwitterWallMessage() {
		return twitterWallMessage;
	}

	public void setTwitterWallMessage(List<TwitterWallMessageVO> twitterWallMessage) {
		this.twitterWallMessage = twitterWallMessage;
	}

	@Override
	public String toString() {
		return "TwitterWallVO [timestamp=" + timestamp + ", twitterWallMessage="
				+ twitterWallMessage + "]";
	}

}
