package com.ixrerix.tv.cinema.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list used by the message and purchase-record pages: a FixListView (selected row kept at a
 * fixed height, one header row, a loading footer).
 */
public class MessageListView extends FixListView {

	public MessageListView(Context context, AttributeSet attrs) {
		// Only the (Context, AttributeSet) constructor is provided, the one used when inflating
		// from XML.
		super(context, attrs);
	}
}
