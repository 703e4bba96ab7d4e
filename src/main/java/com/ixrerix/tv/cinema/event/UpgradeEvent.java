package com.ixrerix.tv.cinema.event;

import com.ixrerix.tv.cinema.dao.model.UpgradeInfo;

/**
 * 有新版本: carries the server's upgrade info (APK URL, MD5, version).
 */
public class UpgradeEvent extends BaseEvent {

	private UpgradeInfo upgradeInfo;

	/**
	 * Keeps the given reference; null is accepted.
	 */
	public UpgradeEvent(UpgradeInfo upgradeInfo) {
		this.upgradeInfo = upgradeInfo;
	}

	public UpgradeInfo getUpgradeInfo() {
		return upgradeInfo;
	}
}
