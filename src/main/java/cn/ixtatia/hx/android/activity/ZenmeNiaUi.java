package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.ArticleFragment;
import cn.ixtatia.hx.android.fragment.ExtraFragment;
import cn.ixtatia.hx.android.fragment.GalleryFragment;
import cn.ixtatia.hx.android.fragment.GroupFragment;
import cn.ixtatia.hx.android.fragment.PageFiveFragment;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.bean.ZenmeNiaParcelable;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.http.fromHx.XmlView;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXml;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXmlBean;
import cn.ixtatia.hx.util.image.ImageLoader;

/**
 * The V2 picture editor: stickers on a canvas (ZenmeNiaFrameLayout) above the pager of material
 * pages, published through PublishActivity. The statics hold the editor state that the package,
 * crop and sticker screens set before they open it. Callers name the editing kind under several
 * names (mode, draftMode, zenmeniaMode, currentType, pasterType, editMode, zenmeniaType, zenmeNiaType):
 * 4 a picture, 7 a dialog strip, 8 a GIF. canvasRatio and layoutType: 0 full screen, 1 square,
 * 2 portrait 3:4, 3 landscape 4:3.
 */
public class ZenmeNiaUi extends BaseUi {
    public static int mode = 4;
    public static int draftMode = 4;
    public static int zenmeniaMode = 4;
    public static int currentType = 4;
    public static int pasterType = 4;
    public static int editMode = 0;
    public static int zenmeniaType = 4;
    public static int zenmeNiaType = 4;
    public static int openMode = 0;
    public static int layoutType = 1;
    public static int canvasRatio = 1;
    /** Type of the package opened last; package caches are kept under currentPkgType - 100. */
    public static int currentPkgType = 100;
    public static int keyWordType = 0;
    public static boolean canvasChanged = false;
    /** Tags that tell the crop files of this editor apart. */
    public static String cropPicId = "";
    public static String cropFileTag = "";
    public static String fileNameTag = "";

