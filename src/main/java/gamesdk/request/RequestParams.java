package gamesdk.request;

import k.l.a.m_2;

public class RequestParams {

    /**
     * 请求参数的 JSON 对象
     */
    public m_2 params;

    { params=new m_2(); }

    /**
     * Serialises params as filled so far; subclasses add fields first.
     */
    public String build() {
        return params.toString();
    }


}
