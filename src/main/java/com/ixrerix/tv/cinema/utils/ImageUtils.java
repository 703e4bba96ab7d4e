/*
 * Wraps the Universal Image Loader singleton to load URL images into an ImageView directly or,
 * wrapped in BackgroundImageViewAware, through that wrapper. A shared static option set caches in
 * memory and on disk and ignores EXIF orientation. Overloads needing rounded corners or a
 * placeholder build fresh options per call, and others take the caller's options. The loader
 * singleton needs its usual init before any call.
 */
package com.ixrerix.tv.cinema.utils;

import android.widget.ImageView;

import com.ixrerix.tv.cinema.imageaware.BackgroundImageViewAware;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageUtils {

	/**
	 * Shared by both two-argument loaders and built once at class load, so changing it affects
	 * both the foreground and the background path.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(false).build();

	/**
	 * ImageView加载图片
	 * 
	 * @param imgUrl
	 *            图片url
	 * @param imgView
	 *            目标ImageView
	 */
	public static void disPlayImg(String imgUrl, ImageView imgView) {
		ImageLoader.getInstance().displayImage(imgUrl, imgView, options);
	}

	public static void disPlayRoundImg(String imgUrl, ImageView imgView, int cornerRadiusPixels) {

		// A new options object is built on every call because the rounded displayer depends on
		// cornerRadiusPixels; this local shadows the static field.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
				.displayer(new RoundedBitmapDisplayer(cornerRadiusPixels)).build();

		ImageLoader.getInstance().displayImage(imgUrl, imgView, options);
	}

	/**
	 * Caller options replace the shared defaults entirely, so caching must be set on them if it is
	 * wanted.
	 */
	public static void disPlayImg(String imgUrl, ImageView imgView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(imgUrl, imgView, options);
	}

	/**
	 * ImageView加载图片
	 * 
	 * @param imgUrl
	 *            图片url
	 * @param imgView
	 *            目标ImageView
	 */
	public static void disPlayImgToBg(String imgUrl, ImageView imgView) {

		// The view reaches the loader wrapped in BackgroundImageViewAware, so display goes through
		// that wrapper and not through the ImageView overloads above.
		ImageLoader.getInstance().displayImage(imgUrl, new BackgroundImageViewAware(imgView), options);
	}

	/**
	 * ImageView加载图片
	 * 
	 * @param imgUrl
	 *            图片url
	 * @param imgView
	 *            目标ImageView
	 */
	public static void disPlayImgToBg(String imgUrl, ImageView imgView, int loadResId) {

		// loadResId serves both as the loading image and as the failure image, so a failed load
		// keeps showing the same resource.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
				.showImageOnLoading(loadResId).showImageOnFail(loadResId).build();
		ImageLoader.getInstance().displayImage(imgUrl, new BackgroundImageViewAware(imgView), options);
	}

	public static void disPlayRoundImgToBg(String imgUrl, ImageView imgView, int cornerRadiusPixels) {

		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
				.displayer(new RoundedBitmapDisplayer(cornerRadiusPixels)).build();

		ImageLoader.getInstance().displayImage(imgUrl, new BackgroundImageViewAware(imgView), options);

	}

	public static void disPlayImgToBg(String imgUrl, ImageView imgView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(imgUrl, new BackgroundImageViewAware(imgView), options);
	}
}
