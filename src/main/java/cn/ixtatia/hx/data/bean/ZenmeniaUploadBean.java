/*
 * Describes a canvas and the items placed on it. The outer bean keeps the canvas height and width
 * and a list of ItemBeans. Each item keeps its position, size, rotation, scale, alpha, integer
 * flags and text styling such as font, stroke, shadow and spacing, plus its text, url and type
 * strings. The items are plain data and nothing here checks, converts or relates any value to
 * another. ItemBean is a static nested class, so items can be built without an outer instance.
 */
package cn.ixtatia.hx.data.bean;

import cn.ixtatia.hx.data.bean.base.BaseBean;

import java.util.List;

public class ZenmeniaUploadBean extends BaseBean {
    /**
     * The canvas sizes are boxed Integers, so they are null until set. Unboxing either one while
     * null throws a NullPointerException.
     */
    public Integer imgCavasHeight;
    public Integer imgCavasWidth;
    /**
     * The item list starts as null, not as an empty list. Callers must check it before iterating
     * or adding.
     */
    public List<ItemBean> list;

    /**
     * Static nested, so new ZenmeniaUploadBean.ItemBean() works without an enclosing object.
     */
    public static class ItemBean extends BaseBean{
        /**
         * height, width, x and y are boxed Integers that default to null. The remaining numeric
         * fields are primitives that default to 0 or 0.0.
         */
        public Integer height;
        public Integer width;
        public Integer x;
        public Integer y;
        /**
         * degree and scale are floats that start at 0. Nothing here limits their range.
         */
        public float degree;
        public int alpha;
        /**
         * isShuP, isFlip and isOnline are ints. Their getters below are named like boolean checks
         * but return the raw int.
         */
        public int isShuP;
        public int isFlip;
        public int isOnline;
        /**
         * These fields keep their snake_case names as written, and no JSONField annotation renames
         * them.
         */
        public int font_size;
        public float scale;
        public float point_x;
        public float point_y;
        /**
         * Four separate float shadow values, each with its own getter and setter and each starting
         * at 0.
         */
        public float shadow_arg0;
        public float shadow_arg1;
        public float shadow_arg2;
        public float shadow_arg3;
        public float space_height;
        public float space_width;
        /**
         * An int value whose getter is named isFont_stroke, while its setter is setFont_stroke.
         */
        public int font_stroke;
        /**
         * Stroke, shadow and font colours are kept as Strings. This class does not parse or check
         * them.
         */
        public String font_stroke_color;
        public String font_shadow_color;
        public String font_join;
        public String font_cap;
        public String font_color;
        public String font_family;
        public String text;
        public String url;
        /**
         * The type is a String. It is read through isType and written through setType.
         */
        public String type;


        public int getAlpha() {
            return alpha;
        }

        public float getDegree() {
            return degree;
        }

        public String getFont_cap() {
            return font_cap;
        }

        public String getFont_color() {
            return font_color;
        }

        public String getFont_family() {
            return font_family;
        }

        public String getFont_join() {
            return font_join;
        }

        public String getFont_shadow_color() {
            return font_shadow_color;
        }

        public int getFont_size() {
            return font_size;
        }

        public String getFont_stroke_color() {
            return font_stroke_color;
        }

        public Integer getHeight() {
            return height;
        }

        public float getPoint_x() {
            return point_x;
        }

        public float getPoint_y() {
            return point_y;
        }

        public float getScale() {
            return scale;
        }

        public float getShadow_arg0() {
            return shadow_arg0;
        }

        public float getShadow_arg1() {
            return shadow_arg1;
        }

        public float getShadow_arg2() {
            return shadow_arg2;
        }

        public float getShadow_arg3() {
            return shadow_arg3;
        }

        public float getSpace_height() {
            return space_height;
        }

        public float getSpace_width() {
            return space_width;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public Integer getWidth() {
            return width;
        }

        public Integer getX() {
            return x;
        }

        public Integer getY() {
            return y;
        }

        /**
         * Returns the int flag, not a boolean. The matching setter is named setFlip.
         */
        public int isFlip() {
            return isFlip;
        }

        public int isFont_stroke() {
            return font_stroke;
        }

        /**
         * Returns the int isOnline, which is written through setOnline.
         */
        public int isOnline() {
            return isOnline;
        }

        public int isShuP() {
            return isShuP;
        }

        /**
         * Returns the type string itself despite the is prefix.
         */
        public String isType() {
            return type;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public void setDegree(float degree) {
            this.degree = degree;
        }

        public void setFlip(int isFlip) {
            this.isFlip = isFlip;
        }

        public void setFont_cap(String font_cap) {
            this.font_cap = font_cap;
        }

        public void setFont_color(String font_color) {
            this.font_color = font_color;
        }

        public void setFont_family(String font_family) {
            this.font_family = font_family;
        }

        public void setFont_join(String font_join) {
            this.font_join = font_join;
        }

        public void setFont_shadow_color(String font_shadow_color) {
            this.font_shadow_color = font_shadow_color;
        }

        public void setFont_size(int font_size) {
            this.font_size = font_size;
        }

        public void setFont_stroke(int font_stroke) {
            this.font_stroke = font_stroke;
        }

        public void setFont_stroke_color(String font_stroke_color) {
            this.font_stroke_color = font_stroke_color;
        }

        public void setHeight(Integer height) {
            this.height = height;
        }

        /**
         * The parameter is named online, so this.isOnline is not needed to reach the field.
         */
        public void setOnline(int online) {
            isOnline = online;
        }

        public void setPoint_x(float point_x) {
            this.point_x = point_x;
        }

        public void setPoint_y(float point_y) {
            this.point_y = point_y;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public void setShadow_arg0(float shadow_arg0) {
            this.shadow_arg0 = shadow_arg0;
        }

        public void setShadow_arg1(float shadow_arg1) {
            this.shadow_arg1 = shadow_arg1;
        }

        public void setShadow_arg2(float shadow_arg2) {
            this.shadow_arg2 = shadow_arg2;
        }

        public void setShadow_arg3(float shadow_arg3) {
            this.shadow_arg3 = shadow_arg3;
        }

        public void setShuP(int isShuP) {
            this.isShuP = isShuP;
        }

        public void setSpace_height(float space_height) {
            this.space_height = space_height;
        }

        public void setSpace_width(float space_width) {
            this.space_width = space_width;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(Integer width) {
            this.width = width;
        }

        public void setX(Integer x) {
            this.x = x;
        }

        public void setY(Integer y) {
            this.y = y;
        }
    }

    /**
     * Returns the boxed canvas height, which may be null. The same goes for getImgCavasWidth.
     */
    public Integer getImgCavasHeight() {
        return imgCavasHeight;
    }

    public Integer getImgCavasWidth() {
        return imgCavasWidth;
    }

    public List<ItemBean> getList() {
        return list;
    }

    public void setImgCavasHeight(Integer imgCavasHeight) {
        this.imgCavasHeight = imgCavasHeight;
    }

    public void setImgCavasWidth(Integer imgCavasWidth) {
        this.imgCavasWidth = imgCavasWidth;
    }

    public void setList(List<ItemBean> list) {
        this.list = list;
    }
}
