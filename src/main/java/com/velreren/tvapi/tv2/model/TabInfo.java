/*
 * One tab with its id, its name and its list of Tconts categories.
 */
package com.velreren.tvapi.tv2.model;

import com.velreren.tvapi.vrs.model.Model;

import java.util.List;

public class TabInfo extends Model{
	public String tid = "";
	public String tname = "";
	public List<Tconts> tconts;
}
