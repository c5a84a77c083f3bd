// Stand-in for the Kuaishou ad SDK's MVP presenter (com.kwad.sdk.mvp.Presenter), which no registry serves; the
// SDK's obfuscated members are named by what they do: addPresenter adds a child, create builds the tree on a
// view, bind binds a caller context to it, destroy unbinds and destroys it. Subclasses hook onCreate/onBind/
// onUnbind/onDestroy.
package com.kwad.sdk.mvp;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Presenter {
    private final List<Presenter> children = new ArrayList<>();
    private View rootView;
    private Object callerContext;
    private boolean bound;

    /** Adds a child presenter; it is created and bound together with this one. */
    public void addPresenter(Presenter child) {
        children.add(child);
        if (rootView != null) {
            child.create(rootView);
        }
    }

    /** Creates this presenter and its children on the given view. */
    public void create(View view) {
        rootView = view;
        onCreate();
        for (Presenter child : children) {
            child.create(view);
        }
    }

    /** Binds the caller context to this presenter and its children (unbinding any earlier one first). */
    public void bind(Object context) {
        if (bound) {
            unbindTree();
        }
        callerContext = context;
        bound = true;
        onBind();
        for (Presenter child : children) {
            child.bind(context);
        }
    }

    /** Unbinds and destroys this presenter and its children. */
    public void destroy() {
        if (bound) {
            unbindTree();
        }
        for (Presenter child : children) {
            child.destroy();
        }
        onDestroy();
    }

    private void unbindTree() {
        bound = false;
        onUnbind();
        for (Presenter child : children) {
            if (child.bound) {
                child.unbindTree();
            }
        }
    }

    public View getRootView() {
        return rootView;
    }

    public Context getContext() {
        return rootView == null ? null : rootView.getContext();
    }

    protected void onCreate() {
    }

    protected void onBind() {
    }

    protected void onUnbind() {
    }

    protected void onDestroy() {
    }
}
