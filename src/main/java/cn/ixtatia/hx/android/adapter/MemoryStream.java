/*
 * Declares an empty public class with no fields or methods.
 */
package cn.ixtatia.hx.android.adapter;

public class MemoryStream {
}
