/*
 * Sets up the process-wide Universal Image Loader when the app starts. Static helpers then show a
 * URL in an ImageView, with one optional placeholder shared by the loading, empty and failed
 * states. The static application field exposes the running instance.
 */
package com.brameria.alliance.application;

import android.app.Application;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class AllApplication extends Application {
	public static AllApplication application;

	@Override
	public void onCreate() {
		// Assigned first, so code reading AllApplication.application during startup already sees
		// this instance.
		application = this;
		super.onCreate();
		// The disk cache is the folder SettingActivity measures and clears.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(this, "alliance365/imageCache")))
				.defaultDisplayImageOptions(options(0))
				.build());
	}

	/**
	 * One resource serves all three states, and memory and disk caching are both on. A resource of
	 * 0, as used for the defaults, means no placeholder.
	 */
	private static DisplayImageOptions options(int placeholderRes) {
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholderRes)
				.showImageForEmptyUri(placeholderRes).showImageOnFail(placeholderRes)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * Uses the default options from init, so no placeholder appears. The loader must already be
	 * initialised in onCreate before this is called.
	 */
	public static void downloadImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	public static void downloadImage(String url, ImageView imageView, int placeholderRes) {
		ImageLoader.getInstance().displayImage(url, imageView, options(placeholderRes));
	}
}
