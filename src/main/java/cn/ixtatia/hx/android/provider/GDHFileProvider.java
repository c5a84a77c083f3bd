/*
 * Subclasses FileProvider without adding anything, so it behaves exactly like FileProvider.
 */
package cn.ixtatia.hx.android.provider;

import androidx.core.content.FileProvider;

public class GDHFileProvider extends FileProvider {
}
