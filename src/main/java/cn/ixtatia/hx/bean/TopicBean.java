/*
 * Holds one topic's data as a value object built on HttpResultVO, with a list of replies, a list
 * of other topics and an optional ad item. Three separate click counters are each paired with a
 * per-user flag, and setClick changes a counter and its flag together. getTopic_total_click adds
 * the three counters, while clickable and clickableZan read the flags. Equality and hashing depend
 * only on topic_id. Image getters pass img_url through Util.getWebpUrl unless the caller asks for
 * the raw value, and the small-image URL is made by replacing "large" with "small".
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.NoRepetitionList;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpResultVO;

import java.util.ArrayList;
import java.util.List;

public class TopicBean extends HttpResultVO {
	private int flag;
	private int topicnum;
	/**
	 * Defaults to "0", so beans whose id was never set are equal to each other and share one hash
	 * code.
	 */
	private String topic_id = "0";
	private String img_url;
	private String topic_time;
	private String topic_title;
	private String user_imgurl;
	private String user_name;
	private String topic_user_id;
	private int topic_click_count;
	private int topic_reply_count = 0;
	private int topic_share_count;
	private int user_is_click = 0;
	private String subject_id;
	private String subject_title;
	private String subject_model_name;
	private String user_click_info;
	/**
	 * Defaults to -888, which is none of the Model constants 1001, 1002 or 1003.
	 */
	private int model_id = -888;
	private int user_is_click2 = 0;
	private int user_is_click1 = 0;
	private int topic_click1_count;
	private int topic_click2_count;
	private List<PkgBeam> list;
	private String topic_istj_url;
	private int w;
	private int h;
	private String topic_is_show;
	
	/**
	 * After the identity check, two beans are equal only when this bean's topic_id is non-null and
	 * equals the other's id. A bean whose topic_id is null is therefore equal only to itself.
	 */
	public boolean equals(Object o)
	{
		if(this==o) return true;
		if(o instanceof TopicBean&&topic_id!=null&&topic_id.equals(((TopicBean)o).getTopic_id()))
			return true;
		return false;
	}
	/**
	 * Agrees with equals: equal ids give equal hashes, and a null id hashes to 0.
	 */
	public int hashCode()
	{
		return topic_id==null ? 0 : topic_id.hashCode();
	}
	/**
	 * Starts as an empty NoRepetitionList, so it is non-null until setReply_list stores another
	 * value, which may be null.
	 */
	private NoRepetitionList<TopicFloorBean> reply_list = new NoRepetitionList<TopicFloorBean>();
	public int getUser_is_click1() {
		return user_is_click1;
	}
	public void setUser_is_click1(int user_is_click1) {
		this.user_is_click1 = user_is_click1;
	}
	public int getUser_is_click2() {
		return user_is_click2;
	}
	public void setUser_is_click2(int user_is_click2) {
		this.user_is_click2 = user_is_click2;
	}
	public int getTopic_click_count1() {
		return topic_click1_count;
	}
	public void setTopic_click_count1(int x) {
		this.topic_click1_count = x;
	}
	public int getTopic_click_count2() {
		return topic_click2_count;
	}
	public void setTopic_click_count2(int x) {
		this.topic_click2_count = x;
	}
	/**
	 * Adds the three click counters that setClick maintains. For example, counts of 5, 2 and 1
	 * give 8.
	 */
	public int getTopic_total_click() {
		return topic_click_count+topic_click1_count+topic_click2_count;
	}
	private ADBean.item ad;
	private List<TopicBean> othertopics;
	
	
	
	String gif_planurl;
	private String img_gifurl;
	
	public String getImg_gifurl() {
		return img_gifurl;
	}
	public void setImg_gifurl(String img_gifurl) {
		this.img_gifurl = img_gifurl;
	}
	private boolean mEditDuoGe = false;
	private int topic_is_top;
	
	private int tooltype;
	private int topic_is_tj;
	private int topic_status;
	
	

	public boolean ismEditDuoGe() {
		return mEditDuoGe;
	}
	public void setmEditDuoGe(boolean mEditDuoGe) {
		this.mEditDuoGe = mEditDuoGe;
	}
	public ADBean.item getAd() {
		return ad;
	}
	/**
	 * Creates an empty list on first read, so callers can add to it directly. If
	 * setOthertopics(null) is called, the next read creates a fresh list again.
	 */
	public List<TopicBean> getOthertopics() {
		if(othertopics == null)
		{
			othertopics = new ArrayList<TopicBean>();
		}
		return othertopics;
	}
	public void setOthertopics(List<TopicBean> othertopics) {
		this.othertopics = othertopics;
	}
	public void setAd(ADBean.item ad) {
		this.ad = ad;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getTopicnum() {
		return topicnum;
	}
	public void setTopicnum(int topicnum) {
		this.topicnum = topicnum;
	}
	public String getTopic_id() {
		return topic_id;
	}
	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}
	/**
	 * This no-argument form always returns the Util.getWebpUrl form. Use getImg_url(false) to get
	 * the stored URL unchanged.
	 */
	public String getImg_url() {
		return Util.getWebpUrl(img_url);
	}
	public String getImg_url(boolean isWebpUrl) {
		if(isWebpUrl)
			return Util.getWebpUrl(img_url);
		else
			return img_url;
		
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getTopic_time() {
		return topic_time;
	}
	public void setTopic_time(String topic_time) {
		this.topic_time = topic_time;
	}
	public String getTopic_title() {
		return topic_title;
	}
	public void setTopic_title(String topic_title) {
		this.topic_title = topic_title;
	}
	public String getUser_imgurl() {
		return user_imgurl;
	}
	public void setUser_imgurl(String user_imgurl) {
		this.user_imgurl = user_imgurl;
	}
	/**
	 * StringUtils.replaceBlank runs on every read, and the stored user_name is left as set.
	 */
	public String getUser_name() {
		return StringUtils.replaceBlank(user_name);
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getTopic_user_id() {
		return topic_user_id;
	}
	public void setTopic_user_id(String topic_user_id) {
		this.topic_user_id = topic_user_id;
	}
	public int getTopic_click_count() {
		return topic_click_count;
	}
	public void setTopic_click_count(int topic_click_count) {
		this.topic_click_count = topic_click_count;
	}
	public int getTopic_reply_count() {
		return topic_reply_count;
	}
	public void setTopic_reply_count(int topic_reply_count) {
		this.topic_reply_count = topic_reply_count;
	}
	public int getTopic_share_count() {
		return topic_share_count;
	}
	public void setTopic_share_count(int topic_share_count) {
		this.topic_share_count = topic_share_count;
	}
	public int getUser_is_click() {
		return user_is_click;
	}
	public void setUser_is_click(int user_is_click) {
		
		this.user_is_click = user_is_click;
	}
	public String getSubject_id() {
		return subject_id;
	}
	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}
	public String getSubject_title() {
		return subject_title;
	}
	public void setSubject_title(String subject_title) {
		this.subject_title = subject_title;
	}
	public String getSubject_model_name() {
		return subject_model_name;
	}
	public void setSubject_model_name(String subject_model_name) {
		this.subject_model_name = subject_model_name;
	}
	public String getUser_click_info() {
		return user_click_info;
	}
	public void setUser_click_info(String user_click_info) {
		this.user_click_info = user_click_info;
	}
	
	public int getModel_id() {
		return model_id;
	}
	public void setModel_id(int model_id) {
		this.model_id = model_id;
	}
	
	/**
	 * Fixed model ids in the 1001 to 1003 range. The model_id field defaults to -888, outside this
	 * range.
	 */
	public class Model
	{
		public static final int ATTENTION_OTHER = 1001;
		public static final int TOP_FIND_MORE = 1002;
		public static final int CENTER_FIND_MORE = 1003;
		
	}
	public int getTopic_is_top() {
		return topic_is_top;
	}
	public void setTopic_is_top(int topic_is_top) {
		this.topic_is_top = topic_is_top;
	}

	public int getTopic_is_tj() {
		return topic_is_tj;
	}
	public void setTopic_is_tj(int topic_is_tj) {
		this.topic_is_tj = topic_is_tj;
	}
	public String getTopic_istj_url() {
		return topic_istj_url;
	}
	public void setTopic_istj_url(String topic_istj_url) {
		this.topic_istj_url = topic_istj_url;
	}
	public List<PkgBeam> getList() {
		return list;
	}
	public void setList(List<PkgBeam> list) {
		this.list = list;
	}
	public int getW() {
		return w;
	}
	public void setW(int w) {
		this.w = w;
	}
	public int getH() {
		return h;
	}
	public void setH(int h) {
		this.h = h;
	}

	public int getTopic_status() {
		return topic_status;
	}
	public void setTopic_status(int topic_status) {
		this.topic_status = topic_status;
	}
	public int getTooltype() {
		return tooltype;
	}
	public void setTooltype(int tooltype) {
		this.tooltype = tooltype;
	}
	/**
	 * Tooltype values 6, 7 and 8 count as GIF topics, and every other value does not.
	 */
	public boolean isGif()
	{
		if(tooltype==6||tooltype==7||tooltype==8)
			return true;
		else
			return false;
	}
	/**
	 * img_url must be set, or the replace call throws a NullPointerException. String.replace
	 * changes every occurrence of "large", not only the first.
	 */
	public String getSmallImgUrl()
	{
		return Util.getWebpUrl(img_url.replace("large", "small"));
	}
	public String getSmallImgUrl(boolean ss)
	{
		if(ss)
		{
			return Util.getWebpUrl(img_url.replace("large", "small"));
		}
		else
		{
			return img_url.replace("large", "small");
		}
		
	}
	/**
	 * True only when none of the three per-user click flags is set. Any non-zero flag makes it
	 * false.
	 */
	public boolean clickable()
	{
		if(user_is_click==0&&user_is_click1==0&&user_is_click2==0)
			return true;
		else
			return false;
	}
	/**
	 * Looks only at user_is_click, the flag for ClickType.A. The other two flags do not affect it.
	 */
	public boolean clickableZan()
	{
		if(user_is_click==0)
			return true;
		else
			return false;
	}
	/**
	 * The type codes accepted by setClick. B updates the click2 counter and flag, and C updates
	 * the click1 pair.
	 */
	public class ClickType
	{
		public static final int A = 0;
		public static final int B = 11;
		public static final int C = 12;
	}
	public class Zan
	{

		public static final int YES = 1;
		public static final int NO = 0;
	}
	public class TuiJian
	{
		public static final int YES = 1;
		public static final int NO = 0;
	}

	public class Subject
	{

		public static final int YES = 1;
		public static final int NO = 0;
	}
	
	public class IsPrivate
	{

		public static final int YES = 1;
		public static final int NO = 0;
	}
	public String getTopic_is_show() {
		return topic_is_show;
	}
	public void setTopic_is_show(String topic_is_show) {
		this.topic_is_show = topic_is_show;
	}
	/**
	 * Only num == 1 adds one to the counter, and any other num subtracts one. The flag is always
	 * set to num itself. For example, setClick(ClickType.B, 1) raises topic_click2_count by 1 and
	 * sets user_is_click2 to 1, then setClick(ClickType.B, 0) lowers it by 1 and sets the flag to
	 * 0. A type matching no case changes nothing and only logs.
	 */
	public void setClick(int type, int num)
	{
		int symb = (num==1)?1:-1;
		switch(type)
		{
		case ClickType.A:
			topic_click_count += symb;
			user_is_click = num;
			break;
		case ClickType.B:
		
			topic_click2_count += symb;
			user_is_click2 = num;
			break;
		case ClickType.C:
			
			topic_click1_count += symb;
			user_is_click1 = num;
			break;
		}
		Debug.Log("ttttttttttttttttttop:"+topic_click_count );
	}
	public String getGif_planurl() {
		return gif_planurl;
	}
	public void setGif_planurl(String gif_planurl) {
		this.gif_planurl = gif_planurl;
	}
	public NoRepetitionList<TopicFloorBean> getReply_list() {
		return reply_list;
	}
	public void setReply_list(NoRepetitionList<TopicFloorBean> reply_list) {
		this.reply_list = reply_list;
	}
}
