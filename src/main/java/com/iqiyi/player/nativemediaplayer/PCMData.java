package com.iqiyi.player.nativemediaplayer;

import java.nio.ByteBuffer;

/**
 * One decoded audio frame kept by AudioMediaCodec for the native side: the buffer and its size.
 */
public class PCMData {
	public ByteBuffer data;
	/**
	 * The frame's byte count, kept apart from the buffer's own position and limit.
	 */
	public int size;

	public PCMData(ByteBuffer data, int size) {
		this.data = data;
		this.size = size;
	}
}
