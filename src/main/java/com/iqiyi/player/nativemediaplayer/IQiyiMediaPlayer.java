package com.iqiyi.player.nativemediaplayer;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceHolder;

/**
 * the PumaPlayer interface
 */
public interface IQiyiMediaPlayer {
    /**
     * initialize the player
     * @param environment  	  sdk environment 
     * @param settings 	      setting's params
     * @param userinfo 		  user info
     * @param listener     	  player event handler
     * @param context     	  app context
     */
    boolean Initialize(Environment environment,Settings  settings,UserInfo  userinfo,IPlayerHandler listener,Context context);

    /**
     * prepare a movie by its tv id
     * @param movie_id tv id.
     */

    void PrepareMovie(String movie_id);

    /**
     * prepare a movie by its init params
     *
     * @param movie_init_params  movie init params.
     */

    void PrepareMovie(MovieInitParams movie_init_params);

    /**
     * set the next movie by its tv id
     *
     * @param movie_id  tv id.
     */
    void SetNextMovie(String movie_id);

    /**
     * set the next movie by its init params
     *
     * @param movie_init_params   movie init params.
     */
    void SetNextMovie(MovieInitParams movie_init_params);

	/**
     * start  playing
     *
     */
     void Start();

    /**
     * StartEarphone
     *
     *  return true:"success", false:"error"
     */
     boolean StartEarphone();
    
    /**
     * StopEarphone
     *
     *  return true:"success", false:"error"
     */
     boolean StopEarphone();
     
    /**
     * stop  playing
     *
     */
     void Stop();


    /**
     * retry  playing
     */
     void  Retry();
    /**
     * Release all resources
     */
     void  Release();

    /**
     * pause  playing
     */
     void	Pause(boolean bDisableAd );

    /**
     * resume
     */
     void		Resume();

    /**
     * seek to position
     */
     int		SeekTo(int position);

    /**
     * get current play position
     */
     int GetCurrentTime();

    /**
     * get play duration
     */
     int GetDuration();

    /**
     * set  play window
     * @param surfaceholder  window holder.
     */
     void    SetWindow(SurfaceHolder surfaceholder);

    /**
     * get  play window
     */
     SurfaceHolder   GetWindow();

     /**
      * The scale value is passed through as given; accepted values are defined by the
      * implementation.
      */
     void         Zoom(int  scale);
    /**
     * clear surface
     * 
     */
     void    ClearSurface();

    /**
     * get all bit streams
     *
     * @param audio_lang  audio language
     * @return BitStream array
     */
     BitStream[]         GetBitStreams(AudioTrackLanguage  audio_lang);

    /**
     * get player  state
     */
     int	   GetState();



    /**
     * get  logo  information
     */
     LogoInfo     GetLogoInfo();
    

    /**
     * Enable Brightness setting
     * @param param  pic's  brightness
     */
     void               SetBrightness(int param);

    /**
     * Enable Contrast setting
     * @param param  pic's  Contrast
     */
     void               SetContrast(int param);

    /**
     * get the error code
     */
     PumaError        GetErrorCode();

    /**
     * get  current bit stream
     *
     * @return  current bit stream info
     */
     BitStream    GetCurrentBitStream();

    /**
     * switch  bit stream
     *
     * @param  stream    new bit stream
     */
     void  SwitchBitStream(BitStream stream);

    /**
     * get the ad countdown
     */
     int	GetAdCountDown();

    /**
     * mute 
     *
     * @param mute if the player need to mute
     */
     void    SetMute(boolean mute);

    /**
     * set volume
     *
     * @param left_volume  left channel volume
     * @param right_volume right channel volume
     */
     void    SetVolume(int left_volume, int right_volume);

    /**
     * send ad command, use ADCommand enum
     *
     * @param cmd    ad command
     * @param params command params
     */
     String    AdCommand(ADCommand  cmd, String params);

    /**
     * get video info
     *
     * @return  current movie base information
     */
     VideoInfo      GetVideoInfo();

    /**
     * get vi json
     * @return  json string
     */
     String      GetVIJSON();

    /**
     *  get movie json
     *  @return  json string
     */
     String  GetMovieJSON();

    /**
     * get  audio Tracks
     *
     * @return  movie audio tracks
     */
     AudioTrackLanguage[]      GetAudioTracks();

    /**
     * switch to  audio  track
     *
     * @param  audio_language audio language
     */
     void         SwitchAudioStream(AudioTrackLanguage  audio_language);

     /**
      * When set, the trailer is skipped during playback.
      */
     void SetSkipTrailer(boolean skipTrailer);

     /**
      * When set, the opening titles are skipped during playback.
      */
     void SetSkipTitles(boolean skipTiles);

     /**
      * Returns the audio track currently in use, as set through SwitchAudioStream.
      */
     AudioTrackLanguage      GetCurrentAudioTrack();
    
    
    /**** Sub title begin****/
    
    /**
     * load sub title
     *
     * @param filePath file path
     */
     void          LoadSubtitle(String filePath);

    /**
     * set sub title params
     *
     * @param language       language
     * @param timeOffset     time offset
     * @param yPos           y Pos
     * @param textSize        text size
     */
     void          SetSubtitleParams(SubtitleLanguage  language, long   timeOffset,int   yPos,int   textSize);

    /**
     * get   sub title languages
     *
     * @return  language types
     */
     SubtitleLanguage[]        GetSubtitleLanguages();

    /**
     * get buffer length
     */
     int         GetBufferLength();

    /**
     * get end state reason
     */
     int         GetEndStateReason();


     /**
      * Returns the scale last applied through SetVideoScale or the implementation default.
      */
     VideoScale GetVideoScale();

    /**
     * set video rect
     * @param top
     * @param left
     * @param width
     * @param height
     */
     void  SetVideoRect(int top, int left, int width, int height);

     void  SetVideoScale(VideoScale scale);

    /**
     * set current active activity
     *
     * @param activity current activity
     * 
     */
     void  SetActivity(Activity activity);

    /**
     * Login
     *
     * @param userInfo     the user's info
     */
     void Login(UserInfo userInfo);

    /**
     * Logout
     * user would be Logout
     */
     void Logout();

    /**
     * Sleep     make player  sleep
     * 
     */
     void SleepPlayer();
    /**
     * Wakeup    make player  Wakeup
     *
     *
     */
     void WakeupPlayer();
    
    /**
     * start adaptive bitStream
     *
     */
    void StartAdaptiveBitStream(BitStream minStream,BitStream maxStream);

}
