/*
 * Carries the logged-in user's profile, account bindings, counters and permission list as one HTTP
 * result. Most members are getters and setters, but getUsername passes the stored name through
 * StringUtils.replaceBlank. The userid field is reached through two accessor pairs,
 * getUser_id/setUser_id and getUserid/setUserid. The can... methods work out permissions by
 * searching userSecuritys for a SecurityBean built from a fixed code, so setUserSecuritys must
 * have supplied a non-null list first. Several counters are Strings defaulting to "0", while
 * others are ints defaulting to 0.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpResultVO;

import java.util.List;

public class LoginBean extends HttpResultVO {
	private String username;
	private String usernameBak;
	/**
	 * Starts as "2" rather than null, so getUser_id and getUserid return that value before any
	 * setter runs. Both accessor pairs read and write this one field.
	 */
	private String userid = "2";
	private String hxid;//环信id
	private String userKey = "YOUR_USER_KEY";
	private String userphone;
	private String userImageUrl;
	private int userSex; //用户性别，1:男 2:女
	private String userRegDate; //用户注册日期
	private String userWeiboId; //新浪微博号
	private String userAccountId; //当前账号ID，用于判断是否绑定新浪微博等，首选为用户手机号，其次是微博ID，再次是服务器新申请账号ID
	private String userUnionId; //微信账号ID
	private int userAccountNum; //已绑定返回大于0数字

	private int shareFlag; //分享成功后记录该字段，设为1，不需要返回
	private int uservip;//标识是否vip
	/**
	 * Source for the canDelTopic through canDelSubject checks. Each one searches this list with
	 * List.indexOf, so matching follows SecurityBean.equals, and a null list makes those checks
	 * throw NullPointerException.
	 */
	private List<SecurityBean> userSecuritys; //安全等级相关操作
	private int _id;
	private int userStatus;// 用户状态 0正常，1禁用
	private int userType;//说明当前用户的标示 0普通用户 1管理员 2版主
	private String userLabel;//标签
	private int userTopicNum;//用户传帖子的数量
	private int userReplyNum;//用户评论的数量
	private int userForceGz;//新用户是否强制关注人员，0非强制，1强制
	private int userIsMgr;//控制用户的管理显示、删除评论、删除帖子功能显示，0不显示，1显示
	private int userMyPkgNum;//红包生成器数量
	private int ppnum; // 用于发群时使用的可用PP数量
	private int userMsgNum;//新消息数量
	private int userLetterNum;//新私信数量
	private String userGifNum;//表情包搜集表情张数
	private String userOtherGifNum;//表情包可搜集表情总数

	private String userPoint; // 用户内部积分

	private int isFirstReg = 0;//标示是否刚刚注册

	public int getIsFirstReg() {
		return isFirstReg;
	}

	public void setIsFirstReg(int isFirstReg) {
		this.isFirstReg = isFirstReg;
	}

	private int flag;
	
	private int userIsTest;//表示用户是否内部测试用户，主要是有畅言测试账号的

	public int getPpnum() {
		return ppnum;
	}

	public void setPpnum(int ppnum) {
		this.ppnum = ppnum;
	}

	public int getUserMyPkgNum() {
		return userMyPkgNum;
	}

	public void setUserMyPkgNum(int userMyPkgNum) {
		this.userMyPkgNum = userMyPkgNum;
	}

	public int getUserReplyNum() {
		return userReplyNum;
	}

	public void setUserReplyNum(int userReplyNum) {
		this.userReplyNum = userReplyNum;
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
	
	public String getUserUnionId() {
		return userUnionId;
	}

	public void setUserUnionId(String userUnionId) {
		this.userUnionId = userUnionId;
	}
	
	/**
	 * Returns the stored username after StringUtils.replaceBlank, so the value read back can
	 * differ from the one passed to setUsername. usernameBak gets no such processing.
	 */
	public String getUsername() {
		return StringUtils.replaceBlank(username);
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Reads the same field as getUserid, so a value set through setUserid is returned here too,
	 * and the reverse.
	 */
	public String getUser_id() {
		return userid;
	}

	public void setUser_id(String userid) {
		this.userid = userid;
	}

	
	public String getUserphone() {
		return userphone;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	
	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public int getShareFlag() {
		return shareFlag;
	}

	public void setShareFlag(int shareFlag) {
		this.shareFlag = shareFlag;
	}

	public String getUserLabel() {
		return userLabel;
	}

	public void setUserLabel(String userLabel) {
		this.userLabel = userLabel;
	}

	public String getUserPoint() {
		return userPoint;
	}

	public void setUserPoint(String userPoint) {
		this.userPoint = userPoint;
	}

	public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}


	public String getUsernameBak() {
		return usernameBak;
	}

	public void setUsernameBak(String usernameBak) {
		this.usernameBak = usernameBak;
	}

	public int getUserTopicNum() {
		return userTopicNum;
	}

	public void setUserTopicNum(int userTopicNum) {
		this.userTopicNum = userTopicNum;	}


	
	/**
	 * Declared among the methods rather than with the other fields. Like userScore below, it is an
	 * int defaulting to 0.
	 */
	private int userSubjectNum;//用户赋分的请求数量

	public int getUserSubjectNum() {
		return userSubjectNum;
	}

	public void setUserSubjectNum(int userSubjectNum) {
		this.userSubjectNum = userSubjectNum;
	}

	private int userScore;//用户积分
	
	public int getUserScore() {
		return userScore;
	}

	public void setUserScore(int userScore) {
		this.userScore = userScore;
	}
	
	public List<SecurityBean> getUserSecuritys() {
		return userSecuritys;
	}

	public void setUserSecuritys(List<SecurityBean> userSecuritys) {
		this.userSecuritys = userSecuritys;
	}
	
	/**
	 * Builds SecurityBean(1) and reports whether any element of userSecuritys equals it. The
	 * ternary maps index -1 to false and any index of 0 or above to true. For example, a list
	 * holding a bean equal to SecurityBean(1) at index 2 gives true.
	 */
	public boolean canDelTopic(){
		SecurityBean bean = new SecurityBean(1);
		return getUserSecuritys().indexOf(bean) == -1 ? false : true;
	}
	
	/**
	 * Same lookup as canDelTopic, using code 2.
	 */
	public boolean canDelEvaluation(){
		SecurityBean bean = new SecurityBean(2);
		return getUserSecuritys().indexOf(bean) == -1 ? false : true;
	}
	
	/**
	 * Same lookup as canDelTopic, using code 3.
	 */
	public boolean canBanUser(){
		SecurityBean bean = new SecurityBean(3);
		return getUserSecuritys().indexOf(bean) == -1 ? false : true;
	}
	
	/**
	 * Same lookup as canDelTopic, using code 4.
	 */
	public boolean canChenck(){
		SecurityBean bean = new SecurityBean(4);
		return getUserSecuritys().indexOf(bean) == -1 ? false : true;
	}
	
	/**
	 * Same lookup as canDelTopic, using code 5.
	 */
	public boolean canDelSubject(){
		SecurityBean bean = new SecurityBean(5);
		return getUserSecuritys().indexOf(bean) == -1 ? false : true;
	}


	/**
	 * Second accessor pair over userid; a value set here changes what getUser_id returns.
	 */
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
	/**
	 * These counters are Strings defaulting to "0", and their getters return them unparsed. A
	 * caller needing arithmetic has to convert them, and a non-numeric value passed to a setter
	 * comes back unchanged.
	 */
	private String userFansNum = "0";
	private String userGuanZhuNum = "0";
	private String userClickTopicNum = "0";
	private String userClickSubjectNum = "0";
	private String userVisitNum = "0";
	private String userTopicNumNew = "0";
	private String userOtherTopicNum = "0";
	private String userSubjectNumNew = "0";
	private String userSubjectSfhNum = "0";
	private String userTopicStoreNum = "0";
	/**
	 * Unlike the String counters just above, this counter is an int and defaults to 0.
	 */
	private int userFloorNum; //评论和评价总数

	public String getUserFansNum() {
		return userFansNum;
	}

	public void setUserFansNum(String userFansNum) {
		this.userFansNum = userFansNum;
	}

	public String getUserGuanZhuNum() {
		return userGuanZhuNum;
	}

	public void setUserGuanZhuNum(String userGuanZhuNum) {
		this.userGuanZhuNum = userGuanZhuNum;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getUserClickTopicNum() {
		return userClickTopicNum;
	}

	public void setUserClickTopicNum(String userClickTopicNum) {
		this.userClickTopicNum = userClickTopicNum;
	}

	public String getUserClickSubjectNum() {
		return userClickSubjectNum;
	}

	public void setUserClickSubjectNum(String userClickSubjectNum) {
		this.userClickSubjectNum = userClickSubjectNum;
	}

	public String getUserVisitNum() {
		return userVisitNum;
	}

	public void setUserVisitNum(String userVisitNum) {
		this.userVisitNum = userVisitNum;
	}

	public String getUserTopicNumNew() {
		return userTopicNumNew;
	}

	public void setUserTopicNumNew(String userTopicNumNew) {
		this.userTopicNumNew = userTopicNumNew;
	}

	public String getUserOtherTopicNum() {
		return userOtherTopicNum;
	}

	public void setUserOtherTopicNum(String userOtherTopicNum) {
		this.userOtherTopicNum = userOtherTopicNum;
	}

	public String getUserSubjectNumNew() {
		return userSubjectNumNew;
	}

	public void setUserSubjectNumNew(String userSubjectNumNew) {
		this.userSubjectNumNew = userSubjectNumNew;
	}

	public String getUserSubjectSfhNum() {
		return userSubjectSfhNum;
	}

	public void setUserSubjectSfhNum(String userSubjectSfhNum) {
		this.userSubjectSfhNum = userSubjectSfhNum;
	}

	public String getUserTopicStoreNum() {
		return userTopicStoreNum;
	}

	public void setUserTopicStoreNum(String userTopicStoreNum) {
		this.userTopicStoreNum = userTopicStoreNum;
	}

	public int getUserFloorNum() {
		return userFloorNum;
	}

	public void setUserFloorNum(int userFloorNum) {
		this.userFloorNum = userFloorNum;
	}

	/**
	 * _id is an int kept apart from the String userid; no code here links the two.
	 */
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getUserWeiboId() {
		return userWeiboId;
	}

	public void setUserWeiboId(String userWeiboId) {
		this.userWeiboId = userWeiboId;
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

	public String getUserGifNum() {
		return userGifNum;
	}

	public void setUserGifNum(String userGifNum) {
		this.userGifNum = userGifNum;
	}

	public String getUserOtherGifNum() {
		return userOtherGifNum;
	}

	public void setUserOtherGifNum(String userOtherGifNum) {
		this.userOtherGifNum = userOtherGifNum;
	}

	public String getHxid() {
		return hxid;
	}

	public void setHxid(String hxid) {
		this.hxid = hxid;
	}

	public int getUservip() {
		return uservip;
	}

	public void setUservip(int uservip) {
		this.uservip = uservip;
	}
}
