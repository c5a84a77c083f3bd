/*
 * Runs a shake-to-draw screen: num labels, each naming an equal slice of 360 degrees, go to a
 * LuckyShakeView. A ShakeDetector started in onResume calls startShake on that view whenever a
 * shake is reported, and onPause stops it, so shakes start the draw only while the screen is in
 * the foreground. onSelected copies each selected title into the text view and onStopped does
 * nothing. Reset restores both the view and the "????" text.
 */
package com.dalvivo.draw.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dalvivo.draw.android.view.LuckyShakeView;

import java.util.ArrayList;

import lucky.draw.app.R;
import lucky.draw.app.widget.listener.AwardListener;
import lottery.widget.core.view.device.ShakeDetector;

public class LuckyShakeActivity extends AppCompatActivity {

    public ShakeDetector shakeDetector;
    public ArrayList<String> tags = new ArrayList<>();

    public static void start(Context context, int n) {
        Intent intent = new Intent(context, LuckyShakeActivity.class);
        intent.putExtra("num", n);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_shake);

        // Uses 8 when there is no intent, no "num" extra, or the extra is 0.
        Intent intent = getIntent();
        int num = 8;
        if (intent != null) {
            num = getIntent().getIntExtra("num", 8);
        }
        if (num == 0) {
            num = 8;
        }
        // Integer division: num 8 gives 45, so labels run from "tag0:0-45" to "tag7:315-360"; num
        // 7 gives 51, and the last label ends at 357.
        int angle = 360 / num;
        for (int i = 0 ; i < num; i++){
            String tag = "tag" + i + ":" + angle*i + "-" + angle * (i + 1);
            tags.add(tag);
        }

        /**
         * 显示控件
         */
        final TextView selected = (TextView) findViewById(R.id.tvSelected);
        selected.setText("????");

        final LuckyShakeView wheelView = (LuckyShakeView) findViewById(R.id.lucky_wheel);
        wheelView.setAwardsList(tags);

        wheelView.setOnPlayListener(new AwardListener() {
            @Override
            public void onSelected(String title) {
                selected.setText(title);
            }

            @Override
            public void onStopped(String title) {

            }
        });

        findViewById(R.id.tvReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wheelView.reset();
                selected.setText("????");
            }
        });
    }

    @Override
    public void onPause() {
        // Stops the detector made in the matching onResume before the activity leaves the
        // foreground.
        shakeDetector.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new detector is created on every onResume, and the field always points at the latest
        // one.
        shakeDetector = new ShakeDetector(this);//创建ShakeDetector，并且快速传入一个摇一摇监听接口
        shakeDetector.start(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake() {
                // The view is found again here instead of reusing the one captured in onCreate.
                LuckyShakeView wheelView = (LuckyShakeView) findViewById(R.id.lucky_wheel);
                wheelView.startShake();
            }

        });
    }
}
