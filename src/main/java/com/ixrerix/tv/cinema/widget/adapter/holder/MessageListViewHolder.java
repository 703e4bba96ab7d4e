/*
 * Holds one message row's title, date and time texts and its type and pay-type images.
 */
package com.ixrerix.tv.cinema.widget.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class MessageListViewHolder {

	public TextView msgTitle;
	
	public TextView msgDate;
	
	public ImageView msgType;
	
	public ImageView payType;
	
	public TextView msgTime;
}
