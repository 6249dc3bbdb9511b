/*
 * Shows a chat counterpart's settings: the URL-decoded logo, the shop title and one switch backed
 * by the shop's p1 value. The switch starts off when p1 is 1 and on otherwise; each toggle stores
 * 0 for on and 1 for off and writes it at once through UpdateP1.
 */
package com.lanvelor.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanvelor.main.BaseActivity;
import com.lanvelor.main.R;
import com.lanvelor.model.ms_Shop;
import com.lanvelor.widget.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiao.commonview.SwitchButton;

import java.net.URLDecoder;

public class ChatSettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting a window feature must happen before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat_setting);
		String logo = getIntent().getStringExtra("logo");
		String pointuid = getIntent().getStringExtra("uid");

		Typeface font = Typeface.createFromAsset(this.getAssets(),
				"iconfont.ttf");
		((TextView) findViewById(R.id.bv_back)).setTypeface(font);
		((TextView) findViewById(R.id.bv_back))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ChatSettingActivity.this.onBackPressed();
					}
				});
		ImageLoader.getInstance().displayImage(URLDecoder.decode(logo),
				(CircularImage) findViewById(R.id.img_heard));
		final ms_Shop shop = ms_Shop.Get(getApplicationContext(), pointuid);
		TextView txt_title = (TextView) findViewById(R.id.bv_booktitle);
		txt_title.setText(shop.GetTitle());
		((TextView) findViewById(R.id.txt_nickname)).setText(shop.GetTitle());

		// The same shop is loaded a second time; the switch reads and writes this copy.
		final ms_Shop shopSetting = ms_Shop.Get(getApplicationContext(), pointuid);
		SwitchButton sb = (SwitchButton) findViewById(R.id.swt_msgti);
		if (shopSetting.Getp1() == 1)
			sb.setToggleOff(false);
		else
			sb.setToggleOn(false);
		sb.setOnToggleChanged(new SwitchButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				shopSetting.Setp1(on ? 0 : 1);
				shopSetting.UpdateP1(getApplicationContext());
			}
		});
	}
}
