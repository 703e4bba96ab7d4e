/*
 * Holds one order row's views as public fields: a clock view, order, status, date and title texts,
 * and pay-type and poster images.
 */
package com.ixrerix.tv.cinema.widget.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

import com.ixrerix.tv.cinema.widget.view.GitvDigitalClock;

public class OrderViewHolder {
	
	public GitvDigitalClock timeDigital;
	
	public TextView orderText;
	
	public TextView statusText;
	
	public TextView dateText;

	public TextView titleText;
	
	public ImageView payTypeImg;
	
	public ImageView posterImg;
}
