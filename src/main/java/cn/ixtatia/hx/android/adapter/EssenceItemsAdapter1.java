/*
 * Shows a list of topic cards and handles what a user can do with each card. setData and addData
 * fill the list held in mTopicBean, and getView builds one row per topic from that list. getView
 * tags each action button with its row position, and tags the avatar and name with the author's
 * user id; onClick reads the tag back and routes the tap to opening a screen, saving a picture,
 * sharing, or cloning. Clone, delete and click reporting each send a request through HttpFactory
 * and update the list or the UI in the request callbacks. The share actions cast the context to
 * Activity, so the adapter must be built with an Activity.
 */
package cn.ixtatia.hx.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.HomePageActivity;
import cn.ixtatia.hx.android.activity.ZenmeNiaUi;
import cn.ixtatia.hx.android.activity.TopicDetailActivity;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.android.widget.dialog.ShareDialog;
import cn.ixtatia.hx.listener.ShareListener;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.NoRepetitionList;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXml;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXmlBean;
import cn.ixtatia.hx.util.image.ImageLoader;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 精华部分
 *
 */
public class EssenceItemsAdapter1 extends BaseAdapter implements View.OnClickListener {
    /**
     * Built once in the constructor and reused by getView to inflate each row.
     */
    private LayoutInflater inflater;
    /**
     * This project's own image loader, used for the avatar and the main picture of each row.
     */
    private cn.ixtatia.hx.util.image.ImageLoader imageLoader;
    /**
     * Holds the most recently opened share dialog; showMore replaces it each time.
     */
    private ShareDialog mDialog;
    /**
     * Backing list for the adapter. It is created in the constructor and never reassigned, so
     * getCount, getItem and the delete callback all work on this one instance.
     */
    private NoRepetitionList<TopicBean> mTopicBean;
    private Context mContext;
    /**
     * Shared by the row share buttons and the share dialog callbacks. Each share action assigns a
     * new manager built for its topic before calling share.
     */
    private ShareManager sharedManager;
    /**
     * Stored by setColumnCount; getView does not read it and sizes images to the full screen
     * width.
     */
    private int mColumnCount = 2;//列数

	/**
	 * The context must be an Activity for the share paths, because onClick and showMore cast it
	 * when they build a ShareManager.
	 */
	public EssenceItemsAdapter1(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		imageLoader = new ImageLoader(mContext);
		mTopicBean = new NoRepetitionList<TopicBean>();
	}

	/**
	 * 设置图片列表项
	 */
	public void setData(NoRepetitionList<TopicBean> topicBean) {
		// Clearing first makes this a full replacement, unlike addData, which keeps the existing
		// rows.
		mTopicBean.clear();
		mTopicBean.addAll(topicBean);
		notifyDataSetChanged();
	}

	/**
	 * 添加图片列表项
	 */
	public void addData(NoRepetitionList<TopicBean> topicBean) {
		// Appends to the current rows and refreshes the list; use setData to replace them instead.
		mTopicBean.addAll(topicBean);
		notifyDataSetChanged();
	}

    /**
     * 获取当前全部主题数据
     * @return
     */
    public NoRepetitionList<TopicBean> getData() {
        // Returns the adapter's own list object, not a copy, so callers who change it change the
        // rows shown after the next notifyDataSetChanged.
        if (mTopicBean != null) {
            return mTopicBean;
        }else {
            return null;
        }
    }
	@Override
	public int getCount() {
		return mTopicBean.size();
	}

