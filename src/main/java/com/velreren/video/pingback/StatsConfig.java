/*
 * Holds the process-wide settings and URL templates used to build statistics reports, plus two
 * probes of the device. Mutable static fields carry user, device, session and playback values.
 * Field initializers and static blocks run once when the class loads, in the order they appear.
 * Each template appends a query string with positional %s slots to statsBaseUrl, playUrl,
 * tmpstatsUrl or backupHost. Some templates are exposed as public final strings. mapErrorCode
 * translates codes through two parallel arrays, getTotalMemory parses /proc/meminfo and
 * getCpuCount asks the runtime for the processor count.
 */
package com.velreren.video.pingback;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * Extends HostConfig only to read its mainHost and backupHost by simple name; final, so no
 * subclass can change how these templates are built.
 */
public final class StatsConfig extends HostConfig {
	// ////////////////////////////////////////////////////////////
	// Fields
	// ////////////////////////////////////////////////////////////
	public static boolean enabled;

	/**
	 * These fields are static and mutable, so each value is shared by the whole process. userId,
	 * deviceId, platformId and channelName start as null, while the string fields with an
	 * initializer start as the empty string.
	 */
	public static String userId;
	public static String deviceId;
	public static String userAgent = "";
	public static String playReferer = "";
	public static String sessionId = "";

	public static String appVersion = "";
	/**
	 * Left without an initializer here and assigned in the first static block. If an initializer
	 * were added, it would run before that block and then be overwritten by it.
	 */
	public static String platformId;
	public static String playerVersion = "";
	public static String deviceModel = "";

	/**
	 * Starts at 0 like any int field and becomes 1 in the first static block below.
	 */
	public static int mode;

	public static String playMode = "";

	public static String channelName;
	public static String clientIp = "";
	public static String videoId = "";
	public static String albumId = "";

	/**
	 * Held statically, so whatever Context is stored here stays reachable for as long as the class
	 * is loaded.
	 */
	public static Context appContext;

	// 日志收集处理
	public static final String statsBaseUrl = HostConfig.mainHost + "b?";

	/** Initialization flag */
	public static boolean initialized = false;

	static {
		Build.MODEL.replace(" ", "-");
		new HashMap<>();
		new HashMap<>();
		// platform initialization
		platformId = new String[] {"3121", "3122", "3123"}[0];
		// This block sits below every field declaration it assigns, so its values for platformId
		// and mode are final at load time. A field initializer declared further down would run
		// after the block and replace them.
		mode = 1;
	}

