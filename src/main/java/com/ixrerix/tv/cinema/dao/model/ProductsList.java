/*
 * Wraps one ArrayList of ProductInfo orders. The getter returns the stored list itself, or null
 * before the setter is called.
 */
package com.ixrerix.tv.cinema.dao.model;

import java.util.ArrayList;

/**
 * 我的-订单列表数据实体类
 * 
 */
public class ProductsList extends BaseModel {

	private static final long serialVersionUID = -8577968220620953478L;
	
	private ArrayList<ProductInfo> productsList;

	public ArrayList<ProductInfo> getProductsList() {
		return productsList;
	}

	public void setProductsList(ArrayList<ProductInfo> productsList) {
		this.productsList = productsList;
	}
}
