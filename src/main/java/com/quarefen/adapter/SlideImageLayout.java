/*
 * Builds the views for advertisement slides: one ImageView per AdvertisementInfo, stretched to fit
 * with FIT_XY, whose picture comes through the shared loader, and indicator radio buttons laid out
 * like the template button rb0. Each picture carries its AdvertisementInfo as its tag. A tap on it
 * opens AdDetailActivity through the parent of the owning sub-activity.
 */
package com.quarefen.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.quarefen.AbsSubActivity;
import com.quarefen.AdDetailActivity;
import com.quarefen.ImageLoaderQuareFen;
import com.quarefen.R;
import com.quarefen.model.AdvertisementInfo;

import java.util.ArrayList;

/**
 * @description 广告图生成器
 */
public class SlideImageLayout {

	private AbsSubActivity activity = null;
	private RadioButton rb0;
	private ImageLoaderQuareFen<ImageView> imageLoader;
	private ArrayList<ImageView> mImageList = null;

	public SlideImageLayout(AbsSubActivity mActivity,
			ImageLoaderQuareFen<ImageView> imageLoader, RadioButton rb0) {
		activity = mActivity;
		this.imageLoader = imageLoader;
		this.rb0 = rb0;
		mImageList = new ArrayList<ImageView>();
	}

	/**
	 * If any step throws, the exception is printed and the view built so far is returned, or null
	 * if construction failed; only a fully set-up view is appended to mImageList.
	 */
	public View getSlideImageLayout(AdvertisementInfo adInfo) {
		ImageView iv = null;
		try {
			iv = new ImageView(activity);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.DisplayImage(adInfo.advertisementPicUrl, iv, false);
			iv.setOnClickListener(new ImageOnClickListener());
			iv.setTag(adInfo);
			mImageList.add(iv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iv;
	}

	/**
	 * The indicator copies rb0's layout params and takes index as its id; it is disabled and
	 * unclickable so only code changes its state. The transparent button drawable hides the usual
	 * radio mark, and the selector background draws that state.
	 */
	public RadioButton getCircleImageLayout(int index) {
		RadioButton rb = new RadioButton(activity);
		rb.setButtonDrawable(android.R.color.transparent);
		rb.setBackgroundResource(R.drawable.selector_indicator);
		rb.setLayoutParams(rb0.getLayoutParams());
		rb.setId(index);
		rb.setEnabled(false);
		rb.setClickable(false);
		return rb;
	}

	private class ImageOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if (v.getTag() != null) {
				AdvertisementInfo adInfo = (AdvertisementInfo) v.getTag();
				Intent intentMain = new Intent(activity,
						AdDetailActivity.class);
				intentMain.putExtra("adInfo", adInfo);
				// fromSubActivity carries the concrete class name of the activity that built these
				// slides.
				intentMain.putExtra("fromSubActivity", activity.getClass()
						.getName());
				activity.parentActivity.launchNewActivity(intentMain);
			}
		}
	};
}
