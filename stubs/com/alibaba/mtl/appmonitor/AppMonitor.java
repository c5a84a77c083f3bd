// Stand-in for Alibaba AppMonitor (com.alibaba.mtl.appmonitor.AppMonitor), which no registry serves, with the
// members the file calls: isInitialized() (never true here: the app does not start it, so nothing is reported),
// Worker.execute(runnable) = run on the monitor's worker, monitor = the monitor service whose commit calls
// (commitCount, commitCounter, commitStat, commitError, commitEvent, commitDetail, commitPageView, commitTimer)
// record nothing.
package com.alibaba.mtl.appmonitor;

import android.os.RemoteException;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;

public final class AppMonitor {
    private static boolean initialized;

    /** The monitor service; every commit is dropped. */
    public static final Monitor monitor = new Monitor();

    private AppMonitor() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The monitor's worker: runs each task in turn. */
    public static final class Worker {
        private Worker() {
        }

        public static void execute(Runnable task) {
            task.run();
        }
    }

    public static final class Monitor {
        Monitor() {
        }

        public void commitEvent(String module, String point, String name, String content, Map<String, String> args) throws RemoteException { }

        public void commitCount(String module, String point, double value, Map<String, String> args) throws RemoteException { }

        public void commitTimer(String module, String point, String value, Map<String, String> args) throws RemoteException { }

        public void commitCounter(String module, String point, DimensionValueSet dims, double value, Map<String, String> args) throws RemoteException { }

        public void commitStat(String module, String point, DimensionValueSet dims, MeasureValueSet measures, Map<String, String> args) throws RemoteException { }

        public void commitError(String module, String point, String errorCode, double value, Map<String, String> args) throws RemoteException { }

        public void commitDetail(String module, String point, String type, String code, String msg, Map<String, String> args) throws RemoteException { }

        public void commitPageView(String url, String ref, Map<String, String> args) throws RemoteException { }
    }
}
