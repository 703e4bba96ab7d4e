package com.velreren.video.player;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.velreren.ads.AdItemInfo;
import com.velreren.ads.AdTracker;
import com.velreren.tvapi.UrlConfig;
import com.velreren.tvapi.tv2.Tv2Api;
import com.velreren.tvapi.types.VipType;
import com.velreren.video.network.NetWorkManager;
import com.velreren.video.player.account.AccountManager;
import com.velreren.video.player.controller.PlayerStrategy;
import com.velreren.video.player.controller.SdkController;
import com.velreren.video.player.data.ApiProvider;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.IPlaybackInfo;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.SdkVideoInfo;
import com.velreren.video.player.player.MovieManager;
import com.velreren.video.player.player.MovieVideoView;
import com.velreren.video.player.project.ui.ICountDownTimeProvider;
import com.velreren.video.pingback.HostConfig;
import com.velreren.video.pingback.PingbackManager;
import com.velreren.video.utils.DeviceUtils2;
import com.velreren.video.utils.GrayScaleSwitcherProvider;
import com.velreren.video.utils.KeyInfoFetcher;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

public class QiyiVideoPlayer
{
    /**
     * The counter is bumped by both factory methods and the constructor, then reset to zero in the
     * constructor, so a single creation passes 3 to fetchCallerInfo: 1 from createVideoPlayer, 1
     * from createPlayerInternal and 1 from the pre-increment.
     */
    private static volatile int instanceCounter = 0;

    /** The tag for logging */
    final String logTag = "PlayerSdk/QiyiVideoPlayer@" + Integer.toHexString(super.hashCode());

    /** Open/close log */
    static {
        // Debug logging is switched off by default, so the guarded log lines below do not run.
        LogUtils.setDebug(false);

        if(LogUtils.mIsDebug) LogUtils.d("PlayerSdk/QiyiVideoPlayer", "initConfig");
        // This runs once per class load, before any player exists, so the default domain is
        // applied before the ad tracker reads it.
        PlayerSdkUtils.applyDefaultDomain();
        AdTracker.setDomain(PlayerSdkUtils.getDefaultDomain());
    }

    /** All video views are held internally */
    private MovieVideoView videoView;

    /** All states of the player are held/manipulated here */
    private SdkController playerCore;
    
    /** Application context */
    private Context appContext;

    /** The current playback info */
    IPlaybackInfo playbackInfo;

    /** The windowed status of the player*/
    private boolean windowed = false;

    /** Call back listener */
    IVideoStateListener stateListener;
    
    private boolean released = false;
    
    /** All listeners are dispatched here */
    private ListenerDispatcher listenerDispatcher = new ListenerDispatcher(this);
    
