/*
 * Server reply whose "data" field Gson maps to a CmGameClassifyTabsInfo, next to the inherited
 * common result.
 */
package net.sydalor;

import com.cmcm.cmgame.gamedata.bean.CmGameClassifyTabsInfo;
import com.google.gson.annotations.SerializedName;

/**
 * 分类tabs标签
 */
public class ClassifyTabsResponse extends BaseResponse2 {
    @SerializedName("data")
    public CmGameClassifyTabsInfo data;

    public CmGameClassifyTabsInfo getData() {
        return data;
    }
}
