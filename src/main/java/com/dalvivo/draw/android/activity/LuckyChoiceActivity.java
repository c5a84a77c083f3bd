/*
 * Shows a choice view filled with num generated labels and displays the label it stops on. The
 * count arrives as the "num" extra set by start. The labels are given to the view before the
 * listener is attached. Only onStopped updates the text view, falling back to "????" when the
 * title is empty or null.
 */
package com.dalvivo.draw.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dalvivo.draw.android.view.LuckyChoiceView;

import java.util.ArrayList;

import lucky.draw.app.R;
import lucky.draw.app.widget.listener.AwardListener;

public class LuckyChoiceActivity extends AppCompatActivity {

    public ArrayList<String> tags = new ArrayList<>();

    public static void start(Context context, int n) {
        Intent intent = new Intent(context, LuckyChoiceActivity.class);
        intent.putExtra("num", n);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_choice);
        Intent intent = getIntent();
        // Unlike the wheel and shake screens, 0 is kept here, so a count of 0 or below leaves tags
        // empty. A count of 3 gives "tag0", "tag1" and "tag2".
        int num = 8;
        if (intent != null) {
            num = getIntent().getIntExtra("num", 8);
        }

        for (int i = 0 ; i < num; i++){
            String tag = "tag" + i;
            tags.add(tag);
        }

        /**
         * 显示控件
         */
        final TextView selected = (TextView) findViewById(R.id.tvSelected);
        selected.setText("????");

        final LuckyChoiceView wheelView = (LuckyChoiceView) findViewById(R.id.lucky_wheel);
        wheelView.setAwardsList(tags);
        wheelView.setOnPlayListener(new AwardListener() {
            @Override
            public void onSelected(String title) {
            }

            @Override
            public void onStopped(String title) {
                if (!TextUtils.isEmpty(title)) {
                    selected.setText(title);
                } else {
                    selected.setText("????");
                }
            }
        });

        findViewById(R.id.tvReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset calls stop on the view and leaves the text as it is until onStopped
                // reports a title.
                wheelView.stop();
            }
        });
    }
}
