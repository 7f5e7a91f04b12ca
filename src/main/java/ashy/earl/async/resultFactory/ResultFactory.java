/*
 * Turns a cached image file into a Bitmap for a requester.
 */
package ashy.earl.async.resultFactory;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 根据硬盘上的图片文件生成结果
 */
public interface ResultFactory<Requester> {
	Bitmap buildResult(File file, Requester requester);
}
