/*
 * Stateless static helpers for laying out and drawing elements: geometry on integer Points, a
 * point-in-polygon test over flat x,y arrays, string column transposition and #RRGGBB color
 * parsing. createTextBitmap combines the color parser with the screen-unit conversions. It sizes a
 * transparent ARGB_8888 bitmap from measured text, then paints up to 15 lines onto it with an
 * optional outline and shadow. No method keeps state between calls.
 */
package app.zenmenia.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.data.bean.zenmenia.EleAttributeBean;

import app.core.font.FontData;

import app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ZenmeniaRenderUtils {

    /**
     * poly lists vertices as x0,y0,x1,y1,… and is closed from the last vertex back to the first. A
     * bounding-box check rejects far points first, then crossings are counted. Example: for the
     * square (0,0),(2,0),(2,2),(0,2) and point (1,1), only the bottom edge crosses below the
     * point, so the count is 1, which is odd, and the result is 1.
     */
    public static int pointInPolygon(double[] poi, double[] poly) {
        //-1 外，0 边界，1内
        double maxX = 0;
        double minX = 0;

        double maxY = 0;
        double minY = 0;

        // If poly is null, npoints stays 0 and the box collapses to (0,0), so every point comes
        // out -1; a null poi also gives -1.
        int npoints = 0;
        if(poly!=null){
            npoints = poly.length / 2;
             maxX = poly[0];
             minX = poly[0];

             maxY = poly[1];
             minY = poly[1];

            for (int i = 0; i < npoints; i++) {
                if (maxX < poly[2 * i]) {
                    maxX = poly[2 * i];
                }
                if (minX > poly[2 * i]) {
                    minX = poly[2 * i];
                }

                if (maxY < poly[2 * i + 1]) {
                    maxY = poly[2 * i + 1];
                }
                if (minY > poly[2 * i + 1]) {
                    minY = poly[2 * i + 1];
                }
            }
        }

        int iSum = 0;
        if(poi != null){
            if (poi[0] < minX || poi[0] > maxX || poi[1] < minY
                    || poi[1] > maxY) {
                return -1;
            }

            // 统计从该点竖直向下的射线与各边的交点数
            int prev = npoints - 1;
            for (int iIndex = 0; iIndex < npoints; iIndex++) {
                double[] cur = new double[2];
                double[] last = new double[2];
                cur[0] = poly[2 * iIndex];
                cur[1] = poly[2 * iIndex + 1];
                last[0] = poly[2 * prev];
                last[1] = poly[2 * prev + 1];
                // A vertical edge can never pass the crossing test below, because both of its ends
                // share one x. A point lying on such an edge therefore has to be caught here.
                if (cur[0] == last[0] && cur[0] == poi[0]
                        && poi[1] >= Math.min(cur[1], last[1]) && poi[1] <= Math.max(cur[1], last[1])) {
                    // 点在竖直边上
                    iSum = -1;
                    break;
                }
                // Half-open test: an edge counts only when poi[0] lies in (smaller x, larger x]. A
                // vertex at the point's x is then counted once for a pass-through and twice for a
                // touching peak, which keeps the parity right.
                if ((cur[0] < poi[0] && last[0] >= poi[0])
                        || (last[0] < poi[0] && cur[0] >= poi[0])) {
                    // dLat is the edge's y at x = poi[0], found by linear interpolation. The
                    // divisor is never 0 here, since the test above needs the two x values on
                    // opposite sides.
                    double dLat = cur[1] + (poi[0] - cur[0]) / (last[0] - cur[0]) * (last[1] - cur[1]);
                    if (dLat < poi[1]) {
                        iSum++;
                    } else if (dLat == poi[1]) {
                        // 点在边上
                        iSum = -1;
                        break;
                    }
                }
                prev = iIndex;
            }
        }
        // An iSum of -1 is the on-boundary flag and maps to 0; otherwise an odd count means
        // inside.
        if (iSum == -1) {
            return 0;
        } else if (iSum % 2 == 0) {
            return -1;
        }
        return 1;

    }


    //计算 交汇点
    public static Point lineIntersection(Point p1, Point p2, Point p3,
                                         Point p4) {

        Point cross = new Point(0, 0);
        // Both lines are treated as infinite. numerator/denominator is the fraction along p3→p4
        // where they meet. Example: p1(0,0), p2(2,2), p3(0,2), p4(2,0) give 4/8 = 0.5 and a
        // crossing at (1,1).
        double numerator = (p2.y - p1.y) * (p1.x - p3.x) - (p2.x - p1.x) * (p1.y - p3.y);
        double denominator = (p2.y - p1.y) * (p4.x - p3.x) - (p2.x - p1.x) * (p4.y - p3.y);
        // The int cast truncates toward zero. For parallel lines the denominator is 0, and the
        // result comes from casting an infinite or NaN double.
        cross.x = (int) (p3.x + (p4.x - p3.x) * numerator / denominator);
        cross.y = (int) (p3.y + (p4.y - p3.y) * numerator / denominator);

        return cross;
    }


    /**
     * 象限算法求某点旋转后的新的坐标，考虑数值区间导致的结果误差
     */
    public static Point rotatePoint(Point center, Point src, float angel) {

        /**
         *  * 通过原点化平移获取原始点与中心点的角度
         *
         */
        Point aimCoord = new Point();
        // src is shifted in place, so after the call the caller's point holds its offset from
        // center instead of its original position.
        src.x -= center.x;
        src.y -= center.y;

        double distance = Math.sqrt(src.x * src.x + src.y * src.y);

        // beginAngel is the offset's polar angle in [0, 2π). It is built per quadrant because asin
        // alone only spans -π/2 to π/2. For example, (-1,0) falls in the second branch and gives
        // asin(1)+π/2 = π.
        double beginAngel = 0;
        if (src.x == 0 && src.y == 0) {
            // Returns the center object itself, not a new Point.
            return center;
        } else if (src.x >= 0 && src.y >= 0) {// - 第一象限
            beginAngel = Math.asin(src.y / distance);
        } else if (src.x < 0 && src.y >= 0) {// - 第二象限
            beginAngel = Math.asin(Math.abs(src.x) / distance) + Math.PI / 2;
        } else if (src.x < 0 && src.y < 0) {// - 第三象限
            beginAngel = Math.asin(Math.abs(src.y) / distance) + Math.PI;
        } else if (src.x >= 0 && src.y < 0) {// - 第四象限
            beginAngel = Math.asin(src.x / distance) + Math.PI * 3 / 2;
        }


        // angel is in degrees and is added to the start angle, so positive values turn from +x
        // toward +y. Example: center (0,0), src (1,0) and angel 90 give (0,1).
        double finalArc = toDegrees(beginAngel) + angel;
        finalArc = toRadians(finalArc);

        // The result is rounded, not truncated, before the center is added back.
        aimCoord.x = (int) Math.round(Math.cos(finalArc) * distance);
        aimCoord.y = (int) Math.round(Math.sin(finalArc) * distance);
        aimCoord.x += center.x;
        aimCoord.y += center.y;
        return aimCoord;
    }

    /**
     * 角度转成弧度
     */
    public static double toRadians(double degrees) {
        return (degrees * Math.PI / 180);
    }


    /**
     * 弧度转成角度
     */
    public static double toDegrees(double radian) {
        return (180 * radian / Math.PI);
    }


    /**
     * Transposes rows: output string i takes character i of every row in order, with a space for
     * any row that is too short. There are as many outputs as the longest row has characters.
     * Example: ["ab","c"] gives ["ac","b "], and an empty list gives an empty list.
     */
    public static ArrayList<String> zipColumns(List<String> rows){
        int maxRowCount = 0;
        for(String row : rows){
            if(maxRowCount < row.length()){
                maxRowCount = row.length();
            }
        }
        ArrayList<String> dest = new ArrayList<>();

        for(int i=0;i < maxRowCount;i++){
            StringBuffer column = new StringBuffer();
            for(int j=0;j < rows.size();j++){
                if(i + 1 > rows.size()){
                    if(i + 1 <= rows.get(j).length()){
                        column.append(rows.get(j).substring(i,i+1));
                    }else {
                        column.append(" ");
                    }
                }else{
                    if(i + 1 <= rows.get(j).length()){
                        column.append(rows.get(j).substring(i,i+1));
                    }else {
                        column.append(" ");
                    }
                }
            }

           dest.add(column.toString());
        }
        return  dest;
    }


    /**
     * Largest of the four values; the parameters double as scratch variables.
     */
    public static int maxOfRange(int x1, int x2, int y1, int y2) {
        x1 = x1 > x2 ? x1 : x2;
        y1 = y1 > y2 ? y1 : y2;
        return x1 > y1 ? x1 : y1;
    }


    public static int minOfRange(int x1, int x2, int y1, int y2) {
        x1 = x1 < x2 ? x1 : x2;
        y1 = y1 < y2 ? y1 : y2;
        return x1 < y1 ? x1 : y1;
    }


    /**
     * Reads the color by position. Index 0 is skipped and indices 1–6 are three hex pairs, so
     * "#FF8000" gives rgb(255,128,0) with full alpha. Characters past index 6 are ignored. A null
     * string, one shorter than 7 characters, or a non-hex pair gives Color.BLACK.
     */
    public static int parseColor(String color) {
        try {
            if (color != null && color.length() >= 7) {
                int red = parseHexPart(color, 1, 3);
                int green = parseHexPart(color, 3, 5);
                int blue = parseHexPart(color, 5, 7);
                return Color.rgb(red, green, blue);
            }
        } catch (Exception e) {
        }
        return Color.BLACK;
    }

    /**
     * Parses the [i, j) slice as base 16. A slice that is not hex throws NumberFormatException,
     * which parseColor catches.
     */
    public static Integer parseHexPart(String color, int i, int j) {
        String part = color.substring(i, j);
        int parsed = Integer.valueOf(part, 16);
        return parsed;
    }


    /**
     * Makes two passes over the same lines: the first measures them to size the bitmap, the second
     * draws them. Both passes take only the first 15 lines and 30 characters per line, so the two
     * caps must change together or text will run past the bitmap. On any exception the trace is
     * printed and bm is returned as it stands: null if the failure came before createBitmap,
     * otherwise the bitmap drawn so far.
     */
    public static Bitmap createTextBitmap(EleAttributeBean eleAttributeBean){



        Bitmap bm = null;


        try {
            Typeface font = FontData.getTypeface(GlobalApplication.getInstance(), eleAttributeBean.getTypeface());
            Paint paint = new Paint();
            paint.setTypeface(font);
            Rect bounds = new Rect();
            paint.setColor(ZenmeniaRenderUtils.parseColor(eleAttributeBean.getColorV()));
            paint.setTextSize(ScreenUtils.dpToPxApp(eleAttributeBean.getTextSize()));
            // 测量10个h字符的长度用于计算空格的宽度
            paint.getTextBounds("hhhhhhhhhhh", 0, 10, bounds);
            // This is the average width of one 'h', and it is used below as the width credited to
            // each leading or trailing blank.
            int spaceSize = bounds.width() / 10;


            // A three-character sample sets the line height and, divided by 3, the per-character
            // advance.
            paint.getTextBounds("中国豆", 0, 3, bounds);
            paint.setAntiAlias(true);
            // 文本高度
            int fontHeight = bounds.height() + ScreenUtils.dpToPxApp(5);
            // 字符间距
            int gap = ScreenUtils.dpToPxApp(20) * eleAttributeBean.getTextSize() / 50;
            int fontWidth = bounds.width() / 3 + gap;
            // Vertical mode pads each line with 3dp instead of 5dp.
            if (eleAttributeBean.isVertical()){
                fontHeight = ScreenUtils.dpToPxApp(3) + bounds.height();

            }
            int lineHeight = fontHeight;
            //当前图片的宽度
            int maxBitmapWidth = 0;

            int maxLineCount = 0;
            for (int i = 0; i < eleAttributeBean.getTextList().size(); i++) {

                if (i < 15) {
                    maxLineCount++;
                    String text = eleAttributeBean.getTextList().get(i);
                    if (text.length() > 30){
                        text = text.substring(0,30);
                    }
                    if (eleAttributeBean.isVertical()){
                        // In vertical mode every character gets the same fontWidth slot, so a
                        // line's width is its length times fontWidth.
                        int wLine = text.length() * fontWidth;
                        if (wLine > maxBitmapWidth){
                            maxBitmapWidth = text.length() * fontWidth;
                        }
                    }else {
                        paint.getTextBounds(text, 0, text.length(), bounds);
                        // Only leading and trailing whitespace is counted here. Each such
                        // character adds spaceSize pixels on top of the measured bounds.
                        int spaceCount = text.length() - text.trim().length();
                        int wLine = bounds.width() + (spaceCount * spaceSize);

                        if (wLine > maxBitmapWidth) {
                            maxBitmapWidth = bounds.width() + (spaceCount * spaceSize);
                        }
                    }

                }


            }

            int extraPadding = 0;
            // A lone one-character line gets a wider pad: 15 instead of 6 units of size/30 dp,
            // which at text size 30 means 15dp against 6dp.
            if (eleAttributeBean.getTextList().size() == 1 && eleAttributeBean.getTextList().get(0).length() == 1) {

                extraPadding =ScreenUtils.dpToPxApp(15 * eleAttributeBean.getTextSize() / 30f);
            }else{
                extraPadding =ScreenUtils.dpToPxApp(6 * eleAttributeBean.getTextSize() / 30f);
            }

            maxBitmapWidth = maxBitmapWidth + extraPadding;



            // The height is lines times lineHeight, plus 6·size/30 dp and 10dp below.
            int maxBitmapHeight = maxLineCount * lineHeight;
            int specialAddPadding = ScreenUtils.dpToPxApp(6 * eleAttributeBean.getTextSize() / 30f);

            // The width adds 12dp scaled by max(1, 30/size), so small text gets relatively more
            // room: size 15 adds 24dp and size 60 adds 12dp. The same factor sets the 7dp left
            // offset that every drawText below uses.
            bm = Bitmap.createBitmap(maxBitmapWidth + ScreenUtils.dpToPxApp(12 * Math.max(1,(float)30/(float)eleAttributeBean.getTextSize())), maxBitmapHeight + specialAddPadding + ScreenUtils.dpToPxApp(10), Bitmap.Config.ARGB_8888);


            Canvas canvas = new Canvas(bm);

            canvas.drawColor(Color.TRANSPARENT);
            // Line i is drawn with its baseline at (i+1)·lineHeight.
            for (int i = 0; i < eleAttributeBean.getTextList().size(); i++) {

                if (i < 15) {
                    String text = eleAttributeBean.getTextList().get(i);

                    if (text.length() > 30){
                        text = text.substring(0,30);
                    }

                    //开启描边
                    if (eleAttributeBean.getStrokeIndex() > 0) {

                        //根据描边粗细定义画笔
                        int curStrokeWidth = eleAttributeBean.getStrokeWidth();
                        // Stroke width scales with text size in float: width 2 at size 30 gives 4.
                        // Results under 1 are raised to 1, unless the configured width is 0, which
                        // switches the stroke off.
                        float strokeWidth = (float) curStrokeWidth * eleAttributeBean.getTextSize() / 15f;
                        if (strokeWidth < 1) {
                            strokeWidth = 1;
                        }
                        if (curStrokeWidth == 0) {//描边为0时无描边效果
                            strokeWidth = 0;
                        }
                        // 开启文本抗锯齿
                        Paint stroke = new Paint();
                        // First pass of outline mode: a fresh FILL_AND_STROKE paint in the outline
                        // color draws the line under the fill pass that follows.
                        stroke.setTypeface(font);
                        stroke.setAntiAlias(true);

                        stroke.setTextSize(ScreenUtils.dpToPxApp(eleAttributeBean.getTextSize()));

                        //描边模式和阴影模式
                        stroke.setStyle(Paint.Style.FILL_AND_STROKE);
                        // Index 1 picks the fixed outline color; any higher index picks white.
                        if (eleAttributeBean.getStrokeIndex() == 1){
                            stroke.setColor(0x8000000);
                        }else{
                            stroke.setColor(Color.WHITE);
                        }

                        stroke.setStrokeWidth(strokeWidth);

                        if (eleAttributeBean.getShadowFlag() == 1){

                            //阴影宽度
                            int curShdowWidth = eleAttributeBean.getShadowWidth();
                            float shadowWidth = (float) curShdowWidth * eleAttributeBean.getTextSize() / 15f;
                            if (shadowWidth < 1) {
                                shadowWidth = 1;
                            }
                            if (curShdowWidth == 0) {//阴影为0时无阴影效果
                                shadowWidth = 0;
                            }
                            // The shadow radius is fixed at 1, and shadowWidth serves as both the
                            // x and y offset.
                            stroke.setShadowLayer(1,shadowWidth,shadowWidth,0x21000000);

                        }



                        // Alpha is set after setColor, because setColor would reset it. A nonzero
                        // transparent flag draws at 77 instead of 255.
                        stroke.setAlpha(eleAttributeBean.getTransparent() == 0 ? 255 : 77);

                        if (eleAttributeBean.isVertical()){
                            // Vertical mode draws character by character, stepping fontWidth along
                            // x on the same baseline.
                            for ( int j = 0;j < text.length();j++){
                                canvas.drawText(text.substring(j,j + 1),ScreenUtils.dpToPxApp(7 * Math.max(1,(float)30/(float)eleAttributeBean.getTextSize())) + j * fontWidth,(i+1) * lineHeight,stroke);
                            }
                        }else {
                            canvas.drawText(text, ScreenUtils.dpToPxApp(7 * Math.max(1,(float)30/(float)eleAttributeBean.getTextSize())), lineHeight * (i + 1), stroke);

                        }


                        // Second pass: a FILL paint in the element color goes over the outline,
                        // with the same alpha and positions.
                        Paint strokefront = new Paint();
                        strokefront.setTypeface(font);
                        strokefront.setColor(ZenmeniaRenderUtils.parseColor(eleAttributeBean.getColorV()));
                        strokefront.setAntiAlias(true);

                        strokefront.setTextSize(ScreenUtils.dpToPxApp(eleAttributeBean.getTextSize()));

                        strokefront.setStyle(Paint.Style.FILL);
                        strokefront.setAlpha(eleAttributeBean.getTransparent() == 0 ? 255 : 77);
                        if (eleAttributeBean.isVertical()){
                            for ( int j = 0;j < text.length();j++){
                                canvas.drawText(text.substring(j,j + 1),ScreenUtils.dpToPxApp(7 * Math.max(1,(float)30/(float)eleAttributeBean.getTextSize())) + j * fontWidth,(i+1) * lineHeight,strokefront);
                            }
                        }else {
                            canvas.drawText(text, ScreenUtils.dpToPxApp(7 * Math.max(1,(float)30/(float)eleAttributeBean.getTextSize())), lineHeight * (i + 1), strokefront);
                        }


                    } else {

                        if (eleAttributeBean.getShadowFlag() == 1){

                            //阴影宽度
                            int curShdowWidth = eleAttributeBean.getShadowWidth();

                            // Here the offset uses int division. Width 1 at size 10 gives 10/15 =
                            // 0, which is then raised to 1.
                            int shadowWidth = curShdowWidth * eleAttributeBean.getTextSize() / 15;
                            if (shadowWidth < 1) {
                                shadowWidth = 1;
                            }
                            if (curShdowWidth == 0) {//阴影为0时无阴影效果
                                shadowWidth = 0;
                            }

                            // This reuses the measuring paint, so the shadow and alpha set here
                            // stay on it for the remaining lines.
                            paint.setShadowLayer(1,shadowWidth,shadowWidth,0x21000000);

                        }


                        paint.setAlpha(eleAttributeBean.getTransparent() == 0 ? 255 : 77);

                        if (eleAttributeBean.isVertical()){
                            for ( int j = 0;j < text.length();j++){
                                canvas.drawText(text.substring(j,j + 1),ScreenUtils.dpToPxApp(7 * Math.max(1,(float)30/(float)eleAttributeBean.getTextSize())) + j * fontWidth,(i+1) * lineHeight,paint);
                            }
                        }else {
                            canvas.drawText(text, ScreenUtils.dpToPxApp(7 * Math.max(1,(float)30/(float)eleAttributeBean.getTextSize())), lineHeight * (i + 1), paint);

                        }

                    }

                }


            }

        }catch (Exception e){
            // The exception is only printed; bm is still returned as described above.
            e.printStackTrace();
        }

        return bm;

    }

}
