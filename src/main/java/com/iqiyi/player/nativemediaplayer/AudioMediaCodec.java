/*
 * Wraps one static Android MediaCodec audio decoder. It finds a decoder for a MIME type,
 * configures it, feeds it compressed samples and pushes decoded output as PCMData onto a stack
 * that getPCM drains. All state is static and shared, so only one decoder exists at a time. Calls
 * must go createByCodecName, ConfigureMediaCodec, start, then addSample and getPCM, with flush to
 * reset and Close to release. start fills the buffer arrays that addSample, flush and Close index.
 */
package com.iqiyi.player.nativemediaplayer;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class AudioMediaCodec {
	/**
	 * Wait limit in microseconds for dequeuing input and output buffers, which is 10 ms.
	 */
	static final long kTimeOutUs = 10000;	
	/**
	 * Buffer arrays fetched in start; addSample indexes them by the buffer index MediaCodec
	 * returns.
	 */
	static ByteBuffer[] inputBuffers = null; 	
	static ByteBuffer[] outputBuffers = null;
	/**
	 * Decoded output waiting for getPCM. createByCodecName creates it and Close sets it to null;
	 * getPCM and setPCM touch it only under the class lock.
	 */
	static Stack<PCMData> MPcmData = null; 
	
	private  static final String TAG = "AudioMediaCodec";
	private  static final String SAMPLE = android.os.Environment.getExternalStorageDirectory() + "/updatestream/st_300k.flv";
	private static MediaCodec decoder = null;
	
	

	public  static boolean   Jni_Open(int instance)
	{
		Log.d(TAG,"Jni_Open");
		return true;
	}
	
	/**
	 * Scans every codec that is not an encoder and keeps the last one listing str among its
	 * supported types, so when several match, the later list entry wins. Returns false when none
	 * matches or creation throws; only on success is a fresh PCM stack created.
	 */
	public  static boolean   createByCodecName(String str)
	{
		Log.d(TAG,"createByCodecName str=" +str );
		MediaCodecInfo selectedCodecInfo = null;
		try {
			for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
				MediaCodecInfo curInfo = MediaCodecList.getCodecInfoAt(i);
				if (!curInfo.isEncoder()) {	
					String[] types = curInfo.getSupportedTypes();
					Log.d(TAG,"types.length=" +types.length );
					Log.d(TAG,"curInfo.getName()=" +curInfo.getName() );
					for (int j = 0; j < types.length; ++j) {
						Log.d(TAG,"types[j]=" +types[j] );
						if (types[j].equals(str)) {
							selectedCodecInfo = curInfo;
						}
					}
				}
			}
			
			
			if(selectedCodecInfo==null){
				
				return false;
			}else{
				Log.d(TAG,"info.getName()=" +selectedCodecInfo.getName() );
				decoder = MediaCodec.createByCodecName(selectedCodecInfo.getName());
			}
		}
		catch (Exception e) {
			Log.e(TAG,"exception catched at createDecoderByType: "+e.getMessage());
			return false;
		}
		
		MPcmData =  new ArrayStack<PCMData>();
		return true;
	}
	/**
	 * Requires a successful createByCodecName, because decoder is used without a null check. The
	 * codec-specific data goes in as csd-0 only when length is positive; the method returns true
	 * unless configure throws.
	 */
	public  static boolean   ConfigureMediaCodec(int sample_rate, int channel_count, byte[] buffer, int length,String decoderByType)
	{
		 Log.d(TAG,"ConfigureMediaCodec sample_rate=" +sample_rate + ",channel_count="+channel_count
				 + ",length="+length + ",decoderByType="+decoderByType);
		MediaFormat format = MediaFormat.createAudioFormat(decoderByType, sample_rate, channel_count);
		if (length > 0) {
			format.setByteBuffer("csd-0", ByteBuffer.wrap(buffer,0,length));
		}
		decoder.configure(format, null, null, 0);
		return true;
	}
	public  static  boolean   start()
	{
		Log.d(TAG,"Start");
		if(decoder == null){
			Log.d(TAG,"Start error");
			return false;
		}else{
			decoder.start();
		}
		// The buffer arrays are read only after start, because MediaCodec hands them out once it
		// is started.
		inputBuffers = decoder.getInputBuffers();
		outputBuffers = decoder.getOutputBuffers();
		return true;
	}
	/**
	 * Flushes the codec, clears every cached buffer and drops all queued PCM, so output from
	 * before the flush is never returned afterwards.
	 */
	public  static  boolean   flush()
	{
		if(decoder == null){
			Log.d(TAG,"flush error");
			return false;
		}else{
			decoder.flush();
		}
		for(int j = 0; j < inputBuffers.length; j++ ){
			if(inputBuffers[j] != null){
				((Buffer) inputBuffers[j]).clear();
			}			
		}
		for(int i = 0; i < outputBuffers.length; i++ ){
			if(outputBuffers[i] != null){
				((Buffer) outputBuffers[i]).clear();
			}			
		}
		MPcmData.clear();
		return true;
	
	}
	/**
	 * Releases the decoder and drops the buffer arrays and the PCM stack; after this, getPCM
	 * returns null and setPCM ignores output. Returns true even when no decoder existed.
	 */
	public  static  boolean    Close()
	{	
		Log.d(TAG,"Close");
		if(decoder == null){
			Log.d(TAG,"Close error");
		}else{
			for(int j = 0; j < inputBuffers.length; j++ ){
				if(inputBuffers[j] != null){
					((Buffer) inputBuffers[j]).clear();
				}
				
			}
			for(int i = 0; i < outputBuffers.length; i++ ){
				if(outputBuffers[i] != null){
					((Buffer) outputBuffers[i]).clear();
				}
				
			
			}
			inputBuffers = null;
			outputBuffers = null;
			
			decoder.stop();
			decoder.release();
			decoder = null;
			MPcmData.clear();
			MPcmData = null;
		}
		return true;
	}
	
	static  boolean   log_flag = true;
	private static void log(String s){
		if(log_flag){
			Log.d(TAG, s);
		}
		
	}
	/**
	 * Writes buf to one fixed file and replaces its contents on each call, since the stream is
	 * opened without append. Returns quietly when external storage is not mounted.
	 */
	private static void writeFileToSD(byte[] buf) {
		String sdStatus = android.os.Environment.getExternalStorageState();
		if(!sdStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
			Log.d("TestFile", "SD card is not avaiable/writeable right now.");
			return;
		}
		try {
			String pathName = "/mnt/sdcard/updatestream/";
			String fileName = "file.data";
			File path = new File(pathName);
			File file = new File(pathName + fileName);
			if(!path.exists()) {
				Log.d("TestFile", "Create the path:" + pathName );
				path.mkdir();
			}
			if(!file.exists()) {
				Log.d("TestFile", "Create the file:" + fileName );
				file.createNewFile();
			}
			FileOutputStream stream = new FileOutputStream(file);
			stream.write(buf);
			stream.close();
			} catch(Exception e) {
			Log.e("TestFile", "Error on writeFilToSD.");
			e.printStackTrace();
		}
	}
	public static interface Stack<T>{
		//判斷堆疊是否為空的方法
		public boolean isEmpty();
		//清空堆疊的方法
		public void clear();
		//返回堆疊大小的方法
		public int length();
		//向堆疊頂部添加一個元素
		public boolean push(T t);
		//從堆棧頂部取出并移除一個元素
		public T pop();
		
	}
	/**
	 * Array-backed last-in first-out stack that starts with 16 slots.
	 */
	public static class ArrayStack<T> implements Stack<T>{

		private int size;
		private Object[] objs;
		public ArrayStack(){
			objs = new Object[16]; 
			size = 0;
		}
		@Override
		public boolean isEmpty()
		{
			return size == 0;
		}
		@Override
		public void clear()
		{
			// Nulls the used slots so the cleared elements can be garbage collected.
			for(int i = 0; i< size;i++){
				objs[i] = null;
			}
			size = 0;
		}

		@Override
		public int length()
		{
			return size;
		}

		@Override
		public boolean push(T t)
		{
			if(size >= objs.length){
				resize();
			}
			objs[size++] = t;	
			return true;
		}

		/**
		 * Grows to length*3/2+1, so 16 becomes 25 and then 38; old slots are nulled while copying.
		 */
		private void resize()
		{
			Object[] temp = new Object[objs.length * 3/2 + 1];
			for(int i = 0;i < size;i++){
				 temp[i] = objs[i];
				 objs[i] = null;
				
			}
			objs = temp;
		}
		@Override
		@SuppressWarnings("unchecked")
		public T pop()
		{
			// Returns the newest element, or null when the stack is empty.
			return size == 0 ? null : (T) objs[--size];
		}
		@Override
		public String toString(){
			StringBuilder sb = new StringBuilder();
			sb.append("ArrayStack: [");
			for(int i = 0; i< size;i++){
				sb.append(objs[i].toString());
				if(i != size -1){
					sb.append(", ");
				}
			}
			sb.append("]");
			return sb.toString();
		}
	}
	
	/**
	 * Pops the newest decoded block, so blocks come back last-in first-out. Returns null before
	 * createByCodecName, after Close, or when nothing is queued.
	 */
	public  static  synchronized  Object   getPCM(){
		if(MPcmData != null){
			return  MPcmData.pop();
		}else{
			return null;
		}
		
	}
	
	/**
	 * Output is dropped when the stack does not exist.
	 */
	private static  synchronized  void   setPCM(ByteBuffer b, int v){
		
   		if(MPcmData != null){
			MPcmData.push(new PCMData(b,v));
		}
	}
	/**
	 * Queues one compressed sample, then makes one attempt to collect a decoded block, so a call
	 * may return output from an earlier sample. The timestamp is multiplied by 1000 to give
	 * presentationTimeUs, so 40 becomes 40000. The return value is the input buffer index, which
	 * is negative when the sample was not queued.
	 */
	public static   int    addSample(byte[] input, int input_size, int timestamp_s){		
    	MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
	
     	int queueInuputBufferIndex = decoder.dequeueInputBuffer(kTimeOutUs);
     
		if (queueInuputBufferIndex >= 0) { 
	        ByteBuffer buffer = inputBuffers[queueInuputBufferIndex]; 
        	((Buffer) buffer).clear();  
        	buffer.put(input, 0, input_size);   
			decoder.queueInputBuffer(queueInuputBufferIndex, 0, input_size, timestamp_s*1000, 0);    
		} 
		else{
			// No input buffer came free within kTimeOutUs, so the codec is flushed and this sample
			// is not queued.
			Log.d(TAG, "inputBufIndex " +queueInuputBufferIndex);	
			decoder.flush();
		}

     	int outputBufferIndex = decoder.dequeueOutputBuffer(info, kTimeOutUs);
     	if (outputBufferIndex >= 0) {  		 		
     		  ByteBuffer outputBuffer = outputBuffers[outputBufferIndex]; 		 		 
     		  // The PCMData is built from the output buffer and info.size before the buffer is
     		  // cleared and handed back to the codec.
     		  setPCM(outputBuffer, info.size);    		 
        	  ((Buffer) outputBuffer).clear();
        	  decoder.releaseOutputBuffer(outputBufferIndex, false);
        	  if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM)!= 0) {  
        		  Log.d(TAG, "saw output EOS.");    
        	  }      
	     } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {  
	        // The old output array is out of date after this signal, so it is fetched again before
	        // the next index lookup.
	        outputBuffers = decoder.getOutputBuffers();     
	        Log.d(TAG, "output buffers have changed."); 
	     } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {    
	        Log.d(TAG, "output format has changed to " + decoder.getOutputFormat());
	     } else { 
	        Log.d(TAG, "dequeueOutputBuffer returned " + outputBufferIndex);   
	     } 
		
		 return queueInuputBufferIndex;
	}
	
	public native void  Start();
	

}
