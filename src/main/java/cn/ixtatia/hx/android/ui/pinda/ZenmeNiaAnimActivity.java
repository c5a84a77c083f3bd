/*
 * An Android screen for building animated frame sequences. Stickers and text are placed on a
 * ZenmeNiaFrameLayout canvas, and a scrollable strip of frames sits below it. User actions reach
 * this activity through click and canvas listeners. Some actions change the canvas directly;
 * others are passed to the presenter, which calls back through the ZenmeniaEditView methods to
 * rebuild stickers, notify the frame adapter or swap the backdrop. onCreate must run initView
 * before initPopupMenus, because initView creates the presenter and binds the canvas that the
 * popups rely on. The contentSaved flag and a null presenter stop onPause and onDestroy from
 * saving or clearing the canvas once it has been handed off.
 */
package cn.ixtatia.hx.android.ui.pinda;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.album.AlbumActivity;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.web.AppWebActivity;
import cn.ixtatia.hx.android.ui.widget.PullToRefreshRecyclerView;
import cn.ixtatia.hx.android.ui.widget.zenmenia.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.data.bean.EleBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.zenmenia.EleAttributeBean;
import cn.ixtatia.hx.data.bean.zenmenia.GifProFrame;
import cn.ixtatia.hx.data.bean.zenmenia.ZenmeniaGifProCacheBean;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.zenmenia.ui.FontStyleAdapter;
import app.zenmenia.ui.GifFrameAdapter;
import app.zenmenia.ui.ZenmeniaGifContract;
import app.zenmenia.ui.ZenmeniaGifEditPresenter;
import app.zenmenia.ui.SourceFragment;
import app.zenmenia.ui.TypefaceAdapter;
import app.home.view.GridSpacingDecoration;
import app.ui.dialog.TextEditDialog;
import app.ui.dialog.GifOptionDialog;
import app.ui.dialog.FrameSelectionFragment;
import app.ui.dialog.GifPreviewDialog;
import app.ui.dialog.TipDialog2;
import app.zenmenia.render.StickerView;
import app.zenmenia.render.PreviewView;
import app.util.DialogPopupWindow;
import app.util.ScreenUtils;
import app.glide.ext.GlideUtils;
import app.event.bus.RxBus;
import cn.ixtatia.hx.android.ui.zenmenia.ZenmeNiaActivity;

import java.util.ArrayList;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * The activity acts as the click handler for most toolbar buttons, as the canvas selection
 * callback (onSelectionChanged) and as the view side of the presenter contract, so all three
 * routes change the same fields.
 */
