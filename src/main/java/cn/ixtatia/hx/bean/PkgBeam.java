package cn.ixtatia.hx.bean;

import java.io.Serializable;

/**
 * An entry of a topic's package list (TopicBean.list); nothing reads its fields.
 */
public class PkgBeam implements Serializable {
}
