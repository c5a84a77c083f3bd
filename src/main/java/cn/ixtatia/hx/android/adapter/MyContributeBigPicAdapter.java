package cn.ixtatia.hx.android.adapter;

/**
 * 贡献作品大图
 */
public class MyContributeBigPicAdapter {
}
