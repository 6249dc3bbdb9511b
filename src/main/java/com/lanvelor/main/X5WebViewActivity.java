package com.lanvelor.main;

import android.app.Activity;
import android.os.Bundle;

import com.lanvelor.widget.X5WebView;

public class X5WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_web_view);

        // 实例化X5内核WebView
        X5WebView x5 = (X5WebView)findViewById(R.id.x5webView);
        // 加载网页
        x5.loadUrl("http://m.library.example/live/liveing.html?id=16");
    }
}
