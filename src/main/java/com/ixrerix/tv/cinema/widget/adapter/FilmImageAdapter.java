package com.ixrerix.tv.cinema.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixrerix.tv.cinema.R;
import com.ixrerix.tv.cinema.dao.model.FilmInfo;
import com.ixrerix.tv.cinema.imageaware.BackgroundImageViewAware;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Posters of a film strip (FilmGalleryFlow). The strip loops: the count is endless and position
 * % size picks the film. The poster goes into the background of film_item_img, whose own image
 * is the shade FilmGalleryFlow puts on unselected items.
 */
public class FilmImageAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<FilmInfo> mFilms;

    /** isHot: hot list (true) or prevue list (false); both strips show their posters alike */
    public FilmImageAdapter(Context context, List<FilmInfo> films, boolean isHot) {
        mContext = context;
        mFilms = films;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0, so getItem never takes a modulo by zero. Otherwise
        // Integer.MAX_VALUE makes the strip endless.
        return mFilms == null || mFilms.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public FilmInfo getItem(int position) {
        // With 3 films, positions 0, 3 and 6 all show the first film.
        return mFilms.get(position % mFilms.size());
    }

    @Override
    public long getItemId(int position) {
        // Ids are the raw positions, so they are unique across the endless range even though many
        // positions share a film.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_film_list, parent, false);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.film_item_img);
        ImageLoader.getInstance().displayImage(getItem(position).getPlaCardImgUrl(),
                new BackgroundImageViewAware(imageView));
        return view;
    }
}
