/*
 * Describes a photo by id, path and an int flag, and identifies it by path alone.
 */
package cn.ixtatia.hx.data.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.data.bean.base.BaseBean;

public class PhotoBean extends BaseBean {

    /**
     * Returns true unconditionally in this class.
     */
    public boolean needUpload() {
        return true;
    }

    public String id;

    public String path;

    public int flag;

    /**
     * Equality needs a non-empty path on both sides: "/a.jpg" matches "/a.jpg", while a null or
     * empty path on either bean gives false. id and flag are ignored.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof PhotoBean) {
            String path = ((PhotoBean) obj).getPath();
            if (TextUtils.isEmpty(this.path) || TextUtils.isEmpty(path))
                return false;
            return this.path.equals(path);
        }
        else
            return false;
    }

    public int getFlag() {
        return flag;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
