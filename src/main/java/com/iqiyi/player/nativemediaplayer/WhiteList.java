/*
 * Fetches a codec configuration from an HTTP server on a background thread and exposes it through
 * public static fields, and also probes the device's decoders through MediaCodecList.
 * Get_Whitelist picks the URL, loads the native library, and then starts one worker thread. That
 * thread builds a query from device details in connServerForResult, hands the body to
 * parseJsonSingle, which overwrites the static fields, clears mThread and finally runs the
 * callback. The static fields are written on the worker thread and read by any caller, so values
 * are only settled once the callback has fired.
 */
package com.iqiyi.player.nativemediaplayer;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteList {
	
	private static String strUrl = "http://203.0.113.10/api/codecconfig";
	/**
	 * Non-null while a fetch is running. Calls to Get_Whitelist made during that time start no
	 * second fetch and never get a callback.
	 */
	private static Thread mThread = null; //用于执行网络连接的线程
	private static final String TAG="whitelist";

	/**
	 * The fields below hold defaults until a successful parse overwrites them. After parsing,
	 * codec_flag1 also carries the server's flag2 in its upper 16 bits.
	 */
	public static int codec_type=0;
	public static int codec_flag1=0;
	public static int codec_flag2=0;
	public static int top_bitrate=300;
	public static int bottom_bitrate=0;
	/**
	 * Stays -1 until a reply with a "code" field is parsed; 0 means the code contained "A00000".
	 */
	public static int return_code=-1;
	public static int support_dolby=0;
	public static String res_info;

	/**
	 * Both libpath and mstrUrl must be non-null, since isEmpty is called on them. An empty string
	 * selects the default URL or the library loaded by name. The library is loaded on the caller's
	 * thread before the fetch starts.
	 */
	public static void Get_Whitelist(String libpath, String mstrUrl, final String hw_info, final Callback finish_callback )
	{
		if (mstrUrl.isEmpty()) {
			strUrl = "http://203.0.113.10/api/codecconfig";
		}
		else {
			strUrl = mstrUrl;
		}

		if (libpath.isEmpty()) {
			System.loadLibrary("iqiyi_media_player_whitelist");
		}
		else {
			System.load(libpath);
		}

		if (mThread == null) {
			mThread = new Thread(new Runnable(){
					@Override
						public void run() {
						String Jsonstr = "";

						try {
							// On any network failure connServerForResult returns an empty string.
							// parseJsonSingle then hits a JSONException that it catches itself, so
							// the fields keep their previous values and the callback still runs.
							Jsonstr = connServerForResult(strUrl, hw_info);
							parseJsonSingle(Jsonstr);
						} catch(Exception e) {
							e.printStackTrace();
						}

						Log.d(TAG, "thread ended");
						// The thread is cleared before the callback so that the callback itself
						// can start a new fetch.
						mThread = null;
						

						// The callback runs on the worker thread, not on the thread that called
						// Get_Whitelist.
						if (finish_callback != null) {
							finish_callback.finished();
						}
					}
				});
			mThread.start();
			Log.d(TAG, "thread started");


		}
	}
		

    /**
     * Reads the "result" object with optInt fallbacks, adjusts it for the SDK level, and packs the
     * flags. Example: codectype 4 on SDK 15 becomes codec_type 0, top_bitrate 600, bottom_bitrate
     * 0 and flag2 0.
     */
    private static void parseJsonSingle(String Jsonstr)  
    {  
        try {  
            JSONObject jsonObj;
            JSONObject result;
            Log.d(TAG, "result:   "+Jsonstr);
            jsonObj = new JSONObject(Jsonstr);  
            result =jsonObj.getJSONObject("result");
            codec_type=result.optInt("codectype", 0);
            top_bitrate=result.optInt("topbitrate", 300);
            bottom_bitrate=result.optInt("bottombitrate", 0);
            codec_flag1=result.optInt("flag1", 0);
            codec_flag2=result.optInt("flag2", 0);
			support_dolby=result.optInt("support_dolby",0);
            Log.d(TAG, "type is: "+codec_type+" top bitrate:  "+top_bitrate
                  +" bottom bitrate:  "+bottom_bitrate+"  flag1:  "+codec_flag1
                  +" flag2:  "+codec_flag2 + " support_dolby: " + support_dolby);

            int sdkint = android.os.Build.VERSION.SDK_INT;
            Log.d(TAG, "sdkint is: " + sdkint);
			if (sdkint<16 && codec_type==4 )  {
                Log.d(TAG, "change codec type from 4 to 0");
                top_bitrate=600;
                bottom_bitrate=0;
                codec_type=0;
				codec_flag2=0;

				Log.d(TAG, "top_bitrate: "+top_bitrate+",bottom_bitrate: "+bottom_bitrate+",codec_type: "+codec_type);
			}

			// flag2 is packed into the upper 16 bits of flag1
			codec_flag1 |= (codec_flag2 << 16);
			// From here on codec_flag2 no longer holds the server's flag2. It becomes a Dolby
			// switch: 1 only on SDK 16 or later with support_dolby 1. Example: flag1 1 and flag2 2
			// pack to 1 | (2 << 16) = 131073.
			if(sdkint>=16 && support_dolby==1){
				Log.d(TAG, "change codec flag to 1");
				codec_flag2 = 1;
			} else {
				codec_flag2 = 0;
			}
            // "code" is read from the top-level object, not from "result". A non-numeric code
            // without "A00000" falls back to -1 through optInt.
            String code = new JSONObject(Jsonstr).optString("code");
            if(code!=null && code.contains("A00000")){
                return_code = 0;
            }else {
                return_code = new JSONObject(Jsonstr).optInt("code",-1);
            }
            Log.d(TAG, "return code: " + return_code);

            // A missing res_info throws here, after every earlier field and return_code are
            // already set, so res_info keeps its old value.
            res_info = result.getJSONObject("res_info").toString();
            Log.d(TAG, "return res_info: " + res_info);

        } catch (JSONException e) {  
            System.out.println("Jsons parse error !");  
            e.printStackTrace();  
        }  
    }  


	
	/**
	 * Returns the response body only for HTTP 200. Any other status or any thrown failure yields
	 * an empty string.
	 */
	private static String connServerForResult(String strUrl, String hw_info) {  
		HttpGet httpRequest;
		
		List<NameValuePair> params = new ArrayList<NameValuePair>(8);
		params.add(new BasicNameValuePair("model",android.os.Build.MODEL));
        params.add(new BasicNameValuePair("cpufamily", CpuInfos.GetCpuFamily()));
		params.add(new BasicNameValuePair("cpufreq", String.valueOf(CpuInfos.GetCpuFreq())));
		params.add(new BasicNameValuePair("cpucount", String.valueOf(CpuInfos.GetCpuCount())));
		params.add(new BasicNameValuePair("manufacture", android.os.Build.MANUFACTURER));
		params.add(new BasicNameValuePair("ramsize", String.valueOf(CpuInfos.GetRamSize())));
		params.add(new BasicNameValuePair("sdk_init", String.valueOf(android.os.Build.VERSION.SDK_INT)));
		params.add(new BasicNameValuePair("gpufamily", "undefined"));
        
		// hw_info is sent only when it is non-empty.
		if(hw_info != "" && !hw_info.isEmpty())
		{
			params.add(new BasicNameValuePair("hw_info", hw_info));
		}
		
		
		String param = URLEncodedUtils.format(params, "utf-8");  
		// This assigns the parameter, which shadows the static strUrl, so the static URL is left
		// unchanged.
		strUrl = strUrl + "?" + param;
		Log.d(TAG, "url = "+strUrl);
		
		HttpResponse httpResponse = null;
		String strResult = "";
		
		BasicHttpParams mparam = new BasicHttpParams();
        // The connection waits at most 5 seconds, and each socket read waits at most 10 seconds.
        HttpConnectionParams.setConnectionTimeout(mparam, 5000);
        HttpConnectionParams.setSoTimeout(mparam, 10000);
		DefaultHttpClient hc = new DefaultHttpClient(mparam); 
		
		
		httpRequest = new HttpGet(strUrl);
		try {
			httpResponse = hc.execute(httpRequest);
			
			Log.d(TAG, "statuscode = "+ httpResponse.getStatusLine().getStatusCode());
			
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
	    } catch (ClientProtocolException e) {  
	           e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } catch (Throwable e) {
	    	e.printStackTrace();
	    }
		
		return strResult;
	}  



	// 判断dolby解码器功能是否支持
	public static boolean IsDolbySupported()
	{
		boolean isDolby = false;

		// MediaCodecList is used only from JELLY_BEAN (API 16) on; older devices report false.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			return isDolby;
        }

		try {
            int count = MediaCodecList.getCodecCount();
            // The outer loop stops at the first decoder that lists either E-AC3 MIME type.
            for(int i=0; (i<count) && !isDolby; i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                String[] types = info.getSupportedTypes();
                if(!info.isEncoder()) {
                    for(int j = 0; j < types.length; j++) {
                        if(types[j].equals("audio/eac3") || types[j].equals("audio/ec3")) {
                            isDolby = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
			e.printStackTrace();
		}

		return isDolby;
	}

	/**
	 * True when some decoder handles video/avc and its name lacks "OMX.google". The scan stops at
	 * the first such decoder.
	 */
	public static boolean IsMediacodecSupported()
	{
		boolean isSupport = false;

		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			return isSupport;
		}

		// 判断硬解码器功能是否支持
		try {
			int count = MediaCodecList.getCodecCount();
			for(int i=0; (i<count) && !isSupport; i++) {
				MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
				String[] types = info.getSupportedTypes();
				if(!info.isEncoder()) {
					for(int j = 0; j < types.length; j++) {
						if(types[j].equals("video/avc")) {
							String video_codec = info.getName();
							if (!video_codec.contains("OMX.google")) {  //不使用软解码器
								isSupport = true;
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isSupport;
	}

    /**
     * Returns one "name[mime]" entry per supported type of each decoder whose name lacks
     * "OMX.google". The list is empty below API 16, and an exception returns whatever was
     * collected so far.
     */
    public static Vector<String> GetMediacodecList()
    {
        Vector<String> codecList = new Vector<String>();
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            return codecList;
        }

		try {
			int count = MediaCodecList.getCodecCount();
			for(int i=0; i<count; i++) {
				MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
				String[] types = info.getSupportedTypes();
				if(!info.isEncoder()) {
                    String video_codec = info.getName();
                    if (video_codec.contains("OMX.google")) {  //不使用软解码器
                        continue;
                    }
					for(int j = 0; j < types.length; j++) {
                        codecList.add(info.getName() + "[" + types[j] + "]");
                    }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return codecList;
    }

	/**
	 * Signals that a fetch started by Get_Whitelist has ended, whether it succeeded or failed.
	 */
	public static interface Callback {
		void finished();
	}
	
}
