/*
 * Adapts a NativePlayer to the AbstractHybridPlayer contract. It turns the player's listener
 * callbacks into the base class's notify*2 calls, and it tracks a requested target state alongside
 * the inherited current state. Preparing runs a preprocess step for the current video on a new
 * background thread. Its result comes back as a message to a main-looper Handler, which gives the
 * video to the native player and calls prepareAsync. After onPrepared, the same
 * background-then-handler route fills the native player's next video, and the handler polls the
 * cache percent once a second. Cancel flags on the runnables, plus removal of queued messages,
 * keep stale preprocess results from acting after a newer request, a stop or a release.
 */
package com.velreren.video.player.player.nativeadapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.data.PreviewInfo;
import com.velreren.video.player.error.AuthError;
import com.velreren.video.player.error.DebugSdkError;
import com.velreren.video.player.job.JobError;
import com.velreren.video.player.player.AbstractHybridPlayer;
import com.velreren.video.player.player.MovieManager;
import com.velreren.video.player.util.HintManager;
import com.velreren.video.player.util.PlayerUtils;
import com.velreren.video.player.util.WatchedReentrantLock;
import com.velreren.video.utils.LogUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Relies on state inherited from AbstractHybridPlayer: currentState, the current and next video
 * holders, the surface and display fields, profile, skipHeadAndTail, stoppedPosition,
 * preprocessCallback and the notify*2 methods.
 */
