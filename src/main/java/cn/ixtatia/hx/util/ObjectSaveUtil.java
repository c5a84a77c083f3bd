/*
 * Persists two records in SharedPreferences: a RequestUser's profile fields, and a drawing draft
 * (ZenmeNiaParcelable) holding its background, canvas values and an ordered list of view strings.
 * Each writer has a matching reader that uses the same key names and the same file-name rule.
 * Readers fall back to a fresh object's defaults for any key that is absent. Draft writes first
 * check the AppPrefs stopWatch flag and call clearZenmeniaDraftCache, then commit every value
 * through one editor. The draft reader walks numbered view keys from 0 until it meets an empty
 * one. File selection reads the static ZenmeNiaUi.draftMode on every call, so callers must set it
 * before saving or loading.
 */
package cn.ixtatia.hx.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.activity.ZenmeNiaUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaUiTemp;
import cn.ixtatia.hx.bean.ZenmeNiaParcelable;
import cn.ixtatia.hx.util.http.fromHx.XmlView;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestUser;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the logged-in user and the zenmenia draft in SharedPreferences. Each file is chosen by
 * ZenmeNiaUi.draftMode at call time, so a read only sees a write made under the same draftMode.
 */
public class ObjectSaveUtil {

	// 腾讯信息缓存文件名称
	private static final String PREFERENCES_NAME_TECENTINFO = "com_pandaa_panda_TECENTINFO";

	// 微博信息的字段
	class WEIBOINFO {
		private static final String ID = "id";
		private static final String NAME = "name";
		private static final String GENDER = "gender";
		private static final String HDIMAGEURL = "hdimageurl";
	}

	// 缓存个人信息文件名称
	private static final String PREFERENCES_NAME_USERINFO = "com_pandaa_panda_USERINFO";
	
	// 微博信息缓存文件名称
	private static final String PREFERENCES_NAME_WEIBOINFO = "com_pandaa_panda_WEIBOINFO";

	// 缓存个人信息的字段
	class USERINFO {
		/**
		 * Each key must always be read with the same typed getter it was written with, such as
		 * putLong/getLong for UID and putInt/getInt for the counts, because SharedPreferences
		 * throws ClassCastException when a stored value's type differs from the getter's.
		 */
		private static final String UID = "uid"; // long
		private static final String USEXE = "usex"; // int
		private static final String UTYPE = "utype";
		private static final String UTopicNum = "utopicnum";
		private static final String UNAME = "uname";
		private static final String UPHONE = "uphone";
		private static final String UHEADIMG = "uheadimg";
		private static final String ULABLE = "ulable";
		private static final String UWEIBOID = "uweiboid";
		private static final String UREGTIME = "uregtime";
		private static final String USERMGR = "umgr";
		private static final String UKEY = "ukey";
		private static final String UACCOUNTID = "uaccountid";
		private static final String UACCOUNTIDNUM = "uaccountidnum";
		private static final String USUBJECTNUM = "usubjectnum";

		private static final String USHAREFLAG = "ushareflag";
		private static final String UFANSNUM = "ufansnum";
		private static final String UGUANZHUNUM = "uguanzhunum";
		private static final String UFANGKENUM = "ufangkenum";
	}

