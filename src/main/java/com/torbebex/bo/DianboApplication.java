/*
 * Starts the image loader, LitePal and the push service once per process and holds shared state:
 * the screen size in portrait terms and the open activities, which BaseActivity adds in onCreate
 * and removes in onDestroy so that exitAllActivity can finish them all.
 */
package com.torbebex.bo;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets up the image loader, the local database and the push service, keeps the screen size and
 * the open activities.
 */
public class DianboApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before then.
	 */
	private static DianboApplication instance;

	public int screen_width;
	public int screen_height;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static DianboApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The smaller side is the width and the larger the height, so 1920 by 1080 in landscape
		// still gives width 1080, height 1920.
		screen_width = Math.min(dm.widthPixels, dm.heightPixels);
		screen_height = Math.max(dm.widthPixels, dm.heightPixels);
		LitePal.initialize(this);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
		JPushInterface.init(this);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every open activity. */
	public void exitAllActivity() {
		// Iterates a copy, so removeActivity calls made while activities finish can't change the
		// list mid-loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
