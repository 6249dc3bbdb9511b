/*
 * Fragment that shows saved bookmarks or reading notes as a list grouped by book, with pinned
 * section headers. `onCreateView` must run first because it assigns `list`. `initListView(type)`
 * then stores the type in the static `list_type` and builds a new `SimpleAdapter`. The adapter's
 * constructor reads `list_type` to load either bookmarks (type 1: `bk_nodes` of kind 1 followed by
 * `bd02` records) or reading notes (type 2). Each book gets one SECTION header item followed by
 * its entries. A half swipe removes items from the adapter and deletes the matching stored
 * records. A tap opens a reader activity chosen by the item's `stype`.
 */
package com.lanvelor.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.epc.epcRead;
import com.lanvelor.main.R;
import com.lanvelor.model.bd02;
import com.lanvelor.model.bk_nodes;
import com.lanvelor.model.bk_bookbj;
import com.lanvelor.model.wxBook;
import com.lanvelor.utils.BitmapUtils;
import com.lanvelor.view.BookReadActivity;
import com.lanvelor.view.BookReadHtmlActivity;
import com.lanvelor.widget.ListViewSwipeGesture;
import com.lanvelor.widget.PinnedSectionListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class BookNotesView extends Fragment {

	ListView list;
	/**
	 * Static so the nested static adapter can read it. It is shared by every instance of this
	 * fragment, so the last `initListView` call wins.
	 */
	static int list_type = 1; //1 书签笔记 2 阅读笔记
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View _mainView=inflater.inflate(R.layout.listview_group,container, false);
		list = (ListView)_mainView.findViewById(R.id.gr_listView);
		// Row gestures are routed to `swipeListener`; its position arguments index into the
		// adapter.
		ListViewSwipeGesture touchListener =new ListViewSwipeGesture(list, swipeListener,getActivity());
		touchListener.SwipeType=ListViewSwipeGesture.Double;
		list.setOnTouchListener(touchListener);
		TextView _txtnoData =(TextView)_mainView.findViewById(R.id.gr_nodata);
		// The "no data" text is shown whenever the adapter has no items.
		list.setEmptyView(_txtnoData);
		return _mainView;
	}
	
	public ListView getListView(){
		return list;
	}
	
	/**
	 * Each call replaces the adapter and reloads all data from storage.
	 */
	public void initListView(int type){
		list_type = type;
		list.setAdapter(new SimpleAdapter(getActivity(),android.R.layout.simple_list_item_1,android.R.id.text1));
    }
	
	/**
	 * One list row. `type` selects the layout and whether the row is pinned. `stype` selects the
	 * store and the reader: 0 for page marks opened in BookReadActivity, 1 for `bd02` records
	 * opened in BookReadHtmlActivity. `sectionPosition` ties entries to their header, and `index`
	 * holds the page number, -1 when unset.
	 */
	public static class Item {
        public final int type;
        public final String text;
        public int sectionPosition   ,listPosition,stype;
        public String _title2,_title3,bid;
        public int index = -1;
        public String _p03;
		public int _p04;
		public int _id;
        public Item(int type, String text) {
            this.type = type;
            this.text = text;
            this.stype = ITEM;
        }

        @Override
        public String toString() {
            return text;
        }
        public static final int SECTION = 1;
        public static final int ITEM = 0;
    }

    static class SimpleAdapter extends ArrayAdapter<Item> implements PinnedSectionListView.PinnedSectionListAdapter {

        private LayoutInflater mInflater;
        private static final int[] COLORS = new int[] {
        	R.color.bv_catatop_1, 
        	R.color.bv_catatop_2, 
        	R.color.block_column_3,
        	R.color.shelf_tool 
        };
        
        /**
         * The data set is chosen by `list_type` at construction time, so it must be set before the
         * adapter is created.
         */
        public SimpleAdapter(Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);
            mInflater = LayoutInflater.from(context);
            if(list_type==1){
            	getDataSet();
            }else{
                getDataSet2();
            }           
        }
        
        /**
         * Builds two groups in order: first the kind-1 `bk_nodes` marks (stype 0), then the `bd02`
         * records (stype 1). `sectionPosition` keeps counting across both loops, so every header
         * gets a distinct number. A header is added only when a book id is first seen, so each
         * book's entries must arrive together. For example, A p3, A p7, B p2 gives header A (1/0),
         * item (1/1), item (1/2), header B (2/3), item (2/4).
         */
        public void getDataSet(){
        	int sectionPosition = 0, listPosition = 0;
        	bk_nodes nodes = new bk_nodes();
        	List<bk_nodes> list = nodes.GetNotes(getContext(),1);
            Map<String,String> mp = new HashMap<String,String>();
        	for(bk_nodes a:list){
            	if(!mp.containsKey(a.Getbookid())){
            		sectionPosition++;
            		Item itema = new Item(Item.SECTION,a._title);
                    itema.sectionPosition = sectionPosition;
                    itema.listPosition = listPosition++;
                    itema.bid = a.Getbookid();
                    itema.stype = Item.ITEM;
                    add(itema);
                    mp.put(a.Getbookid(),"");
            	}
            	Item item = new Item(Item.ITEM,"第 "+a.Getpageindex()+" 页");
                item.sectionPosition = sectionPosition;
                item.listPosition = listPosition++;
                item.index = a.Getpageindex();
                item.bid = a.Getbookid();
                add(item);
            }

        	bd02 b = new bd02();
        	List<bd02> _blist = b.GetList(getContext());
        	// The map is reset, so a book present in both sources gets a header in each group.
        	mp = new HashMap<String,String>();
        	for(bd02 a:_blist){
            	if(!mp.containsKey(a.Getbd02002())){
            		sectionPosition++;
            		Item itema = new Item(Item.SECTION,a.title);
                    itema.sectionPosition = sectionPosition;
                    itema.listPosition = listPosition++;
                    itema.bid = String.valueOf(a.Getbd02002());
                    // Headers in this group carry stype 1, so swiping them deletes `bd02` data
                    // rather than marks.
                    itema.stype = 1;
                    add(itema);
                    mp.put(a.Getbd02002(),"1");
            	}
            	Item item = new Item(Item.ITEM,a.Getbd02005());
                item.sectionPosition = sectionPosition;
                item.listPosition = listPosition++;
                item.bid =String.valueOf(a.Getbd02002());
                item.stype=1;
                item._id=a.Get_id();
                item._p03 = a.Getbd02003();
                item._p04 = a.Getbd02004();
                add(item);
            }
        	mp.clear();
        }
        
        /**
         * Section numbers start at 0 here. Each entry carries the note text, a page label, the
         * creation time, the page number and the row id.
         */
        public void getDataSet2(){
        	bk_nodes nodes = new bk_nodes();
        	int sectionPosition = -1, listPosition = 0;
        	List<bk_nodes> list = nodes.GetNotes(getContext(),2);
            Map<String,String> mp = new HashMap<String,String>();
        	for(bk_nodes a:list){
            	if(!mp.containsKey(a.Getbookid())){
            		sectionPosition++;
            		Item itema = new Item(Item.SECTION,a._title);
                    itema.sectionPosition = sectionPosition;
                    itema.listPosition = listPosition++;
                    itema.bid = a.Getbookid();
                    add(itema);
                    mp.put(a.Getbookid(),"");
            	}
            	Item item = new Item(Item.ITEM,a.Getnodes());
                item.sectionPosition = sectionPosition;
                item.listPosition = listPosition++;
                item._title2 = "第 "+a.Getpageindex()+" 页";
                item._title3 = a.Getcreatetime();
                item.bid = a.Getbookid();
                item.index = a.Getpageindex();
                item._id = a.Getid();
                add(item);
            }
        	mp.clear();
        }

        protected void prepareSections(int sectionsNumber) {
        	
        }
        protected void onSectionAdded(Item section, int sectionPosition) {
            
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	Item item = getItem(position);
        	if(item.type == Item.SECTION){
        		ViewHolder viewHolder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.listview_notes_item_group, null);
                    
                    viewHolder = new ViewHolder();
                    viewHolder.content = (TextView) convertView.findViewById(R.id.content);
                    viewHolder.contentIcon = (ImageView) convertView.findViewById(R.id.content_icon);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.content.setText(item.toString());    
                try {
                	// The cover is decoded with a sample factor of 2 and decoded again with 5 if
                	// it is wider than 60 px. On IOException, the icon is left as it was.
                	String _img = epcRead.getBookCover(item.bid);
                	Bitmap bmp = BitmapUtils.readBitMap(_img,2);
					if(bmp!=null){
						if(bmp.getWidth()>60){
							bmp = BitmapUtils.readBitMap(_img,5);
						}
	                	viewHolder.contentIcon.setImageBitmap(bmp);
					}

				} catch (IOException e) { 
					e.printStackTrace();
				}
        		
        	}else{
        		// A layout is inflated only when no recycled view is given, and which layout
        		// depends on `list_type`.
        		if(convertView == null)        		
        			if(list_type==1)
        				convertView = mInflater.inflate(R.layout.listview_notes_item_mark, null);
        			else 
        				convertView = mInflater.inflate(R.layout.br_bjitem, null);
        		TextView _tml;
        		if(list_type==1){
        			_tml = (TextView) convertView.findViewById(R.id.content);
        		}else{
        			// Reading notes also show the page label and creation time, both in the first
        			// top colour.
        			_tml = (TextView) convertView.findViewById(R.id.br_nodes);
        			TextView  t1= (TextView) convertView.findViewById(R.id.br_pindex);
        			t1.setText(item._title2);
        			TextView  t2= (TextView) convertView.findViewById(R.id.br_createtime);
        			t2.setText(item._title3);
        			t1.setTextColor(getContext().getResources().getColor(R.color.bv_catatop_1));t2.setTextColor(getContext().getResources().getColor(R.color.bv_catatop_1));
        			convertView.findViewById(R.id.br_view).setVisibility(View.VISIBLE);
        		}
        		_tml.setTextColor(Color.DKGRAY);
        		_tml.setText(item.toString());
        		// The adapter position is stored as a string tag on the text view.
        		_tml.setTag(position+"");
        	}
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).type;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == Item.SECTION;
        }
    }
    
    /**
     * Used only for header rows.
     */
    static class ViewHolder {
	    TextView content;
	    ImageView contentIcon ;
	  }
    ListViewSwipeGesture.TouchCallbacks swipeListener =new ListViewSwipeGesture.TouchCallbacks(){
		// Only shows a toast; nothing is removed.
		public void FullSwipeListView(int position) {
			Toast.makeText(getActivity(), "Action_2", Toast.LENGTH_SHORT).show();

		}
		// Swiping a header collects every item sharing its `sectionPosition`, the header itself
		// included, and removes them all from the adapter; swiping an entry removes just that
		// entry. The storage delete follows. For type 1 with stype 0, a header clears all marks of
		// the book and an entry deletes the mark at its page. For stype 1, a header deletes the
		// book's `bd02` rows and an entry deletes its row by `_id`. For type 2, each collected
		// item's `_id` is deleted.
		public void HalfSwipeListView(int position) {
		    Item itemz= (Item)list.getAdapter().getItem(position);
		    List<Item> items = new ArrayList<BookNotesView.Item>();
		    if(itemz.type==Item.SECTION){
		    	for(int i=0;i<list.getAdapter().getCount();i++){
		    		Item is = (Item) list.getAdapter().getItem(i);
		    		if(is.sectionPosition==itemz.sectionPosition){
		    			items.add(is);
		    		}
		    	}
		    	for(Item i:items){
		    		((SimpleAdapter)list.getAdapter()).remove(i);
		    	}
		    }
		    ((SimpleAdapter)list.getAdapter()).remove(itemz);
		    ((SimpleAdapter)list.getAdapter()).notifyDataSetChanged();
		    if(list_type==1){
			    if(itemz.stype==0){
			    	if(itemz.type==Item.SECTION){
			    		wxBook.clearMark(getActivity(), itemz.bid);
			    	}else{
			    		wxBook.deleteMark_ByBid(getActivity(), String.valueOf(itemz.index), itemz.bid);
			    	}
			    }else{
		    		if(itemz.type == Item.SECTION){
		    			bd02.Delete(getActivity(),itemz.bid);
		    		}else{
		    			bd02 b = new bd02();
		    			b.Set_id(itemz._id);
		    			b.Delete(getActivity());
		    		}
			    }
		    }else{
		    	if(itemz.type == Item.SECTION){
					for(Item i:items) bk_bookbj.Delete(getActivity(), i._id);
		    	}else{
		    		bk_bookbj.Delete(getActivity(), itemz._id);
		    	}
		    }
		}
		// The page number is passed to BookReadActivity as `index - 1`, a zero-based page. HTML
		// records pass their `_p03` and `_p04` values instead.
		public void OnClickListView(int position) {
			Item item = (Item) list.getAdapter().getItem(position);
			if(item!=null){
				if(item.stype == 0){
					Intent intent = new Intent(getActivity(), BookReadActivity.class);
			        intent.putExtra("bid",item.bid);
			        intent.putExtra("pindex",item.index-1);
			        startActivity(intent);
				}else
				if(item.stype ==1){
					Intent intent = new Intent(getActivity(), BookReadHtmlActivity.class);
			        intent.putExtra("bid",item.bid);
			        intent.putExtra("p03",item._p03);
			        intent.putExtra("p04",item._p04);
			        startActivity(intent);
				}
			}
		}
		public void LoadDataForScroll(int count) {
			
		}
		public void onDismiss(ListView listView, int[] reverseSortedPositions) {
			
		}
    };
}