    public View menuButtonBar;
    protected ZenmeNiaFrameLayout stickerLayout;
    protected FrameLayout canvasContainer;
    protected ViewPager viewPager;
    /** Request code of the publish page; subclasses set their own in initRequestCodes. */
    protected int requestCode = 20;
    protected int publishRequestCode;
    protected int cloneTopicId = 0;
    protected int groupType = 0;
    protected boolean hasExtraTab = false;
    protected ZenmeNiaParcelable zenmeniaUiData;
    private String packageId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zenmenia_v2);
        menuButtonBar = findViewById(R.id.zenmenia_menu_bar);
        canvasContainer = (FrameLayout) findViewById(R.id.zenmenia_canvas_container);
        stickerLayout = (ZenmeNiaFrameLayout) findViewById(R.id.zenmenia_canvas);
        viewPager = (ViewPager) findViewById(R.id.zenmenia_pager);
        cloneTopicId = getIntent().getIntExtra("cloneTopicId", 0);
        initRequestCodes();
        setPagerAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // a cloned work (its callers fetched each layer's picture first): its layers go on the canvas once it has its size
        final RequestXmlBean clone = (RequestXmlBean) getIntent().getSerializableExtra("clone");
        if (clone != null) {
            cloneTopicId = (int) clone.getTopic_id();
            stickerLayout.post(new Runnable() {
                @Override
                public void run() {
                    addCloneLayers(clone);
                }
            });
        }
        findViewById(R.id.zenmenia_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.zenmenia_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishWithSticker();
            }
        });
    }

    protected void initRequestCodes() {
        publishRequestCode = requestCode * 3 + 1;
    }

    protected void setPagerAdapter(TabPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public View getCanvasContainer() {
        return canvasContainer;
    }

    /** The canvas's stickers, or null while it is empty. */
    protected List<XmlView> getLayoutData() {
        List<XmlView> views = stickerLayout.getXmlViews();
        return views == null || views.isEmpty() ? null : views;
    }

    /** Puts the canvas size and its stickers into zenmeniaUiData for the publish page. */
    protected void prepareData() {
        if (zenmeniaUiData == null) {
            zenmeniaUiData = new ZenmeNiaParcelable();
        }
        zenmeniaUiData.setCanvas_width(canvasContainer.getWidth());
        zenmeniaUiData.setCanvas_height(canvasContainer.getHeight());
        zenmeniaUiData.setPading(stickerLayout.getPaddingLeft());
        zenmeniaUiData.setImage_style(1080);
        zenmeniaUiData.setIs_full(layoutType == 0 ? 1 : 0);
        zenmeniaUiData.setViews(stickerLayout.getXmlViews());
        stickerLayout.selectView((View) null);
    }

    protected void publishWithSticker() {
        if (getLayoutData() == null) {
            return;
        }
        prepareData();
        Intent intent = new Intent(this, PublishActivity.class);
        Bundle pData = new Bundle();
        pData.putBoolean("is_now_publish", true);
        pData.putInt("layout_type", layoutType);
        pData.putSerializable("zenmenia-ui", zenmeniaUiData);
        pData.putInt("cloneTopicId", cloneTopicId);
        if (getIntent().getIntExtra("zenmenia_type", 0) == 19) {
            pData.putBoolean("is_tougao", true);
            pData.putString("act_id", getIntent().getStringExtra("act_id"));
        }
        intent.putExtras(pData);
        startActivityForResult(intent, publishRequestCode);
    }

    /** Result 40: the publish page has published the work, which goes back to the caller (RESULT_OK); the editor closes. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 40) {
            if (data != null) {
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }

    /** Closes the material pages, so the whole canvas shows. */
    public void hidePanels() {
        viewPager.setVisibility(View.GONE);
    }

    /** Shows the material pages of a sticker package: its title over the pager. */
    public void openPackage(int type, String pkgId, String title, String isOnline, String imageUrl) {
        currentPkgType = type;
        packageId = pkgId + "&" + isOnline;
        ((TextView) findViewById(R.id.zenmenia_package_title)).setText(title);
        viewPager.setVisibility(View.VISIBLE);
    }

    public HSuperImageView copyView(HSuperImageView view) {
        HSuperImageView copy = new HSuperImageView(this, view.getZenmenia());
        stickerLayout.addView(copy);
        canvasChanged = true;
        return copy;
    }

    /** Adds a downloaded online element: frame pictures (mcorele 0) come from the GIF png folder. */
    public void addOnlineElement(RequestOnLineElement element) {
        ImageLoader loader = new ImageLoader(this);
        Bitmap bitmap = element.getMcorele() == 0
                ? loader.decodeFile(new File(FileUtil.DEFAULT_DATE_GIF_PNG + element.getPngfilenameList()[0]))
                : loader.getLocalBitamp(element.getUrl_720());
        if (bitmap != null) {
            HSuperImageView view = new HSuperImageView(this, bitmap);
            view.setZenmenia3(element);
            addSticker(view);
        }
    }

    public void addPackageElement(PackageInfoBean.elelist element) {
        ImageLoader loader = new ImageLoader(this);
        Bitmap bitmap = element.getIsonline() == 1 ? loader.getLocalPngBitmap(element.getImgurl())
                : loader.getLocalBitamp(element.getImgurl());
        if (bitmap != null) {
            HSuperImageView view = new HSuperImageView(this, bitmap);
            view.setZenmenia2(element);
            view.setIsonline(element.getIsonline());
            addSticker(view);
        }
    }

    /**
     * The clone's picture layers at their places on its canvas (imgCavasWidth wide), scaled to this one, as
     * ZenmeNiaWenziUi.addXmlElement lays them; other layers (backgrounds, texts) have no place on this canvas.
     */
    protected void addCloneLayers(RequestXmlBean clone) {
        if (FileUtil.isEmpty(clone.getList()))
            return;
        ImageLoader loader = new ImageLoader(this);
        float scal = stickerLayout.getWidth() / (float) clone.getImgCavasWidth();
        for (RequestXml xml : clone.getList()) {
            if (!xml.getType().equals("xmlImageView") && !xml.getType().equals("xmlImageOnlineView"))
                continue;
            HSuperImageView view = new HSuperImageView(this, loader.getLocalBitamp(xml.getUrl()));
            view.setName(xml.getUrl());
            view.setIsonline(xml.getType().equals("xmlImageOnlineView") ? 1 : 0);
            view.setPkgId(xml.getPkgid());
            view.setMcorele(xml.getMcorele());
            view.setMcid(xml.getMcid());
            view.setFrametimes(xml.getFrametimes());
            view.setFpngnum(xml.getFpngnum());
            view.setZipname(xml.getZipname());
            view.setPngfilenames(xml.getPngfilenames());
            view.isImgFlip = xml.getIsFlip() == 1;
            // the stored scale is of the layer's width: rescaled to the picture's
            float ffwidth = (float) xml.getWidth() / (float) view.bitmap.getWidth();
            view.updateTransform(new PointF(xml.getPoint_x() * scal, xml.getPoint_y() * scal), xml.getDegree(), xml.getScale() * scal * ffwidth);
            addSticker(view);
        }
    }

    private void addSticker(HSuperImageView view) {
        stickerLayout.addView(view);
        stickerLayout.selectView(view);
        canvasChanged = true;
    }

    /**
     * The material pages: the package (GroupFragment), texts, pictures, then the extra page when
     * hasExtraTab. Tags of the pages made so far (in position order) are kept in tabIds, so a page
     * can be found again by position.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        protected List<String> tabIds = new ArrayList<String>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment createFragment(int position) {
            return getSupportFragmentManager().findFragmentByTag(tabIds.get(position));
        }

        protected String makeFragmentName(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }

        @Override
        public int getCount() {
            return hasExtraTab ? 5 : 4;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0)
                return GroupFragment.newInstance(true, groupType);
            if (position == 1)
                return ArticleFragment.newInstance(true);
            if (position == 2)
                return GalleryFragment.newInstance(true);
            return position == 3 && hasExtraTab ? ExtraFragment.newInstance(true) : PageFiveFragment.newInstance(true);
        }
    }
}
