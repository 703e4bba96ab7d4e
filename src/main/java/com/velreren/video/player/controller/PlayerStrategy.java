/*
 * Picks a player implementation for each playback and hands out the shared helpers the player
 * layer asks for. getPlayerType2 maps a PlaybackInfo to an integer type: 1 by default, or 3 when
 * the SDK reports a native-player mode and the definition is neither local nor online.
 * createPlayer turns such an integer into a NativePlayerAdapter or an AndroidPlayerAdapter. The
 * constructor builds one prepare callback, one AdFetcherImpl and one HybridProfileImpl on the
 * application context, and the getters return those same instances on every call. The ad fetcher
 * blocks its calling thread until the AdLoader callback delivers a result.
 */
package com.velreren.video.player.controller;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.iqiyi.player.nativemediaplayer.Brand;
import com.iqiyi.player.nativemediaplayer.CodecType;
import com.iqiyi.player.nativemediaplayer.MemberType;
import com.velreren.tvapi.types.VipLevel;
import com.velreren.video.player.SdkInfo;
import com.velreren.video.player.account.AccountManager;
import com.velreren.video.player.c.PlayerType2;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.PlaybackInfo;
import com.velreren.video.player.player.AbstractHybridPlayer;
import com.velreren.video.player.player.IHybridPlayer;
import com.velreren.video.player.player.IHybridProfile;
import com.velreren.video.player.player.Preloader;
import com.velreren.video.player.player.ad.AndroidPlayerAdapter;
import com.velreren.video.player.player.nativeadapter.NativePlayerAdapter;
import com.velreren.video.player.player.nativeadapter.NativePlayerUtils;
import com.velreren.video.utils.DeviceUtils2;
import com.velreren.video.utils.GrayScaleSwitcherProvider;
import com.velreren.video.utils.PlayerSdkUtils;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.ad.AdLoader;
import com.velreren.video.utils.ad.AdResult;

/**
 * Chooses the player type and supplies the player, preloader, ad fetcher and profile.
 */
public final class PlayerStrategy implements com.velreren.video.player.player.PlayerStrategy {
	
	/**
	 * Turns the callback-based AdLoader into a blocking call: fetchAd starts a load, then waits on
	 * this object's monitor until fetchCallback stores the ad data in adJson and calls notifyAll.
	 */
	final class AdFetcherImpl implements IHybridPlayer.AdFetcher {
		
		private PlayerStrategy owner = PlayerStrategy.this;
		
		@Override
		public synchronized String fetchAd(String url, String data, String authorization, String cookie, String location, String localIp, String userAgent, String previousInfo) {
			new AdLoader(fetchCallback).loadAd(owner.context, url, data, authorization, cookie, location, localIp, userAgent, previousInfo);
			try {
				// released by fetchCallback once the ad has been loaded
				wait();
			} catch (IllegalMonitorStateException e) {
				LogUtils.w(AD_TAG, "MyAdFetcher.wait() fail!", e);
			} catch (InterruptedException e) {
				// On interruption the method stops waiting and returns the current adJson value.
				LogUtils.w(AD_TAG, "MyAdFetcher.wait() fail!", e);
			}
			if (LogUtils.mIsDebug) {
				LogUtils.d(AD_TAG, "fetchAdJason("+url+", "+data+", "+authorization+", "+cookie+", "+location+", "+localIp+", "+userAgent+") return "+adJson);
			}
			return adJson;
		}
		
		
		/**
		 * Written by fetchCallback and read by fetchAd after it wakes; null when the loader
		 * reported no result.
		 */
		private String adJson;

		private AdLoader.AdListener fetchCallback = new AdLoader.AdListener() {

			@Override
			public void onAdLoaded(AdResult result) {
				// A null result is stored as null, so fetchAd returns null rather than the value
				// from an earlier load.
				if (result != null) {
					adJson = result.data;
				} else {
					adJson = null;
				}
				if (LogUtils.mIsDebug) {
					LogUtils.d(AD_TAG, "mAdFetcher.onGetAdDone("+result+", "+null+") return "+adJson);
				}
				// Notifying requires the monitor fetchAd waits on; AdFetcherImpl.this names the
				// enclosing fetcher, not this anonymous listener.
				synchronized (AdFetcherImpl.this) {
					AdFetcherImpl.this.notifyAll();
				}
			}

		};

	}

	
	/**
	 * Supplies account, device and tuning values to the player; the account and device getters
	 * query AccountManager, PlayerSdkUtils or DeviceUtils2 on each call instead of caching.
	 */
	final class HybridProfileImpl implements IHybridProfile {

