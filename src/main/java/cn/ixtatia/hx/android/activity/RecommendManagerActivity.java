/*
 * Shows a two-column grid of recommended topics loaded from the server, and lets the user publish
 * a new topic, delete one, or move one to the front. Each action builds form pairs holding an
 * action name and the user id, then hands an HttpSender to HttpFactory. Replies come back to
 * onReceive, which matches the first tag, changes the shared topics list and then notifies the
 * adapter. Delete and top requests carry the item position as a second tag, so their replies
 * change the list in place without a reload. The inner adapter draws thumbnails and plays one GIF
 * at a time, tracked by playingPosition, currentHolder and gifDrawable; onPause stops that GIF.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.PtrHuaXiong.PtrHuaXiongFrameLayout;
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.bean.RecommendTopics;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.util.Base64;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.NoRepetitionList;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Activity that is also the HTTP callback for all four requests it sends, so each reply or failure
 * arrives in onReceive or onFail on this instance.
 */
public class RecommendManagerActivity extends BaseActivity implements HttpCallback.HttpCallbackReturnString {

    private RecyclerView recyclerView;
    private PtrHuaXiongFrameLayout ptrFrame;
    private StaggeredGridLayoutManager layoutManager;
    private TopicAdapter adapter;
    /**
     * Backing data for the adapter: getItemCount, every bind and toggleGif read it, and only
     * onReceive changes it.
     */
    private NoRepetitionList<TopicBean> topics = new NoRepetitionList<>();
    private EditText titleEdit;
    /**
     * Holds the title prefix ending in an open parenthesis; callers append the count and a closing
     * one, so a list of 12 topics shows the prefix followed by "(12)".
     */
    private String title = "";
    /**
     * Callbacks for a row's delete and top buttons; the position passed is the one captured when
     * that row was last bound.
     */
    public interface OnItemActionListener {
        void onDelete(int position);

        void onTop(int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_manager);
        title = getResources().getString(R.string.recommend_manager) + "(";
        // setupActionBar runs before loadTopics so the adapter and ptrFrame exist before the list
        // reply can be handled.
        setupActionBar();
        loadTopics();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the current count each time the screen returns; before the first list reply
        // arrives this is 0.
        setTitleText(title + topics.size() + ")");
        setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends a pending refresh animation and stops any playing GIF, so neither keeps running
        // while the screen is hidden.
        if (ptrFrame != null && ptrFrame.isRefreshing()) {
            ptrFrame.refreshComplete();
        }
        if (adapter != null) {
            adapter.resetPlayback();
        }
    }

    private void setupActionBar() {
        ptrFrame = (PtrHuaXiongFrameLayout) this.findViewById(R.id.recycler_view_ptr_frame);
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view_list);
        titleEdit = (EditText) this.findViewById(R.id.title_text);
        adapter = new TopicAdapter(this);

