/*
 * Shows one shelf group's books in a grid. The group id and title come from the launching intent,
 * and the title goes into txt_title. The grid, the group id and a new BookShelfImageLoad are
 * handed to bookShelfUI. Ui.Init runs from a handler 200 ms after onCreate, once the layout is set
 * and InitWidget has run.
 */
package com.lanvelor.view;

import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvelor.fragment.BookShelfView;
import com.lanvelor.imgcache.BookShelfImageLoad;
import com.lanvelor.main.BaseActivity;
import com.lanvelor.main.R;
import com.lanvelor.viewdo.bookShelfUI;

public class BookShelfGroupActivity extends BaseActivity {

	GridView _gridView;
	BookShelfImageLoad _bookShelfImageLoad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_shelf_group);

		_gridView = (GridView) findViewById(R.id.grid_view);
		_bookShelfImageLoad = new BookShelfImageLoad(BookShelfGroupActivity.this);

		final bookShelfUI Ui = new bookShelfUI();
		final int gid=getIntent().getExtras().getInt("gid");
		final String title=getIntent().getExtras().getString("title");
		final TextView _title=(TextView)findViewById(R.id.txt_title);
		_title.setText(title);
		// The loader is attached before Init runs so that Init can use it.
		Ui.setBookShelfImageLoad(_bookShelfImageLoad);	
		super.InitWidget();
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				Ui.Init(BookShelfGroupActivity.this, _gridView, gid, BookShelfView.TYPE_BOOK_IPAD);
			}
		}, 200);
	}

}
