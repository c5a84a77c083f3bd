package cn.ixtatia.hx.android.fragment;

/**
 * A page of the sticker picker (ZenmeNiaSelectTieZhiActivity): 静图贴纸 (still stickers).
 */
public class StaticStickerFragment extends TabFragment {
}
