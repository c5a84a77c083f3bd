/*
 * Describes one element with ids, preview URLs and frame data for an animation. Frame file names
 * arrive as one comma-separated string in pngfilenames; getPngfilenameList and getPngName split it
 * once into the pngNames cache, and setPngfilenames clears that cache so the next read splits the
 * new value. Frame times are split again on every getFrametimeList call and are not cached.
 */
package cn.ixtatia.hx.util.http.fromHx.bean;

import cn.ixtatia.hx.util.common.StringUtils;

import java.io.Serializable;

public class RequestOnLineElement implements Serializable{
	/*
	 * 元素的url和id
	 */
	private long element_id;
	private String url_150;
	private String url_720;

	private int element_sort;
	/*
	 * 0:不需要解析
	 * 1:需要解析
	 */
	int isonline = 0;
	String netname = "";
	String size = "";
	private String pngfilenames;
	private String frametimes;
	private String zipname;
	private int eletype;
	private int pkgid;
	private int packageShow;
	private int fpngnum=0;
	private String mcid;
	private String gifname;
	
	private String imgurl;      // 网络地址
	/**
	 * Starts at 1, so a new object counts as an element rather than an mcid entry until it is set
	 * to 0.
	 */
	private int mcorele=1;    // 0：mcid,1:element
	private int showGif=0;
	/**
	 * Cache of pngfilenames split on commas; null means the string has not been split yet.
	 */
	private String[] pngNames;
	
	public int getShowGif() {
		return showGif;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setShowGif(int showGif) {
		this.showGif = showGif;
	}

	/**
	 * Returns null for an empty pngfilenames; otherwise it returns the cached array itself rather
	 * than a copy, so writes into it show up in later calls.
	 */
	public String[] getPngfilenameList(){
		if (StringUtils.isEmpty(pngfilenames)) {
			return null;
		}else {
			if(pngNames==null){
				pngNames=pngfilenames.split(",");
			}
			return pngNames;
		}	
	}

	public String[] getFrametimeList(){
		String[] frametimes=null;
		if (StringUtils.isEmpty(this.frametimes)) {
			return null;
		}else {
			frametimes=this.frametimes.split(",");
			 return  frametimes;
		}	
	}
	
	//imageIndex从0开始
	public String getPngName(int imageIndex){
		// Example: pngfilenames "a.png,b.png" gives pngNames {"a.png","b.png"}, so index 1 returns
		// "b.png"; an index outside 0..length-1 throws ArrayIndexOutOfBoundsException.
		String pngnames=null;
		if (StringUtils.isEmpty(pngfilenames)) {
			return null;
		}else {
			if(pngNames==null){
				pngNames=pngfilenames.split(",");
			}
			// A value made only of commas, such as ",", splits to an empty array because
			// String.split drops trailing empty strings.
			if (pngNames.length==0) 
				return null;

			 pngnames=pngNames[imageIndex];
		}	
		return pngnames;
	}
	public int getMcorele() {
		return mcorele;
	}

	public void setMcorele(int mcorele) {
		this.mcorele = mcorele;
	}

	public String getGifname() {
		return gifname;
	}

	public void setGifname(String gifname) {
		this.gifname = gifname;
	}

	public String getMcid() {
		return mcid;
	}

	public void setMcid(String mcid) {
		this.mcid = mcid;
	}
	public int getFpngnum() {
		return fpngnum;
	}

	public void setFpngnum(int fpngnum) {
		this.fpngnum = fpngnum;
	}

	public String getZipname() {
		return zipname;
	}

	public void setZipname(String zipname) {
		this.zipname = zipname;
	}

	public String getPngfilenames() {
		return pngfilenames;
	}

	public void setPngfilenames(String pngfilenames) {
		this.pngfilenames = pngfilenames;
		this.pngNames = null;
	}

	public String getFrametimes() {
		return frametimes;
	}

	public void setFrametimes(String frametimes) {
		this.frametimes = frametimes;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getNetname() {
		return netname;
	}

	public void setNetname(String netname) {
		this.netname = netname;
	}

	public int getIsonline() {
		return isonline;
	}

	public void setIsonline(int isonline) {
		this.isonline = isonline;
	}

	long tabid;

	/**
	 * This is the only constructor, so element_id must be given at creation; every other field
	 * starts at its declared or default value.
	 */
	public RequestOnLineElement(long element_id) {
		this.element_id = element_id;

	}

	public long getElement_id() {
		return element_id;
	}

	public void setElement_id(long element_id) {
		this.element_id = element_id;
	}

	public int getElement_sort() {
		return element_sort;
	}

	public void setElement_sort(int element_sort) {
		this.element_sort = element_sort;
	}

	public String getUrl_150() {
		return url_150;
	}

	public void setUrl_150(String url_150) {
		this.url_150 = url_150;
	}

	public String getUrl_720() {
		return url_720;
	}

	public void setUrl_720(String url_720) {
		this.url_720 = url_720;
	}

	public int getEletype() {
		return eletype;
	}

	public void setEletype(int eletype) {
		this.eletype = eletype;
	}

	public int getPkgid() {
		return pkgid;
	}

	public void setPkgid(int pkgid) {
		this.pkgid = pkgid;
	}

	public int getPackageShow() {
		return packageShow;
	}

	public void setPackageShow(int packageShow) {
		this.packageShow = packageShow;
	}

	public long getTabid() {
		return tabid;
	}

	public void setTabid(long tabid) {
		this.tabid = tabid;
	}

}
