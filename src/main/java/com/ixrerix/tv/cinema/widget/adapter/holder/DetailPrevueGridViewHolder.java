/*
 * Holds one grid item's name text, image and duration text views.
 */
package com.ixrerix.tv.cinema.widget.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class DetailPrevueGridViewHolder {
	public TextView name;
	public ImageView img;
	public TextView duration;
}
