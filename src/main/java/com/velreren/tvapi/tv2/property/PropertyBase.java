/*
 * Empty base class that TvApiProperty extends; it holds no state.
 */
package com.velreren.tvapi.tv2.property;

/**
 * TV API属性基类
 */
public class PropertyBase {
	public PropertyBase()
	{
	}
}
