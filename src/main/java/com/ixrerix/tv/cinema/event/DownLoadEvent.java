package com.ixrerix.tv.cinema.event;

/**
 * 下载请求, sent to a DownloadService that is already running.
 */
public class DownLoadEvent extends BaseEvent {

	private String path;
	private String url;
	private String md5;

	/**
	 * msg stays null; all three values are stored unchecked, null included.
	 */
	public DownLoadEvent(String path, String url, String md5) {
		this.path = path;
		this.url = url;
		this.md5 = md5;
	}

	public String getPath() {
		return path;
	}

	public String getUrl() {
		return url;
	}

	public String getMd5() {
		return md5;
	}
}
