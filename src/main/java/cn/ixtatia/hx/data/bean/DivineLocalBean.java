/*
 * Holds one divination record with public fields and matching getters and setters. id is a boxed
 * Long and may be null, unlike time, a primitive long that is 0 until set. The string fields are
 * null until set, and writing a field directly or through its setter has the same effect.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

/**
 * One divination kept on the device: the question (content), and once drawn the result code, its
 * title, description, image and the whole reading as JSON (text).
 */
public class DivineLocalBean extends BaseBean {
    public Long id;
    public String content;
    public String result;
    public String title;
    public String des;
    public String image;
    public String text;
    public long time;

    /**
     * Null when no id was ever set.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * 0 when never set, because time is a primitive long.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
