/*
 * Server reply whose "data" field maps to a CmGameSdkInfo, returned by getSdkInfo next to the
 * inherited common result.
 */
package net.sydalor;

import com.cmcm.cmgame.gamedata.bean.CmGameSdkInfo;
import com.google.gson.annotations.SerializedName;

/***
 * 获取CmGameSDK(游戏平台)相关信息
 */
public class SdkInfoResponse extends BaseResponse2 {
    @SerializedName("data")
    public CmGameSdkInfo sdkInfo;

    public CmGameSdkInfo getSdkInfo() {
        return sdkInfo;
    }
}
