/*
 * Builds a confirmation or choice dialog whose title, message and buttons are picked by an integer
 * mode given to a constructor. onCreate sets up the window and then calls setupViews, which fills
 * in the text for that mode and hides one of two button rows. A button click closes the dialog and
 * then calls the matching ButtonCallback method. In MODE_INSERT_STICKER a three-column grid lists
 * images named in paths instead, and a tap reports the chosen file path through
 * OnPathSelectListener.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.glide.ext.GlideUtils;
import app.home.view.GridSpacingDecoration;
import app.util.StorageUtil;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.source.PreferenceRepository;

/**
 * Must be shown before setupViews runs, because onCreate is what inflates the layout that every
 * view field refers to.
 */
public class GifOptionDialog extends Dialog implements View.OnClickListener {
    public TextView firstButton;
    public TextView secondButton;

    public TextView horizontalButton1;
    public TextView horizontalButton2;

    public TextView closeButton;
    public FrameLayout backButton;
    public TextView titleView;

    public TextView contentView;

    public RecyclerView gridView;
    public ScrollView scrollView;

    /**
     * The mode constants are matched only in setupViews. A value that matches none leaves the
     * layout's default text and both button rows visible.
     */
    public static final int MODE_DELETE_ANIMATION = 0;

    public static final int MODE_SYNC_STICKER_TIME = 1;

    public static final int MODE_SCATTER_ANIMATION = 2;

    public static final int MODE_ADD_CANVAS = 3;

    public static final int MODE_CANVAS_BACKGROUND = 4;

    public static final int MODE_RESET_CANVAS = 5;

    public static final int MODE_INSERT_BACKGROUND = 6;

    public static final int MODE_INSERT_STICKER=7;

    public static final int MODE_COPY_TO_LATER_FRAMES = 8;

    public static final int MODE_UNIFY_BACKGROUND = 9;

    public static final int MODE_REMOVE_BACKGROUND = 10;

    public static final int MODE_CLEAR_ALL_BACKGROUNDS = 11;

    public static final int MODE_CLEAR_CANVAS=12;

    public static final int MODE_RESET=13;

    public static final int MODE_DELETE_CURRENT_FRAME=14;
    public static final int MODE_RATIO_4_3=15;
    /**
     * Compared by exact value in the switch, like the other modes, so callers must pass this
     * constant rather than a number that looks like a ratio.
     */
    public static final int MODE_RATIO_3_4=151;
    public static final int MODE_COPY_FORWARD=16;
    public static final int MODE_COPY_BACKWARD=17;
    public static final int MODE_GLOBAL_COPY=18;
    public static final int MODE_SIMPLE=19;
    public static final int MODE_EXPERT=20;

    public boolean enabled=true;
    /**
     * Read only once, when setupViews runs during onCreate. Changing it after the dialog has been
     * created does not relabel the views.
     */
    public int mode;
    public ButtonCallback listener;
    public Context context;

    /**
     * Shown inside the message for MODE_ADD_CANVAS and MODE_INSERT_BACKGROUND. For example, a
     * frameCount of 3 produces "需增加3 格画布完成显示GIF".
     */
    public int frameCount=0;

    public static  boolean sDialogShown;

    /**
     * File names relative to StorageUtil.pngDir. They must be non-null whenever
     * MODE_INSERT_STICKER is used, because the grid adapter reads paths.length and
     * paths[position].
     */
    public String[] paths;

    /**
     * All four methods default to doing nothing, so a caller overrides only the buttons its mode
     * shows. onButton1 and onButton2 belong to firstButton and secondButton; onHButton1 and
     * onHButton2 belong to the horizontal pair.
     */
    public static abstract class ButtonCallback
    {
        public  void onButton1(){};
        public  void onButton2(){};
        public  void onHButton1(){};
        public  void onHButton2(){};
    }

    public interface OnPathSelectListener
    {
         void onPathSelected(String path);
    }

    public  OnPathSelectListener pathListener;


    public void setPathListener(OnPathSelectListener listener)
    {
        this.pathListener=listener;
    }
    public GifOptionDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public GifOptionDialog(Context context, int mode) {
        super(context);
        this.context = context;
        this.mode = mode;
    }

