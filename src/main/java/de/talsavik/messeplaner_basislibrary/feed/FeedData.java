/*
 * Immutable holder for one feed entry's id, title, URL and content, set once in the constructor
 * and exposed through getters.
 */
package de.talsavik.messeplaner_basislibrary.feed;

/**
 * Repräsentiert den Content für den Feed
 *
 */

public class FeedData {

	private final String title;
	private final String url;
	private final String id;
	private final String content;

	/**
	 * Arguments come in the order id, title, url, content.
	 */
	public FeedData(String id, String title, String url, String content) {
		this.url = url;
		this.title = title;
		this.id = id;
		this.content = content;
	}

	public String getID() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getTitel() {
		return title;
	}

	public String getContent() {
		return content;
	}

}
