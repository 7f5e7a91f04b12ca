package com.quarefen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Word cloud: the fed keywords are shown one a row at random places, in random sizes and
 * colours, and fly in (grow from their place) or drift out (from the centre to their place).
 * A click on a word goes to the item click listener with its TextView.
 */
public class KeywordsFlow extends FrameLayout {

	public static final int ANIMATION_IN = 1;
	public static final int ANIMATION_OUT = 2;

	private static final int[] COLORS = { 0xFFE5004F, 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00,
			0xFF8E24AA, Color.DKGRAY };

	private final List<String> keywords = new ArrayList<String>();
	private final Random random = new Random();
	private long duration;
	private int count;
	private OnClickListener itemClickListener;
	/** The animation asked for before this view had its size; shown once it has. */
	private int pendingType;

	public KeywordsFlow(Context context) {
		super(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(OnClickListener listener) {
		this.itemClickListener = listener;
	}

	/** The most keywords shown at once. */
	public void setCount(int count) {
		this.count = count;
	}

	/** Adds a keyword to the next show; false when count keywords are already fed. */
	public boolean feedKeyword(String keyword) {
		if (keywords.size() >= count) {
			return false;
		}
		keywords.add(keyword);
		return true;
	}

	/** Forgets the fed keywords; the words shown stay until the next show. */
	public void rubKeywords() {
		keywords.clear();
	}

	/** Shows the fed keywords with ANIMATION_IN or ANIMATION_OUT. */
	public void go2Show(int animType) {
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			pendingType = animType;
			return;
		}
		pendingType = 0;
		removeAllViews();
		int size = keywords.size();
		for (int i = 0; i < size; i++) {
			TextView word = new TextView(getContext());
			word.setText(keywords.get(i));
			word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(9));
			word.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			word.setGravity(Gravity.CENTER);
			word.setOnClickListener(itemClickListener);
			int wordWidth = (int) word.getPaint().measureText(keywords.get(i));
			int rowHeight = height / size;
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = random.nextInt(Math.max(width - wordWidth, 1));
			params.topMargin = i * rowHeight;
			addView(word, params);
			word.startAnimation(animation(animType, width / 2 - params.leftMargin - wordWidth / 2,
					height / 2 - params.topMargin));
		}
	}

	private Animation animation(int animType, float fromX, float fromY) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0f, 1f));
		if (animType == ANIMATION_IN) {
			set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f));
		} else {
			set.addAnimation(new TranslateAnimation(fromX, 0, fromY, 0));
		}
		set.setDuration(duration);
		return set;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (pendingType != 0 && w > 0 && h > 0) {
			post(new Runnable() {
				@Override
				public void run() {
					if (pendingType != 0) {
						go2Show(pendingType);
					}
				}
			});
		}
	}
}
