/*
 * Shows the welcome drawable three times, stacked in the layout's LinearLayout, each copy in its
 * own ImageViewControl as tall as the screen. The first view has a red background and the other
 * two black. Each view gets a freshly decoded bitmap and uses matrix scaling.
 */
package com.lanvelor.reader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvelor.main.R;
import com.lanvelor.widget.ImageViewControl;

public class ScrollViewActivity extends Activity {

	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scroll_view);

		layout = (LinearLayout) findViewById(R.id.layout);
		DisplayMetrics dm = new DisplayMetrics();
		// The display metrics supply the pixel height that each view is given below.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		for (int i = 0; i < 3; i++) {

			getResources().getDrawable(com.lanvelor.main.R.drawable.welcome);
			
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					com.lanvelor.main.R.drawable.welcome);
			ImageViewControl imageView = new ImageViewControl(this);
			if (i == 0) {
				imageView.setBackgroundColor(Color.RED);
			} else {
				imageView.setBackgroundColor(Color.BLACK);
			}
			imageView.setImageBitmap(bmp, 1);
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			// Each view fills the parent's width, is one screen height tall in pixels, and has
			// weight 1.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					dm.heightPixels, 1.0F);
			layout.addView(imageView, params);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.scroll_view, menu);
		return true;
	}

}
