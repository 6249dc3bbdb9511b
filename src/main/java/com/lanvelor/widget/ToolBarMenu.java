/*
 * Builds a bottom tab bar from a ToolBarMenuProperty and keeps one tab highlighted. Init needs an
 * Activity context and a parent already set, because it reads getParent(). It inflates one row per
 * item, tags each row with its ToolBarItemProperty and makes this view every row's click listener.
 * onClick walks all children: it paints the tapped row in its selected colour and glyph and the
 * others in normal colours, rebuilds the ToolTopMenu header and popup for the tapped item, then
 * notifies OnToolBarMenuClick. Click(index) replays that path from code, and Init ends by
 * selecting the first tab.
 */
package com.lanvelor.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.fragment.MainWebView;
import com.lanvelor.main.R;
import com.lanvelor.model.ToolBarItemProperty;
import com.lanvelor.model.ToolBarMenuProperty;
import com.lanvelor.model.ToolBarTopProperty;
import com.lanvelor.utils.Util;

import java.util.List;

public class ToolBarMenu extends LinearLayout  implements View.OnClickListener {
	
	/**
	 * Receives the tapped item's property after the bar has updated itself. It may stay null.
	 */
	OnToolBarMenuClick _onClick;
	/**
	 * Fragment whose header is rebuilt on each tab selection. When it is null, that step is
	 * skipped.
	 */
	private  ToolTopMenu _topMenu;
	


	/**
	 * Last title label created for the header. It is only replaced when the selected tab's top bar
	 * has a title, so otherwise it keeps pointing at the previous label.
	 */
	private TextView _currentTitleView;
	 
	/**
	 * Target of the header sub-tabs' URLs. When it is null, tapping a sub-tab only recolours it.
	 */
	private MainWebView _webView;
	 
	
	public TextView getCurrentTitleView (){
		 
		return _currentTitleView;
	}
	public void setMainWebView(MainWebView web){
		_webView=web;
	}
	
	public ToolBarMenu(Context context) {
		super(context);
		 
	}
	
