/*
 * Stores two strings exactly as given to the constructor, and exposes them only through getters.
 */
package com.velreren.ads.model;

public final class NamePair
{

	private String first;
	private String second;

	public NamePair(String first, String second)
	{
		this.first = first;
		this.second = second;
	}

	public final String getFirst()
	{
		return first;
	}

	public final String getSecond()
	{
		return second;
	}
}
