/*
 * Holds the client-side settings for TV API calls: call mode, device identity strings, version,
 * Android context, statistics and sync flags, and the request domain. It also tracks a server-time
 * offset: setServerTime and setElapsedBase are expected to be set together so that getCurrentTime
 * can project the server clock forward. setVersion and setContext also copy their values into the
 * global VersionHolder and ContextHolder singletons. Device IDs are built by normalising a MAC
 * address and passing it to AdItemInfo.digest with a "tv_" prefix. resolveDeviceId caches the
 * result in memory, while getPassportDeviceId persists its result in Android system settings.
 */
package com.velreren.tvapi.tv2.property;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import com.velreren.ads.AdItemInfo;
import com.velreren.tvapi.context.ContextHolder;
import com.velreren.tvapi.debug.DebugLog;
import com.velreren.tvapi.types.Mode;
import com.velreren.video.api.VersionHolder;

/**
 * TV API属性
 */
public final class TvApiProperty extends PropertyBase {
	/** API调用模式 */
	private Mode mode;
	/** Mac地址 */
	private String macAddress;
	/** 版本号 */
	private String version;
	/** 渠道ID */
	private String channel;
	/** 设备名称 */
	private String model;
	/** 产商品牌 */
	private String brand;
	/** 芯片 */
	private String chipId;
	/** 上下文 */
	private Context context;
	/** 数据统计开关 */
	private boolean enabled;
	/** 操作系统版本 */
	private String osVersion;
	/** UID */
	private String uid;
	/** 是否允许同步调用API */
	private boolean syncEnabled;
	/** 服务器标准时间 */
	private long serverTime;
	/** 计算服务器时间时的手机相对时间 */
	private long elapsedBase;
	/** 设备ID 内存缓存 */
	private String deviceIdCache;

	private String domain;

	public TvApiProperty()
	{
		super();

		mode = Mode.NORMAL;
		macAddress = "";
		version = "";
		channel = "";
		model = "";
		brand = "";
		chipId = "";
		context = null;
		enabled = true;
		// Captured once at construction; there is no setter, so it always reflects the running
		// device.
		osVersion = Build.VERSION.RELEASE.toString();
		uid = "";
		syncEnabled = true;
		serverTime = 0;
		elapsedBase = 0;
		deviceIdCache = "";
		domain = "iqiyi.com";
	}

	/**
	 * 设置API调用模式
	 * 
	 * @param mode
	 *            模式
	 */
	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final Mode getMode() {
		return mode;
	}

	/**
	 * 设置当前MAC地址
	 * 
	 * @param macAddress
	 */
	public final void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	/**
	 * @return 版本号
	 */
	public final String getVersion() {
		return version;
	}

	/**
	 * 设置版本号
	 * 
	 * @param version
	 *            版本号
	 */
	public final void setVersion(String version) {
		if (version != null) {
			if (version.split("\\.").length < 4) { //预期为3.3.1.2这样的格式，如版本号只给了3.3.1，在此处补"."+0
				this.version = version + ".0";
			} else {
				this.version = version;
			}
		}
		// This also runs when version is null, so the previously stored value (initially "") is
		// pushed to VersionHolder again.
		VersionHolder.getInstance().setVersion(this.version);
		return;
	}

	/**
	 * 设置渠道ID
	 * 
	 * @param channel
	 *            渠道ID
	 */
	public final void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * @return 渠道ID
	 */
	public final String getChannel() {
		return channel;
	}

	/**
	 * 设置设备型号
	 * 
	 * @param model
	 *            设备型号
	 */
	public final void setModel(String model) {
		this.model = model;
	}

	/**
	 * @return 设备型号
	 */
	public final String getModel() {
		return model;
	}

	/**
	 * 设置品牌
	 * 
	 * @param brand
	 *            品牌
	 */
	public final void setBrand(String brand) {
		this.brand = brand;
	}

	/**
	 * @return 品牌
	 */
	public final String getBrand() {
		return brand;
	}

	/**
	 * 设置芯片
	 * 
	 * @param chipId
	 *            芯片
	 */
	public final void setChipId(String chipId) {
		this.chipId = chipId;
	}

	/**
	 * @return 芯片
	 */
	public final String getChipId() {
		return chipId;
	}

	/**
	 * 设置上下文，并同步到全局上下文持有者
	 * 
	 * @param context
	 *            上下文
	 */
	public final void setContext(Context context) {
		this.context = context;

		// Also published to the ContextHolder singleton, but getContext reads only this instance's
		// field.
		ContextHolder.getInstance().setContext(context);
	}

	/**
	 * @return 上下文
	 */
	public final Context getContext() {
		return context;
	}

	/**
	 * 设置数据统计开关
	 * 
	 * @param enabled
	 *            true:开启数据统计;false:关闭数据统计
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return true:开启数据统计,false:关闭数据统计
	 */
	public final boolean getEnabled() {
		return enabled;
	}

	/**
	 * @return 操作系统版本
	 */
	public final String getOsVersion() {
		return osVersion;
	}

	/**
	 * 设置UID
	 * 
	 * @param uid
	 *            UID
	 */
	public final void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * @return UID
	 */
	public final String getUid() {
		return uid;
	}

