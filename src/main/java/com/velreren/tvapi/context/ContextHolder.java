package com.velreren.tvapi.context;

import android.content.Context;

/**
 * Holds the application context the API layer reads device settings from.
 */
public class ContextHolder {
	private static final ContextHolder INSTANCE = new ContextHolder();

	/**
	 * The field is volatile so a context set on one thread is seen by request threads.
	 */
	private volatile Context context;

	public static ContextHolder getInstance() {
		return INSTANCE;
	}

	public void setContext(Context context) {
		// The application context is kept when there is one, so an Activity passed in is not held.
		// Null clears it.
		this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public Context getContext() {
		return context;
	}
}
