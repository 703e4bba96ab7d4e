/*
 * Answer to an upgrade check: where to download the package, its MD5 for checking the download,
 * and the new version string.
 */
package com.ixrerix.tv.cinema.dao.model;

/**
 * 升级信息实体类
 * 
 */
public class UpgradeInfo extends BaseModel {

	private static final long serialVersionUID = -6896432279364810557L;

	/** 安装包地址，为空表示已是最新版本 */
	private String apkUrl;
	/** 安装包MD5 */
	private String apkMd5;
	/** 新版本号 */
	private String apkVersion;

	public String getApkUrl() {
		return apkUrl;
	}

	public String getApkMd5() {
		return apkMd5;
	}

	public String getApkVersion() {
		return apkVersion;
	}

}
