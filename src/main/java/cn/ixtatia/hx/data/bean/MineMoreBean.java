/*
 * Holds one entry of a more-options list: an id, a recId, an image URL, a title and a count.
 * Equality depends on id alone.
 */
package cn.ixtatia.hx.data.bean;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.data.bean.base.BaseBean;

public class MineMoreBean extends BaseBean {

    public Long id;
    public Integer recId;
    public String imageUrl;
    public String title;
    public Integer count;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getRecId() {
        return recId;
    }

    public void setRecId(Integer recId) {
        this.recId = recId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    /**
     * Compares only id, ignoring recId, imageUrl, title and count, so two entries with the same id
     * match in List.contains or indexOf. Any argument that is not a MineMoreBean, null included,
     * returns false.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof MineMoreBean) {
            return id.equals(((MineMoreBean) obj).getId());
        }
        return false;
    }
}
