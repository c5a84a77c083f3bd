/*
 * Base holder for request parameters: subclasses fill the shared Gson object and build serialises
 * it.
 */
package gamesdk.request;

import com.google.gson.JsonObject;

public class RequestParams {

    /**
     * 请求参数的 JSON 对象
     */
    public JsonObject params;

    { params=new JsonObject(); }

    public String build() {
        return params.toString();
    }


}
