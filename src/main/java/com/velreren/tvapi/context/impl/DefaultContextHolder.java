package com.velreren.tvapi.context.impl;

import android.content.Context;

import com.velreren.tvapi.context.ContextHolder;

/**
 * Reads the context kept by the shared {@link ContextHolder}.
 */
public class DefaultContextHolder {
	/**
	 * This returns null until ContextHolder.setContext runs; ApiBase.init calls it.
	 */
	public Context getContext() {
		return ContextHolder.getInstance().getContext();
	}
}
