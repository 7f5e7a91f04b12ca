/*
 * Shows product photos whose URLs arrive as a JSON array in the "strPicUrlsExtras" extra. They
 * appear as a horizontal Gallery of thumbnails above one large ImageView. Selecting a gallery item
 * loads its URL into the large view through the shared ImageLoaderQuareFen and recenters it with a
 * fresh matrix. A touch listener on the large view tracks a small mode state and applies stepwise
 * pinch zoom, 0.9 or 1.1 per move event, around the fingers' midpoint, bounded by MIN_SCALE and
 * MAX_SCALE. onDestroy stops the loader.
 */
package com.quarefen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import ashy.earl.async.core.AsyncLoadListener;

import com.stone.lib.StoneAnimations;
import com.stone.lib.StoneFunctions;
import com.stone.lib2.JsonDataUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductPhotoShowActivity extends AbsSubActivity {
	private static final String TAG = "ProductPhotoShowActivity";
	private Context mContext = null;
	private ImageView imageViewPhotoShow;
	private Button buttonPhotoShowBack = null;
	private Button buttonPhotoShowAll = null;
	private Gallery galleryPhotoShow;
	private ProductListAdapter mProductListAdapter;
	private List<Object> mListProductListData = null;
	ImageLoaderQuareFen<ImageView> mPhotoLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_photoshow_activity);

		mContext = this;
		android.os.Process.setThreadPriority(-15);
		mPhotoLoader = new ImageLoaderQuareFen<ImageView>(this, 1000);

		// Must run before the extras are parsed, because the code below uses the adapter and
		// gallery that it creates.
		initControls();
		Bundle mBundle = ProductPhotoShowActivity.this.getIntent().getExtras();

		if (mBundle != null) {
			String strPicUrlsExtras = "";
			if (mBundle.containsKey("strPicUrlsExtras")) {
				strPicUrlsExtras = mBundle.get("strPicUrlsExtras").toString();
			}
			if (!TextUtils.isEmpty(strPicUrlsExtras)) {
				// An empty extra keeps the empty list from initControls and shows no message; a
				// parse that gives null or no items shows the failure toast.
				mListProductListData = JsonDataUtil.getJsonString2ListObjectALL(strPicUrlsExtras);
				if (mListProductListData != null && mListProductListData.size() > 0) {
					mProductListAdapter.notifyDataSetChanged();
					galleryPhotoShow.setSelection(0);
				} else {
					ApplicationQuareFen.showToastPublic(getResources().getString(R.string.failure_requestdata));
				}
			}
		}

	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		ApplicationQuareFen.cancelToastPublic();
		Log.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		releaseAll();
		if (mPhotoLoader != null) {
			mPhotoLoader.stop();
			mPhotoLoader = null;
		}
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	private void releaseAll() {
		try {

			mContext = null;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "releaseAll is error ! ErrorCode = " + ex.getMessage());
		}
	};

	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			StoneAnimations.setAlphaAnimation(view, 0.5f, 1.0f, 300, false);
			if (view == findViewById(R.id.buttonPhotoShowBack)) {
				ProductPhotoShowActivity.this.goback();
			}
		}
	};

	private void initControls() {
		buttonPhotoShowBack = (Button) findViewById(R.id.buttonPhotoShowBack);
		buttonPhotoShowBack.setOnClickListener(myClickListener);
		buttonPhotoShowAll = (Button) findViewById(R.id.buttonPhotoShowAll);
		buttonPhotoShowAll.setOnClickListener(myClickListener);
		// The show-all button is wired to the shared listener but hidden, and the listener reacts
		// only to the back button.
		buttonPhotoShowAll.setVisibility(View.INVISIBLE);

		imageViewPhotoShow = (ImageView) findViewById(R.id.imageViewPhotoShow);
		imageViewPhotoShow.setOnClickListener(myClickListener);
		// This listener returns true for every event, so the touch is consumed and the click
		// listener set above is never reached.
		imageViewPhotoShow.setOnTouchListener(new TounchListener());
		imageViewPhotoShow.setImageBitmap(StoneFunctions.getBitmapFromResFileID(ApplicationQuareFen.getInstance(), R.drawable.shuiyin_zhong));

		getImageViewSize();
		// The list starts empty rather than null; onCreate may replace it with the parsed list.
		mListProductListData = new ArrayList<Object>();
		mProductListAdapter = new ProductListAdapter();
		galleryPhotoShow = (Gallery) findViewById(R.id.galleryPhotoShow);
		galleryPhotoShow.setAdapter(mProductListAdapter);

		galleryPhotoShow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View row, int position, long id) {
				// A null entry becomes an empty URL. The photo loads into the large view, and the
				// matrix is reset to center the current drawable.
				String strURL = mListProductListData.get(position) != null ? mListProductListData.get(position).toString() : "";
				mPhotoLoader.DisplayImage(strURL, imageViewPhotoShow, false);
				getImageViewSize();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

	}

	public class ProductListAdapter extends BaseAdapter {
		private MyImageLoad mImageLoad = new MyImageLoad();

		@Override
		public int getCount() {
			return mListProductListData != null ? mListProductListData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Makes a new ImageView on each call instead of reusing convertView, and clears the
			// drawable first so that an empty URL leaves the cell blank.
			ImageView imageView = new ImageView(mContext);
			String strUrl = "";
			strUrl = mListProductListData.get(position) != null ? mListProductListData.get(position).toString() : "";
			imageView.setImageDrawable(null);
			if (!TextUtils.isEmpty(strUrl)) {
				mPhotoLoader.DisplayImage(strUrl, imageView, false);
			}
			// WRAP_CONTENT together with adjustViewBounds lets each thumbnail take its size from
			// the loaded image's aspect ratio.
			imageView.setAdjustViewBounds(true);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			return imageView;
		}

		/**
		 * Load callbacks: success puts the bitmap into the requesting view, failure only logs, and
		 * start does nothing.
		 */
		private class MyImageLoad extends AsyncLoadListener<ImageView> {

			@Override
			public void onStart(ImageView requester, String uri) {
			}

			@Override
			public void onFailed(ImageView requester, String url, Exception exception) {
				Log.e(TAG, "uri=" + url + ",Exception=" + exception.getMessage());
			}

			@Override
			public void onSucceed(boolean isAsyncLoad, ImageView requester, String url, String path, Bitmap bitmap) {
				try {
					requester.setImageBitmap(bitmap);
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.e(TAG, "ProductListAdapter MyImageLoad is Error! errorCode = " + ex.getMessage());
				}
			}

		}
	}

	private int ImageViewWidth = 0;
	private int ImageViewHeight = 0;
	private int BitmapWidth = 0;
	private int BitmapHeight = 0;

	/**
	 * Centers the drawable. For example, a 600×800 view and a 400×300 drawable give offsets (100,
	 * 250). Before layout the view reports 0×0, so the offsets become minus half the drawable's
	 * size. A drawable must already be set on the view; the placeholder from initControls supplies
	 * one.
	 */
	private void getImageViewSize() {
		int[] location = new int[2];
		imageViewPhotoShow.getLocationInWindow(location);
		ImageViewWidth = imageViewPhotoShow.getWidth();
		ImageViewHeight = imageViewPhotoShow.getHeight();
		// 获得Bitmap时的宽高
		Rect rect = imageViewPhotoShow.getDrawable().getBounds();
		BitmapWidth = rect.width();
		BitmapHeight = rect.height();
		// 计算居中的初始偏移值
		int inital_x = (ImageViewWidth - BitmapWidth) / 2;
		int inital_y = (ImageViewHeight - BitmapHeight) / 2;
		// 初始化Matrix图片
		matrix.reset();
		// 控制图片移动
		matrix.postTranslate(inital_x, inital_y);
		imageViewPhotoShow.setImageMatrix(matrix);
	}

	private static final float MIN_SCALE = 1.0f;// 最小缩放比例
	private static final float MAX_SCALE = 3.0f;// 最大缩放比例
	private int mode = 0;// 模式状态 0 无 1 单指触摸 2多指抬起 3多指放大缩小
	/**
	 * Only getImageViewSize uses this matrix; the touch listener has its own field with the same
	 * name.
	 */
	private Matrix matrix = new Matrix();

	/**
	 * Keeps the view's matrix in currentMaritx and scales a copy of it. Only mode 3, two pointers
	 * more than 10 px apart, changes the image, so one-finger drags do nothing.
	 */
	private class TounchListener implements View.OnTouchListener {
		private Matrix matrix = new Matrix();
		private Matrix currentMaritx = new Matrix();

		private PointF mTouchDownPoint = new PointF();
		private PointF mCenterPoint = new PointF();
		private float mScale = 1.0f;
		private float startDis = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			float x = event.getX();
			float y = event.getY();

			int count = event.getPointerCount();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode = 1;
				mTouchDownPoint.x = x;
				mTouchDownPoint.y = y;
				currentMaritx.set(imageViewPhotoShow.getImageMatrix());
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				startDis = distance(event);
				// A pinch that starts with the fingers 10 px apart or closer is ignored and leaves
				// the mode unchanged.
				if (startDis > 10) {
					mode = 3;// 多指
					mScale = 1.0f;
					currentMaritx.set(imageViewPhotoShow.getImageMatrix());
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				mode = 2;// 多指抬起
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == 3) {
					if (count > 1) {
						float endDis = distance(event);
						// A positive value means the fingers moved closer since the last event.
						// For example, 200 px to 220 px gives -20, which is one 1.1 zoom-in step.
						float value = startDis - endDis;
						float[] mArrayM = new float[9];
						// The limit is checked on the scale before this step, so the result can
						// pass it once, e.g. 2.9 × 1.1 = 3.19. The view's matrix starts unscaled, so
						// shrinking from 1.0 returns at once.
						currentMaritx.getValues(mArrayM);
						if (value >= 0) {
							Log.i(TAG, "LK 缩小 " + mArrayM[0]);
							if (mArrayM[0] <= MIN_SCALE) {
								return true;
							}
							mScale = 0.9f;
						} else {
							Log.i(TAG, "LK 放大 " + mArrayM[0]);
							if (mArrayM[0] >= MAX_SCALE) {
								return true;
							}
							mScale = 1.1f;
						}
						mCenterPoint = midPoint(event);
						Log.i(TAG, "LK (x =" + mCenterPoint.x + " y ="
								+ mCenterPoint.y + ")");

						matrix.set(currentMaritx);
						// Scales about the fingers' midpoint, so that point stays fixed on screen.
						matrix.postScale(mScale, mScale, mCenterPoint.x, mCenterPoint.y);
						imageViewPhotoShow.setImageMatrix(matrix);
						currentMaritx.set(matrix);
						// The next move compares against this distance, so each event adds one
						// fixed step no matter how far the fingers moved.
						startDis = endDis;
					}
				}
				break;
			default:
				break;
			}
			return true;
		}
	}

	/**
	 * Euclidean distance between the first two pointers; the callers use it only while at least
	 * two pointers are down.
	 */
	private static float distance(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Midpoint of the first two pointers; for example, (100,200) and (300,400) give (200,300).
	 */
	private static PointF midPoint(MotionEvent event) {

		float midX = event.getX(1) + event.getX(0);
		float midY = event.getY(1) + event.getY(0);
		return new PointF(midX / 2, midY / 2);
	}

}
