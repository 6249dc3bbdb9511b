/*
 * Shows a book's home page in a CWebView, with a two-page preview spread and a seek bar below it.
 * The preview is sized to the book's page width-to-height ratio, and the seek bar and page label
 * follow it as it turns. The start page comes from the "pindex" extra, or else from the saved read
 * record. The preview, the turn label, the web page's JS actions and the thumbnail picker each
 * open BookReadActivity with the epc model, bid and a zero-based page index. Reading progress that
 * comes back is kept in mProgress, reloads the web page, and is handed back to the caller in
 * finish().
 */
package com.lanvelor.view;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelor.epc.epcModel;
import com.lanvelor.epc.epcRead;
import com.lanvelor.js.WebViewJS;
import com.lanvelor.main.BaseActivity;
import com.lanvelor.main.R;
import com.lanvelor.main.TaskConstants;
import com.lanvelor.model.bk_readRecord;
import com.lanvelor.singleThread.BookReadImageLoader;
import com.lanvelor.turn.PageWidgetAdapter;
import com.lanvelor.turn.TurnPageWidget;
import com.lanvelor.widget.CWebView;
import com.lanvelor.widget.DrawSeekBar;

import org.json.JSONException;
import org.json.JSONObject;

public class BookHomeActivity extends BaseActivity  implements WebViewJS.OnWebJsListener, IBookReadView{

