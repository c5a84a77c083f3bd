/*
 * Shows a panel view built from num labels of the form "tab position ::::::::::i" and mirrors the
 * view's picks in one text view. Both onSelected and onStopped write the title, so the text
 * follows the highlighted item while playing and keeps the final one afterwards. An empty or null
 * title blanks the text rather than restoring "????".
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

import com.dalvivo.draw.android.view.LuckyPanelView;

import java.util.ArrayList;

import lucky.draw.app.R;
import lucky.draw.app.widget.listener.AwardListener;

public class LuckyPanelActivity extends AppCompatActivity{

    public ArrayList<String> tags = new ArrayList<>();

    /**
     * Same launch contract as the other draw screens: the count travels as the "num" int extra.
     */
    public static void start(Context context, int n) {
        Intent intent = new Intent(context, LuckyPanelActivity.class);
        intent.putExtra("num", n);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_panel);
        Intent intent = getIntent();
        // The 8 default applies only when the extra is absent. A value of 0 is not replaced, so a
        // count of 0 gives the view an empty list.
        int num = 8;
        if (intent != null) {
            num = getIntent().getIntExtra("num", 8);
        }

        for (int i = 0 ; i < num; i++){
            String tag = "tab position ::::::::::" + i;
            tags.add(tag);
        }

        /**
         * 显示控件
         */
        final TextView selected = (TextView) findViewById(R.id.tvSelected);
        selected.setText("????");

        final LuckyPanelView wheelView = (LuckyPanelView) findViewById(R.id.lucky_wheel);
        wheelView.setAwardsList(tags);

        wheelView.setOnPlayListener(new AwardListener() {

            @Override
            public void onSelected(String title) {
                if (!TextUtils.isEmpty(title)) {
                    selected.setText(title);
                } else {
                    selected.setText("");
                }
            }

            @Override
            public void onStopped(String title) {
                if (!TextUtils.isEmpty(title)) {
                    selected.setText(title);
                } else {
                    selected.setText("");
                }
            }
        });

        findViewById(R.id.tvReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the view only; the text keeps its last value until the next callback.
                wheelView.reset();
            }
        });
    }
}
