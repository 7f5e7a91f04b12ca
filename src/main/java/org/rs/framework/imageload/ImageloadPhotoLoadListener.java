/*
 * Callback interface through which a finished image load hands over its bitmap.
 */
package org.rs.framework.imageload;

import android.graphics.Bitmap;

/**
 * 图片加载完成后调用的回调接口
 * 
 */
public interface ImageloadPhotoLoadListener {
	public void setSrcBitmap(Bitmap aBitmap);
}
