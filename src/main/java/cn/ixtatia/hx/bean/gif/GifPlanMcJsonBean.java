/*
 * Holds one material used in a GIF plan and adds fields to GifInfoBean. The extra fields are a use
 * count that GifPlanJsonBean.removeMc decrements, a package id, server and local database ids, a
 * self-made marker, width and height, and the material's own frame list.
 */
package cn.ixtatia.hx.bean.gif;

import cn.ixtatia.hx.bean.GifInfoBean;

import java.util.ArrayList;

public class GifPlanMcJsonBean extends GifInfoBean {

	 /**
     * 使用次数
     */
    private int usenum = 0;
    
    /*
     * 专题id
     */
	 private int pkgid;
	 /**
	     * gif素材服务器id
	     */
	    private String rmcid;
		public String getRmcid() {
			return rmcid;
		}
		public void setRmcid(String rmcid) {
			this.rmcid = rmcid;
		}
		public String getDbmcid() {
			return dbmcid;
		}
		public void setDbmcid(String dbmcid) {
			this.dbmcid = dbmcid;
		}
		/**
	     * gif素材本地数据库id
	     */
	    private String dbmcid;
	    /**
	     * 是否是自己产生的 
	     */
	    private int ismyself;
	    
	    private int w,h;
	    
	    
	    /**
	     * Unlike the plan's lists, this starts as null until setFrameArr is called.
	     */
	    private ArrayList<GifPlanFrameJsonBean> frameArr;
		/**
		 * The mcid is passed to GifInfoBean, which stores it and provides getMcid.
		 */
		public GifPlanMcJsonBean(int mcid) {
			super(mcid);
		}
		
		/**
		 * Compares only mcid. The argument must be a non-null GifPlanMcJsonBean, since the
		 * unchecked cast and method call throw on anything else.
		 */
		@Override
		public boolean equals(Object o) {
			if(getMcid() == ((GifPlanMcJsonBean)o).getMcid())
				return true;
			return false;
		}
		public int getPkgid() {
			return pkgid;
		}
		public void setPkgid(int pkgid) {
			this.pkgid = pkgid;
		}
		public int getIsmyself() {
			return ismyself;
		}
		public void setIsmyself(int ismyself) {
			this.ismyself = ismyself;
		}
		public int getUsenum() {
			return usenum;
		}
		public void setUsenum(int usenum) {
			this.usenum = usenum;
		}
		public int getW() {
			return w;
		}
		public void setW(int w) {
			this.w = w;
		}
		public int getH() {
			return h;
		}
		public void setH(int h) {
			this.h = h;
		}
		public ArrayList<GifPlanFrameJsonBean> getFrameArr() {
			return frameArr;
		}
		public void setFrameArr(ArrayList<GifPlanFrameJsonBean> frameArr) {
			this.frameArr = frameArr;
		}
}
