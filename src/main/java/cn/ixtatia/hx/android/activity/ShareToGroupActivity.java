package cn.ixtatia.hx.android.activity;

/**
 * 分享到群
 */
public class ShareToGroupActivity extends BaseActivity {
}
