/*
 * Exposes a native media player through the IQiyiMediaPlayer interface using JNI. Static methods
 * handle process-wide setup: InitializeIQiyiPlayer loads the shared libraries that the native
 * methods link to and then initializes them. The remaining static methods cover P2P, the QSV
 * loader server, download creators, logging, the ad SDK and version queries. Each instance owns a
 * native handle created in its constructor, and most instance methods pass that handle and their
 * arguments to a matching native method. Enums go in as int codes and come back through
 * getObjectByValue. Initialize records the codec type that later decides how SetWindow hands over
 * the display surface.
 */
package com.iqiyi.player.nativemediaplayer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.iqiyi.player.nativemediaplayer.loader.IDownloadCreator;
import com.iqiyi.player.nativemediaplayer.loader.impl.DownloadCreator;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class NativeMediaPlayer implements IQiyiMediaPlayer{ 
	/**
	 * Handle to the native player, set once by the constructor and passed as the first argument to
	 * each instance native call.
	 */
	private long native_media_player = 0;
	/**
	 * Last holder given to SetWindow. GetWindow returns it, and the SystemPlayer route passes the
	 * holder itself to native code.
	 */
	private SurfaceHolder surface = null;
	/**
	 * Copied from settings in Initialize and null before that, which sends SetWindow down its
	 * default Surface route.
	 */
	private CodecType codec_type = null;
	/**
	 * Ad countdown read right after Start begins playback.
	 */
	private int ads_total_duration = 0;
	/**
	 * Shared by all instances. 0 means no loader server has been created; StopQSVLoaderServer sets
	 * it back to 0.
	 */
	private static long offline_download_server = 0;
	/**
	 * While this is false, the condition in InitializeIQiyiPlayer short-circuits before the file
	 * check, and module_path_json stays as the caller set it.
	 */
	private static final boolean FORCE_LOAD_FROM_SDCARD = false;
	/**
	 * Creating the player is a native call, so the libraries loaded by InitializeIQiyiPlayer must
	 * already be in place.
	 */
	public NativeMediaPlayer()
	{
		native_media_player = native_CreateNativeMediaPlayer();
	}
	
	/**
	 * 设置本地化参数
	 * @param domain 域参数
	 */
	public static  void SetDomain(String domain)
	{
		native_SetDomain(domain);
	}
 
	/**
	 * 设置puma状态
	 * @param pumastate 状态参数
	 */
	public static  void SetPumaState(String pumastate)
	{
		native_SetPumaState(pumastate);
	} 
	
	/**
	 * 获取playercore所支持的能力。
	 * 始终返回支持。
	 * @return 是否支持
	 */
	public static boolean IsSupported()
	{
		return true;
	}
	
	/**
	 * 初始化iqiyimediaplayer
	 * 仅当FORCE_LOAD_FROM_SDCARD开关打开且sdcard上存在puma/force_load文件时，才从sdcard的puma目录加载模块（默认关闭）
	 * @param info iqiyimediaplayer 的参数信息
	 *  
	 */
	public static void InitializeIQiyiPlayer(PlayerInitParam info)
	{
		try {
			// do/while(false) lets a failed condition break straight to the library loading below
			// without building the path list.
			do{
				
				File force_load_file = new File(android.os.Environment.getExternalStorageDirectory() + "/puma/" + "force_load");
				if(!FORCE_LOAD_FROM_SDCARD || !force_load_file.exists())
				{
					break;
				}
				Log.v("CLog", "forceload from sdcard detected");
				String path = android.os.Environment.getExternalStorageDirectory() + "/puma/"; 
				
				
				// Builds a flat JSON object that maps each module file name to its full path under
				// the puma directory. For example, a storage root of /mnt/sdcard gives
				// "libvodnet.so": "/mnt/sdcard/puma/libvodnet.so". The result replaces any list
				// the caller supplied.
				JSONStringer js = new JSONStringer();
				try {
					info.module_path_json = js.object().
							key("libffmpeg-armv6-vfp.so").value(path+"libffmpeg-armv6-vfp.so").
				            key("libffmpeg-armv7-neon.so").value(path+"libffmpeg-armv7-neon.so"). 
				            key("libiqiyi_media_player.so").value(path+"libiqiyi_media_player.so"). 
				            key("libmediacodec.so").value(path+"libmediacodec.so"). 
				            key("libsf_23.so").value(path+"libsf_23.so").  
				            key("libsf_40.so").value(path+"libsf_40.so").  
				            key("libsf_43.so").value(path+"libsf_43.so").  
				            key("libHCDNClientNet.so").value(path+"libHCDNClientNet.so"). 
				            key("liblivenet5.so").value(path+"liblivenet5.so"). 
				            key("libvodnet.so").value(path+"libvodnet.so"). 
	            			endObject().toString();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}while(false);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	   
	   Log.v("CLog", "loading puma list: " + info.module_path_json);
       // A non-empty module list means loading by absolute path. A null or empty list falls back
       // to System.loadLibrary by short name from the app's library path.
       if(info.module_path_json!=null && !info.module_path_json.isEmpty()) {
    	   JSONObject jsonObject;
    	   try {    		   
    		   jsonObject = new JSONObject(info.module_path_json);
    		   // Only these two keys are read. getString throws JSONException if either one is
    		   // missing, and because both reads come before the loads, neither library is loaded
    		   // in that case.
    		   String mediacodecso = jsonObject.getString("libmediacodec.so");
    		   String iqiyi_media_player = jsonObject.getString("libiqiyi_media_player.so");
    		   
    		   // Both branches load mediacodec before the player library.
    		   System.load(mediacodecso);
			   System.load(iqiyi_media_player);
    		   
    	   }catch (JSONException e) {
    		   System.out.println("Jsons parse error !");
			e.printStackTrace();
	       }    	
       }
       else
       {
    	   System.loadLibrary("mediacodec");
    	   System.loadLibrary("iqiyi_media_player");    		    		   
       }
       
		// Runs only after the loads above because it is itself a native method. info is passed
		// whole, including module_path_json as possibly rebuilt above.
		native_InitializeIQiyiPlayer(info);
	}
	
	/**
	 * 反初始化iqiyimediaplayer
	 *  
	 */
	public static void UnInitializeIQiyiPlayer()
	{
		native_UnInitializeIQiyiPlayer();
	}
	
	/**
	 * 初始化p2p模块
	 *  
	 */
	public static boolean InitilizeP2PModule(P2PEnvironment p2p_environment)
	{
		return native_InitilizeP2PModule(p2p_environment);
	}
	
	/**
	 * 反初始化p2p模块
	 *  
	 */
	public static void UninitilizeP2PModule()
	{
		native_UninitilizeP2PModule();
	}
	
	/**
	 * 启动QSV加载服务，必要时先创建
	 *  
	 */
	public static long StartQSVLoaderServer(int type, String local_ip, int port)
	{
		// Creates the server object only the first time, or again after StopQSVLoaderServer has
		// cleared the handle. The start call takes no handle, and its long result is returned
		// unchanged.
		if(offline_download_server == 0)
		{
			offline_download_server = native_CreateQSVLoaderServer();
		}
		return native_StartQSVLoaderServer(type, local_ip, port);
	}
	
	/**
	 * 停止QSV加载服务
	 *  
	 */
	public static boolean StopQSVLoaderServer()
	{
		boolean bret = false;
		// With no server created, returns false and makes no native call. Otherwise the handle is
		// cleared even if the stop reports false, so the next start creates a new server.
		if(offline_download_server != 0)
		{
			bret = native_StopQSVLoaderServer(offline_download_server);
			offline_download_server = 0;
		}
		return bret;
	}
	
	/**
	 * 创建DownloadCreator
	 * @return DownloadCreator, 返回IDownloadCreator对象，用于创建下载任务。the download creator.
	 */
	public static IDownloadCreator createDownloadCreator(Environment environment, P2PEnvironment p2p_environment, boolean is_dele_dir)
	{
		return new DownloadCreator(environment, p2p_environment, is_dele_dir);
	}
	
	/**
	 * 销毁DownloadCreator
	 * @param creator 要销毁的DownloadCreator
	 */
	public static void DestroyDownloadCreator(IDownloadCreator creator)
	{
		// Null is ignored. The cast requires the object to come from createDownloadCreator; any
		// other IDownloadCreator implementation throws ClassCastException here.
		if(creator !=null){
			native_DestroyDownloadCreator(((DownloadCreator)creator).GetNativeDownloadCreator());
		}
	}
	
	/**
	 * 设置日志等级
	 * @param level 日志等级
	 */
	
	public static void SetLoggerLevel(int level)
	{
		native_SetLoggerLevel(level);
	}
	
	public static String GetADSDKInfo()
	{
		return native_GetADSDKInfo();
	}
	
	public static int SetADSDKState(String json_string)
	{
		// A null or empty string returns -1 without reaching native code. Any other value returns
		// whatever the native side reports.
		if(json_string == null || json_string.isEmpty())
			return -1;
		return native_SetADSDKState(json_string);
	}
	
	public static String GetVersion()
	{
		return native_GetVersion();
	}
	
	public static String GetLog()
	{
		return native_GetLog();
	}
	
	
	
	/** 
	 * 初始化
	 * 
	 * @param environment 运行环境
	 * @param settings 播放器设置
	 * @param info 用户相关信息
	 * @param listener 播放器事件的callback
	 * @param context 上下文环境
	 * @return true 初始化成功
	 */
	@Override
	public boolean Initialize(Environment environment,
			Settings settings, UserInfo info,
			IPlayerHandler listener, Context context) {
		// codec_type is stored first, whatever the native initialization returns.
		codec_type = settings.codec_type;
		// && short-circuits, so the context is passed only when native_Initialize returns true,
		// and a false from either call makes the whole result false.
		return native_Initialize(native_media_player,environment, settings, info, listener) && native_SetContext(native_media_player,context);
	}


	/**
	 * 启动耳机
	 */
	@Override
	public boolean StartEarphone() {
		return native_StartEarphone(native_media_player);
	}

	/**
	 * 禁止使用耳机
	 */
	@Override
	public boolean StopEarphone() {
		return native_StopEarphone(native_media_player);
	}

	/**
	 * 切入后台
	 */
	@Override
	public void SleepPlayer() {
		native_SleepPlayer(native_media_player);
	}

	/**
	 * 返回前台
	 */
	@Override
	public void WakeupPlayer() {
		native_WakeupPlayer(native_media_player);
	}

	/**
	 * 设置显示窗口
	 */
	@Override
	public void SetWindow(SurfaceHolder surface) {
		this.surface = surface;
		Log.v("native_media_player", "codec_type:"+codec_type);
		// With MediaCodec decoding, the Surface goes to the static setter of MediaCodecPlayer and
		// the native player gets a null window.
		if(codec_type == CodecType.ACC_By_MediaCodec)
		{
			if(surface != null) 
				MediaCodecPlayer.setSurface(surface.getSurface());
			else
				MediaCodecPlayer.setSurface(null);
		 
			native_SetWindow(native_media_player, null);
		}
		else if(codec_type == CodecType.SystemPlayer)
		{
			// SystemPlayer receives the SurfaceHolder itself, not its Surface.
			Log.v("native_media_player", " native_SetSurface(native_media_player, surface) ");
			native_SetSurface(native_media_player, this.surface);
		}
		else{
			// Any other codec type, including null before Initialize, passes the holder's Surface,
			// or null when no holder is given.
			Log.v("native_media_player","native_SetWindow(native_media_player,((surface==null) ? null : surface.getSurface())) ");
			native_SetWindow(native_media_player,
			((surface==null) ? null : this.surface.getSurface()));
		}
	}
	
	@Override
	public SurfaceHolder GetWindow(){
		return this.surface;
	}

	/**
	 * 用户登录
	 */
	@Override
	public void Login(UserInfo user_info) {
		// Null user info is ignored rather than passed to native code.
		if(user_info!=null)
			native_Login(native_media_player,user_info);
	}

	/**
	 * 用户登出
	 */
	@Override
	public void Logout() {
		native_Logout(native_media_player);
	}


	@Override
	public void PrepareMovie(MovieInitParams params) {
		if(params!=null)
			native_PrepareMovie(native_media_player,params);
	}
	
	/**
	 * The string form goes to native_PrepareMovie2. As with the object form, null is ignored.
	 */
	@Override
	public void PrepareMovie(String ply_params) {
		if(ply_params != null)
			native_PrepareMovie2(native_media_player, ply_params);
	}
	
	@Override
	public void SetNextMovie(MovieInitParams params) {
		if(params!=null)
			native_SetNextMovie(native_media_player,params);
	}

	@Override
	public BitStream[] GetBitStreams(AudioTrackLanguage language) {
		// Returns null when language is null or the native side returns no array. Otherwise each
		// int code is mapped through BitStream.getObjectByValue, keeping order and length.
		if(language!=null) { 
				int[] values= native_GetBitStreams(native_media_player,language);
				if(values !=null)
				{
					BitStream[] streams = new BitStream[values.length];
					for(int i = 0; i < values.length ; i ++ )
					{
						streams[i] = BitStream.getObjectByValue(values[i]);
					} 
					return streams;
				}
		}
		return null;
	}

	/**
	 * 获取音轨信息
	 */
	@Override
	public AudioTrackLanguage[] GetAudioTracks() {
		AudioTrackLanguage[] tracks = native_GetAudioTracks(native_media_player);
		// Copies the native result into a new array of the same length; the track objects
		// themselves are shared, not cloned.
		AudioTrackLanguage[] mytracks = new AudioTrackLanguage[tracks.length];
		for(int i=0;i<tracks.length;i++)
		{
			mytracks[i] = tracks[i];
		}
		return mytracks;
	}

	/**
	 * 获取字幕语言
	 */
	@Override
	public SubtitleLanguage[] GetSubtitleLanguages() {
		int[] subtltle_languages = native_GetSubtitleLanguages(native_media_player);
		// Maps each native int code to a SubtitleLanguage, keeping order and length.
		SubtitleLanguage[] pss_languages = new SubtitleLanguage[subtltle_languages.length];
		for(int i=0;i<pss_languages.length;i++)
		{
			pss_languages[i] = SubtitleLanguage.getObjectByValue(subtltle_languages[i]);
		}
		return pss_languages;
	}

	/**
	 * 获取当前的音轨
	 */
	@Override
	public AudioTrackLanguage GetCurrentAudioTrack() {
		return native_GetCurrentAudioTrack(native_media_player);
	}

	/**
	 * 获取当前码流
	 */
	@Override
	public BitStream GetCurrentBitStream() {
		int i = native_GetCurrentBitStream(native_media_player);
		// The native side reports the stream as an int code, which is turned back into a BitStream
		// here.
		return BitStream.getObjectByValue(i);
	}

	/**
	 * 获取媒体播放时长
	 */
	@Override
	public int GetDuration() {
		return native_GetDuration(native_media_player);
	}

	/**
	 * 获取当前播放时间
	 */
	@Override
	public int GetCurrentTime() {
		return native_GetCurrentTime(native_media_player);
	}

	/**
	 * 
	 *  获取当前缓冲区长度
	 */
	@Override
	public int GetBufferLength() {
		return native_GetBufferLength(native_media_player);
	}

	/**
	 * 获取影片json串
	 */
	@Override
	public String GetMovieJSON() {
		return native_GetMovieJSON(native_media_player);
	}

	/**
	 * 获取VI json串
	 */
	@Override
	public String GetVIJSON() {
		return native_GetVIJSON(native_media_player);
	}

	/**
	 * 获取视频信息
	 */
	@Override
	public VideoInfo GetVideoInfo() {
		return native_GetVideoInfo(native_media_player);
	}

	/**
	 * 获取logo信息
	 */
	@Override
	public LogoInfo GetLogoInfo() {
		return native_GetLogoInfo(native_media_player);
	}

	/**
	 * 开始播放
	 */
	@Override
	public void Start() {
		native_Start(native_media_player);
		// Reads the ad countdown once, right after playback has been started.
		ads_total_duration = native_GetAdCountDown(native_media_player);
	}

	/**
	 * 暂停播放
	 */
	@Override
	public void Pause(boolean pause_by_system) {
		native_Pause(native_media_player,pause_by_system);
	}

	/**
	 * 继续播放
	 */
	@Override
	public void Resume() {
		native_Resume(native_media_player);
	}

	/**
	 * 停止播放
	 */
	@Override
	public void Stop() {
		native_Stop(native_media_player);
	}

	@Override
	public void ClearSurface() {
		native_ClearSurface(native_media_player);
	}
	/**
	 * 跳转
	 */
	@Override
	public int SeekTo(int time) {
		return native_SeekTo(native_media_player,time);
	}

	/**
	 * 切换码流
	 */
	@Override
	public void SwitchBitStream(BitStream bit_stream) {
		// Bit streams cross JNI as their getValue int codes; null is ignored.
		if(bit_stream!=null) 
			native_SwitchBitStream(native_media_player,bit_stream.getValue());
	}

	/**
	 * 切换音轨
	 */
	@Override
	public void SwitchAudioStream(AudioTrackLanguage audio_track) {
		// Unlike bit streams, the audio track object itself is passed to native code.
		if(audio_track!=null)
			native_SwitchAudioStream(native_media_player, audio_track);
	}

	/**
	 * 设置自适应码流
	 */
	@Override
	public void StartAdaptiveBitStream(BitStream min_bit_stream, BitStream max_bit_stream) {
		// Both bounds must be non-null; if either is null, nothing is sent.
		if(min_bit_stream!=null && max_bit_stream!=null)
			native_StartAdaptiveBitStream(native_media_player, min_bit_stream.getValue(), max_bit_stream.getValue());
	}

	/**
	 * 是否跳片头
	 */
	@Override
	public void SetSkipTitles(boolean skip) {
		native_SetSkipTitles(native_media_player,skip);
	}

	/**
	 * 是否跳片尾
	 */
	@Override
	public void SetSkipTrailer(boolean skip) {
		native_SetSkipTrailer(native_media_player,skip);
	}

	/**
	 * 是否静音
	 */
	@Override
	public void SetMute(boolean mute) {
		native_SetMute(native_media_player,mute);
	}

	@Override
	public void SetVolume(int screen_volume, int audio_volume) {
		native_SetVolume(native_media_player,screen_volume, audio_volume);
	}

	@Override
	public void SetBrightness(int brightness) {
		native_SetBrightness(native_media_player,brightness);
	}

	@Override
	public void SetContrast(int contrast) {
		native_SetContrast(native_media_player,contrast);
	}

	/**
	 * 设置画面缩放
	 */
	@Override
	public void SetVideoScale(VideoScale scale) {
		// A null scale is ignored; otherwise its int code is sent.
		if(scale!=null)
			native_SetVideoScale(native_media_player,scale.getValue());
	}

	/**
	 * 获取画面缩放
	 */
	@Override
	public VideoScale GetVideoScale() {
		int ret = native_GetVideoScale(native_media_player);
		// The native int code is mapped back through VideoScale.getObjectByValue.
		VideoScale value = VideoScale.getObjectByValue(ret);
		return value;
	}

	@Override
	public void SetVideoRect(int x, int y,int width, int height) {
		native_SetVideoRect(native_media_player,x, y, width, height);
	}

	/**
	 * 画面缩放
	 */
	@Override
	public void Zoom(int zoom_deep) {
		native_Zoom(native_media_player,zoom_deep);
	}

	/**
	 * 加载字幕
	 */
	@Override
	public void LoadSubtitle(String path) {
		if(path!=null)
			native_LoadSubtitle(native_media_player,path);
	}

	/**
	 * 设置字幕
	 */
	@Override
	public void SetSubtitleParams(SubtitleLanguage language,
			long display_offset, int font_color,
			int background_color) {
		// Only the language is converted to its int code; offset and colours are passed as given.
		if(language!=null)
			native_SetSubtitleParams(native_media_player, language.getValue(), display_offset, font_color, background_color);
	}

	/**
	 * 获取状态
	 */
	@Override
	public int GetState() {
		return native_GetState(native_media_player);
	}

	@Override
	public int GetEndStateReason() {
		return native_GetEndStateReason(native_media_player);
	}
	/** 
	 * 释放资源
	 */
	@Override
	public void Release() { 
		// The int returned by native_Release is not passed on to the caller.
		native_Release(native_media_player);
	}

	/**
	 * 重试
	 */
	@Override
	public void Retry() {
		native_Retry(native_media_player);
	}

	/**
	 * 获取错误码
	 */
	@Override
	public PumaError GetErrorCode() {
		return native_GetErrorCode(native_media_player);
	}

	/**
	 * 获取广告倒计时时间
	 */
	@Override
	public int GetAdCountDown() {

		return native_GetAdCountDown(native_media_player);
	}

	/**
	 * 广告命令接口
	 */
	@Override
	public String AdCommand(ADCommand command, String param) {
		// command must be non-null, because its int code is read without a check. param is passed
		// as given, and the native reply string is returned.
		return native_AdCommand(native_media_player,command.getValue(),param);
	}

	@Override
	public void SetActivity(Activity activity) {
	}

	@Override
	public void SetNextMovie(String params) {
	}

	public void SetCurrentPlayerInfo(PlayerInfo playerinfo) {
		// There is no null check here; playerinfo goes to native code as given.
		native_SetCurrentPlayerInfo(native_media_player, playerinfo);
	}

	public void SetPlayParams(String playParams) {
		// playParams is passed as given, null included.
		native_SetPlayParams(native_media_player, playParams);
	}
	
	//***************************************native code***************************************//
	
	private  native long native_CreateNativeMediaPlayer();
	/**
	 * Each instance native from here down takes the handle made by native_CreateNativeMediaPlayer
	 * as its first argument.
	 */
	private native boolean native_Initialize(long native_media_player,Environment environment,Settings settings,UserInfo info,IPlayerHandler handler);
	private native void native_SetWindow(long native_media_player, Surface w);
    private native boolean native_SetContext(long native_media_player, Context context);	
	private native void native_SetSurface(long native_media_player, SurfaceHolder sh);
	private native void native_Login(long native_media_player, UserInfo user_info);   
	private native void native_Logout(long native_media_player );
	private native void native_PrepareMovie(long native_media_player, MovieInitParams params);
	private native void native_PrepareMovie2(long native_media_player, String play_params);
	private native void native_SetNextMovie(long native_media_player, MovieInitParams params); 
	private native int[] native_GetBitStreams(long native_media_player, AudioTrackLanguage language); 
	private native AudioTrackLanguage[] native_GetAudioTracks(long native_media_player);
	private native int[] native_GetSubtitleLanguages(long native_media_player);
	private native AudioTrackLanguage native_GetCurrentAudioTrack(long native_media_player);
	private native int native_GetCurrentBitStream(long native_media_player );
	private native int native_GetDuration(long native_media_player);
	private native int native_GetCurrentTime(long native_media_player);
	private native int native_GetBufferLength(long native_media_player);
	private native String native_GetMovieJSON(long native_media_player);
	private native String native_GetVIJSON(long native_media_player);
	private native VideoInfo native_GetVideoInfo(long native_media_player);
	private native LogoInfo native_GetLogoInfo(long native_media_player);
	private native void native_Start(long native_media_player);
	private native void native_Pause(long native_media_player, boolean pause_by_sys);
	private native void native_Resume(long native_media_player);
	private native void native_Stop(long native_media_player);
	private native int native_SeekTo(long native_media_player, int time);
	private native void native_SwitchBitStream(long native_media_player, int bit_stream);
	private native void native_SwitchAudioStream(long native_media_player, AudioTrackLanguage audio_track);
	private native void native_StartAdaptiveBitStream(long native_media_player, int min_bit_stream, int max_bit_stream);
	private native void native_SetSkipTitles(long native_media_player, boolean skip); 
	private native void native_SetSkipTrailer(long native_media_player, boolean skip);
	private native void native_SetMute(long native_media_player, boolean mute);
	private native void native_SetVolume(long native_media_player, int screen_volume, int audio_volume);
	private native void native_SetBrightness(long native_media_player, int brightness);
	private native void native_SetContrast(long native_media_player, int contrast); 
	private native void native_SetVideoScale(long native_media_player, int scale);
	private native int  native_GetVideoScale(long native_media_player);
	private native void native_SetVideoRect(long native_media_player,int x, int y, int width, int height);
	private native void native_Zoom(long native_media_player, int zoom_deep);
	private native void native_LoadSubtitle(long native_media_player, String path);
	private native void native_SetSubtitleParams(long native_media_player,int language,long display_offset,int font_color,int background_color); 
	private native int native_GetState(long native_media_player);
	private native int native_GetEndStateReason(long native_media_player);
	private native int native_Release(long native_media_player);
	private native int native_Retry(long native_media_player);
	private native PumaError native_GetErrorCode(long native_media_player);
	private native int native_GetAdCountDown(long native_media_player);
	
	private native void native_ClearSurface(long  native_media_player);
	
	private native String native_AdCommand(long native_media_player,int command,String param);

	private native void native_SleepPlayer(long native_media_player);
	private native void native_WakeupPlayer(long native_media_player);
	private native boolean native_StartEarphone(long native_media_player);
	private native boolean native_StopEarphone(long native_media_player);
	private native void native_SetPlayParams(long native_media_player,String playParams);
	private native void native_SetCurrentPlayerInfo(long native_media_player,PlayerInfo playerinfo);
	
	/**
	 * Static natives take no player handle.
	 */
	private native static void native_SetPumaState(String pumaState);
	private native static boolean native_SetDomain(String domain);
	private native static boolean native_IsSupported();
	private native static void native_InitializeIQiyiPlayer(PlayerInitParam info);
	private native static void native_UnInitializeIQiyiPlayer();

	private native static boolean native_InitilizeP2PModule(P2PEnvironment p2p_environment);
	private native static void native_UninitilizeP2PModule();
	/**
	 * The create call returns the handle stored in offline_download_server, which
	 * native_StopQSVLoaderServer later receives.
	 */
	private native static long native_CreateQSVLoaderServer();
	private native static long native_StartQSVLoaderServer(int type, String local_ip, int port);
	private native static boolean native_StopQSVLoaderServer(long qsv_server);
	/**
	 * Takes the native handle read from a DownloadCreator.
	 */
	private native static boolean native_DestroyDownloadCreator(long download_creator);
	
	private native static boolean native_SetLoggerLevel(int level);
	private native static String native_GetADSDKInfo();
	private native static int native_SetADSDKState(String json_string);
	private native static String native_GetVersion();
	private native static String native_GetLog(); 
	
	
}
