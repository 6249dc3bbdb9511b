/*
 * Stores a book's page images on external storage and reads them back as bitmaps. A download call
 * writes a JSON record for the book to main.j and then starts a worker thread. That thread fetches
 * the cover and each numbered page, shifts selected bytes of every page with a Base64 form of
 * DesUtils.KEY, saves it as index.b in the book's img folder and reports through an optional
 * IDownloadMessage listener. decryptImage_Byte undoes the shift for a file whose last 16 bytes
 * carry a Base64 expiry time, and it rejects pages whose time has passed. Every path helper roots
 * a book at the SD card path plus /lanvelor/ plus the book id.
 */
package com.lanvelor.imgcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.lanvelor.cache.CommonCache;
import com.lanvelor.utils.DesUtils;
import com.lanvelor.utils.FileUtil;
import com.lanvelor.utils.HttpClientHelper;
import com.lanvelor.utils.sdCard;
import com.lanvelor.utils.urlHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class downloadBook {

    /**
     * Byte offset where the key shift begins. Encoding and decoding both read it, so changing it
     * makes every page already saved unreadable.
     */
    static int _startPoint;

    static {
        _startPoint = 3;
    }

    /**
     * Writes the metadata on the caller's thread and does all network and file work on a new
     * thread, so it returns before any page is saved. The listener is read from that thread, so
     * set it before calling if the early progress events matter.
     */
    public void downloaddsssssssssss(final Context context,
            final String bid, final int dcount, final int scount, final float size,
            final String name, final String timeunix, final String taskType)

    {
        String _jpath = "";
        try {
            _jpath = GetBookFile_main(bid);
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        // This record is what GetSize later reads back; dcount in particular must stay a number.
        JSONObject jsonobj = new JSONObject();

        try {
            jsonobj.put("bid", bid);
            jsonobj.put("dcount", dcount);
            jsonobj.put("scount", scount);
            jsonobj.put("size", size);
            jsonobj.put("title", name);
            jsonobj.put("timeunix", timeunix);

            jsonobj.put("wqindex", "15");
            jsonobj.put("wfindex", "2");

            FileUtil.Write(_jpath, jsonobj.toString(), false);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Every listener callback below runs on this worker thread, not on the caller's thread.
        Thread hth = new Thread() {
            @Override
            public void run() {

                String path = GetBookPath_image(bid);
                File fpath = new File(path);
                if (!fpath.exists()) {
                    fpath.mkdirs();
                }

                try {
                    // The cover is fetched only when m.jpg is absent, and it is re-encoded as JPEG
                    // at quality 90. A failure here is printed and the page loop still runs.
                    File fb = new File(GetBookPath(bid) + "/m.jpg");
                    if (!fb.exists()) {
                        Bitmap _img = urlHelper
                                .GetBitmap("http://img.bookshop.example/c/"
                                        + GetBookDirByBid(Long.parseLong(bid))
                                        + "/middle.jpg");
                        fb.createNewFile();
                        FileOutputStream out_aes = new FileOutputStream(fb);
                        _img.compress(Bitmap.CompressFormat.JPEG, 90, out_aes);

                        out_aes.flush();
                        out_aes.close();

                        // An addShelf task stops once it has written a new cover and sends no
                        // progress event. If the cover already existed, its pages are downloaded
                        // like any other task.
                        if (taskType == "addShelf" || taskType.equals("addShelf"))
                            return;
                        if (_downloadMessage != null) {
                            _downloadMessage.DownloadProgress(bid, 0);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                int _dload = 0;

                // Pages are numbered from 1 to dcount inclusive. With dcount of 0 the loop is
                // skipped, _dload stays 0 and success is still reported.
                for (int index = 1; index <= dcount; index += 1) {
                    File f = new File(path, "/" + index + ".b");

                    // A page file that already exists is counted and reported without being
                    // downloaded again, so a repeated call resumes an interrupted download.
                    if (!f.exists())
                        try {
                            // When neither network flag allows downloading, the page is skipped
                            // without a log entry or progress event, so the success check below
                            // fails.
                            if (CommonCache.isWIFI
                                    || CommonCache.is3gDownlaod) {

                                String url = "http://www.bookshop.example/book/page/img/"
                                        + bid + "/"
                                        + index + ".html";
                                byte[] _img = null;
                                // With no session id the page is fetched by the plain helper;
                                // otherwise HttpClientHelper.GetImage is used.
                                if (HttpClientHelper.SESSIONID == ""
                                        || HttpClientHelper.SESSIONID.equals(""))
                                    _img = urlHelper.GetByte(url);
                                else
                                    _img = HttpClientHelper.GetImage(url);

                                // The page bytes are shifted before they are written, so the .b
                                // files hold only the shifted form.
                                byte[] _enc = encryptImage_Byte(_img,
                                        timeunix);
                                f.createNewFile();
                                FileOutputStream out_aes = new FileOutputStream(
                                        f);
                                out_aes.write(_enc);
                                out_aes.flush();
                                out_aes.close();

                                if (_downloadMessage != null) {
                                    _downloadMessage.DownloadProgress(
                                            bid, index);
                                }
                                _dload += 1;
                            }
                        } catch (IOException ex) {
                            // A failed page is logged and left uncounted, and the loop moves on to
                            // the next index.
                            Log.d("download", ex.getMessage());
                        } catch (Exception ex) {
                            Log.d("download", ex.getMessage());
                        }
                    else {
                        _dload += 1;
                        if (_downloadMessage != null) {
                            _downloadMessage.DownloadProgress(bid, index);
                        }
                    }
                }

                // Success needs every index from 1 to dcount counted, whether it was downloaded
                // now or already on disk. For example, with dcount 10 and one page failing, _dload
                // is 9 and no success event fires.
                if (_dload == dcount) {
                    if (_downloadMessage != null) {
                        _downloadMessage.DownlaodSuccess(bid);
                    }
                }
            }
        };
        hth.start();
    }

    /**
     * Shifts the input array in place and returns that same array. timeunix is not used, and no
     * timestamp is appended.
     */
    public static byte[] encryptImage_Byte(byte[] sdata, String timeunix)
            throws Exception {
        String key = DesUtils.KEY;
        String prekey = Base64.encodeToString(key.getBytes(),
                Base64.NO_WRAP);
        byte[] imgs = sdata;
        byte[] keys = prekey.getBytes();
        int keyl = keys.length;

        // every third byte from _startPoint is shifted by the key
        int i = _startPoint;
        // Each pass raises s by 1 and i by 3, so s + i steps by 4: bytes 3, 7, 11 and so on up to
        // 3 + 4 * (keyl - 1) are changed. The input must be longer than that last index. Byte
        // addition wraps around, so the subtraction in decryptImage_Byte restores the original
        // values.
        for (int s = 0; s < keyl; s++, i++) {
            imgs[s + i] += keys[s];

            i++;
            i++;
        }

        return imgs;
    }

    /**
     * Builds the key from the Base64 form of DesUtils.KEY followed by the Base64 form of timeunix.
     * It shifts the same positions as encryptImage_Byte and then appends the 16 timestamp
     * characters, which is the layout decryptImage_Byte reads.
     */
    public static byte[] encryptImage_Byte_old(byte[] sdata, String timeunix)
            throws Exception {
        String key = DesUtils.KEY;
        key = Base64.encodeToString(key.getBytes(),
                Base64.NO_WRAP);
        String _t64 = Base64.encodeToString(timeunix.getBytes(),
                Base64.NO_WRAP);
        key += _t64;

        // A 10-digit seconds value such as a Unix time encodes to 4 Base64 groups, which is 16
        // characters. A value of other lengths gives a different count and is rejected.
        if (_t64.length() != 16)
            throw new Exception("时间戳有问题");
        byte[] imgs = sdata;
        byte[] keys = key.getBytes();
        int keyl = keys.length;

        int i = _startPoint;
        for (int s = 0; s < keyl; s++, i++) {
            imgs[s + i] += keys[s];

            i++;
            i++;
        }

        byte[] bytes = new byte[_t64.length()];
        bytes = _t64.getBytes();

        byte[] imgts = byteMerger(imgs, bytes);
        return imgts;
    }

    /**
     * Expects a file whose last 16 bytes are the Base64 timestamp. The key is rebuilt as the
     * Base64 key plus those 16 characters, matching encryptImage_Byte_old. It returns null when
     * the file cannot be loaded or memory runs out, and it throws once the stored time is earlier
     * than now.
     */
    public static Bitmap decryptImage_Byte(File file) throws Exception {

        try {

            String key = DesUtils.KEY;
            String prekey = Base64.encodeToString(key.getBytes(),
                    Base64.NO_WRAP);
            byte[] imgts = FileUtil.loadFile2Bytes(file.getPath());

            if (imgts == null)
                return null;

            String img64key = prekey;
            // the last 16 bytes hold the Base64 expiry timestamp
            byte[][] destarrays = byteSplit(imgts, 16);

            byte[] imgs = destarrays[0];
            byte[] timeunix = destarrays[1];

            String btart = new String(timeunix);

            // The raw Base64 characters become part of the key, and their decoded form is the
            // expiry in seconds.
            prekey += btart;
            btart = new String(Base64.decode(timeunix, Base64.DEFAULT));

            Long lnow = System.currentTimeMillis() / 1000;
            // A decoded value that is not numeric throws NumberFormatException, which reaches the
            // caller because only OutOfMemoryError is caught.
            if (Long.parseLong(btart) < lnow) {
                throw new Exception("此图书阅读期限已到");
            } else {
                Log.d("TTTT", btart + "==" + lnow);
            }

            String _startkey = prekey;
            byte[] keys = _startkey.getBytes();
            int keyl = keys.length;

            // Walks the same positions 3, 7, 11 and so on as the encoder, subtracting the key byte
            // to undo the addition.
            int i = _startPoint;
            for (int s = 0; s < keyl; s++, i++) {
                imgs[s + i] -= keys[s];

                i++;
                i++;
            }

            Bitmap bmp = null;
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            // 表示16位位图
            opt.inPreferredConfig = Bitmap.Config.RGB_565;

            opt.inTempStorage = new byte[16 * 1024];

            opt.inDither = false;
            opt.inPreferredConfig = null;

            opt.inSampleSize = 1;

            // BitmapFactory returns null when the restored bytes are not a decodable image, such
            // as a page written with a different key.
            bmp = BitmapFactory
                    .decodeByteArray(imgs, 0, imgs.length, opt);

            opt = null;
            imgs = null;

            return bmp;

        } catch (OutOfMemoryError OMe) {
            Log.d("内存溢出", 1 + "/" + OMe.getMessage());
            return null;
        }
    }

    /**
     * Returns a new array with bt1's bytes followed by bt2's; neither input is changed.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    public static void byteSplit(byte[] bt, byte[] bt1, byte[] bt2, int len) {
        bt2 = new byte[len];
        bt1 = new byte[bt.length - len];

        System.arraycopy(bt, 0, bt1, 0, bt1.length);
        System.arraycopy(bt, bt1.length, bt2, 0, bt2.length);
    }

    /**
     * Returns the first bt.length - len bytes and the last len bytes as two new arrays. An input
     * shorter than len makes the first size negative, which throws.
     */
    public static byte[][] byteSplit(byte[] bt, int len) {

        byte[] bt2 = new byte[len];
        byte[] bt1 = new byte[bt.length - len];

        System.arraycopy(bt, 0, bt1, 0, bt1.length);
        System.arraycopy(bt, bt1.length, bt2, 0, bt2.length);
        byte[][] result = new byte[][] { bt1, bt2 };
        return result;
    }

    public static String encryptImage(byte[] _dataAt, String timeunix)
            throws Exception {
        String sss = new String(_dataAt);
        byte[] bs = sss.getBytes();
        return new String(_dataAt);
    }

    public static Bitmap decryptImage(File file) throws Exception {

        return decryptImage_Byte(file);
    }

    public void stringtoBitmap(String string) {
        // 使用Base64格式解码字符串，解码后存入数组
        try {
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            BitmapFactory
                    .decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
        }
    }

    /**
     * True when the book's root folder exists, even if no page has been saved yet.
     */
    public static boolean existsBook(String bid) {
        String path = sdCard.getSdCardPath() + "/lanvelor/" + bid;
        File fpath = new File(path);
        if (!fpath.exists()) {

            return false;
        }
        return true;
    }

    /**
     * Needs the img folder to exist and contain at least one entry. A book with only main.j or a
     * cover therefore counts as not readable.
     */
    public static boolean isReadBook(String bid) {
        String path = sdCard.getSdCardPath() + "/lanvelor/" + bid;
        File fpath = new File(path);
        if (!fpath.exists()) {

            return false;
        }

        path += "/img";
        fpath = new File(path);
        if (!fpath.exists()) {
            return false;
        }
        if (fpath.list().length == 0)
            return false;

        return true;
    }

    /**
     * Returns the book folder path only when that folder exists, otherwise an empty string; unlike
     * GetBookPath, it never creates the folder.
     */
    public static String GetBookPage(String bid) {

        String path = sdCard.getSdCardPath() + "/lanvelor/" + bid;
        File fpath = new File(path);
        if (!fpath.exists()) {
            path = "";
        }

        return path;
    }

    /**
     * Creates the book folder when it is missing, so callers can write into the returned path
     * directly.
     */
    public static String GetBookPath(String bid) {

        String path = sdCard.getSdCardPath() + "/lanvelor/" + bid;
        File fpath = new File(path);
        if (!fpath.exists()) {
            fpath.mkdirs();
        }

        return path;
    }

    /**
     * Creates the book folder if needed and returns the path of the JSON metadata file inside it.
     */
    public static String GetBookFile_main(String bid) throws IOException {

        String path = sdCard.getSdCardPath() + "/lanvelor/" + bid;
        File fpath = new File(path);
        if (!fpath.exists()) {
            fpath.mkdirs();
        }
        path += "/main.j";
        return path;
    }

    /**
     * Multiplies the stored dcount by CommonCache.downloadPageSize and rounds half up to two
     * decimals. A raw product of 3.14159 therefore gives 3.14. It returns 0 when the file is
     * empty, dcount is missing or the JSON does not parse.
     */
    public static float GetSize(String bid) {
        String _jfile;
        try {
            _jfile = GetBookFile_main(bid);

            String _jcontent = FileUtil.Read(_jfile);
            if (!(_jcontent == null || _jcontent == "")) {
                JSONObject jobj = new JSONObject(_jcontent);
                Long dc = jobj.getLong("dcount");

                float result = 0;
                result = (float) new BigDecimal(dc * CommonCache.downloadPageSize).setScale(2,
                        BigDecimal.ROUND_HALF_UP).doubleValue();
                return result;

            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Only builds the path string; the caller must create the folder.
     */
    public static String GetBookPath_image(String bid) {

        String path = sdCard.getSdCardPath() + "/lanvelor/" + bid;
        path += "/img";
        return path;
    }

    /**
     * Splits the id into thousands groups. For bid 1234567, th is 1234, th_1 is 1 and th_2 is 234,
     * giving "/1/234/1234567/".
     */
    public static String GetBookDirByBid(long bid) {

        long th = bid / 1000;
        long th_1 = th / 1000;
        long th_2 = th % 1000;
        String picdir = String.format("/%s/%s/%s/", th_1, th_2, bid);

        return picdir;
    }

    /**
     * The id appears twice, once inside the directory and once as the file name. For bid 1234567
     * this gives c/1/234/1234567/1234567.jpg!m.
     */
    public static String getDownbookCoverUrl(String bid) {
        String url = String.format("https://covers.bookshop.example/c%s%s.jpg!m",
                GetBookDirByBid(Long.parseLong(bid)), bid);
        return url;
    }

    /**
     * Optional listener; each use checks for null, so downloads also run with no listener set.
     */
    IDownloadMessage _downloadMessage = null;

    public void setOnDownloadMessage(IDownloadMessage _downloadmessage) {
        this._downloadMessage = _downloadmessage;
    }

    /**
     * DownloadProgress gets 0 after a new cover and the page index after each page that is saved
     * or already present.
     */
    public interface IDownloadMessage {
        public void DownlaodSuccess(String bid);

        public void DownloadProgress(String bid, int count);
    }
}
