/*
 * Wraps each server endpoint the app uses in one static call. Each call builds an
 * OpenPlatformProvider for the endpoint name, fills a string parameter map (or, for genImage, an
 * XML document), and sends it by GET, POST, multipart upload or XML post. Gson then turns the JSON
 * reply into a bean. The same endpoint name goes both into the URL built by
 * Constant.INSTANCE.getIpAddress and into the provider. A reply counts only when it is non-empty
 * and contains the substring "code" somewhere; anything else, and any exception, ends in null. No
 * state is kept between calls, so the methods can be called in any order.
 */
package cn.ixtatia.hx.util.http.fromHx;

import android.text.TextUtils;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.android.activity.ZenmeNiaUi;
import cn.ixtatia.hx.bean.GroupMessage;
import cn.ixtatia.hx.bean.HttpResultListBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestElementSearchBean;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestElementSearchKeyBean;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFont;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFontBean;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFontPicBean;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestPandaCenter;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestPandaVersionBean;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestTopicPublish;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestUploadImage;
import cn.ixtatia.hx.util.http.fromHx.bean.db.RequestTopic;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method returns null on failure rather than throwing, and the only trace is a line on
 * System.err, so callers must null-check each result.
 */
public class HttpServer {

	/**
	 * 获取群组消息列表
	 * @param postTime 群组ID
	 * @param nextPage 为true时v1传1，否则传0
	 * @return 消息列表
	 */
	public static HttpResultListBean<GroupMessage> messagehx3(String postTime,boolean nextPage){
		try {
			OpenPlatformProvider provider = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1,Constant.getUrl(),"","messagehx3"),
					"messagehx3");
			Map<String, String> params = new HashMap<String, String>();
			params.put("userid", GlobalApplication.getLoginUserId());
			params.put("cid", AppPrefs.getCid());
			params.put("groupid", postTime);
			params.put("v1", nextPage ? "1": "0");
			String result = provider.doPost(params);
			if (!TextUtils.isEmpty(result)) {
				// This is a substring test, not a JSON check: any reply text containing "code"
				// passes, and malformed JSON then throws inside fromJson and lands in the catch.
				if(result.indexOf("code") != -1){
					Debug.Log("result : " + result);
					Type type = new TypeToken<HttpResultListBean<GroupMessage>>() {}.getType();
					return new Gson().fromJson(result, type);
				}
			}
		} catch (Exception e) {
			System.err.println("[message error]"+ e.toString());
		}
		return null;
	}
	
	/**
	 * 
	 * @param userid 当前用户ID
	 * @return 用户中心信息
	 */
	public static RequestPandaCenter message(long userid){
		try {
			OpenPlatformProvider provider = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1,Constant.getUrl(),"","message"),
					"message");
			Map<String, String> params = new HashMap<String, String>();
			params.put("userid", String.valueOf(userid));
			String result = provider.doPost(params);
			if (!TextUtils.isEmpty(result)) {
				if(result.indexOf("code") != -1){
					return new Gson().fromJson(result,RequestPandaCenter.class);
				}
			}
		} catch (Exception e) {
			System.err.println("[message error]"+ e.toString());
		}
		return null;
	}
	
	/**
	 * @param userId 用户ID
	 * @param topicId 专题ID
	 * @param subjectId 主题ID
	 * @param xmlViews Xml存储的图层属性的集合
	 * @param canvas_width 画布宽
	 * @param canvas_height 画布高
	 * @param image_size 图片尺寸
	 * @return 生成图片的结果
	 */
	public static RequestUploadImage genImage(long userId, long topicId, long subjectId, List<XmlView> xmlViews, int canvas_width, int canvas_height, int image_size) {
		try {
			OpenPlatformProvider provider = new OpenPlatformProvider(Constant.INSTANCE
					.getIpAddress(2, "",Constant.INSTANCE.getImageUrl(), "genImage"));
			String key = GlobalApplication.getInstance().getLoginBean().getUserKey();
			StringBuffer xmlFormat = new StringBuffer();
			xmlFormat.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			xmlFormat.append("<Views>");
			xmlFormat.append("<key>").append(key).append("</key>");
			xmlFormat.append("<userid>").append(userId).append("</userid>");
			xmlFormat.append("<topicid>").append(topicId).append("</topicid>");
			xmlFormat.append("<subjectid>").append(subjectId).append("</subjectid>");
			xmlFormat.append("<inuser>").append("yxsclient").append("</inuser>");
			xmlFormat.append("<inpwd>").append("YOUR_INPWD").append("</inpwd>");
			xmlFormat.append("<cavas_width>").append(canvas_width).append("</cavas_width>");
			xmlFormat.append("<cavas_height>").append(canvas_height).append("</cavas_height>");
			xmlFormat.append("<image_size>").append(image_size).append("</image_size>");
			// Each view is tested against all four types with separate ifs, not else-if. A view
			// that is an instance of more than one of them is written once per matching element,
			// and a view matching none is left out. Element order follows list order, and a null
			// list throws at the loop and yields null.
			for(XmlView xmlView:xmlViews){
				if(xmlView instanceof XmlTextView){
					XmlTextView _xmlTextView = (XmlTextView)xmlView;
					xmlFormat.append("<TextView>");
					xmlFormat.append("<id>").append(_xmlTextView.getId()).append("</id>");
					xmlFormat.append("<width>").append(_xmlTextView.getWidth()).append("</width>");
					xmlFormat.append("<height>").append(_xmlTextView.getHeight()).append("</height>");
					xmlFormat.append("<scale>").append(_xmlTextView.getScale()).append("</scale>");
					xmlFormat.append("<degree>").append(_xmlTextView.getDegree()).append("</degree>");
					xmlFormat.append("<isflip>").append(_xmlTextView.getIsFlip()).append("</isflip>");
					xmlFormat.append("<point_x>").append(_xmlTextView.getPoint_x()).append("</point_x>");
					xmlFormat.append("<point_y>").append(_xmlTextView.getPoint_y()).append("</point_y>");
					// Only the text content is Base64-encoded; all other values are appended with
					// StringBuffer's default string conversion.
					xmlFormat.append("<text>").append(Util.encodeBase64(_xmlTextView.getT_content())).append("</text>");
					xmlFormat.append("<x>").append(_xmlTextView.getX()).append("</x>");
					xmlFormat.append("<y>").append(_xmlTextView.getY()).append("</y>");
					xmlFormat.append("<z>").append(_xmlTextView.getZ()).append("</z>");
					xmlFormat.append("</TextView>");
				}
				if(xmlView instanceof XmlBackGroudView){
					XmlBackGroudView _xmlBackGroudView = (XmlBackGroudView)xmlView;
					xmlFormat.append("<BackGroudView>");
					xmlFormat.append("<id>").append(_xmlBackGroudView.getId()).append("</id>");
					xmlFormat.append("<width>").append(_xmlBackGroudView.getWidth()).append("</width>");
					xmlFormat.append("<height>").append(_xmlBackGroudView.getHeight()).append("</height>");
					xmlFormat.append("</BackGroudView>");
				}
				if(xmlView instanceof XmlBackPhotoView){
					XmlBackPhotoView _xmlBackPhotoView = (XmlBackPhotoView)xmlView;
					xmlFormat.append("<BackPhotoView>");
					xmlFormat.append("<id>").append(_xmlBackPhotoView.getId()).append("</id>");
					xmlFormat.append("<width>").append(_xmlBackPhotoView.getWidth()).append("</width>");
					xmlFormat.append("<height>").append(_xmlBackPhotoView.getHeight()).append("</height>");
					xmlFormat.append("</BackPhotoView>");
				}
				if(xmlView instanceof XmlImageView){
					XmlImageView _xmlImageView = (XmlImageView)xmlView;
					xmlFormat.append("<ImageView>");
					xmlFormat.append("<id>").append(_xmlImageView.getId()).append("</id>");
					xmlFormat.append("<width>").append(_xmlImageView.getWidth()).append("</width>");
					xmlFormat.append("<height>").append(_xmlImageView.getHeight()).append("</height>");
					xmlFormat.append("<scale>").append(_xmlImageView.getScale()).append("</scale>");
					xmlFormat.append("<degree>").append(_xmlImageView.getDegree()).append("</degree>");
					xmlFormat.append("<isflip>").append(_xmlImageView.getIsFlip()).append("</isflip>");
					xmlFormat.append("<point_x>").append(_xmlImageView.getPoint_x()).append("</point_x>");
					xmlFormat.append("<point_y>").append(_xmlImageView.getPoint_y()).append("</point_y>");
					xmlFormat.append("<x>").append(_xmlImageView.getX()).append("</x>");
					xmlFormat.append("<y>").append(_xmlImageView.getY()).append("</y>");
					xmlFormat.append("<z>").append(_xmlImageView.getZ()).append("</z>");
					xmlFormat.append("</ImageView>");
				}
			}
			xmlFormat.append("</Views>");
			// The finished string is posted in one piece; with an empty xmlViews list the body
			// still carries all the header fields inside an otherwise empty Views element.
			String result = provider.doXml(xmlFormat.toString());
			if (!TextUtils.isEmpty(result)) {
				if(result.indexOf("code") != -1){
					return new Gson().fromJson(result,RequestUploadImage.class);
				}
			}
		} catch (Exception e) {
			System.err.println("[genImage error]"+ e.toString());
		}
		return null;
	}

	/**
	 * 发布说说
	 * @param userid 用户ID
	 * @param path 图片ID
	 * @param content 说说的内容
	 * @param background 图片URL
	 * @param topicid 主题ID
	 * @param cut 标记
	 * @param isVoice v2参数
	 * @param Type 类型
	 */
	public static RequestTopicPublish createTopic(long userid,String path,String content,String background,long topicid,String cut,int isVoice,int Type){
		try {
			OpenPlatformProvider provider = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1,Constant.getUrl(),"","zenmenia_createtopic"),
					"zenmenia_createtopic");
			Map<String, String> params = new HashMap<String, String>();
			params.put("userid", String.valueOf(userid));
			params.put("imgid", path);
			params.put("v1", content == null ? "" : Util.encodeBase64(content));
			params.put("imgurl", background);
			params.put("subject_id", String.valueOf(topicid));
			params.put("flag", cut);
			params.put("v2", String.valueOf(isVoice));
			params.put("type", String.valueOf(Type));
			String result = provider.doPost(params);
			if (!TextUtils.isEmpty(result)) {
				if(result.indexOf("code") != -1){
					RequestTopicPublish topicPublishBean = new Gson().fromJson(result,RequestTopicPublish.class);
					// The returned topic is rewritten in place for display before the bean is
					// returned. If getTopic() yields null, the next line throws
					// NullPointerException and the method returns null even though the server
					// answered.
					RequestTopic topic = topicPublishBean.getTopic();
					topic.setTopic_time(Util.getDateFormat(topic.getTopic_time()));
					topic.setTopic_title(Util.replaceBlank1(topic.getTopic_title()));
					// Counts below 1 become a word label and others their number as text: a click
					// count of 0 gives "赞", 5 gives "5". Replies and shares follow the same rule
					// with their own labels.
					topic.setZanNum(topic.getTopic_click_count() < 1 ? "赞" : topic.getTopic_click_count() + "");
					topic.setReplyNum(topic.getTopic_reply_count() < 1 ? "评论" : topic.getTopic_reply_count() + "");
					topic.setShareNum(topic.getTopic_share_count() < 1 ? "克隆" : topic.getTopic_share_count() + "");
					return topicPublishBean;
				}
			}
		} catch (Exception e) {
			System.err.println("[zenmenia_createtopic error]"+ e.toString());
		}
		return null;
	}

	/**
	 * @param path 上传的图片路径
	 */
	public static RequestUploadImage uploadImage(String path) {
		try {
			OpenPlatformProvider provider = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(3, "",Constant.INSTANCE.getImageUrl(), "zenmenia_uploadimg"),"zenmenia_uploadimg");
			HashMap<String, String> paramsMap = new HashMap<>();
		    Map<String, String> fileMap = new HashMap<String, String>();
		    fileMap.put("file", path);
		    String result = provider.upload(paramsMap, fileMap);//调用服务器
		    // This log line runs after upload returns, so it prints whatever the outcome, unless
		    // upload threw.
		    System.out.println("上传图片："+path);
		    if (!TextUtils.isEmpty(result)) {
		        if (result.indexOf("code") != -1) {
		        	return new Gson().fromJson(result,RequestUploadImage.class);
		         }
		    }
		} catch (Exception e) {
			System.err.println("[uploadImage error]"+ e.toString());
		}
		return null;
	}
	
	/**
	 * 获取版本信息
	 */
	public static RequestPandaVersionBean getVersion(){
		try {
			OpenPlatformProvider provider = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1,Constant.getUrl(),"","sys_getversion"),
					"sys_getversion");
			Map<String, String> params = new HashMap<String, String>();
			String result = provider.doGet(params);
			if (!TextUtils.isEmpty(result)) {
				if(result.indexOf("code") != -1){
					return new Gson().fromJson(result,RequestPandaVersionBean.class);
				}
			}
		} catch (Exception e) {
			System.err.println("[getversion error]"+ e.toString());
		}
		return null;
		
	}
	

	/**
	 * 根据关键字搜索素材包和元素
	 * 
	 * @param userid
	 *            用户ID
	 * @param key
	 *            关键字
	 */
	public static RequestElementSearchBean elementSearch2(long userid, String key) {
		try {
			OpenPlatformProvider provider = new OpenPlatformProvider(Constant.INSTANCE
					.getIpAddress(1, Constant.getUrl(), "",
							"yxs3_search_pkgandele"),
					"yxs3_search_pkgandele");
			Map<String, String> param = new HashMap<String, String>();
			param.put("userid", String.valueOf(userid));
			param.put("v1", Util.encodeBase64(key));
			String str = provider.doGet(param);
			Debug.Log("aass:"+str);
			if (!TextUtils.isEmpty(str)) {
				if (str.indexOf("code") != -1) {
					return new Gson().fromJson(str,
							RequestElementSearchBean.class);
				}
			}
		} catch (Exception e) {
			System.err.println("[pkg_search_element error]" + e.toString());
		}
		return null;
	}
	

	/**
	 * 根据关键字ID搜索
	 * 
	 * @param keywordid
	 *            关键字ID
	 */
	public static RequestElementSearchBean elementSearch3(long userid,
			long keywordid) {
		try {
			OpenPlatformProvider provider = new OpenPlatformProvider(Constant.INSTANCE
					.getIpAddress(1, Constant.getUrl(), "",
							"pkg_search_by_keyword_id"),
					"pkg_search_by_keyword_id");
			Map<String, String> param = new HashMap<String, String>();
			param.put("userid", String.valueOf(userid));
			param.put("v1", String.valueOf(keywordid));
			String str = provider.doGet(param);
			if (!TextUtils.isEmpty(str)) {
				if (str.indexOf("code") != -1) {
					return new Gson().fromJson(str,
							RequestElementSearchBean.class);
				}
			}
		} catch (Exception e) {
			System.err.println("[pkg_search_element error]" + e.toString());
		}
		return null;
	}

	
	/**
	 * 获取Key的关键字
	 */
	public static RequestElementSearchKeyBean elementSearchKey(long userid) {
		try {
			OpenPlatformProvider provider = new OpenPlatformProvider(
					Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "",
							"yxs2_search_key_words"), "yxs2_search_key_words");
			Map<String, String> param = new HashMap<String, String>();
			param.put("userid", String.valueOf(userid));
			// The type is read from the static ZenmeNiaUi.keyWordType at call time, so the result
			// depends on that UI state.
			param.put("type", ZenmeNiaUi.keyWordType + "");
			String str = provider.doGet(param);
			if (!TextUtils.isEmpty(str)) {
				if (str.indexOf("code") != -1) {
					return new Gson().fromJson(str,
							RequestElementSearchKeyBean.class);
				}
			}
		} catch (Exception e) {
			System.err.println("[pkg_search_element error]" + e.toString());
		}
		return null;
	}

	/**
	 * 获取Key的关键字
	 */
	public static RequestElementSearchKeyBean elementSearchKey1(long userid) {
		try {
			OpenPlatformProvider provider = new OpenPlatformProvider(
					Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "",
							"yxs2_search_key_words"), "yxs2_search_key_words");
			Map<String, String> param = new HashMap<String, String>();
			param.put("userid", String.valueOf(userid));
			// A fixed type value replaces the UI-driven one used by elementSearchKey.
			param.put("type", "99");
			String str = provider.doGet(param);
			if (!TextUtils.isEmpty(str)) {
				if (str.indexOf("code") != -1) {
					return new Gson().fromJson(str,
							RequestElementSearchKeyBean.class);
				}
			}
		} catch (Exception e) {
			System.err.println("[pkg_search_element error]" + e.toString());
		}
		return null;
	}

	
	/**
	 * 获取在线字体方案
	 */
	public static RequestOnlineFontBean getOnlineTextPlan(long useid){
		try {
			OpenPlatformProvider provider = new OpenPlatformProvider(
					Constant.INSTANCE.getIpAddress(1,Constant.getUrl(), "", "zenmenia_get_font_plan"),
					"zenmenia_get_font_plan");
			Map<String, String> param = new HashMap<String, String>();
			param.put("userid", String.valueOf(useid));
			String str = provider.doGet(param);
			if (!TextUtils.isEmpty(str)) {
				if (str.indexOf("code") != -1) {
					RequestOnlineFontBean bean = new Gson().fromJson(str,RequestOnlineFontBean.class);
					// fontType records the list's origin: 1 for plans from this call, 2 for the
					// lists from zenmenia_get_font and yxs6_get_font. A reply without a list throws
					// here and yields null.
					for(int i = 0;i<bean.getList().size();i++){
						bean.getList().get(i).setFontType(1);
					}
					return bean;
				}
			}
		} catch (Exception e) {
			System.err.println("[zenmenia_onlinefont error]" + e.toString());
		}
		return null;
	}
	
	
	/**
	 * 获取在线字体
	 */
	public static RequestOnlineFontBean getOnlineText(long useid){
		try {
			OpenPlatformProvider provider = new OpenPlatformProvider(
					Constant.INSTANCE.getIpAddress(1,Constant.getUrl(), "", "zenmenia_get_font"),
					"zenmenia_get_font");
			Map<String, String> param = new HashMap<String, String>();
			String str = provider.doGet(param);
			if (!TextUtils.isEmpty(str)) {
				if (str.indexOf("code") != -1) {
					RequestOnlineFontBean bean = new Gson().fromJson(str,RequestOnlineFontBean.class);
					for(int i = 0;i<bean.getList().size();i++){
						bean.getList().get(i).setFontType(2);
					}
					return bean;
				}
			}
		} catch (Exception e) {
			System.err.println("[zenmenia_onlinefont error]" + e.toString());
		}
		return null;
	}
	
	
	/**
	 * 获取在线字体
	 */
	public static RequestOnlineFontBean getOnlineWenZiText(long _userId) {
		// Same parse and fontType 2 stamping as getOnlineText, against endpoint yxs6_get_font on
		// the same host.
		try {
			OpenPlatformProvider provider = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1, Constant.getUrl(), "", "yxs6_get_font"),"yxs6_get_font");
			Map<String, String> param = new HashMap<String, String>();
			String str = provider.doGet(param);
			if (!TextUtils.isEmpty(str)) {
				if (str.indexOf("code") != -1) {
					RequestOnlineFontBean bean = new Gson().fromJson(str,RequestOnlineFontBean.class);
					for (int i = 0; i < bean.getList().size(); i++) {
						bean.getList().get(i).setFontType(2);
					}
					return bean;
				}
			}
		} catch (Exception e) {
			System.err.println("[zenmenia_onlinefont error]" + e.toString());
		}
		return null;
	}
	
	
	/**
	 * Asks the image host to render onlineFont's text as a picture. Every style field is copied
	 * from onlineFont through String.valueOf, so a getter returning a null object reference goes
	 * out as "null". font_text is the Base64 of onlineFont's text and font_text_init the Base64 of
	 * t; v is sent as alpha and direction as font_direction. A null onlineFont throws at the first
	 * log line and yields null.
	 */
	public static RequestOnlineFontPicBean getOnlineTextPic(long useid,RequestOnlineFont onlineFont,String direction,String t,int v){
		try {
			Debug.Log("字体大小size:" +String.valueOf(onlineFont.getFont_size())+"ca:::"+onlineFont.getFont_text());
			OpenPlatformProvider provider = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(3, "",Constant.INSTANCE.getImageUrl(), "zenmenia_gen_text_img"),"zenmenia_gen_text_img");
			Map<String, String> param = new HashMap<String, String>();
			param.put("userid", String.valueOf(useid));
			param.put("font_size", String.valueOf(onlineFont.getFont_size()));
			param.put("font_weight", String.valueOf(onlineFont.getFont_weight()));
			param.put("font_color", String.valueOf(onlineFont.getFont_color()));
			param.put("font_stroke_color", String.valueOf(onlineFont.getFont_stroke_color()));
			param.put("font_shadow_color", String.valueOf(onlineFont.getFont_shadow_color()));
			param.put("font_family", String.valueOf(onlineFont.getFont_family()));
			Debug.Log("字体Id:" +String.valueOf(onlineFont.getFont_family()));
			param.put("font_stroke", String.valueOf(onlineFont.getFont_stroke()));
			param.put("font_space_width", String.valueOf(onlineFont.getFont_space_width()));
			param.put("font_space_height", String.valueOf(onlineFont.getFont_space_height()));
			Debug.Log("font_space"+String.valueOf(onlineFont.getFont_space_height()));
			param.put("font_cap", String.valueOf(onlineFont.getFont_cap()));
			param.put("font_join", String.valueOf(onlineFont.getFont_join()));
			param.put("font_shadow_arg0", String.valueOf(onlineFont.getFont_shadow_arg0()));
			param.put("font_shadow_arg1", String.valueOf(onlineFont.getFont_shadow_arg1()));
			param.put("font_shadow_arg2", String.valueOf(onlineFont.getFont_shadow_arg2()));
			param.put("font_shadow_arg3", String.valueOf(onlineFont.getFont_shadow_arg3()));
			param.put("font_text", Util.encodeBase64(onlineFont.getFont_text()));
			Debug.Log("\u00e4aaaaaaaaaaaaaaa:" +String.valueOf(onlineFont.getFont_size())+"ca:::"+onlineFont.getFont_text());
			Debug.Log("widh:"+onlineFont.getFont_space_width());
			param.put("font_direction", direction);
			param.put("font_text_init", Util.encodeBase64(t));
			param.put("alpha", ""+v);
			String str = provider.doGet(param);
			Debug.Log("在线字体内容："+str);
			if (!TextUtils.isEmpty(str)) {
				if (str.indexOf("code") != -1) {
					return new Gson().fromJson(str,RequestOnlineFontPicBean.class);
				}
			}
		} catch (Exception e) {
			System.err.println("[zenmenia_onlinefont error]" + e.toString());
		}
		return null;
	}
	
	
	
	
	
	/**
	 * 字号大于400时按400请求
	 */
	public static RequestOnlineFontPicBean getOnlineTextPic(long useid,RequestOnlineFont onlineFont,String direction,String t,int v,int fontSize,int space_width){
		try {
			Debug.Log("字体大小size:" +String.valueOf(onlineFont.getFont_size())+"ca:::"+onlineFont.getFont_text());
			OpenPlatformProvider provider = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(3, "",Constant.INSTANCE.getImageUrl(), "zenmenia_gen_text_img"),"zenmenia_gen_text_img");
			Map<String, String> param = new HashMap<String, String>();
			param.put("userid", String.valueOf(useid));
			// Cap example: fontSize 520 sends "400", 400 sends "400", 36 sends "36". There is no
			// lower bound, so 0 or a negative value goes through as is.
			param.put("font_size", fontSize>400 ? "400": String.valueOf(fontSize));
			param.put("font_weight", String.valueOf(onlineFont.getFont_weight()));
			param.put("font_color", String.valueOf(onlineFont.getFont_color()));
			param.put("font_stroke_color", String.valueOf(onlineFont.getFont_stroke_color()));
			param.put("font_shadow_color", String.valueOf(onlineFont.getFont_shadow_color()));
			param.put("font_family", String.valueOf(onlineFont.getFont_family()));
			Debug.Log("字体Id:" +String.valueOf(onlineFont.getFont_family()));
			param.put("font_stroke", String.valueOf(onlineFont.getFont_stroke()));
			param.put("font_space_width", String.valueOf(onlineFont.getFont_space_width()));
			// space_width fills font_space_height, while font_space_width still comes from
			// onlineFont. The log line below prints onlineFont's own height, not this value.
			param.put("font_space_height", String.valueOf(space_width));
			Debug.Log("font_space"+String.valueOf(onlineFont.getFont_space_height()));
			param.put("font_cap", String.valueOf(onlineFont.getFont_cap()));
			param.put("font_join", String.valueOf(onlineFont.getFont_join()));
			param.put("font_shadow_arg0", String.valueOf(onlineFont.getFont_shadow_arg0()));
			param.put("font_shadow_arg1", String.valueOf(onlineFont.getFont_shadow_arg1()));
			param.put("font_shadow_arg2", String.valueOf(onlineFont.getFont_shadow_arg2()));
			param.put("font_shadow_arg3", String.valueOf(onlineFont.getFont_shadow_arg3()));
			param.put("font_text", Util.encodeBase64(onlineFont.getFont_text()));
			Debug.Log("\u00e4aaaaaaaaaaaaaaa:" +String.valueOf(onlineFont.getFont_size())+"ca:::"+onlineFont.getFont_text());
			Debug.Log("widh:"+onlineFont.getFont_space_width());
			param.put("font_direction", direction);
			param.put("font_text_init", Util.encodeBase64(t));
			param.put("alpha", ""+v);
			String str = provider.doGet(param);
			Debug.Log("在线字体内容："+str);
			if (!TextUtils.isEmpty(str)) {
				if (str.indexOf("code") != -1) {
					return new Gson().fromJson(str,RequestOnlineFontPicBean.class);
				}
			}
		} catch (Exception e) {
			System.err.println("[zenmenia_onlinefont error]" + e.toString());
		}
		return null;
	}
	

	/**
	 * 素材包下载完成通知
	 *
	 * @param userid 用户ID
	 * @param packageid 素材包ID
	 */
	public static cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo pkgDownNotice(long userid, long packageid) {
		try {
			OpenPlatformProvider provider = new OpenPlatformProvider(Constant.INSTANCE.getIpAddress(1,
					Constant.getUrl(), "", "pkg_down_notice"), "pkg_down_notice");
			Map<String, String> param = new HashMap<String, String>();
			param.put("userid", String.valueOf(userid));
			param.put("v1", String.valueOf(packageid));
			String str = provider.doGet(param);
			if (!TextUtils.isEmpty(str) && str.indexOf("code") != -1) {
				return new Gson().fromJson(str, cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo.class);
			}
		} catch (Exception e) {
			System.err.println("[pkg_down_notice error]" + e.toString());
		}
		return null;
	}
}