public final class NativePlayerAdapter extends AbstractHybridPlayer {
    /**
     * Poll period in milliseconds for the cache percent message, which reposts itself at this
     * delay until the percent reaches 100.
     */
    private static final int MSG_CACHE_STATE_UPDATE_INTERVAL=1000;
    private static final int MSG_CACHE_STATE_UPDATE=1;
    /**
     * Codes 2 and 3 carry an AuthInfo in msg.obj, posted by the background preprocess runnables
     * for the current and next video.
     */
    private static final int MSG_PREPROCESS_NEXT_READY=3;
    private static final int MSG_PREPROCESS_CURRENT_READY=2;
    private Context context;
    /**
     * Set true in onInitialized and false in release. setDisplay, setDisplayRect, switchBitStream
     * and isInPlaybackState only reach the player once it is true.
     */
    private volatile boolean initialized=false;
    /**
     * The state last asked for, kept apart from the inherited currentState. prepareAsync sets 3,
     * start() sets 6, pause() sets 7, stopInternal(true) sets 1 unless the value is 0, errors set
     * 0 and release sets 9. Callbacks read it to decide whether to start or pause, or to drop a
     * late result.
     */
    final AtomicInteger targetState=new AtomicInteger(1);
    /**
     * Set by start() and cleared by stopInternal(true); it is read here only for the debug text in
     * isAsyncPost.
     */
    private final AtomicBoolean inForeground=new AtomicBoolean(false);
    /**
     * A seek asked for before the player could take it; a value of 0 or below means none. It is
     * used in onAdStopped, or passed to prepareAsync by the current-ready handler, then reset to
     * -1.
     */
    int seekWhenPrepared;
    private int duration;//if mPlayer==null or not initialized, return -1
    /**
     * Each field holds only the latest runnable of its kind. Getting a new one through
     * getAuth*Runnable2 cancels the previous one first.
     */
    private AuthRunnable authCurrent;
    private AuthRunnable authNext;
    /**
     * True once the native player has been given the next video, or null. setNextVideo clears it
     * so that a newly set next video gets pushed again.
     */
    boolean nextFilled;
    private boolean preloadReady;
    /**
     * Target of the seek in flight, -1 when there is none. While it is positive,
     * getCurrentPosition reports it instead of the player's position. It is cleared on seek end,
     * completion, stop, and when onPrepared promotes the next video.
     */
    private int seekTargetPos;
    /**
     * Gate for the handler's cache polling; onPrepared sets it and stopCacheUpdating2 clears it.
     */
    boolean cacheUpdating;
    /**
     * Last cache percent reported. Starting at -1 means the first poll reports any other value.
     */
    int cachePercent=-1;
    /**
     * Created lazily in prepareAsync, reused across prepares, and set to null only in release.
     */
    NativePlayer player;
    /**
     * Includes this adapter's hash in hex, so log lines from several adapters can be told apart.
     */
    final String tag;
    final ReentrantLock lock;
    /**
     * Asks hintProvider for the position and calls reachEndListener when a hint added in
     * onPrepared is reached.
     */
    private final HintManager hintTracker;
    /**
     * True between the native player's bit stream changing and changed callbacks.
     */
    boolean bitStreamChanging;
    /**
     * The bit stream index before and after the last switchBitStream request; -1 before any.
     */
    int partIndex=-1;
    int bitStreamIndex=-1;
    /**
     * The onInitialized and onPrepared callbacks first check that the reporting player is still
     * this.player, so late callbacks from a replaced player are ignored there.
     */
    private NativePlayer.Listener playerListener=new NativePlayer.Listener(){

        @Override public void onInitialized(NativePlayer player){
            if(LogUtils.mIsDebug){
                LogUtils.d(tag,"onInitialized()"+isAsyncPost());
            }
            // The lock keeps the identity check and display setup from interleaving with
            // prepareAsync or release, which take the same lock.
            lock.lock();
            try{
                if(NativePlayerAdapter.this.player!=player){
                    LogUtils.w(tag,"mListener.onInitialized("+player+")"
                            +" mPlayer="+NativePlayerAdapter.this.player+" different player!!");
                    return;
                }
                initialized=true;
                // Display calls made before initialization were only stored in the base fields;
                // they are applied to the player here.
                if(surfaceHolder!=null){
                    if(NativePlayerAdapter.this.player!=null){
                        NativePlayerAdapter.this.player.setDisplay(surfaceHolder);
                        // Fresh arrays are built because fixupVideoRect2 scales in place; this
                        // keeps the stored display fields unscaled.
                        int location[]=new int[]{displayLeft,displayTop};
                        int size[]=new int[]{displayWidth,displayHeight};
                        fixupVideoRect2(location,size);
                        NativePlayerAdapter.this.player.setDisplayRect(location,size);
                    }
                }
            }finally{
                lock.unlock();
            }
        }

        @Override public void onPrepared(NativePlayer player){
            if(LogUtils.mIsDebug){
                LogUtils.d(tag,"onPrepared()"+isAsyncPost());
            }
            // Unlike onInitialized, this check and the rest of the callback run without the lock.
            if(NativePlayerAdapter.this.player!=player){
                LogUtils.w(tag,"mListener.onInitialized("+player+")"
                        +" mPlayer="+NativePlayerAdapter.this.player+" different player!!");
                return;
            }
            int targetState=NativePlayerAdapter.this.targetState.get();
            // With currentState not equal to 2 and a next video queued, this callback is treated
            // as the switch to that video. It is promoted to current, the next slot is cleared and
            // any seek target is forgotten.
            if(currentState.get()!=2&&nextVideoHolder.video!=null){
                currentVideoHolder.copyFrom(nextVideoHolder);
                nextVideoHolder.clear();
                seekTargetPos=-1;
                // After a stop, release or error (target 1, 9 or 0), the promotion still happens,
                // but nothing is notified or started.
                if(targetState==9||targetState==1||targetState==0){
                    return;
                }
                NativePlayerAdapter.this.player.setSkipHeadAndTail(skipHeadAndTail);
                notifyPlayNext2(currentVideoHolder.video);
                notifyStatePreparing2();
            }
            if(LogUtils.mIsDebug){
                LogUtils.d(tag,"startCacheUpdating()");
            }
            cacheUpdating=true;
            // Removing first leaves at most one poll message in the queue, even if onPrepared runs
            // again for a next video.
            handler.removeMessages(MSG_CACHE_STATE_UPDATE);
            handler.sendEmptyMessage(MSG_CACHE_STATE_UPDATE);

            if(currentVideoHolder.video!=null&&NativePlayerAdapter.this.player!=null){
                // Records the definition the player actually chose onto the current video.
                currentVideoHolder.video.setDefinition(NativePlayerAdapter.this.player.getCurrentDefinition());
            }
            notifyStatePrepared2();
            if(NativePlayerAdapter.this.player!=null){
                NativePlayerAdapter.this.player.setCheckBlocking(true);
                // The target is read again here, so a start() that arrived during preparation
                // begins playback now.
                if(NativePlayerAdapter.this.targetState.get()==6){
                    NativePlayerAdapter.this.player.start();
                }
                // The next slot is filled only once. With no next video, the player is told null
                // at once. Otherwise preprocessing runs on a new thread, and its result arrives as
                // MSG_PREPROCESS_NEXT_READY.
                if(!nextFilled){
                    if(nextVideoHolder.video==null){
                        NativePlayerAdapter.this.player.setNextVideo(null,0);
                        nextFilled=true;
                    }else{
                        new Thread(getAuthNextRunnable2(nextVideoHolder.video),"async-prepare-next").start();
                    }
                }
            }
            if(LogUtils.mIsDebug){
                LogUtils.d(tag,"setStopSelfPosition() "+currentVideoHolder);
            }
            // Removes the previous video's hint before one may be added for this video.
            hintTracker.removeHint(reachEndListener);
            if(LogUtils.mIsDebug){
                LogUtils.d(tag,"getEndTime()="+currentVideoHolder.video.getBitrate()
                        +", isPreview()="+currentVideoHolder.video.isVipVideo());
            }
            // An end hint is set only when isVipVideo() is true and getBitrate() is positive. For
            // example, a getBitrate() of 360000 adds a hint at position 360000, where
            // reachEndListener stops playback but keeps the holders.
            if(currentVideoHolder.video!=null&&(currentVideoHolder.video).getBitrate()>0
                    &&(currentVideoHolder.video).isVipVideo()){
                hintTracker.addHint(currentVideoHolder.video.getBitrate(),reachEndListener);
                hintTracker.start();
            }
        }

        @Override
        public void onAdStarted(NativePlayer player, boolean open) {
            notifyStateAdStarted2(open);
        }

        @Override public void onAdStopped(NativePlayer player){
            notifyStateAdStopped2();
            if(NativePlayerAdapter.this.player!=null){

                // After the ad ends, a deferred seek is applied if it is positive. Then the target
                // state decides between pause (7) and start (6); any other target leaves the
                // player as it is.
                if(seekWhenPrepared>0){
                    NativePlayerAdapter.this.player.seekTo(seekWhenPrepared);
                    notifySeekStart2(seekWhenPrepared);
                    seekWhenPrepared=-1;
                }
                int targetState=NativePlayerAdapter.this.targetState.get();
                if(targetState==7){
                    NativePlayerAdapter.this.player.pause();
                }else if(targetState==6){
                    NativePlayerAdapter.this.player.start();
                }
            }
        }

        @Override public void onStarted(NativePlayer player){
            notifyStateStarted2();
        }

        @Override public void onPaused(NativePlayer player){
            notifyStatePaused2();
        }

        // Playing again, e.g. after a pause; a repeat of the started state is not reported twice.
        @Override public void onPlaying(NativePlayer player){
            notifyStateStarted2();
        }

        @Override public void completed(NativePlayer player){
            // A seek still in flight is reported as ended before completion, so every seek start
            // gets an end.
            if(seekTargetPos>=0){
                notifySeekEnd2(seekTargetPos);
                seekTargetPos=-1;
            }
            if(LogUtils.mIsDebug){
                LogUtils.d(tag,"onCompleted()"+" currentPosition"+player.getCurrentPosition()
                        +", duration:"+player.getDuration()+", tailTime:"+currentVideoHolder.video.getPosition());
            }
            currentVideoHolder.video.getPosition();
            // On completion, the full duration is recorded as the stopped position.
            stoppedPosition=player.getDuration();
            stopCacheUpdating2();
            notifyStateCompleted2();
        }

        @Override public void onStopped(NativePlayer player){
            // Same seek-end handling as completion, followed by stopping cache polling.
            if(seekTargetPos>=0){
                notifySeekEnd2(seekTargetPos);
                seekTargetPos=-1;
            }
            stopCacheUpdating2();
            notifyStateStopped2();
        }

        @Override public void onReleased(NativePlayer player){
            stopCacheUpdating2();
            notifyStateReleased2();
        }

        @Override public void onSeekEnd(NativePlayer player,int postion){
            if(LogUtils.mIsDebug){
                LogUtils.d(tag,"onSeekEnd("+player+", "+postion+")"+isAsyncPost());
            }
            // Clearing the target lets getCurrentPosition go back to reading the player, unless
            // seekWhenPrepared is still positive.
            seekTargetPos=-1;
            notifySeekEnd2(postion);
        }

        @Override public void onBufferStart(NativePlayer player){
            notifyBufferStart2();
        }

        @Override public void onBufferEnd(NativePlayer player){
            notifyBufferEnd2();
        }

        @Override public boolean onError(NativePlayer player,DebugSdkError error){
            if(LogUtils.mIsDebug){
                LogUtils.d(tag,"onError("+error+")");
            }
            // Set before taking the lock, so a current-ready message handled later sees 0. It then
            // drops a failure and does not prepare on success.
            targetState.set(0);
            lock.lock();
            try{
                clearPreloadInfo2();
                stopCacheUpdating2();
                notifyStateError2(currentVideoHolder.video,error);
                // stopInternal(true) clears both holders and cancels both runnables. The target
                // stays 0, because stopInternal does not overwrite 0.
                stopInternal(true);
            }finally{
                lock.unlock();
            }
            return true;
        }

        @Override public void onBitStreamChanging(NativePlayer player,int currentPart,int currentBitStream){
            bitStreamChanging=true;
            notifyBitStreamChanging2(currentPart,currentBitStream);
            // Warns when the reported part and bit stream differ from the pair saved by the last
            // switchBitStream call.
            if(partIndex!=currentPart||bitStreamIndex!=currentBitStream){
                LogUtils.w(tag,"onBitStreamChangin("+currentPart+", "+currentBitStream+", "
                        +partIndex+", "+bitStreamIndex+")");
            }
        }

        @Override public void onBitStreamChanged(NativePlayer player,int currentBitStream){
            bitStreamChanging=false;
            notifyBitStreamChanged2(currentBitStream);
        }

        @Override public void onSubtitleUpdate(String text){
            notifySubtitleUpdate2(text);
        }

        @Override public void onVideoSizeChanged(int width,int height){
            notifyVideoSizeChanged2(width,height);
        }

        @Override public void onSetFixedSize(int width,int height){
            if(LogUtils.mIsDebug){
                LogUtils.d(tag,"onSetFixedSize("+width+"/"+height+")");
            }
            notifySetFixedSize2(width,height);
        }

        @Override public void onBitStreamInfo(List<Definition> definitions,Definition current){
            notifyBitStreamInfo2(definitions,current);
        }

        @Override public void onHeaderTrailerTime(int header,int trailer){
            notifyHeaderTailerInfoReady2(header,trailer);
        }

        @Override public void onPreviewInfo(PreviewInfo.PreviewType previewType,int time){
            notifyPreviewInfoReady2(previewType,time);
        }
    };
    /**
     * Bound to the main looper, so cache polls and both preprocess results run one at a time on
     * the main thread.
     */
    Handler handler=new Handler(Looper.getMainLooper()){

        @Override public void handleMessage(Message msg){
            if(LogUtils.mIsDebug){
                LogUtils.d(tag,"handleMessage("+msg+")"+isAsyncPost());
            }
            switch(msg.what){
                case MSG_CACHE_STATE_UPDATE:
                    // Polling ends without rescheduling if it was stopped, the player is gone or
                    // the adapter is not in playback state; only onPrepared starts it again.
                    if(cacheUpdating&&player!=null&&isInPlaybackState()){
                        int cachePercent=player.getCachePercent();
                        // Only changes are notified. Polls returning 40, then 40, then 100 give
                        // two notifications, and polling stops after 100.
                        if(NativePlayerAdapter.this.cachePercent!=cachePercent){
                            NativePlayerAdapter.this.cachePercent=cachePercent;
                            notifyCacheUpdate2(NativePlayerAdapter.this.cachePercent);
                        }
                        if(NativePlayerAdapter.this.cachePercent==100){
                            if(LogUtils.mIsDebug){
                                LogUtils.d(tag,"handleMessage() cache percent reach 100!");
                            }
                            handler.removeMessages(MSG_CACHE_STATE_UPDATE);
                        }else{
                            handler.sendEmptyMessageDelayed(MSG_CACHE_STATE_UPDATE,
                                    MSG_CACHE_STATE_UPDATE_INTERVAL);
                        }
                    }
                    break;
                case MSG_PREPROCESS_CURRENT_READY: {
                    lock.lock();
                    try{
                        AuthInfo authInfo=(AuthInfo)msg.obj;
                        // The result is dropped if its video is no longer the current one, for
                        // example after a newer prepareAsync or a stop cleared it, or if its
                        // runnable was cancelled.
                        if(authInfo==null||authInfo.video==null||!authInfo.video.equals(currentVideoHolder.video)
                                ||authInfo.auth.isCancelled2()){
                            return;
                        }
                        // Any job code other than "psc_success" counts as failure.
                        if(!"psc_success".equals(authInfo.jobResult.getCode())){
                            int targetState=NativePlayerAdapter.this.targetState.get();
                            // A failure is ignored once the adapter has already errored, been
                            // released or been stopped.
                            if(targetState==0||targetState==9||targetState==1){
                                return;
                            }
                            NativePlayerAdapter.this.targetState.set(0);
                            clearPreloadInfo2();
                            stopCacheUpdating2();
                            notifyStateError2(currentVideoHolder.video,new AuthError(authInfo.jobResult));
                            stopInternal(true);
                            return;
                        }
                        int targetState=NativePlayerAdapter.this.targetState.get();
                        // The player is prepared only while the target is still 3, 6 or 7, meaning
                        // no stop, error or release came after prepareAsync.
                        if(player!=null&&(targetState==3||targetState==6
                                ||targetState==7)){
                            player.setSkipHeadAndTail(skipHeadAndTail);
                            player.setCheckBlocking(true);
                            player.setVideo(authInfo.video);
                            // prepareAsync gets the pending seek when there is one. Otherwise it
                            // gets the video's getRetryCount() value, or -1 for a null video.
                            // headerTime is only logged.
                            int prepareData=seekWhenPrepared;
                            if(LogUtils.mIsDebug){
                                LogUtils.d(tag,"mSeekWhenPrepared:"+seekWhenPrepared);
                            }
                            if(seekWhenPrepared<0){
                                int headerTime=getHeaderTime(authInfo.video);
                                if(authInfo.video!=null){
                                    prepareData=authInfo.video.getRetryCount();
                                }else{
                                    prepareData=-1;
                                }
                                if(LogUtils.mIsDebug){
                                    LogUtils.d(tag,"seekPos="+prepareData+", headerTime="+headerTime
                                            +", startTime="+prepareData);
                                }
                            }
                            player.prepareAsync(prepareData);
                            // Reset so the seek is not applied a second time in onAdStopped.
                            seekWhenPrepared=-1;
                        }
                    }finally{
                        lock.unlock();
                    }
                }
                break;
                case MSG_PREPROCESS_NEXT_READY: {
                    // Same staleness filter as for the current video, checked against the next
                    // holder; this branch takes no lock.
                    AuthInfo authInfo=(AuthInfo)msg.obj;
                    if(authInfo==null||authInfo.video==null||!authInfo.video.equals(nextVideoHolder.video)
                            ||authInfo.auth.isCancelled2()){
                        return;
                    }
                    // A failed next-video preprocess reports an error for that video but leaves
                    // current playback alone.
                    if(!"psc_success".equals(authInfo.jobResult.getCode())){
                        notifyStateError2(authInfo.video,new AuthError(authInfo.jobResult));
                        return;
                    }
                    // Skipped if the slot was already filled or playback has ended. The header
                    // time passed is always -1, from getHeaderTime.
                    if(!nextFilled&&isInPlaybackState()){
                        player.setNextVideo(authInfo.video,getHeaderTime(authInfo.video));
                        nextFilled=true;
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * Always returns -1 in this code; header data is not used.
     */
    private int getHeaderTime(PlaybackInfo video){
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"getHeaderTime: header=0"+", history=0 return -1");
        }
        return -1;
    }
    /**
     * Supplies the position through getCurrentPosition, so a pending seek target counts as the
     * position for hints.
     */
    private HintManager.HintProvider hintProvider=new HintManager.HintProvider(){

        @Override public int getPosition(){
            int position=getCurrentPosition();
            if(LogUtils.mIsDebug){
                LogUtils.d(tag,"mHintProvider.getPosition() return "+position+isAsyncPost());
            }
            return position;
        }
    };
    private HintManager.HintListener reachEndListener=new HintManager.HintListener(){

        @Override public void onHintReach(int pos){
            if(LogUtils.mIsDebug){
                LogUtils.d(tag,"mReachEndListener.onHintReach("+pos+")");
            }
            // false keeps the holders and the target, but cancels the current runnable, saves the
            // position and stops the player.
            stopInternal(false);
        }
    };

    public NativePlayerAdapter(Context context){
        super(false);
        // The lock and the hint manager below are built from the tag. hintProvider is already
        // assigned, because field initializers run before the constructor body.
        tag="NativePlayerAdapter["+Integer.toHexString(super.hashCode())+"]";
        lock=new WatchedReentrantLock(tag);
        hintTracker=new HintManager(hintProvider);
        this.context=context;
    }
    @Override public int getType(){
        return 3;
    }
    @Override public void setDisplay(SurfaceHolder holder){
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"setDisplay("+holder+")"+isAsyncPost());
        }
        super.setDisplay(holder);
        // The base class stores the holder first. It is forwarded to the player only after
        // initialization; before that, onInitialized applies it.
        if(surfaceHolder!=null){
            surfaceHolder.setSizeFromLayout();
        }
        if(player!=null&&initialized){
            player.setDisplay(holder);
        }
    }
    @Override public void setDisplayRect(int[] location,int[] size){
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"setDisplayRect()"+isAsyncPost());
        }
        // The base class stores the unscaled values. The caller's own arrays are then scaled in
        // place before being passed on.
        super.setDisplayRect(location,size);
        if(player!=null&&initialized){
            fixupVideoRect2(location,size);
            player.setDisplayRect(location,size);
        }
    }
    /**
     * Multiplies each value by the profile's getVideoViewScale; int compound assignment truncates
     * toward zero. With scale 1.5, location {101, 40} becomes {151, 60}, and size {1280, 720}
     * becomes {1920, 1080}.
     */
    private void fixupVideoRect2(int location[],int size[]){
        @SuppressWarnings("deprecation") float scale=profile.getVideoViewScale();
        location[0]*=scale;
        location[1]*=scale;
        size[0]*=scale;
        size[1]*=scale;
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"fixupVideoRect() location: "+location[0]+", "+location[1]+" width: "+size[0]
                    +", height: "+size[1]);
        }
    }

    @Override public void prepareAsync(){
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"prepareAsync()"+isAsyncPost());
        }
        try{
            lock.lock();
            if(LogUtils.mIsDebug){
                LogUtils.d(tag,"clearPreloadData() "+isAsyncPost());
            }
            clearPreloadInfo2();
            if(LogUtils.mIsDebug){
                LogUtils.d(tag,"doPrepareAsync() begin."+isAsyncPost());
            }
            // Precondition: a current video must already be set in currentVideoHolder.
            PlayerUtils.assertTrue2(currentVideoHolder.video!=null,"doPrepareAsync() should keep video is not null!!!");
            if(player==null){
                player=new NativePlayer(context,playerListener,profile);
            }
            // currentState 1 makes isInPlaybackState false until the player reports progress.
            currentState.set(1);
            seekWhenPrepared=-1;
            seekTargetPos=-1;
            notifyStatePreparing2();
            // getAuthCurrentRunnable2 cancels any earlier runnable and removes its queued message,
            // so only this video's result can be accepted.
            new Thread(getAuthCurrentRunnable2(currentVideoHolder.video),"async-prepare-current").start();
            // Set while the lock is still held, and the handler takes the same lock, so a fast
            // result still sees target 3.
            targetState.set(3);
            if(LogUtils.mIsDebug){
                LogUtils.d(tag,"doPrepareAsync() end."+isAsyncPost());
            }
        }finally{
            lock.unlock();
        }
    }

    @Override public void start(){
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"start()"+isAsyncPost());
        }
        // Before preparation this only records target 6. onPrepared or onAdStopped starts the
        // player later.
        inForeground.set(true);
        if(player!=null){
            player.setCheckBlocking(true);
        }
        if(isInPlaybackState()){
            player.start();
            hintTracker.start();
        }
        targetState.set(6);
    }

    @Override public void pause(){
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"pause()"+isAsyncPost());
        }
        // If the player is not yet prepared, only target 7 is recorded, and onAdStopped pauses
        // later.
        if(isInPlaybackState()&&isPreparedState()){
            player.pause();
            hintTracker.pause();
        }
        targetState.set(7);
    }

    @Override public void stop(){
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"stop()"+isAsyncPost());
        }
        stopInternal(true);
    }
    /**
     * With moveToIdle true, the holders are cleared, both runnables are cancelled and the target
     * goes to idle. With false, as at the end hint, only the current runnable is cancelled and the
     * player is stopped.
     */
    private void stopInternal(boolean moveToIdle){
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"stop("+moveToIdle+")"+isAsyncPost());
        }
        cancelAuthCurrentRunnable2();
        if(moveToIdle){
            cancelAuthNextRunnable2();
            currentVideoHolder.clear();
            nextVideoHolder.clear();
            // Keeps an error target of 0 instead of overwriting it.
            if(targetState.get()!=0){
                targetState.set(1);
            }
            inForeground.set(false);
            if(player!=null){
                player.setCheckBlocking(false);
            }
        }
        stopCacheUpdating2();
        hintTracker.stop();
        if(isInPlaybackState()){
            // The position is saved before stop, while the player can still report it.
            stoppedPosition=player.getCurrentPosition();
        }
        // Also stops when currentState is 2, which isInPlaybackState excludes.
        if(isInPlaybackState()||(player!=null&&currentState.get()==2)){
            notifyStateStopping2();
            player.stop();
        }
        clearPreloadInfo2();
    }

    @Override public void release(){
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"release()"+isAsyncPost());
        }
        lock.lock();
        try{
            cancelAuthCurrentRunnable2();
            cancelAuthNextRunnable2();
            if(player!=null){
                // The player is released only if it was initialized or currentState is 2; in every
                // case the reference is dropped below.
                if(initialized||currentState.get()==2){
                    player.setListener();
                    player.release();
                    initialized=false;
                }
            }
            // The next prepareAsync after this creates a new NativePlayer.
            player=null;
            duration=-1;
            targetState.set(9);
            hintTracker.stop();
        }finally{
            lock.unlock();
        }
        // Done outside the lock; it drops any pending cache poll and queued preprocess result.
        handler.removeCallbacksAndMessages(null);
    }

    @Override public void seekTo(int pos){
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"seekTo("+pos+")"+isAsyncPost());
        }
        // When prepared, the seek is sent now, and seek start is notified with the current
        // position, not the target. Otherwise the seek is stored for onAdStopped or the prepare
        // step.
        if(isInPlaybackState()&&isPreparedState()){
            notifySeekStart2(getCurrentPosition());
            player.seekTo(pos);
            seekWhenPrepared=-1;
        }else{
            seekWhenPrepared=pos;
        }
        // Recorded in both cases, so getCurrentPosition reports the target until the seek ends.
        seekTargetPos=pos;
    }

    @Override public void switchBitStream(int index){
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"switchBitStream("+bitStreamIndex+" -> "+index+")"+isAsyncPost());
        }
        // The previous index is kept for the mismatch warning in onBitStreamChanging. The new
        // index is remembered even if the player is not initialized yet.
        partIndex=bitStreamIndex;
        bitStreamIndex=index;
        if(player!=null&&initialized){
            player.switchBitStream(index);
        }
    }

    @Override public int getCurrentPosition(){
        // Checked in priority order. After seekTo(30000) before preparation, both seek fields are
        // 30000, so 30000 is returned. With neither positive and the player prepared, the player's
        // position is used; otherwise 0.
        int position=0;
        if(seekTargetPos>0){
            position=seekTargetPos;
        }else if(seekWhenPrepared>0){
            position=seekWhenPrepared;
        }else if(isInPlaybackState()&&isPreparedState()){
            position=player.getCurrentPosition();
        }
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"getCurrentPosition() mSeekTargetPos="+seekTargetPos
                    +", mSeekWhenPrepared="+seekWhenPrepared+", return "+position);
        }
        return position;
    }

    @Override public int getDuration(){
        // Returns -1 when not in playback state; otherwise it also caches the player's value in
        // the field.
        int duration=-1;
        if(isInPlaybackState()){
            this.duration=player.getDuration();
            duration=this.duration;
        }
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"getDuration() return "+duration);
        }
        return duration;
    }

    @Override public int getBufferPercent(){
        // Returns 0 when not in playback state.
        int percent=0;
        if(isInPlaybackState()){
            percent=player.getBufferPercent();
        }
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"getBufferPercent() return "+percent);
        }
        return percent;
    }

    @Override public int getCachePercent(){
        // Returns 0 when not in playback state. Unlike the handler, it does not touch the
        // cachePercent field.
        int percent=0;
        if(isInPlaybackState()){
            percent=player.getCachePercent();
        }
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"getCachePercent() return "+percent+isAsyncPost());
        }
        return percent;
    }

    @Override public boolean isPlaying(){
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"isPlaying()"+isAsyncPost());
        }
        // Based on the actual currentState, not on the target that start() sets.
        return currentState.get()==6;
    }

    @Override public boolean isAdPlaying(){
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"isAdPlaying()"+isAsyncPost());
        }
        return currentState.get()==4;
    }

    @Override public boolean isPaused(){
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"isPaused()"+isAsyncPost());
        }
        return currentState.get()==7;
    }

    @Override public int getAdCountDown(){
        // The player is asked only while currentState is 4; otherwise the result is 0.
        int countdown=0;
        if(isAdPlaying()){
            countdown=player.getAdCountDown();
        }
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"getAdCountDown() return "+countdown+isAsyncPost());
        }
        return countdown;
    }

    @Override public void setNextVideo(PlaybackInfo video){
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"setNextVideo("+video+")"+" mNextVideo="+nextVideoHolder);
        }
        // The base class stores the video. Until playback state is reached, nothing more happens
        // here, and onPrepared fills the slot later.
        super.setNextVideo(video);
        nextFilled=false;
        MovieManager.getInstance().getPreloader(getType());
        if(isInPlaybackState()){
            if(nextVideoHolder.video==null){
                if(player!=null){
                    player.setNextVideo(null,0);
                }
                nextFilled=true;
                cancelAuthNextRunnable2();
            }else{
                // Uses the argument. The handler accepts the result only if it still equals
                // nextVideoHolder.video.
                new Thread(getAuthNextRunnable2(video),"async-prepare-next").start();
            }
        }
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"setNextVideo() "+isAsyncPost());
        }
    }

    @Override public PlaybackInfo getNextVideo(){
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"getNextVideo()"+isAsyncPost());
        }
        return nextVideoHolder.video;
    }

    @Override public void setSkipHeadAndTail(boolean enable){
        super.setSkipHeadAndTail(enable);
        // Also stored in the base class, and re-applied in onPrepared and before prepareAsync, so
        // later players get it too.
        if(player!=null){
            player.setSkipHeadAndTail(enable);
        }
    }
    void stopCacheUpdating2(){
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"stopCacheUpdating()");
        }
        // Clearing the flag alone would stop the next poll; removing the message also drops a poll
        // already queued.
        cacheUpdating=false;
        handler.removeMessages(MSG_CACHE_STATE_UPDATE);
    }
    void clearPreloadInfo2(){
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"clearPreloadInfo() "+isAsyncPost());
        }
        preloadReady=false;
    }
    @Override public boolean isInPlaybackState(){
        int state=currentState.get();
        // For example, an initialized player with state 5 gives true, while state 2 gives false
        // whatever else holds.
        boolean isInPlaybackState=player!=null&&initialized&&state!=0
                &&state!=1&&state!=2&&state!=9;
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"isInPlaybackState() currentState="+state
                    +", return "+isInPlaybackState+isAsyncPost());
        }
        return isInPlaybackState;
    }
    private boolean isPreparedState(){
        // States 5 and above count as prepared, so pause, seekTo and getCurrentPosition reach the
        // player only then.
        return currentState.get()>=5;
    }
    /**
     * Indicates whether current instance supports given player parameter
     *
     * @param player_type player type
     * @return true if current instance supports given player parameter
     */
    @Override public boolean isSupport(int player_type){
        return 1==player_type;
    }
    /**
     * The cancel flag is read and written through synchronized methods, so a cancel from the
     * caller's thread is seen by the background thread and by the handler.
     */
    class AuthRunnable implements Runnable{
        private boolean cancelled;
        protected final String tag;
        protected final PlaybackInfo video;

        public AuthRunnable(PlaybackInfo video,String tag){
            // super.hashCode() here is the runnable's own hash, not the adapter's.
            this.tag=tag+"["+Integer.toHexString(super.hashCode())+"]";
            this.video=video;
            if(LogUtils.mIsDebug){
                LogUtils.d(this.tag,"MyAuthRunnable("+this.video+")");
            }
        }

        /**
         * Does nothing; the two subclasses supply the work.
         */
        @Override public void run(){
        }

        public synchronized final void cancel2(){
            if(LogUtils.mIsDebug){
                LogUtils.d(tag,"cancel() mCancelled="+cancelled);
            }
            cancelled=true;
        }

        public synchronized final boolean isCancelled2(){
            if(LogUtils.mIsDebug){
                LogUtils.d(tag,"isCancelled() return "+cancelled);
            }
            return cancelled;
        }
    }
    final class AuthCurrentRunnable extends AuthRunnable{
        private NativePlayerAdapter that=NativePlayerAdapter.this;

        public AuthCurrentRunnable(PlaybackInfo video){
            super(video,"MyAuthCurrentRunnable");
            if(LogUtils.mIsDebug){
                LogUtils.d(tag,"MyAuthCurrentRunnable("+video+")");
            }
        }

        @Override public void run(){
            if(LogUtils.mIsDebug){
                LogUtils.d(tag,"MyAuthCurrentRunnable.run()"+that.isAsyncPost());
            }
            // An early exit, if the runnable was cancelled before its thread got to run.
            if(isCancelled2()){
                LogUtils.d(tag,"cancel auth current video "+video);
                return;
            }
            that.notifyPreprocessBegin2(video);
            // preprocess blocks this background thread. The begin and end notifications are also
            // sent from it.
            JobError jobError=that.preprocessCallback.preprocess(that,video);
            that.notifyPreprocessEnd2(video,jobError);
            // Checked again because cancellation may happen while preprocess blocks; late
            // results are also filtered in handleMessage.
            if(!isCancelled2()){
                that.handler.obtainMessage(MSG_PREPROCESS_CURRENT_READY,
                        new AuthInfo(video,jobError,this)).sendToTarget();
            }else{
                LogUtils.d(tag,"Don't send MSG_PREPROCESS_CURRENT_READY for cancelled!");
            }
        }
    }
    final class AuthNextRunnable extends AuthRunnable{
        private NativePlayerAdapter that=NativePlayerAdapter.this;

        public AuthNextRunnable(PlaybackInfo video){
            super(video,"MyAuthNextRunnable");
            if(LogUtils.mIsDebug){
                LogUtils.d(tag,"MyAuthNextRunnable("+video+")");
            }
        }

        @Override public void run(){
            if(LogUtils.mIsDebug){
                LogUtils.d(tag,"MyAuthNextRunnable.run()"+that.isAsyncPost());
            }
            // Also exits if the next slot was already filled or playback ended before the thread
            // ran.
            if(that.nextFilled||!that.isInPlaybackState()||isCancelled2()){
                LogUtils.d(tag,"cancel auth video video "+video);
                return;
            }
            JobError jobError=that.preprocessCallback.preprocess(that,video);
            // Without this check, a cancelled next result could still be queued after
            // cancelAuthNextRunnable2 removed the pending messages.
            if(!isCancelled2()){
                that.handler.obtainMessage(MSG_PREPROCESS_NEXT_READY,
                        new AuthInfo(video,jobError,this)).sendToTarget();
            }else{
                LogUtils.d(tag,"Don't send MSG_PREPROCESS_NEXT_READY for cancelled!");
            }
        }
    }
    /**
     * Carries the runnable with the result, so the handler can check for cancellation at delivery
     * time.
     */
    final class AuthInfo{
        public final PlaybackInfo video;
        public final JobError jobResult;
        public final AuthRunnable auth;

        public AuthInfo(PlaybackInfo video,JobError jobResult,AuthRunnable auth){
            this.video=video;
            this.jobResult=jobResult;
            this.auth=auth;
        }

        @Override public String toString(){
            String desc="AuthInfo("+"jobError="+jobResult+", video="+video
                    +", auth="+auth+")";
            return desc;
        }
    }
    /**
     * Synchronized on the adapter, which is a separate guard from lock. Besides flagging the
     * runnable, it removes any result already queued for it.
     */
    final private synchronized void cancelAuthCurrentRunnable2(){
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"cancelAuthCurrentRunnable() mAuthCurrentRunnable="+authCurrent);
        }
        if(authCurrent!=null){
            authCurrent.cancel2();
            authCurrent=null;
        }
        handler.removeMessages(MSG_PREPROCESS_CURRENT_READY);
    }
    final private synchronized AuthRunnable getAuthCurrentRunnable2(
            PlaybackInfo video){
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"getAuthCurrentRunnable() mAuthCurrentRunnable="+authCurrent);
        }
        // Cancels first, so at most one current runnable is live and the older one's result can
        // never be accepted.
        cancelAuthCurrentRunnable2();
        authCurrent=new AuthCurrentRunnable(video);
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"getAuthCurrentRunnable() return "+authCurrent);
        }
        return authCurrent;
    }
    final private synchronized void cancelAuthNextRunnable2(){
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"cancelAuthNextRunnable() mAuthNextRunnable="+authNext);
        }
        if(authNext!=null){
            authNext.cancel2();
            authNext=null;
        }
        handler.removeMessages(MSG_PREPROCESS_NEXT_READY);
    }
    final private synchronized AuthRunnable getAuthNextRunnable2(PlaybackInfo video){
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"getAuthNextRunnable() mAuthNextRunnable="+authNext);
        }
        // Same replace-and-cancel rule as for the current runnable, applied to the next video.
        cancelAuthNextRunnable2();
        authNext=new AuthNextRunnable(video);
        if(LogUtils.mIsDebug){
            LogUtils.d(tag,"getAuthNextRunnable() return "+authNext);
        }
        return authNext;
    }
    /**
     * Builds the state description appended to debug log lines; the preload fields always print as
     * false.
     */
    final String isAsyncPost(){
        String desc=" "+tag+"(mCurrentState="+currentState
                +", mTargetState="+targetState+", mPlayer="+player
                +", mInitialized="+initialized+", mInForeground="+inForeground.get()
                +", mSeekWhenPrepared="+seekWhenPrepared+", mNextFilled="+nextFilled
                +", mSurfaceWidth="+displayWidth+", mSurfaceHeight="+displayHeight
                +", mScreenLocationLeft="+displayLeft+", mScreenLocationTop="+displayTop
                +", mSurfaceHolder="+surfaceHolder
                +", mPreloadingMode="+false
                +", mPreloadPreparing="+false+", mPreloadPrepared="+false
                +", mNext="+nextVideoHolder+")";
        return desc;
    }
    @Override
    public void changeDisplayMode(QiyiVideoPlayer.DisplayMode mode) {
        // Forwarded only when a player exists. The mode is not stored here, so it is not
        // re-applied to a player created later.
        if(player!=null){
            player.setDisplayMode(mode);
        }
    }
}
