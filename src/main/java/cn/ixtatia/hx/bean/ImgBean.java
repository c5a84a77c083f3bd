/*
 * Holds one image's URLs in four sizes, its pixel size and the topic it belongs to, both as an id
 * and as a TopicBean. It is Serializable, so the TopicBean it holds is written out with it.
 */
package cn.ixtatia.hx.bean;

import java.io.Serializable;

/**
 * One image of a topic in the older community, in its sizes (small, middle, large, gif), with the
 * topic it belongs to.
 */
public class ImgBean implements Serializable {
    private String topic_id;
    /**
     * The only public field, so it can be read or written directly as well as through its getter
     * and setter.
     */
    public String middle_img_url;
    private String small_img_url;
    private String large_img_url;
    private String gif_img_url;
    /**
     * Width and height have getters only and stay 0 until set.
     */
    private int img_width;
    private int img_height;
    /**
     * The topic as an object, alongside topic_id as a string; the two are set separately and
     * nothing here keeps them matching.
     */
    private TopicBean topicBean;
    /** The picture's file name, when the answer gives one. */
    private String fileName;

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getMiddle_img_url() {
        return middle_img_url;
    }

    public void setMiddle_img_url(String middle_img_url) {
        this.middle_img_url = middle_img_url;
    }

    public String getSmall_img_url() {
        return small_img_url;
    }

    public void setSmall_img_url(String small_img_url) {
        this.small_img_url = small_img_url;
    }

    public String getLarge_img_url() {
        return large_img_url;
    }

    public void setLarge_img_url(String large_img_url) {
        this.large_img_url = large_img_url;
    }

    public String getGif_img_url() {
        return gif_img_url;
    }

    public void setGif_img_url(String gif_img_url) {
        this.gif_img_url = gif_img_url;
    }

    public int getImg_width() {
        return img_width;
    }

    public int getImg_height() {
        return img_height;
    }

    public TopicBean getTopicBean() {
        return topicBean;
    }

    public void setTopicBean(TopicBean topicBean) {
        this.topicBean = topicBean;
    }

    public String getFileName() {
        return fileName;
    }
}
