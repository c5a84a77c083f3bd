package cn.ixtatia.hx.android.fragment;

/**
 * A page of the sticker picker (ZenmeNiaSelectTieZhiActivity): 私房贴纸 (private stickers).
 */
public class PrivateStickerFragment extends TabFragment {
}
