/*
 * Holds one recommendation card as parsed by fastjson. card_type, card_dump and card_show_type map
 * onto camelCase fields, and the other fields map by their own names. contentSpan is a
 * client-built styled version of content that fastjson does not write out. The getters and setters
 * pass values through unchanged.
 */
package cn.ixtatia.hx.data.bean;

import android.text.Spannable;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;

public class HomeRecommendCardBean extends BaseBean {

    /**
     * Primitive long, so a missing id reads as 0; unlike HomeItemBean.id, it cannot be null.
     */
    public long id;
    @JSONField(name = "card_type")
    public String cardType;
    @JSONField(name = "card_dump")
    public String cardDump;
    /**
     * Primitive int, 0 when the key is absent.
     */
    @JSONField(name = "card_show_type")
    public int cardShowType;
    public String image;
    public String tip;
    public String content;
    /**
     * Skipped in fastjson output but, unlike HomeItemBean.contentSpan, not transient. It stays
     * null until setContentSpan is called.
     */
    @JSONField(serialize = false)
    public Spannable contentSpan;
    public String button;
    public BaseUserInfo user;
    /**
     * Separate from the user object, so the two can disagree. The snake_case name is the JSON key,
     * and getUser_id keeps it as the property name.
     */
    public long user_id;
    public int status;

    public String getCardDump() {
        return cardDump;
    }

    public void setCardDump(String cardDump) {
        this.cardDump = cardDump;
    }

    public int getCardShowType() {
        return cardShowType;
    }

    public void setCardShowType(int cardShowType) {
        this.cardShowType = cardShowType;
    }

    public Spannable getContentSpan() {
        return contentSpan;
    }

    public void setContentSpan(Spannable contentSpan) {
        this.contentSpan = contentSpan;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public BaseUserInfo getUser() {
        return user;
    }

    public void setUser(BaseUserInfo user) {
        this.user = user;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
