/*
 * Carries one user's profile and counters as a plain bean, created by the no-argument constructor,
 * filled and read through paired getters and setters, and written out as one line by toString.
 * Most int fields are either counts or small codes whose meanings are noted beside them, and the
 * nested Flag class names the four relationship codes kept in flag. No setter validates its input
 * or updates any other field, so each count and code holds exactly what it was last set to. userid
 * is the one field given a starting value other than the Java default.
 */
package cn.ixtatia.hx.util.http.fromHx.bean;

import java.io.Serializable;
import java.util.List;

public class RequestUser extends RequestInfo implements Serializable{
	private int _id;
	/**
	 * Starts at 2, not 0, so a new RequestUser reports userid 2 until setUserid is called; a check
	 * that treats 0 as "no id" will not detect an object whose id was never set.
	 */
	private long userid = 2;
	private String username;
	private String userphone;
	private String userImageUrl;
	private String userRegDate;
	private int userSex;// 性别0位未知1位男2位女
	private String userWeiboId;// 微博ID
	private int userType;// 0本机用户，1位微信用户，2为qq用户，3为微博用户
	private String userKey;
	private String userAccountId;
	private int userAccountNum;
	private int shareFlag;
	private String userLabel;
	private int userPoint;// 用户集币
	/**
	 * Codes run from -1 to 1, so a test such as userStatus > 0 matches only the value 1 and treats
	 * 0 and -1 alike; compare with exact values.
	 */
	private int userStatus;// 用户状态：0表示正常用户，-1表示冻结，1为VIP用户
	private int userIsTest;// 试用期是否结束：0表示结束，1表示试用
	private int userForceGz;// 是否强制关注：1表示系统强制，0表示自己选择
	private int userIsMgr;// 用户是否为管理员：1表示管理，0表示普通
	private int userFansNum;
	private int userGuanZhuNum;
	private int userTopicNum;// 话题记录数，0表示未发布过话题
	private int userSubjectNum;// 私聊数
	private int userClickTopicNum;// 用户关注话题帖数
	private int userClickSubjectNum;// 用户关注帖子数
	private int userVisitNum;// 用户来访数
	private int userMsgNum;// 用户留言数
	private int userLetterNum;// 用户未读私信数
	/**
	 * Compare with the Flag constants below; a new object starts at 0, which equals Flag.FLAG_ZJ.
	 */
	private int flag;// 数据库字段 0：自己 1：关注 2： 未关注 3：相互关注
	private String usernameBak;//备用昵称
	private int isFirstReg;//是否为第一次注册  0:非第一次   1：第一次
	private int userTopicNumNew;//新话题数
	private int userOtherTopicNum;//回复和点击数
	private int userSubjectNumNew;//新帖子数
	private int userSubjectSfhNum;//未读私聊数
	private int userTopicStoreNum;//话题收藏数
	private int userFloorNum;//话题楼层数
	
	/**
	 * Null until setUserSecuritys is called, and not part of toString, so log lines never show it.
	 */
	private List<UserSecurityBean> userSecuritys;
	

	/**
	 * Returns the stored list itself, so changes made through it show in this object.
	 */
	public List<UserSecurityBean> getUserSecuritys() {
		return userSecuritys;
	}

	public void setUserSecuritys(List<UserSecurityBean> userSecuritys) {
		this.userSecuritys = userSecuritys;
	}

