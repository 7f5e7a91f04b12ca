/*
 * Carries one request from loadImage to its AsyncLoadTask and on to ResultHandle; the task fills
 * the result fields, which the handler thread then reads.
 */
package ashy.earl.async.core;

import android.graphics.Bitmap;

import ashy.earl.async.resultFactory.ResultFactory;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 一次请求的相关信息
 */
public class RequestInfo<Requester> {
	String url;
	int requestCode;
	Requester requester;
	AsyncLoadListener<Requester> loadListener;
	ReentrantLock lock;
	Exception resultException;
	String resultPath;
	Bitmap resultBitmap;
	ResultFactory<Requester> resultFactory;
	boolean cacheToMem;
}
