/*
 * Empty base class whose only effect is making subclasses Serializable.
 */
package cn.ixtatia.hx.bean;

import java.io.Serializable;

/**
 * 该bean的父类，提供赋值序列化接口：Serializable
 */
@SuppressWarnings("serial")
public class BaseBean implements Serializable {

	public BaseBean() {

	}

}
