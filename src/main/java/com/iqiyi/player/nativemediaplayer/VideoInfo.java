/*
 * Holds facts about the current video and its playback in public fields that callers fill and
 * read. The constructor calls Reset, so a new instance and a reset one share the same starting
 * values.
 */
package com.iqiyi.player.nativemediaplayer;

public class VideoInfo {

    public String tvid;
    public String albumid;
    public boolean valid;
    public BitStream bitstream;
    public int speed;
    public int average_speed;
    public boolean has_audio;
    public boolean has_video;
    public boolean decode_accelerated;
    public boolean render_accelerated;

    // Video parameters
    public int height;
    public int width;
    public int dropped_frames;
    public int frame_rate;
    public String video_coded_format;
    public String audio_coded_format;
    public long total_play_time;
    public long total_current_movie_play_time;
    public int title_time;
    public int trailer_time;

    public VideoInfo() {
        Reset();
    }

    /**
     * Clears most fields, but leaves speed, average_speed and audio_coded_format as they were.
     * Reusing an instance keeps their old values, and a new one has 0, 0 and null. title_time and
     * trailer_time get -1, unlike the 0 used for the other numbers.
     */
    public void Reset() {
        valid = false;
        tvid = "";
        albumid = "";
        bitstream = BitStream.BS_High;
        has_audio = false;
        has_video = false;

        decode_accelerated = false;
        render_accelerated = false;

        // video parameters
        height = 0;
        width = 0;
        dropped_frames = 0;
        frame_rate = 0;
        video_coded_format = "";
        total_play_time = 0;
        total_current_movie_play_time = 0;
        title_time = -1;
        trailer_time = -1;
    }
}
