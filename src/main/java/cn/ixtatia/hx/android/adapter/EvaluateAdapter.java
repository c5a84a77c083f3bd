/*
 * Builds the rows of a rating list. Each row shows the author's name, which opens that user's home
 * page, a star score, and one text line holding the comment body, a styled relative time and,
 * where allowed, a delete icon. Login state and the user id are read once in the constructor, so a
 * later login change does not reach an adapter that already exists. Taps on the text go through
 * Clickable spans, which write the row position and an action tag onto the view and then call the
 * adapter's onClick. That method either asks for confirmation and reports a deletion, or reports a
 * reply target, to the OnDelEvaluationListener.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.HomePageActivity;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import cn.ixtatia.hx.bean.EvaluateBean;
import cn.ixtatia.hx.util.common.RelativeDateFormat;
import cn.ixtatia.hx.util.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAdapter extends BaseAdapter implements OnClickListener {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<EvaluateBean> mEvaluates;
	/**
	 * Comes from the login bean and shows the delete icon on every row, not only on rows the user
	 * wrote.
	 */
	private boolean mCanDelTopic = false;
	private boolean mIsLogged = false;
	private String mSubjectId;
	private String mUserId;
	/**
	 * Scratch value rebuilt on every getView call; it carries nothing from one row to the next.
	 */
	private SpannableString mTextSpan;
	/**
	 * One ImageSpan instance is shared by the delete marker of every row.
	 */
	private ImageSpan mDelBt;
	private OnDelEvaluationListener mOnDelEvaluationListener;

	public EvaluateAdapter(Context context, String subjectId) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mEvaluates = new ArrayList<EvaluateBean>();
		mSubjectId = subjectId;
		if (GlobalApplication.getLoginBean() != null) {
			mIsLogged = true;
			mCanDelTopic = GlobalApplication.getLoginBean()
					.canDelTopic();
			mUserId = GlobalApplication.getLoginBean()
					.getUser_id();
		}
		Drawable d = GlobalApplication.getInstance().getResources()
				.getDrawable(R.drawable.button_del);
		// Scales the icon to 80% of its intrinsic size, with the cast truncating; for example, a
		// 50x40 drawable gets bounds of 40x32.
		d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * 0.8f),
				(int) (d.getIntrinsicHeight() * 0.8f));
		mDelBt = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
	}

	/**
	 * Replaces the contents by copying the elements into the adapter's own list, so later changes
	 * to evas do not show up here.
	 */
	public void setDate(List<EvaluateBean> evas) {
		mEvaluates.clear();
		mEvaluates.addAll(evas);
		notifyDataSetChanged();
	}
	public void addData(List<EvaluateBean> evas){
		mEvaluates.addAll(evas);
		notifyDataSetChanged();
	}
	public void removeData(int index){
		// Only the upper bound is checked; a negative index reaches ArrayList.remove and throws
		// there.
		if(index>=getCount())
			return;
		mEvaluates.remove(index);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mEvaluates.size();
	}

	@Override
	public EvaluateBean getItem(int position) {
		return mEvaluates.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift after removeData.
		return position;
	}

	/**
	 * Carries a row position and an action tag ("content" or "del") into the shared listener. It
	 * does this by storing them as tags on the tapped view, which is the TextView hosting the
	 * span.
	 */
	class Clickable extends ClickableSpan implements OnClickListener {
		private final View.OnClickListener mListener;
		private int position;
		private String tag;

		public Clickable(View.OnClickListener l, String tag, int position) {
			mListener = l;
			this.tag = tag;
			this.position = position;
		}

		/**
		 * 重写父类点击事件
		 */
		@Override
		public void onClick(View v) {
			v.setTag(R.id.tag_evaluate_span_position, position);
			v.setTag(R.id.tag_evaluate_span_tag, tag);
			mListener.onClick(v);
		}

		/**
		 * 重写父类updateDrawState方法 我们可以给TextView设置字体颜色,背景颜色等等...
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			// Gives link text a fixed color with no underline instead of the default link look.
			ds.setColor(mContext.getResources().getColor(R.color.color_423c3b));
			ds.setUnderlineText(false);
			ds.setHinting(Paint.HINTING_OFF);
		}
	}

	@Override
	public void onClick(View arg0) {
		// Relies on the two tags that Clickable.onClick writes just before it calls this method.
		final int position = (Integer) arg0.getTag(R.id.tag_evaluate_span_position);
		String tag = (String) arg0.getTag(R.id.tag_evaluate_span_tag);
		if ("del".equals(tag)) {
			ConfirmDialog cd = new ConfirmDialog(mContext, 1);
			cd.show();
			// The confirm callback reads getItem(position) only when the user confirms. isTopic is
			// true when that item has non-empty content, and sourceId is its author's id.
			ConfirmDialog.setExitListener(new ConfirmDialog.ExitListener() {

				@Override
				public void onExit() {
					if(mOnDelEvaluationListener != null){
						mOnDelEvaluationListener.onDel(position, 
								!StringUtils.isEmpty(getItem(position).getContent()), 
								getItem(position).getUser_id());
					}
				}
			});
		}else if("content".equals(tag)){
			if(mOnDelEvaluationListener != null){
				mOnDelEvaluationListener.onAt(position);
			}
		}
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = mLayoutInflater.inflate(
					R.layout.activity_evaluate_list_item, parent, false);
			holder.mScore = (RatingBar) view.findViewById(R.id.evaluate_star);
			holder.mContent = (TextView) view.findViewById(R.id.content);
			holder.mName = (TextView) view.findViewById(R.id.name);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// The divider is set in both directions because recycled views keep the state of their
		// previous row.
		if (position == getCount() - 1) {
			view.findViewById(R.id.divider).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
		}
		EvaluateBean bean = getItem(position);
		holder.mName.setText(bean.getUser_name());
		holder.mScore.setRating(bean.getClick_score());
		String time = RelativeDateFormat.format(bean.getReplytime());
		// A row without content shows only the styled time and has no "content" span, so tapping
		// it starts no reply.
		if(StringUtils.isEmpty(bean.getContent())){
			mTextSpan = new SpannableString(time);
			mTextSpan.setSpan(new TextAppearanceSpan(mContext, R.style.time_text_style), 0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			// The trailing space separates body from time, and both span ranges come from its
			// length. For example, "ok" becomes "ok " (length 3), so with time "2h" the tap span
			// covers 0..3 and the time style covers 3..5.
			String content = bean.getContent() + " ";
			mTextSpan = new SpannableString(content + time);
			mTextSpan.setSpan(new Clickable(this, "content", position), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTextSpan.setSpan(new TextAppearanceSpan(mContext, R.style.time_text_style), content.length(), content.length() + time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (mIsLogged) {
			// Owners see the icon on their own rows only; mCanDelTopic shows it on all rows.
			if (mCanDelTopic || mUserId.equals(bean.getUser_id())) {
				// The two spaces pad the icon. Characters 2..5 ("del") are drawn as the icon and
				// carry the delete Clickable over the same range.
				SpannableString ss = new SpannableString("  del");
				ss.setSpan(mDelBt, 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new Clickable(this, "del",
						position), 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.mContent.setText(mTextSpan);
				holder.mContent.append(ss);
			} else {
				holder.mContent.setOnClickListener(null);
				holder.mContent.setText(mTextSpan);
			}
		} else {
			holder.mContent.setOnClickListener(null);
			holder.mContent.setText(mTextSpan);
		}
		// ClickableSpan only receives taps when the TextView uses a LinkMovementMethod.
		holder.mContent.setMovementMethod(LinkMovementMethod.getInstance()); 
		// A new listener is made on each bind so that it captures this row's position; it passes
		// the author's id as the "userId" extra.
		holder.mName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, HomePageActivity.class);
				intent.putExtra("userId", getItem(position).getUser_id());
				mContext.startActivity(intent);
			}
		});
		return view;
	}

	class Holder {
		RatingBar mScore;
		TextView mContent;
		TextView mName;
	}

	public void setOnDelEvaluationListener(
			OnDelEvaluationListener onDelEvaluationListener) {
		mOnDelEvaluationListener = onDelEvaluationListener;
	}

	/**
	 * onDel fires after the user confirms a deletion; onAt fires when a comment body is tapped.
	 */
	public static interface OnDelEvaluationListener {
		public void onDel(int position, boolean isTopic, String sourceId);
		public void onAt(int position);
	}

}
