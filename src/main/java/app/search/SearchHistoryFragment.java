/*
 * Shows saved search words as tappable chips in a flow layout and passes a tapped word to a
 * registered listener. initViews creates the presenter, which reads the stored words and calls
 * showWords back; reset and loadHistory repeat that read. The delete icon hides the history
 * section and clears the stored words. onDestroy detaches this view from the presenter through
 * refresh and then drops the presenter.
 */
package app.search;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.base.BaseFragment;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.widget.FlowLayout;
import cn.ixtatia.hx.data.bean.SearchBean;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import java.util.List;

public class SearchHistoryFragment extends BaseFragment implements View.OnClickListener, SearchContract.SearchView {
    public FlowLayout flowLayout;
    public SearchContract.SearchPresenter presenter;
    public WordClickListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_words;
    }

    @Override
    public void initViews() {
        // The presenter must exist before loadHistory at the end of initViews, which calls it.
        presenter = new SearchPresenterImpl(this);
        flowLayout = rootView.findViewById(R.id.flSearchHistory);
        rootView.findViewById(R.id.ivDelHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The section is hidden at once without reloading, and the stored words are
                // cleared afterwards.
                flowLayout.removeAllViews();
                flowLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.tvSearchHistory).setVisibility(View.GONE);
                rootView.findViewById(R.id.ivDelHistory).setVisibility(View.GONE);
                PreferenceRepository.INSTANCE.cleanSearchWords();
            }
        });
        loadHistory();
    }

    public static SearchHistoryFragment newInstance(){
        return new SearchHistoryFragment();
    }

    @Override
    public void onLazyLoad() {
        //do nothing
    }

    /**
     * Re-reads the stored words and rebuilds the chips.
     */
    public void reset(){
        loadHistory();
    }

    public void loadHistory(){
        presenter.loadSearchHistory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // refresh nulls the presenter's view, so a load still in progress through it will not call
        // back into this fragment.
        presenter.refresh();
        presenter = null;
    }



    @Override
    public void onResumeAgain() {
        //do nothing
    }

    @Override
    public void showWords(List<SearchBean> words) {
        // Old chips are always removed first, so repeated calls never duplicate words.
        flowLayout.removeAllViews();
        // A null or empty list hides the chips, the title and the delete icon together.
        if(words == null || words.size() == 0){
            flowLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.tvSearchHistory).setVisibility(View.GONE);
            rootView.findViewById(R.id.ivDelHistory).setVisibility(View.GONE);
            return;
        }
        flowLayout.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.tvSearchHistory).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ivDelHistory).setVisibility(View.VISIBLE);
        // One LayoutParams instance is shared by every chip.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        int padding = getResources().getDimensionPixelOffset(R.dimen.padding_small);
        for (SearchBean word : words) {
            TextView textView = new TextView(getContext());
            textView.setText(word.getSearchName());
            textView.setGravity(Gravity.CENTER);
            // Horizontal padding is twice the vertical; a padding_small of 8 px gives 16 px left
            // and right and 8 px top and bottom.
            textView.setPadding(padding * 2, padding, padding * 2, padding);
            textView.setBackgroundResource(R.drawable.words_bg);
            textView.setLayoutParams(lp);
            // The fragment handles every chip click and reads the word back from the chip's text.
            textView.setOnClickListener(this);
            flowLayout.addView(textView);
        }
    }

    public void setWordClickListener(WordClickListener listener) {
        this.listener = listener;
    }

    public interface WordClickListener {
        void onWordClick(String word);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            String word = ((TextView) v).getText().toString();
            // Chips with empty text are ignored.
            if (TextUtils.isEmpty(word)) {
                return;
            }
            // Without a listener the tap does nothing.
            if (listener != null) {
                listener.onWordClick(word);
            }
        }
    }
}