	static {
		// statsBaseUrl ends in "b?", so templates built on it begin directly with a parameter and
		// no leading "&". Each %s is a positional slot: anyone formatting a template must pass the
		// arguments in the order the slots appear.
		String startupUrl = HostConfig.mainHost
				+ "b?pf=2&p=22&p1=222&u=%s&nu=%s&v=%s&dt=%s&firmver=&hwver=%s&re=%s&os=%s";

		String statsUrl = statsBaseUrl
				+ "t=16&s1=0&r=00001&rt=13&ri=1&st=%s";

		String playScanUrl = statsBaseUrl
				+ "t=3&s1=0&r=00001&td=%s";

		// Extends playScanUrl by one slot. Its slots are td then autostart, so an argument list
		// for playScanUrl fills the first slot of this one.
		String playScanAutoStartUrl = playScanUrl + "&autostart=%s";
		/**
		 * 设备信息; <BR>
		 * t=10
		 **/

		String deviceInfoUrl = statsBaseUrl
				+ "t=10&s1=0&r=00001&os=%s&re=%s&memory=%s&core=%s";

		/**
		 * 大厅信息; <br>
		 * t=14
		 */
		String hallInfoUrl = statsBaseUrl
				+ "t=14&s1=0&r=00001";

		// Begins with fixed t=0, s1=0 and r=00001, leaving three slots in order: ec, pfec, errurl.
		String ecUrl = statsBaseUrl
				+ "t=0&s1=0&r=00001&ec=%s&pfec=%s&errurl=%s";

		String sdcardinfoUrl = statsBaseUrl
				+ "t=5&s1=0&r=00001&a=mpconnect";

		String moblieCoontrolUrl = statsBaseUrl
				+ "t=5&s1=0&r=00001&a=mpcontrol";

		// Unlike its neighbours, r is a slot here and not a fixed value. The order is r then tvps.
		String tvclkrecUrl = statsBaseUrl
				+ "t=5&s1=0&r=%s&tvps=%s&a=tvclkrec";

		String findTVClPlQueryUrl = statsBaseUrl
				+ "t=5&s1=0&r=00002&a=tvclksrchplpename";

		String findTVClTVQueryUrl = statsBaseUrl
				+ "t=5&s1=0&r=00002&a=tvclksrchtvname";
		/**
		 * 推荐位点击  tvclktag 
		 *
		 */

		String tvclktagLeftUrl = statsBaseUrl
				+ "t=5&s1=0&r=00003&a=tvclktag&tvtag=%s&tvchl=%s";

		String tvclktagCenterUrl = statsBaseUrl
				+ "t=5&s1=0&r=00003&a=tvclktag&tvtag=%s&c1=%s";

		// The haoping, rebo and search variants fix tvtag in the literal, so each keeps only the
		// tvchl slot.
		String tvclktagCenterHaoPingUrl = statsBaseUrl
				+ "t=5&s1=0&r=00003&a=tvclktag&tvtag=haoping&tvchl=%s";

		String tvclktagCenterReboUrl = statsBaseUrl
				+ "t=5&s1=0&r=00003&a=tvclktag&tvtag=rebo&tvchl=%s";

		String tvclktagRightSearchUrl = statsBaseUrl
				+ "t=5&s1=0&r=00003&a=tvclktag&tvtag=search&tvchl=%s";

		String tvclkepisodeUrl = statsBaseUrl
				+ "t=5&s1=0&r=00003&a=tvclkepisode&tvepin=%s";

		String tvclkepisodepreviewUrl = statsBaseUrl
				+ "t=5&s1=0&r=00003&a=tvclkepisode&tvepin=%s&isprevue=%s";

		String tvpagetruenUrl = statsBaseUrl
				+ "t=5&s1=0&r=%s&a=tvpageturn&tvchl=%s&tvtag=%s";

		String tvclkfeedbackUrl = statsBaseUrl
				+ "t=5&s1=0&r=00004&a=tvclkfeedback&fbbtn=%s";

		String tvabcShowNameUrl = statsBaseUrl
				+ "t=5&s1=0&r=00005&a=%s";

		// Mixes fixed values with slots. The slots in order are e, c1 and ptype, while target,
		// qisost, pos and bkt are sent empty.
		String tvCornerbannerShowUrl = statsBaseUrl
				+ "t=5&e=%s&a=0&c1=%s&s1=1&s2=3&rt=18&ptype=%s&target=&qisost=&site=iqiyi&pos=&bkt=";

		String tvCornerbannerClickUrl = statsBaseUrl
				+ "t=5&e=%s&a=0&c1=%s&s1=1&s2=3&rt=18&ptype=3&target=%s&qisost=%s";

		String tvCornerbannerTrueTurnUrl = statsBaseUrl
				+ "t=5&e=%s&a=0&c1=%s&s1=1&s2=3&rt=18&ptype=3&target=%s&qisost=%s&site=iqiyi&pos=%s&bkt=%s";

		String tvClickHaoPingUrl = statsBaseUrl
				+ "t=9&c1=%s&s1=1&s2=3&e=%s&rt=18&bkt=%s&docs=%s&time=%s&search_time=%s&userAgent=%s&docIDs=&ref=&url=%s";

		String tvClickTagSubscribeUrl = statsBaseUrl
				+ "t=5&s1=0a=tvclkabc";

		// Every t=20 template below starts with the same six slots: r, block, rt, rseat, re,
		// rpage. The later variants each append further slots, ending with count in
		// tvActionPageTruenUrl.
		String tvActiveUrl = statsBaseUrl
				+ "t=20&r=%s&block=%s&rt=%s&rseat=%s&re=%s&rpage=%s&isfilter=%s";

		String tvActivePlaySameUrl = statsBaseUrl
				+ "t=20&r=%s&block=%s&rt=%s&rseat=%s&re=%s&rpage=%s";

		String tvActionClickUrl = statsBaseUrl
				+ "t=20&r=%s&block=%s&rt=%s&rseat=%s&re=%s&rpage=%s&rlink=%s";

		String tvActionShowUrl = statsBaseUrl
				+ "t=20&r=%s&block=%s&rt=%s&rseat=%s&re=%s&rpage=%s&rlink=%s&isprevue=%s";

		String tvActionPreviewUrl = statsBaseUrl
				+ "t=20&r=%s&block=%s&rt=%s&rseat=%s&re=%s&rpage=%s&rlink=%s&isprevue=%s&c1=%s";

		String tvActionSubscribeUrl = statsBaseUrl
				+ "t=20&r=%s&block=%s&rt=%s&rseat=%s&re=%s&rpage=%s&rlink=%s&isprevue=%s&c1=%s&plid=%s";

		String tvActionCancelUrl = statsBaseUrl
				+ "t=20&r=%s&block=%s&rt=%s&rseat=%s&re=%s&rpage=%s&rlink=%s&isprevue=%s&c1=%s&plid=%s&letter_exist=%s";

		String tvActionPageTruenUrl = statsBaseUrl
				+ "t=20&r=%s&block=%s&rt=%s&rseat=%s&re=%s&rpage=%s&rlink=%s&isprevue=%s&c1=%s&plid=%s&letter_exist=%s&count=%s";

		/**
		 *
		 * adv
		 *
		 */

		String tvadvstartplayUrl = statsBaseUrl
				+ "t=21&bstp=%s&c1=%s&qtcurl=%s&qpid=%s";

		// Repeats the four slots of tvadvstartplayUrl (bstp, c1, qtcurl, qpid) and appends rfr,
		// showpay, showbuyvip and showupvip.
		String tvadvShowUrl = statsBaseUrl
				+ "t=21&bstp=%s&c1=%s&qtcurl=%s&qpid=%s&rfr=%s&showpay=%s&showbuyvip=%s&showupvip=%s";

		String tvadvshowcountertimeUrl = statsBaseUrl
				+ "t=21&bstp=%s&c1=%s&qtcurl=%s&qpid=%s&rfr=%s&showpay=%s&showbuyvip=%s&showupvip=%s&e=%s&td=%s";

		// Drops showupvip, which the previous template had, and then appends e, td, block and
		// plid. Arguments ordered for tvadvshowcountertimeUrl therefore do not line up from the
		// eighth slot on.
		String tvAdvClickUrl = statsBaseUrl
				+ "t=21&bstp=%s&c1=%s&qtcurl=%s&qpid=%s&rfr=%s&showpay=%s&showbuyvip=%s&e=%s&td=%s&block=%s&plid=%s";

		String tvAigouIconClickUrl = statsBaseUrl + "t=5&a=%s";
	}

	/**
	 * The three leading slots are always c1, ra and r. Every template built on playUrl appends a
	 * string that starts with "&". Because playUrl is not final, it is set at run time in textual
	 * order. Any static block that reads it by its simple name must come after this declaration,
	 * since Java rejects that forward reference at compile time.
	 */
	private static String playUrl = statsBaseUrl
			+ "c1=%s&ra=%s&r=%s";


	/**
	 * Worked example: the full template is statsBaseUrl +
	 * "c1=%s&ra=%s&r=%s&t=16&rt=11&ri=1&st=%s&s1=%s&e=%s". That gives six slots in order: c1, ra,
	 * r, st, s1, e. It is computed from a non-final field, so it is not a compile-time constant,
	 * and other classes read its value at run time instead of inlining it.
	 */
	public static final String playStartUrl = playUrl + "&t=16&rt=11&ri=1&st=%s&s1=%s&e=%s";

