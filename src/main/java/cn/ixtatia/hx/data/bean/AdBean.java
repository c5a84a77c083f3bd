/*
 * Holds one ad plan record read from JSON, with fastjson mapping each snake_case key such as
 * "plan_name" onto its camelCase field. Lombok adds accessors, a no-argument constructor and a
 * constructor that takes every field in declaration order.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class AdBean extends BaseBean {
    /**
     * This field has no JSONField annotation, so it binds the JSON key "id" as it is.
     */
    public long id;

    @JSONField(name = "app_id")
    public int appId;
    @JSONField(name = "plan_show_type")
    public int planShowType;
    @JSONField(name = "plan_name")
    public String planName;
    @JSONField(name = "plan_name_show")
    public String planNameShow;
    @JSONField(name = "plan_auth")
    public String planAuth;
    @JSONField(name = "plan_content")
    public String planContent;
    @JSONField(name = "plan_image")
    public String planImage;
    @JSONField(name = "plan_h5")
    public String planH5;
    @JSONField(name = "plan_extra")
    public String planExtra;
    @JSONField(name = "begin_time")
    public String beginTime;
    @JSONField(name = "end_time")
    public String endTime;
}
