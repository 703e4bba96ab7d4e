/*
 * Stores three strings and a flag exactly as passed to the constructor, and exposes them through
 * getters only. The flag is a boxed Boolean, so it may be null as well as true or false.
 */
package com.velreren.ads.model;

public final class LabeledValue
{
	private String first;
	private String second;
	private Boolean flag;
	private String third;

	public LabeledValue(String first, String second, Boolean flag, String third)
	{
		this.first = first;
		this.second = second;
		this.flag = flag;
		this.third = third;
	}

	public final String getFirst()
	{
		return first;
	}

	public final String getSecond()
	{
		return second;
	}

	public final Boolean getFlag()
	{
		return flag;
	}

	public final String getThird()
	{
		return third;
	}
}
