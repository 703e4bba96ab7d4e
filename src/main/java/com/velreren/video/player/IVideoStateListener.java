package com.velreren.video.player;

import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.IPlaybackInfo;
import com.velreren.video.player.error.ISdkError;

import java.util.List;

/**
 * This interface represents something program may want to know when and what
 * state the movie is . User should implement this interface and pass it into
 * QiyiVideoPlayer object for player to call back
 */
public interface IVideoStateListener
{

    /**
     * This method is called when movie plays to the end
     */
    public void onMovieComplete();

    /**
     * This method is called when an error is triggered, for example, the network error
     * 
     * @param playbackInfo  The info of video that throws the error
     * @param error         The error
     * @return The result is passed back to the player SDK as the result of error handling.
     */
    public boolean onError(IPlaybackInfo playbackInfo, ISdkError error);

    /**
     * This method is called when movie starts to play
     */
    public void onMovieStart();

    /**
     * This method is called when movie enters pause state
     */
    public void onMoviePause();

    /**
     * This method is called when movie is stopped
     */
    public void onMovieStop();

    /**
     * This method is called when movie starts buffering
     */
    public void onBufferStart();

    /**
     * This method is called when movie ends buffering
     */
    public void onBufferEnd();

    /**
     * This method is called when movie becomes prepared
     */
    public void onPrepared();

    /**
     * This method is called when ad(s) starts playing
     */
    public void onAdStart();

    /**
     * This method is called when ad(s) ends playing
     */
    public void onAdEnd();
    
    /**
     * This method is called when movie's video size is determined or changed
     * 
     * @param width     The width of the movie to play
     * @param heihgt    The height of the movie to play
     */
    public void onVideoSizeChange(int width, int heihgt);

    /**
     * This method is called when a seek operation is finished
     */
    public void onSeekComplete();
    
    /**
     * This method is called when all supported definitions are available
     *  
     * @param bitStreamList The list of supported definition modes
     */
    public void onBitStreamListReady(List<Definition> bitStreamList) ;
    
    /**
     * This method is called when the product's head & tail time is determined
     * 
     * @param startPosition The head time
     * @param endPosition   The tail time
     */
    public void onHeaderTailerInfoReady(int startPosition, int endPosition) ;
    
    /**
     * This method is called when current video's playback definition is determined.
     * 
     * @param definitionMode
     *            The current playback definition mode
     */
    public void onPlaybackBitStreamSelected(Definition definitionMode);
    
    /**
     * This method is called when the preview is completed
     */
    public void onPreviewCompleted();
    
    /**
     * This method is called when it is known whether the video is a preview program
     * 
     * @param isPreviewProgram      Indicate whether it's a Preview Program.
     * @param previewEndTimeSeconds The preview end time in second
     */
    public void onPreviewInfoReady(boolean isPreviewProgram, int previewEndTimeSeconds) ;

}
