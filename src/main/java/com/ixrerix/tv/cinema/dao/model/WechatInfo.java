/*
 * WeChat login result: the token, uid, uuid and openid, plus the user's profile nested as
 * PingBackVo. Every field has both a getter and a setter, so the object can be filled by a JSON
 * parser or built by hand.
 */
package com.ixrerix.tv.cinema.dao.model;

/**
 * 微信登录结果实体类（接口返回及推送M00004内容，Gson与fastjson均会解析）
 * 
 */
public class WechatInfo extends BaseModel {

	private static final long serialVersionUID = -8064711432675630985L;

	private String token;
	private String uid;
	private String uuid;
	/** 微信openid */
	private String openid;
	/** 微信用户资料，用于PingBack */
	private PingBackVo pingBackVo;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public PingBackVo getPingBackVo() {
		return pingBackVo;
	}

	public void setPingBackVo(PingBackVo pingBackVo) {
		this.pingBackVo = pingBackVo;
	}

	/**
	 * 微信用户资料
	 */
	public static class PingBackVo extends BaseModel {

		private static final long serialVersionUID = 5176385536791213458L;

		/** 帐号 */
		private String ac;
		/** 昵称 */
		private String nm;
		/** 头像地址 */
		private String headImgUrl;
		/** 性别 */
		private int sex;
		/** 地区 */
		private String area;

		public String getAc() {
			return ac;
		}

		public void setAc(String ac) {
			this.ac = ac;
		}

		public String getNm() {
			return nm;
		}

		public void setNm(String nm) {
			this.nm = nm;
		}

		public String getHeadImgUrl() {
			return headImgUrl;
		}

		public void setHeadImgUrl(String headImgUrl) {
			this.headImgUrl = headImgUrl;
		}

		/**
		 * The int sex and String area here match the types that PingBackInfo.setSex and setArea
		 * take.
		 */
		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}
	}

}
