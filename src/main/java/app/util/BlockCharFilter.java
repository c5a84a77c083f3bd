/*
 * Removes every blocked character from text as it is typed or pasted into an Android text field.
 * filter first scans the whole source with containsAnyChar and returns null when nothing matches,
 * which tells the framework to keep the input unchanged. Otherwise it rebuilds the range, with
 * containsChar deciding for each character whether it is kept. The blocked array is fixed at
 * construction, and all four static factories produce a filter that blocks nothing.
 */
package app.util;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * 输入过滤器，用来过滤不能输入的字符
 */


public class BlockCharFilter implements InputFilter {

    /**
     * 需要过滤的字符数组
     */
    public final char[] blockedChars;

    /**
     * 过滤字符的构造函数
     *
     * @param blockedChars 需要过滤的字符数组
     */
    public BlockCharFilter(char[] blockedChars) {
        // 如果参数为空，则创建默认的
        this.blockedChars = blockedChars == null ? new char[]{} : blockedChars;
    }
    /**
     * 需要过滤的字符中是否包含某个字符
     *
     * @param ch 目标字符
     */
    private boolean containsChar(char ch) {
        // Linear scan over the blocked array, so the cost per input character grows with the
        // number of blocked chars.
        for (char c : blockedChars) {
            if (c == ch) {
                return true;
            }
        }
        return false;
    }

    /**
     * 宿主字符串是否包含任一需要过滤的字符
     *
     * @param sequence 宿主字符串
     */
    private boolean containsAnyChar(CharSequence sequence) {
        String string = sequence.toString();
        for (char c : blockedChars) {
            if (string.indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new builder whenever a blocked char exists; if every char in the range is blocked
     * the builder stays empty and the insertion is dropped.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 先做判断，如果截取的文本没有非法字符就不用新创建新的字符串了，节省内存
        if (!containsAnyChar(source)) {
            // 返回原有的文本
            return null;
        }
        // 创建Spanned拷贝对象
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // 最后拷贝的位置
        int last = start;
        // Example: blocked {'#'}, source "a#b", range 0 to 3; at index 1 "a" is appended and last
        // becomes 2, then after the loop "b" is appended, giving "ab".
        for (; start < end; start++) {
            if (containsChar(source.charAt(start))) {
                // 将非法字符之前的文本截取出来
                if (start != last) {
                    // Appending a subSequence carries any spans from a Spanned source within the
                    // kept run into the builder.
                    stringBuilder.append(source.subSequence(last, start));
                }
                // 去掉非法字符（跳过）
                // 更新标示好，标示到当前的索引位置
                last = start + 1;
            }
        }

        // 追加字符结尾的拷贝
        if (last < end) stringBuilder.append(source.subSequence(last, end));

        // 返回过滤后的字符串（新字符串）
        return stringBuilder;
    }

    /**
     * 创建一个无过滤器（空过滤器）
     */
    public static BlockCharFilter createPlainFilter() {
        // Each of these factories wraps an empty array, so filter always takes the early null
        // return and leaves input unchanged.
        return new BlockCharFilter(new char[]{});
    }

    /**
     * 创建一个空过滤器，不过滤任何字符
     */
    public static BlockCharFilter createBlankFilter() {
        return new BlockCharFilter(new char[]{});
    }

    /**
     * 创建一个空过滤器，不过滤任何字符
     */
    public static BlockCharFilter createEmptyFilter() {
        return new BlockCharFilter(new char[]{});
    }

    /**
     * 创建一个空过滤器，不过滤任何字符
     */
    public static BlockCharFilter createDefaultFilter() {
        return new BlockCharFilter(new char[]{});
    }
}
