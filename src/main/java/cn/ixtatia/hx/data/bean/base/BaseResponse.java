package cn.ixtatia.hx.data.bean.base;

/**
 * The answer every API call is read into: code 200 is success, msg says why otherwise, data holds
 * the payload.
 */
public class BaseResponse<T> extends BaseBean {
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
