/*
 * Forwards monitoring records of several kinds to AppMonitor.monitor, each tagged with the app key
 * that the constructor stores once in params. Each commit captures its arguments in an anonymous
 * Runnable and hands it to AppMonitor.Worker, so the call gives the caller no result. The checked
 * RemoteException is caught inside each Runnable, and most of them log what they catch through
 * TrackLogger under the APTrack tag.
 */
package app.track.report;

import android.os.RemoteException;

import app.track.core.log.TrackLogger;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.mtl.log.model.LogField;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends monitoring records with the app key attached. Every commit method returns at once when
 * AppMonitor.isInitialized() is false; otherwise it wraps the call in a Runnable and passes it to
 * AppMonitor.Worker.execute.
 */
public class AppMonitorReporter {
    /**
     * Holds a single entry, the app key under the string form of LogField.APPKEY, and is passed as
     * the last argument of every AppMonitor.monitor call below.
     */
    public Map<String, String> params;

    public AppMonitorReporter(String appKey) {
        params = new HashMap<>();
        params.put(LogField.APPKEY.toString(), appKey);
    }

    /**
     * The Runnable keeps references to the final parameters. Only RemoteException is caught here,
     * and it is logged under the APTrack tag.
     */
    public void commitCount(final String module, final String monitorPoint, final double value) {
        if (!AppMonitor.isInitialized()) {
            return;
        }

        Runnable command = new Runnable() {
            @Override
            public void run() {
                try {
                    AppMonitor.monitor.commitCount(module, monitorPoint, value, params);
                } catch (RemoteException e) {
                    TrackLogger.error("APTrack", null, e);
                }
            }
        };
        // The commit happens when the Worker runs the command; this method reports nothing about
        // the outcome.
        AppMonitor.Worker.execute(command);
    }

    /**
     * The DimensionValueSet is captured by reference, not copied, and is passed on as it stands
     * when the Worker runs the command.
     */
    public void commitCounter(final String module, final String monitorPoint, final DimensionValueSet dimensionSet, final double value) {
        if (!AppMonitor.isInitialized()) {
            return;
        }

        Runnable command = new Runnable() {
            @Override
            public void run() {
                try {
                    AppMonitor.monitor.commitCounter(module, monitorPoint, dimensionSet, value, params);
                } catch (RemoteException e) {
                }
            }
        };
        AppMonitor.Worker.execute(command);
    }

    /**
     * Both the dimension set and the measure set are captured by reference, as in commitCounter.
     */
    public void commitStat(final String module, final String monitorPoint, final DimensionValueSet dimensionSet, final MeasureValueSet measureSet) {
        if (!AppMonitor.isInitialized()) {
            return;
        }

        Runnable command = new Runnable() {
            @Override
            public void run() {
                try {
                    AppMonitor.monitor.commitStat(module, monitorPoint, dimensionSet, measureSet, params);
                } catch (RemoteException e) {
                }
            }
        };
        AppMonitor.Worker.execute(command);
    }

    /**
     * From here on each Runnable catches Throwable, so any failure in the monitor call, unchecked
     * exceptions included, is logged under APTrack rather than thrown out of the command.
     */
    public void commitError(final String module, final String monitorPoint, final String errorCode, final double value) {
        if (!AppMonitor.isInitialized()) {
            return;
        }

        Runnable command = new Runnable() {
            @Override
            public void run() {
                try {
                    AppMonitor.monitor.commitError(module, monitorPoint, errorCode, value, params);
                } catch (Throwable e) {
                    TrackLogger.error("APTrack", null, e);
                }
            }
        };
        AppMonitor.Worker.execute(command);
    }

    public void commitEvent(final String module, final String monitorPoint, final String name, final String content) {
        if (!AppMonitor.isInitialized()) {
            return;
        }

        Runnable command = new Runnable() {
            @Override
            public void run() {
                try {
                    AppMonitor.monitor.commitEvent(module, monitorPoint, name, content, params);
                } catch (Throwable e) {
                    TrackLogger.error("APTrack", null, e);
                }
            }
        };
        AppMonitor.Worker.execute(command);
    }

    public void commitDetail(final String module, final String monitorPoint, final String type, final String code, final String msg) {
        if (!AppMonitor.isInitialized()) {
            return;
        }

        Runnable command = new Runnable() {
            @Override
            public void run() {
                try {
                    AppMonitor.monitor.commitDetail(module, monitorPoint, type, code, msg, params);
                } catch (Throwable e) {
                    TrackLogger.error("APTrack", null, e);
                }
            }
        };
        AppMonitor.Worker.execute(command);
    }

    /**
     * Page views carry no module or monitor point; only the two URL strings and the app key are
     * sent.
     */
    public void commitPageView(final String urlParam, final String refParam) {
        if (!AppMonitor.isInitialized()) {
            return;
        }

        Runnable command = new Runnable() {
            @Override
            public void run() {
                try {
                    AppMonitor.monitor.commitPageView(urlParam, refParam, params);
                } catch (Throwable e) {
                    TrackLogger.error("APTrack", null, e);
                }
            }
        };
        AppMonitor.Worker.execute(command);
    }

    /**
     * The timer value is passed unchanged, as a String, to monitor.commitTimer.
     */
    public void commitTimer(final String module, final String monitorPoint, final String value) {
        if (!AppMonitor.isInitialized()) {
            return;
        }

        Runnable command = new Runnable() {
            @Override
            public void run() {
                try {
                    AppMonitor.monitor.commitTimer(module, monitorPoint, value, params);
                } catch (Throwable e) {
                    TrackLogger.error("APTrack", null, e);
                }
            }
        };
        AppMonitor.Worker.execute(command);
    }
}
