/*
 * Makes animated GIFs through the native gifflen encoder, whose Init, AddFrame and Close must run
 * in that order on one output file. Static helpers compute gcd and lcm, draw a sticker list onto a
 * fixed-size white bitmap, and turn each element's pictures into frame lists of equal length,
 * either by repeating 100 ms frames over the lcm of their counts or by splitting frames so that
 * all lists change together. The instance part encodes either a canvas view, with the frame count
 * that prapareRes sets, or a downloaded template GIF with text drawn on it. Progress goes to the
 * listeners, and stop() ends the frame loop.
 */
package cn.ixtatia.hx.util.GIF;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import pl.droidsonroids.gif.GifDrawable;

import app.zenmenia.render.StickerView;
import app.util.ScreenUtils;
import app.util.StorageUtil;
import app.glide.ext.ImageLoader;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.data.bean.zenmenia.EleAttributeBean;
import cn.ixtatia.hx.data.bean.zenmenia.GifFrame;
import cn.ixtatia.hx.AppPaths;
import cn.ixtatia.hx.bean.WenZiTemp;
import cn.ixtatia.hx.util.HttpDownUtil;
import cn.ixtatia.hx.util.image.FileCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GifMaker {
    public static final int MAX_PALETTE_SIZE = 256;
    public static final int DEFAULT_FPS = 60;

    public native void Close();

    /**
     * Init must return 0 before AddFrame is called; AddFrame takes width * height ARGB pixels row
     * by row, and its second argument is 10 in make and the frame duration divided by 10 in
     * drawByCanvas.
     */
    public native int Init(String path, int width, int height,int x_position,int y_position, int weight);

    public native int AddFrame(int[] data, int reapet);

    static {
        // The library loads when the class is first used; if it can't be loaded, class
        // initialization fails and no method here can run.
        System.loadLibrary("gifflen");
    }

    //求两个数的最大公约数
    public static int gcd(int m, int n) {
        // n must not be 0, since m % 0 throws. Example: gcd(300, 200) takes 300 % 200 = 100, then
        // gcd(200, 100) finds 200 % 100 = 0 and returns 100.
        if (m % n == 0)
            return n;
        else
            return gcd(n, m % n);
    }

    //求两个数的最小公倍数，任一为0时返回0
    public static int lcm(int num1, int num2) {
        // Euclid's loop leaves divisor at the gcd, or at 0 when num2 is 0, and the product is then
        // divided by it: lcm(4, 6) goes through remainders 4, 2 and 0, stops with divisor 2, and
        // returns 24 / 2 = 12.
        int dividend = num1;
        int divisor;
        int remainder;

        for (divisor = num2; divisor != 0; divisor = remainder) {
            remainder = dividend % divisor;
            if (remainder == 0) {
                break;
            }
            dividend = divisor;
        }

        int result = divisor == 0 ? 0 : (num1 * num2) / divisor;
        return result;
    }

    /**
     * Splits the array in halves and combines their lcms: with {2, 3, 4}, d is 1, so the result is
     * lcm(2, lcm(3, 4)) = lcm(2, 12) = 12. The array needs at least one value, because an empty
     * one reaches array[0].
     */
    public static int lcmOfArray(int[] array) {
        if (array.length > 2) {
            int d = array.length / 2;
            int[] arrayA = new int[d];
            int[] arrayB = new int[array.length - d];
            System.arraycopy(array, 0, arrayA, 0, d);
            System.arraycopy(array, d, arrayB, 0, array.length - d);
            return lcm(lcmOfArray(arrayA), lcmOfArray(arrayB));
        } else if (array.length == 1) {
            return array[0];
        } else {
            return lcm(array[0], array[1]);
        }
    }

    /**
     * 在canvas上绘制bitmap
     *
     * @param posion             画布比例类型
     * @param stickerBuilderList 贴纸列表
     * @param templateColor      元素id对应的图片
     * @return 返回换肤后的bitmap
     */
    public static Bitmap drawElementsOnCanvas(int posion, List<StickerView.StickerBuilder> stickerBuilderList, Map<String, String> templateColor) {
        // kuoda maps coordinates measured on a screen-wide layout onto the 1000-unit canvas: on a
        // screen 1080 pixels wide it is 1000 / 1080 ≈ 0.926, and it scales each element's size and
        // centre.
        float bili1 = 1000;
        float bili2 = ScreenUtils.getDisplayMetrics2(GlobalApplication.getInstance()).widthPixels;
        float kuoda = bili1 / bili2;

        float bm_width = 1000;
        float bm_height = 1000;

        // posion 2 gives a 750 x 1000 canvas, 3 gives 1000 x 750, and any other value keeps 1000 x
        // 1000.
        switch (posion) {
            case 2:
                bm_width = 750;
                bm_height = 1000;
                break;
            case 3:
                bm_height = 750;
                break;
        }

        Bitmap bitmap = Bitmap.createBitmap((int) bm_width, (int) bm_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas, along
        // with the paint flags set below.
        PaintFlagsDrawFilter pfdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfdf);

        canvas.drawColor(ContextCompat.getColor(GlobalApplication.getInstance(), android.R.color.white));

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setFilterBitmap(true);

        try {
            for (StickerView.StickerBuilder stickerBuilder : stickerBuilderList) {
                Matrix baseMatrix = new Matrix();
                Bitmap mBitmap = null;

                EleAttributeBean eleAttributeBean = stickerBuilder.getAttribute();
                //类型为-1的背景图按比例居中绘制
                if (stickerBuilder.getType() == -1) {
                    Bitmap bm = BitmapFactory.decodeFile(eleAttributeBean.getImgPath());
                    float bmw = bm.getWidth();
                    float bmh = bm.getHeight();

                    float target_width = bm_width;
                    float target_height = bm_height;

                    // Fits the background inside the canvas and keeps its aspect ratio: a 2000 x
                    // 1000 picture on a 1000 x 1000 canvas has bw 2 > tw 1, so it is drawn 1000 x
                    // 500, from top 250 to bottom 750.
                    float bw = bmw / bmh;
                    float tw = target_width / target_height;

                    RectF targetRect = new RectF();
                    if (tw >= bw) {
                        targetRect.top = 0;
                        targetRect.bottom = target_height;

                        float height = target_height;
                        float width = height * bw;
                        targetRect.left = (target_width - width) / 2;
                        targetRect.right = (target_width + width) / 2;
                    } else {
                        float width = target_width;
                        float height = width / bw;

                        targetRect.top = (target_height - height) / 2;
                        targetRect.bottom = (target_height + height) / 2;
                        targetRect.left = 0;
                        targetRect.right = target_width;
                    }

                    canvas.drawBitmap(bm, null, targetRect, mPaint);
                    bm.recycle();
                } else {
                    // Skin elements take their picture from templateColor, looked up by the
                    // element id as a string; other stickers use the builder's bitmap and reload
                    // from imgPath only when that bitmap is null or recycled.
                    if (eleAttributeBean.isMcEle()) {
                        String fileName_Ext = templateColor.get(String.valueOf(eleAttributeBean.getEleId()));

                        mBitmap = ImageLoader.getBitmapSync(fileName_Ext);


                    } else {
                        mBitmap = stickerBuilder.getBitmap2();
                        if (mBitmap == null || mBitmap.isRecycled()) {
                            mBitmap = ImageLoader.getBitmapSync(eleAttributeBean.getImgPath());
                        }
                    }

                    float _scale = kuoda * eleAttributeBean.getScaling();

                    // A negative x scale mirrors the picture, and postTranslate moves it right by
                    // its scaled width so that it stays in positive x; after that, postRotate
                    // turns it by jd modulo 360.
                    if (eleAttributeBean.isImgFlip()) {
                        baseMatrix.setScale(-_scale, _scale);
                        baseMatrix.postTranslate(mBitmap.getWidth() * _scale, 0);
                    } else {
                        baseMatrix.setScale(_scale, _scale);
                    }
                    baseMatrix.postRotate(eleAttributeBean.getJd() % 360);

                    // createBitmap applies the matrix and returns the bounding box of the
                    // transformed picture, so subtracting half of that box's size puts the
                    // element's centre at (cx, cy) times kuoda.
                    Bitmap bb = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), baseMatrix, true);
                    float left = kuoda * eleAttributeBean.getCx() - bb.getWidth() / 2F;
                    float top = kuoda * eleAttributeBean.getCy() - bb.getHeight() / 2F;
                    canvas.drawBitmap(bb, left, top, mPaint);
                }
            }

            canvas.save();

            canvas.restore();
            return bitmap;
        } catch (Exception e) {
            // Any failure while drawing, such as a background file that can't be decoded, makes
            // the whole method return null instead of a partly drawn picture.
            return null;
        }
    }


    //主流程 按所有序列帧数的最小公倍数分两种情况处理
    public static List<List<GifFrame>> buildFrameLists(List<EleAttributeBean> eleAttributeBeans) {
        // eleAttributeBeans must not be empty, because with zero elements the else branch passes
        // an empty array to lcmOfArray.
        int cycleFully = 0;
        //不叠图
        if (eleAttributeBeans.size() == 1) {
            cycleFully = eleAttributeBeans.get(0).get100List().size();
        } else {
            //每个序列的帧数
            int[] timeArray = new int[eleAttributeBeans.size()];
            for (int i = 0; i < eleAttributeBeans.size(); i++) {
                int _time = eleAttributeBeans.get(i).get100List().size();
                timeArray[i] = _time;
            }
            //计算所有序列最小公倍数
            cycleFully = lcmOfArray(timeArray);
        }
        //完整循环帧数过多时按各帧时长对齐序列
        if (cycleFully > 480 / 10) {
            // Above 48 frames (480 / 10), which is a full cycle longer than 4.8 s at 100 ms per
            // frame, the frame durations are aligned instead of whole sequences being repeated.
            return alignFrameSequences(eleAttributeBeans);
        }

        //创建完整循环的序列帧集合，每帧100毫秒
        List<List<GifFrame>> gifFrameListWithContainJs = new ArrayList<>();

        String folder = StorageUtil.pngDir;

        for (int i = 0; i < eleAttributeBeans.size(); i++) {
            List<GifFrame> gifFrameList = new ArrayList<>();

            //贴纸信息
            EleAttributeBean eleAttributeBean = eleAttributeBeans.get(i);

            // Each element repeats its own pictures over the common cycle: with 3 and 4 pictures
            // the cycle is 12 frames, and the 3-picture element gets positions 0, 1, 2, 0, 1, 2
            // and so on.
            for (int position = 0; position < cycleFully; position++) {
                int currTId = position % eleAttributeBean.get100List().size();

                //组合成完整的动态帧
                GifFrame gifFrame = new GifFrame();
                gifFrame.setPosition(currTId);
                gifFrame.setMcid(eleAttributeBean.getEleId());
                gifFrame.setDelayTime(100);
                gifFrame.setImagePath(folder + eleAttributeBean.get100List().get(currTId));
                gifFrameList.add(gifFrame);
            }
            gifFrameListWithContainJs.add(gifFrameList);
        }

        return gifFrameListWithContainJs;
    }

    /**
     * Builds one frame list per element from its own picture times, each multiplied by 1000 and
     * cut to an int, so "0.15" becomes 150. It then splits frames so that at each index every list
     * holds a frame of the same duration, following the element with the longest total time.
     */
    public static List<List<GifFrame>> alignFrameSequences(List<EleAttributeBean> eleAttributeAndGifImageList) {
        float maxSequenceTime = 0;
        int maxSequenceIndex = -1;

        List<List<GifFrame>> allGifFramesList = new ArrayList<List<GifFrame>>();
        // originalPngMap keeps an untouched copy of each element's frames, keyed by its id as a
        // string, to wrap around to when a list runs out; elements that share an id all get the
        // last one's copy.
        Map<String, List<GifFrame>> originalPngMap = new HashMap<>();

        //为每个贴纸生成原始序列帧，并找出总时长最长的序列
        for (int i = 0; i < eleAttributeAndGifImageList.size(); i++) {
            float start = eleAttributeAndGifImageList.get(i).getTotalTime();

            long mcid = eleAttributeAndGifImageList.get(i).getEleId();
            String folder = StorageUtil.pngDir;

            // The strict comparison keeps the first element on ties; if no total time is above 0,
            // the index stays -1 and the lists come back unaligned.
            if (start > maxSequenceTime) {
                maxSequenceTime = start;
                maxSequenceIndex = i;
            }

            String[] pngList = eleAttributeAndGifImageList.get(i).getPngfileNameList();
            String[] timeArr = eleAttributeAndGifImageList.get(i).getPngfileTimeList();
            List<GifFrame> gifFrameList = new ArrayList<GifFrame>();
            List<GifFrame> originalPng = new ArrayList<GifFrame>();
            for (int pptIndex = 0; pptIndex < pngList.length; pptIndex++) {
                GifFrame gifFrame = new GifFrame();
                gifFrame.setPosition(pptIndex);
                gifFrame.setMcid(mcid);
                gifFrame.setDelayTime((int) (Float.parseFloat(timeArr[pptIndex]) * 1000));
                gifFrame.setImagePath(folder + pngList[pptIndex]);
                gifFrameList.add(gifFrame);

                GifFrame originalGifFrame = new GifFrame();
                originalGifFrame.setPosition(pptIndex);
                originalGifFrame.setMcid(mcid);
                originalGifFrame.setDelayTime((int) (Float.parseFloat(timeArr[pptIndex]) * 1000));
                originalGifFrame.setImagePath(folder + pngList[pptIndex]);
                originalPng.add(originalGifFrame);
            }
            allGifFramesList.add(gifFrameList);
            originalPngMap.put(mcid + "", originalPng);
        }

        // The index loop below reads the longest list's size again on each pass, so it also visits
        // the frames that list gains through splitting.
        if (maxSequenceIndex != -1) {
            //最长序列的每一帧
            for (int index = 0; index < allGifFramesList.get(maxSequenceIndex).size(); index++) {
                //记录每帧的duration时间用于计算公约数时间
                int primaryTime[] = new int[allGifFramesList.size()];
                int number = 0;
                for (List<GifFrame> gifFrames : allGifFramesList) {
                    // A list that has run out gets one more frame: the original frame after its
                    // last frame's position, or the first original once it passes the end, so its
                    // sequence repeats.
                    if (index > gifFrames.size() - 1) {
                        List<GifFrame> originalPng = originalPngMap.get(gifFrames.get(0).getMcid() + "");
                        int lastPosition = gifFrames.get(index - 1).getPosition();
                        GifFrame newGifFrame = new GifFrame();
                        GifFrame originalGifFrame = null;
                        if (lastPosition < originalPng.size() - 1) {
                            originalGifFrame = originalPng.get(lastPosition + 1);
                        } else {
                            originalGifFrame = originalPng.get(0);
                        }

                        newGifFrame.setPosition(originalGifFrame.getPosition());
                        newGifFrame.setMcid(originalGifFrame.getMcid());
                        newGifFrame.setDelayTime(originalGifFrame.getDelayTime());
                        newGifFrame.setImagePath(originalGifFrame.getImagePath());
                        gifFrames.add(newGifFrame);
                    }
                    primaryTime[number] = gifFrames.get(index).getDelayTime();
                    number++;
                }

                // Durations of 0 count as 100 for the gcd. Example: durations 300 and 200 at one
                // index give a common step of 100.
                int gcd = primaryTime[0];
                for (int a = 0; a < primaryTime.length; a++) {
                    int nextTime = primaryTime[a];
                    if (nextTime == 0) {
                        nextTime = 100;
                    }
                    //算出每一张图的公约数，得到共同的duration
                    gcd = gcd(gcd, nextTime);
                }

                int gifIndex = 0;
                for (List<GifFrame> gifFrameList : allGifFramesList) {
                    GifFrame gifFrame = gifFrameList.get(index);
                    // A frame longer than the gcd is cut down to it, and its remainder is inserted
                    // as the next frame: 300 and 200 become 100 + 200 and 100 + 100, and the next
                    // index splits them again. At the longest list's last index, other lists drop
                    // the remainder, so none of them runs past it.
                    if (gifFrame.getDelayTime() > gcd) {
                        //本张图不是最长序列最后一张或本序列就是最长序列
                        if (index < allGifFramesList.get(maxSequenceIndex).size() - 1 || gifIndex == maxSequenceIndex) {
                            GifFrame newGifFrame = new GifFrame();
                            newGifFrame.setPosition(gifFrame.getPosition());
                            newGifFrame.setMcid(gifFrame.getMcid());
                            //计算附加duration
                            int _duration = gifFrame.getDelayTime() - gcd;
                            newGifFrame.setDelayTime(_duration);
                            newGifFrame.setImagePath(gifFrame.getImagePath());
                            gifFrameList.add(index + 1, newGifFrame);
                        }
                        gifFrame.setDelayTime(gcd);
                    }
                    gifIndex++;
                }
            }
        }
        return allGifFramesList;
    }


    // ---- The V2 editors' making API (ZenmeNiaWenziUi): the same encoder, run over a canvas view ----

    /** Progress of making a GIF from the canvas. */
    public interface OnGifProgressListener {
        void OnGifProgress(int progress, int max);

        void makeFial();

        void complete();
    }

    /** Progress of drawing a text onto a GIF text template. */
    public interface OnGifMakingListener {
        void makeFial(int position);

        void OnGifProgress(int progress, int total);

        void complete(String path);
    }

    /** A canvas element made of frame pictures (HSuperImageView with mcorele 0). */
    public interface McFrames {
        int getPngFrameCount();

        /** Shows frame index (modulo its count); false when the frame picture can't be read. */
        boolean showPngFrame(int index);
    }

    /** Path of the first frame's PNG of the last drawByCanvas GIF (the share thumbnail). */
    public String tumbImage;
    private View cover;
    private ViewGroup frameLayout;
    private int layoutType;
    private OnGifProgressListener progressListener;
    private OnGifMakingListener makingListener;
    /**
     * volatile, so that stop() or release() called from another thread is seen by the frame loops
     * of make and drawByCanvas, which check it before each frame.
     */
    private volatile boolean stopped;
    /**
     * Number of frames make encodes; it stays 1 until prapareRes finds elements with more than one
     * picture.
     */
    private int frameCount = 1;
    private Bitmap firstFrame;
    private String filePath;

    public GifMaker() {
    }

    /** cover: the view drawn for every frame; frameLayout: holds the elements; layoutType 2 / 3 = 3:4 / 4:3. */
    public GifMaker(View cover, ViewGroup frameLayout, int layoutType) {
        this.cover = cover;
        this.frameLayout = frameLayout;
        this.layoutType = layoutType;
    }

    public void setOnGifProgressListener(OnGifProgressListener listener) {
        this.progressListener = listener;
    }

    public void setOnGifMakingListener(OnGifMakingListener listener) {
        this.makingListener = listener;
    }

    /** Checks every frame picture can be read; the GIF has the lcm of the elements' frame counts. */
    public boolean prapareRes() {
        // Clears the stop flag, then shows each picture of every multi-picture element once; the
        // first unreadable picture returns false at once, before frameCount changes. Each element
        // that passes is set back to picture 0.
        stopped = false;
        List<Integer> counts = new ArrayList<>();
        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            View child = frameLayout.getChildAt(i);
            if (child instanceof McFrames && ((McFrames) child).getPngFrameCount() > 1) {
                McFrames mc = (McFrames) child;
                for (int f = 0; f < mc.getPngFrameCount(); f++) {
                    if (!mc.showPngFrame(f)) {
                        return false;
                    }
                }
                mc.showPngFrame(0);
                counts.add(mc.getPngFrameCount());
            }
        }
        int[] array = new int[counts.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = counts.get(i);
        }
        // Elements with 2 and 3 pictures give 6 frames, after which both sequences line up again;
        // with no such element the GIF has a single frame.
        frameCount = array.length == 0 ? 1 : lcmOfArray(array);
        return true;
    }

    /** Draws the canvas as it is now: the first frame shown while the GIF is made. */
    public void getViewCache() {
        // drawFrame(0) also switches every frame element to its first picture before drawing.
        firstFrame = drawFrame(0);
    }

    public Bitmap getFirstFrame() {
        return firstFrame;
    }

    /** Makes the GIF of the canvas; its path, or null when stopped or failed. */
    public String make() {
        // layoutType 2 gives 300 x 400, 3 gives 400 x 300, and any other value gives 400 x 400.
        int width = layoutType == 2 ? 300 : 400;
        int height = layoutType == 3 ? 300 : 400;
        filePath = AppPaths.tempDir + "zenmenia_" + System.currentTimeMillis() + ".gif";
        new File(AppPaths.tempDir).mkdirs();
        // One pixel buffer, the size of the output, is reused for every frame.
        int[] pixels = new int[width * height];
        boolean inited = false;
        try {
            // A non-zero result from Init means the encoder did not start; inited then stays
            // false, so Close is not called.
            if (Init(filePath, width, height, MAX_PALETTE_SIZE, DEFAULT_FPS, 10) != 0) {
                throw new IllegalStateException("gif init");
            }
            inited = true;
            for (int i = 0; i < frameCount && !stopped; i++) {
                Bitmap drawn = drawFrame(i);
                Bitmap frame = Bitmap.createScaledBitmap(drawn, width, height, true);
                frame.getPixels(pixels, 0, width, 0, 0, width, height);
                AddFrame(pixels, 10);
                frame.recycle();
                // The drawn bitmap is recycled only when scaling returned a different object, so
                // the same bitmap is never recycled twice.
                if (drawn != frame) {
                    drawn.recycle();
                }
                if (progressListener != null) {
                    progressListener.OnGifProgress(i + 1, frameCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (progressListener != null) {
                progressListener.makeFial();
            }
            return null;
        } finally {
            // Runs on success, stop and failure alike: Close runs only after a successful Init,
            // and the view goes back to its first picture.
            if (inited) {
                Close();
            }
            showFrame(0);
        }
        // A stopped run returns null without calling complete(), and the partly written file stays
        // at filePath until removeFile.
        if (stopped) {
            return null;
        }
        if (progressListener != null) {
            progressListener.complete();
        }
        return filePath;
    }

    private void showFrame(int index) {
        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            if (frameLayout.getChildAt(i) instanceof McFrames) {
                ((McFrames) frameLayout.getChildAt(i)).showPngFrame(index);
            }
        }
    }

    private Bitmap drawFrame(int index) {
        showFrame(index);
        // At least 1 x 1, because createBitmap rejects a zero size, such as that of a view not yet
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, cover.getWidth()), Math.max(1, cover.getHeight()), Bitmap.Config.ARGB_8888);
        cover.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
        stopped = true;
        firstFrame = null;
    }

    public void removeFile() {
        // filePath belongs to the latest make or drawByCanvas run, so only that file is deleted.
        if (filePath != null) {
            new File(filePath).delete();
        }
    }

    /** Draws text in the middle of every frame of the template's GIF and makes a new GIF of it. */
    public void drawByCanvas(WenZiTemp temp, String text) {
        stopped = false;
        GifDrawable gif = null;
        boolean inited = false;
        try {
            File source = new FileCache(GlobalApplication.getInstance()).getFile(temp.getPicurl());
            if (!source.exists()) {
                // Downloads into a .part file and renames it afterwards, so an interrupted
                // download never leaves a partial file at the cache path for later runs to treat
                // as complete.
                File part = new File(source.getPath() + ".part");
                try (InputStream in = HttpDownUtil.getInstance(GlobalApplication.getInstance()).getInputStreamFromUrl(temp.getPicurl());
                     FileOutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                if (!part.renameTo(source)) {
                    throw new IllegalStateException("gif download");
                }
            }
            gif = new GifDrawable(source);
            int width = gif.getIntrinsicWidth();
            int height = gif.getIntrinsicHeight();
            int total = gif.getNumberOfFrames();
            new File(AppPaths.tempDir).mkdirs();
            filePath = AppPaths.tempDir + "wenzi_" + temp.getId() + "_" + System.currentTimeMillis() + ".gif";
            if (Init(filePath, width, height, MAX_PALETTE_SIZE, DEFAULT_FPS, 10) != 0) {
                throw new IllegalStateException("gif init");
            }
            inited = true;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            // Text size shrinks as the text gets longer: width 240 with "hello" gives 240 / 7 =
            // 34, texts of up to 4 characters use the divisor 6, and the size never drops below
            // 12.
            paint.setTextSize(Math.max(12, width / Math.max(6, text.length() + 2)));
            int[] pixels = new int[width * height];
            for (int i = 0; i < total && !stopped; i++) {
                // copy gives a mutable ARGB_8888 bitmap that a Canvas can draw the text onto.
                Bitmap frame = gif.seekToFrameAndGet(i).copy(Bitmap.Config.ARGB_8888, true);
                // ascent is negative, so subtracting half of descent + ascent moves the baseline
                // down far enough to centre the glyphs vertically.
                new Canvas(frame).drawText(text, width / 2f, height / 2f - (paint.descent() + paint.ascent()) / 2, paint);
                if (i == 0) {
                    File thumb = new File(filePath + ".png");
                    FileOutputStream out = new FileOutputStream(thumb);
                    frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    tumbImage = thumb.getPath();
                }
                frame.getPixels(pixels, 0, width, 0, 0, width, height);
                // Frame durations in milliseconds are divided by 10 and truncated: 80 ms passes 8
                // and 45 ms passes 4.
                AddFrame(pixels, gif.getFrameDuration(i) / 10);
                if (makingListener != null) {
                    makingListener.OnGifProgress(i + 1, total);
                }
            }
            // inited is cleared before Close so the finally block does not close the encoder
            // again; the recycle that follows makes the finally check skip the GifDrawable as
            // well.
            inited = false;
            Close();
            gif.recycle();
            // A stopped run calls neither complete nor makeFial, so the listener gets no final
            // callback.
            if (!stopped && makingListener != null) {
                makingListener.complete(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (makingListener != null) {
                makingListener.makeFial(-1);
            }
        } finally {
            if (inited) {
                Close();
            }
            // Releases the decoder when an exception came before the recycle in the try block.
            if (gif != null && !gif.isRecycled()) {
                gif.recycle();
            }
        }
    }
}
