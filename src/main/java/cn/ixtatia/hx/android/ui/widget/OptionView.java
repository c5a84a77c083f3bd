/*
 * Shows a vertical list of vote options, each inflated from one row layout, either as plain titles
 * (setDataList) or as clickable choices (showOptions) that switch to percentage bars once results
 * are known. A click goes through doVote to the repository. On success the view marks itself
 * voted, counts the vote into totalCount, rebinds every row with animated bars and publishes a
 * VOTE_UPDATE_SUCCESS message carrying a VoteBean. Every instance listens on the RxBus, so other
 * views showing the same voteId that have not voted redraw with those results; the sender ignores
 * its own message because voted is already true. The bus subscription is made at construction,
 * disposed on detach and renewed on attach.
 */
package cn.ixtatia.hx.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.event.bus.RxBus;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.login.LoginActivity;
import cn.ixtatia.hx.android.ui.widget.toast.CustomToast;
import cn.ixtatia.hx.data.bean.OptionBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.source.PostRepository;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class OptionView extends LinearLayout {
    public Disposable disposable;
    /**
     * Bus subscription for vote updates; null or disposed means onAttachedToWindow must renew it.
     */
    public Disposable subscription=null;

    /**
     * Total votes, used as the denominator for every percentage; showOptions sets it and a
     * successful vote increments it.
     */
    public int totalCount=0;
    /**
     * 0 means no vote options have been shown, and bus messages are ignored until showOptions sets
     * it.
     */
    public long voteId=0;

    public interface VoteListener{
        /**
         * firstVote is true when results arrive through the bus, and false when this view cast the
         * vote itself, since voted is set before setResult runs.
         */
        void onVoted(List<OptionBean> optionBeans,boolean firstVote);
    }

    public VoteListener voteListener;
    /**
     * Set only after this view's own successful vote; it also blocks later bus updates for this
     * view.
     */
    public boolean voted=false;


    public OptionView(Context context) {
        super(context);
        init();
    }

    public OptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnVoteListener(VoteListener voteListener){
        this.voteListener=voteListener;
    }

    /**
     * Builds a title-only row: the result widgets are hidden and no click listener is set.
     */
    private void addTitleOption(String text){
        View optionView= LayoutInflater.from(getContext()).inflate(R.layout.view_vote_option,this,false);
        TextView tvItemTitle=optionView.findViewById(R.id.tvItemTitle);
        tvItemTitle.setText(text);
        optionView.findViewById(R.id.tvItemTitleLeft).setVisibility(GONE);
        optionView.findViewById(R.id.tvItemCount).setVisibility(GONE);
        optionView.findViewById(R.id.pbVote).setVisibility(GONE);
        addView(optionView);
    }

    private void init(){
        setOrientation(LinearLayout.VERTICAL);
        // Subscribing here covers the first attach; onAttachedToWindow resubscribes only if this
        // subscription was disposed.
        subscribeVoteMessages();
    }

    private void subscribeVoteMessages(){
        subscription = RxBus.getInstance().asObservable()
                .map(new Function<Object, RxMessages>() {
                    @Override
                    public RxMessages apply(@NonNull Object o) throws Exception {
                        return (RxMessages) o;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxMessages>() {
                    @Override
                    public void accept(@NonNull RxMessages rxMessages) throws Exception {
                        switch (rxMessages.getType()){
                            case RxMessages.VOTE_UPDATE_SUCCESS :
                                // A view with voteId 0 has nothing to update, and the sender of
                                // the message has voted set, so it skips the message.
                                if(voteId!=0&&rxMessages.getObject()!=null&& !voted){
                                    VoteBean bean= (VoteBean) rxMessages.getObject();
                                    if(bean.getId()==voteId){
                                        // With hasFlag true the rows are bound as results without
                                        // animation, which removes the click listeners that
                                        // showOptions has just set.
                                        showOptions(bean.getId(),bean.getOptionBeans(),true,bean.getNum());
                                        if(voteListener!=null){
                                            // !voted is always true here because of the check
                                            // above.
                                            voteListener.onVoted(bean.getOptionBeans(),!voted);
                                        }
                                    }
                                }
                                break;
                        }
                    }
                });
    }
    public void clearOptions(){
        removeAllViews();
    }
    /**
     * Payload published on the bus: the vote id, the updated option list and the new total count.
     */
    public class VoteBean extends BaseBean{
        public long id;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public List<OptionBean> getOptionBeans() {
            return optionBeans;
        }

        public void setOptionBeans(List<OptionBean> optionBeans) {
            this.optionBeans = optionBeans;
        }

        public List<OptionBean> optionBeans;
        public int num;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }

    private void bindOption(View optionView, OptionBean optionBean,int pos,boolean anim){
        // Hides the plain title and background, and shows the left label, the percentage text and
        // the bar.
        optionView.findViewById(R.id.vBg).setVisibility(INVISIBLE);
        optionView.findViewById(R.id.tvItemTitle).setVisibility(GONE);
        TextView tvItemTitleLeft=optionView.findViewById(R.id.tvItemTitleLeft);
        TextView tvItemCount=optionView.findViewById(R.id.tvItemCount);
        ProgressBar progressBar=optionView.findViewById(R.id.pbVote);
        progressBar.setVisibility(VISIBLE);
        tvItemTitleLeft.setVisibility(VISIBLE);
        tvItemCount.setVisibility(VISIBLE);
        // Float division, then rounding: 3 casts out of 8 gives 37.5, shown as 38%.
        int progress=Math.round((optionBean.getCastNum()*100.0f)/totalCount);
        tvItemCount.setText(progress+"%");
        progressBar.setProgress(progress);

        tvItemTitleLeft.setText(optionBean.getLabel());
        // The row position selects the bar's drawable through getProgressDrawable.
        progressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(),getProgressDrawable(pos)));
        optionView.findViewById(R.id.ivSelected).setVisibility(optionBean.getIsCase()==1?VISIBLE:GONE);

        // Removing the listener means a row that shows results can no longer be clicked.
        optionView.setOnClickListener(null);
        if(anim){
            // Animates the bar from 0 up to the final value over 300 ms, overwriting on each frame
            // the progress set above.
            Animation progMation=new ProgressAnimation(progressBar,0,progress);
            progMation.setDuration(300);
            progressBar.startAnimation(progMation);
        }else {
            progressBar.setMax(100);
        }
    }

    /**
     * 获取进度颜色
     */
    private int getProgressDrawable(int pos){
       // Positions are zero-based row indexes, so the first row and any row from index 4 onward
       // use the default drawable, while rows 1 to 3 each get their own.
       switch (pos){
           case 1:
               return R.drawable.vote_progress_bg1;
           case 2:
               return R.drawable.vote_progress_bg2;
           case 3:
               return R.drawable.vote_progress_bg3;
           default:
               return R.drawable.vote_progress_bg;
       }
    }

    public class ProgressAnimation extends Animation {
        public ProgressBar progressBar;
        public float fromProgress;
        public float toProgress;

        public ProgressAnimation(ProgressBar progressBar, float fromProgress, float toProgress){
            this.progressBar =progressBar;
            this.fromProgress = fromProgress;
            this.toProgress = toProgress;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t){
            super.applyTransformation(interpolatedTime, t);
            // Moves linearly between the two values by the interpolated time: from 0 to 38 at time
            // 0.5 gives 19, then truncated to int.
            float progress = fromProgress + (toProgress - fromProgress) * interpolatedTime;
            progressBar.setProgress((int)progress);
        }
    }

    public void setDataList(ArrayList<String> list){
        // Replaces any existing rows and leaves voteId and totalCount unchanged.
        clearOptions();
        for (int i = 0; i < list.size(); i++) {
            addTitleOption(list.get(i));  //添加标题栏
        }
    }

    public void showOptions(long voteId,List<OptionBean> optionBeans,boolean hasFlag,int num){
        clearOptions();  //先清空
        // num becomes the denominator for every percentage.
        totalCount=num;  //总数
        this.voteId=voteId;   //投票 id
        for(int i=0;i<optionBeans.size();i++){
            View optionView= LayoutInflater.from(getContext()).inflate(R.layout.view_vote_option,this,false);
            OptionBean optionBean=optionBeans.get(i);
            TextView tvItemTitle=optionView.findViewById(R.id.tvItemTitle);
            tvItemTitle.setText(optionBean.getLabel());
            optionView.findViewById(R.id.vBg).setVisibility(VISIBLE);
            optionView.findViewById(R.id.tvItemTitleLeft).setVisibility(GONE);
            optionView.findViewById(R.id.tvItemCount).setVisibility(GONE);
            optionView.findViewById(R.id.ivSelected).setVisibility(GONE);
            optionView.findViewById(R.id.pbVote).setVisibility(GONE);
            optionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // optionBean is this iteration's own local, so each row votes for its own
                    // option id.
                    doVote(optionBean.getId());
                }
            });
            if(hasFlag){
                bindOption(optionView,optionBean,i,false);
            }
            addView(optionView);
        }
    }

    private void doVote(long voteOptionId){
        // Nothing is sent unless checkLogin returns true.
        if(!LoginActivity.checkLogin(getContext())){
            return;
        }
        // The disposable field holds only the latest request.
        disposable= PostRepository.INSTANCE.vote(voteId,voteOptionId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<OptionBean>>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        CustomToast.INSTANCE.showToast(getContext(),"投票失败！");
                    }

                    @Override
                    public void onSuccess(BaseListResponse<OptionBean> optionBeanBaseListResponse) {
                        // voted is set before setResult, so the listener there receives firstVote
                        // false and this view ignores the bus message it publishes below.
                        voted=true;
                        // The local total is incremented by one rather than read from the
                        // response; the new total goes into the VoteBean so receiving views
                        // compute the same percentages.
                        totalCount++;
                        setResult(optionBeanBaseListResponse.getData());
                        CustomToast.INSTANCE.showToast(getContext(),"投票成功！");
                        VoteBean voteBean=new VoteBean();
                        voteBean.setId(voteId);
                        voteBean.setOptionBeans(optionBeanBaseListResponse.getData());
                        voteBean.setNum(totalCount);
                        RxBus.getInstance().publish(new RxMessages(RxMessages.VOTE_UPDATE_SUCCESS,voteBean));
                    }
                });
    }

    private void setResult(List<OptionBean> optionBeans){
        // Rows are rebound by index only when the response has exactly one entry per child;
        // otherwise the rows stay as they were, but the listener is still notified.
        if(optionBeans!=null&&optionBeans.size()==getChildCount()){
            for(int i=0;i<getChildCount();i++){
                bindOption(getChildAt(i),optionBeans.get(i),i,true);
            }
        }
        if(voteListener!=null){
            voteListener.onVoted(optionBeans,!voted);
        }
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resubscribes after an earlier detach disposed the subscription; skipping an active one
        // avoids a second subscription alongside the constructor's.
        if(subscription==null||subscription.isDisposed()){
            subscribeVoteMessages();
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(subscription!=null){
            // Disposing stops bus updates to a detached view; onAttachedToWindow renews the
            // subscription.
            subscription.dispose();
        }

    }
}
