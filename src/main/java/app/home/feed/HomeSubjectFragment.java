/*
 * Shows a paged list of subjects with pull-to-refresh and load-more, using its own adapter2 rather
 * than the base feed adapter. initViews builds the views itself without calling super.initViews.
 * It wires pull-down to refresh2 and reaching the list end to loadNextPage. requestData fetches
 * the page in pageIndex, and appendSubjects either replaces or extends adapter2 and moves
 * pageIndex forward, so pageIndex must be 1 for a fresh list. scrollToTop jumps to the first row
 * and then starts a pull refresh.
 */
package app.home.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.subject.SubjectActivity;
import cn.ixtatia.hx.android.ui.widget.loding.LoadMoreRecycleView;
import cn.ixtatia.hx.data.bean.SubjectBean;
import cn.ixtatia.hx.data.bean.base.BaseListResponse;
import cn.ixtatia.hx.data.source.PostRepository;

import app.glide.ext.GlideUtils;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.util.LayoutUtils;
import app.util.LinkRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题
 */
public class HomeSubjectFragment extends HomeListFragment {

    /**
     * initViews here sets this adapter on the list, not the inherited adapter field.
     */
    public SubjectAdapter adapter2;

    public static HomeSubjectFragment newInstance() {
        return new HomeSubjectFragment();
    }

    @Override
    public void initViews() {
        refreshLayout = rootView.findViewById(R.id.ptrView);
        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                refresh2();
            }

            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only while the list is scrolled to its top.
                return LayoutUtils.isScrolledToTop(recyclerView);
            }
        });
        // Horizontal drags do not trigger the pull gesture.
        refreshLayout.disableWhenHorizontalMove(true);
        recyclerView = rootView.findViewById(R.id.rvHomeList);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingData(new LoadMoreRecycleView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // hasMore is set by appendSubjects. Once a short page has arrived, reaching the
                // end loads nothing more.
                if (hasMore) {
                    loadNextPage();
                }
            }
        });
        adapter2 = new SubjectAdapter();
        recyclerView.setAdapter(adapter2);
    }

    @Override
    public void requestData() {
        loadDisposable = PostRepository.INSTANCE.loadSubjectList(pageIndex)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseListResponse<SubjectBean>>() {
                    @Override
                    public void onFailure(String code, String message) {
                        onLoadComplete();
                    }

                    @Override
                    public void onSuccess(BaseListResponse<SubjectBean> bean) {
                        // Ends the pull-refresh animation before the rows are applied.
                        stopRefresh();
                        appendSubjects(bean.getData());
                    }
                });
    }

    public void appendSubjects(List<SubjectBean> subjects) {
        // Page 1 replaces every row, and later pages are added after the existing ones.
        if (pageIndex == 1) {
            adapter2.replaceSubjects(subjects);
        } else {
            adapter2.addSubjects(subjects);
        }
        pageIndex++;
        // A page under 20 rows counts as the last. For example, 20 rows on page 2 keep hasMore
        // true, so page 3 is asked for next, while 7 rows or a null list stop further loads.
        // pageIndex still moves on after an empty page.
        if (subjects == null || subjects.size() < 20) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }

    @Override
    public void scrollToTop() {
        // Does nothing before initViews has run or while the list is empty.
        if (recyclerView == null || adapter2.getItemCount() <= 0) {
            return;
        }
        recyclerView.scrollToPosition(0);
        // Posting defers autoRefresh until after this call returns, so it starts once the jump to
        // the first row has been requested.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(true);
            }
        });
    }

    /**
     * Keeps its own subjects list, changed only through replaceSubjects and addSubjects. Both end
     * with a full data-set refresh.
     */
    public static class SubjectAdapter extends RecyclerView.Adapter<SubjectViewHolder> {
        public List<SubjectBean> subjects = new ArrayList<>();

        public void replaceSubjects(List<SubjectBean> subjects) {
            this.subjects.clear();
            addSubjects(subjects);
        }

        /**
         * A null list adds nothing but still notifies. After replaceSubjects, a null response
         * therefore leaves the view empty.
         */
        public void addSubjects(List<SubjectBean> subjects) {
            if (subjects != null) {
                this.subjects.addAll(subjects);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public SubjectViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new SubjectViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_subject, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SubjectViewHolder subjectViewHolder, int i) {
            final SubjectBean subject = subjects.get(i);
            subjectViewHolder.titleView.setText(subject.getPsName());
            // The join and read counts are filled into format strings taken from resources.
            subjectViewHolder.involvedCountView.setText(String.format(subjectViewHolder.itemView.getContext()
                    .getString(R.string.subject_involved_count), subject.getJoinCount()));
            subjectViewHolder.viewCountView.setText(String.format(subjectViewHolder.itemView.getContext()
                    .getString(R.string.subject_view_count), subject.getReadCount()));
            // The first row shows the subject's first image in place of its text. Every other row
            // shows the text and hides the image.
            if (i == 0) {
                subjectViewHolder.contentView.setVisibility(View.GONE);
                subjectViewHolder.photoView.setVisibility(View.VISIBLE);
                if (subject.getPsImage() != null && subject.getPsImage().size() > 0) {
                    GlideUtils.loadImage(subjectViewHolder.photoView, LinkRouter.toImageUrl(subject.getPsImage()
                            .get(0)
                            .getImage()));
                } else {
                    // Clearing the drawable stops a recycled holder from showing another subject's
                    // image.
                    subjectViewHolder.photoView.setImageDrawable(null);
                }
            } else {
                subjectViewHolder.contentView.setVisibility(View.VISIBLE);
                subjectViewHolder.photoView.setVisibility(View.GONE);
                subjectViewHolder.contentView.setText(subject.getPsContent());
            }
            subjectViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // subject is captured as final, so the click opens the subject bound at this
                    // position.
                    SubjectActivity.start(v.getContext(), subject);
                }
            });
        }

        @Override
        public int getItemCount() {
            return subjects.size();
        }
    }

    /**
     * Looks up the row views once for each inflated item_subject layout.
     */
    public static class SubjectViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TextView contentView;

        public TextView involvedCountView;

        public TextView viewCountView;

        // 照片
        public ImageView photoView;

        public SubjectViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvSubjectTitle);
            contentView = itemView.findViewById(R.id.tvSubjectContent);
            involvedCountView = itemView.findViewById(R.id.tvInvolvedCount);
            viewCountView = itemView.findViewById(R.id.tvViewCount);
            photoView = itemView.findViewById(R.id.ivPhoto);
        }
    }
}
