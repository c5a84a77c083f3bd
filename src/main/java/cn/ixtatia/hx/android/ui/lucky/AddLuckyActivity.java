/*
 * Lets the user build a lucky wheel from a type picked in a dialog, a title, and a list of item
 * rows. Rows can be added one at a time, by pressing next on the last row, or by pasting lines
 * from the clipboard. onCreate binds the views and reads an optional "data" extra into myLucky.
 * setContentItem then prefills the screen from myLucky's JSON label string or from a "data_copy"
 * LuckyBean. The confirm button is hidden until there are two rows; saveLucky then validates the
 * input, fills lucky and sends either an upload or an edit of myLucky's id.
 */
package cn.ixtatia.hx.android.ui.lucky;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import app.event.bus.RxBus;
import app.net.BaseSubscriber;
import app.net.RxSchedulers;
import app.ui.dialog.LuckySendDialog;
import app.ui.dialog.LuckyTypeDialog;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.login.LoginActivity;
import cn.ixtatia.hx.android.ui.post.PostingActivity;
import cn.ixtatia.hx.data.bean.LuckyBean;
import cn.ixtatia.hx.data.bean.MyLuckyBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.enums.LuckyType;
import cn.ixtatia.hx.data.source.PostRepository;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.KeyboardUtils;

import com.blankj.utilcode.util.LogUtils;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;

/**
 * Creates a new lucky wheel (from a copy when started with a "data_copy" extra) or, when started
 * with a "data" extra, edits one of the user's own; `lucky` is the bean being built and sent.
 */
