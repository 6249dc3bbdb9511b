/*
 * Runs the app's left-hand personal drawer in one of two modes, chosen in OnLoad by whether the
 * layout contains a WebView. In web mode it loads a packaged page and pushes the login state into
 * it through javascript phonejs.init calls; in native mode it sets up an icon-font menu whose rows
 * all dispatch through onClick, plus a background count query. Login runs WeixinLogin (progress
 * dialog plus wxLogin), SetUserLoginInfo and LoginSuccess, which fill the "userifno" preferences;
 * then message 100 on mHandler syncs cookies and the shelf, refreshes the UI and reloads the
 * preferences into CommonCache. AppLoginOut reverses this state. OnLoad must run before any method
 * that touches _root or _context.
 */
package com.lanvelor.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.api.DataApi;
import com.lanvelor.api.SyncHttp;
import com.lanvelor.cache.CommonCache;
import com.lanvelor.epc.epcRead;
import com.lanvelor.login.loginHelper;
import com.lanvelor.login.wxLogin;
import com.lanvelor.main.BookApplication;
import com.lanvelor.main.MainTabActivity;
import com.lanvelor.main.R;
import com.lanvelor.main.appInit;
import com.lanvelor.utils.CookieUtil;
import com.lanvelor.utils.FileUpdateHelper;
import com.lanvelor.utils.FileUtil;
import com.lanvelor.utils.HttpClientHelper;
import com.lanvelor.utils.LogHelper;
import com.lanvelor.utils.SharedSetting;
import com.lanvelor.utils.Util;
import com.lanvelor.utils.VersonDownloader;
import com.lanvelor.utils.sdCard;
import com.lanvelor.view.BookDownloadManageActivity;
import com.lanvelor.view.BookFullSearchActivity;
import com.lanvelor.view.BookNotesActivity;
import com.lanvelor.view.PersionalSettingActivity;
import com.lanvelor.view.WebLoginActivity;
import com.lanvelor.view.WebViewActivity;
import com.lanvelor.widget.AlertPopupDialog;
import com.lanvelor.widget.CustomDrawerLayout;
import com.lanvelor.widget.ToolBarMenu;
import com.lanvelor.widget.webViewControl;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonalView implements View.OnClickListener {
    /**
     * Host activity, set only in OnLoad; used to find the drawer views, start activities and open
     * the "userifno" preferences.
     */
    Activity _context;
    /**
     * Drawer layout, null until OnLoad runs, so Open, close and setDrawerLockMode throw a
     * NullPointerException if called earlier.
     */
    CustomDrawerLayout _root;

    /**
     * Bound to the looper of the thread that builds this object; ReLoadWevView posts its delayed
     * work here.
     */
    Handler loadHandler = new Handler();

    /**
     * Stays null when the layout has no webView3; that selects the native menu branch in OnLoad
     * and makes Update do nothing.
     */
    WebView webView;
    View webViewLoading;
    /**
     * Set only in the web branch; ReLoadWevView uses its null state to choose between updating
     * native labels and calling page scripts.
     */
    webViewControl webControl;

    public CustomDrawerLayout GetLeftMenuLayout() {
        return this._root;
    }

    public void Open() {
        // 3 equals Gravity.LEFT, and the same literal is passed to every open, close and
        // isDrawerOpen call in this class.
        this._root.openDrawer(3);
    }

    /**
     * OnLoad passes 1 here at setup, and the post-login handler passes 0 once login completes.
     */
    public void setDrawerLockMode(int status) {
        this._root.setDrawerLockMode(status);
    }


    /**
     * Tablets get 80% of the screen width; phones get the full width minus 45dp. For example, a
     * 1080px phone at density 3 gets 1080 - 135 = 945px, and a 1600px tablet gets 1280px.
     */
    public void changePersonWidth(Activity context) {
        View _menu = context.findViewById(R.id.personal_menu_left);
        // The params object is changed in place, so the new width applies when the panel is next
        // laid out.
        ViewGroup.LayoutParams params = _menu.getLayoutParams();
        if (Util.isTablet(context)) {
            params.width = ((int) (Util.getwidthPixels(context) * 0.8));
        } else {
            params.width = (int) (Util.getwidthPixels(context) - (int) Util.dip2px(context, 45));
        }
    }


    /**
     * Waits 100 ms on loadHandler before reading CommonCache. It is called after each page load,
     * from Refresh, and from the post-login handler.
     */
    public void ReLoadWevView() {
        Log.d("WEB", "更新个人中心。");
        loadHandler.postDelayed(new Runnable() {
            public void run() {
                if (webControl == null) {
                    // Counts as logged in only when the flag is set and the uid is not "0", so a
                    // set flag with uid "0" still shows the login prompt.
                    boolean in = CommonCache.isLoginSuccess && !"0".equals(CommonCache.uid);
                    View _menu = _context.findViewById(R.id.personal_menu_left);
                    ((TextView) _menu.findViewById(R.id.btn_topRight)).setText(in ? CommonCache.nickname : "用户登录");
                    ((TextView) _menu.findViewById(R.id.txt_idnum)).setText("id号：" + CommonCache.uid);
                } else if (CommonCache.uid != null && !CommonCache.uid.equals("") && !CommonCache.uid.equals("0")) {
                    // Name and avatar go through JSONObject.quote, so quotes or backslashes in
                    // them still produce a valid script literal; the stored avatar URL is
                    // URL-decoded before quoting.
                    webControl.loadUrl("javascript:phonejs.init({uid:" + jsUid(CommonCache.uid) + ", uname: " + JSONObject.quote(CommonCache.nickname) + ", ulogo: " + JSONObject.quote(URLDecoder.decode(CommonCache.userHeaderIamge)) + "});");
                    Log.d("WEB", "个人中心，登录。");
                } else {
                    // The typeof guard stops a script error when the page has not yet defined
                    // phonejs.
                    webControl.loadUrl("javascript:if('object'==typeof phonejs) phonejs.init();");
                    Log.d("WEB", "个人中心，退出登录。");
                }
            }
        }, 100);

    }

    /**
     * A digits-only uid is emitted as a bare number literal, and anything else as a quoted string.
     * For example, "12345" becomes 12345 and "a1" becomes "a1" with quotes.
     */
    private static String jsUid(String uid) {
        return uid.matches("\\d+") ? uid : JSONObject.quote(uid);
    }

    /**
     * Appends ?t= with the current milliseconds, so every call requests a distinct URL instead of
     * a cached copy.
     */
    void LoadUrl() {
        String url = FileUpdateHelper.getPackPath(_context, "m_u");
        webControl.loadUrl(url + "?t=" + System.currentTimeMillis());
        Log.d("WEB", "个人中心：LoadUrl -" + url);
    }

    ToolBarMenu _toobmemu;

    /**
     * Stores the three references, locks the drawer with mode 1 until the login handler unlocks
     * it, and then builds either the web or the native menu.
     */
    public void OnLoad(final Activity context, CustomDrawerLayout root, ToolBarMenu toobmemu) {
        root.setDrawerLockMode(1);
        this._root = root;
        this._context = context;
        this._toobmemu = toobmemu;
        View _menu = context.findViewById(R.id.personal_menu_left);
        webView = (WebView) _menu.findViewById(R.id.webView3);
        _menu.getLayoutParams();
        changePersonWidth(context);
        if (webView != null) {
            this.webViewLoading = _menu.findViewById(R.id.txt_webviewLoading);
            {//webView 处理
                webControl = new webViewControl(webView, null, _context);

                LoadUrl();//加载网页地址

                // The page can ask for a tab switch; the drawer closes first, and the cast
                // requires context to be a MainTabActivity.
                webControl.setOnGoActicityListener(new webViewControl.OnGoActicityListener() {
                    public void Go(int ActicityId) {
                        _root.closeDrawer(3);
                        ((MainTabActivity) context).toobmemu.Click(ActicityId);
                    }

                });

                // Only "AppLoginOut" is handled and other API names are ignored; the logout is
                // posted to mHandler rather than run inside the callback.
                webControl.setOnWebApiListener(new webViewControl.OnWebApiListener() {

                    @Override
                    public void WebApi(String apiName, JSONObject data) {
                        if (apiName.equals("AppLoginOut")) mHandler.post(new Runnable() {
                            public void run() {
                                AppLoginOut(context);
                            }
                        });
                    }
                });
                webControl.setOnWebLoadingListener(new webViewControl.OnWebLoadingListener() {

                    @Override
                    public void onReceivedTitle(WebView view, String title) {

                    }

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {

                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // A load error makes the loading placeholder visible.
                        webViewLoading.setVisibility(View.VISIBLE);
                    }


                    @Override
                    public void LoadUrl(String url) {
                    }

                    @Override
                    public void onPageFinished(String url) {
                        Log.d("WEB", "个人中心：完成 -" + url);
                        // Every finished page load pushes the current login state into the page
                        // through ReLoadWevView.
                        ReLoadWevView();
                    }

                    @Override
                    public void LoginSuccess() {
                    }
                });
            }
        } else {


            // Native mode: the icon font from assets is applied to each icon TextView so their
            // characters render as glyphs.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
            // _shelfTitle is assigned only in this branch, so setShelfTitle has no effect in web
            // mode.
            _shelfTitle = (TextView) _menu.findViewById(R.id.txt_shelfNum);
            _shelfTitle.setText("");
            ((TextView) _menu.findViewById(R.id.img_account)).setTypeface(font);
            ((TextView) _menu.findViewById(R.id.img_msg)).setTypeface(font);
            ((TextView) _menu.findViewById(R.id.img_shuku)).setTypeface(font);
            ((TextView) _menu.findViewById(R.id.img_shelf)).setTypeface(font);
            ((TextView) _menu.findViewById(R.id.img_bag)).setTypeface(font);

            ((TextView) _menu.findViewById(R.id.img_bookmark)).setTypeface(font);
            ((TextView) _menu.findViewById(R.id.img_comment)).setTypeface(font);
            ((TextView) _menu.findViewById(R.id.img_share)).setTypeface(font);
            ((TextView) _menu.findViewById(R.id.img_collect)).setTypeface(font);
            ((TextView) _menu.findViewById(R.id.img_history)).setTypeface(font);
            ((TextView) _menu.findViewById(R.id.img_seting)).setTypeface(font);
            ((TextView) _menu.findViewById(R.id.img_buycard)).setTypeface(font);
            ((TextView) _menu.findViewById(R.id.img_vip)).setTypeface(font);
            ((TextView) _menu.findViewById(R.id.img_vip_1)).setTypeface(font);
            ((TextView) _menu.findViewById(R.id.img_search)).setTypeface(font);
            ((TextView) _menu.findViewById(R.id.img_download)).setTypeface(font);
            // Each row and the top-right label share this object as listener; onClick tells them
            // apart by view id.
            _menu.findViewById(R.id.row_myShelf).setOnClickListener(this);
            _menu.findViewById(R.id.btn_topRight).setOnClickListener(this);
            _menu.findViewById(R.id.row_myShuku).setOnClickListener(this);
            _menu.findViewById(R.id.row_buycard).setOnClickListener(this);
            _menu.findViewById(R.id.row_vip).setOnClickListener(this);
            _menu.findViewById(R.id.row_bag).setOnClickListener(this);
            _menu.findViewById(R.id.row_account).setOnClickListener(this);
            _menu.findViewById(R.id.row_msg).setOnClickListener(this);
            _menu.findViewById(R.id.row_bookmark).setOnClickListener(this);
            _menu.findViewById(R.id.row_comment).setOnClickListener(this);
            _menu.findViewById(R.id.row_share).setOnClickListener(this);
            _menu.findViewById(R.id.row_collect).setOnClickListener(this);
            _menu.findViewById(R.id.row_history).setOnClickListener(this);
            _menu.findViewById(R.id.row_seting).setOnClickListener(this);
            _menu.findViewById(R.id.row_search).setOnClickListener(this);
            _menu.findViewById(R.id.row_download).setOnClickListener(this);

            final TextView _txtShukuNum = (TextView) _menu.findViewById(R.id.txt_shukuNum);
            final TextView _txtdqiNum = (TextView) _menu.findViewById(R.id.txt_dqiShuku);

            // Both counters and the VIP badge stay hidden unless the background query reports
            // positive values.
            _txtdqiNum.setVisibility(View.GONE);
            _txtShukuNum.setVisibility(View.GONE);
            _menu.findViewById(R.id.img_vip_1).setVisibility(View.GONE);
            // Created on the calling thread, so results are applied on that thread while
            // DataApi.get runs on the worker thread.
            final Handler handler = new Handler();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final String url = "http://data.shelfapp.example/u/permission/getcount.html";
                    // A null result leaves all three views hidden.
                    final JSONObject json = DataApi.get(url);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (json != null) {

                                // "total" is the number of libraries; a positive value also shows
                                // the VIP badge. For example, total 3 gives "共有3个书库".
                                int n = json.optInt("total", 0);
                                if (n > 0) {
                                    _txtShukuNum.setVisibility(View.VISIBLE);
                                    _txtShukuNum.setText(String.format("共有%s个书库", n));
                                    _menu.findViewById(R.id.img_vip_1).setVisibility(View.VISIBLE);
                                }

                                // "b" is the count of libraries about to expire, shown only when
                                // greater than 0.
                                n = json.optInt("b", 0);
                                if (n > 0) {
                                    _txtdqiNum.setVisibility(View.VISIBLE);
                                    _txtdqiNum.setText(String.valueOf(n) + "个书库即将到期");
                                }
                            }

                        }
                    });

                }
            });
            // The query runs only if already logged in when OnLoad runs; nothing here starts it
            // again after a later login.
            if (CommonCache.isLoginSuccess) {
                thread.start();
            }

            ((TextView) _menu.findViewById(R.id.txt_idnum)).setText("id号：" + CommonCache.uid);
        }
    }


    TextView _shelfTitle;

    /**
     * Silently ignored in web mode, where _shelfTitle is never set.
     */
    public void setShelfTitle(String title) {
        if (_shelfTitle == null) return;
        _shelfTitle.setText(title);
    }


    public void Refresh() {
        ReLoadWevView();
    }

    /**
     * Posted to mHandler; CommonCache.uid must be non-null when this runs, or equals throws.
     */
    public void Update() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null && !CommonCache.uid.equals("0")) {
                    webView.loadUrl("javascript:Updatetips();");
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The top-right label's text is read here because the login branch below also checks
        // whether it still shows the login prompt.
        final View _menu = _context.findViewById(R.id.personal_menu_left);
        TextView t = (TextView) _menu.findViewById(R.id.btn_topRight);
        if (v.getId() == R.id.row_myShelf) {
            _root.closeDrawer(3);
            // The drawer closes before the tab switch, as in the other tab-switching rows.
            _toobmemu.Click(MainTabActivity.PAGE_BOOKSHELF);
        } else if (v.getId() == R.id.row_bookmark) {
            Intent intent = new Intent(_context, BookNotesActivity.class);
            _context.startActivity(intent);
        } else if (v.getId() == R.id.row_comment) {
            Intent intent = new Intent(_context, BookNotesActivity.class);
            // Opens the same activity as the bookmark row, with extra "index" set to 2.
            intent.putExtra("index", 2);
            _context.startActivity(intent);
        } else if (v.getId() == R.id.row_myShuku) {
            // The library row and the buy-card row both lead to PAGE_BOOKVIP, and both require
            // login.
            if (CommonCache.isLoginSuccess) {
                _root.closeDrawer(3);
                _toobmemu.Click(MainTabActivity.PAGE_BOOKVIP);
            } else {
                Toast.makeText(_context, "请先登录", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.row_buycard) {
            if (CommonCache.isLoginSuccess) {
                _root.closeDrawer(3);
                _toobmemu.Click(MainTabActivity.PAGE_BOOKVIP);
            } else {
                Toast.makeText(_context, "请先登录", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.row_vip) {
            if (CommonCache.isLoginSuccess) {
                Intent WebView = new Intent(_context, WebViewActivity.class);
                WebView.putExtra("url", "http://m.shelfapp.example/card.html");
                _context.startActivity(WebView);
            } else {
                Toast.makeText(_context, "请先登录", Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == R.id.btn_topRight) {
            // Logged in means the flag is set, the uid is not "0" and the label is not "用户登录";
            // otherwise the web login page opens.
            if (CommonCache.isLoginSuccess && !"0".equals(CommonCache.uid) && !t.getText().equals("用户登录")) {
                Toast.makeText(_context, "功能暂未开放", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(_context, WebLoginActivity.class);
                intent.putExtra("url", "http://m.shelfapp.example/login.html");
                _context.startActivity(intent);
            }

        } else if (v.getId() == R.id.row_seting) {

            Intent intent = new Intent(_context, PersionalSettingActivity.class);
            _context.startActivity(intent);
        } else if (v.getId() == R.id.row_history) {
            Intent intent = new Intent(_context, WebViewActivity.class);
            intent.putExtra("url", "http://m.shelfapp.example/u/readhis.html");
            _context.startActivity(intent);
        } else if (v.getId() == R.id.row_collect) {
            Intent intent = new Intent(_context, WebViewActivity.class);
            intent.putExtra("url", "http://m.shelfapp.example/u/store.html");
            _context.startActivity(intent);
        } else if (v.getId() == R.id.row_share) {
            Intent intent = new Intent(_context, WebViewActivity.class);
            intent.putExtra("url", "http://m.shelfapp.example/u/share.html");
            _context.startActivity(intent);
        } else if (v.getId() == R.id.row_search) {
            Intent intent = new Intent(_context, BookFullSearchActivity.class);
            _context.startActivity(intent);
        }
        else if (v.getId() == R.id.row_download){
            Intent intent = new Intent(_context, BookDownloadManageActivity.class);
            _context.startActivity(intent);
        }
        else {
            // Rows with no branch of their own, such as bag, account and messages, show the "not
            // yet open" toast.
            Toast.makeText(_context, "功能暂未开放", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Message 100 is the post-login step sent by LoginSuccess; it runs on the thread that built
     * this object.
     */
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:

                    // Cookie sync and shelf sync run first; then the dialog closes and the drawer
                    // is unlocked with mode 0.
                    Login_LanveLor();
                    ProgressDialog_Close();
                    _root.setDrawerLockMode(0);
                    ReLoadWevView();

                    if (!CommonCache.uid.equals("0") && !"".equals(CommonCache.uid)) {

                        if (_context != null && _context instanceof MainTabActivity) {
                            ((MainTabActivity) _context).Refresh();
                        }
                    }

                    ShopMessageView.NeedRefresh = true;
                    // The callback is cleared after it runs, so it fires at most once for each
                    // WeixinLogin call.
                    if (_callbackLogin != null) {
                        _callbackLogin.run();
                        _callbackLogin = null;
                    }
                    // Reloads the profile written by SetUserLoginInfo and LoginSuccess into
                    // CommonCache, which also resets the login flag from the stored uid.
                    getUserInfo(BookApplication.getContextObject());
                    LogHelper.writeLog("登录", 2, null);
                    break;
            }
        }
    };

    /**
     * Non-null only between WeixinLogin and ProgressDialog_Close.
     */
    ProgressDialog progressDialog;
    Runnable _callbackLogin;

    /**
     * Returns true only if a dialog reference existed; clearing it makes repeated calls return
     * false.
     */
    public boolean ProgressDialog_Close() {
        boolean Closed = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
            Closed = true;
        }
        return Closed;
    }

    /**
     * Stores the callback for the message-100 handler and shows a non-cancelable indeterminate
     * dialog before starting wxLogin.
     */
    public void WeixinLogin(Runnable callback) {
        _callbackLogin = callback;
        progressDialog = ProgressDialog.show(_context, "登录", "正在登录，请稍候...", true, false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                // The back key dismisses the dialog but keeps the reference, so a later
                // ProgressDialog_Close dismisses it again and returns true.
                if ((arg1 == KeyEvent.KEYCODE_BACK) && (arg2.getAction() == KeyEvent.ACTION_DOWN)) {
                    progressDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        wxLogin login = new wxLogin();
        login.Login(_context);
    }

    public void Canel() {
        ProgressDialog_Close();
    }

    /**
     * Copies the stored profile into CommonCache; a missing "userid" defaults to "0", which makes
     * isLoginSuccess false.
     */
    public static void getUserInfo(Context mContext) {

        SharedPreferences preferences = mContext.getSharedPreferences("userifno", Activity.MODE_PRIVATE);
        CommonCache.userHeaderIamge = preferences.getString("headimgurl", "");
        CommonCache.nickname = preferences.getString("nickname", "");
        CommonCache.uid = preferences.getString("userid", "0");
        CommonCache.isLoginSuccess = !(CommonCache.uid.equals("0"));
        CommonCache.platid = preferences.getString("platid", "0");
    }

    /**
     * The keys read from tp depend on its "loginType"; any key that is read but missing makes
     * toString throw a NullPointerException.
     */
    public void SetUserLoginInfo(Map<String, Object> tp) {
        String user_image = "";
        FileUtil.WriteLog("微信登录，SetUserLoginInfo =" + tp.toString());
        SharedPreferences preferences = _context.getSharedPreferences("userifno", Activity.MODE_PRIVATE);

        SharedPreferences.Editor edit = preferences.edit();
        // A null type means the app's own account, whose avatar comes from "ulogo".
        SHARE_MEDIA type = (SHARE_MEDIA) tp.get("loginType");
        String nickname_key = "nickname";
        if (type == SHARE_MEDIA.WEIXIN) {
            edit.putString("unionid", tp.get("unionid").toString());
            edit.putString("openid", tp.get("openid").toString());
            edit.putString("province", tp.get("province").toString());
            edit.putString("city", tp.get("city").toString());
            edit.putString("loginType", "WEIXIN");//微信
            user_image = tp.get("headimgurl").toString();
        } else if (type == SHARE_MEDIA.QQ) {
            // QQ supplies the nickname under "screen_name" instead of "nickname".
            nickname_key = "screen_name";
            edit.putString("openid", tp.get("openid").toString());
            user_image = tp.get("profile_image_url").toString();
            edit.putString("loginType", "QQ");//QQ
        } else if (type == SHARE_MEDIA.SINA) {
            // For SINA only the type is stored; user_image stays empty and the nickname is read
            // from "nickname".
            edit.putString("loginType", "SINA");//新浪微博
        } else if (type == null) {
            user_image = tp.get("ulogo").toString();
            edit.putString("loginType", "SHUWEN");//书问
        }
        try {
            String nickname;
            // The nickname is URL-decoded as UTF-8, so "a%20b" or "a+b" becomes "a b".
            nickname = URLDecoder.decode(tp.get(nickname_key).toString(), "UTF-8");
            edit.putString("nickname", nickname);
            edit.putString("headimgurl", user_image);
            CommonCache.userHeaderIamge = user_image;
            CommonCache.nickname = nickname;
        } catch (UnsupportedEncodingException e) {
        }

        // commit writes synchronously, so later readers of "userifno" see these values.
        edit.commit();
    }

    /**
     * The Runnable is run inline, so LoginApp runs on the caller's thread, not on a new one.
     */
    public void LoginSuccess() {

        Runnable login = new Runnable() {
            @Override
            public void run() {
                String msg = loginHelper.LoginApp(_context);
                // A null response means server login failed; the dialog is closed after a toast.
                if (msg != null) {
                    SharedPreferences preferences = _context.getSharedPreferences("userifno", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor edit = preferences.edit();
                    try {
                        JSONObject json = new JSONObject(msg);
                        // getString throws if "userid", "usercode" or "username" is missing, which
                        // goes to the failure toast; optString gives "" for a missing "platid".
                        edit.putString("userid", json.getString("userid"));
                        edit.putString("usercode", json.getString("usercode"));
                        edit.putString("username", json.getString("username"));
                        edit.putString("platid", json.optString("platid"));
                        // This "version" key is removed again by AppLoginOut.
                        edit.putString("version", "1.1");
                        edit.commit();
                    } catch (JSONException e) {
                        Toast.makeText(_context, "登录服务器失败", Toast.LENGTH_SHORT).show();
                        ProgressDialog_Close();
                        return;
                    }

                    // The post-login work is handed to mHandler only after the ids are committed,
                    // so getUserInfo in the handler reads them.
                    mHandler.sendEmptyMessage(100);
                } else {
                    Toast.makeText(_context, "登录服务器失败", Toast.LENGTH_SHORT).show();
                    ProgressDialog_Close();
                }
            }
        };
        login.run();
    }

    public void Login_LanveLor() {
        // The shelf and group sync runs only when SynchCookie returns true.
        boolean login = CookieUtil.SynchCookie(_context, true);
        if (login) {
            SyncHttp.BookShelfAndGroup(_context);//同步用户书架
        }
    }

    public boolean close() {
        boolean closed = false;
        // Returns true only if the left drawer was open and this call closed it.
        if (_root.isDrawerOpen(3)) {
            _root.closeDrawer(3);
            closed = true;
        }
        return closed;
    }

    int getWidthPixels(Activity context) {
        return Util.getScreenWidth(context);
    }


    /**
     * Storage roots offered in the download-path dialog, refreshed each time the dialog is built.
     */
    List<String> sdList;
    String _defaultSavePath = "";

    /**
     * Builds a dialog with one radio button per storage root and pre-checks the roots found within
     * the current download path.
     */
    private void initPopuptWindow(final Activity activity, final WebView webView) {

        sdList = sdCard.getPath(activity);
        _defaultSavePath = epcRead.getDownloadEpcPath(activity);

        activity.getLayoutInflater();
        final View _view = LayoutInflater.from(activity).inflate(R.layout.popup_downloadpath, null);

        final AlertPopupDialog mPopupWindow = new AlertPopupDialog(activity, _view, getWidthPixels(activity), Util.dip2px(activity, 190));

        final RadioGroup _group = (RadioGroup) _view.findViewById(R.id.radioGroup);
        _group.removeAllViews();
        // Ids start at 1230 and increase, so each button has its own id; for example, two roots
        // get 1230 and 1231.
        int id = 1230;
        for (String key : sdList) {
            RadioButton radio = new RadioButton(activity);
            radio.setId(id);
            id++;
            radio.setText(key);

            // This is a substring match: root "/storage/emulated/0" matches path
            // "/storage/emulated/0/lanvelor".
            if (_defaultSavePath.contains(key)) {
                radio.setChecked(true);
            }

            _group.addView(radio);
        }
        mPopupWindow.setAplpha(true);
        mPopupWindow.setAlertTitle("修改保存位置");
        mPopupWindow.setButtom1("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setButtom2("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RadioButton rb = (RadioButton) _view.findViewById(_group.getCheckedRadioButtonId());
                // With no button checked the lookup gives null, and confirm does nothing.
                if (rb == null) return;
                String key = rb.getText().toString();
                // The saved path is the chosen root plus "/lanvelor"; it is stored in settings,
                // applied to sdCard and shown in the page in parentheses.
                SharedSetting.saveSetting(activity, SharedSetting.P_SAVE_EPC_PATH, key + "/lanvelor");

                mPopupWindow.dismiss();

                sdCard.setDownloadPath(key + "/lanvelor");

                _defaultSavePath = key + "/lanvelor";
                webView.loadUrl("javascript:phonejs.init({\"Method\":\"setTextValue\", \"Parameter\":{\"text\":\"loadtext\",\"value\":" + JSONObject.quote("(" + _defaultSavePath + ")") + "}});");
            }
        });
        mPopupWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Dispatches on the "btn" field; a missing field throws a JSONException, which is caught and
     * ignored, and unknown values do nothing.
     */
    public void WebOnClick(final Activity activity, final WebView webView, JSONObject data) {
        String btn = null;
        try {
            btn = data.getString("btn");

            if ("setdownpath".equals(btn)) {
                initPopuptWindow(activity, webView);
            } else if ("checkversion".equals(btn)) {
                new appInit().Init(activity, new appInit.OnInitFinishListener() {

                    @Override
                    public void CallBack(final String Id, final String url, final String msg) {
                        // Switches to the UI thread before creating the toast or the update
                        // dialog.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VersonDownloader vd = new VersonDownloader();
                                // Compares the installed versionName with the server's Id; when
                                // checkVersion returns true, the update flow starts.
                                if (vd.checkVersion(getVersionName(activity), Id)) {
                                    vd.UpdateSoft(activity, "1", Id, url, msg, "1.0.0", webView);
                                } else {
                                    Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                });
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Fills two page fields with the same setTextValue call: the download path in parentheses and
     * the app's version name.
     */
    public static void InitData(Activity activity, WebView webView) {
        String _defaultSavePath = epcRead.getDownloadEpcPath(activity);
        webView.loadUrl("javascript:phonejs.init({\"Method\":\"setTextValue\", \"Parameter\":{\"text\":\"loadtext\",\"value\":" + JSONObject.quote("(" + _defaultSavePath + ")") + "}});");
        webView.loadUrl("javascript:phonejs.init({\"Method\":\"setTextValue\", \"Parameter\":{\"text\":\"versiontext\",\"value\":" + JSONObject.quote(getVersionName(activity)) + "}});");
    }


    /**
     * Removes the login keys from preferences, leaving the nickname, then resets CommonCache and
     * clears the HTTP and WebView cookies.
     */
    public static void AppLoginOut(Activity context) {
        SharedPreferences preferences = context.getSharedPreferences("userifno", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove("userid");
        edit.remove("usercode");
        edit.remove("username");

        edit.remove("openid");
        edit.remove("unionid");

        edit.remove("headimgurl");
        edit.remove("platid");
        edit.remove("ulogo");

        edit.remove("version");
        edit.commit();
        CommonCache.isLoginSuccess = false;
        CommonCache.uid = "0";
        CommonCache.isLoginOut = true;
        CommonCache.platid = "0";
        CommonCache.userHeaderIamge = "";
        HttpClientHelper.cookies.clear();
        HttpClientHelper.SESSIONID = "";
        CookieUtil.SESSIONID = ""  ;

        // createInstance must come before CookieSyncManager.getInstance, which throws if no
        // instance exists.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();

        // Leaves the current screen through the activity's back handling before writing the logout
        // log entry.
        context.onBackPressed();
        LogHelper.writeLog("退出登录", 7, null);
    }

    /**
     * 获取当前程序的版本名
     */
    private static String getVersionName(Activity context) {
        //获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        //getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        // Stays empty if the package lookup fails, so callers get "" instead of null.
        String version = "";
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }
}
