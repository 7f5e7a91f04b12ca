/*
 * Builds results by decoding the whole image file at full size, ignoring the requester.
 */
package ashy.earl.async.resultFactory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 默认的生成方式：按原尺寸解码图片文件
 */
public class DefBitmapFactory implements ResultFactory<Object> {
	@Override
	public Bitmap buildResult(File file, Object requester) {
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
