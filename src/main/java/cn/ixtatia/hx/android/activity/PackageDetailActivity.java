/*
 * Shows the detail page for one sticker package: onCreate asks the server for the package's
 * details, and showPackageInfo turns the JSON reply into a toolPkgBean and puts a
 * PackageDetailFragment into the container. The request is built from a packageId extra when no
 * "package" extra is given, and otherwise from the passed or saved bean. The shared destroyed flag
 * keeps late replies away from a finished activity. returnResult and returnResultForZenmenia are
 * called from outside with an intent, and use fromZenmenia to choose between setting a result and
 * starting a ZenmeNia screen.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.PackageDetailFragment;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.data.bean.ToolsPkgBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸详情页面
 */
public class PackageDetailActivity extends BaseActivity {

	/**
	 * Comes from the intent or the saved state, and is replaced by the bean rebuilt from the
	 * server reply; onSaveInstanceState stores whatever it holds at that moment.
	 */
	public ToolsPkgBean.toolPkgBean packageBean;
	
	/**
	 * Defaults to true when the extra is missing; the return methods read it to decide whether to
	 * set result 66 or start ZenmeNiaUi themselves.
	 */
	public boolean fromZenmenia = true;
	
	/**
	 * Set only in onDestroy; both HTTP callbacks check it so a reply that arrives after
	 * destruction is dropped.
	 */
	boolean destroyed = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_detail);
		// Takes the id-only path when the caller passed "packageId" but no "package" bean;
		// getExtras() is dereferenced directly, so an intent without extras fails here. After
		// recreation the intent is unchanged, so this path fetches again rather than reading saved
		// state.
		if (!getIntent().getExtras().containsKey("package") && getIntent().getExtras().containsKey("packageId")) {
			fromZenmenia=getIntent().getExtras().getBoolean("fromZenmenia",true);
			String packageId=getIntent().getExtras().getString("packageId");
			String isonline=getIntent().getExtras().getString("isOnline");
			
			List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
			// The action name depends on the isOnline string: "2" gives the gif detail action, "1"
			// the yxs3 action, and any other value, null included, the yxs6 package action.
			params.add(new BasicNameValuePair("acname", "2".equals(isonline)?"yxs6_gifpkg_detail":("1".equals(isonline)?"yxs3_packageinfo_detail":"yxs6_packageinfo_detail")) );
			// The gif action takes the id under "v1"; the other two take it under "packageid".
			if("2".equals(isonline)){
				params.add(new BasicNameValuePair("v1", packageId));
			}else{
				params.add(new BasicNameValuePair("packageid", packageId));
			}
			HttpSender sender = new HttpSender(HttpFactory.getInstance()
					.getHttpClient(), 0, params, null, false,true, new HttpCallback.HttpCallbackReturnString() {
				
				@Override
				public void onReceive(String content, String... tags) {
					if (!destroyed) {
						showPackageInfo(content);
					}
				}
				
				@Override
				public void onFail(String message, String... tags) {
					
				}
			}, this, new String[] { "" });
			HttpFactory.getDialogInstance(this).execRequestShowProgress(sender);
		}else{
			// The saved state overrides the intent extras, so a recreated activity requests
			// details for the bean it last held.
			packageBean = (ToolsPkgBean.toolPkgBean) getIntent().getExtras().getSerializable("package");
			fromZenmenia=getIntent().getExtras().getBoolean("fromZenmenia",true);
			if (savedInstanceState != null) {
				if (savedInstanceState.containsKey("package")) {
					packageBean = (ToolsPkgBean.toolPkgBean) savedInstanceState.getSerializable("package");
				}
				if (savedInstanceState.containsKey("fromZenmenia")) {
					fromZenmenia=savedInstanceState.getBoolean("fromZenmenia");
				}
			}
			
			
			Debug.Log("!!!!!!!"+packageBean.getIsonline());
			
			List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
			// Same action choice as the id-only path, but read from the bean's integer isonline;
			// for example isonline 1 selects the yxs3 action.
			params.add(new BasicNameValuePair("acname", 2==packageBean.getIsonline()?"yxs6_gifpkg_detail":(packageBean.getIsonline()==1?"yxs3_packageinfo_detail":"yxs6_packageinfo_detail")) );
			if(2==packageBean.getIsonline()){
				params.add(new BasicNameValuePair("v1", packageBean.getPackageId()));
			}else{
				params.add(new BasicNameValuePair("packageid", packageBean.getPackageId()));
			}
			HttpSender sender = new HttpSender(HttpFactory.getInstance()
					.getHttpClient(), 0, params, null, false,true, new HttpCallback.HttpCallbackReturnString() {
				
				@Override
				public void onReceive(String content, String... tags) {
					if (!destroyed) {
						showPackageInfo(content);
					}
				}
				
				@Override
				public void onFail(String message, String... tags) {
					
				}
			}, this, new String[] { "" });
			HttpFactory.getDialogInstance(this).execRequestShowProgress(sender);
		}
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}
	
	
	private void showPackageInfo(String content){
		try {
			// isDestroyed() exists only from API 17, so older devices skip this check and rely on
			// the destroyed flag alone.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (isDestroyed()) {
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		PackageInfoBean bean=gson.fromJson(content, new TypeToken<PackageInfoBean>(){}.getType());
		// The raw JSON is cached under a key formed from the package id and its online type, so
		// the same id with a different type gets its own entry.
		AppPrefs.saveCache(content,bean.getPkgid()+bean.getIsonline());
		
		ToolsPkgBean toolPkg=new ToolsPkgBean();
		// toolPkgBean is an inner class, so it needs an enclosing ToolsPkgBean instance to be
		// created.
		packageBean=toolPkg.new toolPkgBean();
		packageBean.setPackageId(bean.getPkgid());
		packageBean.setPackageTitle(bean.getPkgtitle());
		packageBean.setPackageImageUrl(bean.getPkgico());
		packageBean.setPkgisfav(bean.getPkgisfav());
		packageBean.setPackageDesc(bean.getPkgdesc());
		packageBean.setPackageAuthor(bean.getPkgauthor());
		packageBean.setPackageAuthorId(bean.getPkgauthorid());
		packageBean.setPkgAdImg(bean.getPkgimg());
		packageBean.setPkgauthoricon(bean.getPkgauthoricon());
		packageBean.setPackagePicNum(bean.getPkgpicnum());
		packageBean.setIsonline(bean.getIsonline());
		
		setBackButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back pops one level while getBackStackEntryCount() is non-zero; only at zero does it finish the
				// activity.
				if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
					getSupportFragmentManager().popBackStack();
				} else {
					finish();
				}

			}
		});

		final Bundle bundle = new Bundle();
		bundle.putSerializable("package", packageBean);
		// The reply can arrive after the state has been saved, and commitAllowingStateLoss lets
		// the replace go through in that case instead of throwing.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, PackageDetailFragment.newInstance(bundle)).commitAllowingStateLoss();
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The bean is written before super, so it is in the bundle that the else branch of
		// onCreate reads back.
		outState.putSerializable("package", packageBean);
		outState.putBoolean("fromZenmenia", fromZenmenia);
		super.onSaveInstanceState(outState);
	}
	
	/***
	 * 从贴纸详情页面返回的函数
	 */
	public void returnResult(Intent intent){
		// When opened from ZenmeNia, the intent goes back to the caller with result code 66;
		// otherwise ZenmeNiaUi is started directly in static mode (showgif false) and this activity
		// stays open.
		if(fromZenmenia){
			// setResult alone does not close this activity; the caller's result is delivered only
			// once it finishes.
			setResult(66, intent);
		}else{
			AppPrefs.putBoolean("recommend", false);
			intent.putExtra("zenmenia_type", 18);
			intent.putExtra("showgif", false);
			intent.setClass(PackageDetailActivity.this, ZenmeNiaUi.class);
			intent.putExtra("enterType", 1);
			startActivity(intent);
		}
	}
	
	/***
	 * 从贴纸详情页面返回的函数
	 */
	public void returnResultForZenmenia(Intent intent){
		// Zenmenia mode 1 always opens ZenmeNiaGifUi, whatever fromZenmenia says.
		if(AppPrefs.getZenmeniaMode()==1){
			AppPrefs.putBoolean("recommend", false);
			intent.putExtra("zenmenia_type", 18);
			intent.putExtra("showgif", true);
			intent.putExtra("enterType", 1);
			intent.setClass(PackageDetailActivity.this, ZenmeNiaGifUi.class);
			startActivity(intent);
		}else{
			// openMode is set to 8 before either path, so it applies both to the returned result
			// and to the started ZenmeNiaUi.
			ZenmeNiaUi.openMode=8;
			if(fromZenmenia){
				setResult(66, intent);
			}else{
				AppPrefs.putBoolean("recommend", false);
				intent.putExtra("zenmenia_type", 18);
				intent.putExtra("showgif", true);
				intent.setClass(PackageDetailActivity.this, ZenmeNiaUi.class);
				intent.putExtra("enterType", 1);
				startActivity(intent);
			}
		}
	}
	
	
	

	@Override
	public void finish() {
		// The flags must equal FLAG_ACTIVITY_NEW_TASK exactly, so any added flag skips this. When
		// they match, ShouYeActivity is started before closing so the user lands there instead of
		// leaving the app.
		if(getIntent().getFlags()==Intent.FLAG_ACTIVITY_NEW_TASK){
			startActivity(new Intent(this,ShouYeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		super.finish();
	}

	
}
