/*
 * A list-row view that shows one topic from a shared feed list and carries out the actions a user
 * can take on it. onFinishInflate builds the ViewHolder once, wires the click listeners and makes
 * the main image square from the screen width. bindData then fills either the normal topic layout
 * or, for model id 1001, an eleven-avatar grid. onClick dispatches by view id to like toggling,
 * navigation, cloning, follow-all and a MoreDialog whose SubjectActionListener callbacks come back
 * to the share methods. Every handler reads the topic field, so bindData must run before any click
 * or share call.
 */
package cn.ixtatia.hx.ui.itemview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.dialog.ActionDialog;
import cn.ixtatia.hx.dialog.LoadingDialog;
import cn.ixtatia.hx.dialog.MoreDialog;
import cn.ixtatia.hx.listener.SubjectActionListener;
import cn.ixtatia.hx.helper.ActionApi;
import cn.ixtatia.hx.helper.BackHandler;
import cn.ixtatia.hx.helper.FileShareHelper;
import cn.ixtatia.hx.helper.ImageShareHelper;
import cn.ixtatia.hx.helper.ShareHelper;
import cn.ixtatia.hx.helper.ShareSheet;
import cn.ixtatia.hx.helper.TopicShareRequest;
import cn.ixtatia.hx.util.ActivityJumper;
import cn.ixtatia.hx.util.AppConfig;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.AppLogger;
import cn.ixtatia.hx.util.BitmapUtil;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.http.bean.RequestPerson;
import cn.ixtatia.hx.http.bean.RequestSubject;
import cn.ixtatia.hx.http.bean.RequestUser;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXml;
import cn.ixtatia.hx.http.bean.RequestXmlBean;
import cn.ixtatia.hx.http.bean.db.RequestTopic;
import cn.ixtatia.hx.ui.ZenmeNiaUi;
import cn.ixtatia.hx.ui.SubjectDetailsUi;
import cn.ixtatia.hx.ui.adapter.TopicAdapter;
import cn.ixtatia.hx.ui.fragment.PersonalHandlerHolder;
import cn.ixtatia.hx.wxapi.MainGroupUi;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One view acts as the click listener for all of its child views, and as the SubjectActionListener
 * that MoreDialog reports share choices back to.
 */
public class MainItemView  extends LinearLayout  implements View.OnClickListener,SubjectActionListener{


	/**
	 * Tag passed to AppLogger for the download and error messages below.
	 */
	public String TAG="MainItemView";
	
	public  static int defaultHeight;
	public  static int defaultWidth;
	
	/**
	 * Filled once in onFinishInflate. The null check there keeps a repeated call from building it
	 * again.
	 */
	private ViewHolder holder;
	private DisplayImageOptions headOptions;
	private DisplayImageOptions topicOptions;
	/**
	 * Display width in pixels, read in init and used only to size mainImage as a square.
	 */
	private Integer screenWidth;
	private ImageLoader imageLoader;
	/**
	 * Signed-in user, read once at construction. isGuest checks and the share-flag choice in
	 * shareToOther use it.
	 */
	RequestUser user;
	private MoreDialog moreDialog;
	/**
	 * Created by the clone click and dismissed by showZenmeNia, so showZenmeNia needs a clone
	 * click to have run first.
	 */
	LoadingDialog loadingDialog;
	/**
	 * The item currently bound by bindData. Like, share, navigation and clone handlers all act on
	 * it.
	 */
	RequestTopic topic;
	/**
	 * Stays null when PersonalHandlerHolder has no instance or no vipData. bindData for model 1001
	 * and the userImg clicks read indices 0 to 10, so it must hold at least eleven entries by
	 * then.
	 */
	List<RequestPerson> personList;//万里挑一的数据集合
	/**
	 * Shared adapter singleton. Like changes call notifyDataSetChanged on it so the whole list
	 * redraws with the new count.
	 */
	TopicAdapter adapter;
	/**
	 * The list given to bindData. The comment button passes it to BackHandler together with the
	 * topic's index in it.
	 */
	List<RequestTopic> topicList;
	Context context;
	LoadingDialog pendingDialog;
	/**
	 * Handler for taps on the main image. onFinishInflate wraps it in an ImageClickWrapper and
	 * installs that on mainImage.
	 */
	private OnImageClickListener listener = new ImageClickHandler(this);


	/**
	 * The XML inflation constructor. init runs here, before onFinishInflate, so screenWidth is
	 * ready when the image is sized.
	 */
	public MainItemView(Context context,AttributeSet paramAttributeSet)
	{
	    super(context, paramAttributeSet);	   
	    init(context);
	}
	   
	public MainItemView(Context context)
	{
	    super(context);
	    init(context);
	}

	/**
	 * Returns the text after the last slash of the URL. For example, "a/b/c.xml" gives "c.xml". A
	 * URL with no slash gives lastIndexOf -1, so the start is 0 and the whole URL is returned.
	 */
	private static String getFileName(RequestXml xml)
	  {
	     int nameStart = 1 + xml.getUrl().lastIndexOf("/");  
	    return xml.getUrl().substring(nameStart, xml.getUrl().length());
	}

