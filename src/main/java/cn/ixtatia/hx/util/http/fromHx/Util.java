/*
 * Static helpers for string replacement and checks, timestamp formatting, parsing and shifting,
 * random values, a hand-written base64 codec, display-length counting, and checking and extracting
 * material packages. Most date helpers build a new SimpleDateFormat per call, use the default time
 * zone and pass through java.util.Date. The string parsers (getTime, getTime2, getShortTime,
 * getMonthTime, getDayTime) print the stack trace and return null on a ParseException.
 * getShortDate1, getShortDate2 and getShortTime1 call getTime() on that result, so unparsable
 * input raises a NullPointerException there. The two base64 methods share the cvt alphabet and
 * fillchar padding fields, and unZip stores its listener in the static mListener before extracting
 * on its own Looper thread.
 */
package cn.ixtatia.hx.util.http.fromHx;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.ZipFileUtil;
import cn.ixtatia.hx.util.http.fromHx.bean.db.RequestPandaPackage;

import java.io.File;
import java.io.InputStream;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

	/**
	 * Copies the text between matches into a buffer, putting strTo in place of each strFrom, e.g.
	 * "a-b-c" with "-" to "+": first match at 1 gives "a+", the next at 3 gives "b+", then the
	 * tail "c" is appended, giving "a+b+c"; with no match strSource is returned as is.
	 */
	public static String replace(String strSource, String strFrom, String strTo) {
		// 源字符串为空，则直接返回
		if (strSource == null) {
			return null;
		}
		// 要替换的字符串的开始位置
		int intPos = strSource.indexOf(strFrom, 0);
		if (intPos >= 0) {
			char[] sourceChars = strSource.toCharArray();
			char[] toChars = strTo.toCharArray();
			int intFromLen = strFrom.length();
			StringBuffer buffer = new StringBuffer(sourceChars.length);
			// 获取位置的左边部分，并加上要替换的字符串
			buffer.append(sourceChars, 0, intPos).append(toChars);
			// start is the first char after the last consumed match; each loop pass copies the gap
			// from start up to the next match.
			int start = intPos + intFromLen;
			// 循环替换剩余部分
			while ((intPos = strSource.indexOf(strFrom, start)) > 0) {
				buffer.append(sourceChars, start, intPos - start).append(toChars);
				start = intPos + intFromLen;
			}
			// 加上字符串剩余的部分
			strSource = buffer.append(sourceChars, start, sourceChars.length - start).toString();
		}
		return strSource;
	}

	/**
	 * 是否为数字
	 * 
	 * @param str
	 *            (0-9)
	 * @return 是否是数字
	 */
	public static boolean isNumber(String str) {
		// Null or empty gives false; otherwise true only when every char passes Character.isDigit.
		boolean checkStatus = false;
		if (str != null && !str.equals("")) {
			for (int i = 0; i < str.length(); i++) {
				if (!Character.isDigit(str.charAt(i))) {
					return checkStatus;
				}
			}
			checkStatus = true;
		}
		return checkStatus;
	}
	/**
	 * Rounds top/below to at most four decimals through DecimalFormat, e.g. 1/3 formats to
	 * "0.3333"; below == 0 returns 0. Locale.US keeps '.' as the separator so Float.valueOf can
	 * parse the text back.
	 */
	public static float getPercent(int top,int below){
		float tp = 0f;
		if(below==0) return tp;
		DecimalFormat df = new DecimalFormat("#.####", new DecimalFormatSymbols(Locale.US));
		tp=  Float.valueOf(df.format((double)top / below));
		return tp;
	}
	/**
	 * Compares both values in second-level "yyyy-MM-dd HH:mm:ss" form, so timestamps that differ
	 * only in milliseconds count as equal.
	 */
	public static boolean equalsTime(Timestamp now,Timestamp last){
		String nowstring = getNow(now);
		String laststring = getNow(last);
		if(nowstring.equals(laststring)){
			return true;
		}
		return false;
	}
	/**
	 * Same rounding as getPercent, for long operands.
	 */
	public static float getLongPercent(long top,long below){
		float tp = 0f;
		if(below==0) return tp;
		DecimalFormat df = new DecimalFormat("#.####", new DecimalFormatSymbols(Locale.US));
		tp=  Float.valueOf(df.format((double)top / below));
		return tp;
	}
	
	// yyyy-MM-dd HH:mm:ss
	public static String getNow(Timestamp nowTime) {
		Date now = new Date(nowTime.getTime());
		// 设置要读取的时间字符串格式
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return fmt.format(now);
	}
	public static String getNowSimple(Timestamp nowTime) {
		Date now = new Date(nowTime.getTime());
		// 设置要读取的时间字符串格式
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
		return fmt.format(now);
	}

	public static String getDate(Timestamp nowTime) {
		Date now = new Date(nowTime.getTime());
		// 设置要读取的时间字符串格式
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		return fmt.format(now);
	}

	public static Timestamp getHourAfter(Timestamp nowTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(timestampToDate(nowTime));
		calendar.add(Calendar.HOUR, +1);// 把时间往后移动一小时.随着该域的增减变化.日期、月份和年份会自动变化.
		return dateToTimestamp(calendar.getTime());
	}

	/**
	 * month may be negative; Calendar.add pins the day to the target month's length, e.g. Jan 31
	 * plus 1 gives the last day of February.
	 */
	public static Timestamp getMonthAfter(Timestamp nowTime, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(timestampToDate(nowTime));
		calendar.add(Calendar.MONTH, month);// 把日期往后移动指定月数.随着该域的增减变化.年份会自动变化.
		return dateToTimestamp(calendar.getTime());
	}

	public static Timestamp getDayAfter(Timestamp nowTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(timestampToDate(nowTime));
		// Moves by 24 elapsed hours through Calendar.HOUR, not by a calendar day.
		calendar.add(Calendar.HOUR, +24);// 把日期往后移动一天.随着该域的增减变化.月份和年份会自动变化.
		return dateToTimestamp(calendar.getTime());
	}

	public static Timestamp getDayBefore(Timestamp nowTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(timestampToDate(nowTime));
		calendar.add(Calendar.HOUR, -24);// 把日期往前移动一天.随着该域的增减变化.月份和年份会自动变化.
		return dateToTimestamp(calendar.getTime());
	}
	public static Timestamp get5MinBefore(Timestamp nowTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(timestampToDate(nowTime));
		calendar.add(Calendar.MINUTE, -5);// 把日期往前移动5分钟.随着该域的增减变化.月份和年份会自动变化.
		return dateToTimestamp(calendar.getTime());
	}
	public static Timestamp get10SecBefore(Timestamp nowTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(timestampToDate(nowTime));
		calendar.add(Calendar.SECOND, -10);// 把日期往前移动10秒.随着该域的增减变化.月份和年份会自动变化.
		return dateToTimestamp(calendar.getTime());
	}
	/**
	 * 传秒数，返回timestamp
	 * 
	 * @param second
	 * @return
	 */
	public static Timestamp getSecondTimestamp(Long second) {
		int h = 0;
		int d = 0;
		int s = 0;
		int temp = (int) (second % 60);
		s = temp;
		temp = (int) (second / 60);
		d = temp % 60;
		h = temp / 60;
		String sh = "";
		String sd = "";
		String ss = "";
		sh = h >= 10 ? sh + h : "0" + h;
		sd = d >= 10 ? sd + d : "0" + d;
		ss = s >= 10 ? ss + s : "0" + s;
		String timeStr = sh + ":" + sd + ":" + ss;
		return getTime2(timeStr);
	}

	/**
	 * Same split as getSecondTimestamp without parsing; hours do not wrap, e.g. 90061 gives
	 * "25:01:01".
	 */
	public static String getSecondToStringTime(int second) {
		int h = 0;
		int d = 0;
		int s = 0;
		String sh = "";
		String sd = "";
		String ss = "";

		int temp = second % 60;
		s = temp;
		temp = second / 60;
		d = temp % 60;
		h = temp / 60;
		sh = h >= 10 ? sh + h : "0" + h;
		sd = d >= 10 ? sd + d : "0" + d;
		ss = s >= 10 ? ss + s : "0" + s;
		String timeStr = sh + ":" + sd + ":" + ss;
		return timeStr;
	}

	/**
	 * Returns seconds since local midnight of the timestamp's day; the date itself is ignored.
	 */
	public static int getTimestampToSecond(Timestamp timestamp) {
		int s = 0;
		int d = 0;
		int h = 0;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(timestampToDate(timestamp));
		h = calendar.get(Calendar.HOUR_OF_DAY);
		d = calendar.get(Calendar.MINUTE);
		s = calendar.get(Calendar.SECOND);
		return h * 60 * 60 + d * 60 + s;
	}

	public static Timestamp getNow() {
		Date now = new Date();
		return new Timestamp(now.getTime());
	}

	/**
	 * Formats now, keeps only the "yyyy-MM-dd" prefix through getShortTime (parse ignores the
	 * trailing time), giving today at 00:00; the second format and getTime parse round-trip to the
	 * same instant.
	 */
	public static Timestamp getDay() {
		Timestamp day = getShortTime(getNow(new Timestamp(new Date()
				.getTime())));
		return getTime(getNow(day));
	}

	/**
	 * Zeroes minutes and seconds by formatting them as literal "00", truncating to the start of
	 * the hour.
	 */
	public static Timestamp changeTimeForm(Timestamp timestamp) {
		Date now = new Date(timestamp.getTime());
		// 设置要读取的时间字符串格式
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
		String timeStr = fmt.format(now);
		return getTime(timeStr);
	}

	/**
	 * getMonthTime reads only the "yyyy-MM" prefix, and the missing day defaults to 1, giving the
	 * first day of this month at 00:00.
	 */
	public static Timestamp getMonth() {
		Timestamp month = getMonthTime(getNow(new Timestamp(new Date()
				.getTime())));
		return getTime(getNow(month));
	}

	public static Timestamp getMonthDay() {
		Timestamp day = getDayTime(getNow(new Timestamp(new Date().getTime())));
		return getTime(getNow(day));
	}

	public static String getNow2(Date nowTime) {
		// 设置要读取的时间字符串格式
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return fmt.format(nowTime);
	}

	public static Date timestampToDate(Timestamp timestamp) {
		return new Date(timestamp.getTime());
	}

	public static Timestamp dateToTimestamp(Date date) {
		return new Timestamp(date.getTime());
	}

	/**
	 * Needs the full "yyyy-MM-dd HH:mm:ss" form at the start of the string; on failure the result
	 * is null.
	 */
	public static Timestamp getTime(String string) {
		Date new_user_date = null;
		Timestamp ts = null;
		try {
			new_user_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(string);
			ts = new Timestamp(new_user_date.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ts;
	}

	/**
	 * Only a time is parsed, so the date part defaults to 1970-01-01 in the default time zone.
	 */
	public static Timestamp getTime2(String string) {
		Date new_user_date = null;
		Timestamp ts = null;
		try {
			new_user_date = new SimpleDateFormat("HH:mm:ss").parse(string);
			ts = new Timestamp(new_user_date.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ts;
	}

	public static Timestamp getShortTime(String string) {
		Date new_user_date = null;
		Timestamp ts = null;
		try {
			new_user_date = new SimpleDateFormat("yyyy-MM-dd").parse(string);
			ts = new Timestamp(new_user_date.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ts;
	}

	public static Timestamp getMonthTime(String string) {
		Date new_user_date = null;
		Timestamp ts = null;
		try {
			new_user_date = new SimpleDateFormat("yyyy-MM").parse(string);
			ts = new Timestamp(new_user_date.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ts;
	}

	public static Timestamp getDayTime(String string) {
		Date new_user_date = null;
		Timestamp ts = null;
		try {
			new_user_date = new SimpleDateFormat("yyyy-MM-dd").parse(string);
			ts = new Timestamp(new_user_date.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ts;
	}

	/**
	 * 取得指定长度的随机字符串
	 * 
	 * @param length
	 * @return
	 */
	public static String getCharacterAndNumber(int length) {
		// For each position a coin flip picks a letter or a digit; a letter then picks base 65
		// ('A') or 97 ('a') plus 0..25. length <= 0 gives "".
		String val = "";
		Random random = new Random();
		for (int i = 0; i < length; i++) {
			String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num"; // 输出字母还是数字
			if ("char".equalsIgnoreCase(charOrNum)) // 字符串
			{
				int choice = random.nextInt(2) % 2 == 0 ? 65 : 97; // 取得大写字母还是小写字母
				val += (char) (choice + random.nextInt(26));
			} else if ("num".equalsIgnoreCase(charOrNum)) // 数字
			{
				val += String.valueOf(random.nextInt(10));
			}
		}
		return val;
	}

	/**
	 * 生成随机数
	 */
	public static int generateRandom(int min, int maxRandom) {
		int iRandom = 0;
		try {
			if (min > maxRandom) {
				iRandom = (new Random()).nextInt(min - maxRandom) + maxRandom;
			} else {
				iRandom = (new Random()).nextInt(maxRandom - min) + min;
			}
		} catch (Exception e) {
			e.printStackTrace();
			iRandom = min;
		}
		return iRandom;
	}

	/**
	 * 生成随机手机号
	 * 
	 * @return
	 */
	public static String generateTelPhone() {
		String[] sPhone = { "130", "131", "132", "155", "156", "186" };
		StringBuilder sbPhone = new StringBuilder();
		// generateRandom(0, 6) yields indexes 0..5, covering all six prefixes; the masked middle
		// is followed by four digits from 1000..9999.
		sbPhone.append(sPhone[generateRandom(0, 6)]).append("****");
		sbPhone.append(String.valueOf(generateRandom(1000, 10000)));
		return sbPhone.toString();
	}

	/**
	 * 生成得到的物品价值
	 * 
	 * @return String
	 */
	public static String generateProduct() {
		String[] product = { "获得IPAD2一部", "获得家用净水器一台", "获得家用净水器代金券500元",
				"获得50元手机话费", "获得20元手机话费", "获得5元手机话费" };
		// iRandom lies in 0..99999, so the branches cover every value: 0 (1 in 100000), 1–10,
		// 11–100, 101–1000, 1001–10000, and 10001–99999 for the last entry.
		int iRandom = generateRandom(0, 100000);

		if (iRandom == 0) {
			return product[0];
		} else if (iRandom > 0 && iRandom <= 10) {
			return product[1];
		} else if (iRandom > 10 && iRandom <= 100) {
			return product[2];
		} else if (iRandom > 100 && iRandom <= 1000) {
			return product[3];
		} else if (iRandom > 1000 && iRandom <= 10000) {
			return product[4];
		} else if (iRandom > 10000 && iRandom < 100000) {
			return product[5];
		}
		return null;
	}

	/**
	 * 将带有-的日期时间转换成yyyyMMdd (2012-08-09 23:59:57 -> 20120809)
	 * */
	public static String getShortDate1(String longDate) {
		Date now = new Date(getTime(longDate).getTime());
		// 设置要读取的时间字符串格式
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
		return fmt.format(now);
	}

	/**
	 * 将带有-的日期转换成yyyyMMdd (2012-08-09 -> 20120809)
	 * */
	public static String getShortDate2(String shortDate) {
		Date now = new Date(getShortTime(shortDate).getTime());
		// 设置要读取的时间字符串格式
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
		return fmt.format(now);
	}

	/**
	 * 将yyyy-MM-dd HH:mm:ss格式的时间转换成HHmmss (2012-08-09 18:53:59 -> 185359)
	 * */
	public static String getShortTime1(String time) {
		Date now = new Date(getTime(time).getTime());
		// 设置要读取的时间字符串格式
		SimpleDateFormat fmt = new SimpleDateFormat("HHmmss");
		return fmt.format(now);
	}

	/**
	 * 根据区号获取城市名称
	 * */
	public static String getCode(int code) {
		String localName = null;
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(570, "衢州市");
		map.put(571, "杭州市");
		map.put(572, "湖州市");
		map.put(573, "嘉兴市");
		map.put(574, "宁波市");
		map.put(575, "绍兴市");
		map.put(576, "台州市");
		map.put(577, "温州市");
		map.put(578, "丽水市");
		map.put(579, "金华市");
		map.put(580, "舟山市");
		localName = map.get(code);
		return localName;
	}

	public static void readMap(Map<String, String> map) {
		for (Map.Entry<String, String> entry : map.entrySet()) {
			entry.getKey().toString();
			entry.getValue().toString();
		}
	}

	/**
	 * 验证是否为手机号
	 * */
	public static boolean isPhone(String mobile) {
		// Matches exactly 11 digits starting with 13, 15 or 18; a null mobile throws from matcher.
		String MOBILE = "^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(MOBILE);
		Matcher m = p.matcher(mobile);
		return m.matches();
	}

	public static void main(String[] args) {
	}

	/**
	 * 给定的字符串转成base64
	 */
	public static String encodeBase64(String str) {
		// getBytes() uses the platform default charset.
		return encodeBase64(str.getBytes());
	}

	/**
	 * 把字节数组转成base64
	 */
	public static String encodeBase64(byte[] binaryData) {
		int datalen = binaryData.length;
		StringBuffer encodedData = new StringBuffer((datalen / 3 + 1) * 4);
		for (int i = 0; i < datalen; i++) {
			encodedData.append(cvt.charAt((binaryData[i] >> 2) & 0x3F));
			int k = (binaryData[i] << 4) & 0x3F;
			i++;
			if (i < datalen)
				k |= (binaryData[i] >> 4) & 0xF;
			encodedData.append(cvt.charAt(k));
			if (i < datalen) {
				k = (binaryData[i] << 2) & 0x3F;
				i++;
				if (i < datalen)
					k |= (binaryData[i] >> 6) & 0x3;
				encodedData.append(cvt.charAt(k));
			} else {
				i++;
				encodedData.append('=');
			}
			if (i < datalen)
				encodedData.append(cvt.charAt(binaryData[i] & 0x3F));
			else
				encodedData.append('=');
		}
		return encodedData.toString();
	}

	public static String decodeBase64(String str) {
		return decodeBase64(str.getBytes());
	}

	/**
	 * 把字节形式的base数据转成字符串
	 */
	public static String decodeBase64(byte[] encdata) {
		int datalen = encdata.length;
		StringBuffer decodeData = new StringBuffer(datalen * 3 / 4);
		int i = 0;
		while (i < datalen) {
			int e = cvt.indexOf(encdata[i++]);
			int c = cvt.indexOf(encdata[i++]);
			int d = (e << 2) | (c >> 4) & 0x3;
			decodeData.append((char) d);
			if (i < datalen) {
				if (fillchar == encdata[i])
					break;
				d = cvt.indexOf((char) encdata[i]);
				decodeData.append((char) (c << 4 & 0xF0 | (d >> 2) & 0xF));
			}
			i++;
			if (i < datalen) {
				if (fillchar == encdata[i])
					break;
				decodeData.append((char) (d << 6 & 0xC0 | cvt.indexOf((char) encdata[i])));
			}
			i++;
		}
		return decodeData.toString();
	}

	/**
	 * Padding char compared against the third and fourth input bytes when decoding.
	 */
	private static final int fillchar = '=';

	/**
	 * A char's index in this string is its 6-bit value, used both for encoding and decoding.
	 */
	private static final String cvt = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * 非ASCII字符（如汉字）算1个长度，ASCII字符算半个
	 * 
	 * @param value
	 * @return
	 */
	public static long calculateLength(CharSequence value) {
		double valueLength = 0;

		for (int i = 0; i < value.length(); i++) {
			/* 获取一个字符 */
			char temp = value.charAt(i);
			/* 判断是否为ASCII字符 */
			if (temp > '\0' && temp < '\u007f') {
				/* ASCII字符长度为0.5 */
				valueLength += 0.5;
			} else {
				/* 其他字符长度为1 */
				valueLength += 1;
			}
		}
		return Math.round(valueLength);
	}

	/**
	 * 获取屏幕大小
	 * */
	public static DisplayMetrics getDisplayMetrics() {
		return GlobalApplication.getInstance().getResources()
				.getDisplayMetrics();
	}

	/**
	 * 时间格式化为刚刚，多久以前
	 * 
	 * @param fdate
	 * @return
	 */
	public static String getDateFormat(String fdate) {
		String retDate = fdate;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = null;
		try {
			d = sdf.parse(fdate);
			Date od = new Date();
			long diff = od.getTime() - d.getTime();
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff / (60 * 60 * 1000) - days * 24);
			long minutes = (diff / (60 * 1000) - days * 24 * 60 - hours * 60);
			StringBuffer sb = new StringBuffer();
			if (days > 0) {
				sb.append(days + "天前");
				retDate = sb.toString();
			} else if (hours > 0) {
				sb.append(hours + "小时前");
				retDate = sb.toString();
			} else if (minutes > 0) {

				if (minutes > 5) {
					sb.append(minutes + "分钟前");
				} else {
					sb.append("刚刚");
				}
				retDate = sb.toString();
			} else {
				retDate = sb.append("刚刚").toString();
			}

		} catch (ParseException e) {
			retDate = fdate;
			System.out.println("时间格式化出错：" + fdate);
		}

		return retDate;
	}

	/**
	 * Removes CR and LF only; null input gives "".
	 */
	public static String replaceBlank1(String str) {
		String dest = "";
		if (null != str) {
			Pattern p = Pattern.compile("\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/** 检测素材包的文件是否缺失 */
	public static boolean checkPkgIsXyUn(RequestPandaPackage pkg) {
		Debug.Log("150文件总数：" + FileUtil.getFileNum("/.ZENMENIA/" + pkg.getPackageName() + "/150"));
		Debug.Log("1080文件总数：" + FileUtil.getFileNum("/.ZENMENIA/" + pkg.getPackageName() + "/1080"));
		return !FileUtil.fileIsExist("/.ZENMENIA/" + pkg.getPackageName()) ? true
				: !FileUtil.fileIsExist("/.ZENMENIA/" + pkg.getPackageName()
				+ "/150") ? true : !FileUtil.fileIsExist("/.ZENMENIA/"
						+ pkg.getPackageName() + "/1080") ? true
								: FileUtil.getFileNum("/.ZENMENIA/" + pkg.getPackageName()
										+ "/150") < 1 ? true : FileUtil.getFileNum("/.ZENMENIA/"
												+ pkg.getPackageName() + "/1080") < 1;
	}

	public interface UnZipListener {
		public void onSuccess();

		public void onFail();
	}

	/**
	 * Static and shared: each unZip call overwrites it.
	 */
	public static UnZipListener mListener;

	/**
	 * Package "sucaiyl" is read from assets at zenmenia/<name>.zip, and any other from the download
	 * directory as <name>.zip. Both extract to DEFAULT_DATE_ZENMENIA/<name>. Exceptions are only
	 * printed.
	 */
	public static void unZip(final Context context, final RequestPandaPackage info, final UnZipListener listener) {
		// The early return for a missing package name skips Looper.loop(), so the thread ends;
		// otherwise Looper.loop() keeps the thread alive, handling messages posted to its Looper.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Gives this worker thread a Looper so Handler-based code run on it has one.
				Looper.prepare();
				try {
					// Clears the shared ZipFileUtil error flag before this extraction starts.
					ZipFileUtil.isUnZipError = false;
					mListener = listener;
					if (info == null || TextUtils.isEmpty(info.getPackageName())) {
					    cn.ixtatia.hx.util.Util.showTip("异常，包对象为null",false);
						return;
					}
					InputStream in = null;
					// Only the exact name "sucaiyl" is read from assets.
					boolean isAssets = (info.getPackageName().equals(
							"sucaiyl") ? true : false);
					if (isAssets) {
						String zipPath = "zenmenia/" + info.getPackageName()
								+ ".zip";
						in = context.getAssets().open(zipPath);
						String unZipName = FileUtil.DEFAULT_DATE_ZENMENIA + "/"
								+ info.getPackageName();
						ZipFileUtil.UnZipFolder(context, in, unZipName);
					} else {
						String downPath = info.getPackageName();
						// The package name is appended to DEFAULT_DATA_BASEPATH_DOWNLOAD without a
						// separator, so that base must end with one.
						String zipPathname = new File(FileUtil.DEFAULT_DATA_BASEPATH_DOWNLOAD
								+ downPath).getPath() + ".zip";
						String unZipName = FileUtil.DEFAULT_DATE_ZENMENIA + "/"
								+ downPath;
						ZipFileUtil.UnZipFolder(context, zipPathname, unZipName);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				Looper.loop();
			}

		}).start();
	}


	public static int getSdkVersion() {
		// Build.VERSION.SDK is the API level as a string.
		return Integer.parseInt(Build.VERSION.SDK);
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
