/*
 * Server reply whose "params" object holds one "startup_params" string. StartupParams is a
 * non-static inner class, so each instance belongs to an enclosing ParamsResponse.
 */
package net.sydalor;

import com.google.gson.annotations.SerializedName;

public class ParamsResponse extends BaseResponse2 {
    @SerializedName("params")
    public StartupParams params;

    public StartupParams getParams() {
        return params;
    }

    public class StartupParams {
        @SerializedName("startup_params")
        public String startupParams;

        public String getStartupParams() {
            return startupParams;
        }
    }
}
