package com.lanvelor.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvelor.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash image pager with a dot per page (layout image_cycle_view). It turns a page every few
 * seconds, pauses while the user drags, and stops on the last page.
 */
public class WelcomeView extends LinearLayout {
	private static final int DELAY = 3000;
	private final ViewPager mPager;
	private final ViewGroup mDots;
	private final List<View> mPages = new ArrayList<View>();
	private final Handler mHandler = new Handler();

	private final Runnable mCycle = new Runnable() {
		@Override
		public void run() {
			int next = mPager.getCurrentItem() + 1;
			if (next < mPages.size()) {
				mPager.setCurrentItem(next);
				mHandler.postDelayed(this, DELAY);
			}
		}
	};

	public WelcomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.image_cycle_view, this);
		mPager = (ViewPager) findViewById(R.id.adv_pager);
		mDots = (ViewGroup) findViewById(R.id.viewGroup);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < mDots.getChildCount(); i++)
					mDots.getChildAt(i).setBackgroundResource(
							i == position ? R.drawable.banner_dian_focus : R.drawable.banner_dian_blur);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING)
					mHandler.removeCallbacks(mCycle);
				else if (state == ViewPager.SCROLL_STATE_IDLE)
					startImageCycle();
			}
		});
	}

	/** One page per image url; the last url's page is replaced by lastView when it is given. */
	public void setImageResources(List<String> urls, final ImageCycleViewListener listener, View lastView) {
		mPages.clear();
		mDots.removeAllViews();
		int n = lastView == null ? urls.size() : urls.size() - 1;
		for (int i = 0; i < n; i++) {
			final int position = i;
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageClick(position, v);
				}
			});
			listener.displayImage(urls.get(i), iv);
			mPages.add(iv);
		}
		if (lastView != null)
			mPages.add(lastView);
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mPages.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			dot.setBackgroundResource(i == 0 ? R.drawable.banner_dian_focus : R.drawable.banner_dian_blur);
			mDots.addView(dot, lp);
		}
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = mPages.get(position);
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		startImageCycle();
	}

	public void startImageCycle() {
		mHandler.removeCallbacks(mCycle);
		mHandler.postDelayed(mCycle, DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mCycle);
		super.onDetachedFromWindow();
	}

	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);

		void displayImage(String imageURL, ImageView imageView);
	}
}
