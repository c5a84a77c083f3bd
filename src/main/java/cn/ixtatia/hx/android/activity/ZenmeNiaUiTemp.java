/*
 * Template variant of ZenmeNiaUi that changes the request code, the tab pager and the publish
 * step. Publishing goes ahead only when some sticker's path contains "HXLBQ"; the prepared layout
 * data then goes to PublishActivity in a Bundle flagged isTemp. TemplatePagerAdapter builds four
 * or five tabs depending on hasExtraTab and records a fragment tag for each page it instantiates,
 * and createFragment later uses those tags to find a page.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.collection.SparseArrayCompat;
import android.view.ViewGroup;

import cn.ixtatia.hx.android.fragment.ArticleFragment;
import cn.ixtatia.hx.android.fragment.ExtraFragment;
import cn.ixtatia.hx.android.fragment.GalleryFragment;
import cn.ixtatia.hx.android.fragment.GroupFragment;
import cn.ixtatia.hx.android.fragment.PageFiveFragment;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.astuetz.PageFragment;
import cn.ixtatia.hx.android.widget.astuetz.PageFragmentHolder;
import cn.ixtatia.hx.bean.Zenmenia;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.fromHx.XmlView;

import java.util.List;

//模版
public class ZenmeNiaUiTemp extends ZenmeNiaUi {

    @Override
    protected void initRequestCodes() {
        // The value is set before delegating, so the superclass method already sees 21 when it
        // runs.
        requestCode = 21;
        super.initRequestCodes();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void publishWithSticker() {

        // 检查是否有指定表情贴纸
        if ( hasEmoticonSticker(stickerLayout) ) {
            // Null layout data ends the publish silently, with no tip shown.
            if ( getLayoutData() == null ) {
                return;
            }

            //表示是来发布的动作
            prepareData();
            // prepareData runs first so zenmeniaUiData is filled before it goes into the Bundle;
            // the Bundle is never empty, so PublishActivity does not close for missing extras.
            Intent intent = new Intent(ZenmeNiaUiTemp.this, PublishActivity.class);
            Bundle pData = new Bundle();
            pData.putBoolean("is_now_publish", true);
            pData.putInt("layout_type", layoutType);
            pData.putSerializable("zenmenia-ui", zenmeniaUiData);
            pData.putInt("cloneTopicId", cloneTopicId);
            pData.putBoolean("isTemp", true);//表明是模版引用
            Debug.Log("yxs5:" + cloneTopicId);
            intent.putExtras(pData);
            // Request code 64; PublishActivity hands these extras straight to
            // PublishFormFragment.newInstance.
            startActivityForResult(intent, 64);
        } else {
            Util.showTip("无指定表情贴纸", false);
        }

    }


    /**
     * Returns true as soon as any sticker's Zenmenia path contains "HXLBQ". A null or empty view
     * list, a null Zenmenia or an empty path never matches, so an empty layout gives false.
     */
    private boolean hasEmoticonSticker(ZenmeNiaFrameLayout stickerLayout) {

        List<XmlView> xmlViewList = stickerLayout.getXmlViews();
        if (xmlViewList != null && xmlViewList.size() > 0) {

            int xmlViewSize = xmlViewList.size();
            for (int i = 0; i < xmlViewSize; i++) {
                Zenmenia zenmenia = xmlViewList.get(i).getZenmenia();
                if (zenmenia != null) {
                    String path = zenmenia.getPath();
                    if (StringUtils.isEmpty(path)) {
                        continue;
                    }
                    if (path.contains("HXLBQ")) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    protected void setPagerAdapter( TabPagerAdapter templatePagerAdapter ) {
        // The passed adapter is ignored and a TemplatePagerAdapter bound to this activity's
        // fragment manager is used instead.
        super.setPagerAdapter(new TemplatePagerAdapter(getSupportFragmentManager()));
    }


    public class TemplatePagerAdapter extends TabPagerAdapter {

        /**
         * Records each fragment made by getItem under its position; a later call for the same
         * position replaces the entry.
         */
        private SparseArrayCompat<PageFragmentHolder> fragments = new SparseArrayCompat<>();

        public TemplatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // With hasExtraTab there are five pages, otherwise four, which getItem matches
            // position by position.
            return hasExtraTab ? 5 : 4;
        }

        @Override
        public Fragment createFragment(int position) {
            // Looks up a page by the tag that instantiateItem appended at this index of tabIds.
            return getSupportFragmentManager().findFragmentByTag(tabIds.get(position));
        }

        @Override
        public Fragment getItem(int position) {
            PageFragment f = null;
            if ( position == 0 ) {
                f = GroupFragment.newInstance(true, groupType, true);
            }
            else if (position == 1) {
                f = ArticleFragment.newInstance(true, true);
            }
            else if (position == 2) {
                f = GalleryFragment.newInstance(true);
            }
            else if (position == 3) {

                // Position 3 is ExtraFragment when the extra tab exists, otherwise the last page,
                // PageFiveFragment.
                if ( hasExtraTab ) {

                    f = ExtraFragment.newInstance(true);
                }
                else {

                    f = PageFiveFragment.newInstance(true);
                }
            }

            // Position 4 exists only in the five-page case, so PageFiveFragment is always the last
            // tab.
            if (position == 4)
                f = PageFiveFragment.newInstance(true);

            fragments.put(position, f);
            Debug.Log("fragment"+f);

            return f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // makeFragmentName gives the same tag the FragmentPagerAdapter base assigns when it
            // adds the page, so tabIds can later find the fragment by that tag.
            tabIds.add(makeFragmentName(container.getId(), getItemId(position)));
            return super.instantiateItem(container, position);
        }
    }

}
