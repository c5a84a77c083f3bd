/*
 * An empty FileProvider subclass, so it keeps all of FileProvider's behaviour.
 */
package cn.ixtatia.hx.android.provider;

import androidx.core.content.FileProvider;

public class HxFileProvider extends FileProvider {

}