	/**
	 * Caches the context, user, shared adapter, image loader and the two display options, then
	 * reads the screen width from the window manager's default display.
	 */
	private void init(Context ctx)
	{
		  this.context=ctx;
		  this.user=UserManager.getUser(ctx);		
		  adapter=TopicAdapter.Holder.getInstance();
		  imageLoader=ApplicationContext.getInstance().getImageLoader();
		  headOptions=ApplicationContext.getInstance().headOptions;
		  topicOptions=ApplicationContext.getInstance().topicOptions;
		
		 
		if(PersonalHandlerHolder.instance!=null&&PersonalHandlerHolder.instance.vipData!=null){		
			 this.personList=PersonalHandlerHolder.instance.vipData.getList();		
		}
		
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();	
		((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE))
		            .getDefaultDisplay().getMetrics(localDisplayMetrics);
		
		screenWidth=localDisplayMetrics.widthPixels;
		 
	}
	
	
	/**
	 * Alpha runs from 0 (transparent) to 1 (opaque). bindData uses 1.0 to reset an avatar and 0.1
	 * to dim it.
	 */
	private static void setImageAlpha(ImageView imageView,float param) {
		// ImageView.setAlpha(float) exists only from API 11, so older versions take the ViewHelper.setAlpha
		// path.
		if (AppInfo.getSdkVersion() > 10)
			imageView.setAlpha(param);
		else
			ViewHelper.setAlpha(imageView, param);
	}

	//点赞	
	final synchronized void addZan() {
		// The clicked flag and count change locally before the action is posted. The count "赞"
		// stands for zero and becomes "1"; any other count is parsed and raised by one, so "5"
		// becomes "6". A count that is neither a number nor "赞" makes Integer.valueOf throw
		// NumberFormatException.
		topic.setUser_is_click(1);
		//点赞数
		topic.setZanNum(
				topic.getZanNum().equals("赞")?("1"):
					String.valueOf(
							Integer.valueOf(topic.getZanNum())+1));					
		adapter.notifyDataSetChanged();
		// Action code 8 is the like action. The callback is registered under the same code, just
		// as removeZan pairs code 9 with UnzanCallback.
		ActionApi.postAction(8, context, topic.getTopic_id());
		ActionApi.setActionCallback(8,new ZanCallback(this));	
		
	}	
	
	// 取消点赞
	private synchronized void removeZan() {
		// Mirror of addZan. A count of "1" drops to 0 and shows "赞"; "6" becomes "5".
		// Integer.valueOf runs before the subtraction, so a count of "赞" here throws
		// NumberFormatException.
		topic.setUser_is_click(0);
		//点赞数
		topic.setZanNum(
				(Integer.valueOf(topic.getZanNum())-1)==0?"赞":
					String.valueOf(
							Integer.valueOf(topic.getZanNum())-1));
		
		adapter.notifyDataSetChanged();
		ActionApi.postAction(9,context,topic.getTopic_id());		
		ActionApi.setActionCallback(9,new UnzanCallback(this));		
		
	}
	
	

	/**
	 * Closes the clone progress dialog and starts ZenmeNiaUi with type 1, the canvas width and the
	 * downloaded entry list, using request code 0x40 (64). The list is cast to Serializable, so
	 * its runtime type must be serializable or the cast throws ClassCastException.
	 */
	private void showZenmeNia(RequestXmlBean bean) {
		loadingDialog.dismiss();
		Intent localIntent = new Intent(context, ZenmeNiaUi.class);
		localIntent.putExtra("zenmenia_type", 1);		
		localIntent.putExtra("cavas_width", bean.getImgCavasWidth());
	   Bundle localBundle = new Bundle();
	   localBundle.putSerializable("clone_list",
		            (Serializable)bean.getList());
	   localIntent.putExtras(localBundle);
		ActivityJumper.INSCANCE.startForResult(context, localIntent, 0x40);;		
	}
	


