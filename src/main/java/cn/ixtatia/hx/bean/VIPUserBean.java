package cn.ixtatia.hx.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The "recommended users" card of the older feed: the users, and after which topic the card goes.
 */
public class VIPUserBean implements Serializable {
    private int topic_after;
    private List<item> list = new ArrayList<>();

    public int getTopic_after() {
        return topic_after;
    }

    public List<item> getList() {
        return list;
    }

    /** The card's user ids joined with commas, as the follow-all request sends them. */
    public String getTjUserIdString() {
        StringBuilder ids = new StringBuilder();
        for (item user : list) {
            if (ids.length() > 0)
                ids.append(',');
            ids.append(user.getUser_id());
        }
        return ids.toString();
    }

    public class item implements Serializable {
        private String user_id;
        private String user_name;
        private String user_img;
        private int flag;
        private int num;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_img() {
            return user_img;
        }

        public int getFlag() {
            return flag;
        }

        public int getNum() {
            return num;
        }
    }
}