        // The frame starts disabled, and nothing in this class enables it again; the handler below
        // is still registered.
        ptrFrame.setEnabled(false);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may begin only when startTimer reports the grid scrolled to its top.
                return RecommendManagerActivity.this.startTimer();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadTopics();
            }
        });

        // Two columns scrolling vertically, so the StaggeredGridLayoutManager branch of startTimer
        // is the one that applies here.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Delete and top are sent to the activity so it can send the request; the list itself
        // changes only when the reply arrives.
        adapter.setListener(new OnItemActionListener() {
            @Override
            public void onDelete(int position) {
                deleteTopic(position);
            }

            @Override
            public void onTop(int position) {
                moveToTop(position);
            }
        });
        findViewById(R.id.to_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishTopic();
            }
        });
    }

    /**
     * Sends the list request with no progress dialog. The single tag lets onReceive recognise the
     * reply. The logged-in user's id is sent, or "2" when there is no login bean.
     */
    private void loadTopics() {
        List<BasicNameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("acname", "yxs7_mainblocklist"));
        nvps.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));

        HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                0, nvps, null, false, true, this, this, new String[]{"yxs7_mainblocklist"});
        HttpFactory.getInstance().execRequest(httpSender);
    }

    private void publishTopic() {
        String content = titleEdit.getText().toString();
        // Text that Util.isEmptyString rejects sends nothing and leaves the field as it is.
        if (Util.isEmptyString(content)) {
            return;
        }
        List<BasicNameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("acname", "yxs7_mainblockpub"));
        // The typed text is turned into bytes in the platform default charset and passed through
        // the app's Base64 helper before it is sent.
        nvps.add(new BasicNameValuePair("v1", Base64.encodeToString(content.getBytes(), 0)));
        nvps.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));

        HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                0, nvps, null, false, true, this, this, new String[]{"yxs7_mainblockpub"});
        HttpFactory.getInstance().execRequest(httpSender);
    }

    /**
     * Sends the topic id to the server and the position as a second tag, so the reply removes the
     * same index; a progress dialog shows while the request runs.
     */
    private void deleteTopic(int position) {
        List<BasicNameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("acname", "yxs7_mainblockdel"));
        nvps.add(new BasicNameValuePair("v1", topics.get(position).getTopic_id()));
        nvps.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));

        HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                0, nvps, null, false, true, this, this, new String[]{"yxs7_mainblockdel", "" + position});
        HttpFactory.getDialogInstance(this).execRequestShowProgress(httpSender);
    }

    /**
     * Works like deleteTopic: the server gets the topic id, and the reply moves the row at the
     * tagged position.
     */
    private void moveToTop(int position) {
        List<BasicNameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("acname", "yxs7_mainblocktop"));
        nvps.add(new BasicNameValuePair("v1", topics.get(position).getTopic_id()));
        nvps.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));

        HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                0, nvps, null, false, true, this, this, new String[]{"yxs7_mainblocktop", "" + position});
        HttpFactory.getDialogInstance(this).execRequestShowProgress(httpSender);
    }

    /**
     * params[0] is compared with the action names used as tags when each request was built; a tag
     * that matches none of them is ignored.
     */
    @Override
    public void onReceive(String content, String... params) {
        // A list reply replaces the topics only when it has at least one entry. An empty or
        // missing list keeps the old items and skips the title update.
        if ("yxs7_mainblocklist".equals(params[0])) {
            Gson gson = new Gson();
            // Gson maps the reply JSON onto RecommendTopics; the topics list inside it may come
            // back null, which the check below handles.
            RecommendTopics ret = gson.fromJson(content, new TypeToken<RecommendTopics>() {
            }.getType());
            if (ret.getTopics() != null && ret.getTopics().size() > 0) {
                topics.clear();
                topics.addAll(ret.getTopics());
                adapter.notifyDataSetChanged();
                setTitleText(title + topics.size() + ")");
            }
            // The refresh animation ends whether or not the list was replaced.
            if (ptrFrame != null && ptrFrame.isRefreshing()) {
                ptrFrame.refreshComplete();
            }
        } else if ("yxs7_mainblocktop".equals(params[0])) {
            // Moves the row at the tagged position to index 0; with [A,B,C,D,E] and position 3 the
            // list becomes [D,A,B,C,E]. Every index up to the old position shifts, so the whole
            // grid is rebound.
            if (params.length > 1) {
                int position = Integer.parseInt(params[1]);
                TopicBean topic = topics.get(position);
                topics.remove(position);
                topics.add(0, topic);
                adapter.notifyDataSetChanged();
            }
        } else if ("yxs7_mainblockdel".equals(params[0])) {
            if (params.length > 1) {
                // With 5 topics and position 1, the removal leaves 4, the range change covers
                // positions 1 to 3 (count 3), and the title then shows 4.
                int position = Integer.parseInt(params[1]);
                topics.remove(position);
                adapter.notifyItemRemoved(position);
                // rebind the following items so their click handlers get the shifted positions
                adapter.notifyItemRangeChanged(position, topics.size() - position);
                setTitleText(title + topics.size() + ")");
            }
        } else if ("yxs7_mainblockpub".equals(params[0])) {
            // Clears the input and the grid, then reloads. If that list reply has no topics, the
            // grid stays empty and the title keeps the old count, because the list branch only
            // replaces the list when it has entries.
            Util.showTip("发布成功！", false);
            titleEdit.setText("");
            topics.clear();
            adapter.notifyDataSetChanged();
            loadTopics();
        }
    }

    @Override
    public void onFail(String errorMessage, String... params) {
        // A failed request only stops the refresh animation. Because list changes wait for a
        // successful reply, nothing needs to be undone.
        if (ptrFrame != null && ptrFrame.isRefreshing()) {
            ptrFrame.refreshComplete();
        }
    }

    /**
     * Binds topic rows and keeps at most one GIF playing. playingPosition is -1 when no GIF is
     * selected, and currentHolder is the row whose GIF was last started.
     */
    class TopicAdapter extends RecyclerView.Adapter {
        private Context context;

        private TopicViewHolder currentHolder;
        private GifDrawable gifDrawable = null;
        private int playingPosition = -1;
        /**
         * The latest downloaded byte count reported for the playing GIF, which the bar animation
         * runs toward.
         */
        private int progress = 0;
        private final ImageLoader imageLoader;
        private final DisplayImageOptions displayOptions;

        /**
         * Moves the bar up by one hundredth of its max and posts itself again a millisecond later,
         * until the bar passes progress or reaches max. With max 2000 and progress 500, the bar
         * climbs in steps of 20 and stops once it goes above 500. It reads currentHolder, which
         * toggleGif sets before any progress can post this.
         */
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (currentHolder.progressBar.getProgress() <= progress) {
                    Debug.Log("progress : " + currentHolder.progressBar.getProgress());
                    currentHolder.progressBar.setProgress(currentHolder.progressBar.getProgress() + currentHolder.progressBar.getMax() / 100.0f);
                    if (currentHolder.progressBar.getProgress() <= progress && currentHolder.progressBar.getProgress() < currentHolder.progressBar.getMax()) {
                        handler.postDelayed(this, 1);
                    }
                }
            }
        };
        /**
         * The no-argument Handler binds to the looper of the thread that builds the adapter, which
         * is the main thread because setupActionBar runs from onCreate.
         */
        Handler handler = new Handler();

        public TopicAdapter(Context context) {
            this.context = context;
            this.imageLoader = GlobalApplication.getInstance().getImageLoader();
            this.displayOptions = GlobalApplication.getInstance().whiteNoRoundOptions;
        }

        /**
         * Stops playback and shows the play icon, but keeps playingPosition and gifDrawable. The
         * next tap on the same row therefore restarts the decoded GIF instead of downloading it
         * again.
         */
        public void resetPlayback() {
            if (gifDrawable != null && gifDrawable.isPlaying()) {
                gifDrawable.stop();
            }
            if (currentHolder != null) {
                currentHolder.playIcon.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Items that are not GIFs are ignored. Tapping the playing row when its drawable exists
         * toggles between play and stop, and a stop clears playingPosition so the next tap
         * downloads again. Any other case, including a tap on the same row while its GIF is still
         * loading, restores the previous row's icon and starts a new download for this row.
         */
        private void toggleGif(final TopicViewHolder holder, final int position) {
            final TopicBean feed = topics.get(position);
            if (!feed.isGif()) {
                return;
            }
            if ((playingPosition == position) && (gifDrawable != null) && (currentHolder != null)) {
                if (gifDrawable.isPlaying()) {
                    currentHolder.playIcon.setVisibility(View.VISIBLE);
                    gifDrawable.stop();
                    playingPosition = -1;
                } else {
                    currentHolder.playIcon.setVisibility(View.GONE);
                    gifDrawable.start();
                }
            } else if (holder != null) {
                if (playingPosition != -1 && currentHolder != null) {//停止之前的动态gif
                    currentHolder.loadingPart.setVisibility(View.GONE);
                    currentHolder.playIcon.setVisibility(View.VISIBLE);
                    if (gifDrawable != null && gifDrawable.isPlaying()) {
                        gifDrawable.stop();
                    }
                }

                // Resets the animation target and shows the overlay with the bar at 10 before any
                // download progress is reported.
                progress = 0;
                playingPosition = position;
                currentHolder = holder;
                currentHolder.loadingPart.setVisibility(View.VISIBLE);
                currentHolder.loadingPart.bringToFront();
                currentHolder.progressBar.setProgress(10);
                currentHolder.playIcon.setVisibility(View.GONE);

                // Loads the full GIF into the row's image with the GIF display options; the
                // listeners below act on currentHolder, which a later tap on another row can
                // replace.
                imageLoader.displayImage(feed.getImg_gifurl(), currentHolder.gifImage, GlobalApplication.getInstance().gifDisplayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        if (currentHolder != null) {
                            currentHolder.progressBar.setProgress(currentHolder.progressBar.getMax());
                            currentHolder.loadingPart.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // Installs the result only if the playing row still has this URL, or if
                        // playingPosition no longer points at a valid item; a load that finishes
                        // after the user stopped it (-1) is still shown.
                        if (currentHolder != null &&
                                (playingPosition < 0 || topics.size() <= playingPosition || topics.get(playingPosition).getImg_gifurl().equals(s))) {
                            try {
                                // The drawable is decoded from the image loader's disk-cache file
                                // for this URL, not from the bitmap passed in.
                                gifDrawable = new GifDrawable(imageLoader.getDiskCache().get(s));
                                currentHolder.gifImage.setImageDrawable(gifDrawable);
                            } catch (IOException e) {
                                e.printStackTrace();
                                //gif解析失败，那么显示缩略图
                                currentHolder.gifImage.setImageBitmap(bitmap);
                            }
                            // A null bitmap leaves the bar where the progress animation left it.
                            if (bitmap != null) {
                                currentHolder.progressBar.setProgress(currentHolder.progressBar.getMax());
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        if (currentHolder != null) {
                            currentHolder.progressBar.setProgress(currentHolder.progressBar.getMax());
                            currentHolder.loadingPart.setVisibility(View.GONE);
                        }
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String s, View view, int current, int total) {
                        // Progress is applied only while playingPosition is 0 or above and the item
                        // there still has this URL. The bar's max follows the reported total.
                        if (currentHolder != null && currentHolder.progressBar != null && playingPosition >= 0 && topics.size() > playingPosition && topics.get(playingPosition).getImg_gifurl().equals(s)) {
                            // The bar's max becomes the total byte count; with total 400000 and
                            // current 100000, the runnable animates the bar to a quarter of its
                            // length.
                            currentHolder.progressBar.setMax(total);
                            progress = current;
                            handler.post(progressRunnable);//做一个动画
                        }
                    }
                });
                // The listener is set on the current row's bar after the load starts; when the bar
                // finishes, that row's loading overlay is hidden.
                currentHolder.progressBar.setOnProgressListener(new RoundProgressBar.ProgressListener() {
                    @Override
                    public void OnProgressFinish() {
                        if (currentHolder != null) {
                            currentHolder.loadingPart.setVisibility(View.GONE);
                        }
                    }
                });

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType always returns 1, so this branch builds every row.
            if (viewType == 1) {
                return new TopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder0, final int position) {
            final TopicViewHolder holder = (TopicViewHolder) holder0;
            final TopicBean feed = topics.get(position);
            if (feed == null) {
                return;
            }
            // Fits the image to one column: half the screen width less 15 px, scaled by h/w. On a
            // 1080 px screen with w 400 and h 300, the height is (1065 / 2 / 400) × 300 = 399.375,
            // stored as 399.
            holder.gifImage.getLayoutParams().height = (int) (((Util.getDisplayMetrics().widthPixels - 15) / 2.f / feed.getW()) * feed.getH());
            holder.loadingView.setVisibility(View.VISIBLE);
            // Only tool types 6, 7 and 8 show the play icon; on a tap, toggleGif still checks
            // isGif.
            if (feed.getTooltype() == 6 || feed.getTooltype() == 7 || feed.getTooltype() == 8) {
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.playIcon.bringToFront();
            } else {
                holder.playIcon.setVisibility(View.GONE);
            }
            // The loading spinner hides only when the thumbnail finishes; after a failure or
            // cancel it stays visible.
            ImageView local = holder.loadingView;
            imageLoader.displayImage(feed.getSmallImgUrl(), holder.gifImage, displayOptions,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            local.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
            // A freshly bound row never shows the GIF download overlay, even when a holder is
            // reused for a row that was loading.
            holder.loadingPart.setVisibility(View.GONE);
            // The count badge shows only for more than one item.
            if (feed.getTopicnum() > 1) {
                holder.multiCountText.setText("" + feed.getTopicnum());
                holder.multiCountText.setVisibility(View.VISIBLE);
            } else {
                holder.multiCountText.setVisibility(View.GONE);
            }
            // Tapping the image acts only on the row already marked as playing; starting a GIF
            // takes a tap on the play icon.
            holder.gifImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playingPosition == position) {
                        toggleGif(holder, position);
                    }
                }
            });
            holder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleGif(holder, position);
                }
            });
            // Forwards the bound position; the list changes only after the server replies.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDelete(position);
                    }
                }
            });
            holder.topButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onTop(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        class TopicViewHolder extends RecyclerView.ViewHolder {
            /**
             * gifImage shows both the thumbnail and, once decoded, the animated GIF.
             */
            GifImageView gifImage;
            Button switchButton;
            ImageView playIcon, loadingView;
            TextView multiCountText;

            ImageView deleteButton, topButton;

            LinearLayout shareLayout;
            RelativeLayout zanLayout;

            /**
             * loadingPart is the overlay holding progressBar; toggleGif shows it during a
             * download, and the failure, cancel or finish paths hide it.
             */
            View loadingPart;
            RoundProgressBar progressBar;

            public TopicViewHolder(View itemView) {
                super(itemView);
                switchButton = (Button) itemView.findViewById(R.id.switch_bt);
                multiCountText = (TextView) itemView.findViewById(R.id.duotu);
                gifImage = (GifImageView) itemView.findViewById(R.id.img);
                playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
                loadingView = (ImageView) itemView.findViewById(R.id.loding_view);
                deleteButton = (ImageView) itemView.findViewById(R.id.del);
                topButton = (ImageView) itemView.findViewById(R.id.top);
                shareLayout = (LinearLayout) itemView.findViewById(R.id.share_layout);
                zanLayout = (RelativeLayout) itemView.findViewById(R.id.zan_layout);
                loadingPart = itemView.findViewById(R.id.loding_part);
                progressBar = (RoundProgressBar) itemView.findViewById(R.id.round_progress_bar);
            }
        }

        private OnItemActionListener listener;

        public void setListener(OnItemActionListener listener) {
            this.listener = listener;
        }

    }


    /**
     * Opens the screen only when GlobalApplication.requireLogin returns true for the given
     * context.
     */
    public static void start(Context context) {
        if (GlobalApplication.requireLogin(context)) {
            context.startActivity(new Intent(context, RecommendManagerActivity.class));
        }
    }

    /**
     * Reports whether the grid is at its top. It is true with no children, and false when the
     * first child is offset from the top edge. Otherwise the layout manager decides: with first
     * visible positions [0, 1] the result is true, with [4, 5] it is false, and with [-1, -1] the
     * completely visible positions are checked for 0.
     */
    public boolean startTimer() {
        if (recyclerView.getChildCount() == 0) {
            return true;
        }
        if (recyclerView.getChildAt(0).getTop() != 0) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        boolean isOnTop = false;
        if (layoutManager instanceof LinearLayoutManager) {
            // -1 means no item is reported as first visible, so the first completely visible item
            // is checked instead.
            int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            if (firstVisibleItemPosition == 0) {
                isOnTop = true;
            } else if (firstVisibleItemPosition == -1) {
                isOnTop = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() == 0;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            // Passing null makes the manager return a new array with one entry per span, here two.
            int[] lastPosition = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions((int[]) null);
            boolean first = true;
            for (int i = 0; i < lastPosition.length; i++) {
                if (lastPosition[i] == 0) {
                    isOnTop = true;
                    break;
                }
                // first stays true only while every span reports -1.
                if (lastPosition[i] != -1) {
                    first = false;
                }
            }
            // When every slot is -1, the completely visible positions are checked for 0.
            if (!isOnTop && first) {
                // all items are invisible
                lastPosition = ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions((int[]) null);
                for (int i = 0; i < lastPosition.length; i++) {
                    if (lastPosition[i] == 0) {
                        isOnTop = true;
                        break;
                    }
                }
            }
        }
        return isOnTop;
    }
}
