/*
 * Lists locally stored divine entries, newest first, below a header row whose tap opens a text
 * input dialog. Submitted text is saved as a new DivineLocalBean with the current time, the result
 * dialog for its id is shown, and the list is queried again. Queries run on the io scheduler and
 * deliver on the main thread. The list also reloads whenever the RxBus delivers
 * DIVINE_UPDATE_SUCCESS, and the first query comes through BaseFragment's lazyLoad on the first
 * resume.
 */
package app.ui.divine.almanac;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.glide.ext.GlideUtils;
import app.event.bus.RxBus;
import app.ui.base.BaseFragment;
import app.ui.dialog.AddDivineDialog;
import app.ui.dialog.DivineDialog;
import app.util.LinkRouter;
import app.database.SessionManager;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.divine.DivineDetailActivity;
import cn.ixtatia.hx.data.bean.DivineLocalBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.greendao.DivineLocalBeanDao;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class DivineListFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public DivineAdapter adapter;

    public static DivineListFragment newInstance(){
        return new DivineListFragment();
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_divine_list;
    }

    @Override
    public void initViews() {
        recyclerView = rootView.findViewById(R.id.rvDivineList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DivineAdapter();
        recyclerView.setAdapter(adapter);
        // Subscribes only after the adapter exists, because a bus event reloads straight into it.
        subscribeRxMessages();
    }

    @Override
    public void onResumeAgain() {

    }

    @Override
    public void onLazyLoad() {
        loadDivineList();
    }

    private void loadDivineList() {
        // just(1) only serves as a trigger, so the DAO query, ordered by Time descending, runs on
        // the io thread instead of the main thread.
        Flowable.just(1).map(new Function<Integer, List<DivineLocalBean>>() {
            @Override
            public List<DivineLocalBean> apply(Integer integer) throws Exception {
                return SessionManager.getSession().getDivineLocalBeanDao().queryBuilder().orderDesc(DivineLocalBeanDao.Properties.Time).list();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DisposableSubscriber<List<DivineLocalBean>>() {
            @Override
            public void onNext(List<DivineLocalBean> item) {
                // Results that arrive after the fragment is detached are dropped instead of
                // touching the adapter.
                if (!isDetached()) {
                    adapter.setItems(item);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void showInputDialog() {
        AddDivineDialog dialog = AddDivineDialog.newInstance();
        dialog.setListener(new AddDivineDialog.InputListener() {
            @Override
            public void onTextSubmitted(String text) {
                saveDivine(text);
            }
        });
        dialog.show(getChildFragmentManager(), "input");
    }

    /**
     * Inserts on the calling thread so the new row id is known before the result dialog opens for
     * it. The reload afterwards puts the new entry at the top because it has the latest time.
     */
    private void saveDivine(String content) {
        DivineLocalBean bean = new DivineLocalBean();
        bean.setContent(content);
        bean.setTime(System.currentTimeMillis());
        long id = SessionManager.getSession().getDivineLocalBeanDao().insert(bean);
        showResultDialog(id);
        loadDivineList();
    }

    private void showResultDialog(long beanId) {
        DivineDialog divineDialog = DivineDialog.newInstance(beanId);
        divineDialog.show(getChildFragmentManager(), "divine");
    }

    /**
     * Adapter with a fixed header at position 0; entries follow at positions 1 to n, or a single
     * empty-state row takes position 1 when there are none.
     */
    public class DivineAdapter extends RecyclerView.Adapter {
        public List<DivineLocalBean> items = new ArrayList<>();

        /**
         * Copies into its own list rather than keeping the caller's, and treats null as empty,
         * which switches the adapter to the empty-state layout.
         */
        public void setItems(List<DivineLocalBean> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            // Header plus either the empty row or one row per item; for 3 items this returns 4,
            // and for none it returns 2.
            if (items.size() == 0) {
                return 2;
            }
            return items.size() + 1;
        }
        @Override
        public int getItemViewType(int position) {
            // Type 1 is the header, 2 the empty row and 3 an entry; onCreateViewHolder maps the
            // same numbers to layouts.
            if (position == 0) {
                return 1;
            }
            if (items.size() == 0 && position == 1) {
                return 2;
            }
            return 3;
        }
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // A header tap opens the input dialog. Entries are offset by the header, so position p
            // binds items[p - 1] and is last when p equals the size; with 3 items, position 3
            // binds items[2] and hides its divider. The empty holder needs no binding.
            if (viewHolder instanceof TopViewHolder) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        showInputDialog();
                    }
                });
            } else if (viewHolder instanceof DivineResultViewHolder) {
                ((DivineResultViewHolder) viewHolder).bind(items.get(position - 1), items.size() == position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
            if (type == 1) {
                return new TopViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_divine_top, viewGroup, false));
            } else if (type == 2) {
                return new EmptyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_divine_null, viewGroup, false));
            }
            return new DivineResultViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_divine_result, viewGroup, false));
        }
    }

    /**
     * Header row whose ivMid spins endlessly at constant speed, one turn every 2000 ms; the
     * animator is built in the constructor and started at once.
     */
    public class TopViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivMid;
        public ObjectAnimator rotateAnimator;

        public TopViewHolder(@NonNull View itemView) {
            super(itemView);
            ivMid = itemView.findViewById(R.id.ivMid);
            if (rotateAnimator == null) {
                rotateAnimator = ObjectAnimator.ofFloat(ivMid, "rotation", new float[]{0, 360});
                rotateAnimator.setDuration(2000);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            }
            rotateAnimator.start();
            // Cancels the spin when the row leaves the window and restarts it when it comes back,
            // so the animation only runs while the header is attached.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!rotateAnimator.isStarted()) {
                        rotateAnimator.start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    rotateAnimator.cancel();
                }
            });
        }
    }

    public class DivineResultViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNoResult;
        public TextView tvTitle;
        public TextView tvDes;
        public TextView tvContent;
        public View divider;
        public ImageView ivImage;

        public DivineResultViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNoResult = itemView.findViewById(R.id.tvNoReulst);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDes = itemView.findViewById(R.id.tvDes);
            tvContent = itemView.findViewById(R.id.tvContent);
            divider = itemView.findViewById(R.id.vDivider);
            ivImage = itemView.findViewById(R.id.ivImage);
        }

        /**
         * Shows either a pending entry or a finished one. A pending entry gets the no-result text,
         * a fixed image and a tap that reopens the result dialog by id. A finished one gets its
         * title, description, an image loaded through GlideUtils and a tap to the detail screen.
         * Both branches set visibility and the click listener because holders are recycled across
         * entries of either kind.
         */
        public void bind(DivineLocalBean bean, boolean isLast) {
            if (TextUtils.isEmpty(bean.getResult())) {
                tvNoResult.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
                tvDes.setVisibility(View.GONE);
                ivImage.setImageResource(R.drawable.divine04);
                itemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        showResultDialog(bean.getId());
                    }
                });
            } else {
                tvNoResult.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                tvDes.setVisibility(View.VISIBLE);
                tvTitle.setText(bean.getTitle());
                tvDes.setText(bean.getDes());
                GlideUtils.loadImage(ivImage, LinkRouter.toImageUrl(bean.getImage()));
                itemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        DivineDetailActivity.start(v.getContext(), bean);
                    }
                });
            }

            tvContent.setText(bean.getContent());
            // The last entry hides its divider so no line trails the list.
            divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public void subscribeRxMessages() {
        // The cast assumes every object posted on the RxBus is an RxMessages; the subscription is
        // stored in disposable so BaseFragment.onDestroy ends it.
        disposable = RxBus.getInstance().asObservable().map(new Function<Object, RxMessages>() {
            @Override
            public RxMessages apply(@NonNull Object o) throws Exception {
                return (RxMessages) o;
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxMessages>() {
                    @Override
                    public void accept(@NonNull RxMessages item) throws Exception {
                        // Only DIVINE_UPDATE_SUCCESS reloads the list, and events that arrive
                        // after detach are ignored.
                        if (item != null && !isDetached()) {
                            if (item.getType() == RxMessages.DIVINE_UPDATE_SUCCESS) {
                                loadDivineList();
                            }
                        }
                    }
                });
    }
}
