package cn.ixtatia.hx.ui.b;

import cn.ixtatia.hx.http.bean.db.RequestPandaPackage;

/** Told which downloaded package the user picked. */
public interface MatterPageListener {
	void onPackageSelected(RequestPandaPackage entity);
}
