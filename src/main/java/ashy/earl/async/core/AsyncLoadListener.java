package ashy.earl.async.core;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * 硬盘图片的回调
 */
public abstract class AsyncLoadListener<Requester> {
	private static final String TAG = AsyncLoadListener.class.getSimpleName();

	/**
	 * 异步请求刚开始的时候调用，运行在发起请求的线程
	 * 
	 * @param requester
	 *            发出请求的这个人
	 * @param url
	 *            请求的url，可能为null
	 */
	public void onStart(Requester requester, String url) {

	}

	/**
	 * 请求成功
	 * 
	 * @param isAsync
	 *            true：异步加载完成后回调；false：命中缓存后直接回调
	 * @param requester
	 *            发起请求的人
	 * @param url
	 *            请求的url
	 * @param filePath
	 *            文件路径
	 * @param result
	 *            有可能为null
	 */
	public abstract void onSucceed(boolean isAsync, Requester requester, String url, String filePath, Bitmap result);

	/**
	 * 请求失败
	 * 
	 * @param requester
	 *            发起请求的人
	 * @param url
	 *            请求的url
	 * @param e
	 *            失败原因，可能为null。例如RuntimeException：download or load resource failed，
	 *            RuntimeException：构造Bitmap出现OOM
	 */
	public void onFailed(Requester requester, String url, Exception e) {
		// Default failure handling only logs. Override it to react on the caller's side.
		Log.w(TAG, "onFailed");
		if (e != null) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求被取消或被同一requester的新请求替代时调用
	 * 
	 * @param requester
	 *            发起请求的人
	 * @param url
	 *            请求的url
	 */
	public void onCanceled(Requester requester, String url) {

	}
}