	/**
	 * Width-to-height ratio of one page, taken from the epc model in onCreate; it is static, so it
	 * is shared by every instance of this activity.
	 */
	private static float WHScale = 1.0f;
	Handler mHandler = new Handler();
	TurnPageWidget page;
	String bid;
	epcModel mEpc;
	/**
	 * Zero-based page index; it is also overwritten in JsAction from the read record.
	 */
	int pindex=0;
	CWebView webView;
	DrawSeekBar mSeekBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
		Bundle bundle = this.getIntent().getExtras();
		bid = bundle.getString("bid");
		// getInt yields 0 when the extra is absent, which sends control to the read-record
		// fallback below.
		pindex = getIntent().getExtras().getInt("pindex");
        setContentView(R.layout.activity_book_home);  
        getScreenSizeOfDevice();
        super.InitWidget();
		super.InitMenu("BookReadHome", "");  	
        View thurn=super.GetTextViewByID(R.id.txt_thurn);
        thurn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(page!=null){
				int index=page.getCurrentItem();
				Intent intent =new Intent(BookHomeActivity.this,BookReadActivity.class);
				intent.putExtra("epc",mEpc);
				intent.putExtra("bid",bid);
				intent.putExtra("pindex", index);
				startActivityForResult(intent,TaskConstants.REQUEST_CODE_SHELF_READ);
				}
			}
		});
        webView=(CWebView)findViewById(R.id.cwebView1);
        webView.loadUrl("https://m.readerapp.example/book/main/"+bid+".html");
        webView.setOnWebJsListener(this);
		// A model passed in the intent is used as is; otherwise it is loaded by bid.
		mEpc=(epcModel) getIntent().getExtras().getSerializable("epc");
		if(mEpc==null){
		 mEpc=epcRead.getEpcModelByBid(getApplication(), bid);
		}
		WHScale=epcRead.getWHScale(mEpc);
		bk_readRecord readRecord = new bk_readRecord().get(getApplicationContext(), bid);
		// The record holds a one-based page, so a record of 5 gives index 4, and a record of 0
		// gives -1, which is clamped to 0.
		if (pindex<=0) {
			pindex = readRecord.Getpindex() - 1;
			if(pindex<0){
				pindex=0;
			}
		}
		((TextView)findViewById(R.id.txt_epage)).setText(mEpc.getTotalpages()+"页");
		((TextView)findViewById(R.id.txt_spage)).setText((pindex+1)+"页");
		mSeekBar = (DrawSeekBar) findViewById(R.id.seekbar1_bookread2);
		// Progress is a zero-based page index, so a 100-page book runs from 0 to 99.
		mSeekBar.setMax(mEpc.getTotalpages()-1);
		mSeekBar.setProgress(pindex);
		// initTurn sizes the preview from the container's width and height, which are zero until
		// layout has run; the one-second delay lets layout finish first.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initTurn();
			}
		}, 1000);
    }
    
    
	/**
	 * Works out the screen diagonal in inches and only logs it; for example, 1080x1920 pixels at
	 * 480 dpi gives sqrt(2.25² + 4²) ≈ 4.59.
	 */
	private void getScreenSizeOfDevice() {

		Point point = new Point();
		getWindowManager().getDefaultDisplay().getRealSize(point);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		double x = Math.pow(point.x/ dm.xdpi, 2);
		double y = Math.pow(point.y / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);// 屏幕尺寸
		Log.d("Screen", "Screen inches : " + screenInches);

	}
    void initTurn(){
	LinearLayout Root = (LinearLayout) findViewById(R.id.lint_thurn);
	Root.removeAllViews();
	page = new TurnPageWidget(this);
    page.isZoom=false;
	int h = Root.getHeight();
	// Each page of the spread gets half the width minus 10 pixels.
	int w = (Root.getWidth()/2)-10;
	float windowsPX = (float) (w * 1.0 / (h * 1.0));

		// Fits one page into w×h at WHScale by shrinking whichever side is too long. For example,
		// w=500, h=800 and a scale of 0.75 give 0.625 < 0.75, so h becomes 666.
		if (windowsPX < WHScale) {
			h = (int) (w / WHScale);
		} else {
			w = (int) (h * WHScale);
		}

	// The spread holds two pages side by side, so its width is twice one page's width.
	LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(w*2, h);
	para.width = w*2;
	para.height = h;
	para.gravity = Gravity.CENTER;
	page.setLayoutParams(para);
	Root.addView(page);
	
	BookReadImageLoader mbkImageLoader=new BookReadImageLoader(this.getBaseContext());
	// The preview is built one page short (no end spread); the count is put back below for the reader.
	mEpc.setTotalpages(mEpc.getTotalpages()-1);
	mbkImageLoader.setEpcModel(mEpc);
	
	PageWidgetAdapter adapter=new PageWidgetAdapter(this);
	adapter.setBookReadImageLoader(mbkImageLoader);
	adapter.setepcModel(mEpc,WHScale);
	page.setAdapter(adapter,pindex+1);
	mEpc.setTotalpages(mEpc.getTotalpages()+1);

	page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			((TextView)findViewById(R.id.txt_spage)).setText((arg0+1)+"页");
			mSeekBar.setProgress(arg0);
		}
	
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		}
	
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	});
	mSeekBar.setOnSeekBarChangeListener(new DrawSeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(DrawSeekBar seekBar) {
			// Jumps only when the released position differs from the shown page.
			if(page.getCurrentItem()!=seekBar.getProgress()){
				page.setCurrentItem(seekBar.getProgress());
			}
		}
		
		@Override
		public void onStartTrackingTouch(DrawSeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(DrawSeekBar seekBar, int progress,
				boolean fromUser) {
		}
	});

   }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The thumbnail picker returns a one-based page, defaulting to 1, which becomes index 0,
		// and the reader is opened there.
		if (requestCode == TaskConstants.Result_CODE_BookThunbActivity && resultCode == RESULT_OK) {
			int index=data.getIntExtra("pindex", 1)-1;
			Intent intent =new Intent(this,BookReadActivity.class);
			intent.putExtra("epc",mEpc);
			intent.putExtra("bid",bid);
			intent.putExtra("pindex",index);
			startActivityForResult(intent,TaskConstants.REQUEST_CODE_SHELF_READ);
		}else if (data != null) {

			Bundle bundle = data.getExtras();
			if ((requestCode == TaskConstants.REQUEST_CODE_SHELF_READ) && (resultCode == TaskConstants.RESULT_CODE_READ_PROGRESS)) {
				// Kept for finish(), and the web page is reloaded so it can show the new progress.
				mProgress = bundle.getString("progress");
				webView.loadUrl("https://m.readerapp.example/book/main/" + bid + ".html");
			}
		}
	}
	
	String mProgress=null;
	 @Override
	 public void finish()
	 {
	  // The progress result code is set only when a reader returned progress; otherwise the caller
	  // gets the default result.
	  Intent intent = new Intent();
	  intent.putExtra("bid", bid);
	  if (mProgress!=null) {
		  intent.putExtra("progress", mProgress);
		  setResult(TaskConstants.RESULT_CODE_READ_PROGRESS,intent);
	  }

	  super.finish();
	 }
	@Override
	public void jsCallBack(final String Method, final String parames) {

	}


	@Override
	public org.json.JSONObject JsAction(final String Method, final org.json.JSONObject parames) {
		if(Method.equals("GoBookRead")||Method.equals("GoBookTurnRead")){
			try{
				final String index=parames.getString("pnum");
				boolean islast=parames.getBoolean("islast");
				final Intent intent =new Intent(this,BookReadActivity.class);
				intent.putExtra("epc",mEpc);
				intent.putExtra("bid",bid);
				// "type" is forwarded only when present and non-zero.
				if(parames.optInt("type",0)!=0){
					intent.putExtra("type",parames.getInt("type"));
				}
				bk_readRecord readRecord = new bk_readRecord().get(getApplicationContext(), bid);
				pindex = readRecord.Getpindex() - 1;
				if (islast) {
					intent.putExtra("pindex", pindex);
				}else{
					intent.putExtra("pindex", Integer.valueOf(index)-1);
				}
				if(Method.equals("GoBookTurnRead")){
					intent.putExtra("pindex", mSeekBar.getProgress());
				}
				// The launch is posted to the handler created with this activity, so it runs on
				// that handler's looper rather than in the JS callback.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						startActivityForResult(intent,TaskConstants.REQUEST_CODE_SHELF_READ);
					}
				});
			} catch (JSONException ex) {
				Log.e("WebViewJS", "ERR:(" + Method + ")" + ex.getMessage());
			}
		}else if (Method.equals("ThumbnailView")) {
			Intent intent =new Intent(this,BookThunbActivity.class);
			intent.putExtra("epc",mEpc);
			// The picker's result comes back through onActivityResult under this request code.
			intent.putExtra("pindex", -1);
			startActivityForResult(intent,TaskConstants.Result_CODE_BookThunbActivity);
		}
		return null;
	
}


	@Override
	public void SetMark(int pindex, boolean isadd) {
		
	}


	@Override
	public void SetEnable(boolean isEnbale) {
	}


	@Override
	public void OnClick(int x, int y) {
		// Same launch as the turn label's click: opens the reader at the preview's current item.
		if(page!=null){
			int index=page.getCurrentItem();
			Intent intent =new Intent(this,BookReadActivity.class);
			intent.putExtra("epc",mEpc);
			intent.putExtra("bid",bid);
			intent.putExtra("pindex",index);
			startActivityForResult(intent,TaskConstants.REQUEST_CODE_SHELF_READ);
		}
	
	}


	@Override
	public void OnLongPress(float ex, float ey) {
		
	}


	@Override
	public boolean GetShowTool() {

		return false;
	}


	@Override
	public void OnDownClick() {
		
	}


	@Override
	public void PageChange(int page) {
		
	}


	@Override
	public void DoubleClick() {
	
	}


	@Override
	public int GetCurrentViewType() {
		
		return 0;
	}


	@Override
	public void ChangeViewPage(int pindex, int type) {
		
	}


	@Override
	public boolean isEyeType() {
		
		return false;
	}
}
