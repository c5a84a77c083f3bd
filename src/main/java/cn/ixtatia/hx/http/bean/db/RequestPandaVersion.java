/*
 * Holds one version record for the panda_version table, mapped through the afinal @Table
 * annotation. All fields pass through getters and setters that do no checking.
 */
package cn.ixtatia.hx.http.bean.db;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "panda_version")
public class RequestPandaVersion {

    private int _id;

    private String name;
    private String versionname;
    /**
     * versioncode is a String, so ordering two codes as text is not numeric; for example, "10"
     * sorts before "9".
     */
    private String versioncode;
    private String url;
    private String description;
    /**
     * This is stored as an int, and the 0 or 1 in the note is not enforced. A new object reads 0.
     */
    private int is_update; // 0 or 1
    /**
     * The publish time is stored as text, and this class does no parsing.
     */
    private String publishtime;

    public String getDescription() {

        return description;
    }

    public int getIs_update() {

        return is_update;
    }

    public String getName() {

        return name;
    }

    public String getPublishtime() {

        return publishtime;
    }

    public String getUrl() {

        return url;
    }

    public String getVersioncode() {

        return versioncode;
    }

    public String getVersionname() {

        return versionname;
    }

    public int get_id() {

        return _id;
    }

    public void setDescription(String description) {

        this.description = description;
    }

    public void setIs_update(int is_update) {

        this.is_update = is_update;
    }

    public void setName(String name) {

        this.name = name;
    }

    public void setPublishtime(String publishtime) {

        this.publishtime = publishtime;
    }

    public void setUrl(String url) {

        this.url = url;
    }

    public void setVersioncode(String versioncode) {

        this.versioncode = versioncode;
    }

    public void setVersionname(String versionname) {

        this.versionname = versionname;
    }

    public void set_id(int _id) {

        this._id = _id;
    }

}
