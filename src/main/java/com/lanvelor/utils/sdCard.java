/*
 * Collects storage facts for an Android device: whether primary external storage is mounted, free
 * and total bytes for a path through StatFs, the mounted volume list from StorageManager's
 * getVolumePaths reached by reflection, mount points parsed from shell output, and SD card
 * identity attributes read from sysfs under /sys/block/mmcblk*. getpath_reflect resolves a save
 * directory once and keeps it in the static _sdPath, which setDownloadPath can also set; it tries
 * a path stored in SharedSetting first, then the volume with the most free space that accepts a
 * test file, then that volume's app-specific files directory. getSD_info and initSdInfo work as a
 * pair: the first maps each mmcblk index to its card serial and caches the CID in CommonCache, the
 * second stores those serials in SharedSetting keyed by volume path. Many methods catch their
 * exceptions and return a fallback value, while the StatFs formatting and percentage helpers let
 * exceptions reach the caller.
 */
package com.lanvelor.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.format.Formatter;
import android.util.Log;

import com.lanvelor.cache.CommonCache;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Only static helpers; the one piece of shared state is the _sdPath cache. DefaultLocale is
 * suppressed for the String.format and toLowerCase calls that use the default locale.
 */
@SuppressLint("DefaultLocale") public class sdCard {
    /**
     * Cached save directory shared by setDownloadPath and getpath_reflect; an empty value means it
     * has not been resolved yet, and once non-empty getpath_reflect returns it without checking
     * storage again.
     */
    static String _sdPath = "";

