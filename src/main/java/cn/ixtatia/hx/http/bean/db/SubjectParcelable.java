/*
 * Holds a subject's canvas layout as a row of the afinal table subject_parcelable: background name
 * and path, canvas width and height, image style, padding, the subject id, and two lists, draft
 * strings and DraftImage views. It has only getters and setters, with no checks on sizes or list
 * contents.
 */
package cn.ixtatia.hx.http.bean.db;

import java.util.List;

import cn.ixtatia.hx.http.bean.DraftImage;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * No constructor is declared, so the implicit no-argument one is used and every field starts at 0
 * or null.
 */
@Table(name = "subject_parcelable")
public class SubjectParcelable {

    private int _id;
    private String backGroundName;
    private String backPhonePath;
    private int canvas_height;
    private int canvas_width;
    /**
     * Both list fields are kept by reference: the setters store the caller's list and the getters
     * return that same list, so a change made through either side is seen by both.
     */
    private List<String> draftStr;
    private int image_style;
    private int pading;
    private long subjectid;
    private List<DraftImage> views;

    public String getBackGroundName() {
        return backGroundName;
    }

    public String getBackPhonePath() {
        return backPhonePath;
    }

    public int getCanvas_height() {
        return canvas_height;
    }

    public int getCanvas_width() {
        return canvas_width;
    }

    public List<String> getDraftStr() {
        return draftStr;
    }

    public int getImage_style() {
        return image_style;
    }

    public int getPading() {
        return pading;
    }

    public long getSubjectid() {
        return subjectid;
    }

    public List<DraftImage> getViews() {
        return views;
    }

    public int get_id() {
        return _id;
    }

    public void setBackGroundName(String backGroundName) {
        this.backGroundName = backGroundName;
    }

    public void setBackPhonePath(String backPhonePath) {
        this.backPhonePath = backPhonePath;
    }

    public void setCanvas_height(int canvas_height) {
        this.canvas_height = canvas_height;
    }

    public void setCanvas_width(int canvas_width) {
        this.canvas_width = canvas_width;
    }

    public void setDraftStr(List<String> draftStr) {
        this.draftStr = draftStr;
    }

    public void setImage_style(int image_style) {
        this.image_style = image_style;
    }

    public void setPading(int pading) {
        this.pading = pading;
    }

    public void setSubjectid(long subjectid) {
        this.subjectid = subjectid;
    }

    public void setViews(List<DraftImage> views) {
        this.views = views;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

}
