/*
 * Feeds a staggered-grid RecyclerView of topics, turning each TopicBean into one of five row
 * kinds: a full-width header, a full-width footer, single-span TOP cards, a single-span MORE card,
 * and full-width NEW chat-style rows. Binding wires taps to profile, image-viewer, detail,
 * tool-dialog and share screens, while like, recommend, delete and save actions go out as
 * HttpSender requests. At most one row plays a GIF at a time: playGif copies that row's views and
 * position into shared fields, and stopPlay, resetGif, the image click handler and deltopic read
 * or clear them. Multi-image saves are stitched into one PNG on a worker thread and handed back to
 * the UI through handler and runnable.
 */
package cn.ixtatia.hx.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager.LayoutParams;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.EssenceDetailActivity;
import cn.ixtatia.hx.android.activity.HomePageActivity;
import cn.ixtatia.hx.android.activity.HuatiNewActivity;
import cn.ixtatia.hx.android.activity.LookImgsActivity;
import cn.ixtatia.hx.android.activity.ZenmeNiaDialogUi;
import cn.ixtatia.hx.android.activity.SharePaoPaoActivity;
import cn.ixtatia.hx.android.activity.TopicDetailsActivity;
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import cn.ixtatia.hx.android.widget.dialog.GifDialog;
import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.android.widget.dialog.ShareDialog;
import cn.ixtatia.hx.android.widget.likebutton.LikeButtonView;
import cn.ixtatia.hx.android.widget.likebutton.SmallLikeButtonView;
import cn.ixtatia.hx.bean.ImgBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.bean.TopicRequestBean;
import cn.ixtatia.hx.listener.ShareListener;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.MyMediaConnectorClient;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback.HttpCallbackReturnString;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class HuatiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
		OnClickListener {
	/**
	 * Shared loader from GlobalApplication, used for avatars and thumbnails and also to download
	 * GIFs, whose disk-cache file then backs the GifDrawable in playGif.
	 */
	protected ImageLoader mImageLoader;

	private Context mContext;

	/**
	 * The constructor keeps the caller's list itself, so rows the caller adds show after a notify,
	 * and deltopic's removals are seen by the caller; MoreHolder reads index 0 as the header row.
	 */
	public List<TopicBean> mWorks;

	/**
	 * View-type codes returned by getItemViewType and switched on in onCreateViewHolder;
	 * onBindViewHolder dispatches on holder class instead, so the values only need to be distinct.
	 */
	private static final int MORE = 4;
	private static final int HEADER = 0;
	private static final int FOOTER = 1;
	private static final int TOP = 2;
	private static final int NEW = 3;

	/**
	 * Read only when the footer row is bound, so a change through setHasMore shows the next time
	 * the footer is rebound.
	 */
	private boolean hasMore = true;

	/**
	 * Rebuilt on each share tap; listener callbacks that only change the share type act on
	 * whichever sharedManager the latest tap built.
	 */
	private ShareDialog mDialog;
	private ShareManager sharedManager;

	/**
	 * Time of the last accepted tool-button tap, shared by every row so the 1000 ms debounce
	 * applies across the whole list.
	 */
	long mClickTime = 0;

	/**
	 * Pixel widths for NEW rows, computed once in the constructor from the screen width.
	 */
	private float largeImageWith = 0;
	private float contentLayoutWith = 0;
	/**
	 * Set by the caller through setLastTop; the header shows its noTop view only when this equals
	 * 1, and -1 is the unset value.
	 */
	private int mLastTopPoaition = -1;

	/**
	 * Gates the delete and recommend entries in every share dialog this adapter opens.
	 */
	private boolean mHasRights = false;

	public void setmHasRights(boolean isHasRights) {
		mHasRights = isHasRights;
	}

	/**
	 * The NEW-row content column is 70% of the screen width and its image is that minus 21 dp and
	 * 12 dp; on a 1080 px screen the column is 756 px and the image 756 px less those two dp
	 * amounts in pixels.
	 */
	public HuatiAdapter(Context mContext, List<TopicBean> mWorks,
			boolean rights) {
		super();
		this.mContext = mContext;
		this.mWorks = mWorks;
		this.mHasRights = rights;
		this.mImageLoader = GlobalApplication.getInstance().getImageLoader();
		this.contentLayoutWith = 0.7f
				* Util.getDisplayMetrics().widthPixels;
		this.largeImageWith = contentLayoutWith - Util.dip2px(21)
				- Util.dip2px(12);
	}

	/**
	 * Sentinel model ids are checked before the top flag, so a sentinel row is never TOP or NEW
	 * whatever its flag: -999 gives HEADER, -888 FOOTER, -777 MORE, and any other row is NEW when
	 * its top flag is 0 and TOP otherwise.
	 */
	@Override
	public int getItemViewType(int position) {
		TopicBean topic = mWorks.get(position);
		if (topic.getModel_id() == -999) {
			return HEADER;
		} else if (topic.getModel_id() == -888) {
			return FOOTER;
		} else if (topic.getModel_id() == -777) {
			return MORE;
		} else if (topic.getTopic_is_top() == 0) {
			return NEW;
		} else {
			return TOP;
		}

	}

	/**
	 * Only stores the flag; the footer shows "loading" or "no more" from it on its next bind.
	 */
	public void setHasMore(boolean hasmore) {
		hasMore = hasmore;
	}

	/**
	 * Stores the value the header compares with 1 to decide whether to show its noTop view.
	 */
	public void setLastTop(int lastTopPoaition) {
		this.mLastTopPoaition = lastTopPoaition;
	}

	public int getLastTop() {
		return mLastTopPoaition;
	}

	/**
	 * Each type inflates its own layout; an unknown type falls out of the switch to the NEW
	 * layout, so this never returns null.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		switch (viewType) {
		case FOOTER: {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_tuijian_footer_view, parent, false);
			FootHolder holder = new FootHolder(view);
			return holder;
		}
		case TOP: {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_square, parent, false);
			TopHolder holder = new TopHolder(view);
			return holder;
		}
		case HEADER: {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_huati_header, parent, false);
			HeaderHolder holder = new HeaderHolder(view);
			return holder;
		}
		case NEW: {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_huati_new, parent, false);
			NewHolder holder = new NewHolder(view);
			return holder;
		}
		case MORE: {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_huati_top_more, parent, false);
			MoreHolder holder = new MoreHolder(view);
			return holder;
		}
		}
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_huati_new,
				parent, false);
		NewHolder holder = new NewHolder(view);
		return holder;
	}

	/**
	 * Dispatches on holder class and sets each row's span: header, footer and NEW rows span the
	 * full width, TOP and MORE rows one column. Listeners and visibility are set again on every
	 * bind because holders are recycled between positions; many listeners store the position in a
	 * view tag so the tap reads the index bound last.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		final TopicBean topicBean = mWorks.get(position);
		Debug.Log("is on top :" + position);

		// MORE card height is half the screen width, e.g. 540 px on a 1080 px screen.
		if (holder instanceof MoreHolder) {
			final MoreHolder finalholder = (MoreHolder) holder;
			LayoutParams params = (LayoutParams) finalholder.itemView
					.getLayoutParams();
			params.setFullSpan(false);
			params.height = (Util.getDisplayMetrics().widthPixels / 2);
		} else if (holder instanceof TopHolder) {
			final TopHolder finalholder = (TopHolder) holder;
			LayoutParams params = (LayoutParams) finalholder.itemView
					.getLayoutParams();
			params.setFullSpan(false);
			finalholder.playIcon.setVisibility(View.GONE);
			// Records whether this TOP row is a GIF; read again at the end of this branch to show
			// the play icon and to hide the multi-image count.
			mShowGif = topicBean.isGif();

			mImageLoader.displayImage(topicBean.getUser_imgurl(),
					finalholder.headImage,
					GlobalApplication.getInstance().logoOptions);

			finalholder.name.setText(topicBean.getUser_name());
			// The user id in the tag is what onClick's profile branch reads for both the avatar
			// and the name.
			finalholder.headImage.setTag(topicBean.getTopic_user_id());
			finalholder.name.setTag(topicBean.getTopic_user_id());
			finalholder.headImage.setOnClickListener(this);
			finalholder.name.setOnClickListener(this);

			finalholder.time.setText(RelativeDateFormat.format(topicBean
					.getTopic_time()));

			// Reset here so a recycled holder does not keep an earlier row's count badge; it is
			// set again at the end of this branch.
			finalholder.mDuoge.setVisibility(View.GONE);
			finalholder.mBottomActionBar.setVisibility(View.VISIBLE);

			if (finalholder.image != null) {
				finalholder.image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mGifPosition == position) {
							if (mWorks.get(position).isGif()) {
								playGif(finalholder, position);
							}
						}
					}
				});
			}
			// Tool type 7 rows get the ty_ct icon and open GifDialog on tap; all other rows get
			// ty_gt and open ZenmeNiaDialogUi.
			if (topicBean.getTooltype() == 7) {
				finalholder.chaikai.setImageResource(R.drawable.ty_ct_selector);
			} else {
				finalholder.chaikai.setImageResource(R.drawable.ty_gt_selector);
			}
			finalholder.chaikai.setTag(position);
			// Opens the tool screen for this row, with separate GIF and static paths; both are
			// debounced and both read the row through the position tag.
			finalholder.chaikai.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Any tap within 1000 ms of the last accepted one on any row is dropped, e.g.
					// taps at 0 ms and 600 ms open one screen and a tap at 1100 ms opens another.
					int zenmenia_adapter_click = 1000;
					if (topicBean.isGif()) {
						if ((System.currentTimeMillis() - mClickTime) > zenmenia_adapter_click) {
							mClickTime = System.currentTimeMillis();
							int pos = (int) v.getTag();

							// Analytics user type is "0" when the login user id is "2", the id
							// this code treats as a guest, and "1" otherwise.
							Map<String, String> map_huati_tab_zenmenia_click = new HashMap<String, String>();

							map_huati_tab_zenmenia_click
									.put("userType",
											GlobalApplication
													.getLoginUserId()
													.equals("2") ? "0"
													: "1");

							MobclickAgent.onEvent(mContext,
									"dong_tu_guan_fj",
									map_huati_tab_zenmenia_click);
							// GIF rows of any tool type but 7 open ZenmeNiaDialogUi in GIF mode
							// with a layout code taken from the aspect ratio; type 7 shows a
							// GifDialog instead.
							if (topicBean.getTooltype() != 7) {
								// 拼大
								int layoutType = 0;
								// Later checks override earlier ones: 400 by 300 gives 2, 300 by
								// 300 gives 3, and 300 by 400 gives 1 because 300 * 4 / 3 is 400,
								// within 10 of the height; anything else stays 0.
								if (topicBean.getW() > topicBean.getH()) {
									layoutType = 2;
								}
								if (topicBean.getW() == topicBean.getH()) {
									layoutType = 3;
								}
								if (Math.abs((topicBean.getW() * 4 / 3)
										- topicBean.getH()) < 10) {
									layoutType = 1;
								}
								Intent intent = new Intent(mContext,
										ZenmeNiaDialogUi.class);
								intent.putExtra("zenmenia_type", 1);
								intent.putExtra("topicId",
										topicBean.getTopic_id() + "");
								intent.putExtra("layoutType", layoutType);
								// 添加动图
								intent.putExtra("gif", true);
								intent.putExtra("gifPlan",
										topicBean.getGif_planurl());
								intent.putExtra("preImgUrl",
										topicBean.getSmallImgUrl(true));
								intent.putExtra("enterType", 6);
								mContext.startActivity(intent);
								((Activity) (mContext))
										.overridePendingTransition(
												0,
												0);
								// Logs the tap: a guest (user id "2") switches to the guest action
								// name and adds the guest id as v1, and userid falls back to "2"
								// without a login bean. Both callbacks are empty and exceptions
								// are not shown, so the outcome never reaches the UI.
								String acname = "yxs2_topic_gtclick";
								String userId = GlobalApplication
										.getLoginUserId();

								ArrayList<BasicNameValuePair> parm = new ArrayList<BasicNameValuePair>();
								if ("2".equals(userId)) {
									acname = "yxs2_topic_gtguestclick";
									String v1 = AppPrefs.getGuestId();
									parm.add(new BasicNameValuePair(
											"v1", v1));
								}
								parm.add(new BasicNameValuePair(
										"acname", acname));
								parm.add(new BasicNameValuePair(
										"topicid", topicBean
												.getTopic_id() + ""));

								parm.add(new BasicNameValuePair("type", "0"));
								userId = GlobalApplication.getLoginBean() != null ? GlobalApplication
										.getLoginBean().getUser_id()
										: "2";
								parm.add(new BasicNameValuePair("userid", userId));
								HttpSender gtHttp = new HttpSender(
										HttpFactory.getInstance()
												.getHttpClient(),
										0, parm, null,
										false, true,
										new HttpCallbackReturnString() {

											@Override
											public void onFail(String cmd,
													String... errmsg) {
											}

											@Override
											public void onReceive(String respose,
													String... errmsg) {
											}
										}, (mContext),
										new String[] { acname });
								gtHttp.setShowException(false);
								HttpFactory.getInstance().execRequest(gtHttp);

							} else {
								// Uses the row at the tagged position rather than the bean
								// captured at bind time.
								new GifDialog(mContext, mWorks.get(pos))
										.show();
								// Same logging request as the other GIF branch.
								String acname = "yxs2_topic_gtclick";
								String userId = GlobalApplication
										.getLoginUserId();
								ArrayList<BasicNameValuePair> parm = new ArrayList<BasicNameValuePair>();
								if ("2".equals(userId)) {
									acname = "yxs2_topic_gtguestclick";
									String v1 = AppPrefs.getGuestId();
									parm.add(new BasicNameValuePair(
											"v1", v1));
								}
								parm.add(new BasicNameValuePair(
										"acname", acname));
								parm.add(new BasicNameValuePair(
										"topicid", topicBean
												.getTopic_id() + ""));
								parm.add(new BasicNameValuePair("type", "0"));
								userId = GlobalApplication.getLoginBean() != null ? GlobalApplication
										.getLoginBean().getUser_id()
										: "2";
								parm.add(new BasicNameValuePair("userid", userId));
								HttpSender gtHttp = new HttpSender(
										HttpFactory.getInstance()
												.getHttpClient(),
										0, parm, null,
										false, true,
										new HttpCallbackReturnString() {

											@Override
											public void onFail(String cmd,
													String... errmsg) {
											}

											@Override
											public void onReceive(String respose,
													String... errmsg) {
											}
										}, (mContext),
										new String[] { acname });
								gtHttp.setShowException(false);
								HttpFactory.getInstance().execRequest(gtHttp);

							}
						}
					} else {
						// Static rows get the same debounce, a different analytics event, and
						// ZenmeNiaDialogUi without the GIF extras.
						if ((System.currentTimeMillis() - mClickTime) > zenmenia_adapter_click) {
							mClickTime = System.currentTimeMillis();
							int pos = (int) v.getTag();

							if (mWorks.get(pos) != null) {
								Map<String, String> map_huati_tab_zenmenia_click = new HashMap<String, String>();

								map_huati_tab_zenmenia_click
										.put("userType",
												GlobalApplication
														.getLoginUserId()
														.equals("2") ? "0"
														: "1");

								MobclickAgent.onEvent(mContext,
										"biao_qing_ka_fj",
										map_huati_tab_zenmenia_click);
								// Same layout-code rules as the GIF branch, read from the tagged
								// row.
								int layoutType = 0;
								if (mWorks.get(pos).getW() > mWorks.get(pos)
										.getH()) {
									layoutType = 2;
								}
								if (mWorks.get(pos).getW() == mWorks.get(pos)
										.getH()) {
									layoutType = 3;
								}
								if (Math.abs((mWorks.get(pos).getW() * 4 / 3)
										- mWorks.get(pos).getH()) < 10) {
									layoutType = 1;
								}
								Intent intent = new Intent(mContext,
										ZenmeNiaDialogUi.class);
								intent.putExtra("zenmenia_type", 1);
								intent.putExtra("topicId", mWorks.get(pos)
										.getTopic_id() + "");
								intent.putExtra("layoutType", layoutType);
								intent.putExtra("preImgUrl",
										mWorks.get(pos).getSmallImgUrl(true));
								intent.putExtra("enterType", 6);
								mContext.startActivity(intent);
								((Activity) (mContext))
										.overridePendingTransition(
												0,
												0);
							}
						}
					}
				}
			});

			// Scales the source height to one column's width, (screen − 3 dp − 4 px) / 2, over the
			// source width. With a 1080 px screen, 3 dp as 9 px and a 500 by 1000 image, the
			// column is 533.5 px and the height 1067 px.
			finalholder.image.getLayoutParams().height = (int) (topicBean
					.getH() * ((Util.getDisplayMetrics().widthPixels
					- Util.dip2px(3) - 4) / 2f / topicBean.getW()));
			// The loading placeholder stays until the thumbnail completes; failure and cancel
			// leave it shown.
			finalholder.lodingView.setVisibility(View.VISIBLE);
			// Tool types 6, 7 and 8 get a play icon brought above the image, and tapping it starts
			// or toggles playback for this row.
			if (topicBean.getTooltype() == 6 || topicBean.getTooltype() == 7
					|| topicBean.getTooltype() == 8) {
				finalholder.playIcon.setVisibility(View.VISIBLE);
				finalholder.playIcon.bringToFront();
				if (finalholder.playIcon != null) {
					finalholder.playIcon.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							playGif(finalholder, position);
						}
					});
				}
			} else {
				finalholder.playIcon.setVisibility(View.GONE);
			}
			final View loding = finalholder.lodingView;

			// Thumbnail load; only completion hides the placeholder captured in loding.
			mImageLoader.displayImage(topicBean.getSmallImgUrl(),
					finalholder.image,
					GlobalApplication.getInstance().whiteNoRoundOptions,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							loding.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}

					});

			// With the position tag and this adapter as listener, taps on the image go to
			// onClick's R.id.img branch.
			finalholder.image.setTag(position);
			finalholder.image.setOnClickListener(this);
			if (mShowGif) {
				finalholder.playIcon.setVisibility(View.VISIBLE);
			}
			// Hidden on every bind; playGif shows it again only for the row that is loading a GIF.
			finalholder.progressView.setVisibility(View.GONE);

			// Scale is reset to 1 so a recycled holder does not keep another row's like-icon size.
			finalholder.zanCount.setText("");
			com.nineoldandroids.view.ViewHelper.setScaleX(finalholder.zan.icon, 1F);
			com.nineoldandroids.view.ViewHelper.setScaleY(finalholder.zan.icon, 1F);

			// Already liked: filled icon, visible count, and both like targets disabled.
			if (!topicBean.clickableZan()) {
				finalholder.zan.icon.setImageResource(R.drawable.ty_zan_1);
				if (topicBean.getTopic_click_count() > 10000) {
					// Counts above 10000 are shown in units of 10000 by cutting the last three
					// characters of the float's text: 12345 gives 1.2345, cut to "1.2", then the
					// suffix.
					float f = (float) topicBean.getTopic_click_count() / 10000;
					finalholder.zanCount.setText((f
							+ "")
							.substring(0,
									(f + "").length() - 3) + "万");
				} else {
					finalholder.zanCount.setText(topicBean.getTopic_click_count()
							+ "");
				}
				finalholder.zan.setOnLikeButtonClick(null);
				finalholder.zanLayout.setOnClickListener(null);
				finalholder.zanCount.setVisibility(View.VISIBLE);
			} else {
				// Not liked yet: the count text is prepared but kept hidden until the user likes
				// the row.
				finalholder.zan.icon.setImageResource(R.drawable.ty_zan_0);
				if (topicBean.getTopic_click_count() != 0) {
					if (topicBean.getTopic_click_count() > 10000) {
						float f = (float) topicBean.getTopic_click_count() / 10000;
						finalholder.zanCount.setText((f
								+ "")
								.substring(
										0,
										(f + "")
												.length() - 3) + "万");
					} else {
						finalholder.zanCount.setText(topicBean
								.getTopic_click_count()
								+ "");
					}
				}
				finalholder.zan.setTag(position);
				finalholder.zanCount.setVisibility(View.GONE);
				// Marks the row liked locally before the request goes out; click() reverts it with
				// setClick(0, 0) if the request fails. The listener removes itself, so a second
				// tap cannot send another like.
				finalholder.zan.setOnLikeButtonClick(new SmallLikeButtonView.SmallLikeClickListener() {

					@Override
					public void onClick(View view) {
						int pos = (int) view.getTag();
						mWorks.get(pos).setClick(0, 1);
						click(pos);
						finalholder.zanCount.setVisibility(View.VISIBLE);
						finalholder.zan.icon
								.setImageResource(R.drawable.ty_zan_1);
						if (topicBean.getTopic_click_count() > 10000) {
							float f = (float) mWorks.get(pos)
									.getTopic_click_count() / 10000;
							finalholder.zanCount.setText((f
									+ "")
									.substring(
											0,
											(f + "")
													.length() - 3) + "万");
						} else {
							finalholder.zanCount
									.setText(mWorks.get(pos)
											.getTopic_click_count() + "");
						}
						finalholder.zan.setOnLikeButtonClick(null);
						finalholder.zanLayout.setOnClickListener(null);
					}
				});

				// Forwards taps on the whole like area to the like button, so both share one path.
				finalholder.zanLayout
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Debug.Log("aaaaa");
								finalholder.zan.onClick(finalholder.zan);
							}
						});
			}

			// GIF rows get the GIF share dialog and others the image share dialog; the position
			// tag picks the row.
			finalholder.shareLayout.setTag(position);
			finalholder.shareLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int pos = (int) arg0.getTag();

					if (mWorks.get(pos) != null) {

						if (mWorks.get(pos).isGif()) {
							showMoreGif(pos);
						} else {
							showMore(pos);
						}
					}
				}
			});
			// The image-count badge shows only for static rows with more than one image.
			if (topicBean.getTopicnum() > 1 && !mShowGif) {
				finalholder.mDuoge.setText(topicBean.getTopicnum() + "");
				finalholder.mDuoge.setVisibility(View.VISIBLE);
			} else {
				finalholder.mDuoge.setVisibility(View.GONE);
			}
		} else if (holder instanceof HeaderHolder) {
			HeaderHolder finalholder = (HeaderHolder) holder;

			LayoutParams params = (LayoutParams) finalholder.itemView
					.getLayoutParams();
			// The header spans every column of the grid.
			params.setFullSpan(true);

			// Shows noTop only when the caller has set the last top position to 1.
			if (mLastTopPoaition == 1) {
				finalholder.noTop.setVisibility(View.VISIBLE);
			} else {
				finalholder.noTop.setVisibility(View.GONE);
			}

			String url = topicBean.getUser_imgurl();
			if (!StringUtils.isEmpty(url) && !url.contains("http://")) {
				url = "http://img3.picstore.example/yxs" + url;
			}

			mImageLoader.displayImage(url, finalholder.userImage,
					GlobalApplication.getInstance().logoOptions);
			finalholder.userName.setText(topicBean.getUser_name());
			finalholder.userImage.setTag(topicBean.getTopic_user_id());
			finalholder.userName.setTag(topicBean.getTopic_user_id());
			finalholder.userName.setOnClickListener(this);
			finalholder.userImage.setOnClickListener(this);
			finalholder.content.setText(topicBean.getSubject_title());
			// The two counters show the topic's click_count and click_count1 values.
			finalholder.llCount.setText(topicBean.getTopic_click_count() + "");
			finalholder.cyCount.setText(topicBean.getTopic_click_count1() + "");
			// The section title shows only when at least one row follows the header.
			if (mWorks.size() > 1) {
				finalholder.topTitle.setVisibility(View.VISIBLE);
			} else {
				finalholder.topTitle.setVisibility(View.GONE);
			}
		} else if (holder instanceof FootHolder) {
			FootHolder finalholder = (FootHolder) holder;
			LayoutParams params = (LayoutParams) finalholder.itemView
					.getLayoutParams();
			params.setFullSpan(true);
			// With hasMore false the spinner hides and the no-more text shows; otherwise the
			// loading text and spinner show.
			if (!hasMore) {
				finalholder.progressBar.setVisibility(View.GONE);
				finalholder.textView
						.setText(R.string.cube_views_load_more_loaded_no_more);
			} else {

				finalholder.progressBar.setVisibility(View.VISIBLE);
				finalholder.textView.setText(R.string.cube_views_load_more_loading);
			}
		} else if (holder instanceof NewHolder) {
			final NewHolder finalholder = (NewHolder) holder;

			final LayoutParams params = (LayoutParams) finalholder.itemView
					.getLayoutParams();
			params.setFullSpan(true);

			// NEW rows are full-width chat-style entries with their own time, avatar, image, like
			// and share controls.
			finalholder.time.setText(RelativeDateFormat.format(topicBean
					.getTopic_time()));

			// Reads the row above, so a NEW row is expected at index 1 or later. The title and a 3
			// dp top margin appear only when the row above has a nonzero top flag or is the MORE
			// row; consecutive NEW rows sit flush.
			if (mWorks.get(position - 1).getTopic_is_top() == 0
					&& mWorks.get(position - 1).getModel_id() != -777) {
				finalholder.newTitle.setVisibility(View.GONE);
				params.setMargins(0, 0, 0, 0);
			} else {
				finalholder.newTitle.setVisibility(View.VISIBLE);
				params.setMargins(0, Util.dip2px(3), 0, 0);
			}
			// Width comes from the constructor; height keeps the source ratio, e.g. a 700 px image
			// width and a 500 by 250 source give 350 px. With a zero width or height the previous
			// height is left unchanged.
			finalholder.contentLayout.getLayoutParams().width = (int) contentLayoutWith;
			ViewGroup.LayoutParams lp = finalholder.image.getLayoutParams();
			lp.width = (int) largeImageWith;
			if (!(topicBean.getW() == 0 || topicBean.getH() == 0)) {
				lp.height = (int) (largeImageWith / topicBean.getW() * topicBean
						.getH());
			}

			mImageLoader.displayImage(topicBean.getUser_imgurl(),
					finalholder.userAvatarView,
					GlobalApplication.getInstance().logoOptions);
			finalholder.usernickView.setText(topicBean.getUser_name());
			finalholder.userAvatarView.setTag(topicBean.getTopic_user_id());
			finalholder.usernickView.setTag(topicBean.getTopic_user_id());
			finalholder.userAvatarView.setOnClickListener(this);
			finalholder.usernickView.setOnClickListener(this);

			mImageLoader.displayImage(topicBean.getSmallImgUrl(),
					finalholder.image,
					GlobalApplication.getInstance().whiteNoRoundOptions);
			finalholder.image.setOnClickListener(this);
			finalholder.image.setTag(position);
			// Sentinel rows, whose item id is zero or below, get no like button.
			if (getItemId(position) <= 0) {
				finalholder.likeButtonView.setVisibility(View.GONE);
			} else {
				finalholder.likeButtonView.setVisibility(View.VISIBLE);
				com.nineoldandroids.view.ViewHelper.setScaleX(finalholder.likeButtonView.icon, 1F);
				com.nineoldandroids.view.ViewHelper.setScaleY(finalholder.likeButtonView.icon, 1F);
				if (!topicBean.clickableZan()) {
					finalholder.likeButtonView.icon
							.setImageResource(R.drawable.ty_zan2_1);
					finalholder.likeButtonView.setOnLikeButtonClick(null);
				} else {
					finalholder.likeButtonView.icon
							.setImageResource(R.drawable.ty_zan2_0);
					finalholder.likeButtonView.setTag(position);
					// Same optimistic like as TOP rows: set locally, request sent by click(),
					// listener removed after one tap.
					finalholder.likeButtonView
							.setOnLikeButtonClick(new LikeButtonView.LikeClickListener() {

								@Override
								public void onClick(View view) {
									int pos = (int) view.getTag();
									mWorks.get(pos).setClick(0, 1);
									click(pos);
									finalholder.likeButtonView.icon
											.setImageResource(R.drawable.ty_zan2_1);
									finalholder.likeButtonView
											.setOnLikeButtonClick(null);
								}
							});
				}
			}

			// Same share routing as TOP rows, reading the position from the tag.
			finalholder.share.setTag(position);
			finalholder.share.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int pos = (int) arg0.getTag();

					if (mWorks.get(pos) != null) {

						if (mWorks.get(pos).isGif()) {
							showMoreGif(pos);
						} else {
							showMore(pos);
						}
					}
				}
			});

			// GIF rows get a play icon above the image; other rows have its listener cleared so a
			// recycled holder cannot start playback for the wrong row.
			if (topicBean.isGif()) {
				finalholder.playIcon.setVisibility(View.VISIBLE);

				finalholder.playIcon.bringToFront();

				if (finalholder.playIcon != null) {
					finalholder.playIcon.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							playGif(finalholder, position);

						}
					});
				}
			} else {
				finalholder.playIcon.setVisibility(View.GONE);
				finalholder.playIcon.setOnClickListener(null);
			}
		}
	}

	/**
	 * Sentinel rows return their negative model id; other rows parse the topic id as a long, so a
	 * non-numeric id throws NumberFormatException. Callers treat an id of zero or below as no real
	 * topic.
	 */
	@Override
	public long getItemId(int position) {
		TopicBean topic = mWorks.get(position);
		if (topic.getModel_id() == -999) {
			return -999l;
		} else if (topic.getModel_id() == -888) {
			return -888l;
		} else if (topic.getModel_id() == -777) {
			return -777l;
		} else {
			return Long.parseLong(topic.getTopic_id());
		}
	}

	@Override
	public int getItemCount() {
		return mWorks.size();
	}

	/**
	 * Shared listener for images, avatars and names of every row kind, dispatched by view id; the
	 * tag holds a position for images and a user id for the others.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.img:
			final int position = (int) arg0.getTag();
			// Tapping the image of the row whose GIF is active stops and clears playback instead
			// of opening a viewer.
			if (mGifPosition == position) {
				stopPlay();
				resetGif();
				return;
			}
			TopicBean bean = mWorks.get(position);
			// NEW rows open the single-image viewer; GIF rows use the GIF URL as the middle image.
			// Sentinel rows get topic id "0", and the like control in the viewer is enabled only
			// for a real id.
			if (bean.getTopic_is_top() == 0) {
				ArrayList<ImgBean> imgs = new ArrayList<ImgBean>();
				ImgBean img = new ImgBean();
				img.setLarge_img_url(bean.getImg_url());
				if (bean.isGif()) {
					img.setMiddle_img_url(bean.getImg_gifurl());
				} else {
					img.setMiddle_img_url(bean.getImg_url());
				}
				img.setGif_img_url(bean.getImg_gifurl());
				img.setSmall_img_url(bean.getSmallImgUrl());
				long itemId = getItemId(position);
				if (itemId <= 0) {
					img.setTopic_id("0");
				} else {
					img.setTopic_id(itemId + "");
				}

				imgs.add(img);

				Intent intent = new Intent(mContext, LookImgsActivity.class);
				if (!StringUtils.isEmpty(img.getTopic_id())
						&& !"0".equals(img.getTopic_id())) {
					intent.putExtra("showZan", true);
				}
				intent.putExtra("imgs", imgs);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.anim_alpha_enter2, R.anim.anim_alpha_exit2);
			} else {
				// TOP rows open TopicDetailsActivity with a one-element list holding this row.
				List<TopicBean> topic = new ArrayList<TopicBean>();
				topic.add(mWorks.get(position));
				Intent intent = new Intent(mContext, TopicDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("topic", (Serializable) topic);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}

			break;
		case R.id.head_img:
		case R.id.name_text:
		case R.id.iv_userhead:
		case R.id.tv_userid:
			// A tag of "2", the guest id, opens no profile.
			String otherId = (String) arg0.getTag();
			if (!"2".equals(otherId)) {
				Intent intent = new Intent(mContext, HomePageActivity.class);
				intent.putExtra("userId", otherId);
				mContext.startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Views of the row whose GIF is active, copied from its holder by playGif and cleared by
	 * resetGif; callbacks check mViewHolder != null before touching them.
	 */
	ImageView playIcon;
	private GifDrawable mGifDrawable = null;
	/**
	 * Position of the active GIF row, or -1 when none.
	 */
	private int mGifPosition = -1;
	ImageView image;
	View progressView;
	private RecyclerView.ViewHolder mViewHolder;

	/**
	 * Stops the drawable and shows the play icon but keeps the fields; onClick and deltopic follow
	 * it with resetGif to drop the row.
	 */
	public void stopPlay() {
		if (mGifDrawable != null && mGifDrawable.isPlaying()) {
			mGifDrawable.stop();
		}
		if (mViewHolder != null) {
			playIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears all playback state; load callbacks from an earlier download then see mViewHolder null
	 * and do nothing.
	 */
	public void resetGif() {
		progress = null;
		progressView = null;
		playIcon = null;
		this.image = null;
		mViewHolder = null;
		mGifDrawable = null;
		mGifPosition = -1;
	}

	RoundProgressBar progress;

	/**
	 * Toggles the active row's GIF, or makes another row active and downloads its GIF with a
	 * progress ring.
	 */
	private void playGif(RecyclerView.ViewHolder holder, int position) {
		// Toggle path: after a stop here mGifPosition becomes -1 while the drawable stays, so the
		// next tap on this row takes the download path again.
		if (mGifPosition == position && mGifDrawable != null
				&& mViewHolder != null) {
			if (mGifDrawable.isPlaying()) {
				playIcon.setVisibility(View.VISIBLE);
				mGifDrawable.stop();
				mGifPosition = -1;
			} else {
				playIcon.setVisibility(View.GONE);
				mGifDrawable.start();
			}
		} else {
			if (holder == null) {
				return;
			}
			// Before the fields are overwritten, the previous row's spinner is hidden, its play
			// icon shown and its drawable stopped.
			if (mGifPosition != -1 && mViewHolder != null) {
				progressView.setVisibility(View.GONE);
				playIcon.setVisibility(View.VISIBLE);
				if (mGifDrawable != null && mGifDrawable.isPlaying()) {
					mGifDrawable.stop();
				}
			}
			// Any holder that is not a TopHolder is cast as a NewHolder, so only those two kinds
			// may be passed.
			if (holder instanceof TopHolder) {
				progress = ((TopHolder) holder).progress;
				progressView = ((TopHolder) holder).progressView;
				playIcon = ((TopHolder) holder).playIcon;
				image = ((TopHolder) holder).image;
			} else {
				progress = ((NewHolder) holder).progress;
				progressView = ((NewHolder) holder).progressView;
				playIcon = ((NewHolder) holder).playIcon;
				image = ((NewHolder) holder).image;
			}
			// max is reset and the ring starts at 10 so it is visible before the first progress
			// report.
			max = 0;
			mGifPosition = position;
			mViewHolder = holder;
			progressView.setVisibility(View.VISIBLE);
			progressView.bringToFront();
			progress.setProgress(10);
			playIcon.setVisibility(View.GONE);
			TopicBean bean = mWorks.get(position);
			// Downloads the GIF through the image loader so it lands in the disk cache that
			// onLoadingComplete reads from.
			mImageLoader.displayImage(bean.getImg_gifurl(),
					image,
					GlobalApplication.getInstance().plainOptionsSecond,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							// On failure the ring is filled and hidden, the play icon returns, and
							// no drawable is kept.
							if (mViewHolder != null) {
								progress.setProgress(progress.getMax());
								progressView.setVisibility(View.GONE);
								playIcon.setVisibility(View.VISIBLE);
								mGifDrawable = null;
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View arg1, Bitmap arg2) {
							// Completions count only while a row is active. For an active position
							// that is within range, the URI must also match that row's GIF
							// URL. This stops a late completion from a row the user has left from
							// replacing the current image.
							if (mViewHolder != null
									&& (mGifPosition < 0
											|| mWorks.size() <= mGifPosition || imageUri
											.equals(mWorks.get(mGifPosition)
													.getImg_gifurl()))) {

								try {
									// Builds the animated drawable from the cached file; if that
									// read fails the decoded static bitmap is shown instead.
									mGifDrawable = new GifDrawable(mImageLoader
											.getDiskCache().get(imageUri));

									image.setImageDrawable(mGifDrawable);
									playIcon.setVisibility(View.GONE);
									progressView.setVisibility(View.GONE);
								} catch (IOException e) {
									e.printStackTrace();
									image.setImageBitmap(arg2);
								}
								// The ring is filled only when a bitmap arrived.
								if (arg2 != null) {
									progress.setProgress(progress.getMax());
								}
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							// A cancelled load fills and hides the ring but leaves the play icon
							// hidden.
							if (mViewHolder != null) {
								progress.setProgress(progress.getMax());
								progressView.setVisibility(View.GONE);
							}
						}
					}, new ImageLoadingProgressListener() {

						@Override
						public void onProgressUpdate(String imageUri,
								View arg1, int arg2, int arg3) {
							// Unlike the completion check, this always requires the URI to match
							// the active row's GIF URL.
							if (mViewHolder != null
									&& progress != null
									&& (mGifPosition >= 0
											&& mWorks.size() > mGifPosition && mWorks
											.get(mGifPosition).getImg_gifurl()
											.equals(imageUri))) {
								// The library reports bytes downloaded and total bytes: the ring's
								// max becomes the total and max the downloaded count, which
								// runnable1 then animates toward.
								progress.setMax(arg3);
								max = arg2;
								handler.post(runnable1);
							}
						}
					});
			// When the ring reports that it has finished, the spinner hides if a row is still
			// active.
			progress.setOnProgressListener(new RoundProgressBar.ProgressListener() {

				@Override
				public void OnProgressFinish() {
					if (mViewHolder != null) {
						progressView.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Static, so one value is shared by every instance of this adapter; it is written and read
	 * within a single TOP-row bind.
	 */
	private static boolean mShowGif = false;

	/**
	 * Advances the ring by 1% of its max per step and reposts every 1 ms while it is at or below
	 * the downloaded count and below max. With 200000 total bytes and 50000 downloaded, steps are
	 * 2000 and about 25 run.
	 */
	Runnable runnable1 = new Runnable() {

		@Override
		public void run() {
			if (progress != null && progress.getProgress() <= max) {
				progress.setProgress(progress.getProgress() + progress
						.getMax() / 100f);
				if (progress.getProgress() <= max
						&& progress.getProgress() < progress.getMax()) {
					handler.postDelayed(this, 1);
				}
			}
		}
	};

	/**
	 * Share dialog for a GIF row: sharedManager (type 1 with the GIF URL) is reused by targets
	 * that only change its share type, while others build their own ShareManager. Delete and
	 * recommend appear only with rights, recommend only for a real topic id.
	 */
	private void showMoreGif(int position) {
		if (mWorks.get(position) != null) {
			final TopicBean bean = mWorks.get(position);
			sharedManager = new ShareManager((Activity) mContext,
					1, bean.getImg_gifurl(), bean
							.getTopic_id());
			mDialog = new ShareDialog(mContext, R.style.dialog, bean);
			mDialog.setGif(true);
			if (mHasRights) {
				mDialog.setShowDelete(true);
				if (getItemId(position) > 0) {
					mDialog.setShowRecommend(true);
				}
			}
			mDialog.setShowSave(true);
			mDialog.show();
			mDialog.setShareListener(new ShareListener() {

				// Passes the whole bean to SharePaoPaoActivity.
				@Override
				public void sharePp() {
					Intent intent = new Intent(mContext,
							SharePaoPaoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", bean);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}

				@Override
				public void shareZhaWechat() {
				}

				@Override
				public void shareZhaQQ() {
				}

				@Override
				public void shareWechat() {
					// The targets that call setShareType all reuse the manager built with the GIF
					// URL, differing only in the type number.
					sharedManager
							.setShareType(1);
					sharedManager.share();
				}

				@Override
				public void shareBQWechat() {
					String path = "";
					if (bean.getImg_url().contains("jpg")) {
						path = bean.getImg_url().replace(".jpg", "");
					} else {
						path = bean.getImg_url().replace(".webp", "");
					}
					// Type 7 shares the GIF URL with the image URL from getImg_url(false) as
					// thumbnail.
					ShareManager manager = new ShareManager((Activity) mContext,
							7, bean.getImg_gifurl(),
							bean.getTopic_id());
					manager.setThumbUrl(bean.getImg_url(false));
					manager.share();
				}

				@Override
				public void sharePyq() {
					// Types 2 and 6 build a manager with an extra false flag and the image URL set
					// separately.
					ShareManager manager = new ShareManager((Activity) mContext,
							2, bean.getImg_gifurl(),
							bean.getTopic_id(), false);
					manager.setImageUrl(bean.getImg_url(false));
					manager.share();
				}

				@Override
				public void shareSina() {
					sharedManager
							.setShareType(9);
					// Casts the context to EssenceDetailActivity to take its handler, so this
					// target works only when the adapter's context is that activity.
					sharedManager
							.setWeiboHandler(((EssenceDetailActivity) mContext).weiboHandler);
					sharedManager.share();
				}

				@Override
				public void shareQQWeiBo() {
					sharedManager
							.setShareType(5);
					sharedManager.share();
				}

				@Override
				public void shareQq() {
					sharedManager
							.setShareType(4);
					sharedManager.share();
				}

				@Override
				public void shareBQQq() {
					sharedManager
							.setShareType(8);
					sharedManager.share();
				}

				@Override
				public void shareQzone() {
					ShareManager manager = new ShareManager((Activity) mContext,
							6, bean.getImg_gifurl(),
							bean.getTopic_id(), false);
					manager.setImageUrl(bean.getImg_url(false));
					manager.share();
				}

				@Override
				public void savePic(String savePath) {
					FileUtil.copyBitmapToAlbum(mContext, savePath);
					ArrayList<BasicNameValuePair> parm = new ArrayList<BasicNameValuePair>();
					parm.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
					String source = "";
					parm.add(new BasicNameValuePair("v1", source));
					String topicId = "" + bean.getTopic_id();
					parm.add(new BasicNameValuePair("topicid", topicId));
					String userId = GlobalApplication
							.getLoginUserId();
					parm.add(new BasicNameValuePair("userid", userId));
					HttpSender zenmenia_zy_http = new HttpSender(HttpFactory
							.getInstance().getHttpClient(),
							0, parm, null, false, true,
							new HttpCallbackReturnString() {

								@Override
								public void onFail(String cmd, String... errmsg) {
								}

								@Override
								public void onReceive(String respose,
										String... errmsg) {
								}
							}, (mContext), new String[] { "0" });
					zenmenia_zy_http.setShowException(false);
					HttpFactory.getInstance().execRequest(zenmenia_zy_http);
				}

				@Override
				public void delTopic(final TopicBean bean) {
					final ConfirmDialog confirmDialog = new ConfirmDialog(
							mContext, R.style.dialog,
							20);
					confirmDialog.show();
					ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
						@Override
						public void onExit() {
							deltopic(position);
						}
					});
				}

				// The recommend entry calls tuijian with the position captured when the dialog
				// opened.
				@Override
				public void show(TopicBean bean) {
					tuijian(position);
				}

				@Override
				public void closeme() {
				}
			});
		}
	}

	/**
	 * Rows with at most one image share that image directly; rows with more are shared as one
	 * stitched picture.
	 */
	private void showMore(int position) {
		if (mWorks.get(position) != null) {
			final TopicBean bean = mWorks.get(position);
			if (bean.getTopicnum() <= 1) {
				sharedManager = new ShareManager((Activity) mContext,
						1, bean.getImg_url(false), bean.getTopic_id());
				mDialog = new ShareDialog(mContext, R.style.dialog, bean);
				if (mHasRights) {
					mDialog.setShowDelete(true);
					if (getItemId(position) > 0) {
						mDialog.setShowRecommend(true);
					}
				}
				mDialog.setShowZha(true);
				mDialog.setShowSave(true);
				mDialog.show();
				mDialog.setShareListener(new ShareListener() {

					@Override
					public void sharePp() {
						Intent intent = new Intent(mContext,
								SharePaoPaoActivity.class);
						Bundle bundle = new Bundle();
						// A topic id that fails to parse counts as 0; then only the image URL
						// string is passed instead of the bean.
						long topicId = 0;
						try {
							topicId = Long.parseLong(bean.getTopic_id());
						} catch (Exception e) {
						}
						if (topicId > 0) {
							bundle.putSerializable("data", bean);
						} else {
							bundle.putSerializable("data", bean.getImg_url());
						}
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}

					// Types 14 and 15 share the small image and are offered only in this
					// single-image dialog.
					@Override
					public void shareZhaWechat() {
						ShareManager sharedManager = new ShareManager(
								(Activity) mContext, 14,
								bean.getSmallImgUrl(), bean.getTopic_id());
						sharedManager.share();
					}

					@Override
					public void shareZhaQQ() {
						ShareManager sharedManager = new ShareManager(
								(Activity) mContext, 15,
								bean.getSmallImgUrl(), bean.getTopic_id());
						sharedManager.share();
					}

					@Override
					public void shareWechat() {
						sharedManager
								.setShareType(1);
						sharedManager.share();
					}

					// Derives sibling URLs from the image URL: "a/b.jpg" gives "a/bshare.gif" and
					// thumbnail "a/bshare.png". URLs without "jpg" have ".webp" removed instead.
					@Override
					public void shareBQWechat() {
						String path = "";
						if (bean.getImg_url().contains("jpg")) {
							path = bean.getImg_url().replace(".jpg", "");
						} else {
							path = bean.getImg_url().replace(".webp", "");
						}
						ShareManager manager = new ShareManager((Activity) mContext,
								7, path + "share.gif",
								bean.getTopic_id());
						manager.setThumbUrl(path + "share.png");
						manager.share();
					}

					@Override
					public void sharePyq() {
						sharedManager
								.setShareType(2);
						sharedManager.share();
					}

					@Override
					public void shareSina() {
						sharedManager
								.setShareType(3);
						sharedManager.share();
					}

					@Override
					public void shareQQWeiBo() {
						sharedManager
								.setShareType(5);
						sharedManager.share();
					}

					@Override
					public void shareQq() {
						sharedManager
								.setShareType(4);
						sharedManager.share();
					}

					@Override
					public void shareBQQq() {
						sharedManager
								.setShareType(8);
						sharedManager.share();
					}

					@Override
					public void shareQzone() {
						sharedManager
								.setShareType(6);
						sharedManager.share();
					}

					@Override
					public void savePic(String savePath) {
						FileUtil.copyBitmapToAlbum(mContext, savePath);
						ArrayList<BasicNameValuePair> parm = new ArrayList<BasicNameValuePair>();
						parm.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
						String source = "";
						parm.add(new BasicNameValuePair("v1", source));
						String topicId = "" + bean.getTopic_id();
						parm.add(new BasicNameValuePair("topicid", topicId));
						String userId = GlobalApplication
								.getLoginUserId();
						parm.add(new BasicNameValuePair("userid", userId));
						HttpSender zenmenia_zy_http = new HttpSender(HttpFactory
								.getInstance().getHttpClient(),
								0, parm, null, false, true,
								new HttpCallbackReturnString() {

									@Override
									public void onFail(String cmd,
											String... errmsg) {
									}

									@Override
									public void onReceive(String respose,
											String... errmsg) {
									}
								}, (mContext), new String[] { "0" });
						zenmenia_zy_http.setShowException(false);
						HttpFactory.getInstance().execRequest(zenmenia_zy_http);
					}

					@Override
					public void delTopic(final TopicBean bean) {
						final ConfirmDialog confirmDialog = new ConfirmDialog(
								mContext, R.style.dialog,
								20);
						confirmDialog.show();
						ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
							@Override
							public void onExit() {
								deltopic(position);
							}
						});
					}

					@Override
					public void show(TopicBean bean) {
						tuijian(position);
					}

					@Override
					public void closeme() {
					}
				});
			} else {
				// Multi-image rows share a generated PNG path under FileUtil.DEFAULT_DATE_SAVE,
				// together with the topic and subject ids, and the dialog is marked as not a
				// single image.
				String fileName = FileUtil.DEFAULT_DATE_SAVE
						+ System.currentTimeMillis() + ".png";
				sharedManager = new ShareManager((Activity) mContext,
						1, true, bean.getTopic_id(),
						bean.getSubject_id(), fileName);
				sharedManager.setUserInfo(bean.getUser_name(), null, null);
				mDialog = new ShareDialog(mContext, R.style.dialog, bean);
				mDialog.setSingleImage(false);
				if (mHasRights) {
					mDialog.setShowDelete(true);
					if (getItemId(position) > 0) {
						mDialog.setShowRecommend(true);
					}
				}
				mDialog.setShowSave(true);
				mDialog.show();
				mDialog.setShareListener(new ShareListener() {

					@Override
					public void sharePp() {
						Intent intent = new Intent(mContext,
								SharePaoPaoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", bean);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}

					@Override
					public void shareZhaWechat() {
					}

					@Override
					public void shareZhaQQ() {
					}

					@Override
					public void shareWechat() {
						sharedManager
								.setShareType(1);
						sharedManager.share();
					}

					@Override
					public void shareBQWechat() {
						String path = "";
						if (bean.getImg_url().contains("jpg")) {
							path = bean.getImg_url().replace(".jpg", "");
						} else {
							path = bean.getImg_url().replace(".webp", "");
						}
						ShareManager manager = new ShareManager((Activity) mContext,
								7, path + "share.gif",
								bean.getTopic_id());
						manager.setThumbUrl(path + "share.png");
						manager.share();
					}

					@Override
					public void sharePyq() {
						sharedManager
								.setShareType(2);
						sharedManager.share();
					}

					@Override
					public void shareSina() {
						sharedManager
								.setShareType(3);
						sharedManager.share();
					}

					@Override
					public void shareQQWeiBo() {
						sharedManager
								.setShareType(5);
						sharedManager.share();
					}

					@Override
					public void shareQq() {
						sharedManager
								.setShareType(4);
						sharedManager.share();
					}

					@Override
					public void shareBQQq() {
						sharedManager
								.setShareType(8);
						sharedManager.share();
					}

					@Override
					public void shareQzone() {
						sharedManager
								.setShareType(6);
						sharedManager.share();
					}

					@Override
					public void savePic(String dir) {
						mLoadingDialog = new LoadingDialog(mContext,
								R.style.dialog, "正在保存图片(^_^)");
						mLoadingDialog.show();
						ArrayList<BasicNameValuePair> parm = new ArrayList<BasicNameValuePair>();
						parm.add(new BasicNameValuePair("acname",
								"yxs4_topic_base"));
						String userId = GlobalApplication.getLoginBean() != null ? GlobalApplication
								.getLoginBean().getUser_id()
								: "2";
						parm.add(new BasicNameValuePair("userid", userId));

						parm.add(new BasicNameValuePair("subject_id", bean
								.getSubject_id()));
						parm.add(new BasicNameValuePair("topicid", bean
								.getTopic_id()));
						HttpSender detailsHttp = new HttpSender(HttpFactory
								.getInstance().getHttpClient(),
								0, parm, null, false, true,
								new HttpCallbackReturnString() {

									@Override
									public void onReceive(String respose,
											String... errmsg) {
										// The main topic comes first and the others follow in
										// response order, which is the stacking order in the
										// picture.
										TopicRequestBean topicRequest = (new Gson())
												.fromJson(
														respose,
														new TypeToken<TopicRequestBean>() {
														}.getType());
										final List<TopicBean> mTopicBeans = new ArrayList<TopicBean>();
										mTopicBeans
												.add(topicRequest.getTopic());
										mTopicBeans.addAll(topicRequest
												.getOthertopics());
										// The stitch starts only if the loading dialog is still
										// showing when the response arrives.
										if (mLoadingDialog.isShowing()) {
											new Thread(new Runnable() {

												@Override
												public void run() {
													// loadImageSync blocks, hence the worker thread;
													// images that fail to load come back null and are
													// skipped below.
													List<Bitmap> images = new ArrayList<Bitmap>();
													for (TopicBean topic : mTopicBeans) {
														Bitmap image = GlobalApplication
																.getInstance()
																.getImageLoader()
																.loadImageSync(topic.getImg_url());
														images.add(image);
													}
													// Height is the sum of the loaded heights and width
													// is the last loaded image's width, e.g. 600 by 400
													// and 600 by 300 give 600 by 700.
													int height = 0;
													int width = 0;
													for (Bitmap image : images) {
														if (image != null) {
															height += image
																	.getHeight();
															width = image.getWidth();
														}
													}
													// With no image loaded the path is cleared, so
													// runnable only dismisses the dialog.
													if (width == 0) {
														duogePath = null;
														handler.post(runnable);
														return;
													}
													// 60 px extra at the bottom hold the footer band.
													Bitmap finalBitmap = Bitmap
															.createBitmap(
																	width,
																	height + 60,
																	Config.ARGB_8888);
													Canvas finalCanvas = new Canvas(
															finalBitmap);
													int heightTql = 0;
													for (Bitmap bp : images) {
														if (bp != null) {
															finalCanvas
																	.drawBitmap(
																			bp,
																			0,
																			heightTql,
																			null);
															heightTql += bp
																	.getHeight();
														}
													}

													Bitmap bp = BitmapFactory
															.decodeResource(
																	mContext.getResources(),
																	R.drawable.watermark1);
													Paint paint = new Paint();
													paint.setAntiAlias(true);
													paint.setColor(mContext.getResources().getColor(
															R.color.black));
													// Footer layout: a 1 px black line at the image
													// bottom, a band in color_ffcc00 down to 60 px below
													// it, the watermark drawn from 10 px above the line,
													// and "@name" at baseline +41 with a 30 px right
													// margin.
													finalCanvas.drawRect(0,
															heightTql + 0, width,
															heightTql + 1, paint);
													paint.setColor(mContext.getResources()
															.getColor(
																	R.color.color_ffcc00));
													finalCanvas.drawRect(0,
															heightTql + 1, width,
															heightTql + 60, paint);
													finalCanvas.drawBitmap(bp, 0,
															heightTql - 10, null);

													paint.setTextSize(30);
													paint.setColor(mContext.getResources()
															.getColor(
																	R.color.color_423e3b));
													String textUserName = "@"
															+ bean.getUser_name();
													finalCanvas
															.drawText(
																	textUserName,
																	width
																			- (30 + Util
																					.getTextLength(
																							textUserName,
																							30)),
																	heightTql + 41,
																	paint);

													finalCanvas.save(
															Canvas.ALL_SAVE_FLAG);
													finalCanvas.restore();
													// scale the combined image to 500px wide
													int fianlNewW = 500;
													int finalW = finalBitmap.getWidth();
													float f = (float) fianlNewW
															/ finalW;
													Matrix matrix = new Matrix();
													matrix.postScale(f, f);
													finalBitmap = Bitmap
															.createBitmap(
																	finalBitmap,
																	0,
																	0,
																	finalW,
																	finalBitmap
																			.getHeight(),
																	matrix,
																	true);

													// A failed write clears the path, so no success tip
													// or media scan follows.
													duogePath = FileUtil.DEFAULT_DATE_SAVE
															+ System.currentTimeMillis()
															+ ".png";
													if (!FileUtil.writeImage(finalBitmap, duogePath, 100)) duogePath = null;
													// Source bitmaps are recycled once drawn into the
													// final picture.
													for (Bitmap b : images) {
														if (b != null && !b.isRecycled()) {
															b.recycle();
														}
													}
													// Hands back to handler's looper, since runnable
													// touches the dialog and the context.
													handler.post(runnable);
												}
											}).start();
										}
									}

									@Override
									public void onFail(String cmd,
											String... errmsg) {
										// A failed request only dismisses the loading dialog.
										mLoadingDialog.dismiss();
									}
								}, (mContext),
								new String[] { "0" });
						HttpFactory.getInstance().execRequest(detailsHttp);
					}

					@Override
					public void delTopic(final TopicBean bean) {
						final ConfirmDialog confirmDialog = new ConfirmDialog(
								mContext, R.style.dialog,
								20);
						confirmDialog.show();
						ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {
							@Override
							public void onExit() {
								deltopic(position);
							}
						});
					}

					@Override
					public void show(TopicBean bean) {
						tuijian(position);
					}

					@Override
					public void closeme() {
					}
				});
			}
		}
	}

	/**
	 * Runs after a stitch: dismisses the loading dialog and, when a file was written, shows the
	 * success tip and asks the media scanner to index the file both by broadcast and through a
	 * MediaScannerConnection.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			mLoadingDialog.dismiss();
			if (duogePath == null) return;
			Util.showTip(R.string.image_save_succ, false);
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(new File(duogePath)));
			mContext.sendBroadcast(intent);
			MyMediaConnectorClient client = new MyMediaConnectorClient(
					duogePath);
			MediaScannerConnection conn = new MediaScannerConnection(
					mContext, client);
			client.setScanner(conn);
			conn.connect();
		}

	};
	/**
	 * Hand-off between savePic, its worker thread and runnable: the dialog to dismiss and the
	 * written path, or null when nothing was saved.
	 */
	LoadingDialog mLoadingDialog;
	String duogePath;

	/**
	 * Sends the recommend action for the row, taking the activity id from a HuatiNewActivity cast,
	 * so this works only when the context is that activity; success shows a tip and failure is
	 * silent.
	 */
	private void tuijian(int position) {
		if (mWorks.get(position) != null) {
			ArrayList<BasicNameValuePair> parm = new ArrayList<BasicNameValuePair>();
			parm.add(new BasicNameValuePair("acname", "yxs6_tj_acttopic"));
			String userId = GlobalApplication.getLoginBean() != null ? GlobalApplication
					.getLoginBean().getUser_id()
					: "2";
			parm.add(new BasicNameValuePair("userid", userId));
			parm.add(new BasicNameValuePair("topicid", mWorks.get(position)
					.getTopic_id()));
			parm.add(new BasicNameValuePair("v1", ((HuatiNewActivity)mContext).essence.getActid()));
			HttpSender zenmenia_zy_http = new HttpSender(HttpFactory
					.getInstance().getHttpClient(), 0,
					parm, null, false, true, new HttpCallbackReturnString() {

						@Override
						public void onFail(String cmd, String... errmsg) {
						}

						@Override
						public void onReceive(String respose,
								String... errmsg) {
							Util.showTip("推荐成功", (false));
						}
					}, (mContext),
					new String[] { "zenmenia_del_topic" });
			HttpFactory.getInstance().execRequest(zenmenia_zy_http);
		}
	}

	/**
	 * Sends the delete action for the row, with the same HuatiNewActivity cast for the activity
	 * id.
	 */
	private void deltopic(final int position) {
		if (mWorks.get(position) != null) {
			ArrayList<BasicNameValuePair> parm = new ArrayList<BasicNameValuePair>();
			parm.add(new BasicNameValuePair("acname", "yxs6_del_acttopic"));
			String userId = GlobalApplication.getLoginBean() != null ? GlobalApplication
					.getLoginBean().getUser_id()
					: "2";
			parm.add(new BasicNameValuePair("userid", userId));
			parm.add(new BasicNameValuePair("topicid", mWorks.get(position)
					.getTopic_id()));
			parm.add(new BasicNameValuePair("v1", ((HuatiNewActivity) mContext).essence.getActid()));
			HttpSender zenmenia_zy_http = new HttpSender(HttpFactory
					.getInstance().getHttpClient(), 0,
					parm, null, false, true, new HttpCallbackReturnString() {

						@Override
						public void onFail(String cmd, String... errmsg) {
						}

						@Override
						public void onReceive(String respose,
								String... errmsg) {
							// Playback is stopped and reset because removing a row shifts every
							// later position, so the stored GIF position would point at another
							// row.
							mWorks.remove(position);
							stopPlay();
							resetGif();
							notifyDataSetChanged();
						}
					}, (mContext),
					new String[] { "zenmenia_del_topic" });
			HttpFactory.getInstance().execRequest(zenmenia_zy_http);
		}
	}

	/**
	 * Sends the like for the row; a guest (user id "2") uses the guest action name plus the guest
	 * id. On failure the local liked flag set by the caller is reverted with setClick(0, 0).
	 */
	private void click(final int position) {
		if (mWorks.get(position) != null) {
			String acname = "yxs2_topic_click";
			String userId = GlobalApplication.getLoginUserId();
			ArrayList<BasicNameValuePair> parm = new ArrayList<BasicNameValuePair>();
			if ("2".equals(userId)) {
				acname = "yxs2_topic_guestclick";
				String v1 = AppPrefs.getGuestId();
				parm.add(new BasicNameValuePair("v1", v1));
			}
			parm.add(new BasicNameValuePair("acname", acname));
			parm.add(new BasicNameValuePair("topicid", mWorks.get(
					position).getTopic_id()));
			parm.add(new BasicNameValuePair("type", "0"));
			userId = GlobalApplication.getLoginBean() != null ? GlobalApplication
					.getLoginBean().getUser_id() : "2";
			parm.add(new BasicNameValuePair("userid", userId));
			HttpSender httpSender = new HttpSender(HttpFactory.getInstance()
					.getHttpClient(), 0, parm, null, false,
					true, new HttpCallbackReturnString() {

						@Override
						public void onFail(String cmd, String... errmsg) {
							mWorks.get(position).setClick(0, 0);
						}

						@Override
						public void onReceive(String respose,
								String... errmsg) {
						}
					}, (mContext),
					new String[] { acname });
			HttpFactory.getInstance().execRequest(httpSender);
		}
	}

	/**
	 * Downloaded byte count that runnable1 advances the ring toward.
	 */
	private int max = 0;
	/**
	 * Bound to the looper of the thread that builds the adapter; the stitch worker and the GIF
	 * progress callback post to it.
	 */
	private Handler handler = new Handler();

	/**
	 * Uses the same avatar and name ids as NewHolder, so onClick handles both with one set of
	 * cases.
	 */
	public class HeaderHolder extends RecyclerView.ViewHolder {
		TextView content;
		TextView llCount;
		TextView cyCount;
		ImageView userImage;
		TextView userName;
		View topTitle;
		View noTop;

		public HeaderHolder(View itemView) {
			super(itemView);
			userImage = (ImageView) itemView.findViewById(R.id.iv_userhead);
			userName = (TextView) itemView.findViewById(R.id.tv_userid);
			content = (TextView) itemView.findViewById(R.id.tv_chatcontent);
			llCount = (TextView) itemView.findViewById(R.id.liulan_count);
			cyCount = (TextView) itemView.findViewById(R.id.canyu_count);
			topTitle = itemView.findViewById(R.id.top_title);
			noTop = itemView.findViewById(R.id.huati_no_top);
		}
	}

	/**
	 * Footer views: a spinner and a status text switched by hasMore.
	 */
	public class FootHolder extends RecyclerView.ViewHolder {
		ProgressBar progressBar;
		TextView textView;

		public FootHolder(View itemView) {
			super(itemView);
			progressBar = (ProgressBar) itemView
					.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
			textView = (TextView) itemView
					.findViewById(R.id.cube_views_load_more_default_footer_text_view);
		}
	}

	/**
	 * Views of a single-span TOP card; the user-info block is forced visible when the holder is
	 * created.
	 */
	public class TopHolder extends RecyclerView.ViewHolder {

		TextView mDuoge;

		ImageView headImage;

		TextView name;

		GifImageView image;

		ImageView playIcon;

		TextView time;

		ImageView lodingView;

		SmallLikeButtonView zan;

		ImageView share;

		ImageView chaikai;

		TextView zanCount;

		LinearLayout shareLayout;

		RelativeLayout zanLayout;

		View progressView;

		RoundProgressBar progress;

		ImageView mImage;

		LinearLayout mSquareLayout;

		LinearLayout mBottomActionBar;

		View userInfo;
		Button mSwitch;

		public TopHolder(View itemView) {
			super(itemView);
			userInfo = itemView.findViewById(R.id.user_info);
			userInfo.setVisibility(View.VISIBLE);
			mSwitch = (Button) itemView.findViewById(R.id.switch_bt);
			headImage = (ImageView) itemView.findViewById(R.id.head_img);
			mDuoge = (TextView) itemView.findViewById(R.id.duotu);
			name = (TextView) itemView.findViewById(R.id.name_text);
			image = (GifImageView) itemView.findViewById(R.id.img);
			playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
			time = (TextView) itemView.findViewById(R.id.time_text);
			lodingView = (ImageView) itemView.findViewById(R.id.loding_view);
			zan = (SmallLikeButtonView) itemView.findViewById(R.id.zan);
			share = (ImageView) itemView.findViewById(R.id.share);
			chaikai = (ImageView) itemView.findViewById(R.id.chaikai);
			zanCount = (TextView) itemView.findViewById(R.id.zan_count);
			shareLayout = (LinearLayout) itemView.findViewById(R.id.share_layout);
			zanLayout = (RelativeLayout) itemView.findViewById(R.id.zan_layout);
			progressView = itemView.findViewById(R.id.loding_part);
			progress = (RoundProgressBar) itemView
					.findViewById(R.id.round_progress_bar);
			mSquareLayout = (LinearLayout) itemView
					.findViewById(R.id.square_layout);
			mBottomActionBar = (LinearLayout) itemView
					.findViewById(R.id.bottom_action_bar);
		}
	}

	/**
	 * Views of a full-width NEW row; image, playIcon, progress and progressView are what playGif
	 * copies into the shared playback fields.
	 */
	public class NewHolder extends RecyclerView.ViewHolder {

		ImageView userAvatarView;

		TextView usernickView;

		TextView time;

		View share;

		GifImageView image;

		ImageView playIcon;

		LikeButtonView likeButtonView;

		View newTitle;

		View bubbleLayout;
		View contentLayout;

		RoundProgressBar progress;
		View progressView;

		public NewHolder(View itemView) {
			super(itemView);
			newTitle = itemView.findViewById(R.id.new_title);
			userAvatarView = (ImageView) itemView.findViewById(R.id.iv_userhead);
			bubbleLayout = itemView.findViewById(R.id.bubble);
			usernickView = (TextView) itemView.findViewById(R.id.tv_userid);
			time = (TextView) itemView.findViewById(R.id.time_text);
			contentLayout = itemView.findViewById(R.id.content_layout);
			image = (GifImageView) itemView.findViewById(R.id.img);
			playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
			progress = (RoundProgressBar) itemView
					.findViewById(R.id.round_progress_bar);
			progressView = itemView.findViewById(R.id.loding_part);
			likeButtonView = (LikeButtonView) itemView.findViewById(R.id.zan_icon);
			share = itemView.findViewById(R.id.share);
		}
	}

	/**
	 * The whole MORE card is tappable and opens EssenceDetailActivity with the topic id of row 0,
	 * the header row.
	 */
	public class MoreHolder extends RecyclerView.ViewHolder {
		public MoreHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,
							EssenceDetailActivity.class);
					intent.putExtra("essence_id", mWorks.get(0).getTopic_id());
					mContext.startActivity(intent);
				}
			});

		}
	}

}
