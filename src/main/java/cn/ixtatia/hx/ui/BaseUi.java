/*
 * Base activity for the app's screens. Each instance joins the shared activity list on create and
 * leaves it on destroy. It reports pause and resume to two analytics agents unless statistics are
 * disabled. On resume it rewires the back button or starts the shared data loader for chosen
 * screen types. It also switches the static MessageService poll interval to 180 seconds after a
 * stop with no foreground process, and back to 30 seconds when that same activity resumes.
 */
package cn.ixtatia.hx.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.DataLoader;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.ListUtil;
import cn.ixtatia.hx.service.MessageService;
import cn.ixtatia.hx.wxapi.OpusDetailUi;

import com.tencent.stat.StatService;

import java.util.List;

public class BaseUi extends Activity {

	/**
	 * Points to this activity from onCreate on; subclasses use it as their Context.
	 */
	public Context context;

	//判断程序是否在后台运行
	private boolean isForeground=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// Requested before any subclass calls setContentView, since window features must be set
    	// before content is added.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = this;
		ApplicationContext.getInstance().addActivity((Activity)context);
		AppInfo.init(context);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ListUtil.isEmpty(ApplicationContext.getInstance().getActivityList())) {
			return;
		}
		ApplicationContext.getInstance().getActivityList().remove(context);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (!AppInfo.isStatDisabled(context)) {
			com.umeng.analytics.MobclickAgent.onPause(context);
			StatService.onPause(context);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
    	// This runs after the subclass's onCreate, so for these screens it replaces any click
    	// listener set on backBtn there. Each listed layout needs a backBtn view because the
    	// lookup is not null-checked.
    	if (context instanceof FeedBackUi || context instanceof AboutUi || context instanceof CartoonCmUi || context instanceof ZenmeNiaUi ||
    			context instanceof NetPkgDetailUi || context instanceof PublishUi || context instanceof LoginByPhoneUi || context instanceof RegisterUi ||
    			context instanceof RegSetHeadUi || context instanceof NewsUi || context instanceof SetUi || context instanceof SearchSubjectUi ||
    			context instanceof SearchElementUi || context instanceof SearchUsersUi || context instanceof PersonUi || context instanceof SubjectTypeUi
    			|| context instanceof MyTopicUi || context instanceof MySubjectUi || context instanceof PlayTypeUi || context instanceof OpusDetailUi) {
    		findViewById(R.id.backBtn).setOnClickListener(new BackClickListener(this));
    	}
		if (!AppInfo.isStatDisabled(context)) {
			com.umeng.analytics.MobclickAgent.onResume(context);
			StatService.onResume(context);
		}
    	// Every screen except these starts a load through the shared DataLoader and installs a new
    	// static listener bound to this activity on each resume.
    	if (!(context instanceof StartUi)
    			&& !(context instanceof LoginByPhoneUi)
    			&& !(context instanceof LoginTypeUi)
    			&& !(context instanceof RegisterUi)
    			&& !(context instanceof RegSetHeadUi)
    			&& !(context instanceof WelcomeUi)
    			&& !(context instanceof SetUi)
    			&& !(context instanceof CartoonCmUi)
    			&& !(context instanceof AboutUi)
    			&& !(context instanceof GuideUi)
    			) {
    		DataLoader.getInstance(context)
    		.load();
    		DataLoader.setListener(new DataLoadListener(this));
    	}

        // Only the instance whose onStop cleared the flag restores the 30-second interval (1000*30
        // ms), because the flag is per activity.
        if(!isForeground){
        	//应用程序从后台转向前台去，修改Servie 轮训的间隔时间为30秒钟
        	isForeground=true;
			MessageService.POLL_INTERVAL=1000*30;
        }
	}
	@Override
    protected void onStop() {  
        super.onStop(); 
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);  
       
        String packageName= getApplicationContext().getPackageName();
        
        // Looks for a process named after this package at foreground importance; a null list or no
        // match counts as background.
        List<ActivityManager.RunningAppProcessInfo> appProcesses =  
                activityManager.getRunningAppProcesses();  
        boolean isAppRunningForeground = false;  
        if(appProcesses!=null){
	        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
	                    if (appProcess.processName.equals(packageName)  
	                            && appProcess.importance  
	                            == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
	                        isAppRunningForeground = true;  
	                        break;  
	                    }  
	        }  
        }
        
        if(!isAppRunningForeground ){
        	isForeground=false;
        	// 180 seconds (1000*180 ms) while the app is in the background.
        	MessageService.POLL_INTERVAL=1000*180;
        }
    }

}
