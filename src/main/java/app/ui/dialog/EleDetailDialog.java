/*
 * The element is read from the arguments only after the layout is inflated; the dialog closes at
 * once when the element is absent, and otherwise its image is loaded into ivEle. The use button
 * takes the package from the host only when the host is a StickerPkgDetailActivity, and the
 * package's mcorele chooses which ZenmeNiaActivity launcher runs. onStart sizes the window to the
 * full display width with the height wrapping the content.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.glide.ext.GlideUtils;
import app.util.LinkRouter;
import app.util.ScreenUtils;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.zenmenia.ZenmeNiaActivity;
import cn.ixtatia.hx.android.ui.source.StickerPkgDetailActivity;
import cn.ixtatia.hx.data.bean.EleBean;
import cn.ixtatia.hx.data.bean.PackageDetailBean;

/**
 * Dialog previewing one element passed as the "ele" argument. Its use button opens ZenmeNiaActivity
 * with that element and the package of the hosting activity.
 */
public class EleDetailDialog extends DialogFragment {
    public View rootView;

    public EleBean ele = null;

    public ImageView eleImage;

    /**
     * The element is passed as a Serializable argument, so the dialog can be rebuilt from its
     * arguments.
     */
    public static EleDetailDialog newInstance(EleBean ele) {
        EleDetailDialog fragment = new EleDetailDialog();
        Bundle args = new Bundle();
        args.putSerializable("ele", ele);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews() {
        if (getArguments() != null && getArguments().containsKey("ele")) {
            ele = (EleBean) getArguments().getSerializable("ele");
        }
        // A missing argument or a null element closes the dialog before any view is touched.
        if (ele == null) {
            dismiss();
            return;
        }
        eleImage = rootView.findViewById(R.id.ivEle);

        // mcorele 0 loads a rounded thumbnail from the GIF name, also passing url_150; any other
        // value loads the plain image url.
        if (ele.getMcorele() == 0) {
            GlideUtils.loadRoundedThumbnail(eleImage, LinkRouter.toImageUrl(ele.getGifname()), ele.getUrl_150());
        } else {
            GlideUtils.loadImageFromPath(eleImage, LinkRouter.toImageUrl(ele.getImgurl()));
        }

        rootView.findViewById(R.id.tvUse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package comes only from a StickerPkgDetailActivity host. Any other host, or
                // a null detail, launches nothing, but the dialog still closes.
                PackageDetailBean bean = null;
                if (getActivity() instanceof StickerPkgDetailActivity) {
                    bean = ((StickerPkgDetailActivity) getActivity()).getDetail();
                }
                if (bean != null) {
                    // The package's mcorele, not the element's, chooses the launcher: 0 uses the
                    // type-one start.
                    if (bean.getMcorele() == 0) {
                        ZenmeNiaActivity.startWithTypeOnePackageAndElement(getActivity(), bean, ele);
                    } else {
                        ZenmeNiaActivity.startWithPackageAndElement(getActivity(), bean, ele);
                    }
                }
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.NormalDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        // The view is inflated once per instance, so the arguments are read and the listener is
        // set only on first creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_ele_detail, container, false);
            initViews();
        }

        return rootView;
    }



    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // The width is the full display width from ScreenUtils, and the height wraps the content
        // over a transparent background.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.getDisplayMetrics2(getActivity()).widthPixels;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);


    }
}