	public ToolBarMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		 
	}
	public ToolBarMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		 
	}
	
	
	/**
	 * Existing children are never removed, so each call appends another full set of item rows.
	 */
	public  void Init(Context context, ToolBarMenuProperty pm,ToolTopMenu topMenu){
		 
		_topMenu=topMenu;
		 
		
		// The bar's own colour shows through the 2-pixel top padding as a border line, because the
		// item rows paint their own background.
		setBackgroundColor(Color.parseColor(pm.getBorderColor()));
		this.setPadding(0, 2, 0, 0);
		
		ViewParent sp=this.getParent();
		
		 
		
		// The height override applies only when a positive height is given and the parent's
		// toString mentions RelativeLayout. The parent is dereferenced, so the view must already
		// be attached.
		if(pm.getHeight()>0&& sp.toString().contains("RelativeLayout")){	
		 
			 
			RelativeLayout.LayoutParams pl= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, pm.getHeight());	
			 
			
			
			if(pm.GetParamsRule()!=null){
				
				// Only the ALIGN_PARENT_BOTTOM rule is recognised, and other strings are ignored.
				for(String r:pm.GetParamsRule()){
					if(r.equals("ALIGN_PARENT_BOTTOM"))
						pl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);					
				}				
				
			}
			
			
			 
			
			this.setLayoutParams(pl);			
		}
		
		 
		
		
		// Icons are glyphs from an icon font in assets, so getIcon and getSicon supply text rather
		// than images.
		Typeface font = Typeface.createFromAsset( context.getAssets(), "iconfont.ttf"); 
		
		List<ToolBarItemProperty> list=pm.GetItems();
		 
		
		
		// This cast requires an Activity context; any other Context throws ClassCastException.
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		 
		for(ToolBarItemProperty p:list)
		{
			 LinearLayout root=(LinearLayout)inflater.inflate(R.layout.view_mainbottom, null);
			
			 root.setBackgroundColor(Color.parseColor(pm.getBackgroundColor()));
			 root.setClickable(true);
			 root.setOnClickListener(this);
			 // The tag links the row to its item property, and onClick and setClickEnable read it
			 // back.
			 root.setTag(p);
			 
			 // A width weight of 1 on every row shares the bar's width equally among the items.
			 LinearLayout.LayoutParams para1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
			 this.addView(root);
			 root.setLayoutParams(para1);
			 
			  
				 
			 
			 //icon
			 LinearLayout.LayoutParams iconlayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.5f);
 			 TextView icon=(TextView)root.findViewById(R.id.view_icon);
 			 icon.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
			
			 icon.setText((CharSequence)p.getIcon());
			
			 icon.setTextAppearance(context,android.R.style.TextAppearance_Large);
			
			  
			 icon.setTextColor(Color.parseColor(p.getColor()));
			
			 icon.setTypeface(font);
			 
			
			 //TEXT
			  LinearLayout.LayoutParams txtlayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
 			 TextView title=(TextView)root.findViewById(R.id.view_title);
			
			 title.setText((CharSequence)p.getText());
			
			
			 title.setTextColor(Color.parseColor(p.getColor()));
			 title.setGravity(Gravity.CENTER_HORIZONTAL);
			// A size of zero or below keeps the layout's text size.
			if(p.getSize2()>0){
				title.setTextSize(p.getSize2());
			} 
			// This colour does not last, because Click(0) at the end of Init sends every row
			// through setClickEnable, which recolours each title.
			if(p.isSelected()){
				title.setTextColor(Color.parseColor(p.getScolor()));
						  
				title.setTextColor(Color.parseColor(p.getScolor()));
			}
			 
			 // Rows whose activity is ShopMessage or BookShelf keep their badge, hidden at first,
			 // for the badge setters. If several rows match, the last one wins.
			 if("ShopMessage".equals(p.getActivity())){
				 root.findViewById(R.id.txt_num).setVisibility(View.GONE);
				 mTxtNum =(TextView) root.findViewById(R.id.txt_num);
			 }else if("BookShelf".equals(p.getActivity())){
				 root.findViewById(R.id.txt_num).setVisibility(View.GONE);
				 mBookShelfTxtNum =(TextView) root.findViewById(R.id.txt_num);
			 }
			 
		}

		 
		 //默认选择最左边的菜单
		Click(0);
	}
	
	/**我的消息数量*/
	TextView mTxtNum;
	/**书架的更新数提示*/
	TextView mBookShelfTxtNum;
	
	/**设置消息提示*/
	public void setShowNum(String txt){
		// Does nothing if no ShopMessage row was built. "0" or an empty string hides the badge,
		// and any other text, null included, shows it.
		if(mTxtNum!=null){
			if("0".equals(txt)||"".equals(txt)){
				
				// findViewById on the badge returns the badge itself, since its own id matches.
				mTxtNum.findViewById(R.id.txt_num).setVisibility(View.GONE);
			}else{
				mTxtNum.findViewById(R.id.txt_num).setVisibility(View.VISIBLE);
			}
			
			mTxtNum.setText(txt);
		}
	}
	
	/**设置书架更新提示数量*/
	public void setShowBookShelfNum(String txt){
		// Same rule as setShowNum, applied to the BookShelf row's badge.
		if(mBookShelfTxtNum!=null){
			if("0".equals(txt)||"".equals(txt)){
				
				mBookShelfTxtNum.findViewById(R.id.txt_num).setVisibility(View.GONE);
			}else{
				mBookShelfTxtNum.findViewById(R.id.txt_num).setVisibility(View.VISIBLE);
			}
			
			mBookShelfTxtNum.setText(txt);
		}
	}
	
	/**
	 * Reads the field without a null check, so it expects a BookShelf row to have been built by
	 * Init.
	 */
	public boolean isShowBookShelfNum(){
		
		return mBookShelfTxtNum.findViewById(R.id.txt_num).getVisibility()==View.VISIBLE;
		
	}
	
	
	
	/**
	 * Switches a row's icon and title between the selected state (selected colour and selected
	 * glyph) and the normal state (normal colour and glyph).
	 */
	void setClickEnable(boolean flg,View v,ToolBarItemProperty obj){
		 
		  
		TextView title=(TextView) v.findViewById(R.id.view_title);
		TextView icon=(TextView) v.findViewById(R.id.view_icon);
		if(flg){
			icon.setTextColor(Color.parseColor(obj.getScolor()));
			 
			  
			icon.setText((CharSequence)obj.getSicon());			
			title.setTextColor(Color.parseColor(obj.getScolor()));
		}else{
			icon.setTextColor(Color.parseColor(obj.getColor()));
			 
			  
			icon.setText((CharSequence)obj.getIcon());			
			title.setTextColor(Color.parseColor(obj.getColor()));			
		} 		 
		
		
		
	}
	
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View arg0) {
		 
		// Every child must carry a ToolBarItemProperty tag, since each one is cast and passed to
		// setClickEnable.
		int coun=this.getChildCount();
		
		for(int i=0;i<coun;i++){			 
			View v =this.getChildAt(i);
			ToolBarItemProperty obj=(ToolBarItemProperty)v.getTag();
			if(v==arg0){
				// Records the row position on the property, so the listener can tell which tab
				// fired.
				obj.index=i;
				
				setClickEnable(true, v, obj);
				 
				if(_topMenu!=null){						 
					
					// isIshide hides the whole header view while this tab is selected.
					if(obj.isIshide()){
						_topMenu.getView().setVisibility(View.GONE);
					}else{
						_topMenu.getView().setVisibility(View.VISIBLE);
					}
 					// The header is cleared before a title or sub-tabs are added, so switching
 					// tabs never stacks old labels.
 					_topMenu.GetRoot().removeAllViews();
 					
 					ToolBarTopProperty topBar= obj.get_top();
 					
 					// Popup actions are reloaded only when the tab defines a top bar. Otherwise
 					// the previous tab's popup entries stay.
 					if(topBar!=null)
 						_topMenu.LoadMenuData(topBar.get_menu());
 					
 					if(topBar!=null){
 						
 						// A title takes precedence, and sub-tabs are built only when there is no
 						// title.
 						if(topBar.get_title()!=null){
 							TextView _title= new TextView(this.getContext());
 							_title.setText((CharSequence)topBar.get_title());
 							_currentTitleView=_title;
 							LinearLayout.LayoutParams para1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
 							_title.setLayoutParams(para1);
 							_title.setTextSize(18);
 							_title.setTextColor(Color.parseColor("#ffffff"));
 							_topMenu.GetRoot().addView(_title);
 							
 						}else if(topBar.get_items()!=null){
 							
 							// Adds one label per sub-tab and a separator after every label except
 							// the last, so three items give label, bar, label, bar, label.
 							for(int n=0;n<topBar.get_items().size();n++){
 								ToolBarTopProperty.Item item=topBar.get_items().get(n);
 								 
 								final TextView _title= new TextView(this.getContext());
 								_title.setText((CharSequence)item._text);
 								 
 								LinearLayout.LayoutParams para1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
 								_title.setLayoutParams(para1);
 								_title.setTextSize(16);
 						 
 								 
 								// Final copy, so the listener can capture this item's URL.
 								final ToolBarTopProperty.Item item2=item;  
 								_title.setOnClickListener(new OnClickListener() {
									  
									@SuppressLint("ResourceAsColor")
									@Override
									public void onClick(View arg0) {
										// highlight the tapped tab and load its page
										int coun=_topMenu.GetRoot().getChildCount();
										
										// Only TextView children are recoloured, which leaves the
										// separator Views unchanged.
										for(int i=0;i<coun;i++){			
											View v =_topMenu.GetRoot().getChildAt(i);
											
											if(v instanceof TextView){
												if(v==_title){
													_title.setTextColor(Color.parseColor("#4169E1"));
													if(_webView!=null){
														_webView.loadUrl(item2._url);
													}
													
												}else{
													((TextView) v).setTextColor(Color.parseColor("#000000"));
												}
											}
												
										}
										
									}
								} 								
								);
 								 // The first sub-tab starts highlighted, but its URL is not loaded
 								 // here; a page loads only when a sub-tab is tapped.
 								 if(n==0){
 									_title.setTextColor(Color.parseColor("#4169E1"));
 								 }else{
 									_title.setTextColor(Color.parseColor("#000000"));
 								 }
 								
 								_topMenu.GetRoot().addView(_title);
 								if(n!=topBar.get_items().size()-1){
 									// separator between tabs
 									View _view= new View(this.getContext()); 							
 									 
 									_view.setBackgroundColor(Color.parseColor("#000000"));								
 									  
 									 
 									// The separator is 2 dp wide and 14 dp tall, while its margins
 									// are raw pixels.
 									LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams(Util.dip2px(getContext(), 2), Util.dip2px(getContext(), 14));
 									para2.setMargins(12, 0, 13, 0);
 									_view.setLayoutParams(para2);
 									_topMenu.GetRoot().addView(_view);
 								}
 								
 							}
 						}
 						
 					}
					
					
				}
				 
				// The listener fires after the header is rebuilt, so it can already read
				// getCurrentTitleView.
				if(_onClick!=null ){
					_onClick.onClick(obj);
				}				 
				
			}else{
				setClickEnable(false, v, obj);
			}
		}

	}
	
	
	 
	

	/**
	 * Passes the child itself, so onClick matches it by identity. An out-of-range index, or a bar
	 * with no children, selects nothing.
	 */
	public void Click(int index){
		
		int coun=this.getChildCount();
		
		for(int i=0;i<coun;i++){		
			 
			View v =this.getChildAt(i);
			 
			
			if(i==index){ 
				onClick(v);
			}
				
		}
	}

	
	public void SetOnToolBarClick(OnToolBarMenuClick click){
		_onClick=click;
	}
	
	/**
	 * Callback that receives the selected item's property, whose index field onClick has just set.
	 */
	public  interface OnToolBarMenuClick{

		 public void onClick(ToolBarItemProperty obj);
		
	} 
	

}
