/*
 * Receives the WeChat payment result and turns it into app navigation. onCreate, and onNewIntent
 * for a relaunch, hand the intent to the SDK handle, which calls back onResp on this activity. A
 * successful pay-type response marks the shared application for refresh and opens the order result
 * page in WebViewActivity, using the order number and price held in BookApplication. Any other
 * response shows a blocking dialog whose button closes the activity.
 */
package com.lanvelor.main.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.main.BookApplication;
import com.lanvelor.main.R;
import com.lanvelor.view.WebViewActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private IWXAPI api;
	private ProgressDialog mProgressDialog;
	private TextView textView;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        // handleIntent runs before textView is assigned below, which is why onResp tests textView
        // for null.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        api.handleIntent(getIntent(), this);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("请稍后...");
        mProgressDialog.setCancelable(false);
        textView= (TextView)findViewById(R.id.payresultmsg);
    } 
	        
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps later getIntent calls in step with the intent just
        // handled.
        setIntent(intent);
        api.handleIntent(intent, this);
        
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// 5 is the WeChat pay command type
		if(resp.getType() == 5 && resp.errCode == 0){
			String message = "微信支付成功,数据同步中...";
			if(textView!=null)
				textView.setText(message);
			Toast.makeText(getApplication(), "微信支付成功", Toast.LENGTH_SHORT).show();
			
		    Intent _intent=new Intent(this,WebViewActivity.class);
			// The flag is set on the shared application before the result page starts, so other
			// screens can read it after this activity finishes.
			BookApplication.getInstance().needRefresh=true;
			_intent.putExtra("url",String.format("http://m.shop.example/order/suc/ordernum_%s.html?totalprice=%s", BookApplication.getInstance().order,BookApplication.getInstance().price));
			startActivity(_intent);
			// Finishing removes this activity from the back stack, so Back from the result page
			// does not return here.
			finish();
		}
		else
		{
			if(textView!=null)
				textView.setText("微信支付失败,请再次尝试微信或者其他支付方式");
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("微信支付提示");
            builder.setMessage("微信支付失败或者取消,请再次尝试微信或者其他支付方式");
            // The dialog cannot be cancelled, so the positive button is the only way out, and it
            // also finishes the activity.
            builder.setCancelable(false);
            builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							 finish();
						}
					});
            builder.show();
            
		}
	}
}
