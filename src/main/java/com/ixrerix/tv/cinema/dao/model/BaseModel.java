/*
 * Gives every model a Serializable base whose toString lists each field by reflection through
 * ReflectionToStringBuilder.
 */
package com.ixrerix.tv.cinema.dao.model;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class BaseModel implements Serializable {

	private static final long serialVersionUID = -5435947837766000114L;

	public String toString() {
		return ReflectionToStringBuilder.toString(this);
	}
}
