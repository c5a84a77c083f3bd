/*
 * Drives a search screen where a keyword is either typed and confirmed with the keyboard's search
 * action or picked from the history fragment. Either way it goes to searchWith, which updates the
 * existing result fragment or adds a new one into the same container as the history fragment. Both
 * fragments are found by tag, so the fields and the fragment manager must agree, and
 * addWordsFragment reconnects the fields to fragments the manager already holds. Back and the
 * cancel button both call exitSearch, which steps back one level at a time. Each confirmed keyword
 * is also saved through PreferenceRepository.
 */
package cn.ixtatia.hx.android.ui.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import app.search.SearchFragment;
import app.search.SearchHistoryFragment;
import app.util.AppUtils;
import app.event.bus.RxBus;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 全局搜索页，通过 start 或 startWithSearchType 拉起。
 */
public class SearchAllActivity extends BaseActivity implements View.OnClickListener, SearchHistoryFragment.WordClickListener {

    public EditText searchInput;
    /**
     * Cached result fragment; it stays set after removeSearchFragment removes the fragment from
     * the manager, which is why searchWith also checks the tag.
     */
    public SearchFragment searchFragment;
    public SearchHistoryFragment wordsFragment;

    public static final String SEARCH_FRAGMENT_TAG = "search";
    public static final String WORDS_FRAGMENT_TAG = "words";
    public boolean suggestionsEnabled = true;

    /**
     * Defaults to 2; startWithSearchType passes 1 and start passes nothing. The value is only
     * forwarded to SearchFragment.newInstance.
     */
    public int searchType = 2;

