/*
 * Carries one friend or account record for the panda_friend table, which the afinal @Table
 * annotation maps it to. The class is Serializable, so it can be written out as a byte stream.
 * Each private field has a plain getter and setter with no validation. Counts start at 0 and
 * strings start at null. No serialVersionUID is declared, so Java computes one from the class
 * shape, and adding or removing fields changes it.
 */
package cn.ixtatia.hx.http.bean.db;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 账户表
 */
@Table(name = "panda_friend")
public class RequestFriend implements Serializable {

    /**
     * This is the row id field. It stays 0 until set_id is called.
     */
    private int _id;

    private long local_user_id;

    private long userid;
    private String userImgUrl;
    private String userName;
    /**
     * The three counters are plain ints, and their setters store negative values unchanged.
     */
    private int userGuanZhuNum;
    private String userLabel;
    private int userFansNum;
    private int userTopicsNum;
    private String userPhone;


    public long getLocal_user_id() {

        return local_user_id;
    }

    public int getUserFansNum() {

        return userFansNum;
    }

    public int getUserGuanZhuNum() {

        return userGuanZhuNum;
    }

    public String getUserImgUrl() {

        return userImgUrl;
    }

    public String getUserLabel() {

        return userLabel;
    }

    public String getUserName() {

        return userName;
    }

    public String getUserPhone() {

        return userPhone;
    }

    public int getUserTopicsNum() {

        return userTopicsNum;
    }

    public long getUserid() {

        return userid;
    }

    public int get_id() {

        return _id;
    }

    public void setLocal_user_id(long local_user_id) {

        this.local_user_id = local_user_id;
    }

    public void setUserFansNum(int userFansNum) {

        this.userFansNum = userFansNum;
    }

    public void setUserGuanZhuNum(int userGuanZhuNum) {

        this.userGuanZhuNum = userGuanZhuNum;
    }

    public void setUserImgUrl(String userImgUrl) {

        this.userImgUrl = userImgUrl;
    }

    public void setUserLabel(String userLabel) {

        this.userLabel = userLabel;
    }

    public void setUserName(String userName) {

        this.userName = userName;
    }

    public void setUserPhone(String userPhone) {

        this.userPhone = userPhone;
    }

    public void setUserTopicsNum(int userTopicsNum) {

        this.userTopicsNum = userTopicsNum;
    }

    public void setUserid(long userid) {

        this.userid = userid;
    }

    public void set_id(int _id) {

        this._id = _id;
    }


}
