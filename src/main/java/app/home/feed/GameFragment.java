package app.home.feed;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.data.source.AppRepository;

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
        // Any exception here is dropped, so the page still opens and the report below still runs.
        try {
            gameView.l(getActivity());
        } catch (Exception e) {
        }

        // Reported on first load and again on every resume.
        AppRepository.INSTANCE.reportSimple(128);
    }

    @Override
    public void onResumeAgain() {
        AppRepository.INSTANCE.reportSimple(128);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        k.g.a.a.z();
        k.g.a.a.P(null);
        k.g.a.a.C();
        k.g.a.a.y();
        k.g.a.a.x();
        k.g.a.a.D();
        k.g.a.a.A();
        k.g.a.a.B();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_game;
    }
}
