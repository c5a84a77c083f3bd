/*
 * Server reply that adds the "h5pay_url" string to the common result.
 */
package net.sydalor;

import com.google.gson.annotations.SerializedName;

/**
 * 支付信息接口返回点
 */
public class H5PayResponse extends BaseResponse2 {

    @SerializedName("h5pay_url")
    public String h5PayUrl;

    public String getH5PayUrl() {
        return h5PayUrl;
    }
}
