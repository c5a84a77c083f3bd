// Stand-in for the Kuaishou ad SDK's MVP presenter (com.kwad.sdk.mvp.Presenter), which no registry serves, with
// the obfuscated member names the files call: a(Presenter) adds a child, a(View) creates the tree on a view,
// a(Object) binds a caller context to it, j() unbinds and destroys it. Subclasses hook onCreate/onBind/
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
    public void a(Presenter child) {
        children.add(child);
        if (rootView != null) {
            child.a(rootView);
        }
    }

    /** Creates this presenter and its children on the given view. */
    public void a(View view) {
        rootView = view;
        onCreate();
        for (Presenter child : children) {
            child.a(view);
        }
    }

    /** Binds the caller context to this presenter and its children (unbinding any earlier one first). */
    public void a(Object context) {
        if (bound) {
            unbindTree();
        }
        callerContext = context;
        bound = true;
        onBind();
        for (Presenter child : children) {
            child.a(context);
        }
    }

    /** Unbinds and destroys this presenter and its children. */
    public void j() {
        if (bound) {
            unbindTree();
        }
        for (Presenter child : children) {
            child.j();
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
