/*
 * Holds one user's profile record: identity, contact and display fields, a long run of counters,
 * and int flags such as flag, whose codes sit in the nested Flag class. It also carries the
 * RequestInfo response fields and is marked as a row of a local afinal SQLite table. Every
 * accessor stores or returns its field unchanged, with no validation.
 */
package cn.ixtatia.hx.http.bean;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestInfo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The afinal Table annotation names the SQLite table this class is saved to. Unlike
 * RequestSubject, the class declares no serialVersionUID, so Java derives one from the class
 * shape, and any field change stops earlier serialized copies from being read.
 */
@Table(name = "toput_user_info")
public class RequestUser extends RequestInfo  implements Serializable {
	/**
	 * An int key kept apart from the long userid; toString leaves it out.
	 */
	private int _id;
	private String userphone;
	private long userid;// 1,
	private String username;
	private String userImageUrl;
	/**
	 * Kept as display text, as the sample value shows, not as a date.
	 */
	private String userRegDate;// "3天前",
	private int userSex;
	private int userTopicNum;// 话题数 0, 
	private String userWeiboId;// qq
	private int userType;
	
	private int userIsMgr;
	private int userStatus;
	private String userKey;
	private int userPoint;
	private String userAccountId;
	private int userAccountNum; // 1,
	private int userSubjectNum;// 主题
	private String userLabel;// "喜欢画画",
	private int userFansNum;// 3,
	private int userGuanZhuNum;// 3,
	private int userMsgNum; // 5,
	private int userLetterNum;// 2,
	private int flag;//获取其他用户信息0:自己1:已关注2:未关注
	private int userVisitNum; // 2,
	private int userIsTest;//1测试
	private int shareFlag;
	private int userForceGz;//强制关注
	private int userClickSubjectNum;//点赞主题
	private int userClickTopicNum;//点赞话题
	private int isFirstReg;//是否第一次注册
	/**
	 * A second name string with its own accessors; nothing here copies username into it.
	 */
	private String usernameBak;
	
	/**
	 * A static holder for the flag codes. The first three match the 0, 1 and 2 listed at the flag
	 * field, and FLAG_XXGZ adds 3, which that list does not name.
	 */
	public static class Flag{
	public static final int FLAG_ZJ=0;
	public static final int FLAG_YGZ=1;
	public static final int FLAG_WGZ=2;
	public static final int FLAG_XXGZ=3;
	}
	
	/**
	 * Returns the raw int; compare it against the Flag constants, since nothing here maps it to a
	 * name.
	 */
	public int getFlag() {
		return flag;
	}
	public int getIsFirstReg() {
		return isFirstReg;
	}
	public int getShareFlag() {
		return shareFlag;
	}
	public String getUserAccountId() {
		return userAccountId;
	}
	
	public int getUserAccountNum() {
		return userAccountNum;
	}
	public int getUserClickSubjectNum() {
		return userClickSubjectNum;
	}
	public int getUserClickTopicNum() {
		return userClickTopicNum;
	}
	public int getUserFansNum() {
		return userFansNum;
	}
	public int getUserForceGz() {
		return userForceGz;
	}
	public int getUserGuanZhuNum() {
		return userGuanZhuNum;
	}
	public String getUserImageUrl() {
		return userImageUrl;
	}
	
	public int getUserIsMgr() {
		return userIsMgr;
	}
	
	public int getUserIsTest() {
		return userIsTest;
	}
	public String getUserKey() {
		return userKey;
	}
	public String getUserLabel() {
		return userLabel;
	}
	public int getUserLetterNum() {
		return userLetterNum;
	}
	public int getUserMsgNum() {
		return userMsgNum;
	}
	public int getUserPoint() {
		return userPoint;
	}
	public String getUserRegDate() {
		return userRegDate;
	}
	public int getUserSex() {
		return userSex;
	}
	public int getUserStatus() {
		return userStatus;
	}
	public int getUserSubjectNum() {
		return userSubjectNum;
	}
	public int getUserTopicNum() {
		return userTopicNum;
	}
	public int getUserType() {
		return userType;
	}
	public int getUserVisitNum() {
		return userVisitNum;
	}
	
	public String getUserWeiboId() {
		return userWeiboId;
	}
	
	public long getUserid() {
		return userid;
	}
	public String getUsername() {
		return username;
	}
	public String getUsernameBak() {
		return usernameBak;
	}
	public String getUserphone() {
		return userphone;
	}
	public int get_id() {
		return _id;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public void setIsFirstReg(int isFirstReg) {
		this.isFirstReg = isFirstReg;
	}
	public void setShareFlag(int shareFlag) {
		this.shareFlag = shareFlag;
	}
	public void setUserAccountId(String userAccountId) {
		this.userAccountId = userAccountId;
	}
	public void setUserAccountNum(int userAccountNum) {
		this.userAccountNum = userAccountNum;
	}
	public void setUserClickSubjectNum(int userClickSubjectNum) {
		this.userClickSubjectNum = userClickSubjectNum;
	}
	public void setUserClickTopicNum(int userClickTopicNum) {
		this.userClickTopicNum = userClickTopicNum;
	}
	public void setUserFansNum(int userFansNum) {
		this.userFansNum = userFansNum;
	}
	public void setUserForceGz(int userForceGz) {
		this.userForceGz = userForceGz;
	}
	public void setUserGuanZhuNum(int userGuanZhuNum) {
		this.userGuanZhuNum = userGuanZhuNum;
	}
	public void setUserImageUrl(String userImageUrl) {
		this.userImageUrl = userImageUrl;
	}
	public void setUserIsMgr(int userIsMgr) {
		this.userIsMgr = userIsMgr;
	}
	public void setUserIsTest(int userIsTest) {
		this.userIsTest = userIsTest;
	}
	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}
	public void setUserLabel(String userLabel) {
		this.userLabel = userLabel;
	}
	public void setUserLetterNum(int userLetterNum) {
		this.userLetterNum = userLetterNum;
	}
	public void setUserMsgNum(int userMsgNum) {
		this.userMsgNum = userMsgNum;
	}
	public void setUserPoint(int userPoint) {
		this.userPoint = userPoint;
	}
	public void setUserRegDate(String userRegDate) {
		this.userRegDate = userRegDate;
	}
	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}
	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}
	public void setUserSubjectNum(int userSubjectNum) {
		this.userSubjectNum = userSubjectNum;
	}
	public void setUserTopicNum(int userTopicNum) {
		this.userTopicNum = userTopicNum;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public void setUserVisitNum(int userVisitNum) {
		this.userVisitNum = userVisitNum;
	}
	public void setUserWeiboId(String userWeiboId) {
		this.userWeiboId = userWeiboId;
	}
	public void setUserid(long userid) {
		this.userid = userid;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setUsernameBak(String usernameBak) {
		this.usernameBak = usernameBak;
	}
	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	/**
	 * Prints only phone, id, name, image URL, registration text, sex, topic count, weibo id and
	 * type. _id, userKey, userAccountId, the other counters and the flags are left out.
	 */
	@Override
	public String toString() {
		return "RequestUser [userphone=" + userphone + ", userid=" + userid
				+ ", username=" + username + ", userImageUrl=" + userImageUrl
				+ ", userRegDate=" + userRegDate + ", userSex=" + userSex
				+ ", userTopicNum=" + userTopicNum + ", userWeiboId="
				+ userWeiboId + ", userType=" + userType + "]";
	}
	
	
	
	
}
