/*
 * Fragment for the header bar. It inflates the header layout, keeps the LinearLayout that
 * ToolBarMenu fills with a title or sub-tabs, and owns a TitlePopup opened from an icon-font
 * button. LoadMenuData replaces the popup's actions, setImage shows a remote avatar or a
 * placeholder, and touching the login area calls OnOpenPersonalListener. GetRoot, LoadMenuData and
 * setImage use objects created in onCreateView, so that must have run first. Activities started
 * through this fragment slide in from the right.
 */
package com.lanvelor.widget;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelor.main.R;
import com.lanvelor.menu.ActionItem;
import com.lanvelor.menu.TitlePopup;
import com.lanvelor.model.ToolBarTopProperty;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.List;

public  class ToolTopMenu extends Fragment  {
	
 
	 
	/**
	 * Assigned in onCreateView and null before that call.
	 */
	private TitlePopup titlePopup;
	  
	 /**
	  * Container that ToolBarMenu clears and refills on every tab selection.
	  */
	 LinearLayout _rootLayout;
	ImageView _imageView=null;
	 /**
	  * Indicator view handed out through GetImageRead. This class only looks it up.
	  */
	 View mImageTisp;
	
	
	public TitlePopup GetTitlePopup(){
		return titlePopup;
	}
	
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public LinearLayout GetRoot(){
		
		return _rootLayout;
		
	}
	public View GetImageRead(){
		return mImageTisp;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
			  final View _mainView=inflater.inflate(com.lanvelor.main.R.layout.fragment_tooltopmenu, container,false);
			  
			  mImageTisp = _mainView.findViewById(R.id.txt_numtss);
			  
			  Typeface font = Typeface.createFromAsset( this.getActivity().getAssets(), "iconfont.ttf"); 

			  ((TextView) _mainView.findViewById(R.id.top_menu)).setTypeface(font);
			  ((TextView) _mainView.findViewById(R.id.top_menu)).setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View arg0) {
					 // titlePopup is assigned further down in onCreateView, before any tap can
					 // reach this listener.
					 titlePopup.show(arg0);
				}
			});
			  
			titlePopup = new TitlePopup(  this.getActivity(), -2, -2);	
			_rootLayout=(LinearLayout) _mainView.findViewById(R.id.lineLayout);
			
 		
			
			_imageView=(ImageView)_mainView.findViewById(R.id.top_headimg); 			 
			//登录      
			
			 
			_mainView.findViewById(R.id.login_on).setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// Fires on touch-down and returns false so the view's own touch handling still
					// runs. A listener must be registered before the first touch, as it is called
					// without a null check.
					if(arg1.getAction() == MotionEvent.ACTION_DOWN){
						mOnOpenPersonalListener.Open();
					}
					return false;
				}
			});
			
			_imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				}
			});
			

			_mainView.findViewById(R.id.login_on).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				}
			});
			
			return _mainView;
		
	}
	
	/**
	 * Empty or "null" strings are ignored. Any other value is URL-decoded and passed to Universal
	 * Image Loader for the avatar view.
	 */
	public void setImage(String url){		
		if(url==""||"".equals(url)||"null".equals(url))
			return;
		ImageLoader.getInstance().displayImage(URLDecoder.decode(url), _imageView); 

	}
	
	/**
	 * Shows the logged-out placeholder.
	 */
	public void setImage(){
		
		

		_imageView.setImageResource(R.drawable.nologin);
		
	}
	
	
	 
	/**
	 * Clears the existing actions first, so each call replaces the whole menu. An empty list
	 * leaves the menu empty.
	 */
	public  void LoadMenuData(List<ToolBarTopProperty.Menu>  menu){
		
		titlePopup.cleanAction();
		
		for (ToolBarTopProperty.Menu r : menu) {
				titlePopup.addAction(new ActionItem(this.getActivity(), r._text, r._url));			 
		 }
		
		
	}
	

	/**
	 * Each start from this fragment, plain or for result, adds the slide-in-from-right transition
	 * on the hosting activity.
	 */
	@Override
	public void startActivity(Intent intent) {
		
		super.startActivity(intent);
		getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}
	

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}
	
	// OnClickTextListener;
	OnClickTextListener mOnClickTextListener;
	
	public void setOnClickTextListener(OnClickTextListener listener){
		mOnClickTextListener = listener;
	}
	
	public interface OnClickTextListener{
		public void Click(String name);
		
	}
	
	OnOpenPersonalListener mOnOpenPersonalListener;
	
	
	public void setOnOpenPersonalListener(OnOpenPersonalListener listener){
		mOnOpenPersonalListener = listener;
	}
	
	/**
	 * Called on touch-down in the login area.
	 */
	public interface OnOpenPersonalListener{
		public void Open();
		
	}
	
	
	

	
	
}
