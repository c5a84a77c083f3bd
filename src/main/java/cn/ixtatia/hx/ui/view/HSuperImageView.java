/*
 * Shows one movable sticker: a bitmap decoded from a file, passed in directly, or rendered from up
 * to 15 text lines. It is drawn through a matrix that scales it, can mirror it horizontally, and
 * rotates it about its own middle. The view places itself with layout(), so its bounds are the
 * rotated rectangle's bounding box plus one handle icon of margin on each side, centred on center.
 * applyTransform and setTransform pass center, angle and scale to computeCorners, which fills the
 * corner and handle points, then rebuild the matrix and call applyLayout. Drawing, hit tests and
 * touch gestures all read those corners, and buildInfo and the ImageInfo constructor save and
 * restore the state.
 */
package cn.ixtatia.hx.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.ixtatia.hx.ApplicationContext;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.dialog.TextEditDialog;
import cn.ixtatia.hx.model.ImageInfo;
import cn.ixtatia.hx.util.PathUtil;

import java.util.ArrayList;

/**
 * @描述：可拖动、缩放、旋转的图片/文字视图
 */
@net.tsz.afinal.annotation.sqlite.Table(name = "h_super_imageView")
@SuppressLint({"NewApi"})
public class HSuperImageView extends View {
	
    // Static, so one listener is shared by every instance; onDraw of each enabled view reports to
    // it whether that view is in text mode, on every redraw.
    public static OnStateChangeListener sStateListener;
    // Content drawn through matrix. In text mode it is replaced whenever applyTransform re-renders
    // at a new font size. closeClick and openEditor recycle it, after which onDraw draws nothing.
    public Bitmap bitmap;
    // The three handles are the same Point objects as corners set by computeCorners: delete is
    // topLeft, rotate is bottomRight and flip is topRight, all in view-local pixels.
    Point deleteHandle;
    Point rotateHandle;
    Point flipHandle;
    // Corners of the scaled, rotated content rectangle in view-local pixels, already shifted by
    // offset and padding; used for the border, containsPoint and the touch-down hit test.
    Point topLeft;
    Point topRight;
    Point bottomRight;
    Point bottomLeft;
    // Shift computed by computeCorners that moves the rotated rectangle's centre to the middle of
    // its bounding box; the matrix applies the same shift so the image lines up with the corners.
    public int offsetX;
    public int offsetY;
    // GIF stickers (none made by this view; read when the canvas is saved)
    public boolean isGif;
    public String gifData;
    public String gifId;
    public String gifParams;
    // 标签
    private ArrayList<String> tags;
    // 置顶标记
    private boolean pinned;
    // 允许删除标记
    private boolean canDelete;
    // 帖子信息
    private ImageInfo imageInfo;
	// 宽高信息
    int width;
    // width and height hold the bounding box of the rotated, scaled content without the icon
    // padding.
    int height;
    // Bounds actually passed to layout(), grown by the padding on every side; layoutLeft and
    // layoutTop also turn view-local touch coordinates into parent coordinates.
    int layoutWidth;
    int layoutHeight;
    int layoutLeft;
    int layoutTop;

    // 删除图标图片
    public Bitmap deleteIcon;
    // 旋转图标图片
    public Bitmap rotateIcon;
    // 反转图标图片
    public Bitmap flipIcon;
    //中心点坐标
    public PointF center;
    //旋转角度参数
    public float angle;
    /** 日志标签 */
    private String logTag = "HSuperImageView";
    /** touch相关 */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    // Gesture state set on touch down: 0 idle, 1 drag, 4 rotate-and-scale from the handle, 5
    // pressed on the delete handle.
    int touchMode = 0;
    //两次点击的时间间隔时长
	private static final int DOUBLE_TAP_INTERVAL = 500;
    // Finger positions in parent coordinates. downPoint is the previous position and is moved up
    // on every move, so each step is incremental. movePoint is the latest position, and
    // anchorPoint stays at the press point to tell a tap from a drag.
    PointF downPoint = new PointF();
    PointF movePoint = new PointF();
    PointF anchorPoint = new PointF();

    // Position and time of the last tap, compared against the next tap to detect a double tap.
    PointF lastTapPoint = new PointF();
    long lastTapTime = 0;
    /**
     * 图片缩放比例
     */
    public float scale = 0.5F;
    // Set by loadIcons to the delete icon's size; this margin keeps corner handles inside the view
    // and also sets the handle hit radius and the smallest allowed shrink.
    public int paddingX = 0;
    public int paddingY = 0;
    
    /**
     * 文字模式标记
     */
    public boolean textMode = false;
    
    /**
     * 是否镜像标记
     */
    public boolean flipped = false;
    
    /**
     * 创建标记，以区别于修改标记
     */
    public boolean creating = false;
    
    /**
     * 字体大小，默认20
     */
    public int fontSize = 20;
    // 字体颜色
    public int colorIndex = 0;
    /**
     * 文字图片中的每行数据体
     */
    public ArrayList<String> lines = new ArrayList();
    // 禁用标记
    private boolean disabled = false;
    
    // 编辑事件监听器
    OnEditListener editListener = null;
    // 触摸事件监听器
    OnTouchStartListener touchListener = null;
    
    // 帖子类型
    int imageType = 0;
    /** 文字模式相关*/
    public String text = "";
    // Set on a press inside the body of an enabled view and cleared by any move, so an up with it
    // still set is a tap.
    public boolean tapPending = false;
    // Shared by the bitmap and border drawing. renderTextBitmap also sets its colour and text size
    // when called after construction, which is why onDraw resets the colour each time.
    private final Paint paint;
    
