package cn.ixtatia.hx.ui;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.common.Config;
import cn.ixtatia.hx.http.bean.db.RequestPandaPackage;
import cn.ixtatia.hx.http.model.ZenmeniaElement;
import cn.ixtatia.hx.model.zenmenia.ZenmeniaUiData;
import cn.ixtatia.hx.ui.view.HSuperImageView;
import cn.ixtatia.hx.ui.view.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.util.ActivityJumper;
import cn.ixtatia.hx.util.AppConfig;
import cn.ixtatia.hx.util.AppInfo;
import cn.ixtatia.hx.util.AppPrefs;
import cn.ixtatia.hx.util.BitmapUtil;
import cn.ixtatia.hx.util.ToastUtil;
import cn.ixtatia.hx.util.ZipFileUtil;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXml;
import net.tsz.afinal.LocalStore;

/**
 * 拼图: the V1 editor. The pictures of the downloaded packages (the one 拼搭 named first) are tapped onto
 * the canvas, a cloned topic's layers (clone_list) are laid on it; 完成 saves the canvas as a picture and
 * hands the work to PublishUi, whose result goes back to the screen that opened the editor.
 */
public class ZenmeNiaUi extends BaseUi implements View.OnClickListener {
	/** The editor on screen, for the publish page that shows its picture. */
	public static ZenmeNiaUi instance;
	private String imagePath;
	ZenmeNiaFrameLayout canvas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zenmenia_ui);
		instance = this;
		canvas = (ZenmeNiaFrameLayout) findViewById(R.id.zenmeniaCanvas);
		// the frame lays every picture out at its corner: each goes back to its place afterwards
		canvas.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				for (int i = 0; i < canvas.getChildCount(); i++) {
					HSuperImageView view = (HSuperImageView) canvas.getChildAt(i);
					view.setCenter(view.center);
				}
			}
		});
		findViewById(R.id.finishBtn).setOnClickListener(this);

		List<RequestPandaPackage> packages = LocalStore.getInstance().findDownloadedPackages();
		String named = getIntent().getBooleanExtra("is_check_pkg", false) ? AppPrefs.getLastPackage(this) : null;
		for (RequestPandaPackage p : new ArrayList<RequestPandaPackage>(packages)) {
			if (p.getPackageName().equals(named)) {
				packages.remove(p);
				packages.add(0, p);
			}
		}
		LinearLayout strip = (LinearLayout) findViewById(R.id.pictureStrip);
		for (RequestPandaPackage p : packages) {
			String dir = AppConfig.cachePath + p.getPackageName();
			ZipFileUtil.UnZipFolder(this, Config.DOWNLOAD_DIR + p.getPackageName() + ".zip", dir);
			File[] files = new File(dir).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				File file = files[i];
				ImageView picture = new ImageView(this);
				picture.setImageBitmap(BitmapUtil.loadBitmap(file.getPath()));
				picture.setTag(file.getPath());
				picture.setOnClickListener(this);
				strip.addView(picture, new LinearLayout.LayoutParams(AppInfo.dip2px(this, 64), AppInfo.dip2px(this, 64)));
			}
		}

		@SuppressWarnings("unchecked")
		final List<RequestXml> layers = (List<RequestXml>) getIntent().getSerializableExtra("clone_list");
		if (layers != null) {
			canvas.post(new Runnable() {
				@Override
				public void run() {
					// the layers as they lay on the cloned topic's canvas, scaled to this one
					int width = getIntent().getIntExtra("cavas_width", 0);
					float k = width > 0 ? canvas.getWidth() / (float) width : 1f;
					for (RequestXml layer : layers) {
						String url = layer.getUrl();
						addPicture(AppConfig.cloneDir + url.substring(url.lastIndexOf("/") + 1), new PointF(layer.getX() * k, layer.getY() * k),
								layer.getDegree(), layer.getScale() * k, layer.getIsFlip() == 1);
					}
				}
			});
		}
	}

	private void addPicture(String path, PointF center, float angle, float scale, boolean flipped) {
		HSuperImageView view = new HSuperImageView(this, BitmapUtil.loadBitmap(path));
		view.setPath(path);
		view.flipped = flipped;
		canvas.addView(view);
		view.setTransform(center, angle, scale);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.finishBtn) {
			addPicture((String) v.getTag(), new PointF(canvas.getWidth() / 2f, canvas.getHeight() / 2f), 0, 0.5f, false);
			return;
		}
		if (canvas.getChildCount() == 0) {
			ToastUtil.init(context);
			ToastUtil.show("请先添加素材");
			return;
		}
		canvas.selectView(null);
		long time = System.currentTimeMillis();
		imagePath = BitmapUtil.saveBitmap(BitmapUtil.getViewBitmap(canvas), AppConfig.cachePath + time + ".jpg").getPath();
		String dataPath = AppConfig.cachePath + time + ".json";
		List<ZenmeniaElement> elements = new ArrayList<ZenmeniaElement>();
		for (int i = 0; i < canvas.getChildCount(); i++) {
			elements.add(new ZenmeniaElement(((HSuperImageView) canvas.getChildAt(i)).getPath()));
		}
		try {
			FileOutputStream out = new FileOutputStream(dataPath);
			try {
				out.write(new Gson().toJson(canvas.collectItems()).getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			dataPath = null;
		}
		// a caller that waits for no result, or reloads only (zenmenia_type 5, request 66), has it published here
		boolean nowPublish = getCallingActivity() == null || getIntent().getIntExtra("zenmenia_type", 0) == 5;
		if (nowPublish) {
			setResult(RESULT_OK);
		}
		Intent intent = new Intent(context, PublishUi.class);
		intent.putExtra("zenmenia-ui", new ZenmeniaUiData(imagePath, dataPath, elements));
		intent.putExtra("is_visit_subject", getIntent().getSerializableExtra("subject_info") != null);
		intent.putExtra("is_now_publish", nowPublish);
		ActivityJumper.INSCANCE.startActivityForResult(context, intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/** The picture the editor saved; none while nothing was made. */
	public String getImagePath() {
		return imagePath;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