	static {
		String playStartNewUrl = playUrl
				+ "&t=16&rt=11&ri=1&st=%s&s1=%s&e=%s&playmode=%s&is_window=%s";

		// Keeps every slot of playStartNewUrl and appends eight more, from qy_prv through sdkv,
		// for thirteen slots in all.
		String playStartNewUrl2 = playUrl
				+ "&t=16&rt=11&ri=1&st=%s&s1=%s&e=%s&playmode=%s&is_window=%s&qy_prv=%s&ichannel_name=%s&news_type=%s&plid=%s&vvfrom=%s&s2=%s&player=%s&sdkv=%s";

		/** t=9  rt=11*/
		String memoryUrl = playUrl
				+ "&t=9&rt=11&ri=1&td=%s&s1=%s&e=%s";

		String memoryUrl2 = playUrl
				+ "&t=9&rt=11&ri=1&td=%s&s1=%s&e=%s&qy_prv=%s";

		// t=1
		String playStatUrl0 = playUrl + "&t=1&s2=%s&s1=%s&e=%s";
		// Same as playStatUrl0 plus a trailing td slot. Each t=1 variant in this group grows the
		// one before it by appending slots.
		String playStatUrl1 = playUrl + "&t=1&s2=%s&s1=%s&e=%s&td=%s";
	}

	// t=1
	public static final String playStatUrl = playUrl
			+ "&t=1&s2=%s&s1=%s&e=%s&td=%s&qy_prv=%s";

	static {
		String playStatUrl0x = playUrl
				+ "&t=1&s2=%s&s1=%s&e=%s&td=%s&qy_prv=%s&playmode=%s&is_window=%s";

		String playStatUrl0a= playUrl
				+ "&t=1&s2=%s&s1=%s&e=%s&td=%s&qy_prv=%s&ichannel_name=%s";

		String playStatUrl00a= playUrl
				+ "&t=1&s2=%s&s1=%s&e=%s&td=%s&qy_prv=%s&news_type=%s&plid=%s";

		String playStatUrl0ax= playUrl
				+ "&t=1&s2=%s&s1=%s&e=%s&td=%s&qy_prv=%s&news_type=%s&plid=%s&playmode=%s&is_window=%s";

		String playStatUrl00ax= playUrl
				+ "&t=1&s2=%s&s1=%s&e=%s&td=%s&qy_prv=%s&news_type=%s&plid=%s&ichannel_name=%s";

		String playStatUrl00ax2 = playUrl
				+ "&t=1&s2=%s&s1=%s&e=%s&td=%s&qy_prv=%s&news_type=%s&plid=%s&ichannel_name=%s&playmode=%s&is_window=%s";
		String playStatUrl00ax3 = playUrl
				+ "&t=1&s2=%s&s1=%s&e=%s&td=%s&qy_prv=%s&news_type=%s&plid=%s&ichannel_name=%s&playmode=%s&is_window=%s&vvfrom=%s";

		// Nineteen slots: the three from playUrl, then s2, s1, e, td, qy_prv, news_type, plid,
		// ichannel_name, playmode, is_window, vvfrom, player, os, re, memory and core.
		String pingbackV10NoYQH = playUrl
				+ "&t=1&s2=%s&s1=%s&e=%s&td=%s&qy_prv=%s&news_type=%s&plid=%s&ichannel_name=%s&playmode=%s&is_window=%s&vvfrom=%s&player=%s&os=%s&re=%s&memory=%s&core=%s";

		String pingbackV10NoYQH2 = playUrl
				+ "&t=1&s2=%s&s1=%s&e=%s&td=%s&qy_prv=%s&news_type=%s&plid=%s&ichannel_name=%s&playmode=%s&is_window=%s&vvfrom=%s&player=%s&os=%s&re=%s&memory=%s&core=%s&isad=%s";

		// Appends isad, c2, lctype, livetype, lptype, coop, ht and sdkv to pingbackV10NoYQH, for
		// twenty-seven slots.
		String pingbackV10 = playUrl
				+ "&t=1&s2=%s&s1=%s&e=%s&td=%s&qy_prv=%s&news_type=%s&plid=%s&ichannel_name=%s&playmode=%s&is_window=%s&vvfrom=%s&player=%s&os=%s&re=%s&memory=%s&core=%s&isad=%s&c2=%s&lctype=%s&livetype=%s&lptype=%s&coop=%s&ht=%s&sdkv=%s";
	}

	// t=2
	static {
		// t=2 templates put tm before s1 and e. In the t=1 templates, s2 comes first instead.
		String dragPositionUrl0 = playUrl + "&t=2&tm=%s&s1=%s&e=%s";

		String dragPositionUrl1 = playUrl + "&t=2&tm=%s&s1=%s&e=%s&qy_prv=%s";
	}

	/**
	 * Nine slots in order: c1, ra, r, tm, s1, e, qy_prv, s2, plid.
	 */
	public static final String playSeekUrl = playUrl
			+ "&t=2&tm=%s&s1=%s&e=%s&qy_prv=%s&s2=%s&plid=%s";

	static {
		String dragPositionUrl2 = playUrl
				+ "&t=2&tm=%s&s1=%s&e=%s&qy_prv=%s&s2=%s&plid=%s&news_type=%s&ichannel_name=%s&playmode=%s&is_window=%s";

		String dragPositionUrl3 = playUrl
				+ "&t=2&tm=%s&s1=%s&e=%s&qy_prv=%s&s2=%s&plid=%s&news_type=%s&ichannel_name=%s&playmode=%s&is_window=%s&vvfrom=%s";

		String dragPositionUrl4 = playUrl
				+ "&t=2&tm=%s&s1=%s&e=%s&qy_prv=%s&s2=%s&plid=%s&news_type=%s&ichannel_name=%s&playmode=%s&is_window=%s&vvfrom=%s&player=%s";

		// Extends dragPositionUrl4 with the same seven-slot tail (c2 through sdkv) that the other
		// pingbackV10 templates append.
		String pingbackV10Drag = playUrl
				+ "&t=2&tm=%s&s1=%s&e=%s&qy_prv=%s&s2=%s&plid=%s&news_type=%s&ichannel_name=%s&playmode=%s&is_window=%s&vvfrom=%s&player=%s&c2=%s&lctype=%s&livetype=%s&lptype=%s&coop=%s&ht=%s&sdkv=%s";

		// t=8
		String networkTestUrl = playUrl
				+ "&t=8&s1=%s&e=%s&userip=%s&dispip=%s";
	}

	/**
	 * Eight slots: c1, ra, r, s1, e, userip, dispip, qy_prv.
	 */
	public static final String playIpUrl = playUrl
			+ "&t=8&s1=%s&e=%s&userip=%s&dispip=%s&qy_prv=%s";

