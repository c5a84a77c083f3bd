/*
 * Part of the stand-in for the app's REST server (see HxServer): the almanac day (/api/v3/almanac,
 * AlmanacBean), worked out from the date: the sexagenary year, month and day, the day's duty deity
 * (yellow/black path), the twelve day officers (their yi/ji words come from seed.json), the clash,
 * the zodiac animal and sign, and the twelve double hours. The month follows the solar terms only
 * roughly (each starts on the 6th, February's on the 4th); lunar month numbers are not computed.
 */
package hxserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static hxserver.Store.list;
import static hxserver.Store.m;
import static hxserver.Store.map;
import static hxserver.Store.s;

final class Almanac {
    static final String GAN = "甲乙丙丁戊己庚辛壬癸", ZHI = "子丑寅卯辰巳午未申酉戌亥", ANIMAL = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    static final String[] SHEN = {"青龙", "明堂", "天刑", "朱雀", "金匮", "天德", "白虎", "玉堂", "天牢", "玄武", "司命", "勾陈"};
    /** Directions of the god of joy (by stem, 甲己 乙庚 丙辛 丁壬 戊癸) and of wealth (by stem pair, 甲乙 丙丁 戊己 庚辛 壬癸). */
    static final String[] XI = {"东北", "西北", "西南", "正南", "东南"};
    static final String[] CAI = {"东北", "西南", "正北", "正东", "正南"};
    static final List<Integer> HUANG = Arrays.asList(0, 1, 4, 5, 7, 10);
    static final String[] OFFICER = {"建", "除", "满", "平", "定", "执", "破", "危", "成", "收", "开", "闭"};
    static final String[] SIGN = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    static final int[] SIGN_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    static final String[] SHA = {"南", "东", "北", "西"}; // by day branch % 4: 申子辰 south, 巳酉丑 east, 寅午戌 north, 亥卯未 west

    private Almanac() {
    }

    static Map<String, Object> day(Store st, Calendar c) {
        String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        Map<String, Object> kept = st.almanacDays.get(date);
        if (kept != null) return kept;
        int y = c.get(Calendar.YEAR), mo = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH);
        long days = java.time.LocalDate.of(y, mo, d).toEpochDay() - java.time.LocalDate.of(2000, 1, 1).toEpochDay();
        int di = (int) Math.floorMod(54 + days, 60L); // 2000-01-01 was a 戊午 day
        int monthBranch = Math.floorMod(d < (mo == 2 ? 4 : 6) ? mo - 1 : mo, 12);
        int yi = Math.floorMod((mo < 2 || mo == 2 && d < 4 ? y - 1 : y) - 4, 60);
        int monthStem = ((yi % 10) % 5 * 2 + 2 + Math.floorMod(monthBranch - 2, 12)) % 10;
        int dayBranch = di % 12;
        int officer = Math.floorMod(dayBranch - monthBranch, 12);
        int deity = Math.floorMod(dayBranch - 2 * (monthBranch - 2), 12);
        Map<String, Object> words = map(st.seed.get("almanac"));
        List<String> ganzhi = Arrays.asList(gz(yi) + "年", GAN.charAt(monthStem) + "" + ZHI.charAt(monthBranch) + "月", gz(di) + "日");
        Map<String, Object> a = m("id", days, "date", date,
                "gongli", y + "年" + mo + "月" + d + "日 星期" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1),
                "nongli", String.join(" ", ganzhi), "ganzhi", ganzhi, "sheng12", ANIMAL.charAt(yi % 12) + "",
                "xingzuo", SIGN[d >= SIGN_START[mo - 1] ? mo - 1 : (mo + 10) % 12],
                "zhiri", SHEN[deity] + (HUANG.contains(deity) ? "(黄道日)" : "(黑道日)"),
                "jsyq", OFFICER[officer] + "日", "yi", s(list(words.get("yi")).get(officer)), "ji", s(list(words.get("ji")).get(officer)),
                "chongsha", "冲" + ANIMAL.charAt((dayBranch + 6) % 12) + " 煞" + SHA[dayBranch % 4],
                "ri", m("name", ANIMAL.charAt(dayBranch) + "", "image", "seed/ri.png"),
                "chong", m("name", ANIMAL.charAt((dayBranch + 6) % 12) + "", "image", "seed/chong.png"),
                "nayin", new ArrayList<>(), "pzbj", "", "tszf", "", "jrhh", "", "jieqi24", "");
        for (int h = 0; h < 12; h++) {
            int hd = Math.floorMod(h - 2 * (dayBranch - 2), 12);
            boolean good = HUANG.contains(hd);
            int hs = ((di % 10) % 5 * 2 + h) % 10;
            a.put(h == 0 ? "t23" : "t" + (2 * h - 1), m("sz", GAN.charAt(hs) + "" + ZHI.charAt(h) + "时",
                    "cx", "喜神" + XI[hs % 5] + " 财神" + CAI[hs / 2],
                    "jx", good ? "吉" : "凶", "xs", SHEN[hd], "cs", "冲" + ANIMAL.charAt((h + 6) % 12),
                    "sy", s(words.get(good ? "hour_yi" : "hour_yi_bad")), "sj", s(words.get(good ? "hour_ji" : "hour_ji_bad")),
                    "shi", m("name", ZHI.charAt(h) + "", "image", "seed/ri.png"),
                    "chong", m("name", ANIMAL.charAt((h + 6) % 12) + "", "image", "seed/chong.png")));
        }
        st.almanacDays.put(date, a);
        return a;
    }

    static String gz(int i) {
        return GAN.charAt(i % 10) + "" + ZHI.charAt(i % 12);
    }
}
