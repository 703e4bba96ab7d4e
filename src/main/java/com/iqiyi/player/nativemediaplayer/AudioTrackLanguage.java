/*
 * A value pair of language and type ints; equals and hashCode both use just these two fields, so
 * equal tracks hash alike.
 */
package com.iqiyi.player.nativemediaplayer;

/**
 * An audio track: its language code and its type (see AudioTrackLanguageType).
 */
public class AudioTrackLanguage {
	public int lang;
	public int type;

	public AudioTrackLanguage() {
	}

	public AudioTrackLanguage(int lang, int type) {
		this.lang = lang;
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AudioTrackLanguage)) {
			return false;
		}
		AudioTrackLanguage other = (AudioTrackLanguage) o;
		return lang == other.lang && type == other.type;
	}

	@Override
	public int hashCode() {
		// Example: lang 2, type 1 gives 2*31+1 = 63.
		return lang * 31 + type;
	}

	@Override
	public String toString() {
		return "AudioTrackLanguage{lang=" + lang + ", type=" + type + "}";
	}
}