	static {
		String networkTestUrl2x = playUrl
				+ "&t=8&s1=%s&e=%s&userip=%s&dispip=%s&qy_prv=%s&playmode=%s&is_window=%s";

		String networkTestUrl2x2 = playUrl
				+ "&t=8&s1=%s&e=%s&userip=%s&dispip=%s&qy_prv=%s&playmode=%s&is_window=%s&vvfrom=%s";

		String networkTestUrl3 = playUrl
				+ "&t=8&s1=%s&e=%s&userip=%s&dispip=%s&qy_prv=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s";

		// Twenty-one slots after the t=8 prefix. The order differs from the t=1 templates:
		// playmode and is_window come before ichannel_name, news_type and plid.
		String pingbackV10NETWORKTest = playUrl
				+ "&t=8&s1=%s&e=%s&userip=%s&dispip=%s&qy_prv=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s&c2=%s&lctype=%s&livetype=%s&lptype=%s&coop=%s&ht=%s&sdkv=%s";

		// t=13
		String playPauseEndUrl = playUrl + "&t=13&s1=%s&e=%s";
	}

	/**
	 * Six slots: c1, ra, r, s1, e, qy_prv.
	 */
	public static final String playPauseUrl = playUrl
			+ "&t=13&s1=%s&e=%s&qy_prv=%s";

	static {
		String playPauseEndUrl1 = playUrl
				+ "&t=13&s1=%s&e=%s&qy_prv=%s&playmode=%s&is_window=%s";

		String playPauseEndUrl2 = playUrl
				+ "&t=13&s1=%s&e=%s&qy_prv=%s&playmode=%s&is_window=%s&vvfrom=%s";

		// The doubled "&" before ichannel_name is part of the literal and is sent as written. It
		// adds no slot, so the slot count is unaffected.
		String playPauseEndUrl3 = playUrl
				+ "&t=13&s1=%s&e=%s&qy_prv=%s&playmode=%s&is_window=%s&vvfrom=%s&&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s";

		String pingbackV10playPauseEndUrl = playUrl
				+ "&t=13&s1=%s&e=%s&qy_prv=%s&playmode=%s&is_window=%s&vvfrom=%s&&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s&c2=%s&lctype=%s&livetype=%s&lptype=%s&coop=%s&ht=%s&sdkv=%s";

		String playProgress0 = playUrl + "&t=17&ps=%s&s1=%s&e=%s";
	}

	/**
	 * Seven slots, with ps first after the playUrl prefix: c1, ra, r, ps, s1, e, qy_prv.
	 */
	public static final String playProgressUrl = playUrl
			+ "&t=17&ps=%s&s1=%s&e=%s&qy_prv=%s";

	static {
		String playProgress2 = playUrl
				+ "&t=17&ps=%s&s1=%s&e=%s&qy_prv=%s&playmode=%s&is_window=%s";

		String playProgress3 = playUrl
				+ "&t=17&ps=%s&s1=%s&e=%s&qy_prv=%s&playmode=%s&is_window=%s&vvfrom=%s";

		String playProgress4 = playUrl
				+ "&t=17&ps=%s&s1=%s&e=%s&qy_prv=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s";

		String pingbackV10playProgress = playUrl
				+ "&t=17&ps=%s&s1=%s&e=%s&qy_prv=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s&c2=%s&lctype=%s&livetype=%s&lptype=%s&coop=%s&ht=%s&sdkv=%s";
	}

	/**
	 * 错误上报
	 * t=0
	 */
	public static final String errorUrl = statsBaseUrl + "t=0&e=%s&s1=%s&r=%s&ec=%s&pfec=%s&errurl=%s&os=%s&re=%s&memory=%s&core=%s";

	static {
		// Built on statsBaseUrl rather than playUrl, so there is no c1/ra/r prefix. Here r is the
		// second slot, and there is no e slot.
		String playInfoErrorUrl  = statsBaseUrl + "t=0&s1=%s&r=%s&ec=%s&pfec=%s&errurl=%s&tvepin=%s&os=%s&re=%s&memory=%s&core=%s";

		// The first literal ends in "&" so the second can begin with "s2=". Without that separator
		// the two parameters would run together. In this template c1 and ra are explicit slots
		// near the end, not a leading prefix.
		String pingbackV10Error = statsBaseUrl + "t=0&e=%s&s1=%s&r=%s&ec=%s&pfec=%s&errurl=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&"
				+ "s2=%s&qy_prv=%s&player=%s&c1=%s&ra=%s&os=%s&re=%s&memory=%s&core=%s";

		String getPlayInfoFailed = statsBaseUrl + "t=0&e=%s&s1=%s&r=%s&ec=%s&pfec=%s&errurl=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&"
				+ "s2=%s&qy_prv=%s&player=%s&c1=%s&ra=%s&os=%s&re=%s&memory=%s&core=%s&apiname=%s&errdetail=%s";

		// Extends getPlayInfoFailed with feedbackid and sdkv, after apiname and errdetail.
		String playFailedWithExceptionIdentify = statsBaseUrl + "t=0&e=%s&s1=%s&r=%s&ec=%s&pfec=%s&errurl=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&"
				+ "s2=%s&qy_prv=%s&player=%s&c1=%s&ra=%s&os=%s&re=%s&memory=%s&core=%s&apiname=%s&errdetail=%s&feedbackid=%s&sdkv=%s";
	}

	/**
	 * Fixes t=5 and a=3 and leaves seven slots: c1, ra, r, s1, e, from, to.
	 */
	public static final String rangeUrl = playUrl
			+ "&t=5&a=3&s1=%s&e=%s&from=%s&to=%s";

	static {
		String seekFailedUrl2 = playUrl
				+ "&t=5&a=3&s1=%s&e=%s&from=%s&to=%s&playmode=%s&is_window=%s";

		String seekFailedUrl2x = playUrl
				+ "&t=5&a=3&s1=%s&e=%s&from=%s&to=%s&playmode=%s&is_window=%s&vvfrom=%s";

		// Appends up to qy_prv, player and sdkv, but without the c2-to-ht tail that other
		// pingbackV10 templates carry.
		String pingbackV10Edian = playUrl
				+ "&t=5&a=3&s1=%s&e=%s&from=%s&to=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&qy_prv=%s&player=%s&sdkv=%s";

		// t=15
		String loadTimeUrl0 = playUrl
				+ "&t=15&s1=%s&td=%s&e=%s";
	}

