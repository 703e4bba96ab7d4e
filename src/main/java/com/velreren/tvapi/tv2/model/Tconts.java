/*
 * Describes a second-level category under a tab: its id, its name, a page template id, the type1
 * to type3 classification parameters, and the icon and header image URLs used in navigation. All
 * fields are strings that start empty.
 */
package com.velreren.tvapi.tv2.model;

import com.velreren.tvapi.vrs.model.Model;

public class Tconts extends Model{
	/**
	 * 二级分类id
	 */
	public String id = "";
	/**
	 * 二级分类名称
	 */
	public String name = "";
	/**
	 * 页面模板id,pad当前只使用0
	 */
	public String tmpId = "";
	/**
	 * 对应type1-3，类似ABC分类
	 */
	public String type1 = "";
	/**
	 * 校正参数
	 */
	public String type2 = "";
	/**
	 * 校正参数
	 */
	public String type3 = "";
	/**
	 * 导航基础Icon
	 */
	public String baseIcon = "";
	/**
	 * 导航荔枝Icon
	 */
	public String litchiIcon = "";
	/**
	 * 顶图背景
	 */
	public String bgPic = "";
	/**
	 * 顶图描点图
	 */
	public String subPic = "";
}
