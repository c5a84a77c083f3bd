/*
 * Holds a whole GIF plan: template id, layout type, canvas size, output path, selected frame
 * index, the material list mcArr and the frame list frameArr. Materials are reference-counted
 * through their usenum. getMcInfo finds a material by mcid, and removeMc lowers its count,
 * dropping the entry once the count reaches zero. Both lists start empty but can be replaced or
 * set to null through their setters.
 */
package cn.ixtatia.hx.bean.gif;

import java.io.Serializable;
import java.util.ArrayList;

public class GifPlanJsonBean  implements Serializable{
	 public static final String tag="TMPL";
	 private float templetid;
	 private int layoutType = 1;
	 private String mGifPath = "";


	 
	    
	public String getmGifPath() {
		return mGifPath;
	}
	public void setmGifPath(String mGifPath) {
		this.mGifPath = mGifPath;
	}
		private int mSelectedFrame = 0;
		public int getmSelectedFrame() {
			return mSelectedFrame;
		}
		public void setmSelectedFrame(int mSelectedFrame) {
			this.mSelectedFrame = mSelectedFrame;
		}
		public int getLayoutType() {
			return layoutType;
		}
		public void setLayoutType(int layoutType) {
			this.layoutType = layoutType;
		}
		/**
	     *画布大小
	     */
	    private int imgCavasWidth = 0;
	    private int imgCavasHeight = 0;
	    
	    /**
	     * meterial list
	     */
	    private ArrayList<GifPlanMcJsonBean> mcArr = new ArrayList<GifPlanMcJsonBean>();
	    /**
	     * frame list
	     */
	    private ArrayList<GifPlanFrameJsonBean> frameArr = new ArrayList<GifPlanFrameJsonBean>();
	    
	    /**
	     * The only constructor, so every plan needs a template id up front. All other fields keep
	     * their declared defaults.
	     */
	    public GifPlanJsonBean(float v)
	    {
	    	templetid = v;
	    }
	    
	    
	    
	    
		public float getTempletid() {
			return templetid;
		}




		public void setTempletid(float templetid) {
			this.templetid = templetid;
		}




		public int getImgCavasWidth() {
			return imgCavasWidth;
		}




		public void setImgCavasWidth(int imgCavasWidth) {
			this.imgCavasWidth = imgCavasWidth;
		}




		public int getImgCavasHeight() {
			return imgCavasHeight;
		}




		public void setImgCavasHeight(int imgCavasHeight) {
			this.imgCavasHeight = imgCavasHeight;
		}




		public ArrayList<GifPlanMcJsonBean> getMcArr() {
			return mcArr;
		}




		public void setMcArr(ArrayList<GifPlanMcJsonBean> mcArr) {
			this.mcArr = mcArr;
		}




		public ArrayList<GifPlanFrameJsonBean> getFrameArr() {
			return frameArr;
		}




		public void setFrameArr(ArrayList<GifPlanFrameJsonBean> frameArr) {
			this.frameArr = frameArr;
		}


		/**
		 * 获取素材信息
		 * @param mcid
		 * @return
		 */
		public GifPlanMcJsonBean getMcInfo(int mcid)
	    {
	    	// Scans mcArr in order and returns the first material whose mcid matches. It returns
	    	// null when the list is empty or nothing matches.
	    	if(mcArr.size()>0)
	        {
	    		GifPlanMcJsonBean gifMcInfo;
	            for(int i=0; i<mcArr.size(); i++)
	            {
	            	gifMcInfo = mcArr.get(i);
	                if(gifMcInfo.getMcid() == mcid)
	                {
	                    return gifMcInfo;
	                }
	            }
	        }
	        return null;
	    }
		/**
	     * 素材的使用次数 -1
	     * 当usenum次数都减成0时，才会删除这个素材
	     * @param mcid
	     * @return
	     */
	    public boolean removeMc(int mcid)
	    {
	    	// Only the first material with a matching mcid is affected. For example, a usenum of 2
	    	// becomes 1 and the call returns true with the entry kept, while 1 becomes 0 and the
	    	// entry is removed. A usenum of 0 drops to -1 and the entry is also removed. Both a
	    	// removal and a missing mcid return false.
	    	if(mcArr.size()>0)
	        {
	    		GifPlanMcJsonBean gifMcInfo;
	            for(int i=0; i<mcArr.size(); i++)
	            {
	            	gifMcInfo = mcArr.get(i);
	                if(gifMcInfo.getMcid() == mcid)
	                {
	                	int usenum = gifMcInfo.getUsenum();
	                	gifMcInfo.setUsenum(usenum-1);
	                    if((usenum-1)>0)
	                    {
	                        return true;
	                    }
	                    // Removes by index and then returns at once, so the shifted indices are
	                    // never reused by the loop.
	                    mcArr.remove(i);
	                    return false;
	                }
	            }
	        }
	        return false;
	    }
}
