/*
 * Central table of remote endpoints and local file addresses kept as public static strings.
 * Entries with %s are String.format templates filled by callers, e.g. book_conver_middle takes two
 * values. Fields that append CommonCache.APP_CHANNEL or call CommonCache.GetPath() are computed
 * once, when URLConfig is first loaded, so a channel set afterwards is not reflected and the root
 * directory is created at that moment.
 */
package com.lanvelor.cache;

public class URLConfig {
	
	public static String menu_bottom_1url_rec="http://www.partner.example/app_yans/01_android.aspx";  
	public static String menu_bottom_1url_rec2="http://www.partner.example/app_yans/01_05_android.aspx";
	
	public static String verson_update_url="";
	/**
	 * Template filled with a key first and then the device.
	 */
	public static String login_app="http://www.shop.example/wx/loginappcommon.php?key=%s&device=%s";

	/**官网主页**/
	public static String book_home = "http://m.shop.example";
	/**同步书架**/
	public static String book_postShelf = "http://www.shop.example/api.php?a=u&b=shelf&c=getshelf";
	/**下载图书内容**/
	public static String book_downloadContentIamge = "http://img.shop.example/book/page/%s/%s";
	/**图书封面**/
	public static String book_conver_middle = "http://img1.shop.example/c/%s/%s.jpg";
	public static String book_cover_small = " http://img.shop.example/c/%s/small.jpg";
	/**扫码**/
	public static String book_QR_code = "http://apidata.shop.example/qrcode/scan.html?content=";
	/**付款回写**/
	public static String book_Weixin_PayBack = "http://apidata.shop.example/order/wx.html";
	/**书架同步分组*/
	public static String book_GroupShelf = "http://apidata.shop.example/u/shelf.html";
	/**EPC 下载地址**/
	public static String book_EpcDownloadUrl = "http://apidata.shop.example/book/epc/%s/%s.epc";
	/**获取单本图书的信息**/
	public static String book_GetBookInfo = "http://www.shop.example/api.php?u/shelf/getinfobyvip/bid_%s.html";
	/**
	 * Template taking the book id as its only value.
	 */
	public static String book_GetBookInfoUrl="http://apidata.shop.example/book/per/getbookinfo/bid_%s.html";
	
	/**首页菜单**/
	public static String JSON_MAIN_PAGE = "http://apidata.shop.example/app/btmmenu.json?vt=%s&ver=%s&cl="+com.lanvelor.cache.CommonCache.APP_CHANNEL;
	/**
	 * Admin variant of JSON_MAIN_PAGE, with the same two placeholders plus the channel captured at
	 * class load.
	 */
	public static String JSON_MAIN_PAGE_admin = "http://apidata.shop.example/app/btmmenuadmin.json?vt=%s&ver=%s&cl="+com.lanvelor.cache.CommonCache.APP_CHANNEL;
	
	/**阅读广告**/
	public static String book_BookRead_Banner = "http://m.shop.example/read/ad/%s/%s.html";

	//获取图书
	public static String book_BookPackage="http://apidata.shop.example/u/package.html";

	/**
	 * Channel is appended at class load, as in JSON_MAIN_PAGE.
	 */
	public static String book_APP="http://apidata.shop.example/app.json?vt=1&cl="+com.lanvelor.cache.CommonCache.APP_CHANNEL;
	public static String book_APP_admin="http://apidata.shop.example/adminapp.json?vt=1&cl="+com.lanvelor.cache.CommonCache.APP_CHANNEL;
	

	/**支付成功**/
	public static String book_PaySuccess = "http://m.shop.example/order/suc.html?ordernum=%s";
	/**免费入书**/
	public static String book_GetFreeBook = "http://apidata.shop.example/u/shelf/addbookauto.html?device=%s";
	/**获取商铺列表**/
	public static String book_GetShopList= "http://apidata.shop.example/u/u.html?aparams={\"action\":\"getchannel\",\"params\":{}}";
	/**
	 * The %s lands unquoted as the bpid value inside the JSON query, so only a numeric id keeps
	 * that JSON valid.
	 */
	public static String book_GetShopList_ByID= "http://apidata.shop.example/u/u.html?aparams={\"action\":\"getchannel\",\"params\":{\"bpid\":%s}}";
	//获取欢迎页
	public static String welcome_socller="http://www.shop.example/upload/json/app/welcome.json";
	//导航栏地址
	public static String menu_view="http://www.shop.example/upload/json/app/view_menu.json";
	//通讯录同步
	public static String book_Contacts="http://apidata.shop.example/u/u.html";
	
	//导航栏本地
	public static String menu_view_loc= CommonCache.GetPath()+"System/view_menu.json";

	//全文检索
	public static String book_getFulltext="http://apidata.shop.example/book.html";
	
	/**同步图书到服务器**/
	public static String book_SyncBook = "http://apidata.shop.example/u/shelf.html";
	
	/**同步图书分组数据**/
	public static String book_SyncNoteGroup = "http://apidata.shop.example/u/shelf/getnotemark.html";
}