	/**
	 * Seven slots: c1, ra, r, s1, td, e, qy_prv. Here td comes before e, which is the reverse of
	 * the t=9 memory templates.
	 */
	public static final String playCheckUrl = playUrl
			+ "&t=15&s1=%s&td=%s&e=%s&qy_prv=%s";

	static {
		String loadTimeUrl2 = playUrl
				+ "&t=15&s1=%s&td=%s&e=%s&qy_prv=%s&playmode=%s&is_window=%s";

		String loadTimeUrl2x = playUrl
				+ "&t=15&s1=%s&td=%s&e=%s&qy_prv=%s&playmode=%s&is_window=%s&vvfrom=%s";

		String loadTimeUrl3 = playUrl
				+ "&t=15&s1=%s&td=%s&e=%s&qy_prv=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s&os=%s&re=%s&memory=%s&core=%s";

		String pingbackV10LoadTime = playUrl
				+ "&t=15&s1=%s&td=%s&e=%s&qy_prv=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s&os=%s&re=%s&memory=%s&core=%s&c2=%s&lctype=%s&livetype=%s&lptype=%s&coop=%s&ht=%s&sdkv=%s";
	}

	/** 点击播放失败 */
	public static final String clickUrl = statsBaseUrl
			+ "t=5&e=%s&r=%s&c1=%s&ra=%s&a=4";

	static {
		// Built on statsBaseUrl, with e and r leading, then c1 and ra. The click templates
		// therefore order these fields differently from anything built on playUrl.
		String clickFailedUrl1 = statsBaseUrl
				+ "t=5&e=%s&r=%s&c1=%s&ra=%s&a=4&playmode=%s&is_window=%s";

		String clickFailedUrl2 = statsBaseUrl
				+ "t=5&e=%s&r=%s&c1=%s&ra=%s&a=4&playmode=%s&is_window=%s&vvfrom=%s";

		String pingbackV10ClickFailed = statsBaseUrl
				+ "t=5&e=%s&r=%s&c1=%s&ra=%s&a=4&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&qy_prv=%s&player=%s&sdkv=%s";

		/** t=5 a=1 */
		String clickSuccessUrl = statsBaseUrl
				+ "t=5&e=%s&r=%s&c1=%s&ra=%s&a=1&playmode=%s&is_window=%s";

		String clickSuccessUrl1 = statsBaseUrl
				+ "t=5&e=%s&r=%s&c1=%s&ra=%s&a=1&playmode=%s&is_window=%s&vvfrom=%s";

		// The a=1, a=2 and a=4 groups share one slot layout. Only the fixed a value tells them
		// apart.
		String pingbackV10ClickSuccess = statsBaseUrl
				+ "t=5&e=%s&r=%s&c1=%s&ra=%s&a=1&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&qy_prv=%s&player=%s&sdkv=%s";

		/** a=2 */
		String pingbackV10VideoClickSuccess = statsBaseUrl
				+ "t=5&e=%s&r=%s&c1=%s&ra=%s&a=2&playmode=%s&is_window=%s";

		String pingbackV10VideoClickSuccess0 = statsBaseUrl
				+ "t=5&e=%s&r=%s&c1=%s&ra=%s&a=2&playmode=%s&is_window=%s&vvfrom=%s";

		String pingbackV10VideoClickSuccess1 = statsBaseUrl
				+ "t=5&e=%s&r=%s&c1=%s&ra=%s&a=2&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&qy_prv=%s&player=%s&sdkv=%s";

		String nreUrl = statsBaseUrl
				+ "t=25&r=%s&s1=%s&e=%s&c1=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s";

		String pingbackV10Nre = statsBaseUrl
				+ "t=25&r=%s&s1=%s&e=%s&c1=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s&c2=%s&lctype=%s&livetype=%s&lptype=%s&coop=%s&ht=%s&sdkv=%s";

		// Three literals joined in order. Each one after the first starts with "&" so parameters
		// stay separated. The fixed ct value lies between r-related and td slots, so no argument
		// goes there.
		String pingbacktype11Url = statsBaseUrl
				+ "t=11&s1=%s&e=%s&r=%s&c1=%s&ra=%s&s2=%s&ct=150726_breakload&td=%s&ichannel_name=%s&news_type=%s&plid=%s&playmode=%s&is_window=%s&vvfrom=%s&player=%s&st=%s"
				// error code
				+ "&cause=%s&ec=%s&pfec=%s" +
				// error identify
				"&apiname=%s&errdetail=%s&tm1=%s&sdkv=%s";

		// Only two slots, tm1 then r; ct is fixed.
		String drmUrl = statsBaseUrl
				+ "t=11&ct=141226_itv&tm1=%s&r=%s";

		/** 搜索 */
		String searchBtn = statsBaseUrl
		+ "t=5&c1=-1&s1=1&s2=6&r=6&a=0&ptype=1-2&albumid=0&e=%s&site=%s&pos=%s&target=%s&keyword=%s";

		// c1, s1, s2, r, a, ptype and albumid are fixed in the literal. The nine slots start at e
		// and end at keyboard.
		String searchSearchUrl = statsBaseUrl
				+ "t=5&c1=-1&s1=1&s2=6&r=6&a=0&ptype=1-2&albumid=0&e=%s&site=%s&pos=%s&target=%s&keyword=%s&input=%s&tm1=%s&isperson=%s&keyboard=%s";

		// Thirteen slots: source, docIDs, c1, e, bkt, search_time, r, keyword, first_docs,
		// second_docs, time, userAgent, url.
		String searchResultUrl = statsBaseUrl
				+ "t=9&s1=1&s2=3&rt=3&source=%s&docIDs=%s&c1=%s&e=%s&bkt=%s&search_time=%s&r=%s&keyword=%s&first_docs=%s&second_docs=%s&time=%s&userAgent=%s&url=%s";

		// first_docs and second_docs are fixed at 0 and userAgent is absent, so this has eleven
		// slots, ending time, url, page. Arguments for searchResultUrl do not fit it.
		String searchResultPageUrl = statsBaseUrl
				+ "t=9&s1=1&s2=3&rt=3&source=%s&docIDs=%s&c1=%s&e=%s&bkt=%s&search_time=%s&r=%s&keyword=%s&first_docs=0&second_docs=0&time=%s&url=%s&page=%s";

		String searchVideoClick = statsBaseUrl
		+ "t=5&s1=1&s2=3&rt=3&a=0&ptype=1-2&c1=%s&e=%s&bkt=%s&r=%s&keyword=%s&pos=%s&site=%s&target=%s";

		// Identical to searchVideoClick except ptype, which is 1-1 instead of 1-2. The slots are
		// the same.
		String searchVideoClickPlay = statsBaseUrl
		+ "t=5&s1=1&s2=3&rt=3&a=0&ptype=1-1&c1=%s&e=%s&bkt=%s&r=%s&keyword=%s&pos=%s&site=%s&target=%s";

		String searchVideoVipClick = statsBaseUrl
		+ "t=5&s1=1&s2=3&rt=3&a=0&ptype=1-2&c1=%s&e=%s&bkt=%s&r=%s&keyword=%s&pos=%s&site=%s&target=%s&page=%s";

		String searchPlayMoively = statsBaseUrl
		+ "t=5&s1=1&s2=3&rt=3&a=0&ptype=1-1&c1=%s&e=%s&bkt=%s&r=%s&keyword=%s&pos=%s&site=%s&target=%s&page=%s";

		// Leaves ptype empty in the literal, unlike the four templates above. It shares their nine
		// slots, ending with page.
		String searchVideoInfoClick = statsBaseUrl
		+ "t=5&s1=1&s2=3&rt=3&a=0&ptype=&c1=%s&e=%s&bkt=%s&r=%s&keyword=%s&pos=%s&site=%s&target=%s&page=%s";
	}

