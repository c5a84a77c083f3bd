/*
 * Holds one contact taken from the phone's address book, and the afinal @Table annotation maps it
 * to the panda_local_phone_book table. Each private field is read and written only through a
 * getter and setter pair that does no checking. Any int or long value is stored as given,
 * including negative ones. Numeric fields start at zero and String fields start at null until they
 * are set.
 */
package cn.ixtatia.hx.http.bean.db;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 本地手机通讯录表
 **/
@Table(name = "panda_local_phone_book")
public class LocalPhoneBook {

    /**
     * This is an int, not a boolean, so setIsupload stores whatever int it receives.
     */
    private int isupload;  //是否已上传服务器
    private long userid;  //服务器生成的id
    private String userphone;  //联系人电话号码
    private String username;  //联系人姓名
    private long contactId;  //联系人id
    private long scanetime; // 更新时间
    private long local_user_id;

    /**
     * Nothing enforces the 0, 1, 2 range in the note; setFlag accepts any int, and a new object
     * reads 0.
     */
    private int flag; // 0 拼音  1特殊文字  2数字
    private String firstName;
    private long downtime;

    /**
     * This is the row id field. Only set_id writes it, so it stays 0 on a freshly built object.
     */
    private int _id;

    public long getContactId() {

        return contactId;
    }

    public long getDowntime() {

        return downtime;
    }

    public String getFirstName() {

        return firstName;
    }

    public int getFlag() {

        return flag;
    }

    public int getIsupload() {

        return isupload;
    }

    public long getLocal_user_id() {

        return local_user_id;
    }

    public long getScanetime() {

        return scanetime;
    }

    public long getUserid() {

        return userid;
    }

    public String getUsername() {

        return username;
    }

    public String getUserphone() {

        return userphone;
    }

    public int get_id() {

        return _id;
    }

    public void setContactId(long contactId) {

        this.contactId = contactId;
    }

    public void setDowntime(long downtime) {

        this.downtime = downtime;
    }

    public void setFirstName(String firstName) {

        this.firstName = firstName;
    }

    public void setFlag(int flag) {

        this.flag = flag;
    }

    public void setIsupload(int isupload) {

        this.isupload = isupload;
    }

    public void setLocal_user_id(long local_user_id) {

        this.local_user_id = local_user_id;
    }

    public void setScanetime(long scanetime) {

        this.scanetime = scanetime;
    }

    public void setUserid(long userid) {

        this.userid = userid;
    }

    public void setUsername(String username) {

        this.username = username;
    }

    public void setUserphone(String userphone) {

        this.userphone = userphone;
    }

    public void set_id(int _id) {

        this._id = _id;
    }


}
