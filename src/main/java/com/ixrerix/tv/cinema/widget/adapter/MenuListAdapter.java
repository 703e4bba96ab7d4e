/*
 * Feeds a menu list that looks endless: the count is Integer.MAX_VALUE and each position wraps
 * onto one of five icons by modulo, so scrolling repeats the icon set.
 */
package com.ixrerix.tv.cinema.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrerix.tv.cinema.R;

/**
 * 菜单menulist
 */
public class MenuListAdapter extends GitvBaseAdapter {

    /**
     * Only the length of this array is read; it sets the wrap-around period for both ids and image
     * levels.
     */
    private final int[] imgs = {
            R.drawable.selector_menu_message,
            R.drawable.selector_menu_collection,
            R.drawable.selector_menu_gc,
            R.drawable.selector_menu_history,
            R.drawable.selector_menu_personal
    };
    private int selection = 0;

    private Context context;


    public MenuListAdapter(Context context) {
        this.context = context;
    }

    public int getsize() {
        return imgs.length;
    }
    @Override
    public int getCount() {
        return 0x7fffffff;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids repeat every five positions, so positions 2 and 7 both report id 2.
        return position % imgs.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_menu_list, parent, false);
        img.setEnabled(false);
        // The icon comes from the image level set on the inflated drawable; for example, position
        // 12 gives level 12 % 5 = 2.
        img.setImageLevel(position % imgs.length);
        return img;
    }
    @Override
    public void clearAllData() {

    }

    public void setSelection(int selection) {
        this.selection = selection;
    }
}