public class ZenmeNiaAnimActivity extends BaseActivity implements View.OnClickListener,
		ZenmeNiaFrameLayout.SelectionListener, ZenmeniaGifContract.ZenmeniaEditView {

	//######UI相关属性######
	public ConstraintLayout zenmeniaLayout;//主布局
	public ConstraintLayout containerLayout;//主布局之下,横向布局或纵向布局会相应变动的部分
	public ImageView canvasBg;//画布背景
	public ImageView canvasShadow;//画布阴影
	public ZenmeNiaFrameLayout canvas;//画布
	
	//######画布编辑栏视图######
	public ImageView shadowButton;//影子按钮
	public ImageView scaleButton;//画布尺寸按钮

	//######画布编辑工具栏视图######
	//主界面工具
	public ConstraintLayout fontBar;//文字编辑工具条,文字切换模式时使用
	public ImageView upButton;//上移一层
	public ImageView downButton;//下移一层
	public ImageView deleteButton;//删除
	public ImageView copyButton;//复制
	public ImageView mirrorButton;//翻转

	//######画布文字编辑工具栏视图######
	public TextView effectTab;//效果Tab
	public TextView typefaceTab;//字形Tab
	public TextView colorTab;//颜色Tab

	//文字效果工具
	public ConstraintLayout typefaceEffectLayout;//文字效果工具
	//颜色工具
	public RecyclerView fontStyleList;//颜色工具
	public FontStyleAdapter fontStyleAdapter;
	//字体工具
	public RecyclerView typefaceList;//字体工具
	public TypefaceAdapter typefaceAdapter;
	
	/**
	 * Both control bars are inflated and wrapped in popups by initPopupMenus. Their click handlers
	 * act on whatever canvas.getCurrSelView() returns at the moment of the tap.
	 */
	public View controlBarView;//控制条布局对象
	public PopupWindow controlPopup;//控制条弹窗
	public View gifControlBarView;//Gif控制条布局对象
	public PopupWindow gifPopup;//Gif控制条弹窗
	
	//######画布编辑动画模式专属UI视图######
	public PullToRefreshRecyclerView gifPages;//下部画布编辑Gif选页布局
	public RecyclerView gifList;//下部画布编辑Gif制作列表布局
	public GifFrameAdapter gifAdapter;//下部画布编辑Gif制作列表适配器
	
	//######弹窗######
	public DialogPopupWindow clearPopup;//清空选项弹窗
	public DialogPopupWindow albumPopup;//弹出图片选择弹窗
	/**
	 * Reassigned each time a confirmation dialog opens, so it only ever refers to the latest one.
	 * The frame-delete button checks it so that a second dialog is not stacked on top of one
	 * already showing.
	 */
	public GifOptionDialog currentDialog;//当前弹窗,在控制按钮面板中只有唯一一个弹窗
	public GifPreviewDialog gifDialog;//结果预览弹窗
	/**
	 * Replaced by a new instance on each frame-duration request, unless the existing one reports
	 * isDetached().
	 */
	public FrameSelectionFragment pickerDialog;
	
	//######UI动画相关属性######
	public int controlBarWidth = 0;//控制弹窗宽度
	public int controlBarHeight = 0;//控制弹窗高度

	//######相关面板######
	public static final String SOURCE_PAGER_TAG = "source_pager";
	/**
	 * Created lazily by showSourcePager. After that it is only shown or hidden, never re-added.
	 */
	public SourceFragment sourcePager = null;//素材面板

	/**
	 * Set to true only when the canvas has been switched to the other editor or explicitly
	 * discarded. While it is true, onPause stops autosaving and onDestroy stops clearing.
	 */
	public boolean contentSaved = false;//是否有内容保存标签

	//######表情包动画编辑相关操作与行为######
	public ZenmeniaGifContract.ZenmeniaEditContract presenter;

	//##################################################相关接口监听回调对象##################################################
	//文本字形选择监听
	public TypefaceAdapter.OnTypefaceSelectedListener typefaceListener = new TypefaceAdapter.OnTypefaceSelectedListener() {

		// Changes the typeface only when the touched canvas view is a text sticker. Picking a font
		// with an image or nothing selected does nothing.
		@Override
		public void onSelect(String path) {
			if (canvas.getTouchView() != null && canvas.getTouchView().isTextView()) {
				canvas.getTouchView().setTypefaceName(path);
			}
		}
	};

	//字体样式颜色选择监听
	public FontStyleAdapter.OnColorSelectListener fontStyleListener = new FontStyleAdapter.OnColorSelectListener() {

		@Override
		public void onColorSelect(String color) {
			if (canvas.getTouchView() != null && canvas.getTouchView().isTextView()) {
				canvas.getTouchView().setColor(color);
			}
		}
	};
	
	//文字编辑工具条点击监听
	public View.OnClickListener tabClickListener = new View.OnClickListener() {

		// All three tabs are deselected first, so exactly one tab ends up selected. Each case
		// shows exactly one of the three tool panels.
		@Override
		public void onClick(View v) {
			resetSelection();
			v.setSelected(true);
			switch (v.getId()) {
				case R.id.tvTypefaceEffect:
					fontStyleList.setVisibility(View.GONE);
					typefaceEffectLayout.setVisibility(View.VISIBLE);
					typefaceList.setVisibility(View.GONE);
					break;
				case R.id.tvTypefaceColor:
					fontStyleList.setVisibility(View.VISIBLE);
					typefaceEffectLayout.setVisibility(View.GONE);
					typefaceList.setVisibility(View.GONE);
					break;
				case R.id.tvTypefaceTypeface:
					fontStyleList.setVisibility(View.GONE);
					typefaceEffectLayout.setVisibility(View.GONE);
					typefaceList.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}

		public void resetSelection() {
			effectTab.setSelected(false);
			typefaceTab.setSelected(false);
			colorTab.setSelected(false);
		}
	};
	
	//文字效果编辑工具条点击监听
	public View.OnClickListener effectClickListener = new View.OnClickListener() {

		// The visibility of each *Select indicator view is the only record of whether an effect is
		// on. Every case reads that indicator, applies the opposite state and then flips the
		// indicator.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// The white and black strokes exclude each other. Choosing one hides the other's
				// indicator before toggling. Example: the white indicator is visible and the user
				// taps white again, so the stroke color passed is "" and the indicator is hidden.
				case R.id.ivStrokeW:
					findViewById(R.id.ivStrokeBSelect).setVisibility(View.GONE);
					boolean selected = findViewById(R.id.ivStrokeWSelect).getVisibility() == View.VISIBLE;
					applyStrokeColor(selected ? "" : "#FFFFFF");
					findViewById(R.id.ivStrokeWSelect).setVisibility(selected ? View.GONE : View.VISIBLE);
					break;
				case R.id.ivStrokeB:
					findViewById(R.id.ivStrokeWSelect).setVisibility(View.GONE);
					boolean selected1 = findViewById(R.id.ivStrokeBSelect).getVisibility() == View.VISIBLE;
					applyStrokeColor(selected1 ? "" : "#000000");
					findViewById(R.id.ivStrokeBSelect).setVisibility(selected1 ? View.GONE : View.VISIBLE);
					break;
				// Shadow and transparency toggle on their own, unlike the two stroke colors.
				case R.id.ivShadow:
					boolean selected2 = findViewById(R.id.ivShadowSelect).getVisibility() == View.VISIBLE;
					applyTextShadow(!selected2);
					findViewById(R.id.ivShadowSelect).setVisibility(selected2 ? View.GONE : View.VISIBLE);
					break;
				case R.id.ivTransparent:
					boolean selected3 = findViewById(R.id.ivTransparentSelect).getVisibility() == View.VISIBLE;
					applyTextTransparent(!selected3);
					findViewById(R.id.ivTransparentSelect).setVisibility(selected3 ? View.GONE : View.VISIBLE);
					break;
				default:
					break;
			}
		}

		// This helper and the two below do nothing unless the touched view is a text sticker. The
		// indicator still flips, though, because the callers change it unconditionally.
		public void applyStrokeColor(String color) {
			if (canvas.getTouchView() != null && canvas.getTouchView().isTextView()) {
				canvas.getTouchView().setStrokeColor(color);
			}
		}

		public void applyTextShadow(boolean show) {
			if (canvas.getTouchView() != null && canvas.getTouchView().isTextView()) {
				canvas.getTouchView().setTextShadow(show);
			}
		}

		public void applyTextTransparent(boolean transparent) {
			if (canvas.getTouchView() != null && canvas.getTouchView().isTextView()) {
				canvas.getTouchView().setTextTransparent(transparent);
			}
		}
	};
	
	//####辅助素材调整预览窗监听
	public PreviewView.PreviewListener previewListener = new PreviewView.PreviewListener() {
		// The temporary PreviewView is always taken off the canvas first. Only on a successful
		// load is a real sticker built from the builder and placed through showElement.
		@Override
		public void onPreviewLoaded(PreviewView view, StickerView.StickerBuilder builder) {
			canvas.removeView(view);
			showElement(builder);
		}

		@Override
		public void onPreviewError(PreviewView view) {
			canvas.removeView(view);
			showToastRes(R.string.loading_error_image);
		}

		@Override
		public void onCancelPreview(PreviewView view) {
			canvas.removeView(view);
		}
	};
	
	//对话框操作监听
	public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

		// Shared by most dialogs and popups here, so closing any of them puts the screen back into
		// immersive mode.
		@Override
		public void onDismiss(DialogInterface dialog) {
			setImmersiveUi();//恢复沉浸模式
		}
	};
	
	//帧选择监听对象
	public ZenmeNiaFrameLayout.LinkageListener mcStateListener = new ZenmeNiaFrameLayout.LinkageListener() {

		// The canvas reports a change of the linked (linkage) element, and the presenter is told
		// which attribute is now active.
		@Override
		public void onLinkageChanged(EleAttributeBean attribute) {
			//选页
			presenter.selectElement(attribute);
		}
	};
	
	//画布底部Menu按钮监听器
	public View.OnClickListener menuClickListener = new View.OnClickListener() {

		// Wired to the same three buttons in both the header and the footer pull menus of the
		// frame strip.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// On confirmation the backdrop image and stored path are cleared before
				// presenter.redoEdit runs.
				case R.id.cbg://更换背景
					GifOptionDialog dialog2 = new GifOptionDialog(ZenmeNiaAnimActivity.this, 11, true);
					dialog2.setOnDismissListener(dismissListener);
					dialog2.setActionListener(new GifOptionDialog.ButtonCallback() {
						@Override
						public void onHButton2() {
							canvasBg.setImageDrawable(null);
							canvas.setBackPhonePath("");
							presenter.redoEdit();
						}
					});
					dialog2.show();
					break;
				// Empties the canvas and then asks the presenter to show the preview state again.
				case R.id.rest://重头再来
					GifOptionDialog dialog4 = new GifOptionDialog(ZenmeNiaAnimActivity.this, 13, true);
					dialog4.setOnDismissListener(dismissListener);
					dialog4.setActionListener(new GifOptionDialog.ButtonCallback() {
						@Override
						public void onHButton2() {
							showEmpty();
							presenter.showPreview();
							showToast("重头在来，加油！");
						}
					});
					dialog4.show();
					break;
				case R.id.help://使用帮助
					AppWebActivity.start(ZenmeNiaAnimActivity.this, "/h5/help/mc");
					break;
				default:
					break;
			}
			
			// Runs after every branch, including help and unknown ids, so any menu tap closes the
			// pull menu.
			gifPages.closeMenu();
		}
	};
	
	//######画布编辑操作视图监听######
	public ZenmeNiaFrameLayout.ControlClickListener controlClickListener = new ZenmeNiaFrameLayout.ControlClickListener() {

		// Linked elements get the frame control bar and all others get the general one. A second
		// tap on the control point closes the popup that is showing. Example: control point (400,
		// 300) with a bar width of 180 and a height of 60 places the popup's top-left corner at
		// (310, 360).
		@Override
		public void onControlClicked(StickerView view) {
			if (view.getEleAttribute().isLinkage()) {
				if (gifPopup.isShowing()) {
					gifPopup.dismiss();
				} else {
					gifPopup.showAtLocation(canvas, Gravity.START | Gravity.TOP, (int) canvas.getControlPoint().x - controlBarWidth / 2, (int) canvas.getControlPoint().y + controlBarHeight);
				}
			} else {
				if (controlPopup.isShowing()) {
					controlPopup.dismiss();
				} else {
					controlPopup.showAtLocation(canvas, Gravity.START | Gravity.TOP, (int) canvas.getControlPoint().x - controlBarWidth / 2, (int) canvas.getControlPoint().y + controlBarHeight);
				}
			}
		}
	};
	
	/**
	 * Puts a new sticker at the canvas center. For example, a 1080×1080 canvas gives (540, 540).
	 * The stored angle and scaling are applied before the view is added. A null view is ignored.
	 */
	private void placeElement(StickerView view) {
		if (view == null) {
			return;
		}
		view.getEleAttribute().setCx(canvas.getWidth() / 2f);//确保添加元素在画布中央
		view.getEleAttribute().setCy(canvas.getHeight() / 2f);
		
		view.applyRotationScale(view.getEleAttribute().getJd(), view.getEleAttribute().getScaling());
		
		canvas.addViewWithAnimation(view);
	}
	
	/**
	 * Stores zenmenia type 2 before launching. initView reads that type back to choose the
	 * done-button icon, and request 51 uses it to pick which cache to clear.
	 */
	public static void start(Context context) {
		PreferenceRepository.INSTANCE.setZenmeniaType(2);
		context.startActivity(new Intent(context, ZenmeNiaAnimActivity.class));
	}
	
	/**
	 * Cycles the stored layout type 1 → 2 → 3 → 1, and any other stored value jumps to 2.
	 * setLayoutMode saves the new type, so the next call continues the cycle.
	 */
	public void toggleLayoutType() {
		int cur = PreferenceRepository.INSTANCE.getZenmeniaLayoutType();
		switch (cur) {
			case 1:
				setLayoutMode(2, true);
				break;
			case 2:
				setLayoutMode(3, true);
				break;
			case 3:
				setLayoutMode(1, true);
				break;
			default:
				setLayoutMode(2, true);
				break;
		}
	}
	
	/**
	 * Needs real measured sizes, which is why onCreate runs it inside canvas.post. If the bottom
	 * area is taller than 0.575 of its width, its constraints are replaced with a fixed height.
	 * Example: a width of 1000 and a height of 700 gives 0.7 > 0.575, so the height becomes 575,
	 * aligned to the top of vBottomSpace.
	 */
	private void adjustBottomSpace() {
		View view = findViewById(R.id.vBottomContentSpace);
		int w = view.getWidth();
		int h = view.getHeight();
		float r = 0.575f;
		if ((h * 1f / w) > r) {//空间超出了允许的布局范围
			ConstraintSet constraintSet = new ConstraintSet();
			constraintSet.clone(containerLayout);
			constraintSet.clear(R.id.vBottomContentSpace);//除去约束
			//顶部对齐到底部空间的顶部
			constraintSet.connect(R.id.vBottomContentSpace, ConstraintSet.TOP, R.id.vBottomSpace, ConstraintSet.TOP);
			//设置大小比
			constraintSet.constrainHeight(R.id.vBottomContentSpace, (int) (r * w));
			constraintSet.applyTo(containerLayout);
		}
	}
	
	/**
	 * Changes the icon only when the touched view is a text sticker. Vertical text shows tools_tv
	 * and horizontal text shows tools_tv2.
	 */
	private void updateMirrorIcon() {
		if (canvas.getTouchView() != null && canvas.getTouchView().isTextView()) {
			if (canvas.getTouchView().isVertical()) {
				mirrorButton.setImageResource(R.drawable.tools_tv);
			} else {
				mirrorButton.setImageResource(R.drawable.tools_tv2);
			}
		}
	}
	
	private void setFontBarVisible(boolean visible) {
		fontBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Returns null instead of throwing if the canvas has not been bound yet.
	 */
	private StickerView getCurrSelView2() {
		return canvas == null ? null : canvas.getCurrSelView();
	}
	
	/**
	 * Builds the two control-bar popups. Every handler dismisses its popup before opening a dialog
	 * or calling the presenter. The handlers assume a sticker is currently selected, because they
	 * dereference canvas.getCurrSelView() directly.
	 */
	private void initPopupMenus() {
		controlBarView = LayoutInflater.from(this).inflate(R.layout.view_control_bar, null);
		controlBarView.findViewById(R.id.qj).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controlPopup.dismiss();//隐藏控制条
				currentDialog = new GifOptionDialog(ZenmeNiaAnimActivity.this, 18, true);
				currentDialog.setOnDismissListener(dismissListener);
				currentDialog.setActionListener(new GifOptionDialog.ButtonCallback() {
					@Override
					public void onHButton2() {
						presenter.moveElementUp(canvas.getCurrSelView().getEleAttribute());
					}
				});
				currentDialog.show();
			}
		});
		controlBarView.findViewById(R.id.xq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controlPopup.dismiss();//隐藏控制条
				presenter.setElementSelected(canvas.getCurrSelView().getEleAttribute(), true);
			}
		});
		controlBarView.findViewById(R.id.xh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controlPopup.dismiss();//隐藏控制条
				presenter.setElementSelected(canvas.getCurrSelView().getEleAttribute(), false);
			}
		});
		
		gifControlBarView = LayoutInflater.from(this).inflate(R.layout.view_gif_control_bar, null);
		gifControlBarView.findViewById(R.id.ds).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifPopup.dismiss();//隐藏控制条
				currentDialog = new GifOptionDialog(ZenmeNiaAnimActivity.this, 2, true);
				currentDialog.setOnDismissListener(dismissListener);
				currentDialog.setActionListener(new GifOptionDialog.ButtonCallback() {
					@Override
					public void onHButton2() {
						// Opens the element's mc flag and redraws it before the presenter scales
						// it, so the canvas shows the change at once.
						canvas.getCurrSelView().getEleAttribute().setMcOpen(true);
						canvas.postInvalidate();
						presenter.scaleElement(canvas.getCurrSelView().getEleAttribute());
					}
				});
				currentDialog.show();
			}
		});
		gifControlBarView.findViewById(R.id.xh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifPopup.dismiss();//隐藏控制条
				gifPopup.dismiss();//隐藏控制条
				currentDialog = new GifOptionDialog(ZenmeNiaAnimActivity.this, 8, true);
				currentDialog.setOnDismissListener(dismissListener);
				currentDialog.setActionListener(new GifOptionDialog.ButtonCallback() {
					@Override
					public void onHButton2() {
						presenter.flipElement(canvas.getCurrSelView().getEleAttribute());
					}
				});
				currentDialog.show();
			}
		});
		gifControlBarView.findViewById(R.id.tz).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gifPopup.dismiss();//隐藏控制条
				// The dialog receives the element's list of png file names. A picked path becomes
				// a new sticker built from a clone of the selected attribute, with mcOpen set and
				// the image path replaced. showElement places the sticker and, because the
				// attribute is linked, also copies it into the presenter.
				currentDialog = new GifOptionDialog(ZenmeNiaAnimActivity.this, 7, canvas.getCurrSelView().getEleAttribute().getPngfileNameList());
				currentDialog.setOnDismissListener(dismissListener);
				currentDialog.setPathListener(new GifOptionDialog.OnPathSelectListener() {
					@Override
					public void onPathSelected(String path) {
						EleAttributeBean attr = (EleAttributeBean) canvas.getCurrSelView().getEleAttribute().clone();
						attr.setMcOpen(true);
						attr.setImgPath(path);
						
						StickerView.StickerBuilder builder = new StickerView.StickerBuilder()
								.setAttribute(attr)
								.setBitmap(BitmapFactory.decodeFile(path));
						
						showElement(builder);
					}
				});
				currentDialog.show();
			}
		});
		
		// A transparent background together with outside-touchable lets a tap outside the bar
		// close it, which triggers the dismiss listener that restores immersive mode.
		controlPopup = new PopupWindow(controlBarView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		controlPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		controlPopup.setAnimationStyle(R.style.popupWindowAnimation);
		controlPopup.setOutsideTouchable(true);
		controlPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setImmersiveUi();
			}
		});
		
		gifPopup = new PopupWindow(gifControlBarView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		gifPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		gifPopup.setAnimationStyle(R.style.popupWindowAnimation);
		gifPopup.setOutsideTouchable(true);
		gifPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setImmersiveUi();
			}
		});
		
		// The drawable is decoded only to measure it and is recycled right away. The bar width is
		// taken as three times the icon width. Example: a 60×60 icon gives 180 by 60.
		Bitmap start = BitmapFactory.decodeResource(getResources(), R.drawable.gifmenu_2_1);
		controlBarWidth = start.getWidth() * 3;
		controlBarHeight = start.getHeight();
		start.recycle();
	}

	/**
	 * Creates the presenter first, because the listeners bound below call it. It ends with the
	 * frame tools visible and the font bar hidden.
	 */
	private void initView() {
		presenter = new ZenmeniaGifEditPresenter(this);
		findViewById(R.id.ivBack).setOnClickListener(backClickListener);
		scaleButton = findViewById(R.id.changeScale);
		shadowButton = findViewById(R.id.changeShadow);
		zenmeniaLayout = findViewById(R.id.clZenmeNia);
		containerLayout = findViewById(R.id.clContainer);
		mirrorButton = findViewById(R.id.ivJx);
		copyButton = findViewById(R.id.ivFz);
		deleteButton = findViewById(R.id.ivDel);
		upButton = findViewById(R.id.ivUp);
		downButton = findViewById(R.id.ivDown);
		canvasBg = findViewById(R.id.ivCanvasBg);
		canvas = findViewById(R.id.vCanvas);
		canvasShadow = findViewById(R.id.ivCanvasShadow);
		canvasShadow.setAlpha(0.2f);
		
		gifPages = findViewById(R.id.gif_pages);
		// Pulling at either end of the frame list reveals a menu, which is why both the header and
		// the footer menus are wired later on.
		gifPages.setMode(PullToRefreshBase.Mode.BOTH);
		gifPages.setItemPading(ScreenUtils.dpToPxApp(20f));
		gifList = gifPages.getRefreshableView();
		gifList.addItemDecoration(new GridSpacingDecoration(20, 20, this));
		gifAdapter = new GifFrameAdapter();
		gifList.setAdapter(gifAdapter);
		// Any touch on the frame list switches the toolbars to frame mode and closes an open pull
		// menu. It returns false, so the list still scrolls and receives clicks normally.
		gifList.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
				setToolsMode(true);
				if (gifPages != null && gifPages.isMenuOpen()) {
					gifPages.closeMenu();
				}
				return false;
			}
		});
		gifAdapter.setListener(new GifFrameAdapter.OnFrameActionListener() {
			@Override
			public void onFramePlay(final int position, int value) {
				// Returns early only when an earlier picker exists and reports isDetached().
				// Otherwise a fresh picker replaces the field.
				if (pickerDialog != null && pickerDialog.isDetached()) {
					return;
				}
				pickerDialog = new FrameSelectionFragment(value);
				pickerDialog.setDismissListener(dismissListener);
				pickerDialog.setDurationListener(new FrameSelectionFragment.OnDurationSelectListener() {
					@Override
					public void onDurationSelected(int picked) {
						presenter.swapElements(position, picked);
					}
				});
				pickerDialog.show(getSupportFragmentManager(), "pick");
			}

			@Override
			public void onFrameSelect(int position) {
				// Sends the current canvas element data along with the chosen frame position, so
				// the presenter can insert it there.
				presenter.insertElements(position, canvas.getEleDataList());
			}
		});
		
		fontBar = findViewById(R.id.clFontBar);
		typefaceEffectLayout = findViewById(R.id.clTypefaceEffect);
		typefaceTab = findViewById(R.id.tvTypefaceTypeface);
		colorTab = findViewById(R.id.tvTypefaceColor);
		effectTab = findViewById(R.id.tvTypefaceEffect);
		
		fontStyleList = findViewById(R.id.rvFontStyleList);
		fontStyleList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		fontStyleAdapter = new FontStyleAdapter();
		fontStyleAdapter.setListener(fontStyleListener);
		fontStyleList.setAdapter(fontStyleAdapter);
		
		typefaceList = findViewById(R.id.rvTypefaceList);
		typefaceList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		typefaceAdapter = new TypefaceAdapter();
		typefaceAdapter.setListener(typefaceListener);
		typefaceList.setAdapter(typefaceAdapter);
		
		typefaceTab.setOnClickListener(tabClickListener);
		colorTab.setOnClickListener(tabClickListener);
		effectTab.setOnClickListener(tabClickListener);
		// Calls the tab listener directly, so the color panel and tab start out selected without
		// waiting for a tap.
		tabClickListener.onClick(colorTab);//默认显示颜色工具
		
		findViewById(R.id.ivStrokeW).setOnClickListener(effectClickListener);
		findViewById(R.id.ivStrokeB).setOnClickListener(effectClickListener);
		findViewById(R.id.ivShadow).setOnClickListener(effectClickListener);
		findViewById(R.id.ivTransparent).setOnClickListener(effectClickListener);
		
		// In mode 0 the positive button starts image cropping and the negative button starts
		// avatar cropping, both handled by AlbumActivity.
		albumPopup = new DialogPopupWindow(this)
				.setMode(0)
				.setListener(new DialogPopupWindow.ButtonListener() {
					@Override
					public void onPositive() {
						AlbumActivity.startCropImage(ZenmeNiaAnimActivity.this);
					}

					@Override
					public void onNegative() {
						AlbumActivity.startCropAvatar(ZenmeNiaAnimActivity.this);
					}
				});
		
		mirrorButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		upButton.setOnClickListener(this);
		downButton.setOnClickListener(this);
		canvas.setSelClickListener(this);
		scaleButton.setOnClickListener(this);
		shadowButton.setOnClickListener(this);
		findViewById(R.id.ivAddPhoto).setOnClickListener(this);
		findViewById(R.id.ivAddText).setOnClickListener(this);
		findViewById(R.id.ivAddEle).setOnClickListener(this);
		findViewById(R.id.tvEditText).setOnClickListener(this);
		findViewById(R.id.ivDone).setOnClickListener(this);
		findViewById(R.id.clear).setOnClickListener(this);
		findViewById(R.id.frameCopy).setOnClickListener(this);
		findViewById(R.id.frameDel).setOnClickListener(this);
		findViewById(R.id.frameInsert).setOnClickListener(this);
		findViewById(R.id.ivSwitch).setOnClickListener(this);
		
		// Tapping a text sticker opens the input dialog with that sticker's current text and turns
		// on the canvas text-edit state.
		canvas.setOnClickWenzi(new ZenmeNiaFrameLayout.TextListener() {
			@Override
			public void onTextClicked() {
				if (canvas.getTouchView() != null && canvas.getTouchView().isTextView()) {
					showTextInput(canvas.getTouchView().getEleAttribute().getRealText());
					canvas.setEditText(true);
				}
			}

			@Override
			public void onTextDismissed() {
			}
		});
		canvas.setOnMcViewStateChangedListener(mcStateListener);
		canvas.setOnControlClickListener(controlClickListener);
		
		gifPages.headerMenuView.findViewById(R.id.rest).setOnClickListener(menuClickListener);
		gifPages.headerMenuView.findViewById(R.id.cbg).setOnClickListener(menuClickListener);
		gifPages.headerMenuView.findViewById(R.id.help).setOnClickListener(menuClickListener);
		gifPages.footerMenuView.findViewById(R.id.rest).setOnClickListener(menuClickListener);
		gifPages.footerMenuView.findViewById(R.id.cbg).setOnClickListener(menuClickListener);
		gifPages.footerMenuView.findViewById(R.id.help).setOnClickListener(menuClickListener);
		
		// Zenmenia types 1 and 2 show the preview icon on the done button.
		if (PreferenceRepository.INSTANCE.getZenmeniaType() == 1 || PreferenceRepository.INSTANCE.getZenmeniaType() == 2) {
			((ImageView) findViewById(R.id.ivDone)).setImageResource(R.drawable.bt_yulan);
		}
		// Starts in frame-tools mode. Selecting something on the canvas later switches to element
		// tools through onSelectionChanged.
		setToolsMode(true);
		setFontBarVisible(false);
	}
	
	/**
	 * Results other than RESULT_OK are dropped before the request code is checked.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			// The returned file is always set as the backdrop through showToast2. Only when
			// seltype is 1 is the path also passed to presenter.applyTitle.
			case 37://设置画布背景
				if (data != null && data.hasExtra("file_name")) {
					String path = data.getStringExtra("file_name");
					int selMode = data.getIntExtra("seltype", 0);
					showToast2(path);
					if (selMode == 1) {
						presenter.applyTitle(path);
					}
				}
				break;
			case 50:
				// The extra's presence is checked with getSerializableExtra but read as a string.
				// The new sticker gets element id -1 and is centered by placeElement.
				if (data != null && data.getSerializableExtra("url") != null) {
					String newPath = data.getStringExtra("url");
					Bitmap bitmap = BitmapFactory.decodeFile(newPath);
					StickerView view = new StickerView(this, bitmap);
					view.getEleAttribute().setEleId(-1L);
					view.getEleAttribute().setImgPath(newPath);
					placeElement(view);
				}
				break;
			case 51:
				// Unless the result explicitly carries save=true, the cache for the current zenmenia
				// type is cleared and the canvas emptied. contentSaved then stops onPause and
				// onDestroy from touching it again. The activity finishes in both branches.
				if (data == null || !data.hasExtra("save") || !data.getBooleanExtra("save", false)) {
					PreferenceRepository.INSTANCE.saveZenmeniaCache(null, PreferenceRepository.INSTANCE.getZenmeniaType());
					canvasBg.setImageDrawable(null);
					canvas.setBackPhonePath("");
					canvas.removeAllViews();
					contentSaved = true;//顺便标记一下不再保存，直接清理掉
				}
				finish();
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		if (sourcePager != null && sourcePager.isVisible()) {
			sourcePager.hideSourcePanel();
		} else {
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivAddText:
				showTextInput("");
				break;
			case R.id.ivAddPhoto:
				if (albumPopup.isShowing()) {
					return;
				}
				albumPopup.show(v);
				break;
			case R.id.ivAddEle:
				showSourcePager();
				break;
			case R.id.ivDel:
				// Linked elements need confirmation. On confirm, a clone of the selected attribute
				// goes to the presenter before the view is removed from the canvas. Other elements
				// are deleted immediately.
				if (getCurrSelView2() != null && getCurrSelView2().getEleAttribute().isLinkage()) {//链条Ele
					currentDialog = new GifOptionDialog(this, 0, true);
					currentDialog.setOnDismissListener(dismissListener);
					currentDialog.setActionListener(new GifOptionDialog.ButtonCallback() {
						@Override
						public void onHButton2() {
							EleAttributeBean attributeBean = (EleAttributeBean) getCurrSelView2().getEleAttribute().clone();
							presenter.rotateElement(attributeBean);
							//移除自身
							canvas.deleteSelectedView();
						}
					});
					currentDialog.show();
				} else {
					canvas.deleteSelectedView();
				}
				break;
			// The canvas duplicates first. If the selection afterwards is a linked element, a
			// clone of its attribute is also copied into the presenter.
			case R.id.ivFz:
				canvas.duplicateSelected();
				if (getCurrSelView2() != null && getCurrSelView2().getEleAttribute().isLinkage()) {
					presenter.copyElement((EleAttributeBean) getCurrSelView2().getEleAttribute().clone());
				}
				break;
			// The icon update, the canvas call and, for linked elements, presenter.deleteElement
			// run in that order on the same selection.
			case R.id.ivJx:
				updateMirrorIcon();
				canvas.recycleSelectedView();
				if (getCurrSelView2() != null && getCurrSelView2().getEleAttribute().isLinkage()) {
					presenter.deleteElement(getCurrSelView2().getEleAttribute());
				}
				break;
			case R.id.ivUp:
				canvas.stepSelectedZOrder(true);
				break;
			case R.id.ivDown:
				canvas.stepSelectedZOrder(false);
				break;
			case R.id.tvEditText:
				if (canvas.getTouchView() != null && canvas.getTouchView().isTextView()) {
					showTextInput(canvas.getTouchView().getEleAttribute().getRealText());
				}
				break;
			case R.id.clear:
				showClearMenu(v);
				break;

			case R.id.changeShadow:
				presenter.undoEdit();
				break;
			case R.id.changeScale:
				toggleLayoutType();
				break;
			// contentSaved is set before saving so that onPause and onDestroy skip their own save
			// and clear. The presenter is then nulled, so bus events and later lifecycle calls
			// ignore it. Because of the null check, a second tap does nothing.
			case R.id.ivSwitch:
				if (presenter != null) {
					contentSaved = true;
					presenter.saveElementList(canvas.getEleDataList());
					showEmpty();
					presenter.refresh();
					presenter = null;
					ZenmeNiaActivity.startWithTypeOne(this);
					showToast("进入沙包模式，玩点轻松的^_^");
					finish();
				}
				break;
			case R.id.frameInsert:
				presenter.replaceElements(canvas.getEleDataList());
				break;
			case R.id.frameCopy:
				presenter.restoreElementList(canvas.getEleDataList());
				break;
			case R.id.frameDel:
				// Opening is skipped while a confirmation dialog is still on screen, so dialogs
				// never pile up.
				if (currentDialog != null && currentDialog.isShowing()) {
					return;
				}
				currentDialog = new GifOptionDialog(this, 14, true);
				currentDialog.setOnDismissListener(dismissListener);
				currentDialog.setActionListener(new GifOptionDialog.ButtonCallback() {
					@Override
					public void onHButton2() {
						presenter.updateElements(canvas.getEleDataList());
					}
				});
				currentDialog.show();
				break;
			case R.id.ivDone:
				// The list is saved first, so the cache read next reflects the canvas as it is
				// now.
				if (gifDialog != null && gifDialog.isDetached()) {
					return;
				}

				presenter.saveElementList(canvas.getEleDataList());
				ZenmeniaGifProCacheBean cacheBean = PreferenceRepository.INSTANCE.getGifProCacheBean();
				boolean hasFrame = false;
				if (cacheBean != null) {
					// Stops at the first frame whose element list is non-empty. Example: frames
					// [empty, 2 elements] set hasFrame at the second frame. A null cache or
					// all-empty frames leave hasFrame false, and a tip dialog is shown instead of
					// the preview.
					for (GifProFrame frame : cacheBean.getFrameList()) {
						if (frame.getmEleList() != null && frame.getmEleList().size() > 0) {
							hasFrame = true;
							break;
						}
					}
				}
				if (!hasFrame) {
					TipDialog2 dialog2 = new TipDialog2(ZenmeNiaAnimActivity.this, R.style.dialog, 26);
					dialog2.setOnDismissListener(dismissListener);
					dialog2.show();
					return;
				}
				
				gifDialog = new GifPreviewDialog();
				gifDialog.setDismissListener(dismissListener);
				gifDialog.show(getSupportFragmentManager(), "gif");//弹出预览界面
				break;
			default:
				break;
		}
	}

	/**
	 * Exactly one tool group is visible. true shows the frame tools, and false shows the element
	 * tools.
	 */
	private void setToolsMode(boolean gifMode) {
		//切换两种模式下的工具条
		findViewById(R.id.gpEleTools).setVisibility(gifMode ? View.GONE : View.VISIBLE);
		findViewById(R.id.gpFrameTools).setVisibility(gifMode ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * setTransitionType and setFullScreen run before super.onCreate, and the content view is set
	 * before anything looks up views.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		setTransitionType(1);
		setFullScreen();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zenmenia_anim);
		adjustNotchPadding();
		
		initView();
		initPopupMenus();//控制菜单对象初始化
		
		// Posted so that it runs after the first layout, when adjustBottomSpace can read real
		// sizes. presenter.clearElements runs before presenter.saveElements.
		canvas.post(new Runnable() {
			@Override
			public void run() {
				adjustBottomSpace();
				
				presenter.clearElements();
				presenter.saveElements();
			}
		});
		
		subscribeRxMessages();
		
		requestStoragePermission();
	}
	
	private void subscribeRxMessages() {
		// The subscription is kept in the inherited disposable field. map casts every bus object
		// to RxMessages, and the results are delivered on the main thread, so the handler can
		// touch views.
		disposable = RxBus.getInstance().asObservable()
				.map(new Function<Object, RxMessages>() {
					@Override
					public RxMessages apply(@NonNull Object o) throws Exception {
						return (RxMessages) o;
					}
				})
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Consumer<RxMessages>() {
					@Override
					public void accept(@NonNull RxMessages rxMessages) throws Exception {
						// Once the presenter has been nulled by the editor switch, bus events are
						// ignored.
						if (rxMessages == null || presenter == null) {
							return;
						}
						
						switch (rxMessages.getType()) {
							case RxMessages.ZENMENIA_PACKAGE_SELECTED:
								presenter.loadElements();
								break;
							// The source panel is hidden before the chosen item is shown as a
							// preview, so the preview is not covered. A null payload is ignored.
							case RxMessages.ZENMENIA_ELE_SELECTED:
								if (rxMessages.getObject() != null) {
									if (sourcePager != null && sourcePager.isVisible()) {
										sourcePager.hideSourcePanel();
									}
									addPreviewElement((EleBean) rxMessages.getObject());
								}
								break;
						}
					}
				});
	}
	
	@Override
	public void onDestroy() {
		// When the content was never marked saved, leaving discards the selected package and the
		// canvas and refreshes the presenter.
		super.onDestroy();
		//未保存时清理编辑内容
		if (presenter != null && !contentSaved) {
			PreferenceRepository.INSTANCE.setSelectedPkg(null);
			showEmpty();
			presenter.refresh();
		}
	}

	@Override
	public void onSetup() {
		finish();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (presenter != null && !contentSaved) {
			presenter.saveElementList(canvas.getEleDataList());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setImmersiveUi();
	}

	/**
	 * The first call adds the panel to the back stack under SOURCE_PAGER_TAG. Later calls only
	 * show it if it is hidden, and onClosed hides it again rather than removing it.
	 */
	private void showSourcePager() {
		if (sourcePager == null) {
			sourcePager = SourceFragment.newInstance();
			sourcePager.setCloseListener(new SourceFragment.OnSourceCloseListener() {
				@Override
				public void onClose() {

				}

				@Override
				public void onClosed() {
					getSupportFragmentManager()
							.beginTransaction()
							.hide(sourcePager)
							.commitAllowingStateLoss();
				}
			});
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, sourcePager, SOURCE_PAGER_TAG)
					.addToBackStack(SOURCE_PAGER_TAG)
					.commitAllowingStateLoss();
		} else {
			if (sourcePager.isHidden()) {
				getSupportFragmentManager()
						.beginTransaction()
						.show(sourcePager)
						.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * An empty string opens the dialog for a new text. A non-empty string edits the touched
	 * sticker's text.
	 */
	private void showTextInput(String text) {
		TextEditDialog textDialog = TextEditDialog.newInstance(text);
		textDialog.setDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				setImmersiveUi();//恢复沉浸模式
			}
		});
		// The dialog reports whether it was editing existing text, and addTextElement uses that
		// flag to choose between creating a sticker and updating one.
		textDialog.setListener(new TextEditDialog.TextConfirmListener() {

			@Override
			public void onTextConfirmed(ArrayList<String> textList, String content, boolean isText) {
				addTextElement(textList, content, isText);
			}
		});
		textDialog.show(getSupportFragmentManager(), "input");
	}

	/**
	 * A new text sticker is centered, switched to edit mode and refreshes the tools.
	 */
	private void addTextElement(ArrayList<String> textList, String content, boolean isText) {
		if (!isText) {//新建文字
			StickerView view = new StickerView(ZenmeNiaAnimActivity.this, textList, content);
			placeElement(view);
			canvas.setEditText(true);
			refreshToolsForSelection();
		} else if (canvas.getTouchView() != null) {
			canvas.getTouchView().setTextLines(textList, content);//更新已选文字
			refreshToolsForSelection();
		}
	}
	
	/**
	 * Does nothing when nothing is selected. Text stickers sync the color, effect indicators and
	 * orientation icon. Other stickers get the mirror icon, and the font bar and text-edit state
	 * are turned off.
	 */
	public void refreshToolsForSelection() {
		if (getCurrSelView2() != null) {
			StickerView view = getCurrSelView2();
			if (view.isTextView()) {
				fontStyleAdapter.selectColor(view.getEleAttribute().getColorV());
				
				syncToolIcons();
				if (view.isVertical()) {
					mirrorButton.setImageResource(R.drawable.tools_tv2);
				} else {
					mirrorButton.setImageResource(R.drawable.tools_tv);
				}
			} else {
				mirrorButton.setImageResource(R.drawable.tools_mirro);
			}
			
			// For text, the font bar follows the canvas text-edit state instead of always showing.
			if (view.isTextView()) {//设置文字属性
				fontBar.setVisibility(canvas.isEditTextEnabled() ? View.VISIBLE : View.GONE);
			} else {
				setFontBarVisible(false);
				canvas.setEditText(false);
			}
			// Swaps the disabled _d icons set by resetToolIcons back to their enabled versions.
			copyButton.setImageResource(R.drawable.tools_copy);//启用复制
			deleteButton.setImageResource(R.drawable.tools_del);//启用删除
			upButton.setImageResource(R.drawable.tools_up);//启用上移
			downButton.setImageResource(R.drawable.tools_down);//启用下移
		}
	}
	
	/**
	 * Reads the touched view directly, so a touched sticker must exist. Stroke index 1 lights the
	 * black indicator, 2 lights the white one and -1 clears both. Any other index leaves them as
	 * they were.
	 */
	public void syncToolIcons() {
		switch (canvas.getTouchView().getEleAttribute().getStrokeIndex()) {
			case 1:
				findViewById(R.id.ivStrokeBSelect).setVisibility(View.VISIBLE);
				findViewById(R.id.ivStrokeWSelect).setVisibility(View.GONE);
				break;
			case 2:
				findViewById(R.id.ivStrokeBSelect).setVisibility(View.GONE);
				findViewById(R.id.ivStrokeWSelect).setVisibility(View.VISIBLE);
				break;
			case -1:
				findViewById(R.id.ivStrokeBSelect).setVisibility(View.GONE);
				findViewById(R.id.ivStrokeWSelect).setVisibility(View.GONE);
				break;
			default:
				break;
		}
		
		// Any non-zero shadow or transparent flag counts as on.
		findViewById(R.id.ivShadowSelect).setVisibility(canvas.getTouchView().getEleAttribute().getShadowFlag() == 0 ? View.GONE : View.VISIBLE);
		findViewById(R.id.ivTransparentSelect).setVisibility(canvas.getTouchView().getEleAttribute().getTransparent() == 0 ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Shows disabled icons and leaves text editing, undoing what refreshToolsForSelection enables.
	 */
	public void resetToolIcons() {
		mirrorButton.setImageResource(R.drawable.tools_mirro_d);//禁用翻转
		copyButton.setImageResource(R.drawable.tools_copy_d);//禁用复制
		deleteButton.setImageResource(R.drawable.tools_del_d);//禁用删除
		upButton.setImageResource(R.drawable.tools_up_d);//禁用上移
		downButton.setImageResource(R.drawable.tools_down_d);//禁用下移
		setFontBarVisible(false);
		canvas.setEditText(false);
	}

	/**
	 * An empty canvas only gets a tip dialog. Otherwise a two-choice popup in mode 1 offers to
	 * clear the backdrop alone or everything.
	 */
	private void showClearMenu(View view) {
		if (canvas.isCanvasEmpty()) {
			Dialog dialog = new TipDialog2(ZenmeNiaAnimActivity.this, R.style.dialog, 4);
			dialog.setOnDismissListener(dismissListener);
			dialog.show();
		} else {
			clearPopup = new DialogPopupWindow(this)
					.setMode(1)
					.setListener(new DialogPopupWindow.ButtonListener() {
						// Refuses with a toast when there is no backdrop path, and otherwise asks
						// for confirmation before clearing it.
						@Override
						public void onNegative() {
							//判断背景是否为空
							if (TextUtils.isEmpty(canvas.getBackPhonePath())) {
								showToast("当前背景为空！");
								return;
							}
							GifOptionDialog dialog2 = new GifOptionDialog(ZenmeNiaAnimActivity.this, 10, true);
							dialog2.setActionListener(new GifOptionDialog.ButtonCallback() {
								@Override
								public void onHButton2() {
									canvasBg.setImageDrawable(null);
									canvas.setBackPhonePath("");
								}
							});
							dialog2.show();
						}

						// On confirmation, clears the backdrop and removes only the non-linked
						// views, so linked elements stay on the canvas.
						@Override
						public void onPositive() {
							GifOptionDialog dialog2 = new GifOptionDialog(ZenmeNiaAnimActivity.this, 12, true);
							dialog2.setActionListener(new GifOptionDialog.ButtonCallback() {
								@Override
								public void onHButton2() {
									canvasBg.setImageDrawable(null);
									canvas.setBackPhonePath("");
									canvas.removeNonLinkageViews();
								}
							});
							dialog2.setOnDismissListener(dismissListener);
							dialog2.show();
						}
					})
					.show(view);
		}
	}
	
	/**
	 * dir true means insertion at add; false means removal at sub. Example insert: add = 3 with 6
	 * items after insertion notifies item 2 as changed, inserts 3, scrolls there and marks the
	 * range starting at 4 with count 5.
	 */
	@Override
	public void showLoading(boolean dir, int add, int sub) {
		if (dir) {//插入
			gifAdapter.notifyItemChanged(add - 1);
			gifAdapter.notifyItemInserted(add);
			gifList.scrollToPosition(add);
			gifAdapter.notifyItemRangeChanged(add + 1, gifAdapter.getItemCount() - 1);
		} else {//删除
			// If exactly one item remains, only item 0 is refreshed. Otherwise the range starting
			// at add, with the full item count, is marked changed.
			gifAdapter.notifyItemRemoved(sub);
			if ((gifAdapter.getItemCount() - 1) == 0) {
				gifAdapter.notifyItemChanged(0);
			} else {
				gifAdapter.notifyItemRangeChanged(add, gifAdapter.getItemCount());
			}
		}
	}
	
	@Override
	public void hideLoading2() {
		// A full rebind, used when the presenter cannot describe the change as a single insert or
		// removal.
		gifAdapter.notifyDataSetChanged();
	}

	@Override
	public void showEmpty() {
		canvasBg.setImageDrawable(null);
		canvas.setBackPhonePath("");
		canvas.removeAllViews();
	}
	
	@Override
	public void showGifCache(ZenmeniaGifProCacheBean cacheBean) {
		gifAdapter.setCache(cacheBean);
	}

	@Override
	public void showElement(StickerView.StickerBuilder stickerBuilder) {
		StickerView view = stickerBuilder.build(this);
		//设置位置(屏幕宽度三分之一处加随机偏移)
		int cx = (int) Math.round(Math.random() * 150 + 10);
		int cy = (int) Math.round(Math.random() * 150 + 10);
		// Both offsets fall in 10..160 after rounding, and the y position is also based on screen
		// width. Example: a 1080 px wide screen gives a base of 360, so cx and cy land between 370
		// and 520. The rotation is reset to 0.
		view.getEleAttribute().setCx(PreferenceRepository.INSTANCE.getScreenWidth() / 3f + cx);
		view.getEleAttribute().setCy(PreferenceRepository.INSTANCE.getScreenWidth() / 3f + cy);
		view.getEleAttribute().setJd(0f);
		
		if (stickerBuilder.getBitmap2() != null) {
			int size = Math.max(stickerBuilder.getBitmap2().getWidth(), stickerBuilder.getBitmap2().getHeight());
			// Scales so that the longer bitmap side becomes a third of the screen width. Example:
			// a 600×400 bitmap on a 1080 screen gives 1080 / 1800 = 0.6. Without a bitmap the
			// builder's own scaling is kept.
			view.getEleAttribute().setScaling(PreferenceRepository.INSTANCE.getScreenWidth() / (size * 3f));
		}
		view.applyRotationScale(view.getEleAttribute().getJd(), view.getEleAttribute().getScaling());
		
		canvas.addViewWithAnimation(view);
		// Linked elements are also copied into the presenter's frame data. Unlinked ones exist
		// only on the canvas.
		if (stickerBuilder.getAttribute().isLinkage()) {
			presenter.copyElement(stickerBuilder.getAttribute());
		}
	}

	@Override
	public void showToast2(String path) {
		canvas.setBackPhonePath(path);
		GlideUtils.loadGifImage(canvasBg, canvas.getBackPhonePath());
	}
	
	@Override
	public void updateElementView(StickerView.StickerBuilder stickerBuilder) {
		if (stickerBuilder == null) {
			return;
		}
		StickerView view = stickerBuilder.build(this);
		view.applyRotationScale(view.getEleAttribute().getJd(), view.getEleAttribute().getScaling());
		
		canvas.addViewAtIndex(view, stickerBuilder.getType(), false);
	}
	
	@Override
	public void setPreviewMode(int progress) {
		//显示当前所处节点是透视还是没有
		switch (progress) {
			// Values 0, 1 and 2 each set an icon and a toast. Any other progress value changes
			// nothing.
			case 0:
				shadowButton.setImageResource(R.drawable.ycp_3);
				showToast("关闭透视");
				break;
			case 2:
				shadowButton.setImageResource(R.drawable.ycp_2);
				showToast("透视下一帧");
				break;
			case 1:
				shadowButton.setImageResource(R.drawable.ycp_1);
				showToast("透视上一帧");
				break;
		}
	}

	@Override
	public void showBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			canvasShadow.setImageBitmap(bitmap);
		} else {
			canvasShadow.setImageDrawable(null);
		}
	}
	
	@Override
	public void setCurrentTab(int index) {
	}
	
	@Override
	public void setLayoutMode(int layoutType, boolean animable) {
		ConstraintSet set = new ConstraintSet();
		set.clone(zenmeniaLayout);
		
		if (animable) {
			TransitionManager.beginDelayedTransition(zenmeniaLayout);
		}
		
		// Types 2 and 3 pick 3:4 and 4:3. Type 1 and any unknown type fall through to the 1:1
		// default.
		String ratio = "1:1";
		switch (layoutType) {
			default:
				ratio = "1:1";
				scaleButton.setImageResource(R.drawable.canvas_43);
				break;
			case 2:
				ratio = "3:4";
				scaleButton.setImageResource(R.drawable.canvas_34);
				break;
			case 3:
				ratio = "4:3";
				scaleButton.setImageResource(R.drawable.canvas_11);
				break;
		}
		//对背景和画布进行变换
		set.setDimensionRatio(R.id.ivCanvasBg, ratio);
		// The backdrop and the canvas get the same ratio so that they keep covering each other.
		set.setDimensionRatio(R.id.vCanvas, ratio);
		
		set.applyTo(zenmeniaLayout);
		
		// Persisted so that toggleLayoutType can continue the cycle from this type next time.
		PreferenceRepository.INSTANCE.setZenmeniaLayoutType(layoutType);
	}

	//######相关事件回调######
	@Override
	public void onSelectionChanged(boolean selected) {
		// Any canvas selection change switches the toolbars to element mode. Gaining a selection
		// enables the tools, and losing it disables them.
		setToolsMode(false);
		if (selected) {
			refreshToolsForSelection();
		} else {
			resetToolIcons();
		}
	}

	/**
	 * The preview sits on the canvas until previewListener removes it after a load, an error or a
	 * cancel. Only a successful load turns it into a real sticker.
	 */
	public void addPreviewElement(EleBean item) {
		PreviewView view = new PreviewView(ZenmeNiaAnimActivity.this, item);
		view.setOnCancelPreviewListener(previewListener);
		
		canvas.addView(view);
	}
}
