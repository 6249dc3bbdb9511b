/*
 * Moves a set of books, whose ids arrive in the "ids" intent extra, into a book group. bookShelfUI
 * fills the grid: position 0 opens a dialog that creates a new group, and any other position picks
 * an existing one. In both cases wxBook.updateGroup reassigns the books, the chosen group goes
 * back to the caller as the result, and the screen closes.
 */
package com.lanvelor.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvelor.main.R;
import com.lanvelor.model.bk_group;
import com.lanvelor.model.wxBook;
import com.lanvelor.utils.Util;
import com.lanvelor.viewdo.bookShelfUI;
import com.lanvelor.widget.AlertPopupDialog;

import java.util.ArrayList;

public class BookGroupActivity extends Activity {
    GridView gv;
    AlertPopupDialog mPopupWindow;
    ArrayList<String> _ids;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above the status bar is made translucent.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_book_group);
        final bookShelfUI ui = new bookShelfUI();
        gv = (GridView) findViewById(R.id.grid_view);
        ui.Init_Group(this,gv);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the new-group entry, so it opens the naming dialog instead of
                // selecting a group.
                if(position==0){
                  initPopuptWindow();
                }else{
                    if(ui.GetBook(position)!=null){
                        // Moves the books into the tapped group's sgroup and returns that same
                        // value to the caller under "bid".
                        new wxBook().updateGroup(getBaseContext(),_ids,ui.GetBook(position).Getsgroup());
                        Intent intent = new Intent ();
                        intent.putExtra("bid", ui.GetBook(position).Getsgroup());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        // Read after the listener is installed, but still in onCreate, so it is set before any
        // tap; the caller must supply "ids", because its size is used in the title below.
        _ids=getIntent().getStringArrayListExtra("ids");
        findViewById(R.id.gr_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView t_title=(TextView)findViewById(R.id.gr_title);
        // The title counts the books, so three ids give "移动3本图书到...".
        t_title.setText("移动"+_ids.size()+"本图书到...");
    }


    private void  initPopuptWindow() {
        mPopupWindow = new AlertPopupDialog(this,Util.getScreenWidth(getApplicationContext()), Util.dip2px(getApplicationContext(), 190f) , true,"新分组名称");
        mPopupWindow.setAplpha(true);
        mPopupWindow.setButtom2("确定",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ss=  mPopupWindow .GetEditText();
                // A blank name is ignored and the dialog stays open.
                if (ss==null||"".equals(ss.trim()))
                    return;
                bk_group gb=new bk_group();
                gb.Settitle(ss);
                gb.Setstype("自建");
                // The creation time in milliseconds is stored as the group's order index.
                gb.Setorderindex(System.currentTimeMillis());
                // Save returns the new row id, which is stored on the object and used as the group
                // key when moving the books; the whole group object goes back to the caller under
                // "bk".
                long id=  gb.Save(BookGroupActivity.this);
                gb.Set_id((int) id);
                new wxBook().updateGroup(BookGroupActivity.this,_ids, String.valueOf(id));
                Intent intent = new Intent ();
                intent.putExtra("bk",gb);
                setResult(RESULT_OK, intent);
                mPopupWindow.dismiss();
                finish();
            }
        });
        mPopupWindow.showAtLocation(gv , Gravity.BOTTOM, 0,0);
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }

    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    public void finish() {
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        super.finish();
    }
}
