/*
 * Stores one entry of the invitation list in the panda_local_add_friend table through the afinal
 * @Table annotation, and is Serializable. Fields are read and written only through getters and
 * setters that do no checking. status and type are coded ints, and their codes are noted beside
 * the fields. addtime is kept as a String, so no date parsing or ordering happens here.
 */
package cn.ixtatia.hx.http.bean.db;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 邀请列表
 */
@Table(name = "panda_local_add_friend")
public class RequestInvite implements Serializable {

    private int _id;

    private long local_user_id;

    private long userid;
    private String userImgUrl;
    private String userName;
    /**
     * This is held as text, and the class does no parsing, so its format is whatever the caller
     * sets.
     */
    private String addtime;
    private String userPhone;
    private int userTopicsNum;

    /**
     * A new object starts at 0, which matches the untreated default in the note. setStatus still
     * accepts any int, including values outside 0 to 3.
     */
    private int status; //0 默认未处理  1 同意  2拒绝  3忽略
    /**
     * A new object starts at 0, which is not one of the listed sources, until setType is called.
     */
    private int type;  //添加来源  1通过手机联系人  2上传通讯录  3朋友邀请  4加好友



    public String getAddtime() {

        return addtime;
    }

    public long getLocal_user_id() {

        return local_user_id;
    }

    public int getStatus() {

        return status;
    }

    public int getType() {

        return type;
    }

    public String getUserImgUrl() {

        return userImgUrl;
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

    public void setAddtime(String addtime) {

        this.addtime = addtime;
    }

    public void setLocal_user_id(long local_user_id) {

        this.local_user_id = local_user_id;
    }

    public void setStatus(int status) {

        this.status = status;
    }

    public void setType(int type) {

        this.type = type;
    }

    public void setUserImgUrl(String userImgUrl) {

        this.userImgUrl = userImgUrl;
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