    // XML constructor: sets up a stroke paint and loads icons, but leaves bitmap, center and
    // corners unset until a transform is applied.
    public HSuperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        loadIcons();
    }
    
    /**
     * 通过context、标签、字体大小、字体颜色、文字  绘制图片；设置HSuperImageView基本文字属性
     * @param context
     * @param tags
     * @param fontSize1
     * @param colorIndex1
     * @param text1
     */
    public HSuperImageView(Context context, ArrayList<String> tags, int fontSize1,
    		int colorIndex1, String text1) {
    	// The tags argument becomes the text lines, not the tags field. center, angle and the
    	// corners are not set here, so setTransform with a centre is needed before drawing or
    	// touching.
    	super(context);
        this.text = text1;
        
        this.context = context;
        this.fontSize = fontSize1;
        this.lines = tags;
        this.colorIndex = colorIndex1;
        this.textMode = true;
        // Runs before paint is assigned, so renderTextBitmap finds this.paint null and draws with
        // its own local Paint.
        this.bitmap = renderTextBitmap(fontSize1);
        this.bitmapWidth = this.bitmap.getWidth();
        this.bitmapHeight = this.bitmap.getHeight();
        this.paint = new Paint();
        loadIcons();
    }
    
    public HSuperImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        loadIcons();
    }

    private Context context;
    /** 属性定义*/
    int bitmapWidth;
    int bitmapHeight;
    private String path;
    
    /** 下面为构造函数，根据不同的状态进行初始化*/
    /**
     * 根据帖子信息恢复帖子界面
     * @param info
     */
	public HSuperImageView(Context context, ImageInfo info) {
		super(context);
		// Icons are loaded before applyTransform in both branches because applyTransform and
		// computeCorners read paddingX and paddingY. applyTransform can return early, for example
		// on a NaN angle or an oversized text bitmap, leaving center unset.
		imageType = info.imageType;
		// 是否是文字
		if (info.textMode) {
            text = info.text;
            this.context = context;
            fontSize = info.fontSize;
            lines = info.lines;
            colorIndex = info.colorIndex;
            textMode = true;
            bitmap = renderTextBitmap(fontSize);
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            paint = new Paint();
            loadIcons();
            flipped = info.flipped;
            creating = info.creating;
            applyTransform(info.center, info.angle, info.scale);
        } else {
            textMode = false;
            this.context = context;
            // The stored path is resolved to a file path for decoding; a null result from a
            // missing or unreadable file falls back to the bundled drawable, so bitmap is non-null
            // afterwards.
            bitmap = BitmapFactory.decodeFile(PathUtil.getFilePath(info.getPath()));
            if (bitmap == null) {
                bitmap = ((BitmapDrawable) context.getResources()
                        .getDrawable(R.drawable.yaoxs)).getBitmap();
            }
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            loadIcons();
            flipped = info.flipped;
            creating = info.creating;
            applyTransform(info.center, info.angle, info.scale);
        }
		// Keeps the path as given, not the resolved file path, and buildInfo writes it back the
		// same way.
		path = info.getPath();
	}
    
    /**
     * 使用给定位图创建视图，位图为空时使用默认图片
     * @param bitmap1
     */
    public HSuperImageView(Context context, Bitmap bitmap1) {
        // A null bitmap falls back to the bundled drawable. center and the corners stay unset
        // until a transform is applied.
        super(context);
        this.context = context;
        this.bitmap = bitmap1;
        if (this.bitmap == null) {
            this.bitmap = ((BitmapDrawable) context.getResources()
                    .getDrawable(R.drawable.yaoxs)).getBitmap();
        }
        this.bitmapWidth = this.bitmap.getWidth();
        this.bitmapHeight = this.bitmap.getHeight();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        loadIcons();
    }
    
	/**
	 * @param dip
	 * @param context
	 * @return int
	 * @描述：根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	private static int dpToPx(Context context, float dip) {
		// Adding 0.5 before the int cast rounds positive values to nearest: at density 2.0, 20 dp
		// gives 40.5 and becomes 40 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
	
	private static double distance(float x1, float y1, float x2, float y2) {
		float dx = x1 - x2;
		float dy = y1 - y2;
		return Math.sqrt(dx * dx + dy * dy);
	}
    
	/**
	 * @Title: rotatePoint
	 * @Description: 以center为中心旋转点
	 * @param center
	 * @param point
	 * @param angle 角度（度）
	 * @return Point
	 */
    private static Point rotatePoint(Point center, Point point, float angle) {
        // Subtracts the centre from the caller's Point in place, so the argument is changed. It
        // finds the polar angle per quadrant with asin, adds angle degrees and converts back. In
        // y-down screen coordinates a positive angle turns clockwise. Example: centre (50,25),
        // point (100,0) gives relative (50,-25) at about 333.4°; adding 90° gives about 63.4°, so
        // (25,50), which is (75,75) after adding the centre back.
        point.x -= center.x;
        point.y -= center.y;
        Point point2 = new Point();
        double theta = 0;
        double length = Math.sqrt(point.x * point.x + point.y * point.y);
        // A point on the centre has no defined angle, so the centre object itself is returned.
        if (point.x == 0 && point.y == 0) {
            return center;
        } else {
            if (point.x >= 0 && point.y >= 0) {
                theta = Math.asin(point.y / length);
            } else if (point.x < 0 && point.y >= 0) {
                theta = Math.PI / 2 + Math.asin(Math.abs(point.x) / length);
            } else if (point.x < 0 && point.y < 0) {
                theta = Math.PI + Math.asin(Math.abs(point.y) / length);
            } else if (point.x >= 0 && point.y < 0) {
                theta = 3 * Math.PI / 2 + Math.asin(point.x / length);
            }
            theta = (theta * 180 / Math.PI + angle) * Math.PI / 180;
            point2.x = (int) Math.round(length * Math.cos(theta));
            point2.y = (int) Math.round(length * Math.sin(theta));
            point2.x += center.x;
            point2.y += center.y;
            return point2;
        }
    }

	/** 用于获取某一点是否在多边形内*/
    private static int pointInPolygon(double[] point, double[] polygon)
    {
        // count代表了多边形顶点的个数
        int count = 0;
        double minX = 0;
        double maxX = 0;
        double minY = 0;
        double maxY = 0;
        
        // 判断多边形是否为空
        if (polygon != null)
        {
            // 得到多边形的顶点个数
            count = polygon.length / 2;
            // 找到最小最大的x
            minX = polygon[0];
            maxX = polygon[0];
            // 找到最小最大的y
            minY = polygon[1];
            maxY = polygon[1];
            // Vertex i sits at indices 2i and 2i+1, written as i+i.
            for (int i = 0; i < count; i++)
            {
            	// 取得多边形的每一个角坐标，寻找最值顶点
                if (maxX < polygon[i + i])
                {
                    maxX = polygon[i + i];
                }

                if (minX > polygon[i + i])
                {
                    minX = polygon[i + i];
                }

                if (maxY < polygon[i + i + 1])
                {
                    maxY = polygon[i + i + 1];
                }

                if (minY > polygon[i + i + 1])
                {
                    minY = polygon[i + i + 1];
                }
            }
        }
        
        // 判断点是否为空
        if (point != null)
        {
        	// 判断点是否在多边形的外接矩形内
            if (point[0] < minX || point[0] > maxX || point[1] < minY
                || point[1] > maxY)
            {
                // Points outside the bounding box are rejected before counting crossings.
                return -1;
            }
            
            // 记录多边形中线交点的个数
            int nCross = 0;
            
            // 取得多边形的最后一个坐标
            int j = count - 1;
            // j trails i by one vertex, so every edge is visited, including the closing edge from
            // the last vertex back to the first.
            for (int i = 0; i < count; i++)
            {
            	// 取得多边形的当前顶点坐标
                double[] pt_i = new double[2];
                double[] pt_j = new double[2];

                pt_i[0] = polygon[i + i];
                pt_i[1] = polygon[i + i + 1];
                pt_j[0] = polygon[j + j];
                pt_j[1] = polygon[j + j + 1];
                
                // 判断当前边是否跨过该点的x坐标
                if ((((pt_i[0] < point[0]) && (pt_j[0] >= point[0]))
                    || ((pt_j[0] < point[0]) && (pt_i[0] >= point[0]))))
                {
                    // Computes the edge's y at the point's x and counts the edge when it lies
                    // above the point on screen. Example: square (0,0),(10,0),(10,10),(0,10) and
                    // point (5,5): only the y=0 edge counts, 1 is odd, so the point is inside.
                    if (pt_i[1] + (point[0] - pt_i[0]) / (pt_j[0] - pt_i[0])
                        * (pt_j[1] - pt_i[1]) < point[1])
                    {
                        nCross++;
                    }
                    else if (pt_i[1] + (point[0] - pt_i[0])
                        / (pt_j[0] - pt_i[0]) * (pt_j[1] - pt_i[1]) == point[1])
                    {
                        // The edge passes exactly through the point, so the count stops and the
                        // point is reported as on the boundary.
                        nCross = -1;
                        break;
                    }
                }
                
                // 当前顶点作为下一条边的起点
                j = i;
            }
            
            if (nCross == -1)
            {
                return 0;
            }
            
            // 交点个数为奇数时在多边形内返回1，否则返回-1
            return ((nCross % 2 == 0) ? -1 : 1);
        }

        // 默认返回在多边形外
        return -1;
    }
    
    /**
     * @Title:  renderTextBitmap 
     * @Description:通过字体大小绘制位图图片
     * @param fontSize1
     * @return  
     */
	private Bitmap renderTextBitmap(int fontSize1) {
		// Also overwrites the fontSize field, so each re-render from applyTransform permanently
		// changes the stored font size. Any exception is printed and the method returns null or a
		// partly drawn bitmap.
		fontSize = fontSize1;
		Bitmap bitmap = null;
		
		try {
			/** 绘制文字 */
			Paint paint = this.paint;
			if (paint == null) {
				paint = new Paint();
			}

			final Rect textRect = new Rect();
			
			// 黑色
			if (colorIndex == 0) {
				// colorIndex 0 to 6 picks a fixed colour; any other value keeps whatever colour
				// the paint already has.
				paint.setColor(Color.BLACK);
				// 白色
			} else if (colorIndex == 1) {
				paint.setColor(Color.WHITE);
				// 红色
			} else if (colorIndex == 2) {
				paint.setColor(Color.rgb(0xC1, 0x27, 0x23));
				// 橙色
			} else if (colorIndex == 3) {
				paint.setColor(Color.rgb(0xF7, 0x93, 0x1E));
				// 蓝色
			} else if (colorIndex == 4) {
				paint.setColor(Color.rgb(0x0, 0x71, 0xbc));
				// 绿色
			} else if (colorIndex == 5) {
				paint.setColor(Color.rgb(0x0, 0x92, 0x45));
				// 紫色
			} else if (colorIndex == 6) {
				paint.setColor(Color.rgb(0x6C, 0x25, 0xC2));
			}
			
			/** 使用dp切换成px */
			paint.setTextSize(dpToPx(this.context, fontSize));
			// The first 10 characters of the sample are measured and the width divided by 10 gives
			// an average character width.
			paint.getTextBounds("hhhhhhhhhhh", 0, 10, textRect);

            // 取得字符的平均宽度
            int avgWidth = textRect.width() / 10;
            // This sample's height plus 5 dp becomes the height of every line.
            paint.getTextBounds("中国豆", 0, 3, textRect);
            // 抗锯齿
            paint.setAntiAlias(true);                                 
            int lineHeight = textRect.height() + dpToPx(this.context, 5.0F);
            int maxWidth = 0;
            int lineNum = 0;
            int end = lines.size();
            // Only the first 15 lines are sized, each cut to 30 characters, matching the drawing
            // loop below.
            int maxEnd = 15;
			if (end > maxEnd) {
				end = maxEnd;
			}
            for (int i = 0; i < end; i++) {
                lineNum++;
                String line = lines.get(i);
                if (line.length() > 30) {
                    line = line.substring(0, 30);
                }
                paint.getTextBounds(line, 0, line.length(), textRect);
                // Spaces at the ends of a line add little to the measured text bounds, so each
                // space trimmed away is counted at the average character width.
                int spaceCounts = line.length()
                        - line.trim().length();
                maxWidth = (textRect.width() + spaceCounts * avgWidth > maxWidth) ? textRect.width() + spaceCounts * avgWidth : maxWidth;
            }
            int width1;
			// 单个文字的范围
            if (this.lines.size() == 1 && this.lines.get(0).length() == 1) {
            	// A single character gets a wider margin: with fontSize 20, integer math gives
            	// 20*15/30 = 10 dp, against 20*6/30 = 4 dp for other text.
            	width1 = maxWidth + dpToPx(this.context, fontSize * 15 / 30);
			} else {
				width1 = maxWidth + dpToPx(this.context, fontSize * 6 / 30);
			}
            // 倍率
            float multiple = Math.max(1, (float)30 / fontSize);
            
            // 计算位图的范围
            Bitmap txtBitmap = Bitmap.createBitmap(width1 + dpToPx(this.context, 14*multiple), lineNum * lineHeight + dpToPx(this.context, fontSize*6/30) + dpToPx(this.context, 10), Bitmap.Config.ARGB_8888);
            bitmap = txtBitmap;
            final Canvas newcanvas = new Canvas(bitmap);
            // 透明背景
            newcanvas.drawColor(0);
            int startRow = 0;
            int limitRow = 15;
            int endRow = lines.size();
            if (endRow > limitRow) {
                endRow = limitRow;
            }
            for (int i = startRow; i < endRow; i++) {
                String line = lines.get(i);
                if (line.length() > 30) {
                    line = line.substring(0, 30);
                }
                // drawText takes the baseline, so line i sits with its baseline at (i+1) line
                // heights from the top.
                newcanvas.drawText(line, dpToPx(this.context, 7*multiple), (i + 1) * lineHeight, paint);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
    
	/**
	 * @Title: computeCorners
	 * @Description: 计算旋转后矩形的轮廓角的坐标
	 * @param w 宽
	 * @param h 高
	 * @param angle 角度
	 * @return void
	 */
    private void computeCorners(int w, int h, float angle)
    {
        // Rotates a w by h rectangle about its centre, measures the bounding box, finds the
        // rectangle's centre as the crossing of its diagonals, and shifts the corners so that
        // centre lands mid-box. Example: w=100, h=50, angle 90 gives corners
        // (75,-25),(75,75),(25,75),(25,-25), a 50 by 100 box and centre (50,25), so offsetX = -25
        // and offsetY = 25.
        Point origin = new Point(0, 0);
        topLeft = origin;

        Point tr = new Point(w, 0);
        topRight = tr;

        Point br = new Point(w, h);
        bottomRight = br;

        Point bl = new Point(0, h);
        bottomLeft = bl;

        Point center = new Point((w + 0) / 2, (h + 0) / 2);

        // Fresh Points are passed because rotatePoint changes its argument.
        topLeft = rotatePoint(center, topLeft, angle);
        topRight = rotatePoint(center, topRight, angle);
        bottomRight = rotatePoint(center, bottomRight, angle);
        bottomLeft = rotatePoint(center, bottomLeft, angle);

        int maxX = topLeft.x;
        int minX = topLeft.x;
        int maxY = topLeft.y;
        int minY = topLeft.y;

        if (topRight.x > maxX)
            maxX = topRight.x;
        if (bottomRight.x > maxX)
            maxX = bottomRight.x;
        if (bottomLeft.x > maxX)
            maxX = bottomLeft.x;
        if (topRight.x < minX)
            minX = topRight.x;
        if (bottomRight.x < minX)
            minX = bottomRight.x;
        if (bottomLeft.x < minX)
            minX = bottomLeft.x;

        int newWidth = maxX - minX;
        maxY = topLeft.y;
        minY = topLeft.y;
        if (topRight.y > maxY)
            maxY = topRight.y;
        if (bottomRight.y > maxY)
            maxY = bottomRight.y;
        if (bottomLeft.y > maxY)
            maxY = bottomLeft.y;
        if (topRight.y < minY)
            minY = topRight.y;
        if (bottomRight.y < minY)
            minY = bottomRight.y;
        if (bottomLeft.y < minY)
            minY = bottomLeft.y;

        int newHeight = maxY - minY;
        Point p1 = bottomLeft;
        Point p2 = topRight;
        Point p4 = topLeft;
        Point p3 = bottomRight;

        Point intersectPoint = new Point(0, 0);
        // Standard line-intersection formula for the diagonals topLeft to bottomRight and
        // bottomLeft to topRight; rounding of the rotated corners can move the result off the
        // exact centre by a pixel.
        double numerator = (p2.y - p1.y) * (p1.x - p4.x) -
                (p2.x - p1.x) * (p1.y - p4.y);
        double denominator = (p2.y - p1.y) * (p3.x - p4.x) -
                (p2.x - p1.x) * (p3.y - p4.y);
        // 交点
        intersectPoint.x = (int) (p4.x + (p3.x - p4.x) *
                numerator / denominator);
        intersectPoint.y = (int) (p4.y + (p3.y - p4.y) *
                numerator / denominator);

        // Moves the rectangle's centre to the middle of the new bounding box; the matrix uses the
        // same values so drawn content and corners agree.
        offsetX = (newWidth / 2 - intersectPoint.x);
        offsetY = (newHeight / 2 - intersectPoint.y);

        // 加上偏移量和图标留白
        topLeft.x = (topLeft.x + offsetX + paddingX);
        topRight.x = (topRight.x + offsetX + paddingX);
        bottomRight.x = (bottomRight.x + offsetX + paddingX);
        bottomLeft.x = (bottomLeft.x + offsetX + paddingX);

        topLeft.y = (topLeft.y + offsetY + paddingY);
        topRight.y = (topRight.y + offsetY + paddingY);
        bottomRight.y = (bottomRight.y + offsetY + paddingY);
        bottomLeft.y = (bottomLeft.y + offsetY + paddingY);
        
        this.width = newWidth;
        this.height = newHeight;

        // 图标赋值
        this.deleteHandle = this.topLeft;

        this.rotateHandle = this.bottomRight;

        this.flipHandle = this.topRight;

    }
    

    private void applyLayout(int x, int y, float x1, float y1) {
			// x and y arrive unpadded, and x1 and y1 are the bounding box's top-left in parent
			// coordinates. Example: width 50 with padding 40 gives a layout width of 130 and a
			// left edge 40 px left of x1.
			x = paddingX * 2 + x;
			y = paddingY * 2 + y;
			int left = (int) x1 - paddingX;
			int top = (int) y1 - paddingY;
			this.layoutWidth = x;
			this.layoutHeight = y;
	    	this.layoutLeft = left;
	    	this.layoutTop = top;
	    	try {
	    		// setLeft and setTop exist from API 11 on; layout() below then sets the final
	    		// bounds.
	    		if (Build.VERSION.SDK_INT > 10) {
					this.setLeft(left);
					this.setTop(top);
				}
			} catch (Exception e) {
			}
	    	this.layout(layoutLeft, layoutTop, layoutLeft+layoutWidth,
					layoutTop+layoutHeight);
    }
    
    // Replaces the listener for all instances at once, because the field is static.
    public static void setStateListener(OnStateChangeListener listener) {
		sStateListener = listener;
	}
    
    // Central transform path: applies limits, re-renders text when needed, recomputes corners,
    // rebuilds the matrix and moves the view. A rejected scale still updates center and angle, but
    // an early return at the top changes nothing.
    private void applyTransform(PointF center1, float angle1, float scale1) {
		// 获取当前窗口长宽中的较小值
		int max = Math.min(ApplicationContext.getInstance().mScreenWidth, ApplicationContext.getInstance().mScreenHeight);
		if (this.bitmap == null || bitmap.isRecycled() || Float.isNaN(angle1)) {
			return;
		}
		// Only angles above 360 are reduced; negative angles are kept, and the matrix rotation
		// accepts either.
		if (angle1 > 360) {
			angle1 = angle1 % 360;
		}
		
		// 设置字体的时候，防止字体过大，超过窗体长宽2倍大小
		if (this.textMode
				&& ((bitmap.getWidth() * scale1 > max*2 || bitmap.getHeight()
						* scale1 > max*2))) {
			return;
		}
		
		this.center = center1;
		this.angle = angle1;
		// 图片过小时不再缩小，比例上限为4
		if (scale1 < scale
				&& (bitmap.getWidth() * scale1 < paddingX * 1.3)
				&& (bitmap.getHeight() * scale1 < paddingY * 1.3)) {
		} else if (scale1 > 4) {
		} else {
			this.scale = scale1;
		}

		// 文字模式的
		if (this.textMode) {
			Bitmap txtBitmap;
			// 当缩放系数超过某个值时，重新绘制图片,以便文字不会失真
			if (this.scale >= 1.2) {
				// Re-renders at 1.2 times the font size and rescales so the displayed width stays
				// the same. Example: a 200 px wide bitmap at scale 1.2 that re-renders 240 px wide
				// gets scale 1.2*200/240 = 1.0.
				txtBitmap = renderTextBitmap((int) (fontSize * 1.2));
				this.scale = this.scale * bitmap.getWidth() / txtBitmap.getWidth();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
					bitmap = txtBitmap;
				}
			} else if (this.scale <= 0.8 && fontSize >= 20) {
				// Shrinking re-renders only while fontSize is at least 20, so re-rendering stops
				// once the font drops below 20.
				txtBitmap = renderTextBitmap((int) (fontSize * 0.8));
				this.scale = this.scale * bitmap.getWidth() / txtBitmap.getWidth();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
					bitmap = txtBitmap;
				}
			}

			// Text re-rendering can change the bitmap, so the cached size is refreshed.
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
		}

		// 根据不同的角度+比例推算出坐标
		computeCorners((int) (bitmap.getWidth() * scale), (int) (bitmap
				.getHeight() * scale), angle);

		// Order matters. A negative x scale mirrors about x=0, so the translate by the scaled
		// width moves the image back into place. The rotation then turns it about the scaled
		// centre, and the final translate applies the same offset and padding as the corners.
		matrix = new Matrix();
		// 缩放+旋转
		if (this.flipped) {
			matrix.setScale(-scale, scale);
			matrix.postTranslate(bitmap.getWidth() * scale, 0.0F);
		} else {
			matrix.setScale(scale, scale);
		}

		matrix.postRotate(angle % 360, bitmap.getWidth()
				* scale / 2, bitmap.getHeight() * scale / 2);
		matrix.postTranslate(offsetX + paddingX , offsetY + paddingY);
		
		// Places the view so its bounding box is centred on center.
		applyLayout(width, height, center.x - width / 2, center.y - height / 2);
	}
    
	/**
	 * @Title: loadIcons
	 * @Description: 加载删除、旋转、翻转图标
	 * @return void
	 */
    private void loadIcons() {
        // Every instance decodes its own copies of the three icons.
        this.deleteIcon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.edit_del);
        this.rotateIcon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.control);
        this.flipIcon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.edit_flip);
        // Padding comes from the delete icon only; hitHandle's radius and onDraw's icon offset use
        // the same size.
        paddingX = this.deleteIcon.getWidth();

        paddingY = this.deleteIcon.getHeight();
    }
    
    /**
     * 打开一个文字编辑界面
     * 
     */
    private void openEditor() {
    	//编辑器
        if (creating) {
            TextEditDialog editor = new TextEditDialog(this.context,
                    ((int) this.center.x), ((int) this.center.y), "");
            editor.show();
		// 是否是文字(创建和修改)
        } else if (textMode) {
        	TextEditDialog editor = new TextEditDialog(this.context, (int) this.center.x, (int) this.center.y, fontSize, colorIndex, scale, angle, text);
        	editor.show();
        	
        	if (editListener != null) {
        		editListener.onEdit();
        		if (this.bitmap != null && !this.bitmap.isRecycled()) {
					this.bitmap.recycle();
					this.bitmap = null;
				}
        	}
        	
        	this.touchMode = 0;
        }
    }

	/**
	 * @Title: hitHandle
	 * @Description: 点击图标
	 * @param mx
	 * @param my
	 * @return int
	 */
    public final int hitHandle(int mx, int my) {
        // Coordinates are view-local. Squared distances to each handle are compared with 3/5 of
        // padding squared, checked in the order delete, rotate, flip. Example: padding 40 gives
        // 1600*3/5 = 960, about a 31 px radius. A disabled view always returns 0.
        int HIT_NONE = 0;
        int HIT_DELETE = 1;
        int HIT_ROTATE = 2;
        int HIT_FLIP = 3;

        if (this.disabled)
            return HIT_NONE;
        double distanceSqDelete = ((mx - this.deleteHandle.x) *
                (mx - this.deleteHandle.x) +
                (my - this.deleteHandle.y) *
                        (my - this.deleteHandle.y));
        double distanceSqRotate = ((mx - this.rotateHandle.x) *
                (mx - this.rotateHandle.x) +
                (my - this.rotateHandle.y) *
                        (my - this.rotateHandle.y));
        double distanceSqFlip = ((mx - this.flipHandle.x) *
                (mx - this.flipHandle.x) +
                (my - this.flipHandle.y) *
                        (my - this.flipHandle.y));
		if (distanceSqDelete < (paddingX*paddingX * 3/5)) {
			return HIT_DELETE;
		}
		if (distanceSqRotate < (paddingX*paddingX * 3/5)) {
			return HIT_ROTATE;
		}
        if (distanceSqFlip < (paddingX*paddingX * 3/5)) {
			return HIT_FLIP;
		}
        return HIT_NONE;
    }
    
    public final void setScale(float scale1) {
        // Goes through applyTransform, so the scale limits and text re-rendering apply.
        this.applyTransform(this.center, this.angle, scale1);
    }

    public final void setCenter(PointF center) {
        // Copies into the existing center object and only moves the view; the matrix works in
        // view-local coordinates, so it needs no change when the view moves.
        this.center.x = center.x;
        this.center.y = center.y;
        this.applyLayout(this.width,this.height,this.center.x-this.width/2.0F,this.center.y-this.height/2.0F);
    }

    public final void setTransform(PointF center1, float angle1, float scale1) {
        // Unlike applyTransform it applies no scale limits and no text re-rendering, keeps the
        // given PointF object as center, and requests a redraw itself.
        this.center = center1;
        this.angle = angle1;
        this.scale = scale1;
        this.computeCorners((int) (this.bitmap.getWidth() * this.scale), (int) (this.bitmap.getHeight() * this.scale), angle1);
        this.matrix = new Matrix();

        // 缩放+旋转
        if (this.flipped) {
            this.matrix.setScale(-scale1, scale1);
            this.matrix.postTranslate(this.bitmap.getWidth() * scale1, 0.0F);
        } else {
            this.matrix.setScale(scale1, scale1);
        }
        this.matrix.postRotate(angle1 % 360, this.bitmap.getWidth() * scale1 / 2.0F, this.bitmap.getHeight() * scale1 / 2.0F);
        this.matrix.postTranslate(this.offsetX+this.paddingX, this.offsetY+this.paddingY);
        this.applyLayout(this.width, this.height, this.center.x - this.width / 2.0F, this.center.y - this.height / 2.0F);
        this.postInvalidate();
    }
    
    public final void setImageInfo(ImageInfo info) {
        // Only imageType and path are copied out of the info; the object itself is kept as
        // imageInfo.
        imageType = info.imageType;
        path = info.path;
        this.imageInfo = info;
    }

    public final void setEditListener(OnEditListener listener) {
		editListener = listener;
	}
    
    public final void setTouchListener(OnTouchStartListener listener) {
		touchListener = listener;
	}
    
    public final void setPath(String path1) {
        this.path = path1;
    }

    public final void setTags(ArrayList<String> tags1) {
        this.tags = tags1;
    }

    public final void setFrozen(boolean frozen) {
        // A disabled view hides its border and handle, ignores handle hits and never marks a tap,
        // but its body can still be dragged.
        this.disabled = frozen;
        this.postInvalidate();
    }

    public final boolean isFrozen() {
    	return this.disabled;
    }
        
    // Edge hits (result 0) count as inside, since only -1 means outside.
    public final boolean containsPoint(double px, double py) {
        Log.d(logTag, "*************isInRECT*************");
        int PIP_IN = -1;
        int isInPoly = pointInPolygon(new double[]{px, py}, new double[]{
                this.topLeft.x, this.topLeft.y, this.topRight.x, this.topRight.y,
                this.bottomRight.x, this.bottomRight.y, this.bottomLeft.x, this.bottomLeft.y});
        return isInPoly != PIP_IN;
    }

    public final void setAngle(float angle1) {
        // Routed through applyTransform, so angles above 360 are reduced and the corners and
        // layout are rebuilt.
        this.applyTransform(this.center, angle1, this.scale);
    }

    public final void setPinned(boolean pinned1) {
        this.pinned = pinned1;
    }

    public final boolean isPinned() {
        return this.pinned;
    }

    public final ArrayList<String> getTags() {
        return this.tags;
    }

    public final void setCanDelete(boolean canDelete1) {
        this.canDelete = canDelete1;
    }
    
    public void closeClick() {
		// The bitmap is freed and onDraw draws nothing after this; touchMode is reset so no
		// gesture continues.
		if (this.bitmap != null && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
			this.bitmap = null;
		}
		// 重置触摸状态
		this.touchMode = 0;
	}

    public final String getPath() {
        return this.path;
    }

    public final ImageInfo buildInfo() {
        // center and lines are copied into new objects so later edits to this view do not change
        // the saved info; tags, pinned and canDelete are not saved.
        ImageInfo info = new ImageInfo();
        PointF centerCopy = new PointF();
        centerCopy.x = this.center.x;
        centerCopy.y = this.center.y;

        info.center = centerCopy;
        info.text = text;
        ArrayList<String> newline = new ArrayList();
        for(String s : this.lines)
                newline.add(s);
        info.lines = newline;
        info.fontSize = fontSize;
        info.colorIndex = colorIndex;

        info.angle = this.angle;
        info.scale = this.scale;

        info.path = this.path;
        info.flipped = this.flipped;
        info.creating = this.creating;
        info.textMode = this.textMode;
        info.imageType = this.imageType;
        return info;
    }
    
    public final boolean isCanDelete() {
        return this.canDelete;
    }
    
    public final void toggleFlip() {
            if(this.flipped)
                    this.flipped = false;
            else
                    this.flipped = true;
            // Re-runs applyTransform with the current values to rebuild the matrix, so the scale
            // limits are checked again.
            applyTransform(this.center,this.angle,this.scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The border colour is reset on each draw because renderTextBitmap may have changed the
        // shared paint's colour.
        this.paint.setARGB(0xFF, 255, 204, 51);
        this.paint.setStrokeWidth(2);
        if (bitmap == null || bitmap.isRecycled()) {
			Log.d("zenmenia-HSuperImageView", "mBitmap为空");
			return;
		}
		// Drawn before the null check on center, so a view with no bitmap returns early without
		// touching the corners.
		canvas.drawBitmap(this.bitmap, this.matrix, this.paint);

        if (!this.disabled) {

            /** 控制状态 */
            // 文字模式
            if (textMode) {
                // 打开文字样式
            	if (sStateListener!=null) {
            		sStateListener.onTextModeChanged(true);
					
				}
                // 其他模式
            } else {
                // 关闭文字样式
            	if (sStateListener!=null) {
            		sStateListener.onTextModeChanged(false);
					
				}
            }

            // 画边框线
            canvas.drawLine(this.topLeft.x, this.topLeft.y, this.topRight.x, this.topRight.y, this.paint);
            canvas.drawLine(this.topRight.x, this.topRight.y, this.bottomRight.x, this.bottomRight.y, this.paint);
            canvas.drawLine(this.bottomRight.x, this.bottomRight.y, this.bottomLeft.x, this.bottomLeft.y, this.paint);
            canvas.drawLine(this.bottomLeft.x, this.bottomLeft.y, this.topLeft.x, this.topLeft.y, this.paint);

                        // Half the delete icon's width centres the rotate icon on its handle.
                        int offset = this.deleteIcon.getWidth()/2;
                        canvas.drawBitmap( this.rotateIcon, this.rotateHandle.x - offset, this.rotateHandle.y - offset, this.paint);
            
        }
        // Lays out again from center on every draw, keeping the bounds in step with changes made
        // outside the transform methods.
        applyLayout(width,this.height,center.x-width/2, center.y-this.height/2);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
    		int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Event coordinates are view-local; saved points add layoutLeft and layoutTop so they stay
        // valid while the view moves under the finger.
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                double[] bound;

                double[] pt = {event.getX(), event.getY()};
                bound = new double[]{this.topLeft.x, this.topLeft.y,
                        this.topRight.x, this.topRight.y,
                        this.bottomRight.x, this.bottomRight.y,
                        this.bottomLeft.x, this.bottomLeft.y
                };

                int PIP_OUT = -1;

                // 保存事件的操作坐标
                this.downPoint.set(event.getX()+layoutLeft, event.getY()+layoutTop);
                this.movePoint.set(event.getX()+layoutLeft, event.getY()+layoutTop);
                this.anchorPoint.set(event.getX()+layoutLeft, event.getY()+layoutTop);

                // 非文字模式下点在翻转按钮上时不做处理
                if (hitHandle((int) event.getX(), (int) event.getY()) == 3/*HIT_FLIP*/ && !textMode) {
                } else if (hitHandle((int) event.getX(), (int) event.getY()) == 2/*HIT_ROTATE*/) {
                    this.touchMode = 4/*旋转缩放*/;
                } else if(hitHandle((int)event.getX(), (int)event.getY()) == 1 /*HIT_DELETE*/){
                	this.touchMode = 5;
                }
                else {
                    int hitRet = pointInPolygon(pt, bound);
                    // Returning false on a down outside the content lets the touch reach views
                    // below and ends this view's part in the gesture.
                    if (hitRet == PIP_OUT) {
                        return false;
                    }
                    this.touchMode = 1 /*拖动*/; //前台图片点击操作
						if (!this.disabled) {
							 this.tapPending = true;
						}
						else {
							 this.tapPending = false;
						}
                }

                // 通知触摸开始
                if (this.touchMode == 1 && this.touchListener != null) {
                	this.touchListener.onTouchStart();
                }
                break;

        case MotionEvent.ACTION_UP:
        // A second finger going down is handled like a lift. A tap on a creating view opens the
        // editor and sets idle, so the double-tap check below is skipped.
        case MotionEvent.ACTION_POINTER_DOWN:
            if (this.touchMode == 1 && this.tapPending) {
                if (this.creating) {
                    float x = downPoint.x;
                    float y = downPoint.y;
                    openEditor();
                    this.touchMode = 0/*空闲*/;
                                } 
            }
            // 继续执行抬起的处理
		case MotionEvent.ACTION_POINTER_UP:
            if (this.touchMode == 1) {
                // Up to 50 px of travel from the press point still counts as a tap. A second tap
                // within 500 ms and 50 px of the previous one opens the editor. currentTime is
                // then zeroed, so a third tap cannot pair with the second.
                if (distance(this.anchorPoint.x, this.anchorPoint.y, this.movePoint.x, this.movePoint.y) < 50) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - this.lastTapTime < DOUBLE_TAP_INTERVAL && distance(this.downPoint.x, this.downPoint.y, this.lastTapPoint.x, this.lastTapPoint.y) < 50) {
                        float x = this.downPoint.x;
                        float y = this.downPoint.y;
                        openEditor();
                        currentTime = 0;
                    }
                    this.lastTapPoint.set(this.downPoint.x, this.downPoint.y);
                    this.lastTapTime = currentTime;
                }
            }
            this.touchMode = 0/*空闲*/;
            break;
            
            case MotionEvent.ACTION_MOVE:
            	//tapPending 是否处于等待状态
                this.tapPending = false;

                // 仅在放大、缩放、移动动作上进行效果定义
                if (this.touchMode == 4/*旋转缩放*/) {

                    this.movePoint.set(event.getX()+this.layoutLeft, event.getY()+this.layoutTop);

                        	// baseLen is half the unscaled bitmap's diagonal, which is the
                        	// handle's distance from centre at scale 1. Dividing the finger's
                        	// distance by it keeps the handle under the finger. Example: 300 by
                        	// 400 gives baseLen 250, and a finger 375 px away gives scale 1.5.
                        	float baseLen = (float) Math.sqrt((this.bitmap.getWidth() * this.bitmap.getWidth() + this.bitmap.getHeight() * this.bitmap.getHeight()) / 4.0f);
	                        //根据移动位置计算到中心的距离
	                        float newDistance = (float) Math.sqrt((this.movePoint.x - this.center.x) * (this.movePoint.x - this.center.x) + (this.movePoint.y - this.center.y) * (this.movePoint.y - this.center.y));
	                        float newScale = newDistance/baseLen;
	                        
	                        double a1 = distance(this.downPoint.x, this.downPoint.y, this.center.x,this.center.y);
	                        double b1 = distance(this.movePoint.x, this.movePoint.y, this.downPoint.x,this.downPoint.y);
	                        double c1 = distance(this.movePoint.x, this.movePoint.y, this.center.x,this.center.y);
	
	                        // The law of cosines at the center gives the unsigned angle between
	                        // the previous and current finger positions. Clamping to -1..1 keeps
	                        // rounding from making acos return NaN.
	                        double cosB = (a1*a1+c1*c1-b1*b1)/(2*a1*c1);
	                        if (cosB>1) {
								cosB = 1;
							} else if (cosB < -1) {
								cosB = -1;
							}
	                        double radAngle = Math.acos(cosB);
	                        float newAngle = (float) (radAngle/Math.PI*180);
	                        
	                        // These branches use the signs of the two radius vectors and their
	                        // slopes to decide whether the finger turned clockwise, and flip the
	                        // sign of the acos angle, which is never negative.
	                        float cond1 = this.downPoint.x-this.center.x;
	                        float cond2 = this.movePoint.x - this.center.x;
	                        float cond3 = this.downPoint.y-this.center.y;
	                        float cond4 = this.movePoint.y-this.center.y;
	                        
	                        if (cond1==0) {
								if ((cond2>0&&cond3>=0&&cond4>=0)||(cond2<0&&cond3<0&&cond4<0)) {
									newAngle = -newAngle;
								}
								else {
									newAngle = newAngle;
								}
							}else if (cond2==0) {
								if ((cond1<0&&cond3>=0&&cond4>=0)||(cond1>0&&cond3<0&&cond4<0)) {
									newAngle = -newAngle;
								}
								else {
									newAngle = newAngle;
								}
							}else if (cond1==0||cond2==0) {
								
							}
							else {
								if (cond3/cond1<cond4/cond2) {
									if ((cond1<0&&cond2>0&&cond3>=0&&cond4>=0)||(cond2<0&&cond1>0&&cond3<0&&cond4<0)) {
										newAngle = -newAngle;
									}else {
										newAngle = newAngle;
									}
								}else {
									if ((cond2<0&&cond1>0&&cond3>=0&&cond4>=0)||(cond2>0&&cond1<0&&cond3<0&&cond4<0)) {
										newAngle = newAngle;
									}else {
										newAngle = -newAngle;
									}
								}
							}
					       // Moving downPoint forward makes the next move's angle a step from this
					       // position, not from the press.
					       downPoint.x = movePoint.x;
					       downPoint.y = movePoint.y;
	
						   	   // Clamped to 0.2..4; applyTransform may still ignore a shrink under
						   	   // its padding floor.
						   	   if (newScale <= 0.2f) {
									newScale = 0.2f;
								}else if(newScale >= 4){
									newScale = 4;
								}
	
						   // The step angle is added to the current angle, and center is passed
						   // unchanged so the rotation pivots in place.
						   applyTransform(center, newAngle+angle, newScale);
                        
                }
                if (this.touchMode == 1/*拖动*/) {
                    this.movePoint.set(event.getX()+this.layoutLeft, event.getY()+this.layoutTop);
                    // 计算偏移量
                    float diffX = movePoint.x - downPoint.x;
                    float diffY = movePoint.y - downPoint.y;
                    // 生成新坐标
                    this.center.x = diffX + this.center.x;
                    this.center.y = diffY + this.center.y;
                    downPoint.x = this.movePoint.x;
                    downPoint.y = this.movePoint.y;
                    this.setCenter(this.center);
                }
                break;
            // Cancel and outside events change no gesture state here.
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
        }
        return true;
    }
}