    /**
     * Initialize the class with given parameters.
     * 
     * @param context
     *            The context of the caller; its application context is kept.
     * @param videoView
     *            The view that displays the video.
     * @param bundle
     *            Optional saved state, may hold the playback info.
     */
    private QiyiVideoPlayer(Context context, MovieVideoView videoView, Bundle bundle, IVideoStateListener stateListener, ScreenMode initialMode, String accountName) {
        // The pre-increment happens before the reset, so the value passed counts this constructor
        // call as well.
        PlayerSdkUtils.fetchCallerInfo(++instanceCounter);
        instanceCounter = 0;

        // Only the application context is kept, so the player never holds on to the caller's
        // activity.
        appContext = context.getApplicationContext();

        // 初始化 网络变化监听
        NetWorkManager.getInstance().init(appContext);

        if(LogUtils.mIsDebug) LogUtils.d(logTag, "<init>: videoview=" + videoView + ", bundle=" + bundle + ", state listener="
                + stateListener + ", initial screen mode=" + initialMode);
        if(LogUtils.mIsDebug) LogUtils.d(logTag, "QiyiPlayerSdk Version:" + PlayerSdkUtils.buildDomainKey());
        
        /* Save context to utility class to be used anywhere */
        PlayerSdkUtils.setContext(appContext);

        /* TVAPI init */
        if(LogUtils.mIsDebug) LogUtils.d(logTag, "initTVApi");
        // The job is built and then run directly on the calling thread, so the constructor blocks
        // until the TV API setup, user id lookup and key registration have finished.
        ApiProvider.ApiJob tvApiJob = new ApiProvider.ApiJob(new Object[]{appContext}){
            @Override
            public final Object[] onRun(Object... objects) {
                Context context = (Context) objects[0];
                if(LogUtils.mIsDebug) LogUtils.d(logTag, ">> initTVApi.onRun: context=" + context);

                // Tv2Api has to be initialised before getInstance() is used to build the default
                // user id.
                Tv2Api.init(context.getApplicationContext());

                // 先生成用户Id
                String userId = Tv2Api.getInstance().getDefaultUserId(DeviceUtils2.readMacFromSysFile(), DeviceUtils2.getWifiMacAddress(context));
                // The account id is stored before initialize(), so that call and later requests
                // can already see it.
                PlayerSdkUtils.setAccountId(userId);
                if(LogUtils.mIsDebug) LogUtils.d(logTag, "initTVApi: default user id=" + userId);

                String domainName = PlayerSdkUtils.resolveDomain(PlayerSdkUtils.DomainType.TVAPI);
                if(LogUtils.mIsDebug) LogUtils.d(logTag, "initTVApi: domain name=" + domainName);
                // The base host is set before initialize(), so requests made during initialisation
                // go to the resolved domain.
                UrlConfig.setBaseHost(domainName);

                Tv2Api.setPlayerEnabled(PlayerSdkUtils.isEnabled());

                Tv2Api.getInstance().initialize();

                Tv2Api.setConfigEnabled(SdkInfo.getImplementation().isEnabled());
                VipType platformType = SdkInfo.getImplementation().getTier();
                if(LogUtils.mIsDebug) LogUtils.d(logTag, "initTVApi: platformType=" + platformType);
                Tv2Api.setPlatformType(platformType);

                SdkInfo.getImplementation();
                // The register id stored here is read back by the pingback job as its uuid, so
                // this job has to run first.
                PlayerSdkUtils.setRegisterId(SdkInfo.getImplementation().getAppKey());

                // set partner id
                PlayerSdkUtils.setPartnerId(SdkInfo.getImplementation().getPlatformId());

                // reigst key info
                KeyInfoFetcher.registerKey(context);
                
                if(LogUtils.mIsDebug) LogUtils.d(logTag, "<< initTVApi.onRun");

                return null;
            }
        };
        SdkInfo.getImplementation();
        // This has to run before the pingback job, which reads the register id that is set here.
        tvApiJob.onRun(appContext);

        /* Pingback Init */
        if(LogUtils.mIsDebug) LogUtils.d(logTag, "initPingback");
        // Like the TV API job, this runs synchronously on the constructor's thread.
        ApiProvider.ApiJob pingbackJob = new ApiProvider.ApiJob(new Object[]{appContext}){
            @Override
            public final Object[] onRun(Object... objects) {
                Context context = (Context) objects[0];

                if(LogUtils.mIsDebug) LogUtils.d(logTag, ">>>initPingback.onRun: context=" + context);
                String domainName = PlayerSdkUtils.getDefaultDomain();

                HostConfig.selectHost(domainName);
                String ver = PlayerSdkUtils.buildDomainKey();
                String uuid = PlayerSdkUtils.getRegisterId();
                String userId = AccountManager.getInstance().getUid();

                if(LogUtils.mIsDebug) LogUtils.d(logTag, "initPingback.onRun: domainName=" + domainName
                        + ", ver=" + ver + ", uuid=" + uuid + ", userId=" + userId
                        + ", isNewUser=false" );

                PingbackManager.getInstance();
                SdkInfo.getImplementation();
                // The pingback is initialised with the version key, the register id set by the TV
                // API job, and a fixed code.
                PingbackManager.initialize(context, ver, uuid, "3128");

                // The payload takes the uid that AccountManager holds at this point; a later
                // sub-account login happens after this call.
                PingbackManager.getInstance().updatePayload(userId);

                PingbackManager.getInstance();
                PingbackManager.setDebugMode(SdkInfo.getImplementation().isNativeEnabled());

                if(LogUtils.mIsDebug) LogUtils.d(logTag, "<<<initPingback.onRun");

                return null;
            }
        };
        SdkInfo.getImplementation();
        pingbackJob.onRun(appContext);

        // init other stuff

        PlayerSdkUtils.init();

        //登陆子账号
        PlayerSdkUtils.startSubAccountLogin2(accountName);

        // Account login and the gray-scale fetch are started only after the TV API and pingback
        // setup is done.
        GrayScaleSwitcherProvider.scheduleFetch();

        /** Save the state of the movie being played */
        this.windowed = initialMode == ScreenMode.WINDOWED ? true : false;

        this.stateListener = stateListener;
        
        /** receive the PlaybackInfo from bundle */
        if(bundle != null)
        {
            // A restored bundle can carry the playback info; it is replaced in place with the
            // converted PlaybackInfo before SdkController reads the bundle.
            playbackInfo = (IPlaybackInfo) bundle.get("tag_playback_info");
            if(playbackInfo != null)
            {
                PlayerSdkUtils.initParams();  //初始化参数
                // The same key now holds a PlaybackInfo rather than the caller's object, and its
                // progress comes from getVideoSource().
                bundle.putSerializable("tag_playback_info", createVideoInfo(playbackInfo));
            }
        }
        
        /** Keep the videoview for later use */
        this.videoView = videoView;
        /** Construct the core of the player */
        playerCore = new SdkController(appContext, videoView, bundle, 
                                            listenerDispatcher, initialMode);
        // At this point the controller holds listenerDispatcher, which reads stateListener and
        // playbackInfo from this instance.
        if(LogUtils.mIsDebug) LogUtils.d(logTag, "inited");
    }

