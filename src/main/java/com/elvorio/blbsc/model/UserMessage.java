/*
 * Read-only message record. MessageActivity shows title, content and create_time as text and hides
 * the unread mark only when is_read equals 1.
 */
package com.elvorio.blbsc.model;

/**
 * A message to the user; is_read is 1 when read, else 0.
 */
public class UserMessage {
	private int id;
	private String title;
	private String content;
	private int is_read;
	private String create_time;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getIs_read() {
		return is_read;
	}

	public String getCreate_time() {
		return create_time;
	}
}
