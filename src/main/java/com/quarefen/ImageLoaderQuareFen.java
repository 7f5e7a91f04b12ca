/*
 * Adapts the framework ImageLoader so cached images are stored as files under a .quarefen/cache
 * folder. Network loading is turned off while the device reports no connection.
 */
package com.quarefen;

import android.content.Context;
import android.util.Log;

import java.io.File;

import org.rs.framework.NetworkType;
import org.rs.framework.imageload.ImageLoader;
import org.rs.framework.util.DeviceUtil;
import org.rs.framework.util.StorageUtil;
import org.rs.framework.util.StringUtil;

public class ImageLoaderQuareFen<T> extends ImageLoader<T>{

	public ImageLoaderQuareFen(Context context) {
		super(context);
	}
	
	public ImageLoaderQuareFen(Context context, int imgSize) {
		super(context, imgSize);
	}

	@Override
	public File getFile(String key) {

		// Cached files are named from the URL with a png extension and stored under
		// .quarefen/cache.
		String filename = StringUtil.getFileNameFromUrlFormat(key,"png");
		File f = StorageUtil.getStorageFile(mContext, ".quarefen" + File.separator + "cache", filename);
		return f;
	}

	@Override
	protected boolean isCallNet() {
		boolean isCall = true;
		// Only NetworkType.NONE blocks a network fetch; any other connection type allows it.
		if (DeviceUtil.getNetworkType(mContext) == NetworkType.NONE) {
			Log.w("ImageLoader", "NetworkType.NONE  ||  isPrefImgEnable is false");
			isCall = false;
		}
		return isCall;
	}
}
