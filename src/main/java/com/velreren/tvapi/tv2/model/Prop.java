/*
 * Carries one property row: a type code, an image, a values text, a row name and a nested AbProp
 * list.
 */
package com.velreren.tvapi.tv2.model;

import com.velreren.tvapi.vrs.model.Model;

import java.util.List;

public class Prop extends Model{
	public int type = 0;
	public String img = "";
	public String vals = "";
	public String rowName = "";
	public List<AbProp> abProps;
}
