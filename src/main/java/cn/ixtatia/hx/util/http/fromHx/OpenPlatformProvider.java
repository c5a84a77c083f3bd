/*
 * Holds one endpoint URL plus a map of fixed request parameters, both in fields inherited from
 * BaseProvider, and forwards each call to the matching inherited HTTP helper. The constructors
 * differ in which of the two fields they set and which entries go into the map. The doGet,
 * doGetSdk, doPost, upload and doXml methods all send to the stored URL.
 */
package cn.ixtatia.hx.util.http.fromHx;

import android.text.TextUtils;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.util.common.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 开放平台中间层
 */
public class OpenPlatformProvider extends BaseProvider {

    /**
     * Uses the caller's map as the must-params as given, without adding the fixed entries.
     */
    public OpenPlatformProvider(String url, Map<String, String> mustParams) {
        super();
        _url = url;
        _mustParams = mustParams;
    }

    /**
     * Same fixed entries as the two-string constructor, but no URL, acname, key or cid.
     */
    public OpenPlatformProvider() {
        super();
        _mustParams = new HashMap<String, String>();
        _mustParams.put("inuser", "yxsclient");
        _mustParams.put("inpwd", "YOUR_INPWD");
        _mustParams.put("version",
                String.valueOf(Util.getVersionCode(GlobalApplication.getInstance().getApplicationContext())));
        _mustParams.put("system", String.valueOf(0));
    }

    /**
     * Used by HttpServer for named endpoints: adds acname, a key and, when set, the phone cid to
     * the fixed entries. The stored preference key wins, and when it is empty the built-in default
     * is used. The cid setting is read twice, once to test it and once to store it.
     */
    public OpenPlatformProvider(String acUrl, String acName) {
        super();
        _url = acUrl;
        _mustParams = new HashMap<String, String>();
        _mustParams.put("inuser", "yxsclient");
        _mustParams.put("inpwd", "YOUR_INPWD");
        _mustParams.put("version",
                String.valueOf(Util.getVersionCode(GlobalApplication.getInstance().getApplicationContext())));
        _mustParams.put("system", String.valueOf(0));
        _mustParams.put("acname", acName);
        String key ;
        if (StringUtils.isEmpty(AppPrefs.getKey())) {
			key = "YOUR_API_KEY";
		}else {
			key = AppPrefs.getKey();
		}
        if(key != null){
        	_mustParams.put("key", key);
        }
        if(!TextUtils.isEmpty(SettingUtil.getSetting_phoneCid(GlobalApplication.getInstance().getApplicationContext()))){
         	_mustParams.put("cid", SettingUtil.getSetting_phoneCid(GlobalApplication.getInstance().getApplicationContext()));
         }
    }

    /**
     * Sets only the URL; _mustParams is left as BaseProvider leaves it.
     */
    public OpenPlatformProvider(String url) {
        super();
        _url = url;
    }

    public String doGet(Map<String, String> p) {
        return get(_url, p);
    }

    public String doGetSdk(Map<String, String> p) {
        return getSDK(_url, p);
    }

    public String doPost(Map<String, String> p) {
        return post(_url, p);
    }
    
    public String upload(Map<String, String> p,Map<String, String> files) {
        return upload(_url, p,files);
    }
    
    public String doXml(String xml) {
        return postXml(_url, xml);
    }
}
