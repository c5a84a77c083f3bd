package cn.ixtatia.hx.data.bean.base;

import java.util.List;

/**
 * A BaseResponse whose data is one page of items.
 */
public class BaseListResponse<T> extends BaseResponse<List<T>> {
}