    /**
     * sd卡是否存在
     */
    public static boolean isSdCardExist() {
        // Only MEDIA_MOUNTED counts, so storage that is mounted read-only
        // (MEDIA_MOUNTED_READ_ONLY) reports false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 指定路径所在分区的可用容量，出错时返回0
     */
    public static long getAvailableSize(String path) {
        // Any failure returns 0, for example a path whose file system StatFs cannot query, which
        // makes its constructor throw IllegalArgumentException.
        try {
            File data = new File(path);
            StatFs stat = new StatFs(data.getPath());
            // getBlockSize returns an int, but storing it in a long first makes the product a long
            // multiplication: 4096 × 1,000,000 blocks gives 4,096,000,000 bytes without wrapping.
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return blockSize * availableBlocks;
        }
        catch (Exception e1) {
            e1.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取存储卡的路径
     */
    public static String getSdCardPath() {
        boolean exist = isSdCardExist();
        String sdpath = "";
        // When storage is not mounted, a fixed placeholder text comes back instead of null or an
        // empty string, so callers have to compare against that text.
        if (exist) {
            sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        else {
            sdpath = "不适用";
        }
        return sdpath;
    }

    /**
     * 获取剩余空间
     */
    public static String getSDAvailableSize(Context context,String path) {
        // There is no try block here, unlike getAvailableSize, so an invalid path throws to the
        // caller.
        StatFs fs = new StatFs(path);
        // The cast comes before the multiplication: 4096 × 600,000 blocks is 2,457,600,000, which
        // is more than the int maximum of 2,147,483,647.
        long count = (long) fs.getBlockSize() * fs.getAvailableBlocks();
        return Formatter.formatFileSize(context, count);
    }
    /**
     * Returns formatted "used, free" text and writes the used percentage into bl[0], so bl must
     * have at least one element.
     */
    public static String getSDInfo(Context context,String path,int[] bl) {
        StatFs fs = new StatFs(path);
        long count = (long) fs.getBlockSize() * fs.getAvailableBlocks();
        long count_z = (long) fs.getBlockSize() * fs.getBlockCount();

        // Used bytes are total minus free. With 1000 total blocks and 250 available, used is 750
        // blocks, and bl[0] becomes (int)(750/1000 × 100) = 75. The int cast truncates, so 74.9
        // becomes 74, and a total of 0 gives NaN, which casts to 0.
        String a=Formatter.formatFileSize(context, (count_z-count));
        String b=Formatter.formatFileSize(context, count);

        // 已占用的百分比
        bl[0]=(int)((count_z-count)*1.0f/count_z*100);
        return "占用"+a+","+"剩余"+b;
    }
    /**
     * Same free-byte figure as getSDAvailableSize, but as a raw long for comparisons such as the
     * volume selection in getpath_reflect.
     */
    public static long getSDAvailableSize_long(Context context,String path) {
        StatFs fs = new StatFs(path);
        long count = (long) fs.getBlockSize() * fs.getAvailableBlocks();
        return count;
    }
    /**
     * Gives the free percentage, the complement of getSDInfo's used figure: with 250 of 1000
     * blocks free, 250/1000 × 100 = 25. StatFs is queried twice, once inside
     * getSDAvailableSize_long and once here.
     */
    public static int getbl(Context context,String path) {
        long count = getSDAvailableSize_long(context, path);
        StatFs fs = new StatFs(path);
        long count_z = (long) fs.getBlockSize() * fs.getBlockCount();
        float fff=(count*1.0f)/(count_z*1.0f)*100;
        return (int)fff;
    }
    /**
     * 获取总共容量
     */
    public static String getSDTotalSize(Context context,String path) {
        StatFs fs = new StatFs(path);
        long count = (long) fs.getBlockSize() * fs.getBlockCount();
        return Formatter.formatFileSize(context, count);
    }
    /**
     * TargetApi KITKAT covers getExternalFilesDirs, which was added in API 19.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void text(Context c) {
        // Diagnostic only: for each volume it logs total, formatted free and raw free bytes to
        // logcat and to FileUtil.Log, then logs each app-specific external files directory.
        StorageManager sm = (StorageManager) c.getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumePaths is not part of the public StorageManager API, so it is looked up and
            // invoked by reflection; reflection failures are printed and end the method.
            Method method = sm.getClass().getMethod("getVolumePaths");
            String[] paths = (String[]) method.invoke(sm);
            for (int i = 0; i < paths.length; i++) {
                String totalSize = getSDTotalSize(c, paths[i]);
                String availableSize = getSDAvailableSize(c, paths[i]);
                Log.d("SD卡", paths[i] + "总大小：" + totalSize + " ,可用大小：" + availableSize+"/"+getSDAvailableSize_long(c, paths[i]));
                FileUtil.Log("SD卡:" + paths[i] + "总大小：" + totalSize + " ,可用大小：" + availableSize+"/"+getSDAvailableSize_long(c, paths[i]));
            }
            File[] filearray=c.getExternalFilesDirs(null);
            for(File fs:filearray)
                FileUtil.Log("保存路径卡:"+fs.toString());
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting a non-empty path here makes later getpath_reflect calls return it directly, skipping
     * the saved setting and the volume scan.
     */
    public static void setDownloadPath(String path) {
        _sdPath = path;
    }

    /**
     * Returns null rather than an empty array when reflection or the service call fails;
     * initSdInfo relies on this null check.
     */
    public static String[] getAllSDPath(Context context) {
        String[] paths = null;
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method getVolumePaths = sm.getClass().getMethod("getVolumePaths");
            paths = (String[]) getVolumePaths.invoke(sm);
        }
        catch (Exception e) {

        }
        return paths;
    }

    /**
     * Resolves the save directory in order: the cached _sdPath, a path saved in SharedSetting, the
     * writable volume with the most free space, then that volume's app-specific files directory.
     * If all of these fail, the primary external storage path assigned below stays as the result.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getpath_reflect(Context context) {
        // 通过反射获取所有存储卷路径
        if (_sdPath == "" || _sdPath.equals("")) {

            // "0" is the default for a missing setting and means no path has been saved.
            String _s = SharedSetting.getSetting(context, SharedSetting.P_SAVE_EPC_PATH, "0");
            if (!_s.equals("0")) {
                try {
                    // _sdPath is assigned before the mkdir, so the saved path is cached and
                    // returned even if creating the directory throws; mkdir creates only the last
                    // path segment.
                    _sdPath = _s;
                    File _f = new File(_sdPath);
                    if (!_f.exists())
                        _f.mkdir();
                    return _sdPath;
                }catch (Exception e2) {
                    
                }
                
            }
            
            // Default result, kept if the volume scan below finds nothing usable or reflection
            // fails.
            _sdPath = Environment.getExternalStorageDirectory().getPath();
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            try {
                Method method = sm.getClass().getMethod("getVolumePaths");
                String[] paths = (String[]) method.invoke(sm);
                String _ss="";
                long ssss=0;
                // 选出可用空间最大的存储卷
                for (int i = 0; i < paths.length; i++) {
                    // The strict comparison keeps the first volume when free space ties, and a
                    // volume reporting 0 free bytes is not selected.
                    long lll=getSDAvailableSize_long(context, paths[i]);
                    if(lll>ssss){
                        ssss=lll;
                        _ss= paths[i];
                    }                      
                }
                try{
                    File _f = new File(_ss);
                    // Writability is checked twice: canWrite, then creating and deleting a test
                    // file, because a volume can report canWrite yet refuse new files.
                    if (_f.canWrite()){
                        File _f2=new File(_ss+"/a.txt");
                        _f2.createNewFile();
                        _f2.delete();
                        _sdPath = _ss;
                        return _sdPath;
                    }
                }catch (Exception e2) {
                    
                }
                
                // 不可直接写入时，改用该卷上的应用专属目录
                File[] filearray=context.getExternalFilesDirs(null);
                for(File fs:filearray){
                    if(fs != null && fs.toString().contains(_ss)){
                        _sdPath = fs.toString();
                        return _sdPath;
                    }  
                }
                   
            }
            catch (IllegalAccessException e) {
                FileUtil.Log("getpath_reflect:"+e.getMessage() );
            }
            catch (IllegalArgumentException e) {

            }
            catch (InvocationTargetException e) {
                FileUtil.Log("getpath_reflect:"+e.getMessage() );
            }
            catch (NoSuchMethodException e) {
                FileUtil.Log("getpath_reflect:"+e.getMessage() );
            }
        }
        // Reached on a cache hit, and also when no candidate directory was returned above.
        return _sdPath;
    }

    /**
     * A volume is added when creating and deleting a test file at its root does not throw; if it
     * throws, the app's own data directory on that volume is tried and added instead. A false
     * return from createNewFile (the file already exists) still counts as usable.
     */
    public static List<String> getPath(Context context) {
        List<String> pathList = new ArrayList<String>();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method method = sm.getClass().getMethod("getVolumePaths");
            String[] paths = (String[]) method.invoke(sm);
            for (int i = 0; i < paths.length; i++) {
                try {
                    File _f = new File(paths[i]);
                    _f.canWrite();
                    File _f2=new File(paths[i]+"/a.txt");
                    _f2.createNewFile();
                    _f2.delete();
                    pathList.add(paths[i]);
                }catch (Exception e2) {
                    try{
                        File _f2=new File(paths[i]+"/Android/data/com.lanvelor.main/a.txt");
                        _f2.createNewFile();
                        _f2.delete();
                        pathList.add(paths[i]+"/Android/data/com.lanvelor.main");
                    }catch (Exception e3) {
                        
                    }                
                }              
            }
        }
        catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException e) {
            
        }
        catch (Exception e) {
            
        }
        // Empty when reflection fails or no volume accepts a test file; unlike getAllSDPath this
        // never returns null.
        return pathList;
    }

    // 通过环境变量获取
    public static String getPath_env() {
        // Reads the SECONDARY_STORAGE and EXTERNAL_STORAGE environment variables and logs every
        // variable it sees on the way.
        String inner = "";
        String extor = "";
        boolean hasExt = false;

        Map<String, String> evn = System.getenv();
        Set<String> keys = evn.keySet();
        Iterator iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String evnvalue = evn.get(key);
            Log.i("pop", key + ":" + evnvalue);

            if ("SECONDARY_STORAGE".equals(key)) {
                hasExt = true;
                extor = evnvalue;
            }
            if ("EXTERNAL_STORAGE".equals(key)) {
                inner = evnvalue;
            }
        }
        // A secondary storage entry wins over the primary one; the prefix tells the caller which
        // variable the path came from. If neither is set, the result is "inner:" followed by an
        // empty path.
        if (hasExt) {
            return "exter:" + extor;
        }
        return "inner:" + inner;
    }

