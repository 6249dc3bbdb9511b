/*
 * Activity that only inflates the activity_tool_main layout when created, and reports its options
 * menu as shown without adding any items.
 */
package com.lanvelor.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.lanvelor.main.R;

public class ToolMainActivity    extends Activity  {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_main);
    }
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
