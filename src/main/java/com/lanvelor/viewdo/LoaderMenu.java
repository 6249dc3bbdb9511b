/*
 * Builds a popup action menu, fills it from JSON and attaches one click handler that turns the
 * chosen item into a share, a page load, a script run or a reflective call on menuAction. The
 * first Load reads the menu config through jsonApi. With no WebView it uses the items listed under
 * the named view; otherwise it uses the "base" items plus those of every "regular" entry whose
 * expression matches the page URL. The second Load builds its items from a supplied JSONArray,
 * whose "func" values are run as JavaScript in the WebView.
 */
package com.lanvelor.viewdo;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvelor.api.jsonApi;
import com.lanvelor.cache.URLConfig;
import com.lanvelor.epc.epcRead;
import com.lanvelor.menu.ActionItem;
import com.lanvelor.menu.TitlePopup;
import com.lanvelor.utils.ShareUtils;
import com.lanvelor.utils.Util;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoaderMenu {
    /**
     * viewName is read only when webView is null, and url and title are read only when it is
     * non-null.
     */
    public static TitlePopup Load(String viewName, final Context context, final WebView webView, final String url, final TextView title ){
	    
	  final TitlePopup titlePopup = new TitlePopup(context, LayoutParams.WRAP_CONTENT,
	           LayoutParams.WRAP_CONTENT);  
	  titlePopup.setListWidth(Util.dip2px(context, 180));
	  titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
	   
      @Override
      public void onItemClick(ActionItem item, int position) {
          if(webView != null){
             String img = "http://www.sample-books.example/pc/$pic$/newqr.png";
             String _title = title.getText().toString();
             String _url = url;
             String _content;
             
             // The book id is what remains after stripping "app.php?", the fixed book prefix and
             // ".html". _url is set to this stripped form whether or not the id parses.
             String temp = url.replace("app.php?", "");
             if(temp.contains("/book/") && temp.contains(".html")){
            	 String bid = temp.replace("http://m.sample-books.example/book/", "").replace(".html", "");
            	 try{
            		 @SuppressWarnings("unused")
					long bookid = Long.parseLong(bid);
            		img = epcRead.getUrlBookConver(bid).trim();
            		 
            		_title = "给您推荐一本书";
            		_content = _title + "-好书尽在书问阅读";
            	 }catch(Exception ex){
            		_content = _title + " - 书问阅读";
            	 }
            	 _url = temp;
            	 
             }else{
            	 _content = _title + " - 书问阅读";
             }
             
             // Share actions are checked before mUrl and return at once. They are reachable only
             // when a WebView exists.
             if(item.Action.equals("Share_WXPY")){
           	  ShareUtils.directShare(context, _title, _content, img, _url,SHARE_MEDIA.WEIXIN, webView, null);
           	  return;
             }
             else if(item.Action.equals("Share_WXPYQ")){
           	  ShareUtils.directShare(context, _title, _content, img, _url,SHARE_MEDIA.WEIXIN_CIRCLE, webView, null);
           	  return;
             }
          	
             // An item carrying a URL loads it in place. Items without one fall through to the
             // reflective dispatch.
             if(item.mUrl != null){
          	  webView.loadUrl(item.mUrl);
          	  return;
             }
          }
      	
      	   // dispatch to the menuAction method named by the item's action
      	   menuAction action = new menuAction();
      	   Class<?> clazz = action.getClass();
          try {
              // Dispatch needs a public menuAction method named exactly like item.Action that
              // takes (Context, WebView). With no such method, or if it throws, the click does
              // nothing. With a null webView, control arrives here directly and passes null.
              Method method = clazz.getMethod(item.Action,  
                      Context.class, WebView.class);  
              method.invoke(action, context, webView);  
          } catch (Exception e) {
          }
      }
  });
  
  JSONObject json = jsonApi.getJson(context.getAssets(), "view_menu.json",URLConfig.menu_view_loc);
  
  if(webView == null){
     try {
		JSONArray _base = json.getJSONArray("view");
		
		for(int i=0; i< _base.length(); i++){
			JSONObject m = _base.getJSONObject(i);
			// Only the first entry with this name is used, because of the break. "enable" defaults
			// to "true", and any value other than "false" shows the menu.
			if(m.getString("name").equals(viewName)){
				String enable = m.optString("enable", "true");
				if(!enable.equals("false")){
					JSONArray _menu = m.getJSONArray("menu");
					for(int j=0; j< _menu.length(); j++){
						JSONObject mt = _menu.getJSONObject(j);
						
						// A missing "url" or "name" is passed as null.
						ActionItem item = new ActionItem(context, mt.getString("text"), mt.optString("url", null), mt.optString("name", null));
	    			
						titlePopup.addAction(item);
					}
				}
				break;
			} 
		}
	} catch (JSONException e) {
	}
  } else{
  
      // A JSONException at any entry ends the whole build, but items already added stay in the
      // popup.
      try{
	    JSONArray _base = json.getJSONArray("base");
	    for(int i=0; i< _base.length(); i++){
		   JSONObject m = _base.getJSONObject(i);
			
		    ActionItem item = new ActionItem(context, m.getString("text"), m.optString("url", null), m.optString("name", null));
    	
	 	   titlePopup.addAction(item);
		}
	    
	    JSONArray _regular = json.getJSONArray("regular");
	    for(int i=0; i< _regular.length(); i++){
	    	JSONObject m = _regular.getJSONObject(i);
	    	
    		// find() accepts a match anywhere in the URL. Since every matching entry adds its
    		// menu, several rule sets can combine.
    		Pattern p = Pattern.compile(m.getString("expression"));
    		if(p.matcher(url).find()){
    			JSONArray _menu = m.getJSONArray("menu");
				for(int j=0; j< _menu.length(); j++){
					JSONObject _zm = _menu.getJSONObject(j);
					
					ActionItem item = new ActionItem(context, _zm.getString("text"), _zm.optString("url", null), _zm.optString("name", null));
					// A missing orderIndex reads as -1, so the item is appended. An orderIndex of
					// 0 or more is passed to addAction as its position.
					if(_zm.optInt("orderIndex", -1) > -1){
						titlePopup.addAction(item,_zm.optInt("orderIndex", 0));
					}else{
						titlePopup.addAction(item);
					}
					
				}
    		}
	    }	
      }catch(JSONException ex){
      }
  }
    return titlePopup;
  }
    
    public static TitlePopup Load(JSONArray items, final Context context, final WebView webView){
  	  final TitlePopup titlePopup = new TitlePopup(context, LayoutParams.WRAP_CONTENT,
  	           LayoutParams.WRAP_CONTENT);  
  	  titlePopup.setListWidth(Util.dip2px(context, 180));
  	  titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
  	   
        @Override
        public void onItemClick(ActionItem item, int position) {
            if(webView != null){
            	if(item.mUrl != null){
              	  // The item's "func" value is run as script inside the current page.
              	  webView.loadUrl("javascript:" + item.mUrl);
              	  return;
                }
            }
            menuAction action = new menuAction();
            Class<?> clazz = action.getClass();
            try {
                Method method = clazz.getMethod(item.Action,Context.class, WebView.class); 
                method.invoke(action, context, webView);  
            } catch (Exception e) {
            }
        }
    });
    
      try{
	    for(int i=0; i< items.length(); i++){
		   JSONObject m = items.getJSONObject(i);
		    // Here the optional "func" takes the URL slot, so these items run script rather than
		    // load pages.
		    ActionItem item = new ActionItem(context, m.getString("text"), m.optString("func", null), m.optString("name", null));
    	 	   titlePopup.addAction(item);
		}
	}catch(JSONException ex){
	}
	    return titlePopup;
    }
}
