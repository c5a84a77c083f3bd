/*
 * Shows a feed of topics as half-width tiles, each with an image sized to its aspect ratio, the
 * author's name and avatar, and three tap targets. Tapping the image opens topic details with the
 * whole list and the tapped index. Tapping the avatar opens that author's home page. Tapping the
 * clone button starts a chain: a request for the topic's template as JSON, then a new thread that
 * loads each template image in turn, then the editor screen if all of them loaded. Each click
 * handler reads its row position from the tapped view's tag, and a single loading dialog stays up
 * across the whole clone chain.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.HomePageActivity;
import cn.ixtatia.hx.android.activity.ZenmeNiaUi;
import cn.ixtatia.hx.android.activity.TopicDetailsActivity;
import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.bean.SeeBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXml;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXmlBean;
import cn.ixtatia.hx.util.image.ImageLoader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorksAdapter extends BaseAdapter {

    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    private List<TopicBean> mTopicBeans;
    private PlayItemSelectListener mPlayItemSelectListener;

    private com.nostra13.universalimageloader.core.ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    public WorksAdapter(Context c, List<TopicBean> topicBeans) {
        mContext = c;
        mLayoutInflater = LayoutInflater.from(c);
        mTopicBeans = topicBeans;

        mImageLoader = GlobalApplication.getInstance().getImageLoader();
        // Image display options are shared from the application object rather than built per
        // adapter.
        mOptions = GlobalApplication.getInstance().whiteNoRoundOptions;
    }

    @Override
    public int getCount() {
        // There is no null check, so the list passed to the constructor must be non-null.
        return mTopicBeans.size();
    }

    @Override
    public TopicBean getItem(int position) {
        return mTopicBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating against the parent without attaching gives the row layout params of the
        // parent's type; the adapter view attaches the row itself.
        convertView = mLayoutInflater.inflate(R.layout.fragment_package_works_item, parent, false);
        final ViewHolder holder = new ViewHolder();
        holder.mImage = (ImageView) convertView.findViewById(R.id.works_item_image);
        holder.mText = (TextView) convertView.findViewById(R.id.name);
        holder.mAvatar = (ImageView) convertView.findViewById(R.id.avatar);
        holder.mZan = (ImageView) convertView.findViewById(R.id.clone);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.mImage.getLayoutParams();
        // Scales the topic's stored width to half the screen width minus 15 pixels. For example, a
        // 1080-pixel screen and a topic 500 wide and 750 high give (1065 / 2) / 500 = 1.065, so
        // the height becomes (int)(750 × 1.065) = 798.
        float sc = (Util.getDisplayMetrics().widthPixels - 15) / 2F / (float)mTopicBeans.get(position).getW();
        // The layout params object is changed in place on the freshly inflated row, before it is
        // laid out.
        lp.height = (int) (mTopicBeans.get(position).getH() * sc);

        holder.mText.setText(getItem(position).getUser_name());
        mImageLoader.displayImage(getItem(position).getSmallImgUrl(), holder.mImage, mOptions);
        mImageLoader.displayImage(getItem(position).getUser_imgurl(), holder.mAvatar, GlobalApplication.getInstance().logoOptions);

        // The position is stored on the view so the click handler reads it at tap time instead of
        // capturing it.
        holder.mImage.setTag(position);
        holder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                Intent intent = new Intent(mContext, TopicDetailsActivity.class);
                // The whole list is passed with the tapped index, so the details screen can move
                // between topics. The cast needs the list instance to be Serializable at runtime,
                // otherwise it throws ClassCastException.
                intent.putExtra("topic", (Serializable) mTopicBeans);
                intent.putExtra("topic_position", position);
                mContext.startActivity(intent);
            }
        });

        holder.mAvatar.setTag(position);
        holder.mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                int userPosition = (int) v.getTag();
                Intent intent = new Intent(mContext, HomePageActivity.class);
                // Opens the home page of the tapped topic's author, not of the logged-in user.
                intent.putExtra("userId", getItem(userPosition).getTopic_user_id());
                mContext.startActivity(intent);
            }
        });


        holder.mZan.setTag(position);
        holder.mZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the request and must be dismissed on each path the
                // clone chain can end on.
                final LoadingDialog pd = new LoadingDialog(mContext, R.style.dialog,"请稍后…");
                pd.show();
                int position2 = (int) v.getTag();
                String topic_id = mTopicBeans.get(position2).getTopic_id();

                final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("acname", "yxs3_clone"));
                // Without a logged-in user, the user id "2" is sent.
                params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
                params.add(new BasicNameValuePair("topicid", topic_id));
                HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                        0, params, null, false, true, new HttpCallback.HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String xmlPath, String... resultType) {
                        // The response body is parsed as JSON. A null bean or null item list is
                        // handled on the worker thread below, so here the result is only captured.
                        final RequestXmlBean requestXmlBean = new Gson().fromJson(xmlPath,
                                new TypeToken<RequestXmlBean>() {
                                }.getType());
                        // A new loader is created for each clone tap, bound to the adapter's
                        // context.
                        final ImageLoader imageLoader = new ImageLoader(mContext);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Every image of the template must load before the clone is opened
                                if (requestXmlBean == null || requestXmlBean.getList() == null) {
                                    pd.dismiss();
                                    Util.showTip("克隆失败",false);
                                    return;
                                }
                                for (RequestXml xml : requestXmlBean.getList()) {
                                    Bitmap bitmap;
                                    // Only the background item picks a size variant of its URL.
                                    // Every other item is fetched by its plain URL.
                                    if (xml.getType().equals("xmlBackGroudView")) {
                                        int fsImgType = 0;
                                        int fulScreen = requestXmlBean
                                                .getFullscreen();
                                        int cavasWidth = requestXmlBean
                                                .getImgCavasWidth();
                                        int cavasHeight = requestXmlBean
                                                .getImgCavasHeight();
                                        // The variant comes from the template's canvas. Fullscreen
                                        // uses type 0; otherwise the canvas height against its
                                        // width gives portrait 2, landscape 3 or square 1. For
                                        // example, a non-fullscreen canvas 600 wide and 800 high
                                        // gives type 2.
                                        if (fulScreen == 1) {
                                            fsImgType = 0;// 全屏
                                        } else {
                                            if (cavasHeight > cavasWidth) {
                                                fsImgType = 2;// 竖版
                                            } else if (cavasHeight < cavasWidth) {
                                                fsImgType = 3;// 横版
                                            } else if (cavasHeight == cavasWidth) {
                                                fsImgType = 1;// 正方形
                                            }
                                        }
                                        String imgUrl = xml.getUrl();
                                        // Type 0 appends "_b", type 2 appends "_m", type 3 appends
                                        // "_s", and a square canvas keeps the URL as is. So the
                                        // 600×800 example fetches url + "_m".
                                        switch (fsImgType) {
                                            case 0:
                                                imgUrl += "_b";
                                                break;
                                            case 1:
                                                break;
                                            case 2:
                                                imgUrl += "_m";
                                                break;
                                            case 3:
                                                imgUrl += "_s";
                                                break;
                                            default:
                                                break;
                                        }
                                        bitmap = imageLoader.getBitmap(imgUrl);
                                    } else {
                                        bitmap = imageLoader
                                                .getBitmap(xml.getUrl());
                                    }
                                    // The bitmap is recycled at once: loading it only proves the
                                    // image is reachable. The editor receives the bean with its
                                    // URLs, not these bitmaps.
                                    if (bitmap != null) {
                                        bitmap.recycle();
                                        bitmap = null;
                                    } else {
                                        // An error report is sent only for items flagged online.
                                        // Offline items fail the clone without a report.
                                        if (xml.getIsOnline() == 1) {
                                            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                                            params.add(new BasicNameValuePair(
                                                    "acname", "yxs3_img_err"));
                                            params.add(new BasicNameValuePair(
                                                    "userid", GlobalApplication
                                                    .getLoginUserId()));
                                            params.add(new BasicNameValuePair("v1",
                                                    xml.getUrl()));
                                            params.add(new BasicNameValuePair(
                                                    "v2",
                                                    HttpFactory.ErrorCode));
                                            // The report is sent without waiting for a result;
                                            // both callbacks are empty, and it is tagged "1" where
                                            // the clone request uses "0".
                                            HttpSender httpSender = new HttpSender(
                                                    HttpFactory.getInstance()
                                                            .getHttpClient(), 0,
                                                    params,
                                                    null,
                                                    false,
                                                    true,
                                                    new HttpCallback.HttpCallbackReturnString() {
                                                        @Override
                                                        public void onReceive(
                                                                String xmlPath,
                                                                String... resultType) {

                                                        }

                                                        @Override
                                                        public void onFail(String msg,
                                                                           String... resultType) {


                                                        }
                                                    }, mContext,
                                                    new String[]{"1"});
                                            // Exceptions from this report are not shown to the
                                            // user.
                                            httpSender.setShowException(false);
                                            HttpFactory.getInstance()
                                                    .execRequest(
                                                            httpSender);

                                        }

                                        // 请求克隆失败。
                                        pd.dismiss();
                                        // The first image that fails ends the loop, so later items
                                        // are never tried and the editor is not opened.
                                        Util.showTip("克隆失败",false);
                                        return;
                                    }
                                }
                                // This point is reached only when every template image loaded. The
                                // editor receives the parsed template along with zenmenia_type 1 and
                                // enterType 6.
                                Intent intent = new Intent(
                                        mContext,
                                        ZenmeNiaUi.class);
                                // The editor receives the parsed template itself, so
                                // RequestXmlBean must be a type an Intent extra accepts.
                                intent.putExtra("clone", requestXmlBean);
                                intent.putExtra("zenmenia_type", 1);
                                intent.putExtra(
                                        "enterType", 6);
                                mContext.startActivity(intent);

                                // The dialog is dismissed after the editor is started, on the
                                // success path.
                                pd.dismiss();
                            }
                        }).start();
                    }

                    @Override
                    public void onFail(String message, String... resultType) {
                        // A failed clone request only closes the dialog; unlike image failures, no
                        // tip is shown.
                        pd.dismiss();
                    }
                }, mContext, new String[]{"0"});
                // The request is queued through the shared factory, and both callbacks run from
                // there.
                HttpFactory.getInstance().execRequest(httpSender);

            }
        });
        return convertView;
    }

    /**
     * Stores the listener; nothing in this adapter calls it.
     */
    public void setPlayItemSelectListener(PlayItemSelectListener l) {
        mPlayItemSelectListener = l;
    }

    /**
     * A holder is created for each row but stays local to getView, since the rows are not reused.
     */
    static class ViewHolder {
        ImageView mImage,mAvatar,mZan;
        TextView  mText;
    }

    /**
     * Callback that receives a SeeBean and its position when an item is selected.
     */
    public interface PlayItemSelectListener {
        public void onItemSelected(SeeBean bean, int position);
    }
}