    /**
     * 广告打点
     */
	
	
	  /** 广告 广告开始上报地址： */
	public static final String adStartUrl = playUrl
			  + "&t=11&ct=adstart&s1=%s&td=%s&e=%s";

	static {
		// Each ad-start variant keeps the slots of the one before and appends more. adStartUrl2
		// adds playmode and is_window to adStartUrl.
		String adStartUrl2 = playUrl
				  + "&t=11&ct=adstart&s1=%s&td=%s&e=%s&playmode=%s&is_window=%s";

		String adStartUrl2x = playUrl
				+ "&t=11&ct=adstart&s1=%s&td=%s&e=%s&playmode=%s&is_window=%s&vvfrom=%s";

		/** 广告开始新上报地址 */
		String adStartUrl3 = playUrl
				  + "&t=11&ct=adstart&s1=%s&td=%s&e=%s&playmode=%s&is_window=%s&vvfrom=%s&qy_prv=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s";

		// Built on statsBaseUrl, not playUrl. The order starts r, c1, with no ra slot, so it does
		// not share the c1/ra/r prefix of adStartUrl3.
		String pingbackV10AdStart = statsBaseUrl
	              + "t=11&r=%s&c1=%s&ct=adstart&s1=%s&td=%s&e=%s&playmode=%s&is_window=%s&vvfrom=%s&qy_prv=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s&isad=%s";

	    String pingbackV10AdStart2 = statsBaseUrl
	              + "t=11&r=%s&c1=%s&ct=adstart&s1=%s&td=%s&e=%s&playmode=%s&is_window=%s&vvfrom=%s&qy_prv=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s&isad=%s&c2=%s&lctype=%s&livetype=%s&lptype=%s&coop=%s&ht=%s&sdkv=%s";
	}

    /** 广告结束新上报地址 */
	public static final String adEndUrl = playUrl
    	  + "&t=11&ct=adend&s1=%s&td=%s&e=%s";

	static {
		// The ad-end templates mirror the ad-start ones slot for slot; only the ct value differs.
		String adEndUrl2 = playUrl
				+ "&t=11&ct=adend&s1=%s&td=%s&e=%s&playmode=%s&is_window=%s";

		String adEndUrl2x = playUrl
				+ "&t=11&ct=adend&s1=%s&td=%s&e=%s&playmode=%s&is_window=%s&vvfrom=%s";

		String adEndUrl3 = playUrl
	    	  + "&t=11&ct=adend&s1=%s&td=%s&e=%s&playmode=%s&is_window=%s&vvfrom=%s&qy_prv=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s";

		// Same leading r, c1 order as pingbackV10AdStart, without an ra slot.
		String pingbackV10AdEnd = statsBaseUrl
	              + "t=11&r=%s&c1=%s&ct=adend&s1=%s&td=%s&e=%s&playmode=%s&is_window=%s&vvfrom=%s&qy_prv=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s&isad=%s";

	    String pingbackV10AdEnd2 = statsBaseUrl
	              + "t=11&r=%s&c1=%s&ct=adend&s1=%s&td=%s&e=%s&playmode=%s&is_window=%s&vvfrom=%s&qy_prv=%s&ichannel_name=%s&news_type=%s&plid=%s&s2=%s&player=%s&isad=%s&c2=%s&lctype=%s&livetype=%s&lptype=%s&coop=%s&ht=%s&sdkv=%s";
	}

	/**
	 * Built on backupHost rather than mainHost. It has five leading slots in order: ppuid, uid, v,
	 * hwver, uuid. Templates that extend it append a string starting with "&".
	 */
	private static String tmpstatsUrl = backupHost + "tmpstats.gif?type=recctplay20121226&platform=5201&ppuid=%s&uid=%s&v=%s&hwver=%s&uuid=%s";

	/** Maps an internal error code to its report code; empty when unknown. */
	public static String mapErrorCode(String code) {
		// The result stays empty unless a matching entry is found.
		String mappedcode = "";
		// A null code returns "" at once. An empty code also ends with "", because no entry in
		// errorCodes is empty.
		if (code == null || code == "") {
			return mappedcode;
		}

		// A linear scan that does not stop at the first hit, so if a duplicate code were added,
		// the later index would win. Example: "E000012" sits at index 4, so the result is
		// errorCodeValues[4], "204". "E999999" matches nothing and returns "".
		for (int i = 0; i < errorCodes.length; i++) {
			if (errorCodes[i].equals(code)) {
				mappedcode = errorCodeValues[i];
			}
		}
		return mappedcode;
	}

