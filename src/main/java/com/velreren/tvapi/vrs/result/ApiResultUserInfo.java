/*
 * Holds an API response's code, message and user payload; setData stores the user that getUser
 * returns.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.User;
import com.velreren.video.api.ApiResult;

public class ApiResultUserInfo extends ApiResult {

	public String code = null;
	public User data = null;
	public String msg = null;
	
	public void setData(User value){
		this.data = value;
	}
	
	public User getUser(){
		return data;
	}
	
}
