/*
 * Stores an integer type id, a label and a value exactly as the constructor receives them, with no
 * checks, and exposes them only through getters.
 */
package com.velreren.ads.model;

public final class AdTriple
{
	
	private int typeId;
	private String label;
	private String value;
	
	
	public AdTriple(int typeId, String label, String value)
	{
		this.typeId = typeId;
		this.label = label;
		this.value = value;
	}
	
	public final int getTypeId()
	{
		return typeId;
	}
	
	public final String getLabel()
	{
		return label;
	}
	
	public final String getValue()
	{
		return value;
	}
	
}
