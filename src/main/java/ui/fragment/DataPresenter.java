/*
 * Starts the view context's data source when bound and stops it when unbound. The field is set in
 * bind, so bind must run before unbind.
 */
package ui.fragment;

import app.ui.list.data.DataSource2;

public class DataPresenter<MODEL> extends PresenterBase.Base<MODEL> {

    public DataSource2<?, MODEL> dataSource;

    @Override
    public void bind() {
        super.bind();
        DataSource2 dataSource2 = context.dataSource;
        dataSource = dataSource2;
        dataSource2.start();
    }

    @Override
    public void unbind() {
        super.unbind();
        dataSource.stop();
    }
}
