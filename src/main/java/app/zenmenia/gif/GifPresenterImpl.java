/*
 * Renders the saved sticker production into one picture off the main thread, saves it as a PNG
 * plus a JPEG thumbnail, then uploads the PNG to OSS. generateGif creates fresh file paths in
 * pathBean, subscribes to renderGif on an io thread, and on completion hands pathBean to the
 * callback and starts uploadGif. renderGif also stores a JSON description of each element in
 * pathBean through buildXml. pathBean, both disposables and callback are shared state; refresh
 * cancels both tasks, deletes the saved files and drops the callback, after which no result is
 * reported.
 */
package app.zenmenia.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.text.TextUtils;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.bean.ZenmeniaUploadBean;
import cn.ixtatia.hx.data.bean.UploadImageBean;
import cn.ixtatia.hx.data.bean.zenmenia.EleAttributeBean;
import cn.ixtatia.hx.data.bean.zenmenia.GifLocalPathBean;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import app.net.OssClient;
import app.zenmenia.render.StickerView.StickerBuilder;
import app.util.DebugLog;
import app.util.ScreenUtils;
import app.util.StorageUtil;
import app.glide.ext.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GifPresenterImpl implements GifContract.GifPresenter {

  /**
   * Hold the running render and upload subscriptions so generateGif and refresh can cancel them.
   */
  public Disposable generateDisposable = null;
  public Disposable uploadDisposable = null;
  /**
   * Paths of the current output; replaced by each generateGif call and read by uploadGif,
   * getPathBean and refresh.
   */
  public GifLocalPathBean pathBean = null;
  public GifContract.GifCallback callback = null;

  public GifPresenterImpl(GifContract.GifCallback callback) {
    this.callback = callback;
  }

  /**
   * Starts with existing paths, so uploadGif or refresh can act on them without a new render.
   */
  public GifPresenterImpl(GifContract.GifCallback callback, GifLocalPathBean localPathBean) {
    this.callback = callback;
    this.generateDisposable = null;
    this.uploadDisposable = null;
    this.pathBean = localPathBean;
  }

  private void init() {

  }

  // 把贴纸属性序列化为上传用的 JSON，并记录其中的文字
  private String buildXml(List<StickerBuilder> builders, float screenWidth, GifLocalPathBean target) {
    // Canvas size here is in screen pixels, unlike renderGif's 1000-pixel canvas: with a
    // 1080-pixel screen and layout 2, cw = 1080 / 4 * 3 = 810 and ch = 1080, while layout 1 and
    // unknown values stay 1080 square.
    int layoutType = PreferenceRepository.INSTANCE.getZenmeniaLayoutType();
    // 画布比例：2 为 3:4 竖版，3 为 4:3 横版，其余为方形
    float cw = screenWidth;
    float ch = screenWidth;
    switch (layoutType) {
      case 1:
        break;
      case 2:
        cw = screenWidth / 4 * 3;
        ch = screenWidth;
        break;
      case 3:
        cw = screenWidth;
        ch = screenWidth / 4 * 3;
        break;
      default:
        break;
    }
    List<String> words = new ArrayList<>();
    ZenmeniaUploadBean mZenmeniaUploadBean = new ZenmeniaUploadBean();
    mZenmeniaUploadBean.setImgCavasHeight((int) ch);
    mZenmeniaUploadBean.setImgCavasWidth((int) cw);

    List<ZenmeniaUploadBean.ItemBean> list = new ArrayList<>();
    mZenmeniaUploadBean.setList(list);
    // Each element keeps its screen-space x, y, Cx and Cy, its scaling and its getJd() value
    // unchanged; the item is added to the list before its type fields are set, which still works
    // because the list holds the same object.
    for (StickerBuilder builder : builders) {
      EleAttributeBean bean = builder.getAttribute();
      ZenmeniaUploadBean.ItemBean itemBean = new ZenmeniaUploadBean.ItemBean();
      itemBean.setUrl(bean.getImgPath());
      itemBean.setDegree(bean.getJd());
      itemBean.setScale(bean.getScaling());
      itemBean.setWidth(bean.getImageWidth());
      itemBean.setHeight(bean.getImageHeight());
      itemBean.setFlip(bean.isImgFlip() ? 1 : 0);

      itemBean.setX(bean.getX());
      itemBean.setY(bean.getY());

      itemBean.setPoint_x(bean.getCx());
      itemBean.setPoint_y(bean.getCy());
      itemBean.setOnline(0);

      list.add(itemBean);

      // Text elements carry their font, stroke, shadow and alpha settings and also add their text
      // to the words list; every other element is typed xmlImageDiyView.
      if (bean.isTextView()) {
        itemBean.setType("TextView");
        itemBean.setFont_color(bean.getColorV());
        itemBean.setFont_size(bean.getTextSize());
        itemBean.setShuP(bean.isVertical() ? 1 : 0);
        itemBean.setFont_stroke_color(bean.getStrokeColor());
        itemBean.setFont_shadow_color(bean.getShadowColor());
        itemBean.setText(bean.getRealText());
        itemBean.setAlpha(bean.getTransparent());
        itemBean.setFont_family(bean.getTypeface());
        itemBean.setFont_stroke(bean.getStrokeWidth());
        itemBean.setShadow_arg1(bean.getShadowWidth());
        words.add(bean.getRealText());
      } else {
        itemBean.setType("xmlImageDiyView");
      }
    }
    // Words are written only when at least one text element exists, so otherwise the target keeps
    // whatever words it already had.
    if (words.size() > 0) {
      target.setWords(JSON.toJSONString(words));
    }

    return JSON.toJSONString(mZenmeniaUploadBean);
  }

  // 合成贴纸图片并保存，过程中发送进度
  private Flowable<Integer> renderGif() {
    // Takes the pathBean current when renderGif is called, so a later generateGif that replaces
    // the field does not redirect this render's output.
    final GifLocalPathBean bean = pathBean;
    return Flowable.create(new FlowableOnSubscribe<Integer>() {
      @Override
      public void subscribe(FlowableEmitter<Integer> emitter) throws Exception {
        List<StickerBuilder> productionCache = PreferenceRepository.INSTANCE.getProductionCache();
        // Ending with an error here keeps generateGif's onComplete from reporting and uploading
        // paths whose files were never written.
        if (productionCache == null || productionCache.size() == 0) {
          emitter.onError(new IllegalStateException("production cache is empty"));
          return;
        }
        float screenWidth = ScreenUtils
            .getDisplayMetrics2(GlobalApplication.getInstance()).widthPixels;
        // Maps screen coordinates onto the 1000-pixel-wide canvas: with a 1080-pixel screen scale
        // is about 0.926, so a centre at Cx 540 lands at 500.
        float scale = 1000f / screenWidth;
        float canvasWidth = 1000f;
        float canvasHeight = 1000f;
        int type = PreferenceRepository.INSTANCE.getZenmeniaLayoutType();
        switch (type) {
          case 1:
            break;
          case 2:
            canvasWidth = 750f;
            canvasHeight = 1000f;
            break;
          case 3:
            canvasWidth = 1000f;
            canvasHeight = 750f;
            break;
          default:
            break;
        }

        // The JSON description is stored before drawing starts, so it is set even if drawing later
        // fails.
        bean.setXml(buildXml(productionCache, screenWidth, bean));
        Bitmap newBmp = Bitmap
            .createBitmap((int) canvasWidth, (int) canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        try {
          float base = 0;
          // Progress runs from 0 to 500 in three steps per element: with two elements baseSize is
          // 6 and the first element emits 83, 166 and 250.
          float baseSize = productionCache.size() * 3;

          for (StickerBuilder builder : productionCache) {
            // A cancelled subscription ends here with neither onComplete nor onError, and nothing
            // is saved.
            if (emitter.isCancelled()) {
              return;
            }
            EleAttributeBean attributeBean = builder.getAttribute();
            // 类型 -1 为底图，其余为贴纸
            if (builder.getType() == -1) {

              // 更新进度
              emitter.onNext((int) ((base + 1) / baseSize * 500));

              // 绘制底图
              Bitmap bitmap = BitmapFactory.decodeFile(attributeBean.getImgPath());
              // A file that cannot be decoded gives a null bitmap, so getWidth throws and the
              // catch below ends the stream with onError.
              float bw = bitmap.getWidth();
              float bh = bitmap.getHeight();
              float bb = bw / bh;
              RectF mRectF = new RectF();
              // 画布比底图宽：高度铺满
              if ((canvasWidth / canvasHeight) >= bb) {
                mRectF.top = 0;
                mRectF.bottom = canvasHeight;
                float cw = canvasHeight * bb;
                mRectF.left = (canvasWidth - cw) / 2f;
                mRectF.right = (canvasWidth + cw) / 2f;
              } else { // 画布比底图窄：宽度铺满
                // Example: a 1600x1200 base on a 750x1000 canvas gives bb 1.333, so ch = 562.5,
                // top 218.75 and bottom 781.25, centring the image vertically.
                float ch = canvasWidth / bb;
                mRectF.top = (canvasHeight - ch) / 2f;
                mRectF.bottom = (canvasHeight + ch) / 2f;
                mRectF.left = 0;
                mRectF.right = canvasWidth;
              }
              // 更新进度
              emitter.onNext((int) ((base + 2) / baseSize * 500));
              canvas.drawBitmap(bitmap, null, mRectF, paint);
              // Recycled right after drawing, since the canvas already holds the drawn pixels.
              bitmap.recycle();

              base += 3;
              emitter.onNext((int) (base / baseSize * 500));
            } else {
              // 绘制贴纸
              Bitmap sourceBitmap = builder.getBitmap2();

              // Skips only this sticker; later elements are still drawn.
              if (sourceBitmap == null) {
                // A skipped sticker does not advance base, so the last progress value then stays
                // below 500.
                continue;
              }

              // Combines the element's own scaling with the screen-to-canvas scale.
              float sScale = attributeBean.getScaling() * scale;

              // 更新进度
              emitter.onNext((int) ((base + 1) / baseSize * 500));
              Matrix matrix = new Matrix();

              if (attributeBean.isImgFlip()) {
                // The negative x scale mirrors the sticker about x = 0, and the translate by its
                // scaled width shifts it back into positive coordinates before rotation.
                matrix.setScale(-sScale, sScale);
                matrix.postTranslate(sScale * (float) sourceBitmap.getWidth(), 0f);
              } else {
                matrix.setScale(sScale, sScale);
              }
              // The getJd() value, taken mod 360, rotates the sticker; rotation enlarges the
              // bounding box createBitmap returns, which is why placement below uses the new
              // bitmap's size.
              matrix.postRotate(attributeBean.getJd() % 360);
              Bitmap bitmap = Bitmap
                  .createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                      sourceBitmap.getHeight(), matrix, true);

              // 更新进度
              emitter.onNext((int) ((base + 2) / baseSize * 500));
              // Centres the transformed sticker on its scaled Cx, Cy point.
              float x = attributeBean.getCx() * scale - (float) bitmap.getWidth() / 2;
              float y = attributeBean.getCy() * scale - (float) bitmap.getHeight() / 2;
              canvas.drawBitmap(bitmap, x, y, paint);

              base += 3;
              emitter.onNext((int) (base / baseSize * 500));
            }
          }

          canvas.save();
          canvas.restore();

          // 缩小图片尺寸
          float netScale = 0.5f;
          Matrix matrix = new Matrix();
          matrix.setScale(netScale, netScale);
          Bitmap sourceBitmap = Bitmap
              .createBitmap(newBmp, 0, 0, newBmp.getWidth(), newBmp.getHeight(), matrix, true);
          ImageUtils.savePng(sourceBitmap, bean.getGifPath());
          ImageUtils.saveJpeg(sourceBitmap, bean.getThumbnailPath());
          sourceBitmap.recycle();
          // If cancelled while saving, the just-written files are removed and neither completion
          // nor error is signalled.
          if (emitter.isCancelled()) {
            new File(bean.getGifPath()).delete();
            new File(bean.getThumbnailPath()).delete();
            return;
          }
          emitter.onComplete();
        } catch (Exception e) {
          emitter.onError(e);
        }
      }
    }, BackpressureStrategy.BUFFER);

  }

  @Override
  public void generateGif() {

    // Disposing the previous render stops it at its next isCancelled check, before new paths
    // replace pathBean.
    if (generateDisposable != null && !generateDisposable.isDisposed()) {
      generateDisposable.dispose();
    }
    // Both files share a timestamp name under pinDir and differ only by extension.
    String key = StorageUtil.pinDir + File.separator + System.currentTimeMillis();
    pathBean = new GifLocalPathBean();
    pathBean.setThumbnailPath(key + ".jpg");
    pathBean.setGifPath(key + ".png");
    // Drawing and saving run on an io thread; callbacks arrive on the main thread, and progress
    // values are not used.
    generateDisposable = renderGif()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableSubscriber<Integer>() {
          @Override
          public void onNext(Integer integer) {

          }

          @Override
          public void onError(Throwable t) {
            // The picture was not drawn or saved (an empty production, or an image that cannot
            // be read): the screen is told instead of waiting for onGifReady.
            if (callback != null) {
              callback.showToastRes(R.string.image_save_fail);
            }
          }

          @Override
          public void onComplete() {
            // A null callback, as after refresh, means the result is neither reported nor
            // uploaded.
            if (callback != null) {
              callback.onGifReady(pathBean);
              uploadGif();
            }
          }
        });
  }

  @Override
  public void uploadGif() {
    // Nothing is uploaded before a path exists.
    if (pathBean == null || TextUtils.isEmpty(pathBean.getGifPath())) {
      return;
    }
    // 创建异步任务，以便上传
    uploadDisposable = Flowable.just(pathBean.getGifPath())
        .map(new Function<String, String>() {
          @Override
          public String apply(String s) throws Exception {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.getDefault());
            SimpleDateFormat sd = new SimpleDateFormat("dd", Locale.getDefault());
            // Builds the object key as UPLOAD_DIR plus year-month and day folders, then
            // userId_timestamp; userId is 0 when no user is logged in.
            String topPath = OssClient.UPLOAD_DIR + sdf.format(date) + "/" + sd.format(date) + "/";
            long userId = PreferenceRepository.INSTANCE.getLoginUserInfo() != null ?
                PreferenceRepository.INSTANCE.getLoginUserInfo().getUserId().longValue() : 0L;
            // 上传的文件名 userid_当前时间戳
            String filename = userId + "_" +
                System.currentTimeMillis();
            String fileKey;
            // Paths from generateGif end in .png, so they take the .png key.
            if (s.contains(".gif")) {
              fileKey = topPath + filename + ".gif";
            } else {
              fileKey = topPath + filename + ".png";
            }
            // 得到图片的宽和高
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the dimensions without decoding pixels, so uib gets the size of the saved
            // picture.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(s, options);
            // 图片显示参数设置
            UploadImageBean uib = new UploadImageBean();
            uib.setImage("/" + fileKey);
            uib.setH(options.outHeight);
            uib.setW(options.outWidth);
            // 构造上传请求
            PutObjectRequest put = new PutObjectRequest(OssClient.BUCKET_NAME, fileKey, s);

            // 同步上传到 OSS
            OssClient.getInstance().getClient().putObject(put);

            // Runs only after the blocking putObject returns; a failed upload throws out of apply
            // and reaches onError instead.
            List<UploadImageBean> list = new ArrayList<>();
            list.add(uib);
            return JSON.toJSONString(list);
          }
        })
        .subscribeOn(Schedulers.io())
        .subscribeWith(new DisposableSubscriber<String>() {
          @Override
          public void onNext(String s) {
            isDisposed();
          }

          @Override
          public void onError(Throwable t) {
            // Upload failures are only logged; the screen is not told.
            DebugLog.logError(t.toString());
          }

          @Override
          public void onComplete() {

          }
        });
  }


  @Override
  public GifLocalPathBean getPathBean() {
    return pathBean;
  }


  @Override
  public void refresh() {
    // Cancels both tasks, deletes both saved files and clears callback, so a render still
    // finishing reports nothing.
    if (generateDisposable != null && !generateDisposable.isDisposed()) {
      generateDisposable.dispose();
    }
    if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
      uploadDisposable.dispose();
    }
    if (pathBean != null) {
      File f = new File(pathBean.getThumbnailPath());
      if (f.exists()) {
        f.delete();
      }
      f = new File(pathBean.getGifPath());
      if (f.exists()) {
        f.delete();
      }
    }
    callback = null;
  }
}