public class AddLuckyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds one inflated row per item; its child order is the item order used both for the row
     * numbers and for the labels sent on save.
     */
    public LinearLayout itemContainer;
    public EditText titleEdit;
    public ImageView typeImageView;
    public TextView typeView, typeHintView, addCountView;
    public NestedScrollView scrollView;

    /**
     * Created fresh in onCreate and filled by the type dialog, prefill and saveLucky; saveLucky
     * refuses to send it while getType() returns null.
     */
    public LuckyBean lucky = null;
    /**
     * Non-null only when started with a "data" extra; its presence makes setContentItem prefill
     * from it and makes saveLucky edit instead of upload.
     */
    public MyLuckyBean myLucky = null;
    /**
     * Holds the latest upload or edit subscription so onDestroy can dispose it.
     */
    public DisposableSubscriber disposable3 = null;
    /**
     * Set before a request starts and cleared in either callback unless the screen is finishing;
     * while it is set, further submits return at once.
     */
    public boolean isSubmit = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Transition type and status bar are set before super.onCreate; this screen passes 1 where
        // the detail and recommend screens pass 2.
        setTransitionType(1);
        setTransparentStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lucky);
        lucky = new LuckyBean();
        // Only "data" is read here; a "data_copy" extra is read later in setContentItem and leaves
        // myLucky null, so a copy is saved as a new wheel.
        if (getIntent() != null && getIntent().hasExtra("data")) {
            myLucky = (MyLuckyBean) getIntent().getSerializableExtra("data");
        }
        itemContainer = findViewById(R.id.ll_items);
        titleEdit = findViewById(R.id.etTitle);
        typeImageView = findViewById(R.id.ivType);
        typeView = findViewById(R.id.tvType);
        typeHintView = findViewById(R.id.tvTypeHint);
        addCountView = findViewById(R.id.tvAddCount);
        scrollView = findViewById(R.id.svItems);
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        findViewById(R.id.vNewItem).setOnClickListener(this);
        findViewById(R.id.vType).setOnClickListener(this);
        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.vImportItems).setOnClickListener(this);
        // Starting at 0 hides confirm before any prefill; each addItem call in setContentItem then
        // refreshes the counter.
        updateAddCount(0);
        // Must run after the views are bound, because prefill writes to titleEdit, the type views
        // and itemContainer.
        setContentItem();
    }

    /**
     * 新增大逗转盘
     */
    public static void start(Context context) {
        // The screen opens only when checkLogin returns true; the copy and edit starters below
        // make no such check.
        if (LoginActivity.checkLogin(context)) {
            context.startActivity(new Intent(context, AddLuckyActivity.class));
        }
    }

    /**
     * 复制大逗转盘
     */
    public static void startWithCopy(Context context, LuckyBean luckyBean) {
        Intent intent = new Intent(context, AddLuckyActivity.class);
        intent.putExtra("data_copy", luckyBean);
        context.startActivity(intent);
    }

    /**
     * 修改自己的大逗转盘
     */
    public static void startEdit(Context context, MyLuckyBean lucky) {
        Intent intent = new Intent(context, AddLuckyActivity.class);
        intent.putExtra("data", lucky);
        context.startActivity(intent);
    }

    /**
     * Appends one row numbered by its position and returns without adding once 100 rows exist.
     * Example: with 3 rows, tag is 3, the new row is labelled 4, inserted at index 3, and the
     * counter shows 4. Non-empty content is written into the row; empty content instead focuses
     * the row and shows the keyboard in a posted Runnable, after the row has been added.
     */
    private void addItem(String content) {
        final int tag = itemContainer.getChildCount();
        if (tag >= 100) {
            return;
        }
        final View itemView = LayoutInflater.from(this).inflate(R.layout.view_lucky_item, itemContainer, false);
        View vDel = itemView.findViewById(R.id.ivDel);
        vDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a row shifts the rows after it up, so every label is renumbered from
                // its new index and the counter and confirm visibility are refreshed.
                itemContainer.removeView(itemView);
                KeyboardUtils.hideSoftInput(AddLuckyActivity.this);
                updateItemCounts();
                updateAddCount(itemContainer.getChildCount());
            }
        });
        final EditText editText = itemView.findViewById(R.id.tvItemTitle);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 回车形式
                if (actionId == EditorInfo.IME_ACTION_NEXT &&
                        itemContainer.indexOfChild(itemView) == itemContainer.getChildCount() - 1) {
                    addItem("");
                    return true;
                }
                return false;
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        TextView vCount = itemView.findViewById(R.id.tvItemCount);
        vCount.setText(String.format(getString(R.string.lucky_item_count), tag + 1));
        // Index tag equals the child count read above, so this appends.
        itemContainer.addView(itemView, tag);
        updateAddCount(itemContainer.getChildCount());
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
        } else {
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("requestFocus");
                    editText.requestFocus();
                    KeyboardUtils.showSoftInput(editText);
                }
            });
        }
    }

    /**
     * 从剪贴板读取内容
     */
    public static String readClipboardText(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    CharSequence text = item.coerceToText(context);
                    if (text != null) {
                        return text.toString();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 清空剪贴板的内容
     */
    public static void clearClipboard(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // Any exception thrown by either clipboard call is swallowed, so importing continues
            // even if clearing fails.
            try {
                clipboardManager.setPrimaryClip(clipboardManager.getPrimaryClip());
                clipboardManager.setText(null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 从剪贴板导入条目
     */
    private void importItemsFromClipboard() {
        // The clipboard is read and then cleared before its text is parsed, so a later import
        // reads whatever the clearing calls left.
        String content = readClipboardText(this);
        clearClipboard(this);
        if (!TextUtils.isEmpty(content)) {
            KeyboardUtils.hideSoftInput(this);
            // Splits on LF, CRLF or CR; empty pieces are skipped below. Example: "a\r\n\r\nb"
            // splits into "a", "" and "b", which gives two rows, a and b. addItem stops adding
            // once 100 rows exist.
            String[] groupList = content.split("\n|\r\n|\r");
            for (String group : groupList) {
                if (!TextUtils.isEmpty(group)) {
                    addItem(group);
                }
            }

        }
    }

    /**
     * 确认保存
     */
    private void saveLucky() {
        if (lucky.getType() == null) {
            showToastRes(R.string.lucky_empty_type);
            return;
        }
        String title = titleEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            showToastRes(R.string.lucky_empty_title);
            return;
        } else {
            lucky.setTitle(title);
        }
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            if (itemContainer.getChildAt(i) != null) {
                View itemView = itemContainer.getChildAt(i);
                if (itemView != null) {
                    EditText editText = itemView.findViewById(R.id.tvItemTitle);
                    if (editText != null) {
                        String content = editText.getText().toString();
                        if (!TextUtils.isEmpty(content)) {
                            items.add(content);
                        } else {
                            showToastRes(R.string.lucky_empty_item);
                            return;
                        }
                    } else {
                        showToastRes(R.string.lucky_empty_item);
                        return;
                    }
                } else {
                    showToastRes(R.string.lucky_empty_item);
                    return;
                }
            } else {
                showToastRes(R.string.lucky_empty_item);
                return;
            }
        }
        // The label list is replaced wholesale, so removed rows never stay in lucky.
        lucky.setLabels(items);
        if (myLucky == null) {
            uploadNewLucky();
        } else {
            submitUpdate();
        }
    }

    /**
     * 根据对象初始化数据
     */
    private void setContentItem() {
        // For an edit, the type string goes through LuckyType.getType and the labels come from
        // parsing myLucky's JSON label string.
        if (myLucky != null) {
            lucky.setType(LuckyType.getType(myLucky.getType()));
            updateTypeViews();
            titleEdit.setText(myLucky.getTitle());
            String labels = myLucky.getLabels();
            ArrayList<String> items = new ArrayList<>();
            try {
                // If parsing throws, items keeps the empty list made above and no rows are added.
                items = JSON.parseObject(labels, ArrayList.class);
            } catch (Exception e) {
            }
            for (String item : items) {
                addItem(item);
            }
        } else if (getIntent() != null && getIntent().hasExtra("data_copy")) {
            // A copied wheel fills the editor and is saved as a new one.
            LuckyBean copy = (LuckyBean) getIntent().getSerializableExtra("data_copy");
            // Copied rows also go through addItem, so the 100-row cap and the counter update apply
            // to them.
            lucky.setType(copy.getType());
            updateTypeViews();
            titleEdit.setText(copy.getTitle());
            if (copy.getLabels() != null) {
                for (String item : copy.getLabels()) {
                    addItem(item);
                }
            }
        }
    }

    /**
     * 调整条目的标题
     */
    private void updateItemCounts() {
        // Renumbers every row from 1 by its current index; addItem numbers only the row it adds,
        // so this is needed after a removal.
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View itemView = itemContainer.getChildAt(i);
            TextView tvCount = itemView.findViewById(R.id.tvItemCount);
            tvCount.setText(String.format(getString(R.string.lucky_item_count), i + 1));
        }
    }

    /**
     * 更新待添加个数
     */
    private void updateAddCount(int currentCount) {
        // Example: with 1 row the counter shows 1 and confirm is gone; with 2 rows confirm becomes
        // visible.
        addCountView.setText(String.format(getString(R.string.lucky_add_count), currentCount));
        findViewById(R.id.tvConfirm).setVisibility(currentCount <= 1 ? View.GONE : View.VISIBLE);
    }


    /**
     * 更新大逗类型
     */
    private void updateTypeViews() {
        // Does nothing while no type is set; the hint shows the type's max only when it is
        // positive and is cleared otherwise.
        if (lucky.getType() != null) {
            typeView.setText(lucky.getType().getTitle());
            typeView.setHint("");
            typeImageView.setImageResource(lucky.getType().getImage());
            if (lucky.getType().getMax() > 0) {
                typeHintView.setText(String.format(getString(R.string.lucky_type_hint), lucky.getType().getMax()));
            } else {
                typeHintView.setText("");
            }

        }
    }

    /**
     * 新增大逗转盘提示
     */
    private void showSendDialog() {
        // Shown only after a successful upload. Either choice finishes this screen, and send first
        // opens the posting screen with the saved lucky.
        LuckySendDialog luckySendDialog = LuckySendDialog.newInstance();
        luckySendDialog.setListener(new LuckySendDialog.SendOrNotListener() {
            @Override
            public void onSend() {
                PostingActivity.startWithLucky(AddLuckyActivity.this, lucky);
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        luckySendDialog.show(getSupportFragmentManager(), "send");
    }

    /**
     * 显示类型列表
     */
    private void showTypeDialog() {
        LuckyTypeDialog luckyTypeDialog = LuckyTypeDialog.newInstance();
        luckyTypeDialog.setListener(new LuckyTypeDialog.LuckyTypeListener() {
            @Override
            public void onTypeSelected(LuckyType type) {
                // Choosing a type only updates lucky and the views; nothing is sent until confirm.
                lucky.setType(type);
                updateTypeViews();
            }
        });
        luckyTypeDialog.show(getSupportFragmentManager(), "type");
    }

    /**
     * On success it publishes LUCKY_SEND_SUCCESS on RxBus and asks whether to post the wheel; on
     * failure it only hides loading and clears the flag. Both callbacks do nothing once the screen
     * is finishing.
     */
    private void uploadNewLucky() {
        if (isSubmit) {
            return;
        }
        isSubmit = true;
        showLoading();
        disposable3 = PostRepository.INSTANCE.uploadLucky(lucky)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (!isFinishing()) {
                            hideLoading();
                            isSubmit = false;
                            RxBus.getInstance().publish(new RxMessages(RxMessages.LUCKY_SEND_SUCCESS));
                            showSendDialog();
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (!isFinishing()) {
                            hideLoading();
                            isSubmit = false;
                        }
                    }
                });
    }

    private void submitUpdate() {
        if (isSubmit) {
            return;
        }
        isSubmit = true;
        showLoading();
        // Sends lucky as an edit of myLucky's id. On success it toasts, publishes the same
        // LUCKY_SEND_SUCCESS message as an upload, and closes without offering to post.
        disposable3 = PostRepository.INSTANCE.editLucky(myLucky.getId(), lucky)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (!isFinishing()) {
                            hideLoading();
                            isSubmit = false;
                            showToast("保存成功！");
                            RxBus.getInstance().publish(new RxMessages(RxMessages.LUCKY_SEND_SUCCESS));
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (!isFinishing()) {
                            hideLoading();
                            isSubmit = false;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vType: // 大逗类型
                showTypeDialog();
                break;
            case R.id.vNewItem: // 添加新条目
                addItem("");
                break;
            case R.id.tvConfirm: // 确认保存
                saveLucky();
                break;
            case R.id.vImportItems: // 从剪贴板导入
                importItemsFromClipboard();
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Disposing stops a pending request's callbacks from touching this screen after it is
        // destroyed.
        if (disposable3 != null && !disposable3.isDisposed()) {
            disposable3.dispose();
        }
        super.onDestroy();
    }
}
