/*
 * A RecyclerView adapter that shows a list of GroupBean rows, each with a logo, name, info text, a
 * type icon and an optional join or follow button. When mShowType is nonzero and a row's gzflag is
 * 0, the button sends an HTTP request through join or followGroup once
 * GlobalApplication.requireLogin passes. A successful request records the group id in
 * mGroupJoined, and later binds read that list so recycled rows keep the done state. Row clicks go
 * to the OnItemClickListener registered with setOnItemClickListener.
 */
package cn.ixtatia.hx.android.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.GroupActivity;
import cn.ixtatia.hx.bean.GroupBean;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupMoreAdapter extends RecyclerView.Adapter implements OnClickListener{

    private Context mContext;
    /**
     * When this is 0, the join button is hidden on every row; any other value lets rows of types
     * 0, 1, 2 and 6 show it when their gzflag is 0.
     */
    private int mShowType = 0;
    private List<GroupBean> mGroups;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Holds group ids, as decimal strings, whose join or follow request succeeded while this
     * adapter lived. It starts empty, only grows, and skips duplicates.
     */
    private List<String> mGroupJoined;

	/**
	 * Keeps the caller's list itself, so getItemCount and getItem follow later changes to it. The
	 * image loader and logo options come from the application singleton.
	 */
	public GroupMoreAdapter(Context mContext, List<GroupBean> groups, int type) {
		this.mContext = mContext;
		this.mGroups = groups;
        this.mShowType = type;
		mImageLoader = GlobalApplication.getInstance().getImageLoader();
		mOptions = GlobalApplication.getInstance().logoOptions;
        mGroupJoined = new ArrayList<String>();
	}

    /**
     * Returns null for an index outside the list, for example -1 or getItemCount(), instead of
     * throwing.
     */
    public GroupBean getItem(int index) {
        if (index >= 0 && index < getItemCount()) {
            return mGroups.get(index);
        }
        return null;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_group_more, viewGroup, false);
        SimpleViewHolder vh = new SimpleViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        GroupBean bean = getItem(position);
        SimpleViewHolder holder = (SimpleViewHolder) viewHolder;
        MarginLayoutParams params = (MarginLayoutParams) holder.itemView.getLayoutParams();
        // Views are recycled, so margins are reset on every bind except position 0, which keeps
        // whatever its layout params already hold apart from the bottom margin, cleared when it is
        // not the last row. Only the last row gets a 40dp bottom margin; a
        // view that was last and is reused mid-list gets 0 again.
        if (position != 0) {
            if (position == getItemCount() - 1) {
                params.setMargins(0, 0, 0, Util.dip2px(40));
            } else {
                params.setMargins(0, 0, 0, 0);
            }
        } else if (position != getItemCount() - 1) {
            params.bottomMargin = 0;
        }
        // The logo is fetched and set asynchronously by Universal Image Loader with the shared
        // logo options.
        mImageLoader.displayImage(bean.getLogo(), holder.logo, mOptions);
        holder.name.setText(bean.getGroup_name());
        holder.info.setText(bean.getGroup_info());
        // Types 0 and 2 get the mpicon_qz icon and a join action, types 1 and 6 get mpicon_pd and
        // a follow action, and any other type hides both the icon and the button.
        switch (bean.getGroup_type()) {
        case 0:
        case 2:
        	holder.infoIco.setVisibility(View.VISIBLE);
        	holder.infoIco.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mpicon_qz));
        	if (mShowType == 0) {
        	    holder.join.setVisibility(View.GONE);
        	} else {
            	if (bean.getGzflag() == 0) {
            	    holder.join.setVisibility(View.VISIBLE);
                	// The id is turned into a string with + "" so it matches the keys that join
                	// and followGroup store.
                	if (mGroupJoined.contains(bean.getGroup_id() + "")) {
                	    // The listener is cleared because a recycled view can still hold the click
                	    // handler from an earlier bind.
                	    holder.join.setOnClickListener(null);
                        holder.join.setText("已申请");
                        holder.join.setBackgroundResource(R.drawable.background_group_joined);
                	} else {
                    	holder.join.setText(mContext.getResources().getString(R.string.join));
                        holder.join.setBackgroundResource(R.drawable.background_group_join_blue);
                        // The button's tag carries the holder, so the click handler passes the
                        // holder that owns this button to join or followGroup.
                        holder.join.setTag(holder);   
                        holder.join.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (GlobalApplication.requireLogin(mContext)) {
                                    // The type is read again from the list at click time. Types 0
                                    // and 2 send the join request and types 1 and 6 send the
                                    // follow request.
                                    switch (getItem(position).getGroup_type()) {
                                    case 0:
                                    case 2:
                                        join(position, (SimpleViewHolder) v.getTag());
                                        break;
                                    case 1:
                                    case 6:
                                        followGroup(position, (SimpleViewHolder) v.getTag());
                                        break;
                                    default:
                                        break;
                                    }
                                }
                            }
                        });
                	}
                	
            	} else {
            	    holder.join.setVisibility(View.GONE);
            	}
        	}
        	break;
        case 1:
        case 6:
        	// This mirrors the join branch but uses the follow wording and the green background.
        	holder.infoIco.setVisibility(View.VISIBLE);
        	holder.infoIco.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mpicon_pd));
        	if (mShowType == 0) {
                holder.join.setVisibility(View.GONE);
            } else {
            	if (bean.getGzflag() == 0) {
                    holder.join.setVisibility(View.VISIBLE);
            	    // The same mGroupJoined list serves both joined and followed groups, because
            	    // an id only gets there through the request that matches its type.
            	    if (mGroupJoined.contains(bean.getGroup_id() + "")) {
                        holder.join.setOnClickListener(null);
                        holder.join.setText("已关注");
                        holder.join.setBackgroundResource(R.drawable.background_group_joined);
                    } else {
                        holder.join.setText(mContext.getResources().getString(R.string.focus));
                        holder.join.setBackgroundResource(R.drawable.background_group_join_green);
                        holder.join.setTag(holder);                	
                        holder.join.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (GlobalApplication.requireLogin(mContext)) {
                                    // Here too the request is chosen from the type read at click
                                    // time, not from the branch that bound the button.
                                    switch (getItem(position).getGroup_type()) {
                                    case 0:
                                    case 2:
                                        join(position, (SimpleViewHolder) v.getTag());
                                        break;
                                    case 1:
                                    case 6:
                                        followGroup(position, (SimpleViewHolder) v.getTag());
                                        break;
                                    default:
                                        break;
                                    }
                                }
                            }
                        });
            	    }
            	} else {
                    holder.join.setVisibility(View.GONE);
            	}
        	}
        	break;
        default:
        	holder.infoIco.setVisibility(View.GONE);
        	holder.join.setVisibility(View.GONE);
        	break;
        }
    	holder.itemView.setTag(1);
        // The click handler keeps the position from bind time and passes it on with the clicked
        // view.
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItem then returns null for any index.
        return mGroups != null ? mGroups.size() : 0;
    }

    @Override
    public void onClick(View v) {
        
    }
    
    /**
     * Looks up each subview of an inflated item_group_more row once, so binding does not search
     * the view tree again.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        View item;
        ImageView logo;
        ImageView infoIco;
        TextView name;
        TextView info;
        TextView count;
        TextView join;

        public SimpleViewHolder(View view) {
            super(view);
            item = view.findViewById(R.id.item);
            logo = (ImageView) view.findViewById(R.id.logo);
            infoIco = (ImageView) view.findViewById(R.id.info_ico);
            name = (TextView) view.findViewById(R.id.name);
            info = (TextView) view.findViewById(R.id.info);
            count = (TextView) view.findViewById(R.id.count);
            join = (TextView) view.findViewById(R.id.join);
        }
    }

    /**
     * Posts action yxs6_gz_group with the logged-in user's id (or the literal fallback when no
     * login bean exists), the group id and v1=1. The request runs through the dialog HttpFactory
     * instance, which shows a progress indicator.
     */
    private void followGroup(final int position, final SimpleViewHolder holder) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("acname", "yxs6_gz_group"));
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
        params.add(new BasicNameValuePair("groupid", getItem(position).getGroup_id() + ""));
        params.add(new BasicNameValuePair("v1", "1"));
        
        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallback.HttpCallbackReturnString() {
            @Override
            public void onReceive(String s, String... strings) {
                // The id is read again from the list using the position captured at click time,
                // then added to mGroupJoined only if it is not there yet.
                String gid = getItem(position).getGroup_id() + "";
                if (!mGroupJoined.contains(gid)) {
                    mGroupJoined.add(gid);
                }
                // The button is changed only if the holder still shows the same position. For
                // example, if the holder was rebound to row 7 while the request for row 3 ran, 7
                // != 3 and row 7 stays as it is; row 3 gets the done state from mGroupJoined on
                // its next bind.
                if (holder.getAdapterPosition() == position) {
                    holder.join.setOnClickListener(null);
                    holder.join.setText("已关注");
                    holder.join.setBackgroundResource(R.drawable.background_group_joined);
                }
                // GroupActivity.insertGroup runs off the calling thread while holding the lock of
                // the shared GroupActivity.groups object.
                new Thread(new Runnable() {
                    public void run () {
                        synchronized (GroupActivity.groups) {
                            GroupActivity.insertGroup(getItem(position));
                        }
                    }
                }).start();
            }

            @Override
            public void onFail(String s, String... strings) {

            }
        }, mContext, new String[]{"yxs6_gz_group"});

        HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
    }

    /**
     * Works like followGroup but posts action yxs6_wantadd_group without v1. On success it shows a
     * tip instead of inserting the group into GroupActivity.
     */
    private void join(final int position, final SimpleViewHolder holder) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("acname", "yxs6_wantadd_group"));
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
        params.add(new BasicNameValuePair("groupid", getItem(position).getGroup_id() + ""));
        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallback.HttpCallbackReturnString() {
            @Override
            public void onReceive(String s, String... strings) {
                // As in followGroup, the id is recorded so rebinding shows the applied state.
                String gid = getItem(position).getGroup_id() + "";
                if (!mGroupJoined.contains(gid)) {
                    mGroupJoined.add(gid);
                }
                // This check keeps the reply from changing a holder that now shows a different
                // row.
                if (holder.getAdapterPosition() == position) {
                    holder.join.setOnClickListener(null);
                    holder.join.setText("已申请");
                    holder.join.setBackgroundResource(R.drawable.background_group_joined);
                }
                Util.showTip("申请成功", false);
            }

            @Override
            public void onFail(String s, String... strings) {

            }
        }, mContext, new String[]{"yxs6_wantadd_group"});

        HttpFactory.getDialogInstance(mContext).execRequestShowProgress(sender);
    }
    
    /**
     * Receives the clicked item view and the adapter position it had when it was bound.
     */
    public interface OnItemClickListener {
        void OnItemClick(View v, int position);
    }

    /**
     * Passing null removes the listener; the row click handler checks for null before calling it.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