	/**
	 * 存储用户当前信息
	 * 
	 * @param user
	 */
	public static void writeUserInfo(final Context context,
			final RequestUser user) {
		// A null context or user returns before any file is opened, so the previously stored user
		// stays as it was.
		if (context == null || user == null)
			return;
		// The user file name carries ZenmeNiaUi.draftMode, so each draftMode value has its own user store.
		// MODE_MULTI_PROCESS above Gingerbread makes another process reload the file rather than
		// reuse a stale in-memory copy.
		SharedPreferences userPreferences = context.getSharedPreferences(
				PREFERENCES_NAME_USERINFO+ZenmeNiaUi.draftMode,
				Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD ? Context.MODE_PRIVATE
						: Context.MODE_MULTI_PROCESS);
		// All puts go into one editor and reach the file together at commit, so within this
		// process a reader sees either the old user or the whole new one.
		final SharedPreferences.Editor editor = userPreferences.edit();
		editor.putLong(USERINFO.UID, user.getUserid());
		editor.putInt(USERINFO.USEXE, user.getUserSex());
		editor.putInt(USERINFO.UTYPE, user.getUserType());
		editor.putInt(USERINFO.UTopicNum, user.getUserTopicNum());
		editor.putString(USERINFO.UNAME, user.getUsername());
		editor.putString(USERINFO.UPHONE, user.getUserphone());
		editor.putString(USERINFO.UHEADIMG, user.getUserImageUrl());
		editor.putString(USERINFO.ULABLE, user.getUserLabel());
		editor.putString(USERINFO.UWEIBOID, user.getUserWeiboId());
		editor.putString(USERINFO.UREGTIME, user.getUserRegDate());
		editor.putString(USERINFO.UKEY, user.getUserKey());
		editor.putString(USERINFO.UACCOUNTID, user.getUserAccountId());
		editor.putInt(USERINFO.UACCOUNTIDNUM, user.getUserAccountNum());
		editor.putInt(USERINFO.USHAREFLAG, user.getShareFlag());
		editor.putInt(USERINFO.UFANSNUM, user.getUserFansNum());
		editor.putInt(USERINFO.UGUANZHUNUM, user.getUserGuanZhuNum());
		editor.putInt(USERINFO.UFANGKENUM, user.getUserVisitNum());
		editor.putInt(USERINFO.USUBJECTNUM, user.getUserSubjectNum());

		editor.putInt(USERINFO.USERMGR, user.getUserIsMgr());
		// commit writes synchronously on the calling thread and returns whether the write
		// succeeded; that result is not checked here.
		editor.commit();
	}

	/**
	 * 读取当前用户信息
	 * 
	 * @param context
	 * @return context为空时返回null
	 */
	public static RequestUser readUserInfo(Context context) {
		if (context == null)
			return null;
		// The fresh RequestUser supplies every fallback: each getter below is passed as the
		// default, so a key that was never written, for example after clearUserCache, leaves that
		// field at RequestUser's own initial value.
		RequestUser user = new RequestUser();
		SharedPreferences userPreferences = context.getSharedPreferences(
				PREFERENCES_NAME_USERINFO+ZenmeNiaUi.draftMode,
				Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD ? Context.MODE_PRIVATE
						: Context.MODE_MULTI_PROCESS);
		user.setUserid(userPreferences.getLong(USERINFO.UID, user.getUserid()));
		user.setUserSex(userPreferences.getInt(USERINFO.USEXE,
				user.getUserSex()));
		user.setUserType(userPreferences.getInt(USERINFO.UTYPE,
				user.getUserType()));
		user.setUserTopicNum(userPreferences.getInt(USERINFO.UTopicNum, user.getUserTopicNum()));
		user.setUsername(userPreferences.getString(USERINFO.UNAME,
				user.getUsername()));
		user.setUserphone(userPreferences.getString(USERINFO.UPHONE,
				user.getUserphone()));
		user.setUserImageUrl(userPreferences.getString(USERINFO.UHEADIMG,
				user.getUserImageUrl()));
		user.setUserLabel(userPreferences.getString(USERINFO.ULABLE,
				user.getUserLabel()));
		user.setUserWeiboId(userPreferences.getString(USERINFO.UWEIBOID,
				user.getUserWeiboId()));
		user.setUserRegDate(userPreferences.getString(USERINFO.UREGTIME,
				user.getUserRegDate()));
		user.setUserIsMgr(userPreferences.getInt(USERINFO.USERMGR,
				user.getUserAccountNum()));
		user.setUserKey(userPreferences.getString(USERINFO.UKEY,
				user.getUserKey()));
		user.setUserAccountId(userPreferences.getString(USERINFO.UACCOUNTID,
				user.getUserAccountId()));
		user.setUserAccountNum(userPreferences.getInt(USERINFO.UACCOUNTIDNUM,
				user.getUserAccountNum()));
		user.setShareFlag(userPreferences.getInt(USERINFO.USHAREFLAG,
				user.getShareFlag()));
		user.setUserFansNum(userPreferences.getInt(USERINFO.UFANSNUM,
				user.getUserFansNum()));
		user.setUserGuanZhuNum(userPreferences.getInt(USERINFO.UGUANZHUNUM,
				user.getUserGuanZhuNum()));
		user.setUserVisitNum(userPreferences.getInt(USERINFO.UFANGKENUM,
				user.getUserVisitNum()));
		user.setUserSubjectNum(userPreferences.getInt(USERINFO.USUBJECTNUM,
				user.getUserSubjectNum()));
		return user;
	}

