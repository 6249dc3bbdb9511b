/*
 * Removes a book's local data: its folder under BookUtils.GetBookPath, the file at wxBook.getPath,
 * its wxBook records and its FulltextDownlaod data. The epc code decides which record removal runs
 * and whether the efcRead data goes. clear does not touch the container folder; it drops download
 * rows and sets the download state to "-1".
 */
package com.lanvelor.imgcache;

import android.content.Context;

import com.lanvelor.efc.efcRead;
import com.lanvelor.model.bk_download;
import com.lanvelor.model.wxBook;
import com.lanvelor.singleThread.FulltextDownlaod;
import com.lanvelor.utils.FileUtil;

import java.io.File;
import java.io.IOException;

public class deleteBook {
	/**
	 * 删除图书
	 * 
	 * @param ext
	 * @param bid
	 * @param epc
	 *            1==书析
	 */
	public static void delete_new(Context ext, String bid, int epc) {
		try {
			String _jpath = BookUtils.GetBookPath(bid);
			try {
				if (_jpath != "" && !_jpath.equals("")) {
					File file = new File(_jpath);
					if (file.exists()) {
						// Only one level of subfolders is emptied; File.delete returns false
						// without throwing on a non-empty folder.
						File[] childFiles = file.listFiles();
						for (int i = 0; i < childFiles.length; i++) {
							if (childFiles[i].isDirectory()) {
								File[] _ch = childFiles[i].listFiles();
								for(int j=0;j<_ch.length;j++){
									_ch[j].delete();
								}
								childFiles[i].delete();
							}else{
								childFiles[i].delete();
							}
						}
						file.delete();
					}
				}
			} catch (Exception e) {
			}
			// Folder errors are swallowed above, so the file and record cleanup below still runs.
			_jpath=wxBook.getPath(ext, bid);
			File file = new File(_jpath);
			if (file.exists()) {// 文件存在
				file.delete();
			}
			wxBook bk = new wxBook();
			// epc ≥ 5 uses deleteByBid_true. Other values use deleteByBid, and epc 1 also removes
			// efcRead data and returns before the full-text delete.
			if (epc >= 5) {
				bk.deleteByBid_true(ext, bid);
			} else {
				bk.deleteByBid(ext, bid);
				if (epc == 1) {// 删除书析
					efcRead.delete(ext, bid);
					return;
				}

			}
			FulltextDownlaod.getInstance(ext).delete(bid);
		} catch (IOException e) {
		}

	}

	/**
	 * 清空图书的下载
	 * 
	 * @param ext
	 * @param bid
	 * @param epc
	 */
	public static void clear(Context ext, String bid, int epc) {
		wxBook bk = new wxBook();
		bk.SetBookID(Long.parseLong(bid));
		new bk_download().DeleteByBid(ext, bid);
		// The download rows are removed first, then the book's download state is set to "-1".
		bk.UpdateDownload(ext, "-1");
		// 删除图书的目录文件
		if (epc == 1) {// 删除书析
			// Here the wxBook file and full-text data are kept.
			efcRead.delete(ext, bid);

		} else {

			String _jpath = wxBook.getPath(ext, bid);
			File file = new File(_jpath);
			if (file.exists()) {// 文件存在
				file.delete();
			}
			FulltextDownlaod.getInstance(ext).delete(bid);
		}

	}

	/**
	 * 删除书析和书证（包括文件）
	 * 
	 * @param ext
	 * @param bid
	 */
	public static void delete_true_new(Context ext, String bid){
		String _jpath="";
		try{
			// Any exception stops the remaining steps; it is only logged with the path reached.
			efcRead.delete(ext,bid);
			_jpath = BookUtils.GetBookPath(bid);
			if (_jpath != "" && !_jpath.equals("")) {
				File file = new File(_jpath);
				if (file.exists()) {
					File[] childFiles = file.listFiles();
					for (int i = 0; i < childFiles.length; i++) {
						if (childFiles[i].isDirectory()) {
							File[] _ch = childFiles[i].listFiles();
							for(int j=0;j<_ch.length;j++){
								_ch[j].delete();
							}
							childFiles[i].delete();
						}else{
							childFiles[i].delete();
						}
					}
					file.delete();
				}
			}
			_jpath=wxBook.getPath(ext, bid);
			File file = new File(_jpath);
			if (file.exists()) {// 文件存在
				file.delete();
			}
			wxBook bk = new wxBook();
			bk.deleteByBid_true(ext,bid);
			 FulltextDownlaod.getInstance(ext).delete(bid);
		}catch(Exception ex){
			FileUtil.Log("delete_true_new"+ex.getMessage()+"/"+_jpath);
		}
		
	}

}