	/**
	 * _id is a separate int from userid and, unlike in RequestSubject, is printed by toString.
	 */
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * Gives 2 on an object whose setUserid was never called, because of the field initializer.
	 */
	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserphone() {
		return userphone;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public String getUserImageUrl() {
		return userImageUrl;
	}

	public void setUserImageUrl(String userImageUrl) {
		this.userImageUrl = userImageUrl;
	}

	public String getUserRegDate() {
		return userRegDate;
	}

	public void setUserRegDate(String userRegDate) {
		this.userRegDate = userRegDate;
	}

	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

	public int getUserTopicNum() {
		return userTopicNum;
	}

	public void setUserTopicNum(int userTopicNum) {
		this.userTopicNum = userTopicNum;
	}

	public String getUserWeiboId() {
		return userWeiboId;
	}

	public void setUserWeiboId(String userWeiboId) {
		this.userWeiboId = userWeiboId;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		// Accepts any int; only 0 to 3 have a meaning listed at the field.
		this.userType = userType;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getUserAccountId() {
		return userAccountId;
	}

	public void setUserAccountId(String userAccountId) {
		this.userAccountId = userAccountId;
	}

	public int getUserAccountNum() {
		return userAccountNum;
	}

	public void setUserAccountNum(int userAccountNum) {
		this.userAccountNum = userAccountNum;
	}

	public int getShareFlag() {
		return shareFlag;
	}

	public void setShareFlag(int shareFlag) {
		this.shareFlag = shareFlag;
	}

	public int getUserFansNum() {
		return userFansNum;
	}

	public void setUserFansNum(int userFansNum) {
		this.userFansNum = userFansNum;
	}

	public int getUserGuanZhuNum() {
		return userGuanZhuNum;
	}

	public void setUserGuanZhuNum(int userGuanZhuNum) {
		this.userGuanZhuNum = userGuanZhuNum;
	}

	public String getUserLabel() {
		return userLabel;
	}

	public void setUserLabel(String userLabel) {
		this.userLabel = userLabel;
	}

	public int getUserPoint() {
		return userPoint;
	}

	public void setUserPoint(int userPoint) {
		this.userPoint = userPoint;
	}

	public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int userStatus) {
		// Stores the value without checking it against the -1, 0 and 1 codes.
		this.userStatus = userStatus;
	}

	public int getUserIsTest() {
		return userIsTest;
	}

	public void setUserIsTest(int userIsTest) {
		this.userIsTest = userIsTest;
	}

	public int getUserForceGz() {
		return userForceGz;
	}

	public void setUserForceGz(int userForceGz) {
		this.userForceGz = userForceGz;
	}

	public int getUserIsMgr() {
		return userIsMgr;
	}

	public void setUserIsMgr(int userIsMgr) {
		this.userIsMgr = userIsMgr;
	}

	public int getUserSubjectNum() {
		return userSubjectNum;
	}

	public void setUserSubjectNum(int userSubjectNum) {
		this.userSubjectNum = userSubjectNum;
	}

	public int getUserClickTopicNum() {
		return userClickTopicNum;
	}

	public void setUserClickTopicNum(int userClickTopicNum) {
		this.userClickTopicNum = userClickTopicNum;
	}

	public int getUserClickSubjectNum() {
		return userClickSubjectNum;
	}

	public void setUserClickSubjectNum(int userClickSubjectNum) {
		this.userClickSubjectNum = userClickSubjectNum;
	}

	public int getUserVisitNum() {
		return userVisitNum;
	}

	public void setUserVisitNum(int userVisitNum) {
		this.userVisitNum = userVisitNum;
	}

	public int getUserMsgNum() {
		return userMsgNum;
	}

	public void setUserMsgNum(int userMsgNum) {
		this.userMsgNum = userMsgNum;
	}

	public int getUserLetterNum() {
		return userLetterNum;
	}

	public void setUserLetterNum(int userLetterNum) {
		this.userLetterNum = userLetterNum;
	}

	
	public String getUsernameBak() {
		return usernameBak;
	}

	public void setUsernameBak(String usernameBak) {
		this.usernameBak = usernameBak;
	}
	public int getIsFirstReg() {
		return isFirstReg;
	}

	public void setIsFirstReg(int isFirstReg) {
		// Only 0 and 1 have a meaning listed at the field; anything else is stored unchanged.
		this.isFirstReg = isFirstReg;
	}
	

	public int getUserTopicNumNew() {
		return userTopicNumNew;
	}

	public void setUserTopicNumNew(int userTopicNumNew) {
		this.userTopicNumNew = userTopicNumNew;
	}

	public int getUserOtherTopicNum() {
		return userOtherTopicNum;
	}

	public void setUserOtherTopicNum(int userOtherTopicNum) {
		this.userOtherTopicNum = userOtherTopicNum;
	}
	

	public int getUserSubjectNumNew() {
		return userSubjectNumNew;
	}

	public void setUserSubjectNumNew(int userSubjectNumNew) {
		this.userSubjectNumNew = userSubjectNumNew;
	}

	public int getUserSubjectSfhNum() {
		return userSubjectSfhNum;
	}

	public void setUserSubjectSfhNum(int userSubjectSfhNum) {
		this.userSubjectSfhNum = userSubjectSfhNum;
	}

	public int getUserTopicStoreNum() {
		return userTopicStoreNum;
	}

	public void setUserTopicStoreNum(int userTopicStoreNum) {
		this.userTopicStoreNum = userTopicStoreNum;
	}

	public int getUserFloorNum() {
		return userFloorNum;
	}

	public void setUserFloorNum(int userFloorNum) {
		this.userFloorNum = userFloorNum;
	}

	/**
	 * super() runs first, then the field initializers, which is when userid becomes 2; every other
	 * field stays at 0 or null.
	 */
	public RequestUser() {
		super();
	}

	@Override
	public String toString() {
		// Lists _id and every scalar field in declaration order but omits userSecuritys; null
		// strings print as the text null.
		return "RequestUser [_id=" + _id + ", userid=" + userid + ", username="
				+ username + ", userphone=" + userphone + ", userImageUrl="
				+ userImageUrl + ", userRegDate=" + userRegDate + ", userSex="
				+ userSex + ", userWeiboId=" + userWeiboId + ", userType="
				+ userType + ", userKey=" + userKey + ", userAccountId="
				+ userAccountId + ", userAccountNum=" + userAccountNum
				+ ", shareFlag=" + shareFlag + ", userLabel=" + userLabel
				+ ", userPoint=" + userPoint + ", userStatus=" + userStatus
				+ ", userIsTest=" + userIsTest + ", userForceGz=" + userForceGz
				+ ", userIsMgr=" + userIsMgr + ", userFansNum=" + userFansNum
				+ ", userGuanZhuNum=" + userGuanZhuNum + ", userTopicNum="
				+ userTopicNum + ", userSubjectNum=" + userSubjectNum
				+ ", userClickTopicNum=" + userClickTopicNum
				+ ", userClickSubjectNum=" + userClickSubjectNum
				+ ", userVisitNum=" + userVisitNum + ", userMsgNum="
				+ userMsgNum + ", userLetterNum=" + userLetterNum + ", flag="
				+ flag + ", usernameBak=" + usernameBak + ", isFirstReg="
				+ isFirstReg + ", userTopicNumNew=" + userTopicNumNew
				+ ", userOtherTopicNum=" + userOtherTopicNum
				+ ", userSubjectNumNew=" + userSubjectNumNew
				+ ", userSubjectSfhNum=" + userSubjectSfhNum
				+ ", userTopicStoreNum=" + userTopicStoreNum + ", userFloorNum="
				+ userFloorNum + "]";
	}

	/**
	 * Declared static, unlike the inner constant holders in RequestSubject, so it needs no
	 * enclosing instance and may hold non-constant members; its values 0 to 3 line up with the
	 * codes in the comment on flag.
	 */
	public static class Flag {
		public static final int FLAG_ZJ = 0;// 自己
		public static final int FLAG_YGZ = 1;// 已关注
		public static final int FLAG_WGZ = 2;// 尚未关注
		public static final int FLAG_XXGZ = 3;// 相互关注
	}

}
