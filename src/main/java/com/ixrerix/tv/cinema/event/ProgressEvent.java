/*
 * Posted for each progress update; the value is stored exactly as given, unclamped.
 */
package com.ixrerix.tv.cinema.event;

/**
 * 下载进度, in whole percent (0..100).
 */
public class ProgressEvent extends BaseEvent {

	private int progress;

	public ProgressEvent(int progress) {
		this.progress = progress;
	}

	public int getProgress() {
		return progress;
	}
}