	/** error code mapping */
	private static String[] errorCodes = new String[] { "E000000", "E000006",
		"E000007", "E000011", "E000012", "E000013", "E000020", "E000021",
		"E000022", "E000023", "E000025", "E000026", "E000027", "E000028",
		"E000029", "E000030", "E000031", "E000033", "E000034", "E000035",
		"E000036", "E000038", "E000039", "E000040", "E000041", "E000042",
		"E000044", "E000048", "E000057", "E000058", "E000059", "E000060",
		"E000061", "E000062", "E000063", "E000064", "E000065", "E000066" };
	/**
	 * Parallel to errorCodes by index; both arrays hold 38 entries. A new code must get its value
	 * at the same position, or a match near the end would index past this array.
	 */
	private static String[] errorCodeValues = new String[] { "100", "201",
		"201", "201", "204", "315001", "201", "201", "201", "201",
		"315001", "315001", "315001", "315001", "315001", "315001",
		"100", "315002", "315001", "315001", "315002", "315001",
		"315001", "100", "315003", "315002", "315002", "201", "315003",
		"315003", "315003", "315003", "315003", "315003", "315003",
		"315003", "315003", "201" };

	static {
		// rank, url, tag, t, taid and tcid are sent empty. After the five tmpstatsUrl slots come
		// aid, event_id, cid, bkt and area. The next variant appends albumlist.
		String tmpStatsAdPlayerShowPV = tmpstatsUrl + "&usract=show&rank=&url=&tag=&t=&"
				+ "taid=&tcid=&aid=%s&event_id=%s&cid=%s&bkt=%s&area=%s";

		String tmpStatsAdPlayerShowPV2 = tmpstatsUrl + "&usract=show&rank=&url=&tag=&t=&"
				+ "taid=&tcid=&aid=%s&event_id=%s&cid=%s&bkt=%s&area=%s&albumlist=%s";

		// Here rank, taid and tcid become slots, so the order is rank, aid, event_id, cid, bkt,
		// area, taid, tcid.
		String tmpStatsAdPlayerShowPVAdPlay = tmpstatsUrl +
					"&usract=userclick&url=&tag=&t=&rank=%s&" +
					"aid=%s&event_id=%s&cid=%s&bkt=%s&area=%s&taid=%s&tcid=%s";

		String tmpStatsAdtagVideoPlay = tmpstatsUrl +
				"&usract=ctplay&url=&tag=&t=&rank=%s&" +
				"aid=%s&event_id=%s&cid=%s&bkt=%s&area=%s&taid=%s&tcid=%s";

		/** 离线cache */
		String clickloadCacheUrl = playUrl +"&t=5&s1=%s&e=%s&a=tvclkoffline";
		// Still carries playUrl's c1, ra and r slots, so it has four slots despite its short
		// suffix.
		String clickloadCacheUrl2 = playUrl +"&t=5&a=tvclkoffline&isexternal=%s";

		/**
		 * 跳过广告打点
		 */
		String tmpStatsS01ShowTvAd = backupHost +
				"tmpstats.gif?type=skipad131210&pf=3&p=31&ppuid=%s&flshuid=%s&tvid=%s&tn=%s&clientip=%s";

		// Built on backupHost with its own tmpstats.gif path instead of on tmpstatsUrl. It does
		// not inherit tmpstatsUrl's five leading slots.
		String tmpStatsS01StarConvertList = backupHost +
				"tmpstats.gif?type=user_rating_20141014&usract=3&ppuid=%s&uid=%s&event_id=%s&platform=5201&taid=%s" +
				"&rate=4&src_code=4&channel_id=%s";
		String tmpStatsS01StarConvertList2 = backupHost +
				"tmpstats.gif?type=user_rating_20141014&usract=3&ppuid=%s&uid=%s&event_id=%s&platform=5201&taid=%s" +
				"&rate=4&src_code=4&channel_id=%s&date_time=%s&pru=NA";
		String tmpStatsS01LizardShow = backupHost +
				"tmpstats.gif?type=showlizard20130613&usract=1&ppuid=%s&uid=%s&event_id=%s&cid=%s&bkt=%s" +
				"&area=t_fox&row_num=%s&platform=5201&albumlist=%s&theme_id=%s&pru=NA";
		String tmpStatsS01LizardShowDoc = backupHost +
				"tmpstats.gif?type=showlizard20130613&usract=1&ppuid=%s&uid=%s&event_id=%s&cid=%s&bkt=%s" +
				"&area=t_fox&row_num=%s&platform=5201&albumlist=%s&theme_id=%s&pru=NA&page_src=1&rank=%s&t_type=%s&m_type=%s&is_vip=%s";

		String tmpStatsS01LizardClickDoc = backupHost +
				"tmpstats.gif?type=recctplay20121226&usract=userclick&ppuid=%s&uid=%s&event_id=%s&bkt=%s&area=t_fox" +
				"&row_num=%s&rank=%s&platform=5201&taid=%s&tcid=%s&theme_id=%s&pru=NA";
		String tmpStatsS01LizardClickDoc2 = backupHost +
				"tmpstats.gif?type=recctplay20121226&usract=userclick&ppuid=%s&uid=%s&event_id=%s&bkt=%s&area=t_fox" +
				"&row_num=%s&rank=%s&platform=5201&taid=%s&tcid=%s&theme_id=%s&pru=NA&src=1&page_src=1&t_type=%s&m_type=%s&is_vip=%s";

		String tmpStatsS01LizardShowPackage = backupHost +
				"tmpstats.gif?type=recctplay20121226&usract=show&ppuid=%s&uid=%s&aid=&event_id=%s&cid=%s&bkt=%s&area=%s&platform=5201&albumlist=%s";
		// usract is a slot here, first in order, while the sibling templates fix it in the
		// literal.
		String tmpStatsS01LizardClickPackage = backupHost +
				"tmpstats.gif?type=recctplay20121226&usract=%s&ppuid=%s&uid=%s&aid=&event_id=%s&cid=%s&bkt=%s" +
				"&area=%s&rank=%s&platform=5201&taid=%s&tcid=%s";
		// These four templates differ in the fixed ct value (push, receivemsg, showmsg, checkmsg)
		// and take only two slots each, one for showmsg.
		String tmpStatsS01ClientActivePush = statsBaseUrl + "t=11&ct=push&msgtype=%s&msgnum=%s";
		String tmpStatsS01ClientActiveStart = statsBaseUrl + "t=11&ct=receivemsg&msgtype=%s&sendfrom=%s";
		String tmpStatsS01ClientActiveSet = statsBaseUrl + "t=11&ct=showmsg&msgnum=%s";
		String tmpStatsS01ClientActiveQuery = statsBaseUrl + "t=11&ct=checkmsg&msgtype=%s&sendfrom=%s";

		// Eight slots: clienttm, picurl, excptnnm, httpcd and tm1 to tm4.
		String S01DataParserFailEx = statsBaseUrl +
				"t=11&ct=141226_itv&clienttm=%s&picurl=%s&excptnnm=%s&httpcd=%s&tm1=%s&tm2=%s&tm3=%s&tm4=%s";

		// The t=11 S02 group fixes s1=0 and r=00001; clienttm is always the first slot.
		String S02TabListGetTabListPV = statsBaseUrl
				+ "t=11&s1=0&r=00001&ct=150413_gettablist&clienttm=%s";
		String S02TabListTabListDonePV = statsBaseUrl
				+ "t=11&s1=0&r=00001&ct=150413_tablistdone&clienttm=%s&td=%s";
		String S02NewsListNewsListDonePV = statsBaseUrl
				+ "t=11&s1=0&r=00001&ct=150413_newslistdone&clienttm=%s&ri=%s&td=%s";
		String S02ExitExitPV = statsBaseUrl
				+ "t=11&s1=0&r=00001&ct=150413_exit&clienttm=%s&rpage=news";
		String S02GetNewsErrorExceptionEx = statsBaseUrl
				+ "t=11&s1=0&r=00001&ct=150413_getnewserror&clienttm=%s&excptnnm=%s&httpcd=%s";

		// 网速埋点
		String CtSpdPV = statsBaseUrl
				+ "t=11&ct=150518_speed&ra=%s&speed=%s";

		String S04UgcMirrorShowPV = statsBaseUrl
				+ "t=11&ct=150619_ugcmirror&content=%s&td=%s&ugcfrom=%s&e=%s";
		String S05CodeShowPV = statsBaseUrl
				+ "t=11&ct=150619_code&qtcurl=%s&block=%s&s1=%s&length=%s";
		String S06RequestMonitorPV = statsBaseUrl
				+ "t=11&ct=150619_request&ri=%s&r=%s&e=%s&td=%s";
		// Extends S06RequestMonitorPV with ten more slots from tm1 to localtime.
		// S06RequestMonitorPV3 then appends player.
		String S06RequestMonitorPV2 = statsBaseUrl
				+ "t=11&ct=150619_request&ri=%s&r=%s&e=%s&td=%s&tm1=%s&tm2=%s&tm3=%s&st=%s&ec=%s&pfec=%s&localtime=%s";
		String S06RequestMonitorPV3 = statsBaseUrl
				+ "t=11&ct=150619_request&ri=%s&r=%s&e=%s&td=%s&tm1=%s&tm2=%s&tm3=%s&st=%s&ec=%s&pfec=%s&localtime=%s&player=%s";

		/** 页面基础数据监控    */
		String S07PageBasicMonitorInitPV = statsBaseUrl
				+ "t=11&ct=150710_pageinit&rpage=%s&e=%s&td=%s&localtime=%s";
		String S07PageBasicMonitorQuitPV = statsBaseUrl
				+ "t=11&ct=150710_pagequit&rpage=%s&e=%s&td=%s&st=%s&localtime=%s&ec=%s&pfec=%s&isplayerstart=%s";
		// Ten slots: rpage, e, td, tm1, tm2, ra, isad, localtime, player, sdkv.
		String S07PageBasicMonitorLoadPV = statsBaseUrl
				+ "t=11&ct=150710_playerload&rpage=%s&e=%s&td=%s&tm1=%s&tm2=%s&ra=%s&isad=%s&localtime=%s&player=%s&sdkv=%s";
		String S07PageBasicMonitorShowPV = statsBaseUrl
				+ "t=11&ct=150710_pageshow&rpage=%s&e=%s&td=%s&localtime=%s";

		/** 错误反馈    */
		String S08FeedbackPV = statsBaseUrl
	            + "t=11&ct=150721_feedback&st=%s&ec=%s&pfec=%s";

		// Built on playUrl, so its suffix starts with "&" and c1, ra and r are the first three
		// slots.
		String S09PrevodLoadVideoInfoPV = playUrl
				+ "&t=11&ct=150804_prepmovie&s1=%s&e=%s&qy_prv=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s" +
				"&plid=%s&s2=%s&player=%s";
		String pingbackV10WaimaiPrevodLoadVideoInfoPV = playUrl
				+ "&t=11&ct=150804_prepmovie&s1=%s&e=%s&qy_prv=%s&playmode=%s&is_window=%s&vvfrom=%s&ichannel_name=%s&news_type=%s" +
				"&plid=%s&s2=%s&player=%s&c2=%s&lctype=%s&livetype=%s&lptype=%s&coop=%s&ht=%s&sdkv=%s";
	}

