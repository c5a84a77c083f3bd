// Stand-in for Alibaba AppMonitor (com.alibaba.mtl.appmonitor.AppMonitor), which no registry serves, with the
// obfuscated members the file calls: q() = is initialised (never, here: the app does not start it, so nothing
// is reported), c.a(runnable) = run on the monitor's worker, f_3 = the monitor service whose commit calls
// (Q, R, V, a0, k0, p0, s0, y0) record nothing.
package com.alibaba.mtl.appmonitor;

import android.os.RemoteException;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;

public final class AppMonitor {
    private static boolean initialized;

    /** The monitor service; every commit is dropped. */
    public static final Monitor f_3 = new Monitor();

    private AppMonitor() {
    }

    public static boolean q() {
        return initialized;
    }

    /** The monitor's worker: runs each task in turn. */
    public static final class c {
        private c() {
        }

        public static void a(Runnable task) {
            task.run();
        }
    }

    public static final class Monitor {
        Monitor() {
        }

        public void Q(String module, String point, String name, String content, Map<String, String> args) throws RemoteException { }

        public void R(String module, String point, double value, Map<String, String> args) throws RemoteException { }

        public void V(String module, String point, String value, Map<String, String> args) throws RemoteException { }

        public void a0(String module, String point, DimensionValueSet dims, double value, Map<String, String> args) throws RemoteException { }

        public void k0(String module, String point, DimensionValueSet dims, MeasureValueSet measures, Map<String, String> args) throws RemoteException { }

        public void p0(String module, String point, String errorCode, double value, Map<String, String> args) throws RemoteException { }

        public void s0(String module, String point, String type, String code, String msg, Map<String, String> args) throws RemoteException { }

        public void y0(String url, String ref, Map<String, String> args) throws RemoteException { }
    }
}