    /**
     * Runs the mount command and returns the mount points of FAT and FUSE file systems, one per
     * line, with FAT entries marked by a leading asterisk.
     */
    public static String gggg() {
        try {
            Process proc = Runtime.getRuntime().exec("mount");
            InputStream in = proc.getInputStream();
            InputStreamReader reader = new InputStreamReader(in);
            String stsStr = new String();
            BufferedReader buffer = new BufferedReader(reader);
            String line = "";
            while ((line = buffer.readLine()) != null) {
                // Lines mentioning secure or asec are skipped before the type checks, so those
                // mounts are left out even when they are FAT or FUSE.
                if (line.contains("secure"))
                    continue;
                if (line.contains("asec"))
                    continue;
                if (line.contains("fat")) {
                    String[] columns = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        stsStr = stsStr.concat("*" + columns[1] + "\n");
                    }
                }
                else if (line.contains("fuse")) {
                    String[] columns = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        stsStr = stsStr.concat(columns[1] + "\n");
                    }
                }
            }
            return stsStr;
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // Fixed text returned when the command or its output cannot be read.
        return "srr";
    }

    /**
     * Looks in /proc/mounts for the mount whose path contains both "sdcard" and ".android_secure",
     * and returns its parent directory; otherwise returns the primary external storage path.
     */
    public static String getSDCardPath() {
        String cmd = "cat /proc/mounts";
        Runtime run = Runtime.getRuntime(); // 返回与当前 Java 应用程序相关的运行时对象
        BufferedInputStream in = null;
        BufferedReader inBr = null;
        String path = null;
        try {
            Process p = run.exec(cmd); // 启动另一个进程来执行命令
            in = new BufferedInputStream(p.getInputStream());
            inBr = new BufferedReader(new InputStreamReader(in));

            String lineStr;
            // Each line is logged. After any line that does not break the loop, waitFor blocks
            // until cat exits, and an exit status of 1 is logged as a failure.
            while ((lineStr = inBr.readLine()) != null) {
                // 获得命令执行后在控制台的输出信息
                Log.i("CommonUtil:getSDCardPath", lineStr);
                // Example: "/dev/block/dm-0 /mnt/sdcard/.android_secure tmpfs ro 0 0" has at least
                // five fields, and its second field with "/.android_secure" removed gives
                // "/mnt/sdcard".
                if (lineStr.contains("sdcard") && lineStr.contains(".android_secure")) {
                    String[] strArray = lineStr.split(" ");
                    if (strArray != null && strArray.length >= 5) {
                        path = strArray[1].replace("/.android_secure", "");
                        break;
                    }
                }
                // 检查命令是否执行失败。
                if (p.waitFor() != 0 && p.exitValue() == 1) {
                    // p.exitValue()==0表示正常结束，1：非正常结束
                    Log.e("CommonUtil:getSDCardPath", "命令执行失败!");
                }
            }
        }
        catch (Exception e) {
            Log.e("CommonUtil:getSDCardPath", e.toString());
            // Any exception, including a failed exec, falls back to the primary external storage
            // path; the finally block still runs first.
            return Environment.getExternalStorageDirectory().getPath();
        }
        finally {
            // The two readers are closed in separate try blocks, so a failure closing one does not
            // stop the other from being closed.
            try {
                if (in != null) {
                    in.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (inBr != null) {
                    inBr.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        // No matching mount line was found, so the default external storage path is used.
        if (path == null) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return path;
    }

    /**
     * Returns the absolute path of abc.txt in primary external storage if that file exists,
     * otherwise the same placeholder text as getSdCardPath.
     */
    public static String getDefaultFilePath() {
        String filepath;
        File file = new File(Environment.getExternalStorageDirectory(), "abc.txt");
        if (file.exists()) {
            filepath = file.getAbsolutePath();
        }
        else {
            filepath = "不适用";
        }
        return filepath;
    }

    /**
     * 获取扩展SD卡存储目录
     * 
     * 返回 mount 输出中包含 extSdCard 的目录列表，没有则返回空列表
     */
    public static List<String> getExtSDCardPath() {
        List<String> lResult = new ArrayList<String>();
        try {
            Runtime rt = Runtime.getRuntime();
            Process proc = rt.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            String line;
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                if (line.contains("extSdCard")) {
                    // The mount point is the second space-separated field, and it is added only if
                    // it is an existing directory. A line with fewer fields throws, and the catch
                    // below ends the scan and returns the paths collected so far.
                    String[] arr = line.split(" ");
                    String path = arr[1];
                    File file = new File(path);
                    if (file.isDirectory()) {
                        lResult.add(path);
                    }
                }
            }
            isr.close();
        }
        catch (Exception e) {
        }
        return lResult;

    }

    /**
     * Stores, for each volume path whose last character is a digit, the serial of the mmcblk
     * device with that index under the key "cid_" plus the path.
     */
    public static void initSdInfo(Context context) {
        String[] sdpaths = getAllSDPath(context);
        // getSD_info runs before the null check, so the stored cid_sdCard value is reset even when
        // no volume paths are found.
        Map<String, String> map = getSD_info(context);
        if (sdpaths == null)
            return;
        for (String path : sdpaths) {
            try {
                // Example: "/storage/sdcard1" ends in "1", so the serial read from mmcblk1 is
                // saved under "cid_/storage/sdcard1". A path ending in a letter fails
                // Integer.valueOf and is skipped.
                String path_sdID = path.substring(path.length() - 1);
                // 路径末位不是数字时抛出异常并跳过
                int sdID = Integer.valueOf(path_sdID).intValue();
                SharedSetting.saveSetting(context, "cid_" + path, map.get(path_sdID));
            }
            catch (Exception e) {

            }
        }
    }
    /**
     * Probes mmcblk0 to mmcblk3 and returns a map from index ("0" to "3") to the card serial. As
     * side effects it caches the last CID read in CommonCache.SD_ID and may save a serial under
     * cid_sdCard.
     */
    @SuppressLint("DefaultLocale") public static Map<String, String> getSD_info(Context c) {
        
        // The saved serial is cleared first, so it stays empty unless a card with one of the
        // listed names is found during this scan.
        SharedSetting.saveSetting(c, "cid_sdCard","");
        
        String sd_name = "";
        String sd_cid = "";
        String sd_csd = "";
        String sd_serial = "";
        String sd_date = "";
        String sd_manfid = "";
        String sd_oemid = "";
        String sd_hwrev = "";
        String sd_fwrev = "";
        Boolean isSd = false;
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i <= 3; i++) {
            // sd_name is reset on each pass so that the name check below cannot match a name left
            // over from an earlier index.
            sd_name = "";
        
            String str = String.format("/sys/block/mmcblk%d/device/type", i);
            try {
                FileReader localOb = new FileReader(str);
                // A missing type file, or an empty one (readLine returns null), throws and skips
                // this index with continue.
                isSd = new BufferedReader(localOb).readLine().toLowerCase().contentEquals("sd");
                if (isSd != null) {
                    str = String.format("/sys/block/mmcblk%d/device/", i);
                }
                else {
                    continue;
                }
            }
            catch (Exception e1) {
                System.out.print(e1.getMessage());
                continue;
            }

            try {
                // Each attribute is read in its own try block, so a missing file only leaves that
                // value unchanged and the remaining attributes are still read.
                FileReader localOb = new FileReader(str + "name");
                sd_name = new BufferedReader(localOb).readLine();
                System.out.println("name: " + sd_name);
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
            }

            try {
                FileReader localOb = new FileReader(str + "cid");
                sd_cid = new BufferedReader(localOb).readLine();
                // The CID is cached globally each time one is read, so with several cards the
                // highest index read wins.
                CommonCache.SD_ID = sd_cid;
                System.out.println("cid: " + sd_cid);
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
            }

            try {
                FileReader localOb = new FileReader(str + "csd");
                sd_csd = new BufferedReader(localOb).readLine();
                System.out.println("csd: " + sd_csd);
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
            }

            try {
                FileReader localOb = new FileReader(str + "fwrev");
                sd_fwrev = new BufferedReader(localOb).readLine();
                System.out.println("fwrev: " + sd_fwrev);
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
            }

            try {
                FileReader localOb = new FileReader(str + "hwrev");
                sd_hwrev = new BufferedReader(localOb).readLine();
                System.out.println("hwrev: " + sd_hwrev);
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
            }

            try {
                FileReader localOb = new FileReader(str + "manfid");
                sd_manfid = new BufferedReader(localOb).readLine();
                System.out.println("manfid: " + sd_manfid);
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
            }

            try {
                FileReader localOb = new FileReader(str + "oemid");
                sd_oemid = new BufferedReader(localOb).readLine();
                System.out.println("oemid: " + sd_oemid);
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
            }

            try {
                FileReader localOb = new FileReader(str + "scr");
                String sd_scr = new BufferedReader(localOb).readLine();
                System.out.println("scr: " + sd_scr);
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
            }

            try {
                FileReader localOb = new FileReader(str + "serial");
                sd_serial = new BufferedReader(localOb).readLine();
                // The serial goes into the map whenever it can be read, whatever the card's name.
                map.put(String.valueOf(i), sd_serial);
                // The name was read earlier in this pass, so the check applies to this card's own
                // name; a matching card overwrites any serial saved for a lower index.
                if("SD64G".equals(sd_name)||"SD128G".equals(sd_name)||
                        "SA64G".equals(sd_name)||
                        "SD64G".equals(sd_name)){
                    SharedSetting.saveSetting(c, "cid_sdCard", sd_serial);
                }
                
                System.out.println("serial: " + sd_serial);
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
            }

            try {
                FileReader localOb = new FileReader(str + "date");
                sd_date = new BufferedReader(localOb).readLine();
                System.out.println("date: " + sd_date);
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
        // Indexes whose type file failed or whose serial could not be read have no entry, so
        // map.get returns null for them.
        return map;
    }

    /**
     * Single-card variant of getSD_info that returns nothing: it prints each attribute and caches
     * the CID in CommonCache.SD_ID.
     */
    public static void getSDinfo() {
        String str = null, sd_name = "", sd_cid = "", sd_csd = "", sd_serial = "", sd_date = "", sd_manfid = "", sd_oemid = "", sd_hwrev = "", sd_fwrev = "";
        Boolean isSd = false;
        try {
            // The three type probes run in order and each success overwrites str, so the highest
            // mmcblk index with a readable type file is the one used below.
            FileReader localOb = new FileReader("/sys/block/mmcblk0/device/type");
            isSd = new BufferedReader(localOb).readLine().toLowerCase().contentEquals("sd");
            if (isSd != null) {
                str = "/sys/block/mmcblk0/device/";
            }
        }
        catch (Exception e1) {
            System.out.println(e1.getMessage());
        }
        try {
            FileReader localOb = new FileReader("/sys/block/mmcblk1/device/type");
            isSd = new BufferedReader(localOb).readLine().toLowerCase().contentEquals("sd");
            if (isSd != null) {
                str = "/sys/block/mmcblk1/device/";
            }
        }
        catch (Exception e1) {
            System.out.println(e1.getMessage());
        }
        try {
            FileReader localOb = new FileReader("/sys/block/mmcblk2/device/type");
            isSd = new BufferedReader(localOb).readLine().toLowerCase().contentEquals("sd");
            if (isSd != null) {
                str = "/sys/block/mmcblk2/device/";
            }
        }
        catch (Exception e1) {
            System.out.println(e1.getMessage());
        }

        try {
            // If no type file was readable, str is still null and these lookups use paths starting
            // with "null", so they fail and only print their messages.
            FileReader localOb = new FileReader(str + "name");
            sd_name = new BufferedReader(localOb).readLine();
            System.out.println("name: " + sd_name);
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            FileReader localOb = new FileReader(str + "cid");
            sd_cid = new BufferedReader(localOb).readLine();
            // Overwrites the CID that getSD_info may have cached.
            CommonCache.SD_ID = sd_cid;
            System.out.println("cid: " + sd_cid);
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            FileReader localOb = new FileReader(str + "csd");
            sd_csd = new BufferedReader(localOb).readLine();
            System.out.println("csd: " + sd_csd);
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            FileReader localOb = new FileReader(str + "fwrev");
            sd_fwrev = new BufferedReader(localOb).readLine();
            System.out.println("fwrev: " + sd_fwrev);
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            FileReader localOb = new FileReader(str + "hwrev");
            sd_hwrev = new BufferedReader(localOb).readLine();
            System.out.println("hwrev: " + sd_hwrev);
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            FileReader localOb = new FileReader(str + "manfid");
            sd_manfid = new BufferedReader(localOb).readLine();
            System.out.println("manfid: " + sd_manfid);
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            FileReader localOb = new FileReader(str + "oemid");
            sd_oemid = new BufferedReader(localOb).readLine();
            System.out.println("oemid: " + sd_oemid);
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            FileReader localOb = new FileReader(str + "scr");
            String sd_scr = new BufferedReader(localOb).readLine();
            System.out.println("scr: " + sd_scr);
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            FileReader localOb = new FileReader(str + "serial");
            sd_serial = new BufferedReader(localOb).readLine();
            System.out.println("serial: " + sd_serial);
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try {
            FileReader localOb = new FileReader(str + "date");
            sd_date = new BufferedReader(localOb).readLine();
            System.out.println("date: " + sd_date);
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
}
