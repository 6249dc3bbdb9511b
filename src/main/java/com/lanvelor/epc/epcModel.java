/*
 * Holds one book's metadata and reading state as a Serializable bean, mostly filled and read
 * through plain getters and setters. epcRead uses the public fields directly. It records the file
 * location in epcPath and decides from x1, y1, w1, h1 and cstype whether and how each decoded page
 * image is cropped. GetDownloadPage is the one method with logic: it reads a page number out of
 * the JSON text held in verison rather than from the dindex field.
 */
package com.lanvelor.epc;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class epcModel implements Serializable {
	private String bid;
	private String title;
	private int canpage;
	private String category;
	private boolean isOutDate;// 是否过期
	private String verison;// 版本
	public String epcPath;
	/**
	 * Default -1 turns crop mirroring off. When it is 0 or more, epcRead mirrors the crop
	 * rectangle for pages whose index parity differs from this value.
	 */
	public int cstype = -1;
	public boolean getHttp = false;
	public boolean isKeyTrue = false;
	private String key;
    private String jsonVersion;
    
    private int catalogfrom;
    private int catalogto;
    private String[] imageList;	
    /**
     * 书籍当前阅读页 
     */
	private int readpage;
    /**
     * 书籍当前下载索引
     */
	private int dindex;
	/**
     * 书籍当前下载主机
     */
	private String fromIP;

	/**
	 * Crop rectangle as fractions of the page bitmap's width and height. epcRead crops only when
	 * w1 and h1 are both positive and at least one of them is not 1, so the defaults of 0 leave
	 * pages uncropped.
	 */
	public float x1 = 0f;
	public float y1 = 0f;
	public float h1 = 0f;
	public float w1 = 0f;
	
	
	
	
	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCanpage() {
		return canpage;
	}

	public void setCanpage(int canpage) {
		this.canpage = canpage;
	}
	
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public boolean isOutDate() {
		return isOutDate;
	}

	public void setOutDate(boolean isOutDate) {
		this.isOutDate = isOutDate;
	}
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	public String getJsonVersion() {
		return jsonVersion;
	}

	public void setJsonVersion(String jsonVersion) {
		this.jsonVersion = jsonVersion;
	}
	
	public String getVerison() {
		return verison;
	}
	
	/**
	 * Parses the verison string as JSON and returns its "dindex" entry. This is separate from the
	 * dindex field set by setDownloadIndex. It returns 0 when the key is absent or the text is not
	 * valid JSON, because the JSONException is swallowed.
	 */
	public int GetDownloadPage()
	{
		int _dindex=0;
		try
		{
			JSONObject  jo= new JSONObject(verison);
			_dindex=jo.optInt("dindex", 0);
		}
		catch (JSONException e)
		{
			
		}
		return _dindex;
	}
	
	public void setVerison(String verison) {
		this.verison = verison;
	}
	
	private String publishing;
	private String isbn;
	private String author;
	private String timeunix;
	private int totalpages;

	public String getPublishing() {
		return publishing;
	}

	public void setPublishing(String publishing) {
		this.publishing = publishing;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTimeunix() {
		return timeunix;
	}

	public void setTimeunix(String timeunix) {
		this.timeunix = timeunix;
	}

	public int getTotalpages() {
		return totalpages;
	}

	public void setTotalpages(int totalpages) {
		this.totalpages = totalpages;
	}
	
	public int getCatalogfrom() {
		return catalogfrom;
	}

	public void setCatalogfrom(int catalogfrom) {
		this.catalogfrom = catalogfrom;
	}

	public int getCatalogto() {
		return catalogto;
	}

	public void setCatalogto(int catalogto) {
		this.catalogto = catalogto;
	}
   
    public String[] getImageList() {
		return imageList;
	}

	public void setImageList(String[] imageList) {
		this.imageList = imageList;
	}
	/**
	 * 设置当前阅读页
	 * @param readpage
	 */
	public void setReadPage(int readpage)
	{
		this.readpage=readpage;
	}
	/**
	 * 获取当前阅读页
	 * @return 获取当前阅读页
	 */
	public int getReadPage()
	{
		return this.readpage;
	}	
	/**
	 * 设置当前下载索引
	 * @param downloadIndex
	 */
	public void setDownloadIndex(int downloadIndex)
	{
		this.dindex=downloadIndex;
	}	
	/**
	 * 获取当前下载索引
	 */
	public int getDownloadIndex()
	{
		return this.dindex;
	}	
	
	/**
	 * 设置下载主机
	 * @param ip
	 */
	public void setFromIP(String ip)
	{
		this.fromIP=ip;
	}
	/**
	 * 获取下载主机
	 */
	public String getFromIP()
	{
		return this.fromIP;
	}
	
	
}