    /**
     * Switch to another video
     * 
     * @param playbackInfo
     *            The video to play
     */
    public void switchVideo(IPlaybackInfo playbackInfo)
    {
        // Unlike setVideo, a null playbackInfo is not rejected here; createVideoInfo then returns
        // null and setVideo receives null.
        if(LogUtils.mIsDebug) LogUtils.d(logTag, "switchVideo(" + AdItemInfo.describe(playbackInfo) + ")");
        PlayerSdkUtils.initParams();  //初始化参数

        this.playbackInfo = playbackInfo;
        SdkController core = playerCore;
        PlaybackInfo videoInfo = createVideoInfo(playbackInfo);
        SdkInfo.getImplementation();
        core.setVideo(videoInfo);
    }
    
    /**
     * Release the player to reclaim the movie's resources
     */
    public synchronized void releasePlayer()
    {
        // The released flag makes release run at most once; any later call only logs.
        if(LogUtils.mIsDebug) LogUtils.d(logTag, "releasePlayer: "
                + "isReleased=" + released);

        if (!released) {
            released = true;

            if (videoView != null) {
                // The view is detached from its parent before the core is stopped and released.
                ViewGroup parent = (ViewGroup) videoView.getParent();
                if (parent != null) {
                    parent.removeView(videoView);
                }
            }

            // 停止播放器
            playerCore.stop2();

            // 释放播放器资源
            playerCore.release2();

            // 解绑定网络变化广播接收器
            NetWorkManager.getInstance().unregister();
        }
    }
    
    /**
     * Get current playback position
     *  
     * @return The playback position
     */
    public int getCurrentPosition()
    {
        return playerCore.getCurrentPosition();
    }
    
    /**
     * Get the playback duration for the current video
     * 
     * @return The playback duration
     */
    public int getDuration()
    {
        return playerCore.getDuration();
    }
    
    /**
     * Get download reached currently in percentage unit
     * 
     * @return The cache percentage
     */
    public int getCachePercent()
    {
        return playerCore.getCachePercent();
    }
    
