/*
 * Holds one section of a sticker shop listing: an id, name, type and sort, plus lists of elements,
 * packages, authors and ads, all starting empty. Identity is the id alone: equals and hashCode
 * both use it, so sections with the same id count as one in hash-based collections.
 */
package cn.ixtatia.hx.bean;

import cn.ixtatia.hx.data.bean.ToolsPkgBean;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the other beans here, it extends no result base class, only Object.
 */
public class PasterShopBean{
    private int id;
    private String inputtime;
    private int moretype;
    private String name;

    private List<PackageInfoBean.elelist> elelist=new ArrayList<>();

    private List<ToolsPkgBean.toolPkgBean> pkglist=new ArrayList<>();
    private List<AuthorListBean.AuthorBean> pkgauthorlist=new ArrayList<>();
    private List<ADBean.item> adlist=new ArrayList<>();
    private int type=0;
    private int sort;

    public List<ADBean.item> getAdlist() {
        return adlist;
    }

    public void setAdlist(List<ADBean.item> adlist) {
        this.adlist = adlist;
    }

    /**
     * Example: two beans with id 3 are equal whatever their names or lists; for different ids it
     * falls back to Object.equals, which is true only for the same instance.
     */
    public boolean equals(Object o) {
        if(o instanceof PasterShopBean && ((PasterShopBean) o).id ==id){
            return true;
        }else{
            return super.equals(o);
        }
    }

    /**
     * Matches equals, since equal beans share an id; an unset id hashes to 0.
     */
    public int hashCode() {
        return id;
    }

    public String getInputtime() {
        return inputtime;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    public int getMoretype() {
        return moretype;
    }

    public void setMoretype(int moretype) {
        this.moretype = moretype;
    }


    public List<PackageInfoBean.elelist> getElelist() {
        return elelist;
    }

    public void setElelist(List<PackageInfoBean.elelist> elelist) {
        this.elelist = elelist;
    }

    public List<ToolsPkgBean.toolPkgBean> getPkglist() {
        return pkglist;
    }

    public void setPkglist(List<ToolsPkgBean.toolPkgBean> pkglist) {
        this.pkglist = pkglist;
    }

    public List<AuthorListBean.AuthorBean> getPkgauthorlist() {
        return pkgauthorlist;
    }

    public void setPkgauthorlist(List<AuthorListBean.AuthorBean> pkgauthorlist) {
        this.pkgauthorlist = pkgauthorlist;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