	/**
	 * 禁止同步调用API
	 */
	public final void disableSync() {
		// No method sets this back to true, so once disabled it stays disabled for this instance.
		syncEnabled = false;
	}

	/**
	 * @return true:允许同步调用;false:禁止同步调用
	 */
	public final boolean getSyncEnabled() {
		return syncEnabled;
	}

	/**
	 * 设置服务器标准时间
	 * 
	 * @param serverTime
	 */
	public final void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	/**
	 * 设置基准时间（相对）
	 * 
	 * @param elapsedBase
	 */
	public final void setElapsedBase(long elapsedBase) {
		this.elapsedBase = elapsedBase;
	}

	/**
	 * @return 当前时间
	 */
	public final long getCurrentTime() {
		long currentTime = 0;

		// A serverTime of 0 means no server time has been set, so the device wall clock is used.
		if (serverTime == 0) {
			currentTime = System.currentTimeMillis();
		} else if (serverTime != 0) {
			// elapsedRealtime counts from boot and ignores wall-clock changes, so the elapsed
			// delta stays valid. Example: serverTime 1,000,000, elapsedBase 5,000 and current
			// elapsed 8,000 give 1,003,000.
			long delta = SystemClock.elapsedRealtime() - elapsedBase;
			currentTime = serverTime + delta;
		}

		return currentTime;
	}

	/**
	 * @param mac1
	 *            主MAC地址
	 * @param mac2
	 *            备MAC地址
	 * @return 设备ID
	 */
	@SuppressLint("DefaultLocale")
	public final String resolveDeviceId(String mac1, String mac2) {
		// The ID is computed only while the cache is empty; after that, later calls return the
		// cached value whatever MACs they pass.
		if (AdItemInfo.isAllEmpty(deviceIdCache)) {
			// Normalisation lowercases the MAC and strips '-', ':' and '.', so "AA-BB-CC-DD-EE-FF"
			// and "aa:bb:cc:dd:ee:ff" both digest "aabbccddeeff".
			if (!AdItemInfo.isAllEmpty(mac1)) {
				deviceIdCache = "tv_"
						+ AdItemInfo.digest(mac1.toLowerCase()
								.replaceAll("-", "").replaceAll(":", "")
								.replaceAll("\\.", ""));
			} else if (!AdItemInfo.isAllEmpty(mac2)) {
				deviceIdCache = "tv_"
						+ AdItemInfo.digest(mac2.toLowerCase()
								.replaceAll("-", "").replaceAll(":", "")
								.replaceAll("\\.", ""));
			} else {
				// When both MACs are empty, a fixed placeholder MAC is used so that an ID is still
				// produced.
				deviceIdCache = "tv_"
						+ AdItemInfo.digest("00:00:00:00:00:00"
								.replaceAll("-", "").replaceAll(":", "")
								.replaceAll("\\.", ""));
			}
		}

		return deviceIdCache;
	}

	/**
	 * @return 默认的设备ID
	 */
	@SuppressLint("DefaultLocale")
	private String buildDefaultDeviceId() {
		String duid = ""; // 内部设备ID

		// This uses the macAddress field rather than arguments and does no caching; it applies the
		// same normalisation and prefix as resolveDeviceId.
		if (AdItemInfo.isAllEmpty(macAddress)) {
			duid = "00:00:00:00:00:00";
		} else {
			duid = macAddress;
		}

		duid = "tv_" + AdItemInfo.digest(duid.toLowerCase().replaceAll("-", "")
				.replaceAll(":", "").replaceAll("\\.", ""));

		return duid;
	}

	/**
	 * @param domain
	 *            域名
	 */
	public final void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * @return 域名
	 */
	public final String getDomain() {
		return domain;
	}

	/**
	 * @return 生成/获取PassportDeviceId
	 */
	@SuppressLint("DefaultLocale")
	public final String getPassportDeviceId() {
		String pDeviceId = "";
		if (context != null) {
			pDeviceId = Settings.System.getString(
					context.getContentResolver(), "itv.passport.deviceid");
			DebugLog.debug("TVApiProperty", "passport-device-id-system="
					+ pDeviceId);
			// Null and empty values are both treated as a missing ID.
			if (pDeviceId == null || (pDeviceId != null && pDeviceId.isEmpty())) {
				// 如果获取不到，生成并存储到system settings中
				pDeviceId = buildDefaultDeviceId() + "_"
						+ System.currentTimeMillis();
				// The new ID is the default device ID plus "_" plus the current millis, so each
				// generation is distinct. It is stored so that later calls reuse it.
				Settings.System.putString(context.getContentResolver(),
						"itv.passport.deviceid", pDeviceId);
				// The ID is read back so that the returned value is whatever system settings
				// actually hold after the write.
				pDeviceId = Settings.System.getString(
						context.getContentResolver(), "itv.passport.deviceid");
				DebugLog.debug("TVApiProperty", "set passport-device-id="
						+ pDeviceId);
			}
		}
		// Returns "" when no context has been set.
		return pDeviceId;
	}
}