    /**
     * 初始化Activity
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        setStatusBarColor(Color.WHITE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // getIntExtra falls back to 2 when the extra is absent, as it is for an intent built by
        // start.
        if (getIntent() != null) {
            searchType = getIntent().getIntExtra("search_type", 2);
        }

        searchInput = (EditText) findViewById(R.id.tvSearch);
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled, and every path returns false, so the event is
                // never reported as consumed; an empty keyword shows a toast and runs no search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = v.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        showToast("关键词不能为空！");
                        return false;
                    }
                    searchInput.clearFocus();
                    // The keyword is saved only after a non-empty search has been started, so
                    // empty input is never stored.
                    searchWith(keyword);
                    PreferenceRepository.INSTANCE.setSearchWords(keyword);
                    return false;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(searchTextWatcher);
        searchInput.requestFocus();
        findViewById(R.id.tvCancel).setOnClickListener(this);

        // The history fragment is added or reattached before any search, so result fragments are
        // always added after it in the same container.
        addWordsFragment();
        subscribeMessages();
    }


    private void searchWith(String keyword) {
        hideKeyboard();
        searchInput.clearFocus();

        // Both checks are needed: a stale field with no tagged fragment falls through to adding a
        // fresh instance, and the assignment inside add replaces the field.
        if (getSupportFragmentManager().findFragmentByTag(SEARCH_FRAGMENT_TAG) != null && searchFragment != null) {
            searchFragment.updateQuery(keyword);
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, searchFragment = SearchFragment.newInstance(keyword, searchType), SEARCH_FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Looks up the history fragment by tag before creating one, so a fragment the manager already
     * holds is reused rather than duplicated. The search fragment is only looked up, never created
     * here. The listener is set on whichever history instance ends up in the field, and the
     * transaction is committed even when nothing was added.
     */
    private void addWordsFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (wordsFragment == null) {
            wordsFragment = (SearchHistoryFragment) getSupportFragmentManager().findFragmentByTag(WORDS_FRAGMENT_TAG);
        }
        if (wordsFragment == null) {
            wordsFragment = SearchHistoryFragment.newInstance();
            ft.add(R.id.container, wordsFragment, WORDS_FRAGMENT_TAG);
        }
        if (searchFragment == null) {
            searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag(SEARCH_FRAGMENT_TAG);
        }
        wordsFragment.setWordClickListener(this);
        ft.commitAllowingStateLoss();
    }

    /**
     * Steps back one level per call. With results showing, it removes them, clears the text and
     * resets the history. Otherwise empty input closes the screen and non-empty input is cleared.
     * Example: after searching "cat", the first back removes the results and empties the field,
     * and the second back finishes.
     */
    private void exitSearch() {
        if (getSupportFragmentManager().findFragmentByTag(SEARCH_FRAGMENT_TAG) != null) {
            removeSearchFragment();
            searchInput.setText("");
            if (wordsFragment != null) {
                wordsFragment.reset();
            }
        } else {
            if (TextUtils.isEmpty(searchInput.getText().toString())) {
                finish();
            } else {
                searchInput.setText("");
            }
        }
    }


    private void removeSearchIfPresent() {
        if (getSupportFragmentManager().findFragmentByTag(SEARCH_FRAGMENT_TAG) != null) {
            removeSearchFragment();
        }
    }

    /* 监听全局消息，类型 130 的消息携带 int 数组交给基类处理 */
    private void subscribeMessages() {
        // The subscription goes into the base-class field disposable, and the cast in map assumes
        // every object posted on the bus is an RxMessages.
        disposable = RxBus.getInstance()
                .asObservable()
                .map(new Function<Object, RxMessages>() {
                    @Override
                    public RxMessages apply(@NonNull Object o) throws Exception {
                        return (RxMessages) o;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxMessages>() {
                    @Override
                    public void accept(RxMessages messages) throws Exception {
                        // Messages that arrive while the activity is finishing are dropped.
                        if (isFinishing()) return;
                        if (messages.getType() == RxMessages.SHOW_LIKE_ANIM) {
                            setSuperLikeOrigin((int[]) messages.getObject());
                        }
                    }
                });
    }
    /**
     * Commits with state loss allowed, so the removal still runs after the activity state has been
     * saved; the searchFragment field is left unchanged.
     */
    private void removeSearchFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (getSupportFragmentManager().findFragmentByTag(SEARCH_FRAGMENT_TAG) != null) {
            ft.remove(getSupportFragmentManager().findFragmentByTag(SEARCH_FRAGMENT_TAG)).commitAllowingStateLoss();
        }
    }

    /**
     * Passes search_type 1, whereas start omits the extra so onCreate uses 2.
     */
    public static void startWithSearchType(Context context) {
        Intent intent = new Intent(context, SearchAllActivity.class);
        intent.putExtra("search_type", 1);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchAllActivity.class));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN, using the view focused at that moment; the event is always
        // passed on to super so touches still reach their targets.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            AppUtils.hideKeyboardIfTouchedOutside(ev, v, this);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void hideKeyboard() {
        // Hides the keyboard for the input's window; a null manager is skipped.
        InputMethodManager imm = (InputMethodManager) (searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    /* 点击推荐搜索词*/
    @Override
    public void onWordClick(String word) {
        // setText fires the watcher first, and a non-empty word leaves the history as it is;
        // setSelection then puts the cursor after the last character.
        suggestionsEnabled = false;
        searchInput.setText(word);
        searchInput.setSelection(word.length());
        searchWith(word);
        PreferenceRepository.INSTANCE.setSearchWords(word);
    }

    /**
     * 搜索输入框文本改变监听器
     */
    public TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            // Only empty text acts: clearing the field, whether by the user or by exitSearch,
            // resets the history fragment, and non-empty text does nothing here.
            Log.d("TAG", "afterTextChanged--------------->");
            String keyword = searchInput.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                if (wordsFragment != null) {
                    wordsFragment.reset();
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back never calls super, so the screen closes only through finish in exitSearch.
        exitSearch();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Only tvCancel is registered with this listener in onCreate.
        switch (v.getId()) {
            case R.id.tvCancel:
                exitSearch();
                break;
        }
    }
}
