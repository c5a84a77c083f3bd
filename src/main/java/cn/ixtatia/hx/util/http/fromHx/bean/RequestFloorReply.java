package cn.ixtatia.hx.util.http.fromHx.bean;

import java.io.Serializable;

/**
 * One reply under a floor, as the server lists it in RequestFloor.replys.
 */
public class RequestFloorReply implements Serializable {
}
