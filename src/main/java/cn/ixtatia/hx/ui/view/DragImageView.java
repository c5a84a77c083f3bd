/*
 * An image view for a full-screen viewer. A tap with no second finger and no restore finishes the
 * host Activity. One finger drags the view along the axes on which its zoomed frame covers the
 * screen. Two fingers grow or shrink the frame within limits set by the bitmap size. When a
 * pinch-in leaves neither axis covering the screen, the next finger lift hands the current bounds
 * to a RestoreTask. setImageBitmap must run before any pinch, because the zoom limits come from
 * it.
 */
package cn.ixtatia.hx.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class DragImageView extends ImageView {

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Screen size in pixels bounds the drag clamps and the tests for whether the frame covers
        // the screen.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * restoring marks a RestoreTask started at pointer-up and stops the final ACTION_UP from
     * closing the Activity. pointerDown marks that a second finger touched, so the gesture is not
     * taken as a tap. needsRestore is set by a shrink that leaves neither axis covering and is
     * consumed at the next pointer-up.
     */
    private boolean restoring;
    private boolean pointerDown;
    private boolean needsRestore;
    /**
     * Each fit flag is true while the frame reaches past both screen edges on that axis; dragging
     * moves the view only on axes whose flag is set.
     */
    private boolean fitVertical;
    private boolean fitHorizontal;
    private int screenWidth;
    private int screenHeight;
    private int imageWidth;     //图片原始宽度
    private int imageHeight;    //图片原始高度
    private int maxWidth;       //图片的最大缩放宽度
    private int maxHeight;      //图片的最大缩放高度
    private int minWidth;       //图片缩放的最小宽度
    private int minHeight;      //图片缩放的最小高度

    private int lastRawX;
    private int lastRawY;
    private float lastDistance;
    private float currentDistance;
    private float scale;

    private RestoreTask restoreTask;

    Activity activity;

    /**
     * Bounds of the first layout, with -1 meaning not yet recorded. Only top is tested, so all
     * four are captured together once.
     */
    int initTop = -1;
    int initDown = -1;
    int initLeft = -1;
    int initRight = -1;

    /**
     * Straight-line distance between pointers 0 and 1, so the event needs at least two pointers.
     * Points (0,0) and (30,40) give 50.
     */
    private static float getFingerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (initTop == -1) {
            initTop = top;
            initLeft = left;
            initDown = bottom;
            initRight = right;
        }
    }

    /**
     * The touch offsets keep the grabbed spot of the image under the finger while dragging.
     * touchOffsetX is the finger's x inside the view; touchOffsetY is the raw y minus the view
     * top.
     */
    private int touchOffsetX;
    private int touchOffsetY;
    private int frameLeft;
    private int frameTop;
    private int frameRight;
    private int frameBottom;

    private TouchMode mode = TouchMode.NONE;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking the action lets pointer-down and pointer-up of any finger index match these
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = TouchMode.DRAG;
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                touchOffsetX = (int) event.getX();
                touchOffsetY = lastRawY - getTop();
                break;

            case MotionEvent.ACTION_UP:
                mode = TouchMode.NONE;
                // Only a gesture with no second finger and no restore closes the Activity, without
                // a transition animation. Both flags reset for the next gesture.
                if (!pointerDown && !restoring) {
                    ((Activity)getContext()).finish();
                    ((Activity)getContext()).overridePendingTransition(0,0);
                }
                restoring = false;
                pointerDown = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                pointerDown = true;
                // Zoom starts only when exactly two fingers are down. The distance at that moment
                // is the baseline for the scale.
                if (event.getPointerCount() == 2) {
                    mode = TouchMode.ZOOM;
                    lastDistance = getFingerDistance(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = TouchMode.NONE;
                // RestoreTask gets the screen width and the view's current size and bounds.
                // Clearing needsRestore makes it run once per shrink.
                if (needsRestore) {
                    restoring = true;
                    pointerDown = false;
                    restoreTask = new RestoreTask(this, screenWidth, getWidth(), getHeight());
                    restoreTask.setBounds(getLeft(), getTop(), getRight(), getBottom());
                    restoreTask.execute();
                    needsRestore = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == TouchMode.DRAG) {
                    // The new position comes from the raw point of the previous event: lastRawX
                    // 500 with touchOffsetX 100 gives left 400.
                    int left = lastRawX - touchOffsetX;
                    int right = lastRawX + getWidth() - touchOffsetX;
                    int top = lastRawY - touchOffsetY;
                    int down_rw = lastRawY - touchOffsetY + getHeight();

                    // Clamping keeps a frame wider than the screen covering it. With width 1500
                    // and screenWidth 1080, left stays between -420 and 0.
                    if (fitHorizontal) {
                    	//判断图片宽度放大后是否超出屏幕最左侧或是最右侧
                        if (left >= 0) {
                            right = getWidth();
                            left = 0;
                        }
                        if (right <= screenWidth) {
                            left = screenWidth - getWidth();
                            right = screenWidth;
                        }
                    } else {
                        // On an axis that does not cover the screen the view keeps its position;
                        // when neither axis covers, no layout happens at all.
                        left = getLeft();
                        right = getRight();
                    }

                    if (fitVertical) {
                        if (top >= 0) {
                            down_rw = getHeight();
                            top = 0;
                        }
                        if (down_rw <= screenHeight) {
                            top = screenHeight - getHeight();
                            down_rw = screenHeight;
                        }
                    } else {
                        top = getTop();
                        down_rw = getBottom();
                    }
                    if (fitHorizontal || fitVertical) {
                        layout(left, top, right, down_rw);
                    }
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                } else if (mode == TouchMode.ZOOM) {
                    currentDistance = getFingerDistance(event);
                    // Changes of 5 px or less are skipped. lastDistance moves only when a step is
                    // taken, so slow pinches add up until they pass the threshold.
                    if (Math.abs(currentDistance - lastDistance) > 5f) {
                        scale = currentDistance / lastDistance;
                        //需要的缩放比例
                        float currentScale = scale;
                        // Each edge moves by a quarter of the size change. Width 800 at scale 1.2
                        // gives zw = 160 / 4 = 40, so the width grows by 80.
                        int zw = (int) (getWidth() * Math.abs(1 - currentScale));
                        int zh = (int) (getHeight() * Math.abs(1 - currentScale));
                        zw = zw / 4;
                        zh = zh / 4;
                        // Growing is allowed only while the width is at most maxWidth, checked
                        // before the step, so one step can overshoot it. The fit flags are then
                        // recomputed from the new frame.
                        if (currentScale > 1 && (getWidth() <= maxWidth)) {
                            frameLeft = getLeft() - zw;
                            frameTop = getTop() - zh;
                            frameRight = getRight() + zw;
                            frameBottom = getBottom() + zh;

                            setFrame(frameLeft, frameTop, frameRight, frameBottom);

                            if (frameTop <= 0 && frameBottom >= screenHeight) {
                                fitVertical = true;
                            } else {
                                fitVertical = false;
                            }
                            if (frameLeft <= 0 && frameRight >= screenWidth) {
                                fitHorizontal = true;
                            } else {
                                fitHorizontal = false;
                            }
                        } else if (currentScale < 1 && getWidth() >= minWidth) {
                            // Shrinking pulls every edge inward. On an axis still marked as
                            // covering, an edge that came inside the screen is pinned to the
                            // screen edge, and the opposite edge moves by twice the step to keep
                            // the size change. If that would uncover the screen, the axis stops
                            // counting as covering.
                            frameLeft = getLeft() + zw;
                            frameTop = getTop() + zh;
                            frameRight = getRight() - zw;
                            frameBottom = getBottom() - zh;
                            // 处理缩放之后下面出现空的问题
                            if (fitVertical && frameTop > 0) {
                                frameTop = 0;
                                frameBottom = getBottom() - (zh * 2);
                                if (frameBottom < screenHeight) {
                                    frameBottom = screenHeight;
                                    fitVertical = false;
                                }
                            }
                            // 处理缩放之后上面出现空的问题
                            if (fitVertical && frameBottom < screenHeight) {
                                frameBottom = screenHeight;
                                frameTop = getTop() + (zh * 2);
                                if (frameTop > 0) {
                                    frameTop = 0;
                                    fitVertical = false;
                                }
                            }

                            // 处理缩放之后出现左边空的问题
                            if (fitHorizontal && frameLeft >= 0) {
                                frameLeft = 0;
                                frameRight = getRight() - (zw * 2);
                                if (frameRight <= screenWidth) {
                                    frameRight = this.screenWidth;
                                    fitHorizontal = false;
                                }
                            }
                            // 处理缩放之后出现右边空的问题
                            if (fitHorizontal && frameRight <= screenWidth) {
                                frameRight = screenWidth;
                                frameLeft = getLeft() + (zw * 2);
                                if (frameLeft >= 0) {
                                    frameLeft = 0;
                                    fitHorizontal = false;
                                }
                            }


                            // When neither axis covers the screen after the shrink, the frame is
                            // still applied and a restore is requested for the next pointer-up.
                            if (fitHorizontal || fitVertical) {
                                setFrame(frameLeft, frameTop, frameRight, frameBottom);
                            } else {
                                setFrame(frameLeft, frameTop, frameRight, frameBottom);

                                // 设置是否需要恢复到原始位置
                                needsRestore = true;
                            }
                        }
                        lastDistance = currentDistance;
                    }
                }
                break;
        }
        // Every event is consumed, so the view receives the whole gesture.
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Zoom limits follow the bitmap: a 600×400 bitmap allows widths from 300 up to about 1800.
        // bm must not be null.
        imageWidth = bm.getWidth();
        imageHeight = bm.getHeight();
        maxWidth = imageWidth * 3;
        maxHeight = imageHeight * 3;
        minWidth = imageWidth / 2;
        minHeight = imageHeight / 2;
    }

}
