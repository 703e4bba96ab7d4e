/*
 * Lists subtitle languages, each tied to a fixed integer from -1 to 12. getValue gives the integer
 * and getObjectByValue turns it back into the constant.
 */
package com.iqiyi.player.nativemediaplayer;

public enum SubtitleLanguage {
	SL_Null(-1),
	SL_Default(0),
	SL_Chinese(1), // 中文
	SL_Traditional(2),
	SL_English(3),
	SL_Korean(4),
	SL_Japanese(5),
	SL_French(6),
	SL_Russian(7),
	SL_ChineseAndEnglish(8),
	SL_ChineseAndKorean(9),
	SL_ChineseAndJapanese(10),
	SL_ChineseAndFrench(11),
	SL_ChineseAndRussian(12);

	private final int value;

	public final int getValue() {
		return value;
	}

	private SubtitleLanguage(int value) {
		this.value = value;
	}

	/**
	 * Uses explicit cases instead of scanning values(). Any integer outside 0 to 12 reaches
	 * default and yields SL_Null, so 13 and -1 both give SL_Null. A round trip through getValue
	 * therefore returns the same constant for every member.
	 */
	public static SubtitleLanguage getObjectByValue(int value) {
		switch (value) {
			case 0:
				return SL_Default;
			case 1:
				return SL_Chinese;
			case 2:
				return	SL_Traditional;
			case 3:
				return	SL_English;
			case 4:
				return	SL_Korean;
			case 5:
				return	SL_Japanese;
			case 6:
				return	SL_French;
			case 7:
				return	SL_Russian;
			case 8:
				return	SL_ChineseAndEnglish;
			case 9:
				return	SL_ChineseAndKorean;
			case 10:
				return	SL_ChineseAndJapanese;
			case 11:
				return	SL_ChineseAndFrench;
			case 12:
				return	SL_ChineseAndRussian;
			default:
				return SL_Null;
		}
	}
}
