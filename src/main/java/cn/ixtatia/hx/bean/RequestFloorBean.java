/*
 * Response bean that adds a single FloorBean field, with a plain getter and setter, to
 * HttpResultVO.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.http.HttpResultVO;

/**
 * 楼层列表数据
 */
public class RequestFloorBean extends HttpResultVO {

    /**
     * 项目楼层列表
     */
    private FloorBean floor;

    public FloorBean getFloor() {
        return floor;
    }

    public void setFloor(FloorBean floor) {
        this.floor = floor;
    }

}