	/**
	 * Flushes and closes the output, then closes the input. Null streams are skipped, and any
	 * exception is printed and not rethrown, so the caller's finally block goes on to disconnect.
	 */
	private static void closeQuietly(FileOutputStream param1FileOutputStream,
			InputStream param1InputStream) {
		try{
			
			if (param1FileOutputStream != null) {
				param1FileOutputStream.flush();
				param1FileOutputStream.close();				
			}
			if (param1InputStream != null) {
				param1InputStream.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}				
	
	}
	
 	 /**
 	  * Guests get no action here. For others the topic's clicked flag picks the path: 1 removes
 	  * the like, any other value adds one.
 	  */
 	 private   void zanClick(){
    	if(!AppInfo.isGuest(context, this.user))
    	{		 
		 if(topic.getUser_is_click()==1){
			 //移除赞
			 removeZan();
		 }else
		 {
			 //添加赞
			 this.addZan();
		 }
		 
		 
     	}
	
  }
 
	
	/**
	 * With share flag 1 a file is shared. Model 3 renders bigImg to a bitmap, saves it as
	 * share.jpg under rootPath and recycles it once saved. Other models reuse the image loader's
	 * disk-cache file for the topic image URL. Any other flag hands the topic to ShareSheet.
	 */
	@Override
	 public final void shareToOther()
	  {
	    Bitmap bitmap;
	    File file= null;
		if(user.getShareFlag()==1){
			
		    if (topic.getModel_id() == 3L){			   
			bitmap =BitmapUtil.viewToBitmap(holder.bigImg);
			file = BitmapUtil.saveBitmap(bitmap, AppConfig.rootPath + "/share.jpg");
			  if ((bitmap != null) && (!bitmap.isRecycled()))
				   bitmap.recycle();	
		    }else{
			  file = this.imageLoader.getDiskCache().get(topic.getImg_url());		
		    }
		        
			FileShareHelper.init(context);
			FileShareHelper.shareFile(file);	  
		}else
		{
			ShareSheet.getInstance(context).shareTopic(topic);	
		}
	  }
	  
   @Override
   public final void showConfirmDialog()
   {
	   // Dialog type 2. The listener is set through a static setter after show, and
	   // ConfirmListener holds a reference back to this view.
	   ActionDialog dialog = new ActionDialog(context, 2);
	   dialog.show();
	   ActionDialog.setListener(new ConfirmListener(this));		
	  
   }
	
	//点击监听
	@Override
	public void onClick( View param1View) {		
		
		// Case labels are resource ids. mainImage is not handled here, because its listener is
		// replaced in onFinishInflate.
		switch (param1View.getId()) {
		case R.id.zanBtn:	
			this.zanClick();			
			break;
		case R.id.plBtn:
			 BackHandler.init(context);
			 // indexOf compares with equals and gives -1 if the topic is not in topicList.
			 BackHandler.openTopic(topic, topicList, this.topicList.indexOf(topic), 1, true);	   		
			 break;
		case R.id.nameTxt:
		case R.id.headImg:			
			// isGuest receives the field user. The RequestUser declared inside the block shadows
			// it only from its declaration on, and holds the profile to open, here with flag 1.
			if(!AppInfo.isGuest(context, user)){
				RequestUser  user=new RequestUser();
		    	user.setUserid(topic.getTopic_user_id());
		    	user.setUsername(topic.getUser_name());
		    	user.setUserImageUrl(topic.getUser_imgurl());
		    	user.setFlag(1);
				BackHandler.init(context);
				BackHandler.openUser(user);
			}
			break;
		case R.id.klBtn:
			
			if (!AppInfo.isGuest(context, this.user)) {
				// The dialog stored here is the one showZenmeNia dismisses once the last clone
				// download finishes.
				this.loadingDialog = new LoadingDialog(context,"正在克隆，稍后…");
				this.loadingDialog.show();
				new CloneTask(this).execute(new Void[0]);
			}			
			break;
		case R.id.moreBtn: 			
		   // Registering this view as the action listener routes the dialog's share choices back
		   // to the share methods below.
		   this.moreDialog = new MoreDialog(context, topic);
	       this.moreDialog.show();
	       this.moreDialog.setActionListener(this);
			break;
			
		case R.id.subjectView:
			 //跳转
			RequestSubject  subject=new RequestSubject();
			// Copies the subject id, title, model id and model name from the topic so
			// SubjectDetailsUi can show the subject this topic belongs to.
			subject.setSubject_id(topic.getSubject_id());
			subject.setSubject_title(topic.getSubject_title());
			subject.setModel_id(topic.getModel_id());
			subject.setSubject_model_name(topic.getSubject_model_name());
			Intent localIntent = new Intent(context, SubjectDetailsUi.class);
       
				localIntent.putExtra("is_refesh_headdata", true);
			  	localIntent.putExtra("is_from_maintopic", true);
			  	localIntent.putExtra("subject_info", subject);
			   	ActivityJumper.INSCANCE.start(context, localIntent);
				
			
			break;
		case R.id.allGzhuBtn://加关注			
		    // Unlike the other user actions, no guest check runs before this task.
		    new FollowAllTask(this).execute(new Void[0]);		   
		    break;
		case R.id.userImg1:
			// Each of the eleven avatar cases opens the profile of the person at its fixed index,
			// userImg1 at 0 through userImg11 at 10, and copies that person's own flag.
			if(!AppInfo.isGuest(context, user)){
				RequestUser  user=new RequestUser();
		    	user.setUserid(personList.get(0).getUser_id());
		    	user.setUsername(personList.get(0).getUser_name());
		    	user.setUserImageUrl(personList.get(0).getUser_img());
		    	user.setFlag(personList.get(0).getFlag());
				BackHandler.init(context);
				BackHandler.openUser(user);
			}						
			break;
		case R.id.userImg2:
			if(!AppInfo.isGuest(context, user)){
				RequestUser  user=new RequestUser();
		    	user.setUserid(personList.get(1).getUser_id());
		    	user.setUsername(personList.get(1).getUser_name());
		    	user.setUserImageUrl(personList.get(1).getUser_img());
		    	user.setFlag(personList.get(1).getFlag());
				BackHandler.init(context);
				BackHandler.openUser(user);
			}		
			break;
		case R.id.userImg3:
			if(!AppInfo.isGuest(context, user)){
				RequestUser  user=new RequestUser();
		    	user.setUserid(personList.get(2).getUser_id());
		    	user.setUsername(personList.get(2).getUser_name());
		    	user.setUserImageUrl(personList.get(2).getUser_img());
		    	user.setFlag(personList.get(2).getFlag());
				BackHandler.init(context);
				BackHandler.openUser(user);
			}		
			break;
		case R.id.userImg4:
			if(!AppInfo.isGuest(context, user)){
				RequestUser  user=new RequestUser();
		    	user.setUserid(personList.get(3).getUser_id());
		    	user.setUsername(personList.get(3).getUser_name());
		    	user.setUserImageUrl(personList.get(3).getUser_img());
		    	user.setFlag(personList.get(3).getFlag());
				BackHandler.init(context);
				BackHandler.openUser(user);
			}		
			break;
		case R.id.userImg5:
			if(!AppInfo.isGuest(context, user)){
				RequestUser  user=new RequestUser();
		    	user.setUserid(personList.get(4).getUser_id());
		    	user.setUsername(personList.get(4).getUser_name());
		    	user.setUserImageUrl(personList.get(4).getUser_img());
		    	user.setFlag(personList.get(4).getFlag());
				BackHandler.init(context);
				BackHandler.openUser(user);
			}		
			break;
		case R.id.userImg6:
			if(!AppInfo.isGuest(context, user)){
				RequestUser  user=new RequestUser();
		    	user.setUserid(personList.get(5).getUser_id());
		    	user.setUsername(personList.get(5).getUser_name());
		    	user.setUserImageUrl(personList.get(5).getUser_img());
		    	user.setFlag(personList.get(5).getFlag());
				BackHandler.init(context);
				BackHandler.openUser(user);
			}		
			break;
		case R.id.userImg7:
			if(!AppInfo.isGuest(context, user)){
				RequestUser  user=new RequestUser();
		    	user.setUserid(personList.get(6).getUser_id());
		    	user.setUsername(personList.get(6).getUser_name());
		    	user.setUserImageUrl(personList.get(6).getUser_img());
		    	user.setFlag(personList.get(6).getFlag());
				BackHandler.init(context);
				BackHandler.openUser(user);
			}		
			break;
		case R.id.userImg8:
			if(!AppInfo.isGuest(context, user)){
				RequestUser  user=new RequestUser();
		    	user.setUserid(personList.get(7).getUser_id());
		    	user.setUsername(personList.get(7).getUser_name());
		    	user.setUserImageUrl(personList.get(7).getUser_img());
		    	user.setFlag(personList.get(7).getFlag());
				BackHandler.init(context);
				BackHandler.openUser(user);
			}		
			break;
		case R.id.userImg9:
			if(!AppInfo.isGuest(context, user)){
				RequestUser  user=new RequestUser();
		    	user.setUserid(personList.get(8).getUser_id());
		    	user.setUsername(personList.get(8).getUser_name());
		    	user.setUserImageUrl(personList.get(8).getUser_img());
		    	user.setFlag(personList.get(8).getFlag());
				BackHandler.init(context);
				BackHandler.openUser(user);
			}		
			break;
		case R.id.userImg10:
			if(!AppInfo.isGuest(context, user)){
				RequestUser  user=new RequestUser();
		    	user.setUserid(personList.get(9).getUser_id());
		    	user.setUsername(personList.get(9).getUser_name());
		    	user.setUserImageUrl(personList.get(9).getUser_img());
		    	user.setFlag(personList.get(9).getFlag());
				BackHandler.init(context);
				BackHandler.openUser(user);
			}
			break;
		case R.id.userImg11:
			if(!AppInfo.isGuest(context, user)){
				RequestUser  user=new RequestUser();
		    	user.setUserid(personList.get(10).getUser_id());
		    	user.setUsername(personList.get(10).getUser_name());
		    	user.setUserImageUrl(personList.get(10).getUser_img());
		    	user.setFlag(personList.get(10).getFlag());
				BackHandler.init(context);
				BackHandler.openUser(user);
			}		
			break;	
			
		}		
		
	}
	
	
	/**显示当前模块主题数据*/
	public final void bindData(ArrayList<RequestTopic>param,int position){		
		// A position at or past the end of the list is ignored, and the view keeps its previous
		// binding. Both containers are reset on every bind because list rows are reused.
		if(position<param.size()){		
			topicList=param;
			topic=param.get(position);
			holder.vipUserView.setVisibility(View.GONE);
			holder.defaultView.setVisibility(View.VISIBLE);
			    //万里挑一
			   if(topic.getModel_id()==1001L){
				   // Model id 1001 swaps the topic layout for the avatar grid, filled from
				   // personList rather than from the topic.
				   holder.defaultView.setVisibility(View.GONE);
				   holder.vipUserView.setVisibility(View.VISIBLE);		
				   // Each avatar is first reset to opaque and then dimmed to 0.1 when its person's
				   // flag is 1 or 3. For example, flag 3 gives 0.1 and flag 2 stays at 1.0.
				   // Without the reset, a reused row would keep an earlier dimming. A null flag
				   // throws on intValue.
				   setImageAlpha(this.holder.userImg1, 1.0F);
				   if ((this.personList.get(0).getFlag().intValue() == 1)
						   ||(this.personList.get(0).getFlag().intValue() == 3)) 
				   setImageAlpha(this.holder.userImg1, 0.1F);
				
				   setImageAlpha(this.holder.userImg2, 1.0F);
				   if ((this.personList.get(1).getFlag().intValue() == 1)
						   	||(this.personList.get(1).getFlag().intValue() == 3))
					   	   setImageAlpha(this.holder.userImg2, 0.1F);
						   
				   
				   setImageAlpha(this.holder.userImg3, 1.0F);
				   if ((this.personList.get(2).getFlag().intValue() == 1)
						   	||(this.personList.get(2).getFlag().intValue() == 3))
					   setImageAlpha(this.holder.userImg3, 0.1F);
				
				   setImageAlpha(this.holder.userImg4, 1.0F);
				   if ((this.personList.get(3).getFlag().intValue() == 1)
						   	||(this.personList.get(3).getFlag().intValue() == 3))
					   setImageAlpha(this.holder.userImg4, 0.1F);
				
				   setImageAlpha(this.holder.userImg5, 1.0F);
				   if ((this.personList.get(4).getFlag().intValue() == 1)
						   	||(this.personList.get(4).getFlag().intValue() == 3))
					   setImageAlpha(this.holder.userImg5, 0.1F);
				
				   setImageAlpha(this.holder.userImg6, 1.0F);
				   if ((this.personList.get(5).getFlag().intValue() == 1)
						   	||(this.personList.get(5).getFlag().intValue() == 3))
					   setImageAlpha(this.holder.userImg6, 0.1F);
				
				   setImageAlpha(this.holder.userImg7, 1.0F);
				    if ((this.personList.get(6).getFlag().intValue() == 1)
				    		||(this.personList.get(6).getFlag().intValue() == 3))
				    	setImageAlpha(this.holder.userImg7, 0.1F);
				
				    setImageAlpha(this.holder.userImg8, 1.0F);
				    if ((this.personList.get(7).getFlag().intValue() == 1)
				    		||(this.personList.get(7).getFlag().intValue() == 3))
				    	setImageAlpha(this.holder.userImg8, 0.1F);
				 
				    setImageAlpha(this.holder.userImg9, 1.0F);
				    if ((this.personList.get(8).getFlag().intValue() == 1)
				    		||(this.personList.get(8).getFlag().intValue() == 3))
				    	setImageAlpha(this.holder.userImg9, 0.1F);
				
				    setImageAlpha(this.holder.userImg10, 1.0F);
				    if ((this.personList.get(9).getFlag().intValue() == 1)
				    		||(this.personList.get(9).getFlag().intValue() == 3))
				    	setImageAlpha(this.holder.userImg10, 0.1F);
				
				    setImageAlpha(this.holder.userImg11, 1.0F);
				    if ((this.personList.get(10).getFlag().intValue() == 1)
				    		||(this.personList.get(10).getFlag().intValue() == 3))
				    	setImageAlpha(this.holder.userImg11, 0.1F);									
				
				// Loads all eleven avatar URLs with the head-image options. Any list shorter than
				// eleven throws IndexOutOfBoundsException at the first missing index.
				imageLoader.displayImage(personList.get(0).getUser_img(), holder.userImg1, headOptions);
				imageLoader.displayImage(personList.get(1).getUser_img(), holder.userImg2, headOptions);
				imageLoader.displayImage(personList.get(2).getUser_img(), holder.userImg3, headOptions);
				imageLoader.displayImage(personList.get(3).getUser_img(), holder.userImg4, headOptions);
				imageLoader.displayImage(personList.get(4).getUser_img(), holder.userImg5, headOptions);
				imageLoader.displayImage(personList.get(5).getUser_img(), holder.userImg6, headOptions);
				imageLoader.displayImage(personList.get(6).getUser_img(), holder.userImg7, headOptions);
				imageLoader.displayImage(personList.get(7).getUser_img(), holder.userImg8, headOptions);
				imageLoader.displayImage(personList.get(8).getUser_img(), holder.userImg9, headOptions);
				imageLoader.displayImage(personList.get(9).getUser_img(), holder.userImg10, headOptions);
				imageLoader.displayImage(personList.get(10).getUser_img(), holder.userImg11, headOptions);
			   
				
			   }else{
			   //显示内容
			   //头像
		    	imageLoader.displayImage(topic.getUser_imgurl(),holder.headImg, headOptions); 
		    	
				//用户名
		    	holder.nameTxt.setText(topic.getUser_name());
		    	//赞
		    	holder.zanImg.setImageResource(R.drawable.but_zan1);			    
				// The unliked icon is set first and replaced only for a liked topic, so a reused
				// row never shows a stale liked state.
				if (topic.getUser_is_click() == 1)
					holder.zanImg.setImageResource(R.drawable.but_zan2);
				
				holder.zanNum.setText(topic.getZanNum());
				//评论数
				holder.plNum.setText(topic.getReplyNum());
				//时间
				if (topic.getTopic_is_tj() == 1) {
					// A recommended topic shows a fixed label in a yellow tone instead of its
					// time. Other topics show the time in grey.
					holder.timeTxt.setTextColor(Color
							.parseColor("#ffcc00"));
					holder.timeTxt.setText("豆豆猫推荐");
				} else {
					holder.timeTxt.setTextColor(Color
							.parseColor("#999999"));
					holder.timeTxt.setText(topic.getTopic_time());
				}
				// The subject bar and both title views start hidden or shown each bind, and the
				// title branch below then chooses between them.
				holder.subjectView.setVisibility(View.GONE);
				holder.tcTitle.setVisibility(View.GONE);
				holder.commentTxt.setVisibility(View.VISIBLE);
				//判断底下的标题是否为空
				if (TextUtils.isEmpty(topic.getTopic_title().trim())) {
					// A title that is blank after trimming hides both title views. A null title
					// would throw on trim.
					holder.commentTxt.setVisibility(View.GONE);
					holder.tcTitle.setVisibility(View.GONE);	
				}
				//模块3的标题单独显示
				else if((int)topic.getModel_id()==3){
					// Model 3 titles go in tcTitle and hide commentTxt. Other models put the title
					// in commentTxt.
					holder.tcTitle.setVisibility(View.VISIBLE);
					holder.commentTxt.setVisibility(View.GONE);
				    holder.tcTitle.setText(topic.getTopic_title());	
				}
				else {
					holder.commentTxt.setText(topic.getTopic_title());
				}
				//显示赛事条
				if(!TextUtils.isEmpty(topic.getSubject_title())){
					// The subject bar appears only when the subject title is non-empty. Its icon
					// is chosen for models 1 to 4; for any other model id, barIcon is not set
					// here.
					holder.subjectView.setVisibility(View.VISIBLE);							
				    holder.subjectTxt.setText(topic.getSubject_title());
				    //赛事模块相关处理
				    switch ((int)topic.getModel_id()) {
					case 1:
						holder.barIcon.setImageResource(R.drawable.icon_ht1);
						break;
					case 2:
						holder.barIcon.setImageResource(R.drawable.icon_ht2);
						break;
					case 3:
						holder.barIcon.setImageResource(R.drawable.icon_ht3);
						break;
					case 4:
						holder.barIcon.setImageResource(R.drawable.icon_ht4);
						break;
					}	
				}	
				// The main picture uses the topic display options, not the head options used for
				// avatars.
				imageLoader.displayImage(topic.getImg_url(), holder.mainImage, topicOptions);			   
			    
		   }	
		   		    
	      }
	 }	
	
	
	/**
	 * Left empty; this view takes no action when a subject is shared.
	 */
	@Override
	public final void onSubjectShared(RequestSubject info) {
		
	}

	@Override
	public final void shareTopicImage(RequestTopic topic) {
		// The model check and file name use the field this.topic, while the non-model-3 branch
		// passes the parameter topic to shareImage. Model 3 snapshots bigImg to imagePath plus the
		// topic id plus ".jpg" and recycles the bitmap after saving.
		if(this.topic.getModel_id()==3L){
			Bitmap bitmap = BitmapUtil.viewToBitmap(holder.bigImg);
			File file = BitmapUtil.saveBitmap(bitmap,
					AppConfig.imagePath + this.topic.getTopic_id() + ".jpg");
			if ((bitmap != null) && (!bitmap.isRecycled()))
				bitmap.recycle();
			ImageShareHelper.shareFile(context,
					this.topic, 
					file);			
		}
		else{
			
			// Keeps an alpha channel only when the drawable is not opaque; opaque images use the
			// smaller RGB_565. The copy is a separate bitmap from the one shown on screen, and the
			// cast requires mainImage to hold a BitmapDrawable.
			Bitmap.Config localConfig = holder.mainImage.getDrawable().getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
					: Bitmap.Config.RGB_565;
			Bitmap bitmap = ((BitmapDrawable) holder.mainImage.getDrawable()).getBitmap().copy(
					localConfig, false);
			if (bitmap != null)
				ImageShareHelper.shareImage(context,
						holder.mainImage.getDrawable(), bitmap,
						topic);			
		}
	}

	@Override
	public final void onSubjectCanceled(RequestSubject info) {
		
	}

	@Override
	public final void shareToWeibo() {
		// Model 3 sends the bigImg snapshot straight to the share request without saving it. Both
		// paths read weiboSsoHandler from MainGroupUi.instance, so that instance must exist.
		if(topic.getModel_id()==3L){
			Bitmap bitmap=BitmapUtil.viewToBitmap(holder.bigImg);
			if(bitmap!=null)
				TopicShareRequest.getInstance(context).shareBitmap(bitmap, topic,MainGroupUi.instance.weiboSsoHandler);				
		}else{			
				Bitmap.Config localConfig = holder.mainImage.getDrawable().getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565;
				Bitmap bitmap = ((BitmapDrawable) holder.mainImage.getDrawable()).getBitmap().copy(
							localConfig, false);
				if (bitmap != null)
					TopicShareRequest.getInstance(context).shareDrawable(
							holder.mainImage.getDrawable(),
							bitmap,topic,
							MainGroupUi.instance.weiboSsoHandler); 				
		}		
	}
	
   @Override
	public final void shareToWeChat() {		
				
		Bitmap bitmap;
        // Picks the bitmap the same way as shareToWeibo: a bigImg snapshot for model 3, otherwise
        // a copy of the main image.
        if (topic.getModel_id()==3L)
        	bitmap = BitmapUtil.viewToBitmap(holder.bigImg);
        else{
        	Bitmap.Config localConfig = holder.mainImage.getDrawable().getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565;
            bitmap = ((BitmapDrawable) holder.mainImage.getDrawable()).getBitmap().copy(
              localConfig, false);
        }

         if (bitmap != null)
         {
           	// The WeChat helper is taken from MainGroupUi.instance.wxApi, so MainGroupUi must have
           	// been created first.
           	ShareHelper.getInstance(context,
					MainGroupUi.instance.wxApi).shareImage(bitmap,
                           topic);             
         }
					
     }

   @Override
	public final void shareToMoments() {
	    
		Bitmap bitmap;
        // Same bitmap choice as shareToWeChat, but sent to the timeline share.
        if (topic.getModel_id()==3L)
        	bitmap = BitmapUtil.viewToBitmap(holder.bigImg);
        else{
        	Bitmap.Config localConfig = holder.mainImage.getDrawable().getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565;
            bitmap = ((BitmapDrawable) holder.mainImage.getDrawable()).getBitmap().copy(
              localConfig, false);
        }
		if(bitmap!=null)
			ShareHelper.getInstance(context, MainGroupUi.instance.wxApi).shareImageToTimeline(bitmap, topic);		
	}
	
	/**
	 * Downloads one clone entry with a GET, a 15-second connect timeout and no read timeout set.
	 * It returns true only when the whole body was written to the xml path.
	 */
	public final boolean downloadImage(RequestXml param, RequestXmlBean paramXmlBean) {
		InputStream  inputStream =null;
		FileOutputStream fileOutputStream =null;
		 boolean bool =false;			
		HttpURLConnection localHttpURLConnection = null;
		try{
			 URL localURL = new URL(param.getUrl());
		      localHttpURLConnection = (HttpURLConnection)localURL.openConnection();			    
			 localHttpURLConnection.setRequestMethod("GET");
			 localHttpURLConnection.setConnectTimeout(15000);
			 localHttpURLConnection.connect();
			
			 // Only an HTTP 200 response writes a file. Any other code leaves bool false, so
			 // false is returned and CloneTask closes the dialog and tells the user.
			 if (localHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK){			
				 int contentLength = localHttpURLConnection.getContentLength();
				 inputStream= localHttpURLConnection.getInputStream();	
				 // A missing or non-positive Content-Length or a null stream asks AppConfig to
				 // delete the file by its bare name, but the write below still runs. A null stream
				 // then throws at read, which lands in the catch and leaves the result false.
				 if ((contentLength <= 0) || (inputStream == null))
					 AppConfig.deleteFile(getFileName(param));				    
				 // The file is named only from the URL's last segment, so two entries with the
				 // same last segment overwrite each other.
				 fileOutputStream=new FileOutputStream(AppConfig.xmlPath
						 +getFileName(param));				    
			     int count=0;
				  // Copies in 1 KB chunks until read returns -1 at end of stream. The result turns
				  // true only after that loop finishes.
				  byte[] buffer = new byte[1024];
		          while ((count = inputStream.read(buffer)) != -1) {
		        	  fileOutputStream.write(buffer, 0, count);				       
		          }				            
		          bool=true;			            
		          }			      
			
		}			
		catch (Exception localException){		
		 // Any exception, from URL parsing through writing, is logged and swallowed, so the method
		 // returns false instead of throwing.
		 AppLogger.init(context);
         AppLogger.log(TAG, "出错" + localException.getMessage());
         localException.printStackTrace();	         	           	                			
		}finally{	
          // Runs on both success and failure: both streams close, then the connection disconnects.
          closeQuietly(fileOutputStream, inputStream);				
          if (localHttpURLConnection != null)
        	  localHttpURLConnection.disconnect();
	     }			   
		if(bool){
			AppLogger.init(context);
			AppLogger.log(TAG, "下载成功" + param.getUrl());
			// Example with three entries: the calls for entries 0 and 1 return true and only log,
			// while the call whose URL and id both match entry 2 also opens ZenmeNia.
			List<RequestXml> list = paramXmlBean.getList();
			// ZenmeNia opens only after the entry matching the last list item by both URL and id has
			// downloaded. Each download calls this method, so that one finish starts the screen.
			// The list must not be empty.
			if ((param.getUrl().equals(list.get(-1 + list.size()).getUrl())))
				if (param.getId() == list.get(-1 + list.size())
						.getId()) {
					AppLogger.init(context);
					AppLogger.log(TAG, "最后一个下载路径：" + param.getUrl());
					showZenmeNia(paramXmlBean);
				}
		}
		return bool;
	}
	  
	//初始化界面
	@Override
	protected void onFinishInflate() { 
		// Runs after the child views are inflated, which is why findViewById can fill the holder
		// here and not in the constructor.
		super.onFinishInflate();	
		 
		if(holder==null){		     
		holder=new ViewHolder();	
		holder.bigImg = (LinearLayout) this.findViewById(R.id.bigImg);
		holder.subjectView = (LinearLayout) this.findViewById(R.id.subjectView);		
		holder.subjectTxt = (TextView) this.findViewById(R.id.subjectTxt);
		holder.headImg = (ImageView) this.findViewById(R.id.headImg);
		holder.nameTxt = (TextView) this.findViewById(R.id.nameTxt);
		holder.timeTxt = (TextView) this.findViewById(R.id.timeTxt);
		holder.commentTxt = (TextView) this.findViewById(R.id.commentTxt);
		holder.tcTitle = (TextView) this.findViewById(R.id.tcTitle);
		holder.barIcon = (ImageView) this.findViewById(R.id.barIcon);
		holder.mainImage = (ImageView) this.findViewById(R.id.mainImage);
		holder.zanBtn = (LinearLayout) this.findViewById(R.id.zanBtn);		
		holder.plBtn = (LinearLayout) this.findViewById(R.id.plBtn);
		holder.klBtn = (LinearLayout) this.findViewById(R.id.klBtn);
		holder.zanNum = (TextView) this.findViewById(R.id.zanNum);
		holder.plNum = (TextView) this.findViewById(R.id.plNum);
		holder.zanImg = (ImageView) this.findViewById(R.id.zanImg);		
		holder.defaultView = (LinearLayout) this.findViewById(R.id.defaultView);
		// A freshly inflated row starts with the topic layout shown and the avatar grid hidden,
		// matching bindData's default.
		holder.defaultView.setVisibility(View.VISIBLE);
		holder.vipUserView = (LinearLayout) this
				.findViewById(R.id.vipUserView);
		holder.vipUserView.setVisibility(View.GONE);
		/**万里挑一*/
		holder.userImg1 = (ImageView) this.findViewById(R.id.userImg1);
		holder.userImg2 = (ImageView) this.findViewById(R.id.userImg2);
		holder.userImg3 = (ImageView) this.findViewById(R.id.userImg3);
		holder.userImg4 = (ImageView) this.findViewById(R.id.userImg4);
		holder.userImg5 = (ImageView) this.findViewById(R.id.userImg5);
		holder.userImg6 = (ImageView) this.findViewById(R.id.userImg6);
		holder.userImg7 = (ImageView) this.findViewById(R.id.userImg7);
		holder.userImg8 = (ImageView) this.findViewById(R.id.userImg8);
		holder.userImg9 = (ImageView) this.findViewById(R.id.userImg9);
		holder.userImg10 = (ImageView) this.findViewById(R.id.userImg10);
		holder.userImg11 = (ImageView) this.findViewById(R.id.userImg11);	
		

		// mainImage gets this view as listener here, but the wrapper set below replaces it,
		// because a view keeps only one click listener.
		holder.subjectView.setOnClickListener(this);
		holder.headImg.setOnClickListener(this);
		holder.mainImage.setOnClickListener(this);
		holder.zanBtn.setOnClickListener(this);
		holder.klBtn.setOnClickListener(this);
		holder.nameTxt.setOnClickListener(this);
		holder.plBtn.setOnClickListener(this);
		
		holder.userImg1.setOnClickListener(this);
		holder.userImg2.setOnClickListener(this);
		holder.userImg3.setOnClickListener(this);
		holder.userImg4.setOnClickListener(this);
		holder.userImg5.setOnClickListener(this);
		holder.userImg6.setOnClickListener(this);
		holder.userImg7.setOnClickListener(this);
		holder.userImg8.setOnClickListener(this);
		holder.userImg9.setOnClickListener(this);
		holder.userImg10.setOnClickListener(this);
		holder.userImg11.setOnClickListener(this);
		
		// These two buttons are wired without being stored in the holder, since bindData never
		// changes them.
		this.findViewById(R.id.moreBtn).setOnClickListener(this);
		this.findViewById(R.id.allGzhuBtn).setOnClickListener(this);
	    
		/**设置大图点击监听器*/
		View localView =holder.mainImage;
		OnImageClickListener lisdener =this.listener;
		 // When a handler is present, mainImage taps go to ImageClickWrapper rather than to
		 // onClick.
		 if (lisdener != null)
	          localView.setOnClickListener(new ImageClickWrapper(this, lisdener));
		
		ViewGroup.LayoutParams localLayoutParams = holder.mainImage.getLayoutParams();
		
		// Adds 10 dp of top padding to the whole row.
		this.setPadding(0,AppInfo.dip2px(context, 10.0F), 0, 0);
		 // Width and height are both the screen width minus 36 dp. For example, a 1080 px screen
		 // where 36 dp converts to 108 px gives a 972 by 972 px image.
		 localLayoutParams.width = (screenWidth.intValue() - AppInfo.dip2px(context, 36.0F));
		 localLayoutParams.height =(screenWidth.intValue() - AppInfo.dip2px(context, 36.0F)); 	    
	   
	    holder.mainImage.setLayoutParams(localLayoutParams);
		}
		}
	  
	@Override
	public final void shareLink() {
		// Shares a link to the current topic through ShareSheet instead of an image.
		ShareSheet.getInstance(context).shareTopicLink(topic);
	}
}
