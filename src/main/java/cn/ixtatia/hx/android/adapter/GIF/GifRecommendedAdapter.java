/*
 * Adapts one flat list of package beans to a ListView with two row kinds: the first mList1Size
 * rows are recommendation grids showing four packages each, and the next mList2Size rows show one
 * package each with a favorite toggle. The row counts come from the constructor and the list from
 * settoolPkgList, and getCount relies on those counts rather than on the list size. Tapping a
 * package calls openPackage on the hosting ZenmeNiaGifUi, so the Context must be that activity or
 * the cast throws. A favorite toggle goes to the server when a login bean exists and is applied in
 * onReceive. Otherwise the same local update runs at once, and either way it writes the favorites
 * cache and the category cache through UserManager.
 */
package cn.ixtatia.hx.android.adapter.GIF;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.android.activity.ZenmeNiaGifUi;
import cn.ixtatia.hx.bean.MyPkgBean;
import cn.ixtatia.hx.data.bean.ToolsPkgBean;
import cn.ixtatia.hx.data.bean.ToolsPkgBean.toolPkgBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback.HttpCallbackReturnString;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class GifRecommendedAdapter extends BaseAdapter implements HttpCallbackReturnString {
    private ImageLoader mImageLoader;
    Context mCtx;
    /**
     * Flat list shared by both row kinds: entries 0 to mList1Size*4-1 feed the grid rows, and the
     * entries after them feed the list rows in order.
     */
    List<toolPkgBean> toolsPkgs;
    private DisplayImageOptions mOptions;
    /**
     * Favorites kept on the device as a MyPkgBean decoded from UserManager's cache; it stays null
     * until refreshMypkc or a favorite toggle fills it in.
     */
    MyPkgBean mMyPkgBean;
    
    /**
     * Number of grid rows; each one consumes four consecutive entries of toolsPkgs.
     */
    private int mList1Size = 0;
    /**
     * Number of single-package list rows that follow the grid rows.
     */
    private int mList2Size = 0;
    
    /**
     * The two sizes are fixed here and decide both the row count and where list rows start reading
     * the flat list.
     */
    public GifRecommendedAdapter(Context ctx,int list1size,int list2size) {
        mCtx = ctx;
        mImageLoader=GlobalApplication.getInstance().getImageLoader();
        mOptions=GlobalApplication.getInstance().displayOptions;
        mList1Size = list1size;
        mList2Size = list2size;
    }
    /**
     * Reloads the favorites from the cache; an empty or null cache leaves the previous mMyPkgBean,
     * possibly null, in place.
     */
    public void refreshMypkc(){
        String mypkgcache=UserManager.getMyPkgCache();
        if(mypkgcache!=null&&!"".equals(mypkgcache)){
            mMyPkgBean=new Gson().fromJson(mypkgcache, new TypeToken<MyPkgBean>(){}.getType());
        }
    }
    
    
    
    @Override
    public int getCount() {
        // The count is the sum of the two row counts, not the list size, so a grid row stands for
        // four items but counts as one row.
        return toolsPkgs==null?0:mList1Size+mList2Size;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the flat list directly by row position, without the grid or list offset that
        // getView applies.
        return toolsPkgs==null?null:toolsPkgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return toolsPkgs==null?0:position;
    }

    /**
     * Replaces the list reference; the list must be ordered grid entries first, then list entries,
     * to match the sizes given to the constructor.
     */
    public void settoolPkgList(List<toolPkgBean> right) {
        toolsPkgs = right;
    }
    
    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, so the ListView recycles grid rows and
        // list rows separately.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a list row only when it lies past the grid rows and the entry at its own index
        // is non-null; every other row is treated as a grid row.
        if(toolsPkgs.get(position)!=null&&position>=mList1Size){
            return 1;
        }else {
            return 0;
        }
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Debug.Log("type:"+type);
        ViewHolder holder = null;
        // A null tag forces a fresh inflate, which also covers the blank placeholder view built
        // for non-package rows, since that view never gets a holder.
        if (convertView == null || convertView.getTag() == null) {
            // 该 Item Layout 没生成过,则调用 inflate 生成
            switch (type) {
            case 0: // 推荐
                holder = new ViewHolder();
                    convertView = LayoutInflater.from(mCtx).inflate(R.layout.gifgridlist, parent, false);
                    holder.mIvShow =  (ImageView) convertView.findViewById(R.id.iv_show);
                    holder.mPkgDesc = (TextView) convertView.findViewById(R.id.package_desc);
                    holder.mIvShow1 = (ImageView) convertView.findViewById(R.id.iv_show1);
                    holder.mPkgDesc1 = (TextView) convertView.findViewById(R.id.package_desc1);
                    holder.mIvShow2 = (ImageView) convertView.findViewById(R.id.iv_show2);
                    holder.mPkgDesc2 = (TextView) convertView.findViewById(R.id.package_desc2);
                    holder.mIvShow3 = (ImageView) convertView.findViewById(R.id.iv_show3);
                    holder.mPkgDesc3 = (TextView) convertView.findViewById(R.id.package_desc3);
                    convertView.setTag(holder);
                break;
            case 1: // 表情包列表
                convertView = LayoutInflater.from(mCtx).inflate(R.layout.gifpkglist, parent, false);
                holder = new ViewHolder();
                holder.mPkgIcon = (ImageView) convertView.findViewById(R.id.icon);
                holder.mPkgFav = (ImageView) convertView.findViewById(R.id.favorites);
                holder.mPkgName = (TextView) convertView.findViewById(R.id.package_name);
                holder.mPkgAuthor = (TextView) convertView.findViewById(R.id.package_author);
                holder.mPkgDescs = (TextView) convertView.findViewById(R.id.package_descs);
                holder.title = (LinearLayout)convertView.findViewById(R.id.title);
                holder.layout2 = (RelativeLayout)convertView.findViewById(R.id.layout2);
                convertView.setTag(holder);
                break;
            }
        } else {
            // 利用 Cache
            switch (type) {
            case 0:
                holder = (ViewHolder) convertView.getTag();
                break;
            case 1:
                holder = (ViewHolder) convertView.getTag();
                break;
            }
        }
        switch (type) {
        case 0: // 同类推荐
            // Every grid row is bound from its own four items, whatever item sits at its own index.
            if(toolsPkgs!=null){
                for (int i = 0; i < 4; i++) {
                    // Grid row n reads entries n*4 to n*4+3; for example row 1, slot 2 reads entry
                    // 6.
                    int itemp=position*4+i;
                    if(toolsPkgs.size()>itemp){
                        Debug.Log(toolsPkgs.get(itemp).getPackageTitle());
                        // An entry with no title is treated as empty, and its slot is hidden like
                        // a slot past the end of the list.
                        if(toolsPkgs.get(itemp).getPackageTitle() != null){
                            String imgurl=toolsPkgs.get(itemp).getPackageImageUrl();
                            if(i==0){
                                mImageLoader.displayImage(imgurl, holder.mIvShow, mOptions);
                                holder.mPkgDesc.setText(toolsPkgs.get(itemp).getPackageTitle());
                                holder.mPkgDesc.setVisibility(View.VISIBLE);
                                // The click handler reads the entry index from this tag at click
                                // time, so it opens whatever entry the recycled cell was last
                                // bound to.
                                holder.mIvShow.setTag(itemp);
                                // A reused row may have had this slot hidden earlier, so it is
                                // shown again on every bind.
                                convertView.findViewById(R.id.pg0).setVisibility(View.VISIBLE);
                                holder.mIvShow.setOnClickListener(new OnClickListener(){
                                    @Override
                                    public void onClick(View v) {
                                        ((ZenmeNiaGifUi)mCtx).openPackage(0,toolsPkgs.get((Integer) v.getTag()).getPackageId(),toolsPkgs.get((Integer) v.getTag()).getPackageTitle(), toolsPkgs.get((Integer) v.getTag()).getIsonline()+"",toolsPkgs.get((Integer) v.getTag()).getPackageImageUrl());
                                    }
                                    
                                });
                            }else if(i==1){
                                mImageLoader.displayImage(imgurl, holder.mIvShow1, mOptions);
                                holder.mPkgDesc1.setText(toolsPkgs.get(itemp).getPackageTitle());
                                holder.mPkgDesc1.setVisibility(View.VISIBLE);
                                holder.mIvShow1.setTag(itemp);
                                convertView.findViewById(R.id.pg1).setVisibility(View.VISIBLE);
                                holder.mIvShow1.setOnClickListener(new OnClickListener(){
                                    @Override
                                    public void onClick(View v) {
                                        ((ZenmeNiaGifUi)mCtx).openPackage(0,toolsPkgs.get((Integer) v.getTag()).getPackageId(),toolsPkgs.get((Integer) v.getTag()).getPackageTitle(), toolsPkgs.get((Integer) v.getTag()).getIsonline()+"",toolsPkgs.get((Integer) v.getTag()).getPackageImageUrl());
                                    }
                                });
                            }else if(i==2){
                                mImageLoader.displayImage(imgurl, holder.mIvShow2, mOptions);
                                holder.mPkgDesc2.setText(toolsPkgs.get(itemp).getPackageTitle());
                                holder.mPkgDesc2.setVisibility(View.VISIBLE);
                                holder.mIvShow2.setTag(itemp);
                                convertView.findViewById(R.id.pg2).setVisibility(View.VISIBLE);
                                holder.mIvShow2.setOnClickListener(new OnClickListener(){
                                    @Override
                                    public void onClick(View v) {
                                        ((ZenmeNiaGifUi)mCtx).openPackage(0,toolsPkgs.get((Integer) v.getTag()).getPackageId(),toolsPkgs.get((Integer) v.getTag()).getPackageTitle(), toolsPkgs.get((Integer) v.getTag()).getIsonline()+"",toolsPkgs.get((Integer) v.getTag()).getPackageImageUrl());
                                    
                                    }
                                });
                            }else if(i==3){
                                mImageLoader.displayImage(imgurl, holder.mIvShow3, mOptions);
                                holder.mPkgDesc3.setText(toolsPkgs.get(itemp).getPackageTitle());
                                holder.mPkgDesc3.setVisibility(View.VISIBLE);
                                holder.mIvShow3.setTag(itemp);
                                convertView.findViewById(R.id.pg3).setVisibility(View.VISIBLE);
                                holder.mIvShow3.setOnClickListener(new OnClickListener(){
                                    @Override
                                    public void onClick(View v) {
                                        ((ZenmeNiaGifUi)mCtx).openPackage(0,toolsPkgs.get((Integer) v.getTag()).getPackageId(),toolsPkgs.get((Integer) v.getTag()).getPackageTitle(), toolsPkgs.get((Integer) v.getTag()).getIsonline()+"",toolsPkgs.get((Integer) v.getTag()).getPackageImageUrl());
                                    
                                    }
                                });
                            }
                        }else{
                            if(i==0){
                                // INVISIBLE rather than GONE keeps the slot's space, so the
                                // remaining cells stay in their columns.
                                convertView.findViewById(R.id.pg0).setVisibility(View.INVISIBLE);
                            }else if(i==1){
                                convertView.findViewById(R.id.pg1).setVisibility(View.INVISIBLE);
                            }else if(i==2){
                                convertView.findViewById(R.id.pg2).setVisibility(View.INVISIBLE);
                            }else if(i==3){
                                convertView.findViewById(R.id.pg3).setVisibility(View.INVISIBLE);
                            }
                        }
    
                    }else{
                        
                        // Past the end of the list the trailing slots of the last grid row are
                        // hidden, e.g. ten entries leave slots 2 and 3 of row 2 empty.
                        if(i==0){
                            convertView.findViewById(R.id.pg0).setVisibility(View.INVISIBLE);
                        }else if(i==1){
                            convertView.findViewById(R.id.pg1).setVisibility(View.INVISIBLE);
                        }else if(i==2){
                            convertView.findViewById(R.id.pg2).setVisibility(View.INVISIBLE);
                        }else if(i==3){
                            convertView.findViewById(R.id.pg3).setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
           
            break;
        case 1: // 表情包列表  前mList1Size个不是 list2  即位推荐列表
             // List rows start right after the entries used by the grid: with mList1Size = 2 the
             // grids use entries 0 to 7, so row 2 reads entry 8 and row 5 reads entry 11.
             int realPosition = (position-mList1Size)+mList1Size*4;
             // An index past the end of the list falls back to the first entry instead of
             // throwing.
             if(realPosition>=toolsPkgs.size()){
                 realPosition=0;
             }
             Debug.Log("realPosition:"+realPosition+"size"+toolsPkgs.size());
             Debug.Log(toolsPkgs.get(realPosition).getIsPackage()!=0);
             // An isPackage of 0 gives a blank row, 1 a row with the title header, and any other
             // non-zero value a row without the header.
             if(toolsPkgs.get(realPosition).getIsPackage()!=0){
                 if(toolsPkgs.get(realPosition).getIsPackage()==1){
                     holder.title.setVisibility(View.VISIBLE);
                 }else{
                     holder.title.setVisibility(View.GONE);
                 }
                 
                 // These views are shown again because a recycled row may carry other visibility
                 // settings.
                 holder.mPkgDescs.setVisibility(View.VISIBLE);
                 holder.layout2.setVisibility(View.VISIBLE);
                 
                 String imgurl=toolsPkgs.get(realPosition).getPackageImageUrl();
                 mImageLoader.displayImage(imgurl, holder.mPkgIcon, mOptions);
                 holder.mPkgName.setText(toolsPkgs.get(realPosition).getPackageTitle());
                 holder.mPkgDescs.setText(toolsPkgs.get(realPosition).getPackageDesc());
                 // A package counts as a favorite if the server flag is 1 or the local favorites
                 // list contains it, which depends on the bean's equals.
                 if(1==toolsPkgs.get(realPosition).getPkgisfav()||(mMyPkgBean!=null&&mMyPkgBean.getList().contains(toolsPkgs.get(realPosition)))){
                     holder.mPkgFav.setImageResource(R.drawable.favcolor);
                     // The tag holds "index-type", where the type is the action the next tap
                     // sends: 0 removes a current favorite, 1 adds one; e.g. favorited entry 8
                     // gets "8-0".
                     holder.mPkgFav.setTag(realPosition+"-0");
                 }else{
                     holder.mPkgFav.setImageDrawable(null);
                     holder.mPkgFav.setTag(realPosition+"-1");
                 }
                 holder.mPkgFav.setOnClickListener(new OnClickListener(){
                     public void onClick(View view) {
                         // With a login, the toggle goes to the server, and the index-type tag is
                         // passed along because onReceive parses the same form from tag[0].
                         if(GlobalApplication.getLoginBean()!= null){
                             String[] arr = (view.getTag()+"").split("-");
                             int position = Integer.valueOf(arr[0]);
                             String type = arr[1];
                             List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
                             params.add(new BasicNameValuePair("acname","yxs2_myaddordelpkg"));
                             params.add(new BasicNameValuePair("packageid",toolsPkgs.get(position).getPackageId()));
                             params.add(new BasicNameValuePair("type",type));
                             HttpSender request=new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params,null,
                                     false, false, GifRecommendedAdapter.this, mCtx, view.getTag()+"");
                             HttpFactory.getDialogInstance(mCtx).execRequestShowProgress(request);
                         }else{
                             // Without a login, the toggle is applied at once through the same
                             // steps as onReceive, with no request sent.
                             String[] arr = (view.getTag()+"").split("-");
                             int position = Integer.valueOf(arr[0]);
                             if(mMyPkgBean==null){
                                 String mypkgcache=UserManager.getMyPkgCache();
                                 if(mypkgcache!=null&&!"".equals(mypkgcache)){
                                     mMyPkgBean=new Gson().fromJson(mypkgcache, new TypeToken<MyPkgBean>(){}.getType());
                                 }else{
                                     mMyPkgBean = new MyPkgBean();
                                 }
                             }
                             if("0".equals(arr[1])){
                                 Util.showTip("已取消收藏",false);
                             }else{
                                 Util.showTip("已收藏", false);
                             }
                             if("0".equals(arr[1])){
                                 mMyPkgBean.getList().remove(toolsPkgs.get(position));
                             }else{
                                 mMyPkgBean.getList().add(toolsPkgs.get(position));
                             }
                             UserManager.setMyPkgCache(new Gson().toJson(mMyPkgBean));
                             // The tag's type doubles as the new flag value: a removal leaves
                             // pkgisfav 0 and an add leaves 1.
                             toolsPkgs.get(position).setPkgisfav(Integer.valueOf(arr[1]));
                             try{
                                 // The category cache key is the current package type minus 100;
                                 // only an entry found in that cache's list2 is updated.
                                 String str=UserManager.getPkgCache((ZenmeNiaGifUi.currentPkgType-100)+"");
                                 ToolsPkgBean pkgbean=new Gson().fromJson(str, new TypeToken<ToolsPkgBean>(){}.getType());
                                 if(pkgbean.getList2().contains(toolsPkgs.get(position))){
                                     pkgbean.getList2().get(pkgbean.getList2().indexOf(toolsPkgs.get(position))).setPkgisfav(Integer.valueOf(arr[1]));
                                     UserManager.setPkgCache(new Gson().toJson(pkgbean), (ZenmeNiaGifUi.currentPkgType-100)+"");
                                 }
                             }catch(Exception e){
                                 e.printStackTrace();
                             }
                             
                             // Rebinding makes the star and the index-type tag follow the new
                             // flag.
                             notifyDataSetChanged();
                         }
                     }
                 });
                 // The whole bean is stored on the row, so the click opens the package bound at
                 // the latest bind without needing an index.
                 holder.layout2.setTag(toolsPkgs.get(realPosition));
                 holder.layout2.setOnClickListener(new OnClickListener(){
                     @Override
                     public void onClick(View v) {
                         toolPkgBean toolinfo=(toolPkgBean)v.getTag();
                         ((ZenmeNiaGifUi)mCtx).openPackage(0,toolinfo.getPackageId(),toolinfo.getPackageTitle(), toolinfo.getIsonline()+"",toolinfo.getPackageImageUrl());
                     }
                 });

             }else{
                 // A plain View with no tag makes the next reuse of this row inflate a new layout.
                 convertView=new View(mCtx);
             }
             

            break;

        }
        return convertView;
    }
    /**
     * Applies a server-confirmed toggle: parses "index-type" from tag[0], loads the favorites if
     * needed, updates them, saves them, updates the item and the category cache, then redraws.
     */
    @Override
    public void onReceive(String url, String... tag) {
        String[] arr = tag[0].split("-");
        int position = Integer.valueOf(arr[0]);
        // Favorites are loaded lazily here, and an empty cache starts a new empty MyPkgBean so the
        // add or remove below has a list to work on.
        if(mMyPkgBean==null){
            String mypkgcache=UserManager.getMyPkgCache();
            if(mypkgcache!=null&&!"".equals(mypkgcache)){
                mMyPkgBean=new Gson().fromJson(mypkgcache, new TypeToken<MyPkgBean>(){}.getType());
            }else{
                mMyPkgBean = new MyPkgBean();
            }
        }
        if("0".equals(arr[1])){
            Util.showTip("已取消收藏",false);
        }else{
            Util.showTip("已收藏", false);
        }
        // Type 0 removes the entry from the local favorites and type 1 adds it; an add is not
        // checked for an entry already present.
        if("0".equals(arr[1])){
            mMyPkgBean.getList().remove(toolsPkgs.get(position));
        }else{
            mMyPkgBean.getList().add(toolsPkgs.get(position));
        }
        UserManager.setMyPkgCache(new Gson().toJson(mMyPkgBean));
        toolsPkgs.get(position).setPkgisfav(Integer.valueOf(arr[1]));
        // Any exception from the category cache, such as a null bean when nothing is cached, is
        // printed and skipped, so the favorite change above still stands.
        try{
            String str=UserManager.getPkgCache((ZenmeNiaGifUi.currentPkgType-100)+"");
            ToolsPkgBean pkgbean=new Gson().fromJson(str, new TypeToken<ToolsPkgBean>(){}.getType());
            if(pkgbean.getList2().contains(toolsPkgs.get(position))){
                pkgbean.getList2().get(pkgbean.getList2().indexOf(toolsPkgs.get(position))).setPkgisfav(Integer.valueOf(arr[1]));
                UserManager.setPkgCache(new Gson().toJson(pkgbean), (ZenmeNiaGifUi.currentPkgType-100)+"");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        
        notifyDataSetChanged();
        
    }
    /**
     * A failed request changes nothing: no tip, no cache write, and the star keeps its old state.
     */
    @Override
    public void onFail(String url, String... tag) {
        
    }
}