	@Override
	public TopicBean getItem(int position) {
		return mTopicBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and fills a new holder; the convertView passed in is
		// overwritten, and the holder is used only inside this call.
		ViewHolderTopic viewHolder = new ViewHolderTopic();
		convertView = inflater.inflate(R.layout.item_topic1, null);
		viewHolder.date = (TextView) convertView.findViewById(R.id.date);
		viewHolder.dateView = convertView.findViewById(R.id.date_view);
		viewHolder.followBtn = (Button) convertView.findViewById(R.id.follow);

		viewHolder.tjTypeImg = (ImageView) convertView.findViewById(R.id.tuijian_type);
		viewHolder.tjText = (TextView) convertView.findViewById(R.id.tj_text);

		viewHolder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
		viewHolder.nameText = (TextView) convertView.findViewById(R.id.name_text);
		viewHolder.timeText = (TextView) convertView.findViewById(R.id.time_text);
		viewHolder.mainImage = (ImageView) convertView.findViewById(R.id.main_image);
		viewHolder.commentText = (TextView) convertView.findViewById(R.id.comment_text);

		viewHolder.klBtn = (ImageView) convertView.findViewById(R.id.kl_btn);
		viewHolder.plBtn = (ImageView) convertView.findViewById(R.id.pl_btn);
		viewHolder.saveBtn = (ImageView) convertView.findViewById(R.id.image_save_view);
		viewHolder.shareMore = (ImageView) convertView.findViewById(R.id.share_more);
		viewHolder.shareQQ = (ImageView) convertView.findViewById(R.id.share_qq);
		viewHolder.sharePyq = (ImageView) convertView.findViewById(R.id.share_pyq);
		viewHolder.shareWeibo = (ImageView) convertView.findViewById(R.id.share_weibo);
		viewHolder.shareWeixin = (ImageView) convertView.findViewById(R.id.share_weixin);

        viewHolder.lodingImage = (ImageView) convertView.findViewById(R.id.loding_view);

		// This layout also serves other lists. The date header and follow button are always hidden
		// here, and the recommend label and type icon are hidden below.
		viewHolder.dateView.setVisibility(View.GONE);
		viewHolder.dateView.setOnTouchListener(null);
		viewHolder.followBtn.setVisibility(View.GONE);

		TopicBean topicBean = getItem(position);
		if (topicBean != null) {
			viewHolder.tjText.setVisibility(View.GONE);
			viewHolder.timeText.setVisibility(View.VISIBLE);
			viewHolder.tjTypeImg.setVisibility(View.GONE);

			imageLoader.displayImage(topicBean.getUser_imgurl(), viewHolder.headImg, 
					GlobalApplication.getInstance().logoOptions);
			viewHolder.nameText.setText(topicBean.getUser_name());
			viewHolder.timeText.setText(RelativeDateFormat.format(topicBean.getTopic_time()));
            // Resizes only when both dimensions are positive, which also rules out dividing by a
            // zero width; otherwise the layout's own height is kept.
            if (topicBean.getH() > 0 && topicBean.getW() > 0) {
                //按屏幕宽度减去两侧边距，按图片宽高比设置主图高度
                int padding = 5;
                // The density converts the 5dp margin on each side to pixels. Example: widthPixels
                // 1080 and density 3 give 1080 - 2*3*5 = 1050.
                int mColumnWidth = (int) (Util.getDisplayMetrics().widthPixels
                        - 2 * Util.getDisplayMetrics().density * padding);
                // Multiplying before dividing keeps precision in integer math. Example: column
                // 1050 with h 800 and w 600 gives 1050*800/600 = 1400 pixels tall.
                viewHolder.mainImage.getLayoutParams().height = mColumnWidth * topicBean.getH() / topicBean.getW();
            }
            // The loading placeholder is shown until onLoadingComplete hides it; on failure or
            // cancellation it stays visible.
            viewHolder.lodingImage.setVisibility(View.VISIBLE);
            // Copied into a final local so the anonymous listener can reach this row's placeholder
            // after getView returns.
            final ImageView imageLoding = viewHolder.lodingImage;
            imageLoader.displayImage(topicBean.getImg_url(), viewHolder.mainImage,
                    GlobalApplication.getInstance().whiteOptions, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) { }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) { }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    imageLoding.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) { }
            }, new ImageLoadingProgressListener() {

                @Override
                public void onProgressUpdate(String arg0, View arg1, int current, int total) {
                }
            });

			viewHolder.mainImage.setTag(15);

			// A row with an empty title drops the caption view entirely instead of showing a blank
			// line.
			if (StringUtils.isEmpty(topicBean.getTopic_title())) {
				viewHolder.commentText.setVisibility(View.GONE);
			} else {
				viewHolder.commentText.setVisibility(View.VISIBLE);
				viewHolder.commentText.setText(topicBean.getTopic_title());
			}

			// The author id goes on both views so that a tap on either one reaches userInfo
			// through the shared head_img/name_text case in onClick.
			viewHolder.nameText.setTag(topicBean.getTopic_user_id());
			viewHolder.headImg.setTag(topicBean.getTopic_user_id());
			viewHolder.nameText.setOnClickListener(this);
			viewHolder.headImg.setOnClickListener(this);
			// A tooltype of 1 switches the WeChat icon; onClick checks the same value to pick the
			// gif share path.
			if (topicBean.getTooltype() == 1) {
				viewHolder.shareWeixin.setImageResource(R.drawable.button_share_wx2);
			} else {
				viewHolder.shareWeixin.setImageResource(R.drawable.button_share_weixin);
			}
			viewHolder.klBtn.setOnClickListener(this);
			viewHolder.plBtn.setOnClickListener(this);
			viewHolder.saveBtn.setOnClickListener(this);
			viewHolder.shareWeixin.setOnClickListener(this);
			viewHolder.sharePyq.setOnClickListener(this);
			viewHolder.shareWeibo.setOnClickListener(this);
			viewHolder.shareQQ.setOnClickListener(this);
			viewHolder.shareMore.setOnClickListener(this);
			// The position tags let onClick look the topic up again through getItem, so they refer
			// to the list as it stood when this row was built.
			viewHolder.klBtn.setTag(position);
			viewHolder.plBtn.setTag(position);
			viewHolder.saveBtn.setTag(position);
			viewHolder.shareWeixin.setTag(position);
			viewHolder.sharePyq.setTag(position);
			viewHolder.shareWeibo.setTag(position);
			viewHolder.shareQQ.setTag(position);
			viewHolder.shareMore.setTag(position);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Taps are dispatched by view id. Most cases cast the view's tag to Integer as a row
		// position; the head and name case casts it to String as a user id.
		switch (v.getId()) {
		case R.id.kl_btn:
			topicClone((Integer) v.getTag());
			break;
		case R.id.pl_btn:
			int plIndex = (Integer) v.getTag();
			// The whole topic goes to the detail screen as a Serializable extra under the key
			// "topic".
			if (getItem(plIndex) != null) {
				Intent intent = new Intent(mContext, TopicDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("topic", getItem(plIndex));
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
			break;
		case R.id.image_save_view:
			int saveIndex = (Integer) v.getTag();
			if (getItem(saveIndex) != null) {
				FileUtil.copyBitmapToAlbum(mContext, getItem(saveIndex).getImg_url());
			}
			break;
		case R.id.head_img:
		case R.id.name_text:
			// The tag here is the author's user id set in getView, not a position.
			userInfo((String) v.getTag());
			break;
		case R.id.share_weixin:
			int weixinIndex = (Integer) v.getTag();
			if (getItem(weixinIndex) != null) {
				// The manager is built before the tooltype check. For tooltype 1 it is left
				// unused, because a separate type 7 manager does the sharing.
				sharedManager = new ShareManager((Activity) mContext, 1, getItem(weixinIndex).getImg_url(false), 0, 0, 0, 0);
				if (getItem(weixinIndex).getTooltype() == 1) {
					String filePath = "";
					// Builds the sticker base path by stripping the extension. Example: "a/b.jpg"
					// becomes "a/b", so the shares use "a/bshare.gif" and "a/bshare.png". The
					// check looks for "jpg" anywhere in the url, but the replace removes ".jpg";
					// any other url has ".webp" removed.
					if (getItem(weixinIndex).getImg_url().contains("jpg")) {
						filePath = getItem(weixinIndex).getImg_url().replace(".jpg", "");
					} else {
						filePath = getItem(weixinIndex).getImg_url().replace(".webp", "");
					}
					ShareManager shareManager = new ShareManager((Activity) mContext, 7,
							filePath+"share.gif"
							, 0, 0, 0, 0);
					shareManager.setPngPath(filePath+"share.png");
					shareManager.share();
					// This break leaves the switch right away; the break further down is reached
					// only on the other paths.
					break;
				} else {
					// Platform 1 is the value the WeChat actions use, both here and in the share
					// dialog.
					sharedManager.setPlatform(1);
					sharedManager.share();
				}
			}
			break;
		case R.id.share_pyq:
			int pyqIndex = (Integer) v.getTag();
			if (getItem(pyqIndex) != null) {
				sharedManager = new ShareManager((Activity) mContext, 1, getItem(pyqIndex).getImg_url(false), 0, 0, 0, 0);
				// Platform 2 is used for the moments share, here and in the dialog's sharePyq.
				sharedManager.setPlatform(2);
				sharedManager.share();
			}
			break;
		case R.id.share_weibo:
			int weiboIndex = (Integer) v.getTag();
			if (getItem(weiboIndex) != null) {
				sharedManager = new ShareManager((Activity) mContext, 1, getItem(weiboIndex).getImg_url(false), 0, 0, 0, 0);
				// Platform 3 is used for the Weibo share, here and in the dialog's shareSina.
				sharedManager.setPlatform(3);
				sharedManager.share();
			}
			break;
		case R.id.share_qq:
			int qqIndex = (Integer) v.getTag();
			if (getItem(qqIndex) != null) {
				sharedManager = new ShareManager((Activity) mContext, 1, getItem(qqIndex).getImg_url(false), 0, 0, 0, 0);
				// Platform 4 is used for the QQ share, here and in the dialog's shareQq.
				sharedManager.setPlatform(4);
				sharedManager.share();
			}
			break;
		case R.id.share_more:
			showMore((Integer) v.getTag());
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the views of one row while getView fills it; it is never stored on the row, so each
	 * row gets a new holder.
	 */
	class ViewHolderTopic {
		TextView date;
		View dateView;
		TextView tjText;//推荐
		Button followBtn;
		ImageView tjTypeImg;//精华/新品 图标

		ImageView headImg;//头像
		TextView nameText;//用户名
		TextView timeText;//发表时间
		ImageView mainImage;//主图
		TextView commentText;//标题
        ImageView lodingImage;//加载图片loding

		ImageView klBtn;//克隆
		ImageView plBtn;//评论
		ImageView saveBtn;//保存
		ImageView shareWeixin;//分享微信
		ImageView sharePyq;//分享朋友圈
		ImageView shareWeibo;//分享微博
		ImageView shareQQ;//分享QQ
		ImageView shareMore;//分享更多
	}
	
	/**
	 * 设置列数
	 * 
	 * @param columnCount
	 */
	public void setColumnCount(int columnCount) {
		// Only stores the value; the shown code never reads mColumnCount back.
		mColumnCount = columnCount;
	}
	
	/**
	 * 主题点击事件
	 * 
	 * @param clickType
	 */
	private void click(int position, final int clickType) {
		// Quietly ignores a position whose item is null.
		if (getItem(position) == null) {
			return;
		}
		String acname = "yxs2_topic_click";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// A login user id of "2" is the guest id in this code; such clicks are reported under the
		// guest action name and carry the device id in v1.
		if("2".equals(GlobalApplication.getLoginUserId())){
			acname = "yxs2_topic_guestclick";
			params.add(new BasicNameValuePair("v1", AppPrefs.getDeviceId()));
		}
		params.add(new BasicNameValuePair("acname", acname));
		params.add(new BasicNameValuePair("topicid", getItem(position)
				.getTopic_id()));
		params.add(new BasicNameValuePair("type", clickType + ""));
		// With no login bean the request falls back to the same user id "2".
		params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ?
                GlobalApplication.getLoginBean().getUser_id() : "2"));
		HttpSender sender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, params, null, false, true,
				new HttpCallback.HttpCallbackReturnString() {
					@Override
					public void onReceive(String result, String... params) {
					}

					// On failure the click state of this type is set back to 0 on the topic, and
					// the list is refreshed so the row shows the reset.
					@Override
					public void onFail(String errorMessage, String... params) {
						//失败，重置点击状态
						getItem(position).setClick(clickType, 0);
						notifyDataSetChanged();
					}
				}, mContext, acname);
		HttpFactory.getInstance().execRequest(sender);
	}
	
	/**
	 * 克隆主题
	 * 
	 * @param index
	 */
	private void topicClone(final int index) {
		// Returns before the loading dialog is created, so a null item shows nothing.
		if (getItem(index) == null) {
			return;
		}
        // The dialog is shown before the request. Every exit path dismisses it: a failed request,
        // a missing image, or the jump to ZenmeNiaUi.
        final LoadingDialog loadingDialog = new LoadingDialog(mContext, R.style.dialog, "请稍后…");
        loadingDialog.show();
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("acname", "yxs3_clone"));
        // The clone request uses the login user's id, or "2" when nobody is logged in.
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ?
				GlobalApplication.getLoginBean().getUser_id() : "2"));
		params.add(new BasicNameValuePair("topicid", getItem(index).getTopic_id()));
		HttpSender sender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, params, null, false, true,
				new HttpCallback.HttpCallbackReturnString() {
					@Override
					public void onReceive(String result,
							String... params) {
						// The response is read as JSON into a RequestXmlBean that describes each
						// element of the topic to be cloned.
						Gson gson = new Gson();
						final RequestXmlBean requestXmlBean = gson.fromJson(result,
								new TypeToken<RequestXmlBean>(){}.getType());//xml适配类
                        // A new loader is created for the worker thread to fetch each element's
                        // bitmap.
                        final ImageLoader imageLoader = new ImageLoader(mContext);
                        // Bitmaps are fetched one by one on this thread. The first image that
                        // cannot be loaded ends the clone; ZenmeNiaUi opens only when every element
                        // resolved.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // A response that fails to parse to a bean, or has no element
                                // list, ends the clone with the failure tip.
                                if (requestXmlBean == null || requestXmlBean.getList() == null) {
                                    loadingDialog.dismiss();
                                    Util.showTip("克隆失败", false);
                                    return;
                                }
                                for (RequestXml requestXml : requestXmlBean.getList()) {
                                    Bitmap bitmap = null;
                                    if (requestXml.getType().equals("xmlBackGroudView")) {//背景图
                                        // Chooses the background size suffix. Full screen gives
                                        // "_b", a canvas taller than it is wide gives "_m", and
                                        // one wider than it is tall gives "_s". A square,
                                        // non-fullscreen canvas keeps value 1, which matches no
                                        // case, so the plain url is used. Example: a canvas 720
                                        // wide and 1280 tall gives url + "_m".
                                        int backImgSize = 1;
                                        if (requestXmlBean.getFullscreen() == 1) {//全屏背景图
                                            backImgSize = 0;
                                        }else if (requestXmlBean.getImgCavasHeight() > requestXmlBean.getImgCavasWidth()) {
                                            backImgSize = 2;
                                        }else if (requestXmlBean.getImgCavasHeight() < requestXmlBean.getImgCavasWidth()) {
                                            backImgSize = 3;
                                        }
                                        String backImgPath = requestXml.getUrl();
                                        switch (backImgSize) {
                                            case 0:
                                                backImgPath += "_b";
                                                break;
                                            case 2:
                                                backImgPath += "_m";
                                                break;
                                            case 3:
                                                backImgPath += "_s";
                                                break;
                                        }
                                        bitmap = imageLoader.getBitmap(backImgPath);
                                    }else {
                                        // Elements that are not backgrounds are fetched by their
                                        // url as given.
                                        bitmap = imageLoader.getBitmap(requestXml.getUrl());
                                    }
                                    if (bitmap != null) {//本地有图片
                                        // The bitmap only proves that the image can be loaded; it
                                        // is recycled at once so its memory is freed before the
                                        // next element.
                                        bitmap.recycle();
                                    }else {
                                        // Only online elements report the missing image. The url
                                        // goes in v1 and HttpFactory.ErrorCode in v2; the report's
                                        // own result is ignored, and its error display is turned
                                        // off.
                                        if (requestXml.getIsOnline() == 1) {//线上主题，上报图片错误
                                            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                                            params.add(new BasicNameValuePair("acname", "yxs3_img_err"));
                                            params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
                                            params.add(new BasicNameValuePair("v1", requestXml.getUrl()));
                                            params.add(new BasicNameValuePair("v2", HttpFactory.ErrorCode));
                                            HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                                                    0, params, null,
                                                    false, true, new HttpCallback.HttpCallbackReturnString() {

                                                @Override
                                                public void onReceive(String result, String... params) {
                                                }

                                                @Override
                                                public void onFail(String errorMessage, String... params) {
                                                }
                                            }, mContext, "1");
                                            sender.setShowException(false);
                                            HttpFactory.getInstance().execRequest(sender);
                                        }
                                        loadingDialog.dismiss();
                                        Util.showTip("克隆失败", false);
                                        return;
                                    }
                                }
                                //后台线程跳转
                                Intent intent = new Intent(mContext, ZenmeNiaUi.class);
                                // The parsed bean travels to ZenmeNiaUi as the "clone" extra, with
                                // zenmenia_type 1 and enterType 6.
                                intent.putExtra("clone", requestXmlBean);
                                intent.putExtra("zenmenia_type", 1);
                                intent.putExtra("enterType", 6);
                                mContext.startActivity(intent);
                                loadingDialog.dismiss();
                            }
                        }).start();
					}
					
					@Override
					public void onFail(String errorMessage,
							String... params) {
                        // A failed clone request only closes the dialog; no tip is shown.
                        loadingDialog.dismiss();
					}
				}, mContext, "0");
		HttpFactory.getInstance().execRequest(sender);
	}

	/**
	 * 删除主题
	 * 
	 * @param topic
	 */
	private void deltopic(final TopicBean topic) {
		// Returns without a request when there is no topic.
		if (topic == null) {
			return;
		}
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("acname", "zenmenia_del_topic"));
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ?
                GlobalApplication.getLoginBean().getUser_id() : "2"));
		// The server is told which topic to delete by its topic id; the list changes only in the
		// success callback.
		params.add(new BasicNameValuePair("topicid", topic
				.getTopic_id()));
		HttpSender sender = new HttpSender(HttpFactory.getInstance()
				.getHttpClient(), 0, params, null, false, true,
				new HttpCallback.HttpCallbackReturnString() {
					@Override
					public void onReceive(String result, String... params) {
						// The row is removed by the topic captured when the share dialog
						// opened, and only once the server answers.
						mTopicBean.remove(topic);
						notifyDataSetChanged();
					}

					@Override
					public void onFail(String errorMessage, String... params) {
					}
				}, mContext, "zenmenia_del_topic");
		HttpFactory.getInstance().execRequest(sender);
	}

	/**
	 * 分享对话框
	 * 
	 * @param position
	 */
	private void showMore(final int position) {
		// Does nothing for a position whose item is null.
		if (getItem(position) == null) {
			return;
		}
		// The topic is captured here, so the dialog callbacks act on this topic even if the list
		// changes while the dialog is open.
		final TopicBean topicBean = getItem(position);
		// The platform callbacks below read the sharedManager field when they run, so they use
		// whichever manager was assigned to it last.
		sharedManager = new ShareManager((Activity) mContext, 1, topicBean.getImg_url(false), 0, 0, 0, 0);
	    mDialog = new ShareDialog(mContext, R.style.dialog, getItem(position));
	    // Back and cancel do not close the dialog; a touch outside it does.
	    mDialog.setCancelableByUser(false);
	    mDialog.setCloseOnOutsideTouch(true);
	    mDialog.show();
	    mDialog.setShareListener(new ShareListener() {
			@Override
			public void show(TopicBean tb) {
				
			}
			
			@Override
			public void shareWechat() {
				sharedManager.setPlatform(1);
				sharedManager.share();
			}
			
			@Override
			public void shareSina() {
				sharedManager.setPlatform(3);
				sharedManager.share();
			}
			
			@Override
			public void shareQzone() {
				// The Qzone share uses platform 6; only this dialog offers it.
				sharedManager.setPlatform(6);
				sharedManager.share();
			}
			
			@Override
			public void shareQq() {
				sharedManager.setPlatform(4);
				sharedManager.share();
			}
			
			@Override
			public void sharePyq() {
				sharedManager.setPlatform(2);
				sharedManager.share();
			}
			
			@Override
			public void sharePp() {
			}
			
			@Override
			public void shareQQWeiBo() {
				// The QQ Weibo share uses platform 5; only this dialog offers it.
				sharedManager.setPlatform(5);
				sharedManager.share();
			}
			
			@Override
			public void closeme() {
				
			}
			
			@Override
			public void savePic(String url) {
				// Saves from the url handed over by the dialog, not the captured topic's url.
				FileUtil.copyBitmapToAlbum(mContext, url);
			}
			
			@Override
			public void delTopic(TopicBean tb) {
				// The listener is set through a static method on ConfirmDialog, after the dialog
				// is shown; confirming deletes the captured topicBean, and the tb argument is not
				// used.
				ConfirmDialog confirmDialog = new ConfirmDialog(mContext, R.style.dialog, 20);
				confirmDialog.show();
				ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
					
					@Override
					public void onExit() {
						deltopic(topicBean);
					}
				});
			}
			
			@Override
			public void shareBQWechat() {
				// Same base path rule as the WeChat row button: strip ".jpg" or ".webp" and add
				// "share.gif" and "share.png".
				String filePath = "";
				if (topicBean.getImg_url().contains("jpg")) {
					filePath = topicBean.getImg_url().replace(".jpg", "");
				} else {
					filePath = topicBean.getImg_url().replace(".webp", "");
				}
				ShareManager shareManager = new ShareManager((Activity) mContext, 7,
						filePath+"share.gif"
						, 0, 0, 0, 0);
				shareManager.setPngPath(filePath+"share.png");
				shareManager.share();
			}

            @Override
            public void shareZhaQQ() {
                // Uses type 15 with the small image url and the topic id, not the shared manager.
                ShareManager shareManager = new ShareManager((Activity) mContext, 15, topicBean.getSmallImgUrl(), topicBean.getTopic_id());
                shareManager.share();
            }

            @Override
            public void shareZhaWechat() {
                // Uses type 14 with the small image url and the topic id.
                ShareManager shareManager = new ShareManager((Activity) mContext, 14, topicBean.getSmallImgUrl(), topicBean.getTopic_id());
                shareManager.share();
            }

            @Override
            public void shareBQQq() {
                // Platform 8 on the shared manager, which was built from this topic's image url.
                sharedManager.setPlatform(8);
                sharedManager.share();
            }
        });
	}

    /**
     * 打开个人信息页面
     * @param userId
     */
    private void userInfo(String userId) {
        // Opens the author's profile, passing the id from the view's tag as the "userId" extra.
        Intent intent = new Intent(mContext, HomePageActivity.class);
        intent.putExtra("userId", userId);
        mContext.startActivity(intent);
    }
}
