/*
 * Holds one drawn item as Fastjson reads it, with type_id mapped through @JSONField and the other
 * keys matching the field names. getRealContent turns its pipe-separated content into separate
 * lines.
 */
package cn.ixtatia.hx.data.bean;

import android.text.TextUtils;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;

public class DrawBean extends BaseBean {

    public String content;
    /**
     * This is a primitive long, so a missing key leaves 0 rather than null; the same holds for id
     * and typeId.
     */
    public long   drawDate;
    public String explain;
    public int    id;
    public String name;
    public String type;
    @JSONField(name = "type_id")
    public int    typeId;
    public String jixiong;

    public String getContent() {
        return content;
    }

    public long getDrawDate() {
        return drawDate;
    }

    public String getExplain() {
        return explain;
    }

    public int getId() {
        return id;
    }

    public String getJixiong() {
        return jixiong;
    }

    public String getName() {
        return name;
    }

    /**
     * Turns each '|' into a newline, so "a|b|c" becomes the three lines "a", "b" and "c". The pipe
     * must be escaped because a bare "|" regex matches the empty string and would put a newline at
     * every position. Null and empty content are returned as they are.
     */
    public String getRealContent() {
        if (!TextUtils.isEmpty(content)) {
            return content.replaceAll("\\|","\n");
        }
        return content;
    }

    public String getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDrawDate(long drawDate) {
        this.drawDate = drawDate;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJixiong(String jixiong) {
        this.jixiong = jixiong;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
