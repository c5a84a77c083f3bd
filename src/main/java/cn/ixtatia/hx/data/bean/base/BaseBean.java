/*
 * Empty Serializable root that the data beans in this package extend.
 */
package cn.ixtatia.hx.data.bean.base;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
