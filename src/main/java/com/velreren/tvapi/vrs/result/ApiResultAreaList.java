/*
 * Carries weather areas as Province entries (id, name, city names), filled through the field or
 * its setter.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.Province;

import java.util.List;
import com.velreren.video.api.ApiResult;

/** Weather areas. */
public class ApiResultAreaList extends ApiResult {
	private static final long serialVersionUID = 1L;

	public List<Province> provinceList;

	public void setProvinceList(List<Province> provinceList) {
		this.provinceList = provinceList;
	}
}
