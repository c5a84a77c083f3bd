/*
 * Shows a spinning wheel whose segments are labelled with their index and degree range, and puts
 * the title the wheel stops on into the text view. onCreate builds the labels, wires the listener
 * and the reset button, and finally loads a raw sound into a SoundPool; onDestroy releases that
 * pool. Only onStopped reacts to the wheel, writing the title as given with no empty check.
 */
package com.dalvivo.draw.android.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dalvivo.draw.android.view.LuckyWheelView;

import java.util.ArrayList;

import lucky.draw.app.R;
import lucky.draw.app.widget.listener.AwardListener;

public class LuckyWheelActivity extends AppCompatActivity {

    public SoundPool soundPool;
    public int soundId;

    /**
     * From API 21 the builder with default attributes is used; older releases use the legacy
     * constructor with up to 3 streams on the music stream. load returns the id that playSound
     * needs.
     */
    private void loadSound() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 5);
        }

        soundId = soundPool.load(this, R.raw.round, 1);
    }

    private void playSound() {
        // Full left and right volume, priority 0, no looping and normal rate.
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    public ArrayList<String> tags = new ArrayList<>();
    public static void start(Context context, int n) {
        Intent intent = new Intent(context, LuckyWheelActivity.class);
        intent.putExtra("num", n);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_wheel);
        Intent intent = getIntent();
        // Uses 8 when there is no intent, no "num" extra, or the extra is 0.
        int num = 8;
        if (intent != null) {
            num = getIntent().getIntExtra("num", 8);
        }
        if (num == 0) {
            num = 8;
        }
        // Same slicing as the shake screen: num 12 gives 30 degrees and a last label of
        // "tag11:330-360".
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

        final LuckyWheelView wheelView = (LuckyWheelView) findViewById(R.id.lucky_wheel);
        wheelView.setAwardsList(tags);

        wheelView.setOnPlayListener(new AwardListener() {
            @Override
            public void onSelected(String title) {

            }

            @Override
            public void onStopped(String title) {
                selected.setText(title);
            }
        });

        findViewById(R.id.tvReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the wheel and restores the placeholder that onStopped overwrote.
                wheelView.reset();
                selected.setText("????");
            }
        });

        loadSound();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (soundPool != null){
            soundPool.release();
        }
    }
}
