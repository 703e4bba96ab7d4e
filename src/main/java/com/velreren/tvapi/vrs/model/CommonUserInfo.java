/*
 * Serializable user profile whose string fields default to empty, with an integer city. Its
 * QiyiVipInfo stays null until set through the public field or setQiyi_Vip_Info, and is read back
 * by getQiyiVipInfo.
 */
package com.velreren.tvapi.vrs.model;

public class CommonUserInfo extends Model {
	public String icon = "";
	public String nickname = "";
	public String user_name = "";
	public String email = "";
	public String phone = "";
	public String uid = "";
	public String accountType = "";
	public int city = 0;
	public String suid = "";
	public String regip = "";
	public String real_name = "";
	public String birthday = "";
	
	public QiyiVipInfo qiyi_vip = null;
	
	public void setQiyi_Vip_Info(QiyiVipInfo qiyi_vip) {
		this.qiyi_vip = qiyi_vip;
	}
	
	public QiyiVipInfo getQiyiVipInfo() {
		return qiyi_vip;
	}
}