    /**
     * Get the countdown tiem observer for advertisement 
     * 
     * @return The countdown time observer
     */
    public ICountDownTimeProvider getAdCountDownTimeProvider()
    {
        return playerCore.getCountDownTimeProvider();
    }
    
    /**
     * Start the video at the given time
     * 
     */
    public void start(int latestTimeMs)
    {
        if(LogUtils.mIsDebug) LogUtils.d(logTag, "start(" + latestTimeMs + ")");
        playerCore.start2(latestTimeMs);
    }

    /**
     * Start the video if not started, or resume it
     *
     */
    public void start()
    {
        if(LogUtils.mIsDebug) LogUtils.d(logTag, "start()");
        playerCore.resume();
    }

    /**
     * Stop the video if not stopped
     */
    public void stop() {
        if(LogUtils.mIsDebug) LogUtils.d(logTag, "stop()");
        playerCore.stop2();
    }
    
    /**
     * Pause the video if not paused
     */
    public void pause()
    {
        if(LogUtils.mIsDebug) LogUtils.d(logTag, "pause()");
        playerCore.pause();
    }

    /**
     * Seek video to a given position
     * 
     * @param milliSec 
     *            Position in milliSec unit(1s == 1000ms)
     */
    public void seekTo(int milliSec)
    {
        if(LogUtils.mIsDebug) LogUtils.d(logTag, "seekTo(" + milliSec + ")");
        playerCore.seekTo(milliSec);
    }
    
    /**
     * Seek video relative to the current position
     * 
     * @param offset 
     *            The offset added to the current position
     */
    public void seek(int offset)
    {

        if(LogUtils.mIsDebug) LogUtils.d(logTag, "seek(" + offset + ")");
        // The target is the current position plus the offset; no clamping is done here, so a
        // position of 5000 with an offset of -8000 sends -3000.
        playerCore.seekTo(playerCore.getCurrentPosition() + offset);
    }
    
    /**
     * Switch the playback definition mode for current video
     * @param definationMode
     *            The definition mode
     */
    public void switchBitStream(Definition definationMode)
    {
        if(LogUtils.mIsDebug) LogUtils.d(logTag, "switchBitStream(" + definationMode + ")");
        // This throws if the definition mode is null, because getValue() is called on it.
        playerCore.switchBitStream2(definationMode.getValue());
    }
    
    /**
     * This returns null for null input. The video-source field is read as the playback progress.
     */
    private static PlaybackInfo createVideoInfo(IPlaybackInfo input) {
        PlaybackInfo output = null;

        if (input != null) {
            output = new SdkVideoInfo(input.getAlbumId(), input.getTvId(), input.getVid(), input.getDefinition());
            // 进度使用视频来源字段传递
            output.setProgress(input.getVideoSource());
        }
        return output;
    }

    /**
     * Set the video to be played.
     * 
     * @param playbackInfo
     *            The desired video to play
     * @param playbackPositionMs
     *            The specific time in ms to start playing
     */
    public void setVideo(IPlaybackInfo playbackInfo, int playbackPositionMs)
    {
        // Only this overload rejects null input; switchVideo does not.
        if (playbackInfo == null){
            throw new IllegalArgumentException(
                    "setVideo: please provide a valid video!");
        }
        
        PlayerSdkUtils.initParams();  //初始化参数

        if(LogUtils.mIsDebug) LogUtils.d(logTag, "setVideo(" + AdItemInfo.describe(playbackInfo)
                + ", starttime=" + playbackPositionMs + ")");
    
        this.playbackInfo = playbackInfo;

        PlaybackInfo videoInfo = createVideoInfo(playbackInfo);

        // The start position is passed through unchanged; the single-argument overload passes 0.
        playerCore.setVideoAt(videoInfo, playbackPositionMs);
    }
    
    /**
     * This is a simplified version to just set a new video to be played from the start.
     */
    public void setVideo(IPlaybackInfo playbackInfo)
    {
        setVideo(playbackInfo, 0); 
    }
    
    public boolean isPlaying()
    {
        return playerCore.isPlaying();
    }
    
