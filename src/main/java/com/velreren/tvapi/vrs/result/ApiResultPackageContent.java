package com.velreren.tvapi.vrs.result;

import java.util.List;
import com.velreren.video.api.ApiResult;

/** Packages an album belongs to. */
public class ApiResultPackageContent extends ApiResult {
	private static final long serialVersionUID = 1L;

	/** Package names the album is part of, e.g. "PLATINUM". */
	public List<String> packages;

	public boolean isCanBuyPlatinumPackage() {
		// A null list answers false; the match is exact and case-sensitive, so "platinum" does not
		// count.
		return packages != null && packages.contains("PLATINUM");
	}
}
