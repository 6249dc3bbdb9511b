/*
 * Shows the activity_book_shelf layout; it has no state or logic of its own.
 */
package com.lanvelor.view;

import android.app.Activity;
import android.os.Bundle;

import com.lanvelor.main.R;

public class BookShelfActivity extends Activity {
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
	super.onCreate(savedInstanceState);  
	setContentView(R.layout.activity_book_shelf);  
	}  
}