	/** Reads the total memory from the first line of /proc/meminfo, in megabytes, e.g. "512M". */
	public static final String getTotalMemory() {
		// Stays 0 unless a value is parsed, so any failure path returns "0M".
		long totalMemory = 0L;
		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			// Wraps the reader with an 8192-character buffer; only one line is read from it.
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
			String line = bufferedReader.readLine();
			String[] parts = null;
			if (line != null) {
				// Splits on runs of whitespace, so wide column padding does not create empty
				// tokens.
				parts = line.split("\\s+");
				if (parts != null && parts.length > 0) {
					int length = parts.length;
					for (int i = 0; i < length; i++) {
						// Logs each token under the whole first line as the log tag.
						Log.i(line, parts[i] + "\t");
					}
				}
			}
			// Needs at least two tokens, because the number is the second one. Example: "MemTotal:
			// 2048000 kB" splits to ["MemTotal:", "2048000", "kB"].
			if (parts != null && parts.length >= 2) {
				// Integer division by 1024 truncates: 2048000 gives 2000, while 2047 gives 1.
				totalMemory = Integer.valueOf(parts[1]).intValue() / 1024;
			}
			bufferedReader.close();
		} catch (IOException e) {}
		// Only IOException is caught. If opening or reading fails, or the file has no first line,
		// the result is "0M".
		return totalMemory + "M";
	}

	/**
	 * Returns Runtime.availableProcessors(), the count of processors available to the virtual
	 * machine, which can change while the process runs.
	 */
	public static final int getCpuCount() {
		return Runtime.getRuntime().availableProcessors();
	}
}
