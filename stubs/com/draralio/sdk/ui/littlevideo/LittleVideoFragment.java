// Stand-in for the Yilan short-video SDK (renamed com.draralio.sdk), which no registry serves (com.draralio.sdk.ui.littlevideo.LittleVideoFragment):
// the short-video list. The video service can't be reached here, so the list is empty.
package com.draralio.sdk.ui.littlevideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.draralio.sdk.entity.MediaInfo;

import java.util.ArrayList;

public class LittleVideoFragment extends Fragment {
    public static LittleVideoFragment newInstance() {
        return new LittleVideoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1,
                new ArrayList<MediaInfo>()));
        return list;
    }
}