	/**
	 * 清除用户缓存
	 * 
	 * @param context
	 */
	public static void clearUserCache(Context context) {
		// The context must not be null. Only the user file for the current ZenmeNiaUi.draftMode is cleared.
		SharedPreferences userPreferences = context.getSharedPreferences(
				PREFERENCES_NAME_USERINFO+ZenmeNiaUi.draftMode,
				Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD ? Context.MODE_PRIVATE
						: Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = userPreferences.edit();
		// clear() removes every key in this user file once commit runs, so a later readUserInfo
		// returns a RequestUser holding only defaults.
		editor.clear();
		editor.commit();
	}

	// 缓存pinda草稿箱文件名称
	private static final String PREFERENCES_NAME_ZENMENIA_DRAFTINFO = "com_pandaa_panda_DRAFTINFO";

	// 缓存pinda草稿相关的字段
	class DRAFTINFO {
		private static final String XMLVIEW = "xml_view";
		private static final String GROUNDNAME = "ground_name"; // 背景图片名称
		private static final String GROUNDPASS = "ground_pass"; // 背景图片路径
		private static final String CANVASHEIGHT = "canvas_height"; // 画布 高度
		private static final String CANVASWIDTH = "canvas_width"; // 画布 宽度
		private static final String PADDING = "padding"; // 内边距值
		private static final String IMAGESTYLE = "image_style"; // 图片样式
		private static final String ISFULL = "xml_isfull"; // xml是否拉伸
	}

	/**
	 * 存储 pindadraft 草稿信息
	 * 
	 * @param zenmeNiaView
	 */
	public static void writeZenmeniaDraftInf(Context context,
			ZenmeNiaParcelable zenmeNiaView) {

		// The flag is read from the shared AppPrefs store, and this return comes before
		// clearZenmeniaDraftCache, so while the flag is set the last saved draft stays readable.
		if (AppPrefs.getPreferences().getBoolean("stopWatch", false)) {// 设置了stopWatch时不保存草稿
			return;
		}

		if (context == null || zenmeNiaView == null)
			return;
		// Serializes the whole draft with Gson on every save, only to log it.
		Debug.Log("BABY" + new Gson().toJson(zenmeNiaView));
		// Clearing first stops keys from a longer earlier draft surviving. When ZenmeNiaUi.draftMode is 7,
		// the clear only resets AppPrefs draft info and leaves this file's keys in place.
		clearZenmeniaDraftCache(context); // 写入前先清空之前的草稿缓存
		SharedPreferences preferences;
		// Files are chosen the same way here as in readZenmeniaDraftInfo: draftMode 7 or 8, or a ZenmeNiaUiTemp
		// context, uses the draftMode-suffixed file; everything else uses the bare name.
		if (ZenmeNiaUi.draftMode == 8 || ZenmeNiaUi.draftMode == 7 || context instanceof ZenmeNiaUiTemp) {
			preferences = context.getSharedPreferences(
					PREFERENCES_NAME_ZENMENIA_DRAFTINFO+ZenmeNiaUi.draftMode,
					Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD ? Context.MODE_PRIVATE
							: Context.MODE_MULTI_PROCESS);
		} else {
			preferences = context.getSharedPreferences(
					PREFERENCES_NAME_ZENMENIA_DRAFTINFO,
					Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD ? Context.MODE_PRIVATE
							: Context.MODE_MULTI_PROCESS);
		}
		// The preferences.getString reads below see only committed data, not the puts still
		// pending in this editor.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(DRAFTINFO.GROUNDNAME, zenmeNiaView.getBackGroundName());
		editor.putString(DRAFTINFO.GROUNDPASS, zenmeNiaView.getBackPhonePath());
		editor.putInt(DRAFTINFO.CANVASHEIGHT, zenmeNiaView.getCanvas_height());
		editor.putInt(DRAFTINFO.CANVASWIDTH, zenmeNiaView.getCanvas_width());
		editor.putInt(DRAFTINFO.PADDING, zenmeNiaView.getPading());
		editor.putInt(DRAFTINFO.IMAGESTYLE, zenmeNiaView.getImage_style());
		editor.putInt(DRAFTINFO.ISFULL, zenmeNiaView.getIs_full());
		// Views are stored as xmlView0..xmlViewN-1 with matching xmlView_zenmenia keys. The reader
		// stops at the first empty xmlView key, so the numbering must stay contiguous from 0.
		int j = 0;
		List<XmlView> svs = zenmeNiaView.getViews();
		// With no views, each existing xmlView key from 0 upward is marked for removal (putString
		// with null removes a key) until the first empty one, and the xmlView_zenmenia keys stay
		// as they are. After a real clear this loop finds nothing, so keys remain to remove only
		// when draftMode is 7.
		if (FileUtil.isEmpty(svs)) {
			while (!TextUtils.isEmpty(preferences.getString(
					"xmlView" + j, ""))) {
				editor.putString("xmlView" + j, null);
				j++;
			}
		} else {
			// Index i gets two keys: xmlView i from toClictString() and xmlView_zenmenia i from
			// getZenmeniaJsonStr(). readZenmeniaDraftInfo pairs them back by that same index.
			for (int i = 0; i < svs.size(); i++) {
				editor.putString("xmlView" + i, svs.get(i)
						.toClictString());
				editor.putString("xmlView_zenmenia" + i, svs.get(i)
						.getZenmeniaJsonStr());
			}
			// Removing the key just past the last view ends the sequence for the reader even if an
			// older, longer draft was not cleared: writing 3 views over 5 removes xmlView3, so
			// reading stops after indexes 0 to 2.
			editor.putString("xmlView" + svs.size(), null);
		}

		editor.commit();
	}

	/**
	 * Same as writeZenmeniaDraftInf except the stopWatch flag is not checked, so it always saves.
	 */
	public static void writeZenmeniaDraftInf1(Context context,
			ZenmeNiaParcelable zenmeNiaView) {
		if (context == null || zenmeNiaView == null)
			return;
		Debug.Log("BABY" + new Gson().toJson(zenmeNiaView));
		clearZenmeniaDraftCache(context); // 写入前先清空之前的草稿缓存
		SharedPreferences preferences;
		if (ZenmeNiaUi.draftMode == 8 || ZenmeNiaUi.draftMode == 7 || context instanceof ZenmeNiaUiTemp) {
			preferences = context.getSharedPreferences(
					PREFERENCES_NAME_ZENMENIA_DRAFTINFO+ZenmeNiaUi.draftMode,
					Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD ? Context.MODE_PRIVATE
							: Context.MODE_MULTI_PROCESS);
		} else {
			preferences = context.getSharedPreferences(
					PREFERENCES_NAME_ZENMENIA_DRAFTINFO,
					Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD ? Context.MODE_PRIVATE
							: Context.MODE_MULTI_PROCESS);
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(DRAFTINFO.GROUNDNAME, zenmeNiaView.getBackGroundName());
		editor.putString(DRAFTINFO.GROUNDPASS, zenmeNiaView.getBackPhonePath());
		editor.putInt(DRAFTINFO.CANVASHEIGHT, zenmeNiaView.getCanvas_height());
		editor.putInt(DRAFTINFO.CANVASWIDTH, zenmeNiaView.getCanvas_width());
		editor.putInt(DRAFTINFO.PADDING, zenmeNiaView.getPading());
		editor.putInt(DRAFTINFO.IMAGESTYLE, zenmeNiaView.getImage_style());
		editor.putInt(DRAFTINFO.ISFULL, zenmeNiaView.getIs_full());
		// Uses the same key layout as writeZenmeniaDraftInf, so readZenmeniaDraftInfo reads a
		// draft saved by either method.
		int j = 0;
		List<XmlView> svs = zenmeNiaView.getViews();
		if (FileUtil.isEmpty(svs)) {
			while (!TextUtils.isEmpty(preferences.getString(
					"xmlView" + j, ""))) {
				editor.putString("xmlView" + j, null);
				j++;
			}
		} else {
			for (int i = 0; i < svs.size(); i++) {
				editor.putString("xmlView" + i, svs.get(i)
						.toClictString());
				editor.putString("xmlView_zenmenia" + i, svs.get(i)
						.getZenmeniaJsonStr());
			}
			editor.putString("xmlView" + svs.size(), null);
		}

		editor.commit();
	}

	/**
	 * 读取 pindadraft 草稿信息
	 * 
	 * @param context
	 * @return 草稿信息, context为空时返回null
	 */
	public static ZenmeNiaParcelable readZenmeniaDraftInfo(Context context) {
		if (context == null) {
			return null;
		}
		// Missing keys keep ZenmeNiaParcelable's defaults.
		ZenmeNiaParcelable zenmeNiaView = new ZenmeNiaParcelable();

		SharedPreferences preferences;
		// Must pick the file by the same rule as the writers. If a ZenmeNiaUiTemp context saves
		// under draftMode 0 and a different context loads, the load reads the bare-named file
		// instead and gets default values.
		if (ZenmeNiaUi.draftMode == 8 || ZenmeNiaUi.draftMode == 7 || context instanceof ZenmeNiaUiTemp) {
			preferences = context.getSharedPreferences(
					PREFERENCES_NAME_ZENMENIA_DRAFTINFO+ZenmeNiaUi.draftMode,
					Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD ? Context.MODE_PRIVATE
							: Context.MODE_MULTI_PROCESS);
		} else {
			preferences = context.getSharedPreferences(
					PREFERENCES_NAME_ZENMENIA_DRAFTINFO,
					Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD ? Context.MODE_PRIVATE
							: Context.MODE_MULTI_PROCESS);
		}
		zenmeNiaView.setBackGroundName(preferences.getString(DRAFTINFO.GROUNDNAME,
				zenmeNiaView.getBackGroundName()));
		zenmeNiaView.setBackPhonePath(preferences.getString(DRAFTINFO.GROUNDPASS,
				zenmeNiaView.getBackPhonePath()));
		zenmeNiaView.setCanvas_height(preferences.getInt(DRAFTINFO.CANVASHEIGHT,
				zenmeNiaView.getCanvas_height()));
		zenmeNiaView.setCanvas_width(preferences.getInt(DRAFTINFO.CANVASWIDTH,
				zenmeNiaView.getCanvas_width()));
		zenmeNiaView.setPading(preferences.getInt(DRAFTINFO.PADDING,
				zenmeNiaView.getPading()));
		zenmeNiaView.setImage_style(preferences.getInt(DRAFTINFO.IMAGESTYLE,
				zenmeNiaView.getImage_style()));
		zenmeNiaView.setIs_full(preferences.getInt(DRAFTINFO.ISFULL,
				zenmeNiaView.getIs_full()));

		List<String> drafeSts = new ArrayList<String>();
		Debug.Log(PREFERENCES_NAME_ZENMENIA_DRAFTINFO+ZenmeNiaUi.draftMode);

		Debug.Log(preferences.getString(DRAFTINFO.GROUNDPASS,
				zenmeNiaView.getBackPhonePath()));

		List<String> drafeZenmenia = new ArrayList<String>();
		int i = 0;
		// Reading stops at the first empty xmlView key. A missing zenmenia string becomes "", so both
		// lists stay the same length and index-aligned.
		while (true) {
			String ccst = preferences.getString("xmlView" + i, "");
			String ccZenmenia = preferences.getString("xmlView_zenmenia" + i, "");
			if (TextUtils.isEmpty(ccst)) {
				break;
			}
			Debug.Log("str" + ccst);
			Debug.Log("pindastr" + ccZenmenia);
			// Every comma in a stored view string becomes a slash before it is handed on; for
			// example "10,20,30" is passed as "10/20/30".
			ccst = ccst.replace(",", "/");
			drafeSts.add(ccst);
			if (TextUtils.isEmpty(ccZenmenia)) {
				ccZenmenia = "";
			}
			drafeZenmenia.add(ccZenmenia);
			i++;
		}

		// setDraftStr receives the two lists in matching order; two empty lists mean the stored
		// draft had no views.
		zenmeNiaView.setDraftStr(drafeSts, drafeZenmenia);

		return zenmeNiaView;
	}

	/**
	 * 清除缓存中的 pindaview 草稿信息
	 */

	public static void clearZenmeniaDraftCache(Context context) {
		// The draftMode == 7 test comes first, so with draftMode 7 even a ZenmeNiaUiTemp context only resets AppPrefs
		// draft info and no file is cleared.
		if (ZenmeNiaUi.draftMode == 7) {
			// Only the AppPrefs draft entry is emptied. The draftMode-suffixed file that writes
			// use under draftMode 7 keeps its keys, and writeZenmeniaDraftInf then overwrites or
			// removes them key by key.
			AppPrefs.setDraftInfo("");
		} else if (ZenmeNiaUi.draftMode == 8 || context instanceof ZenmeNiaUiTemp) {
			SharedPreferences preferences = context.getSharedPreferences(
					PREFERENCES_NAME_ZENMENIA_DRAFTINFO+ZenmeNiaUi.draftMode,
					Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD ? Context.MODE_PRIVATE
							: Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			editor.commit();
		} else {
			// Every remaining case empties the bare-named file, again as the writers choose it.
			SharedPreferences preferences = context.getSharedPreferences(
					PREFERENCES_NAME_ZENMENIA_DRAFTINFO,
					Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD ? Context.MODE_PRIVATE
							: Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			editor.commit();
		}
	}
	
	/**
	 * Needs no context. It resets AppPrefs draft info and clears both the file for the current draftMode
	 * and the bare-named file, whatever branch a write used.
	 */
	public static void clearZenmeniaDraftCache1() {
		AppPrefs.setDraftInfo("");
		SharedPreferences.Editor editor = GlobalApplication
				.getInstance()
				.getSharedPreferences(
						PREFERENCES_NAME_ZENMENIA_DRAFTINFO+ZenmeNiaUi.draftMode,
						Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD ? Context.MODE_PRIVATE
								: Context.MODE_MULTI_PROCESS).edit();
		editor.clear();
		editor.commit();
		editor = GlobalApplication
				.getInstance()
				.getSharedPreferences(
						PREFERENCES_NAME_ZENMENIA_DRAFTINFO,
						Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD ? Context.MODE_PRIVATE
								: Context.MODE_MULTI_PROCESS).edit();
		editor.clear();
		editor.commit();
	}

}
