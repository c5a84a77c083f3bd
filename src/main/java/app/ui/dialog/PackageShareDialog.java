/*
 * Bottom sheet for one package, offering four social share targets and a button that opens the
 * posting screen pre-filled with that package. onCreate sets up the layout and window and only
 * then binds the click listeners, since they are looked up in that layout. Each handled tap acts
 * on the stored packageDetail and then closes the dialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import app.util.ScreenUtils;
import app.util.ShareHelper;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.MainActivity;
import cn.ixtatia.hx.android.ui.post.PostingActivity;
import cn.ixtatia.hx.data.bean.PackageDetailBean;
import cn.ixtatia.hx.data.bean.PkgSimpleBean;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class PackageShareDialog extends Dialog implements View.OnClickListener {

    public PackageDetailBean packageDetail;

    /**
     * The package passed in here is the one that every button acts on.
     */
    public PackageShareDialog(@NonNull Context context, PackageDetailBean packageDetail) {
        super(context);
        this.packageDetail = packageDetail;
    }


    private void bindShareListeners() {
        findViewById(R.id.ivShareWeChat).setOnClickListener(this);
        findViewById(R.id.ivShareQQ).setOnClickListener(this);
        findViewById(R.id.ivShareWeChatPyq).setOnClickListener(this);
        findViewById(R.id.ivShareQQZoom).setOnClickListener(this);
        findViewById(R.id.ivSaveReport).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The four share buttons differ only in their SHARE_MEDIA target: WeChat chat, QQ, WeChat
     * Moments and QZone. Sharing runs against MainActivity.getInstance() rather than this dialog's
     * context. An id with no case does nothing and leaves the dialog open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivShareWeChat:
                ShareHelper.sharePackage(MainActivity.getInstance(), SHARE_MEDIA.WEIXIN, packageDetail);
                dismiss();
                break;
            case R.id.ivShareQQ: {
                ShareHelper.sharePackage(MainActivity.getInstance(), SHARE_MEDIA.QQ, packageDetail);
                dismiss();
                break;
            }
            case R.id.ivShareWeChatPyq: {
                ShareHelper.sharePackage(MainActivity.getInstance(), SHARE_MEDIA.WEIXIN_CIRCLE, packageDetail);
                dismiss();
                break;
            }
            case R.id.ivShareQQZoom: {
                ShareHelper.sharePackage(MainActivity.getInstance(), SHARE_MEDIA.QZONE, packageDetail);
                dismiss();
                break;
            }
            case R.id.ivSaveReport:
                // Copies three fields into the smaller bean: pkgid to id, pkgtitle to title and
                // pkgico to image. These are all that PostingActivity.startWithPkg receives.
                PkgSimpleBean pb = new PkgSimpleBean();
                pb.setId(packageDetail.getPkgid());
                pb.setTitle(packageDetail.getPkgtitle());
                pb.setImage(packageDetail.getPkgico());
                PostingActivity.startWithPkg(getContext(), pb);
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pkg_more);
        Window window = getWindow();
        if (window == null) return;
        // Full display width and content height, anchored to the bottom over a transparent
        // background, so the dialog sits as a sheet along the screen's lower edge rather than
        // centred.
        window.setLayout(ScreenUtils.getDisplayMetrics2(getContext()).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        bindShareListeners();
    }
}
