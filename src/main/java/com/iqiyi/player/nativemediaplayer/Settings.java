/*
 * Holds player, video, subtitle and codec options as public mutable fields that callers read and
 * assign directly. The constructor gives every field but one a starting value, so a new instance
 * is almost a complete default set.
 */
package com.iqiyi.player.nativemediaplayer;

public class Settings {
	
	// player settings
	public int preload_offset_endtime;
	public int play_buffer;
	public boolean skip_titles;
	public boolean skip_trailer;
	public boolean mute;

	public boolean adaptive_bitstream;
	public BitStream bs_lowest;
	public BitStream bs_highest;
	/**
	 * The constructor does not assign this field, so it stays null until a caller sets it.
	 */
	public AudioTrackLanguage audiotrack_lang;

	// video settings
	public BitStream bitstream;
	public VideoScale scale;

	public int volume_left;
	public int volume_right;
	public int brightness;
	public int contrast;

	// subtitle settings
	public SubtitleLanguage subtitle_lang;
	public long subtitle_font_color; // color
	public int subtitle_font_size; // size
	public int subtitle_font_position; // position

	public CodecType codec_type; // codec type
	public int codec_flag1;
	public int codec_flag2;

	/**
	 * These are plain literals. There are no range checks here, and none on later assignment,
	 * because the fields are public.
	 */
	public Settings() {
		preload_offset_endtime = 30000;
		play_buffer = 3000;
		skip_titles = true;
		skip_trailer = true;
		mute = false;

		adaptive_bitstream = true;
		bs_lowest = BitStream.BS_150;
		bs_highest = BitStream.BS_1080;

		bitstream = BitStream.BS_Standard;
		scale = VideoScale.VS_Original;

		volume_left = 100;
		volume_right = 100;
		brightness = 50;
		contrast = 50;

		subtitle_lang = SubtitleLanguage.SL_Default;
		subtitle_font_color = 0x00ffffff;
		subtitle_font_size = 26;
		subtitle_font_position = 7;

		codec_type = CodecType.Software;
		codec_flag1 = 0;
		codec_flag2 = 0;
	}
}
