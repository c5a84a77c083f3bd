/*
 * Declares nothing beyond HttpResultVO, so it is an empty typed subclass of that result.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.http.HttpResultVO;

public class RequestTopicFloorBean extends HttpResultVO {

}