    public GifOptionDialog(Context context, int mode, String[] paths) {
        super(context);
        this.context = context;
        this.mode = mode;
        this.paths=paths;
    }



    public void setActionListener(ButtonCallback callback) {
        this.listener = callback;
    }

    public GifOptionDialog(Context context, int mode, boolean enabled) {
        super(context);
        this.context = context;
        this.mode = mode;
        this.enabled = enabled;
    }

    /**
     * type is accepted but not stored, so this behaves the same as the (context, mode, enabled)
     * constructor.
     */
    public GifOptionDialog(Context context, int type, int mode, boolean enabled) {
        super(context);
        this.context = context;
        this.mode = mode;
        this.enabled = enabled;
    }

    public GifOptionDialog(Context context,int mode,int frameCount)
    {
        super(context);
        this.context=context;
        this.mode=mode;
        this.frameCount=frameCount;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs. A callback may therefore show another
        // dialog or change the screen without this one still being on top.
        dismiss();
        switch (v.getId()) {
            case R.id.btn1:
                if (listener != null) {
                    listener.onButton1();
                }
                break;
            case R.id.btn2:
                if (listener != null) {
                    listener.onButton2();
                }
                break;
            case R.id.hbtn1:
                if (listener != null) {
                    listener.onHButton1();
                }
                break;
            case R.id.hbtn2:
                if (listener != null) {
                    listener.onHButton2();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each mode case labels exactly one pair of buttons and hides the other row. Modes that hide
     * bt_layout label the horizontal buttons; modes that hide h_bt_layout label firstButton and
     * secondButton. Message-only modes keep scrollView, and MODE_INSERT_STICKER hides both rows
     * and shows the grid.
     */
    private void setupViews() {
        titleView = findViewById(R.id.title);
        firstButton = findViewById(R.id.btn1);
        secondButton = findViewById(R.id.btn2);
        horizontalButton1=findViewById(R.id.hbtn1);
        horizontalButton2=findViewById(R.id.hbtn2);
        contentView = findViewById(R.id.updateContent);
        gridView=findViewById(R.id.gridview);
        scrollView=findViewById(R.id.scrollV);
        closeButton=findViewById(R.id.close_btn);
        backButton=findViewById(R.id.backBtn);

        switch (mode) {
            case MODE_DELETE_ANIMATION: {
                // Which horizontal button confirms is not fixed. Most modes put 确定 on hbtn2, but
                // MODE_RESET_CANVAS puts it on hbtn1, and the add-canvas modes put 增加 on hbtn1. A
                // ButtonCallback must therefore map onHButton1 and onHButton2 to actions per mode.
                horizontalButton2.setText("确定");
                horizontalButton1.setText("取消");
                titleView.setText("删除动画贴纸");
                contentView.setText("该贴纸在其他帧上也会消失^_^");
                findViewById(R.id.bt_layout).setVisibility(View.GONE);
            }
            break;
            case MODE_SCATTER_ANIMATION: {
                horizontalButton2.setText("确定");
                horizontalButton1.setText("取消");
                titleView.setText("打散动画贴纸");
                contentView.setText("将变成静图贴纸，回不去咯^_^");
                findViewById(R.id.bt_layout).setVisibility(View.GONE);
            }
            break;
            case MODE_ADD_CANVAS: {
                horizontalButton2.setText("不增加");
                horizontalButton1.setText("增加");
                titleView.setText("增加画布");
                contentView.setText("需增加" + frameCount + " 格画布完成显示GIF");
                findViewById(R.id.bt_layout).setVisibility(View.GONE);
            }
            break;
            case MODE_CANVAS_BACKGROUND: {
                // This mode uses the vertical pair and has no message, so the scroll area holding
                // contentView is hidden as well.
                secondButton.setText("当前画布背景");
                firstButton.setText("所有画布背景");
                titleView.setText("去掉/插入背景");
                scrollView.setVisibility(View.GONE);
                findViewById(R.id.h_bt_layout).setVisibility(View.GONE);
            }
            break;
            case MODE_RESET_CANVAS: {
                horizontalButton2.setText("取消");
                horizontalButton1.setText("确定");
                titleView.setText("重置画布");
                contentView.setText("所有帧和画布上内容都会消失^_^");
                findViewById(R.id.bt_layout).setVisibility(View.GONE);
            }
            break;
            case MODE_SYNC_STICKER_TIME: {
                secondButton.setText("同步贴纸时间");
                firstButton.setText("保持画布时间");
                titleView.setText("插入GIF贴纸");
                scrollView.setVisibility(View.GONE);
                findViewById(R.id.h_bt_layout).setVisibility(View.GONE);
            }
            break;
            case MODE_INSERT_BACKGROUND:
            {
                horizontalButton2.setText("不增加");
                horizontalButton1.setText("增加");
                titleView.setText("插入背景");
                contentView.setText("需增加"+frameCount+"格画布完成显示GIF");

                findViewById(R.id.bt_layout).setVisibility(View.GONE);
            }
            break;
            case MODE_COPY_TO_LATER_FRAMES:
            {
                horizontalButton2.setText("确定");
                horizontalButton1.setText("取消");
                titleView.setText("向后复制");
                contentView.setText("贴纸会复制到后面所有帧上^_^");

                findViewById(R.id.bt_layout).setVisibility(View.GONE);
            }
            break;
            case MODE_UNIFY_BACKGROUND:
            {
                horizontalButton2.setText("确定");
                horizontalButton1.setText("取消");
                titleView.setText("统一背景");
                contentView.setText("将这帧背景复制到所有帧上");
                findViewById(R.id.bt_layout).setVisibility(View.GONE);
            }
            break;
            case MODE_REMOVE_BACKGROUND:
            {
                horizontalButton2.setText("确定");
                horizontalButton1.setText("取消");
                titleView.setText("去掉背景");
                contentView.setText("去掉当前画布的背景^_^");
                findViewById(R.id.bt_layout).setVisibility(View.GONE);
            }
            break;
            case MODE_CLEAR_ALL_BACKGROUNDS:
            {
                horizontalButton2.setText("确定");
                horizontalButton1.setText("取消");
                titleView.setText("清除全部背景");
                contentView.setText("所有画布上的背景都会清除^_^");
                findViewById(R.id.bt_layout).setVisibility(View.GONE);
            }
            break;
            case MODE_CLEAR_CANVAS:
            {
                horizontalButton2.setText("确定");
                horizontalButton1.setText("取消");
                titleView.setText("清空画布");
                // Unlike the literal strings in the other cases, the message here comes from a
                // string resource.
                contentView.setText(R.string.clean_frame);
                findViewById(R.id.bt_layout).setVisibility(View.GONE);
            }
            break;
            case MODE_RESET:
            {
                horizontalButton2.setText("确定");
                horizontalButton1.setText("取消");
                titleView.setText("重置");
                contentView.setText("删除所有帧和内容");
                findViewById(R.id.bt_layout).setVisibility(View.GONE);
            }
            break;
            case MODE_DELETE_CURRENT_FRAME:
            {
                horizontalButton2.setText("确定");
                horizontalButton1.setText("取消");
                titleView.setText("删除当前帧");
                contentView.setText(R.string.del_frame);
                findViewById(R.id.bt_layout).setVisibility(View.GONE);
            }
            break;
            case MODE_RATIO_4_3:
            {
                horizontalButton2.setText("确定");
                horizontalButton1.setText("取消");
                titleView.setText("修改画布为4:3比例");
                contentView.setText("修改后有些内容可能会跑出画布哦");
                findViewById(R.id.bt_layout).setVisibility(View.GONE);
            }
            break;

            case MODE_RATIO_3_4:
            {
                horizontalButton2.setText("确定");
                horizontalButton1.setText("取消");
                titleView.setText("修改画布为3:4比例");
                contentView.setText("修改后有些内容可能会跑出画布哦");
                findViewById(R.id.bt_layout).setVisibility(View.GONE);
            }
            break;

            case MODE_COPY_FORWARD:
            {
                horizontalButton2.setText("确定");
                horizontalButton1.setText("取消");
                titleView.setText("向前复制");
                contentView.setText("复制到前面面所有画布上");
                findViewById(R.id.bt_layout).setVisibility(View.GONE);
            }
            break;
            case MODE_COPY_BACKWARD:
            {
                horizontalButton2.setText("确定");
                horizontalButton1.setText("取消");
                titleView.setText("向后复制");
                contentView.setText("复制到后面所有画布上");
                findViewById(R.id.bt_layout).setVisibility(View.GONE);
            }
            break;
            case MODE_INSERT_STICKER:
            {
                // Both button rows are hidden, so the only ways to close the dialog are tapping a
                // grid item or cancelling.
                findViewById(R.id.h_bt_layout).setVisibility(View.GONE);
                findViewById(R.id.bt_layout).setVisibility(View.GONE);
                titleView.setText("插入贴纸");
                scrollView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                gridView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                // GridSpacingDecoration is added each time setupViews runs. setupViews is called
                // once, from onCreate.
                gridView.addItemDecoration(new GridSpacingDecoration(10, 10, getContext()));
                gridView.setAdapter(new ImageAdapter());
                // Sets the grid height to three quarters of the screen width, matching the dialog
                // width set in onCreate. For example, a width of 1080 gives a height of 810.
                gridView.getLayoutParams().height = ((PreferenceRepository.INSTANCE.getScreenWidth() * 3) / 4);
            }
            break;

            case MODE_GLOBAL_COPY:{
                horizontalButton2.setText("确定");
                horizontalButton1.setText("取消");
                titleView.setText("全局复制");
                contentView.setText("贴纸会复制到所有帧上^_^");
                findViewById(R.id.bt_layout).setVisibility(View.GONE);
            }break;

            case MODE_SIMPLE:{
                horizontalButton2.setText("确定");
                horizontalButton1.setText("取消");
                titleView.setText("切换到简单模式");
                contentView.setText("草稿已保存，想在挑战再回来。");
                findViewById(R.id.bt_layout).setVisibility(View.GONE);
            }break;

            case MODE_EXPERT:{
                horizontalButton2.setText("确定");
                horizontalButton1.setText("取消");
                titleView.setText("切换到专家模式");
                contentView.setText("草稿已保存，如果玩不转再回来吧。");
                findViewById(R.id.bt_layout).setVisibility(View.GONE);
            }break;
            default:
                break;
        }
        // Listeners are attached to all four buttons whatever the mode, including buttons in a
        // hidden row.
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        horizontalButton2.setOnClickListener(this);
        horizontalButton1.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_gif_include);
        Window window = getWindow();
        WindowManager.LayoutParams params;

        WindowManager.LayoutParams lp;
        lp = window.getAttributes();
        // alpha and dimAmount are applied through setAttributes below. FLAG_DIM_BEHIND makes the
        // 0.7 dim take effect behind the dialog.
        params = window.getAttributes();
        params.alpha = 0.97f;
        params.dimAmount = 0.7f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Integer arithmetic truncates the result. For example, a width of 1081 gives 3243 / 4 =
        // 810.
        lp.width = (PreferenceRepository.INSTANCE.getScreenWidth() * 3) / 4;
        window.setAttributes(lp);

        // A fully transparent background lets the layout's own shape or rounded corners show
        // instead of the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Called last, once the content view is set, because it looks up views by id in that
        // layout.
        setupViews();
    }

    /**
     * Holds the single image view of a row_element item so it can be rebound as rows are recycled.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView picView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.pic);
        }
    }

    public class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {
        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            // Builds the full path by string concatenation. For example, a paths entry of "a.png"
            // becomes pngDir followed by "a.png", so pngDir must already end with a separator if
            // one is needed.
            final String path = StorageUtil.pngDir+paths[position];

            GlideUtils.loadImageSkipCache(holder.picView,path);

            // A new listener is created on each bind, so a recycled holder always reports the path
            // for its current position rather than an earlier one.
            holder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, and the path is then reported only if a
                    // listener was set. Without a listener, a tap simply closes the dialog.
                    dismiss();
                  if(pathListener!=null)
                  {
                      pathListener.onPathSelected(path);
                  }
                }
            });
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            //创建视图，并实例化
            View avatarView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_element, parent, false);
            return new ImageViewHolder(avatarView);
        }

        @Override
        public int getItemCount() {
            // One grid cell per entry in paths. An empty array shows an empty grid.
            return paths.length;
        }
    }


}
