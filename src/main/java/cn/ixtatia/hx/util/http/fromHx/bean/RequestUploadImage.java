package cn.ixtatia.hx.util.http.fromHx.bean;

/**
 * The server's answer to an image upload or an image generation (code and desc).
 */
public class RequestUploadImage extends RequestInfo {
}
