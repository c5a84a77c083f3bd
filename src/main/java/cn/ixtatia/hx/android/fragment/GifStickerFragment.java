package cn.ixtatia.hx.android.fragment;

/**
 * A page of the sticker picker (ZenmeNiaSelectTieZhiActivity): 动画贴纸 (animated stickers).
 */
public class GifStickerFragment extends TabFragment {
}