		private PlayerStrategy owner = PlayerStrategy.this;
		
		@Override
		public float getVideoViewScale() {
			return 1.0f;
		}
		
		@Override
		public String getCookie() {
			return AccountManager.getInstance().getCookie();
		}

		@Override
		public String getAppVersion() {
			return PlayerSdkUtils.buildDomainKey();
		}

		@Override
		public String getVrsUuid() {
			return PlayerSdkUtils.getRegisterId();
		}

		@Override
		public MemberType getMemberType() {
			VipLevel type = AccountManager.getInstance().getUserType();
			// Only platinum VIP maps to super VIP; every other level, and a null type, yields
			// MemberTypeNone.
			MemberType result = (type == VipLevel.PLATINUM_VIP_MEMBER) ? MemberType.MemberTypeSuperVip : MemberType.MemberTypeNone;
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, "getMemberType() userType="+(type!=null?type.name():"NULL")+", return "+result);
			}
			return result;
		}
		
		@Override
		public boolean isLogin() {
			return AccountManager.getInstance().isLoggedIn();
		}

		@Override
		public String getUid() {
			return AccountManager.getInstance().getUid();
		}

		@Override
		public String getClientVersion() {
			return PlayerSdkUtils.buildDomainKey();
		}

		@Override
		public String getMacAddress() {
			return DeviceUtils2.getMacAddress(owner.context);
		}
		
		@Override
		public String getMd5FormatMacAddr() {
			return DeviceUtils2.getMacAddressNoColon(owner.context);
		}

		@Override
		public boolean checkBlockingOperation() {
			return true;
		}

		@Override
		public CodecType getDecodeType() {
			CodecType type = null;
			// Only the safe native mode requests the system codec; any other player type returns
			// null.
			if (SdkInfo.getImplementation().getPlayerType() == PlayerType2.NATIVE_PLAYER_SAFE_MODE) {
				type = CodecType.SystemPlayer;
			} else {
				SdkInfo.getImplementation();
			}
			return type;
		}

		@Override
		public int getSurfaceFormat() {
			SdkInfo.getImplementation();
			return 0;
		}

		@Override
		public Rect getScreenSize() {
			DisplayMetrics metrics = owner.context.getResources().getDisplayMetrics();
			// The rect always starts at 0,0 and spans the width and height in the application
			// context's display metrics.
			return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
		}

		@Override
		public Definition getDefaultStreamType() {
			return Definition.get(2);
		}

		@Override
		public int getMaxMemorySizeForBuffer() {
			// 67108864 equals 64 × 1024 × 1024.
			return 67108864;
		}

		@Override
		public boolean canSeekBeforeStart() {
			return true;
		}

		@Override
		public Brand getNativePlayerBrand() {
			return SdkInfo.getImplementation().getBrand();
		}

		@Override
		public boolean shouldSendHeartBeat() {
			boolean result = false;
			// Reads the user type through PlayerSdkUtils.getAccountManager(), unlike the other
			// getters here, which use AccountManager.getInstance().
			VipLevel type = PlayerSdkUtils.getAccountManager().getUserType();
			if (type != null) {
				// Returns true for the six listed member levels, including EXPIRE_MEMBER; a null
				// type or any other level returns false.
				switch (type) {
				case EXPIRE_MEMBER:
				case PHONE_MONTH_VIP_MEMBER:
				case PLATINUM_VIP_MEMBER:
				case SILVER_VIP_MEMBER:
				case VIP_MEMBER:
				case GOLD_VIP_MEMBER:
					result = true;
					break;
				default:
					break;
				}
			}
			LogUtils.d(TAG, "shouldSendHeartBeat: result="+result);
			return result;
		}

		@Override
		public boolean isOpenHCDN() {
			return GrayScaleSwitcherProvider.getHcdnEnabled();
		}

		@Override
		public String getCdnDipatchParam() {
			SdkInfo.getImplementation();
			return "-1";
		}

	}

	private static final String AD_TAG = "MyAdFetcher";
	private static final String TAG = "MyHybridProfile";
	private static final String STRATEGY_TAG = "PlayerStrategy";
	
	private Context context;
	
	private IHybridPlayer.PrepareSyncCallback playerInfo;
	private IHybridPlayer.AdFetcher adFetcher;
	private IHybridProfile profile;
	
	public PlayerStrategy(Context context) {
		// Keeping the application context stops this strategy from holding on to an activity; the
		// prepare callback, the device getters, the screen size and both player adapters all use
		// this context.
		this.context = context.getApplicationContext();
		playerInfo = new IHybridPlayer.PrepareSyncCallback(this.context);
		adFetcher = new AdFetcherImpl();
		profile = new HybridProfileImpl();
	}
	
	@Override
	public IHybridPlayer createPlayer(int playerType2) {
		AbstractHybridPlayer player;
		// Types 0 and 3 yield a NativePlayerAdapter if the native player is supported. Otherwise
		// control falls through to the case 1 and default branch, so type 1, an unsupported 0 or
		// 3, and any other value all yield an AndroidPlayerAdapter.
		switch (playerType2) {
		case 0:
		case 3:
			if (NativePlayerUtils.isNativePlayerSupported()) {
				player = new NativePlayerAdapter(context);
				break;
			}
			// native player not supported: fall back to the Android player
		case 1:
		default:
			player = new AndroidPlayerAdapter(context);
			break;
		}
		if (LogUtils.mIsDebug) {
			LogUtils.d(STRATEGY_TAG, "getPlayer("+playerType2+") return "+player);
		}
		return player;
	}
	
	@Override
	public int getPlayerType2(PlaybackInfo playback) {
		// Defaults to 1, which createPlayer maps to the Android player; a null playback returns 1
		// without asking the SDK.
		int type = 1;
		if (playback != null) {
			PlayerType2 sdkType = SdkInfo.getImplementation().getPlayerType();
			if(LogUtils.mIsDebug) {
				LogUtils.d(STRATEGY_TAG, "getPlayerType: sdk type="+sdkType);
			}
			switch (sdkType) {
			case NATIVE_PLAYER_NATIVE_MODE:
			case NATIVE_PLAYER_SAFE_MODE:
				// Example: in NATIVE_PLAYER_SAFE_MODE with a definition that is neither local nor
				// online, type becomes 3, which createPlayer resolves to the native adapter when
				// it is supported. An available definition leaves type at 1.
				boolean unavailable = isStreamUnavailable(playback.getDefinition());
				if (unavailable) {
					type = 3;
				}
				break;
			default:
				break;
			}
			if (LogUtils.mIsDebug) {
				LogUtils.d(STRATEGY_TAG, "getPlayerType("+playback+") return "+type);
			}
		}
		return type;
	}
	
	public static boolean isStreamUnavailable(Definition stream) {
		// True for a null definition, and otherwise only when it is neither local nor online.
		return stream == null || !( stream.isLocal() || stream.isOnline());
	}
	
	
	@Override
	public Preloader getPreloader2(int vaildPlayerType) {
		// A new Preloader is built on every call, unlike the fetcher and profile, which are
		// created once.
		Preloader pre = new Preloader(vaildPlayerType);
		if (LogUtils.mIsDebug) {
			LogUtils.d(STRATEGY_TAG, "getPreloader("+vaildPlayerType+") return "+pre);
		}
		return pre;
	}

	@Override
	public IHybridPlayer.PreprocessListener getPreprocessListener() {
		// Delegates to PingbackSender on each call; nothing is stored on this strategy.
		return PingbackSender.getPingbackListener();
	}

	@Override
	public IHybridPlayer.PrepareSyncCallback getPreprocessCallback() {
		return playerInfo;
	}

	@Override
	public IHybridPlayer.AdFetcher getAdFetcher() {
		return adFetcher;
	}

	@Override
	public IHybridProfile getProfile() {
		return profile;
	}

}