    /**
     * Create a player object to play movies
     * 
     * @param context
     *            Refer to the QiyiVideoPlayer.<init> for detail
     * @param stateListener 
     *            Refer to the QiyiVideoPlayer.<init> for detail            
     * @param container
     *            The container for the internal video view
     * @param viewLp
     *            Can be null, then the video view fills the container
     * @param builder
     *            Bundle 
     *            InitialScreenMode
     * @return The movie player object
     */
    public synchronized static QiyiVideoPlayer createVideoPlayer(Context context, IVideoStateListener stateListener,
                                                ViewGroup container, ViewGroup.LayoutParams viewLp, ParamBuilder builder) {
        // With the increment in createPlayerInternal and the one in the constructor, this makes
        // the count three for each creation.
        instanceCounter++;
        Bundle bundle = builder != null ? builder.bundle : null;
        ScreenMode initialMode = builder != null ? builder.initialScreenMode : null;
        String accountName = builder != null ? builder.outsideAccount : null;
        // The hardware platform is only logged; it is never passed on to the player.
        String hwName = builder != null ? builder.hwPlatform : null;
        // A surface format of 0 is used when there is no builder.
        int surfaceFmt = builder != null ? builder.surfaceFormat : 0;
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/QiyiVideoPlayer",
                    "createVideoPlayer, ParamBuilder :mBundle=" + bundle + ", mInitialScreenMode="
                            + initialMode + ", mOutsideAccount=" + accountName
                            + ", mHwPlatform=" + hwName
                            + ", mSurfaceFormat=" + surfaceFmt);
        }

        return createPlayerInternal(context, stateListener, container, viewLp, bundle, initialMode, accountName, surfaceFmt);
    }

    private synchronized static QiyiVideoPlayer createPlayerInternal(Context context,
                                                        IVideoStateListener stateListener,
                                                        ViewGroup container,
                                                        ViewGroup.LayoutParams viewLp,
                                                        Bundle bundle,
                                                        ScreenMode initialMode,
                                                        String accountName,
                                                        int surfaceFormat){
        SdkInfo.getImplementation();
        instanceCounter++;

        // The player type and surface format are set on the shared MovieManager before the view is
        // created, and they apply to every player.
        MovieManager.initialize(new PlayerStrategy(context));

        // set surface format
        MovieManager.getInstance().setSurfaceFormat(surfaceFormat);

        /** Create the videoview for displaying video*/
        MovieVideoView videoView = new MovieVideoView(context);
        /*
         * Check the initial screen modes
         */
        if(LogUtils.mIsDebug) LogUtils.d("PlayerSdk/QiyiVideoPlayer", "checkInitialScreenModes: initial mode=" + initialMode);
        // A missing mode defaults to fullscreen before the constructor derives the windowed flag
        // from it.
        if(initialMode == null)
            initialMode = ScreenMode.FULLSCREEN;
        
        /*
         * Check the view layoutparams
         */
        if(LogUtils.mIsDebug) LogUtils.d("PlayerSdk/QiyiVideoPlayer", "checkInitialLayoutParams: initial params=" + viewLp);
        // The default layout parameters fill the container, so the else branch below is never
        // reached.
        if(viewLp == null)
            viewLp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 
                ViewGroup.LayoutParams.FILL_PARENT);
        
        /** Add the videoview to the given parent group, if exists*/
        if(container != null)
        {
            if(viewLp != null)
                container.addView(videoView, viewLp);
            else
                container.addView(videoView);
        }
        
        /** Create the player with all these params*/
        QiyiVideoPlayer that = new QiyiVideoPlayer(
                    context, videoView, bundle, stateListener, initialMode, accountName);
        return that;
    }
    
    /**
     * ParamBuilder for creating QiyiVideoPlayer object
     *
     */
    public static class ParamBuilder
    {
        /*
         * The saved state of the player, pass in to recover the player with given state
         */
        Bundle bundle;
        
        /*
         * The initial screen mode
         */
        ScreenMode initialScreenMode;
        
        /*
         * The account to use whose login is done by users themselves
         */
        String outsideAccount;

        /**
         * hardware platform
         */
        String hwPlatform;

        /**
         * surface pixel format
         * use android.graphics.PixelFormat
         */
        int surfaceFormat;

        public ParamBuilder()
        {
        }

        /**
         * Sets the bundle, which can be null
         * 
         * @param bundle
         *            The previously saved state of a movie.
         * @return ParamBuilder
         */
        public ParamBuilder setBundle(Bundle bundle)
        {
            this.bundle = bundle;
            return this;
        }

        public ParamBuilder setInitialScreenMode(ScreenMode initialScreenMode)
        {
            this.initialScreenMode = initialScreenMode;
            return this;
        }
        
        public ParamBuilder setOutsideAccount(String outsideAccount)
        {
            this.outsideAccount = outsideAccount;
            return this;
        }

        /**
         * Sets the hardware platform.
         * 
         * @param hwPlatform the hardware platform
         * @return ParamBuilder
         */
        public ParamBuilder setHwPlatform(String hwPlatform)
        {
            this.hwPlatform = hwPlatform;
            return this;
        }

        /**
         * Sets surface pixel format
         * @param surfaceFormat Surface pixel format; choose one from {@link android.graphics.PixelFormat}
         * @return ParamBuilder
         */
        public ParamBuilder setSurfaceFormat(int surfaceFormat)
        {
            this.surfaceFormat = surfaceFormat;
            return this;
        }
    }
    
    /**
     *  This class specifies the display mode types this player supported
     *  
     *
     */
    public enum DisplayMode {
        
        /** The original mode */
        MODE_ORIGINAL,
        
        /** The video is displayed in stretch-to-fit mode */
        MODE_STRETCH_TO_FIT,
        
        /** The video is displayed with user-defined aspect ratio */
        MODE_CUSTOM_RATIO,
    };

    /**
     * Change the display mode
     * 
     * @param displayMode
     *            The desired display mode
     */
    public void setDisplayMode(DisplayMode displayMode)
    {
        if(LogUtils.mIsDebug) LogUtils.d(logTag, "setDisplayMode(" + displayMode + ")");
        PlayerSdkUtils.setDisplayMode(displayMode);
        playerCore.changeDisplayMode(displayMode);
    }
    
    /**
     * Set user-defined aspect ratio
     * 
     * @param aspectRatio 
     *            The desired ratio
     */
    public void setCustomAspectRatio(float aspectRatio)
    {
        if(LogUtils.mIsDebug) LogUtils.d(logTag, "setCustomAspectRatio(" + aspectRatio + ")");

        // Zero and negative ratios are rejected; the ratio is stored globally and the core is not
        // told about it directly.
        if(aspectRatio <= 0)
            throw new IllegalArgumentException(
                    "Please provide a valid aspect ratio!");
        
        PlayerSdkUtils.setAspectRatio(aspectRatio);
        return;
    }
    
    /**
     * 登陆子账号
     * @param accountName the account to log in
     */
    public void login(String accountName) {
        if(LogUtils.mIsDebug) LogUtils.d(logTag, "login: account=" + accountName);
        PlayerSdkUtils.startSubAccountLogin2(accountName);

    }
    
    /**
     * 注销登陆
     */
    public void logout() {
        if(LogUtils.mIsDebug) LogUtils.d(logTag, "logout.");
        PlayerSdkUtils.subAccountLogout();
    }
    
    /**
     * Get SurfaceViewWrapper, by which can set and get property of the main surface view
     * 
     * @return ISurfaceViewWrapper
     *         Refer to ISurfaceViewWrapper definition for detail
     */
    public ISurfaceViewWrapper getSurfaceViewWrapper() {
        // A new wrapper is returned on each call, but every one of them acts on the same video
        // view.
        return new SurfaceViewWrapperImpl(videoView);
    }
    
    /**
     * Get the version string of the SDK
     * @return the version
     */
    public String getVersion() {
        return PlayerSdkUtils.buildDomainKey();
    }
}
