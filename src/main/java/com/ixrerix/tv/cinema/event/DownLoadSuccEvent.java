package com.ixrerix.tv.cinema.event;

/**
 * 下载完成 with a verified MD5; path is the downloaded file.
 */
public class DownLoadSuccEvent extends BaseEvent {

	private String path;

	/**
	 * msg stays null; path is the only payload.
	 */
	public DownLoadSuccEvent(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
