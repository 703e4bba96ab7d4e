/*
 * Defines the callbacks a player implementation calls to report errors, readiness, state changes,
 * seeks, bit stream and audio track switches, video size and render area, subtitles, ad events,
 * trial playback and stream status to its client.
 */
package com.iqiyi.player.nativemediaplayer;

public interface IPlayerHandler {

    void OnError(PumaError errorCode);

    void OnReady(String description);

    void OnPlayerStateChanged(int coreState);

    void OnStateChanged(int oldState, int newState);

    void OnWaiting(boolean isWaiting);

    void OnStart();

    void OnPrepared();

    void OnAdPrepared();

    void OnCuePoint(int position);

    void OnSubtitle(String text);

    void OnSeekSuccess(int position);

    void      OnLogicChanged(int where, int error, String error_str);

    void     OnCorePlayerStateChanged(int state);

    void     OnBitStreamChanged(int old, int newId);

    void	   OnBitStreamChanging(int old, int newId, int error);

    void     OnAudioTrackChanged(AudioTrackLanguage old_track, AudioTrackLanguage new_track);

    /**
     * The Changing callbacks carry the old and new value plus an error code, while the Changed
     * callbacks carry only the old and new value.
     */
    void     OnAudioTrackChanging(AudioTrackLanguage old_track, AudioTrackLanguage new_track, int error);

    void     OnVideoSizeChanged(int width, int height);

    void     OnVideoRenderAreaChanged(int top, int left, int width, int height);
    
    void     OnP2PNofity(int where, String content, int error);

    
    void     OnSendPingback(int where_type, int where_value);

    /**
     * Delivers the kind of ad event together with a JSON string payload.
     */
    void     OnAdCall(ADCallback callback, String jsonString);
    
    void     OnTryAndSee(int type, int interval, int duration, String message);
    
    void     OnStreamStatusChange(StreamStatus status);
}
