/*
 * Wraps one shared hardware video decoder in static synchronized methods, so every call takes the
 * class lock and works on the same static fields. The expected order starts with setSurface and
 * createByCodecName, which picks a decoder and stores the mime type. ConfigureMediaCodec then uses
 * that mime and surface, and start caches the codec's buffer arrays. addSample then feeds one
 * compressed sample per call and renders at most one decoded frame. flush drops queued data
 * without releasing the codec, and Close stops and releases it and clears the mime, so the cycle
 * must restart from createByCodecName.
 */
package com.iqiyi.player.nativemediaplayer;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class MediaCodecPlayer {

	private static final int ILLEGAL_STATE = -2;
	private static final String TAG = "MediaCodecPlayer";
	/**
	 * The single codec instance used by every method; null until createByCodecName succeeds and
	 * again after Close.
	 */
	private static MediaCodec decoder = null;
	private static Surface mSurface = null;
	private static final int DEFAULT_VALUE = -1;
	private static final String SAMPLE = Environment.getExternalStorageDirectory() + "/2.f4v";
	/**
	 * Number of bytes skipped at the front of each sample before it is copied to the codec;
	 * ConfigureMediaCodec sets it to 4 or 0.
	 */
	static int mSampleOff = 0;
	/**
	 * Last pts returned by addSample other than 0 and -1, used as the reference for the pts
	 * correction; configure and flush reset it to 0.
	 */
	static int mLastPtsMs = 0;
	static String mMime = null;
	static boolean mNeedCorrectPts = false;
	/**
	 * Set once the debug marker file is found; gates every message sent through log().
	 */
	static boolean log_flag = false;

	public synchronized static void setSurface(Surface s) {

		// Closing before replacing the surface releases a codec still bound to the old one; a null
		// surface with none stored only stores null.
		if (s == null && mSurface != null) {
			Log.d(TAG, "setSurface Close s=" + s);
			Close();
		}

		mSurface = s;
	}

	public synchronized static boolean Jni_Open(int type) {
		Log.d(TAG, "Jni_Open");
		return true;
	}

	public synchronized static boolean createByCodecName(String mime) {
		try {
			File f = new File(Environment.getExternalStorageDirectory()
					+ "/puma/puma_debug");
			// Only the file's existence matters, and nothing here clears the flag, so it stays on
			// for later decoders.
			if (f.exists()) {
				Log.v("CLog", "puma_debug on sdcard detected");
				log_flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.d(TAG, "mime=" + mime);
		mMime = mime;

		MediaCodecInfo info = null;
		try {
			// Encoders are skipped, and the first decoder in list order that lists the exact mime
			// string wins.
			for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
				MediaCodecInfo curInfo = MediaCodecList.getCodecInfoAt(i);
				if (curInfo.isEncoder()) {
					continue;

				}

				String[] types = curInfo.getSupportedTypes();
				Log.d(TAG, "types.length=" + types.length);
				// In the name filter below, && binds tighter than ||, so the first name test alone
				// skips a codec, while the second skips it only when the lowercased name also
				// contains "sw".
				Log.d(TAG, "curInfo.getName()=" + curInfo.getName());
				// skip Google software decoders and Samsung software decoders
				if (curInfo.getName().contains("OMX.google")
						|| curInfo.getName().contains("OMX.SEC")
						&& curInfo.getName().toLowerCase().contains("sw")) {
					continue;
				}

				for (int j = 0; j < types.length; j++) {
					Log.d(TAG, "types[j]=" + types[j]);
					if (types[j].equals(mime)) {
						info = curInfo;
						break;
					}
				}

				if (info != null) {
					break;

				}
			}

			// With no match, false is returned and the decoder field keeps whatever it held
			// before.
			if (info == null) {
				return false;

			}
			Log.d(TAG, "info.getName()=" + info.getName());
			decoder = MediaCodec.createByCodecName(info.getName());
		} catch (Exception e) {
			Log.e(TAG,
					"exception catched at createDecoderByType: " + e.getMessage());
			return false;
		}

		return true;
	}

	public synchronized static boolean ConfigureMediaCodec(int width,
			int height, byte[] data, int length, int spslength, int flag) {
		boolean ret = true;
		// Bit 1 of flag selects the sample layout: flag 2 or 3 gives 1 and later a 4-byte skip per
		// sample; flag 0 or 1 gives 0 and no skip.
		int nalLenType = (flag & 0x2) >> 1;		
		Log.d(TAG, "ConfigureMediaCodec 2"
						+ " width=" + width 
						+ ",height=" + height
						+ ",data=" + data 
						+ ",length=" + length
						+ ",spslength=" + spslength 
						+ ",flag=" + flag
						+ ",mime=" + mMime);
		try {
			MediaFormat format = MediaFormat.createVideoFormat(mMime, width,height);
			
			// With both lengths positive, data is split at spslength: for length 30 and spslength
			// 20, csd-0 gets bytes 0-19 and csd-1 bytes 20-29. With spslength 0 all length bytes
			// go to csd-0, and any other combination sets no codec-specific data.
			if ( spslength > 0 && length > 0)
			{
				format.setByteBuffer("csd-0",ByteBuffer.wrap(data, 0, spslength));
				format.setByteBuffer("csd-1",ByteBuffer.wrap(data, spslength, length - spslength));
			}
			else if( spslength == 0 && length > 0)
			{
				format.setByteBuffer("csd-0",ByteBuffer.wrap(data, 0, length));				
			}
			// Needs createByCodecName first, because it uses mMime and decoder, and renders into
			// whatever surface setSurface stored.
			decoder.configure(format, mSurface, null, 0);
		} catch (Exception e) {
			Log.e(TAG, "exception catched at configure: " + e.getMessage());
			ret = false;
			return ret;
		}

		// Reached only when configure succeeded; an exception returns before the offset, the
		// correction flag and the last pts change.
		mSampleOff = nalLenType == 1 ? 4 : 0;
		// Pts correction is turned on only for one exact device model and manufacturer pair.
		mNeedCorrectPts = (Build.MODEL.equals("HUAWEI P6-T00") && Build.MANUFACTURER
				.equals("HUAWEI")) ? true : false;
		mLastPtsMs = 0;
		return ret;
	}

	public native void Start();

	public synchronized static boolean start() {
		boolean ret = false;
		Log.d(TAG, "Start");
		if (decoder == null) {
			Log.d(TAG, "Start error");
		} else {
			try {
				decoder.start();
				// addSample indexes these cached arrays with the slot numbers it dequeues, so they
				// are taken only after the codec has started.
				inputBuffers = decoder.getInputBuffers();
				outputBuffers = decoder.getOutputBuffers();
				ret = true;
			} catch (Exception e) {
				Log.e(TAG, "exception catched at start: " + e.getMessage());
				return ret;
			}
		}
		return ret;
	}
	public synchronized static boolean flush() {

		boolean ret = false;
		Log.d(TAG, "flush");
		if (decoder == null) {
			Log.d(TAG, "flush error");
		} else {
			try {
				// After the codec flush, the cached buffers are cleared and mLastPtsMs is reset,
				// so the next pts correction has no pre-flush value to compare with.
				decoder.flush();
				for (int i = 0; i < inputBuffers.length; i++) {
					if (inputBuffers[i] != null) {
						inputBuffers[i].clear();
					}
				}

				for (int i = 0; i < outputBuffers.length; i++) {
					if (outputBuffers[i] != null) {
						outputBuffers[i].clear();
					}
				}

				//reset pts info.
				mLastPtsMs = 0;

				ret = true;
			} catch (Exception e) {
				Log.e(TAG, "exception catched at flush: " + e.getMessage());
				return ret;
			}
		}
		return ret;

	}

	public synchronized static boolean Close() {
		boolean ret = true;
		Log.d(TAG, "Close");
		// Closing with no decoder counts as success and returns true.
		if (decoder == null) {
			Log.d(TAG, "Close error");
		} else {
			try {
				for (int i = 0; inputBuffers != null && i < inputBuffers.length; i++) {
					if (inputBuffers[i] != null) {
						inputBuffers[i].clear();
					}
				}

				for (int i = 0; outputBuffers != null && i < outputBuffers.length; i++) {
					if (outputBuffers[i] != null) {
						outputBuffers[i].clear();
					}
				}

				inputBuffers = null;
				outputBuffers = null;
				decoder.stop();
				decoder.release();
				ret = true;
			} catch (Exception e) {
				Log.e(TAG, "exception catched at close: " + e.getMessage());
				// On failure the decoder reference is still dropped, but mMime is kept.
				decoder = null;
				return false;
			}

			// With mMime cleared, createByCodecName must run again before another configure.
			mMime = null;
			decoder = null;
		}
		return ret;

	}

	static ByteBuffer[] inputBuffers;
	static ByteBuffer[] outputBuffers;

	private static void log(String msg) {
		// Messages reach the log only after createByCodecName has found the debug marker file.
		if (log_flag)
			Log.d(TAG, msg);
	}

	/**
	 * Writes data to a fixed file on external storage and creates the directory and file if
	 * missing. Each call overwrites the file rather than appending. It returns without writing
	 * when storage is not mounted and logs any I/O error.
	 */
	private static void writeFileToSD(byte[] data) {
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			Log.d("TestFile", "SD card is not avaiable/writeable right now.");
			return;
		} else {
			try {
				String pathName = "/mnt/sdcard/updatestream/";
				String fileName = "/mnt/sdcard/updatestream/" + "file.data";
				File path = new File(pathName);
				File file = new File(fileName);

				if (!path.exists()) {
					Log.d("TestFile", "Create the path:" + pathName);
					path.mkdir();
				}

				if (!file.exists()) {
					Log.d("TestFile", "Create the file:" + "file.data");
					file.createNewFile();
				}

				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();

			} catch (Exception e) {
				Log.e("TestFile", "Error on writeFilToSD.");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Feeds one sample and polls one output. Returns 0 on end of stream, -1 if no input slot freed
	 * or no output was released within 10 ms or on error, ILLEGAL_STATE on a state error, else the
	 * pts of the released output. time goes to the codec unchanged.
	 */
	public synchronized static int addSample(byte[] data, int length, int time) {
		int ret = -1;
		int pts = time;
		log("addSample length=" + length + ",pts=" + pts + ",data.length="+ data.length);

		for (int i = 0; i < Math.min(data.length, 5); i++) {
			log("addSample data[" + i + "] = " + data[i]);
		}

		boolean noInput = true;
		try {
			// Waits up to 10000 microseconds (10 ms) for a free input slot; a negative index skips
			// feeding, but the output poll below still runs.
			int inputBufferIndex = decoder.dequeueInputBuffer(10000);
			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
			if (inputBufferIndex >= 0) {
				noInput = false;
				ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
				// clear() resets the position, so the sample is written from the slot's start.
				inputBuffer.clear();

				// Example: with mSampleOff 4 and length 100, bytes 4-99 are copied and 96 bytes
				// are queued.
				int sampleSize = length - mSampleOff;
				// A 3-byte start code is rewritten as 4 bytes. With mSampleOff 0 the prefix grows
				// by one byte and the queued size grows with it.
				if (mMime.equals("video/avc") && data[0] == 0
						&& data[1] == 0 && data[2] == 1) {

					if (mSampleOff <= 0) {
						byte[] array = { 0, 0, 0, 1 };
						inputBuffer.put(array, 0, array.length);
						sampleSize = length + 1;
					}

					inputBuffer.put(data, 3, length - 3);
				} else {
					inputBuffer.put(data, mSampleOff, sampleSize);
				}

				// When byte 4 of an avc sample equals 0x18, the copied data is not submitted; an
				// empty buffer with the end-of-stream flag is queued instead.
				if (mMime.equals("video/avc") && data[4] == 0x18) {
					// end of stream
					Log.d(TAG, "InputBuffer BUFFER_FLAG_END_OF_STREAM");
					decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0,
							MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				} else {
					// time is passed as the codec's presentation time as given, and comes back as
					// the return value once that frame is released.
					decoder.queueInputBuffer(inputBufferIndex, 0,
							sampleSize, pts, 0);
				}
			}

			// Only one output is polled per call, so decoded frames can lag behind fed samples by
			// several calls.
			int outBufferIndex = decoder.dequeueOutputBuffer(bufferInfo,
					10000);
			switch (outBufferIndex) {
			// The output array is refreshed when the codec reports new buffers; format changes and
			// timeouts release nothing and give -1 below.
			case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
				outputBuffers = decoder.getOutputBuffers();
				break;
			case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
				break;
			case MediaCodec.INFO_TRY_AGAIN_LATER:
				break;
			default:
				// A real output index is released with render set to true, so the frame is drawn
				// to the configured surface.
				decoder.releaseOutputBuffer(outBufferIndex, true);
				break;
			}

			// bufferInfo is new on each call, so this flag comes only from an output dequeued in
			// this call.
			if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
				ret = 0;
			} else {
				// A pts is reported only when this call both fed input and released an output;
				// otherwise the result is -1.
				ret = (noInput || outBufferIndex < 0) ? -1 : (int) bufferInfo.presentationTimeUs;
				// Example with correction on: a last pts of 1000 and a new one of 1600 differ by
				// 600, which is over 500, so 1000 is returned again. A jump of 500 or less, a
				// backward jump, or the first result passes unchanged.
				if (mNeedCorrectPts && 0 != mLastPtsMs && (ret - mLastPtsMs) > 500) {
					// correct ErrorPTS
					ret = mLastPtsMs;
				}
				
				// A pts of 0 and the -1 no-result value are not stored, so an empty poll leaves
				// the reference pts unchanged.
				if (0 != ret && -1 != ret) {
					mLastPtsMs = ret;
				}
			}
		} catch (IllegalStateException ise) {
			Log.e(TAG, "exception catched at addSample: " + ise);
			// State errors return ILLEGAL_STATE, kept apart from the -1 used for timeouts and
			// other failures.
			ret = ILLEGAL_STATE;
		} catch (Exception e) {
			Log.e(TAG, "exception catched at addSample: " + e);
			ret = -1;
		}
		return ret;
	}

}
