/*
 * Lists subjects awaiting or past moderation in a waterfall grid, with per-row actions that post
 * moderation requests and then patch the list from the result. getView builds each row and shows
 * different action buttons depending on mSelectTab. Every button shares one click handler that
 * reads the row position from the button's tag and picks the request by view id. Each HttpSender
 * receives a string array whose shape (one id, or an id, a kind and a value) matches the branches
 * in onReceive. onReceive then removes the row or updates its recommend or top field, and calls
 * notifyDataSetChanged. Image taps go to a WaterFallItemSelectListener instead.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.waterfall.DynamicHeightImageView;
import cn.ixtatia.hx.bean.PlayListBean;
import cn.ixtatia.hx.bean.SeeBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AuditAdapter extends BaseAdapter implements View.OnClickListener, HttpCallback.HttpCallbackReturnString {
	private final LayoutInflater mLayoutInflater;
	private ImageLoader mImageLoader;
	private List<PlayListBean.Play> mPlayList;
	private Context mContext;
	/**
	 * Selects which action set rows show: 1 (the default) shows reject and agree, 2 adds the
	 * recommend controls for permitted users, and any other value shows only move-to-pending.
	 */
	private int mSelectTab = 1;

	public AuditAdapter(Context context, List<PlayListBean.Play> mPlayList) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mImageLoader = new ImageLoader(context);
		this.mPlayList = mPlayList;
	}

	private WaterFallItemSelectListener mWaterFallItemSelectListener;

	public void setWaterFallItemSelectListener(WaterFallItemSelectListener waterFallItemSelectListener) {
		this.mWaterFallItemSelectListener = waterFallItemSelectListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused. Hidden views
		// therefore start from the layout's defaults each time and never inherit state from
		// another row.
		convertView = mLayoutInflater.inflate(R.layout.fragment_audit_list_item, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.mImage = (DynamicHeightImageView) convertView.findViewById(R.id.play_item_image);
		holder.mNameText = (TextView) convertView.findViewById(R.id.audit_name);
		holder.mTimeText = (TextView) convertView.findViewById(R.id.audit_time);
		holder.mRejectText = (TextView) convertView.findViewById(R.id.adjuct);
		holder.mAgreeText = (TextView) convertView.findViewById(R.id.agree);
		holder.mMovePendingAudit = (TextView) convertView.findViewById(R.id.move_pending_audit);
		holder.mRecommend = (TextView) convertView.findViewById(R.id.recommend);
		holder.mEverydayKnife = (TextView) convertView.findViewById(R.id.everyday_knife);
		// Each action button carries its row position as an Integer tag, which onClick unboxes
		// with (int) to index mPlayList.
		holder.mRejectText.setTag(position);
		holder.mAgreeText.setTag(position);
		holder.mMovePendingAudit.setTag(position);
		holder.mRecommend.setTag(position);
		holder.mEverydayKnife.setTag(position);
		holder.mRejectText.setOnClickListener(this);
		holder.mAgreeText.setOnClickListener(this);
		holder.mMovePendingAudit.setOnClickListener(this);
		holder.mRecommend.setOnClickListener(this);
		holder.mEverydayKnife.setOnClickListener(this);
		holder.mTimeText.setText(RelativeDateFormat.format(getItem(position).getSubject_time()));
		holder.mNameText.setText(getItem(position).getUser_name());
		// The height ratio is image height divided by image width; for example, 600 over 400 gives
		// 1.5. A zero width yields Infinity or NaN rather than an exception, because this is
		// double division.
		holder.mImage.setHeightRatio((double) Double.valueOf(getItem(position).getImg_height())
				/ (double) Double.valueOf(getItem(position).getImg_width()));
		mImageLoader.DisplayImage(getItem(position).getSmall_img_url(), holder.mImage);
		holder.mImage.setTag(position);
		// Passes only the subject id and large image URL on to the listener, and does nothing when
		// no listener is set.
		holder.mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = (int) v.getTag();
				SeeBean play = new SeeBean();
				play.setSubject_id(mPlayList.get(index).getSubject_id());
				play.setLarge_img_url(mPlayList.get(index).getLarge_img_url());
				if (mWaterFallItemSelectListener != null)
					mWaterFallItemSelectListener.onItemSelected(index, play);
			}
		});
		if (mSelectTab != 1) {
			holder.mRejectText.setVisibility(View.GONE);
			holder.mAgreeText.setVisibility(View.GONE);
			holder.mMovePendingAudit.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.audit_layout).setVisibility(View.VISIBLE);
			// Recommend controls need both tab 2 and the user's canDelEvaluation permission. The
			// label switches to cancel-recommend when subject_is_tj is "1", and the top action is
			// hidden once subject_is_top is "1".
			if (mSelectTab == 2 && AppPrefs.getUserInfo().canDelEvaluation()) {
				convertView.findViewById(R.id.audited_layout).setVisibility(View.VISIBLE);
				if (getItem(position).getSubject_is_tj().equals("1")) {
					holder.mRecommend.setText("取消推荐");
				}
				if (getItem(position).getSubject_is_top().equals("1")) {
					holder.mEverydayKnife.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	static class ViewHolder {
		DynamicHeightImageView mImage;
		TextView mTimeText;
		TextView mNameText;
		TextView mRejectText;
		TextView mAgreeText;
		TextView mMovePendingAudit;
		TextView mRecommend;
		TextView mEverydayKnife;
	}

	@Override
	public int getCount() {
		return mPlayList.size();
	}

	@Override
	public PlayListBean.Play getItem(int position) {
		return mPlayList.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift whenever a row is removed in onReceive.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every request is run through the dialog HttpFactory instance with a progress indicator, and
	 * this adapter is the callback.
	 */
	@Override
	public void onClick(View v) {
		List<BasicNameValuePair> nameValuePairs;
		HttpSender httpRequest;
		switch (v.getId()) {
		// Reject and move-to-pending both send sep_check_subject with type "1", while agree sends
		// type "0". All three pass a single-element array holding the subject id, which onReceive
		// treats as "remove this row".
		case R.id.adjuct:
			nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("acname", "sep_check_subject"));
			nameValuePairs.add(new BasicNameValuePair("subjectid", mPlayList.get((int) v.getTag()).getSubject_id()));
			nameValuePairs.add(new BasicNameValuePair("userid", AppPrefs.getUserId()));
			nameValuePairs.add(new BasicNameValuePair("type", "1"));
			httpRequest = new HttpSender(
					HttpFactory.getInstance().getHttpClient(),
					0, nameValuePairs, null, false, false, this, mContext,
					new String[]{mPlayList.get((int) v.getTag()).getSubject_id()});
			HttpFactory.getDialogInstance(mContext).execRequestShowProgress(httpRequest);
			break;
		case R.id.agree:
			nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("acname", "sep_check_subject"));
			nameValuePairs.add(new BasicNameValuePair("subjectid", mPlayList.get((int) v.getTag()).getSubject_id()));
			nameValuePairs.add(new BasicNameValuePair("userid", AppPrefs.getUserId()));
			nameValuePairs.add(new BasicNameValuePair("type", "0"));
			httpRequest = new HttpSender(
					HttpFactory.getInstance().getHttpClient(),
					0, nameValuePairs, null, false, false, this, mContext,
					new String[]{mPlayList.get((int) v.getTag()).getSubject_id()});
			HttpFactory.getDialogInstance(mContext).execRequestShowProgress(httpRequest);
			break;
		case R.id.move_pending_audit:
			nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("acname", "sep_check_subject"));
			nameValuePairs.add(new BasicNameValuePair("subjectid", mPlayList.get((int) v.getTag()).getSubject_id()));
			nameValuePairs.add(new BasicNameValuePair("userid", AppPrefs.getUserId()));
			nameValuePairs.add(new BasicNameValuePair("type", "1"));
			httpRequest = new HttpSender(
					HttpFactory.getInstance().getHttpClient(),
					0, nameValuePairs, null, false, false, this, mContext,
					new String[]{mPlayList.get((int) v.getTag()).getSubject_id()});
			HttpFactory.getDialogInstance(mContext).execRequestShowProgress(httpRequest);
			break;
		// Sends the opposite of the current recommend state: subject_is_tj "1" sends "0", and any
		// other value sends "1". The same new value goes in the array's third slot after kind "1",
		// and onReceive stores it.
		case R.id.recommend:
			nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("acname", "sep_tj_subject"));
			nameValuePairs.add(new BasicNameValuePair("subjectid", mPlayList.get((int) v.getTag()).getSubject_id()));
			nameValuePairs.add(new BasicNameValuePair("userid", AppPrefs.getUserId()));
			nameValuePairs.add(new BasicNameValuePair("type",
					mPlayList.get((int) v.getTag()).getSubject_is_tj().equals("1") ? "0" : "1"));
			httpRequest = new HttpSender(
					HttpFactory.getInstance().getHttpClient(),
					0, nameValuePairs, null, false, false, this, mContext,
					new String[]{mPlayList.get((int) v.getTag()).getSubject_id(),
					"1",
					mPlayList.get((int) v.getTag()).getSubject_is_tj().equals("1") ? "0" : "1"});
			HttpFactory.getDialogInstance(mContext).execRequestShowProgress(httpRequest);
			Debug.Log("recommend" + (mPlayList.get((int) v.getTag()).getSubject_is_tj().equals("1") ? "0" : "1"));
			break;
		// Kind "2" in the array makes onReceive mark the subject as top; the third slot is not
		// read in that branch.
		case R.id.everyday_knife:
			nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("acname", "sep_top_subject"));
			nameValuePairs.add(new BasicNameValuePair("subjectid", mPlayList.get((int) v.getTag()).getSubject_id()));
			nameValuePairs.add(new BasicNameValuePair("userid", AppPrefs.getUserId()));
			httpRequest = new HttpSender(
					HttpFactory.getInstance().getHttpClient(),
					0, nameValuePairs, null, false, false, this, mContext,
					new String[]{mPlayList.get((int) v.getTag()).getSubject_id(),
					"2",
					mPlayList.get((int) v.getTag()).getSubject_is_tj().equals("1") ? "0" : "1"});
			HttpFactory.getDialogInstance(mContext).execRequestShowProgress(httpRequest);
			Debug.Log("everyday_knife" + (mPlayList.get((int) v.getTag()).getSubject_is_top().equals("1") ? "0" : "1"));
			break;

		}
	}

	/**
	 * Rows are found with a probe Play that has only its subject id set, so matching depends on
	 * PlayListBean.Play.equals as used by indexOf. An unmatched id changes nothing, and neither
	 * does an array of any other shape or kind.
	 */
	@Override
	public void onReceive(String tag, String... val) {
		if (val.length == 1) {
			PlayListBean.Play play = new PlayListBean.Play();
			play.setSubject_id(val[0]);
			if (mPlayList.indexOf(play) != -1) {
				mPlayList.remove(play);
				notifyDataSetChanged();
			}
		} else if (val.length == 3 && val[1].equals("1")) {
			PlayListBean.Play play = new PlayListBean.Play();
			play.setSubject_id(val[0]);
			int index = mPlayList.indexOf(play);
			if (mPlayList.indexOf(play) != -1) {
				mPlayList.get(index).setSubject_is_tj(val[2]);
				notifyDataSetChanged();
			}
		} else if (val.length == 3 && val[1].equals("2")) {
			PlayListBean.Play play = new PlayListBean.Play();
			play.setSubject_id(val[0]);
			int index = mPlayList.indexOf(play);
			if (mPlayList.indexOf(play) != -1) {
				mPlayList.get(index).setSubject_is_top("1");
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * A failed request leaves the list and its rows as they were.
	 */
	@Override
	public void onFail(String tag, String... arg) {

	}

	public interface WaterFallItemSelectListener {
		void onItemSelected(int index, SeeBean play);
	}

	/**
	 * Does not notify the adapter, so the new tab shows only once the rows are rebuilt.
	 */
	public void setmSelectTab(int mSelectTab) {
		this.mSelectTab = mSelectTab;
	}
}
