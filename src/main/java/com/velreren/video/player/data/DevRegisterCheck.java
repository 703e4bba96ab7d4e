/*
 * Job whose single result is true only when the device check has completed and did not pass.
 */
package com.velreren.video.player.data;

import com.velreren.video.utils.PlayerSdkUtils;

final class DevRegisterCheck extends ApiProvider.ApiJob {
	DevRegisterCheck(Object... params) {
		super(params);
	}

	@Override
	public final Object[] onRun(Object... params) {
		return new Object[] { PlayerSdkUtils.isDeviceCheckDone() && !PlayerSdkUtils.isDeviceCheckOk() };
	}
}
