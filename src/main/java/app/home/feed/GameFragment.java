/*
 * Tab page hosting an embedded game view: the view is found during setup, filled on the first lazy
 * load, and the game SDK's static callbacks are cleared when the fragment is destroyed. The first
 * load and each later resume send the same simple report.
 */
package app.home.feed;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.source.AppRepository;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.GameView;

public class GameFragment extends HomeTabFragment {

    public GameView gameView;

    public static GameFragment newInstance() {
        GameFragment fragment = new GameFragment();
        return fragment;
    }

    @Override
    public void initViews() {
        gameView = rootView.findViewById(R.id.gameView);
    }

    @Override
    public void onLazyLoad() {
        try {
            // Any exception from inflating the game view is swallowed, so the report below is
            // still sent.
            gameView.inflate(getActivity());
        } catch (Exception e) {
        }

        AppRepository.INSTANCE.reportSimple(128);
    }

    @Override
    public void onResumeAgain() {
        AppRepository.INSTANCE.reportSimple(128);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // These are static SDK calls, so the registrations are cleared here rather than going away
        // with the view.
        CmGameSdk.removeGameClickCallback();
        CmGameSdk.setMoveView(null);
        CmGameSdk.removeGamePlayTimeCallback();
        CmGameSdk.removeGameAdCallback();
        CmGameSdk.removeGameAccountCallback();
        CmGameSdk.removeGameStateCallback();
        CmGameSdk.removeGameExitInfoCallback();
        CmGameSdk.removeGameLoadingCallback();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_game;
    }
}
