package com.lanvelor.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.lanvelor.utils.SharedSetting;
import com.lanvelor.utils.sdCard;

import java.io.File;
import java.io.IOException;

public class MainToolActivity extends Activity {
    TextView textView;
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tool);

        File f = new File("/storage/sdcard1/1.txt");
        try {
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        sdCard.getSdCardPath();

        textView = (TextView) this.findViewById(R.id.txt_message);
        sdCard.initSdInfo(this.getApplicationContext());
        Sweep_SD_EPC();
    }

    public void Sweep_SD_EPC() {
        final Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    String[] paths = sdCard.getAllSDPath(MainToolActivity.this);
                    boolean isFind = false;
                    for (String s : paths) {

                        try {
                            String key = SharedSetting.getSetting(
                                    MainToolActivity.this, "cid_" + s, "");
                            if (!"".equals(key)) {
                                add_sd_group(s, key);
                                isFind = true;
                            }
                        } catch (Exception e) {

                        }
                    }
                    if (isFind != true) {// 若在sd卡中找不到以id为命名的文件，则在外置sd卡搜索
                        for (String s : paths) {
                            if (s.contains("external")) {
                                String key = SharedSetting.getSetting(
                                        MainToolActivity.this, "cid_" + "sdCard", "");
                                if (!"".equals(key)) {

                                    add_sd_group(s, key);
                                    break;
                                    
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("err", "扫描书派出错");

                }

                mHandler.post(new Runnable() {
                    public void run() {
                        textView.setText("完成......");
                        
                    }
                });
            }
        });
        thread.start();

    }

    void add_sd_group(String sd, String key) {
        File file = new File(sd + "/.lanvelor");
        for (File f : file.listFiles()) {
            if (f.isDirectory()) {
                add_sd_epc(f, key, 0);
            }
        }
    }

    void add_sd_epc(File file, String key, long groupid) {
        for (File f : file.listFiles()) {
            if (f.isDirectory() && f.toString().contains(".lanvelor")) {
                add_sd_epc(f, key, groupid);
            } else {
                if (f.getName().contains(".epc")) {
                }
            }
        }
    }

}
