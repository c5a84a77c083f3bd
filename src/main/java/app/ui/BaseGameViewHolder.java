/*
 * Base row holder for one game that sends exposure reports once its view is on screen. Each
 * construction registers a callback in the shared ListenerRegistry, so every notifyListeners call
 * makes each constructed holder run reportExposure. Subclasses supply the index, row, column, page
 * and type values through the abstract getters, and gameInfo must be set before anything is sent.
 */
package app.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.ReportManager;

import app.listener.ListenerRegistry;
import sdk.game.core.report.ListReport;
import sdk.game.core.util.ViewUtils;

/**
 * 抽象展示单游戏的控件
 */
// 控件可见时上报曝光
public abstract class BaseGameViewHolder extends RecyclerView.ViewHolder {

    public GameInfo gameInfo;

    // 为了只曝光一次
    public boolean reported = true;

    public BaseGameViewHolder(@NonNull View itemView) {
        super(itemView);
        ListenerRegistry.getInstance().addListener(new ListenerRegistry.Listener() {
            @Override
            public void onEvent() {
               reportExposure();
            }
        });
    }

    /**
     * Nothing is sent while gameInfo is null or the item view is off screen. The first visible
     * call sends the list report, adds a show report only when shouldReportClick returns true,
     * then sets reported to false so later calls send nothing.
     */
    public void reportExposure() {
        if (gameInfo == null) {
            return;
        }
        if (reported && ViewUtils.isVisibleOnScreen(itemView)) {
            new ListReport().report(gameInfo.getName(), getIndex(),
                    getRow(), ListReport.joinTags(gameInfo.getTypeTagList()),
                    getGameTypeName(), getColumn(), getPageId(), getCount(), getPositionInList());
            if (shouldReportClick()) {
                ReportManager.getInstance().reportShow(gameInfo.getGameId(), "",gameInfo.getTypeTagList(), "hp_list",
                        getGameTypeName(), getReportTag(), getIndex(), getRow());
            }
            reported = false;
        }
    }

    public abstract boolean shouldReportClick();

    public abstract String getGameTypeName();

    public abstract String getReportTag();

    public abstract int getIndex();

    public abstract int getRow();

    public abstract int getColumn();

    public abstract int getPageId();

    public abstract int getCount();

    public abstract int getPositionInList();
}
