package com.velreren.tvapi.tv2.model;

import com.velreren.tvapi.vrs.model.Model;

/** Answer of the device check: the credentials later requests carry. */
public class DeviceCheck extends Model {
	private static final long serialVersionUID = 1L;

	/** The device's public ip as the server saw it. */
	public String ip;
	public String apiKey;
	public String authId;
	public String hide;
	/** "1" when the CDN (P2P) module may be used. */
	public String openCDN;

	public boolean isOpenCDN() {
		// Accepts "1" or "true" in any letter case. Null or any other text keeps the CDN module
		// off.
		return "1".equals(openCDN) || "true".equalsIgnoreCase(openCDN);
	}
}
