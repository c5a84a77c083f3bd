package cn.ixtatia.hx.android.fragment;

/**
 * A page of the sticker picker (ZenmeNiaSelectTieZhiActivity): 我的私房 (the user's own private stickers).
 */
public class MyPrivateFragment extends TabFragment {
}
