/*
 * JNI bindings to the native book-file library. All methods are static and native; `epcUtils` uses
 * them to read metadata and pages and to insert and delete pages. Only `insertPage` and
 * `deletePage` declare a checked Exception.
 */
package com.lanvelor.epc;

public class libepc {
	static{
		System.loadLibrary("curl");
		System.loadLibrary("epc");
	}
	 public native static  byte[] getEpcModel(String path,String key);
	 public native static byte[] getPage(String key,int bid,String epcpath,int pageindex);
	 public native static byte[] getPage(String key,int bid,String epcpath,int pageindex,long pageindex2, long pageindex3,String skey);
     public native static byte[] getEpcMetadata(String epcpath,String key,String metadatakey);
     public native static int getEpcPageIndex(String epcpath,int pageindex);
     
     public native static boolean insertPage(String path,int pageIndex) throws Exception;
     public native static boolean deletePage(String path,int pageIndex) throws Exception;
     
     public native static byte[] updateBook(String path,String bid,String cookie,String key,String host);
     public native static boolean isEmpthPage(String path,int index);
     
     public native static void updateBookByKey(String path,String type,String key,String value);
}
