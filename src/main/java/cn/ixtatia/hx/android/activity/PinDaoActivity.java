/*
 * Shows one group's channel screen for the group id passed in the intent, filled by three network
 * requests chained through their callbacks. The group-info reply is parsed with Gson into
 * groupInfo. Only then is the subject list requested, and only when that arrives are the title,
 * header SubjectBean, tab buttons and fragments set up and the user's right in the group
 * requested. The tabs swap subject, top and member fragments into one container, and
 * onActivityResult reacts to result codes from the screens opened here. Util.groupEnterCount is
 * called with true on create and false on destroy, bracketing the screen's life.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.GroupSubjectFragment;
import cn.ixtatia.hx.android.fragment.GroupMemberFragment;
import cn.ixtatia.hx.android.fragment.GroupTopFragment;
import cn.ixtatia.hx.bean.GroupBean;
import cn.ixtatia.hx.bean.GroupDetailBean;
import cn.ixtatia.hx.bean.SubjectBean;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PinDaoActivity extends BaseActivity {

    public boolean hasNewMsg;
    private LinearLayout noIntentLayout;
    private LinearLayout loadingLayout;
    GroupSubjectFragment subjectFragment;
    GroupTopFragment topFragment;
    GroupMemberFragment memberFragment;
    /**
     * Null until the first reply is parsed; the pkgflag rule, the header item and the info screen
     * all read it.
     */
    public GroupBean groupInfo;
    boolean pending2 = false;
    Handler handler = new Handler();
    /**
     * Falls back to 11 when the intent carries no groupId extra.
     */
    public long groupId = 0;
    /**
     * Built from groupInfo once the subject list arrives, with its top flags set to 1.
     */
    public SubjectBean groupSubject = new SubjectBean();
    /**
     * Stays 0 until the yxs6_group_userright reply arrives; it is then passed to GroupInfoActivity
     * and the subject adapter is redrawn.
     */
    public int userRight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pindao_gongzonghao);

        setTitleText("花熊频道");

        hasNewMsg = getIntent().getBooleanExtra("hasNewMsg", false);
        groupId = getIntent().getLongExtra("groupId", 11);
        // Paired with the false call in onDestroy, using the same groupId.
        Util.groupEnterCount(this, groupId, true);
        noIntentLayout = (LinearLayout) findViewById(R.id.no_intent);
        loadingLayout = (LinearLayout) findViewById(R.id.loading);
        // The loading view stays up until the second reply arrives, and nothing else hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        noIntentLayout.setVisibility(View.GONE);


        ImageView pic = (ImageView) loadingLayout.findViewById(R.id.load_progress);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the spinner turning at constant speed with no easing at each
        // cycle.
        operatingAnim.setInterpolator(lin);
        pic.setAnimation(operatingAnim);

        final ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("acname", "yxs6_group_info"));
        // When nobody is logged in the request still goes out, sending the fixed user id "2"; the
        // later requests repeat this fallback.
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
        params.add(new BasicNameValuePair("groupid", groupId + ""));

        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallback.HttpCallbackReturnString() {


            @Override
            public void onReceive(String response, String... h) {
                // The reply can arrive after the user has left, so a finishing activity does
                // nothing more and no further request is chained.
                if (!isFinishing()) {
                    Gson gson = new Gson();
                    GroupDetailBean bean = gson.fromJson(response, new TypeToken<GroupDetailBean>() {
                    }.getType());
                    groupInfo = bean.getGroupinfo();

                    // Built inside the first callback so the subject request starts only after
                    // groupInfo has been set.
                    final ArrayList params = new ArrayList();
                    params.add(new BasicNameValuePair("acname", "yxs6_group_subject"));
                    params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
                    params.add(new BasicNameValuePair("v1", 0 + ""));
                    params.add(new BasicNameValuePair("groupid", PinDaoActivity.this.groupId + ""));

                    HttpSender sender1 = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallback.HttpCallbackReturnString() {
                        @Override
                        public void onReceive(String response, String... h) {
                            // The refresh time and raw subject reply are cached before the
                            // isFinishing check, so they are stored even if the screen is already
                            // closing.
                            AppPrefs.setGroupRefreshTime(System.currentTimeMillis(), groupId);
                            AppPrefs.setGroupSubjectCache(response, groupId);

                            if (!isFinishing()) {
                                // pkgflag 0 shows the third tab and its divider, any other value
                                // hides them; onActivityResult codes 9 and 10 keep this same rule.
                                if (groupInfo != null && groupInfo.getPkgflag() == 0) {
                                    findViewById(R.id.divider2).setVisibility(View.VISIBLE);
                                    findViewById(R.id.button3_layout).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.divider2).setVisibility(View.GONE);
                                    findViewById(R.id.button3_layout).setVisibility(View.GONE);
                                }
                                // The right-hand info button opens GroupInfoActivity with the
                                // current groupInfo and userRight under request code 0.
                                ImageView pic = new ImageView(PinDaoActivity.this);
                                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                pic.setImageDrawable(getResources().getDrawable(R.drawable.pind_info));
                                pic.setLayoutParams(layoutParams);
                                setRightButton(pic, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(PinDaoActivity.this, GroupInfoActivity.class);
                                        i.putExtra("group_info", groupInfo);
                                        i.putExtra("right", userRight);
                                        startActivityForResult(i, 0);
                                    }
                                });
                                if (groupInfo != null) {
                                    String group_usernum = "";
                                    // Counts above 10000 are shown in units of ten thousand with
                                    // one decimal: 12345 / 1000 is 12 by integer division, then 12
                                    // / 10.0 gives "1.2万"; exactly 10000 stays "10000".
                                    if (groupInfo.getGroup_usernum() > 10000) {
                                        group_usernum = groupInfo.getGroup_usernum() / 1000 / 10.0 + "万";
                                    } else {
                                        group_usernum = groupInfo.getGroup_usernum() + "";
                                    }

                                    String subject_num = "";
                                    if (groupInfo.getSubject_num() > 10000) {
                                        subject_num = groupInfo.getSubject_num() / 1000 / 10.0 + "万";
                                    } else {
                                        subject_num = groupInfo.getSubject_num() + "";
                                    }

                                    String look_num = "";
                                    if (groupInfo.getLook_num() > 10000) {
                                        look_num = groupInfo.getLook_num() / 1000 / 10.0 + "万";
                                    } else {
                                        look_num = groupInfo.getLook_num() + "";
                                    }

                                    groupSubject.setSubject_is_top(1);
                                    groupSubject.setUser_imgurl(groupInfo.getLogo());
                                    groupSubject.setGroup_usernum(group_usernum);
                                    groupSubject.setFusernum(groupInfo.getFusernum());
                                    groupSubject.setTopicnum(subject_num);
                                    groupSubject.setGzflag(look_num);
                                    groupSubject.setTopUser(1);
                                    groupSubject.setSubject_user_id(groupInfo.getGroup_ownerid() + "");
                                    setTitleText(groupInfo.getGroup_name());
                                }
                                // Back first pops any fragment back-stack entry and only finishes
                                // the activity when the stack is empty.
                                setBackButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
                                            getSupportFragmentManager().popBackStack();
                                        } else {
                                            finish();
                                        }
                                    }
                                });


                                subjectFragment = new GroupSubjectFragment();
                                topFragment = new GroupTopFragment();
                                memberFragment = new GroupMemberFragment();
                                // commitAllowingStateLoss is used because this runs from a network
                                // callback that may fire after the state has been saved, where a
                                // plain commit would throw.
                                getSupportFragmentManager().beginTransaction().replace(R.id.content, subjectFragment).commitAllowingStateLoss();
                                // button1 starts selected to match the subject fragment just
                                // placed in the container.
                                findViewById(R.id.button1).setSelected(true);
                                findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The selected check stops a tap on the current tab from
                                        // replacing a fragment with itself; each tab clears the
                                        // other two selections.
                                        if (!findViewById(R.id.button1).isSelected()) {
                                            findViewById(R.id.button1).setSelected(true);
                                            findViewById(R.id.button2).setSelected(false);
                                            findViewById(R.id.button3).setSelected(false);
                                            getSupportFragmentManager().beginTransaction().replace(R.id.content, subjectFragment).commit();
                                        }
                                    }
                                });
                                findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!findViewById(R.id.button2).isSelected()) {
                                            findViewById(R.id.button1).setSelected(false);
                                            findViewById(R.id.button2).setSelected(true);
                                            findViewById(R.id.button3).setSelected(false);
                                            getSupportFragmentManager().beginTransaction().replace(R.id.content, topFragment).commit();
                                        }
                                    }
                                });
                                findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!findViewById(R.id.button3).isSelected()) {
                                            findViewById(R.id.button1).setSelected(false);
                                            findViewById(R.id.button2).setSelected(false);
                                            findViewById(R.id.button3).setSelected(true);
                                            getSupportFragmentManager().beginTransaction().replace(R.id.content, memberFragment).commit();
                                        }
                                    }
                                });

                                findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // button4 is never selected in this class, so this check
                                        // always passes here.
                                        if (!findViewById(R.id.button4).isSelected()) {

                                            // requireLogin returning false stops the publish; the
                                            // screen is opened only for a logged-in user.
                                            if (!GlobalApplication.requireLogin(PinDaoActivity.this))
                                                return;

                                            Intent i = new Intent(PinDaoActivity.this, PublishSubjectActivity.class);
                                            i.putExtra("groupId", groupId);
                                            // Request code 84; a RESULT_OK from it reaches
                                            // onActivityResult, which refreshes the subject list.
                                            startActivityForResult(i, 84);
                                        }
                                    }
                                });


                                // Reached only after both earlier replies arrive; if either
                                // request fails, its empty onFail leaves the loading view showing.
                                loadingLayout.setVisibility(View.GONE);
                                noIntentLayout.setVisibility(View.GONE);


                                // The third request runs after the tabs are built, so
                                // subjectFragment already exists when its reply comes back.
                                final ArrayList params = new ArrayList();
                                params.add(new BasicNameValuePair("acname", "yxs6_group_userright"));
                                params.add(new BasicNameValuePair("groupid", PinDaoActivity.this.groupId + ""));
                                params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));

                                HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallback.HttpCallbackReturnString() {
                                    @Override
                                    public void onReceive(String arg0, String... arg1) {
                                        try {
                                            JSONObject object = new JSONObject(arg0);
                                            userRight = object.getInt("userright");
                                            // The adapter is null until the subject fragment has
                                            // made its list, so the redraw is skipped then and
                                            // userRight is simply stored.
                                            if (subjectFragment.adapter != null) {
                                                subjectFragment.adapter.notifyDataSetChanged();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFail(String arg0, String... arg1) {

                                    }

                                }, PinDaoActivity.this, new String[]{"sub_tkx_top_subject"});
                                HttpFactory.getInstance().execRequest(sender);
                            }
                        }

                        @Override
                        public void onFail(String arg0, String... arg1) {

                        }
                    }, PinDaoActivity.this, new String[]{"sub_tkx_subject"});
                    HttpFactory.getInstance().execRequest(sender1);
                }

            }

            @Override
            public void onFail(String arg0, String... arg1) {

            }
        }, this, new String[]{"yxs6_group_info"});

        HttpFactory.getInstance().execRequest(sender);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Branches on resultCode only, whatever request code started the child screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                // subjectFragment is only created after the subject list arrives, so the try block
                // absorbs a failure when it or its list is not there yet.
                subjectFragment.subjectList.autoRefresh(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Result code 8 sends the same user-right request as in onCreate and stores the new value
        // in userRight.
        if (resultCode == 8) {
            final ArrayList params = new ArrayList();
            params.add(new BasicNameValuePair("acname", "yxs6_group_userright"));
            params.add(new BasicNameValuePair("groupid", groupId + ""));
            params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));

            HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, new HttpCallback.HttpCallbackReturnString() {
                @Override
                public void onReceive(String arg0, String... arg1) {
                    try {
                        JSONObject object = new JSONObject(arg0);
                        userRight = object.getInt("userright");
                        if (subjectFragment.adapter != null) {
                            subjectFragment.adapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String arg0, String... arg1) {

                }

            }, PinDaoActivity.this, new String[]{"sub_tkx_top_subject"});
            HttpFactory.getInstance().execRequest(sender);

        }
        // Codes 9 and 10 hide or show the member tab and set pkgflag to 1 or 0, matching the rule
        // used when the screen was first built.
        if (resultCode == 9) {
            findViewById(R.id.divider2).setVisibility(View.GONE);
            findViewById(R.id.button3_layout).setVisibility(View.GONE);
            groupInfo.setPkgflag(1);
        } else if (resultCode == 10) {
            findViewById(R.id.divider2).setVisibility(View.VISIBLE);
            findViewById(R.id.button3_layout).setVisibility(View.VISIBLE);
            groupInfo.setPkgflag(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Util.groupEnterCount(this, groupId, false);
    }
}
