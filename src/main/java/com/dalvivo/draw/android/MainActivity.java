/*
 * The main screen of the draw app reads a count from a text field and opens one of four draw
 * screens when the matching image is tapped. Each click handler calls readCount at tap time, so
 * the current text is used on every tap. The value goes to the target activity's static start
 * method, which carries it as the "num" int extra.
 */
package com.dalvivo.draw.android;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvivo.draw.android.activity.LuckyChoiceActivity;
import com.dalvivo.draw.android.activity.LuckyPanelActivity;
import com.dalvivo.draw.android.activity.LuckyShakeActivity;
import com.dalvivo.draw.android.activity.LuckyWheelActivity;

import lucky.draw.app.R;

public class MainActivity extends AppCompatActivity {
    public EditText numberInput;
    public String[] testLabels = new String[]{"00000","111111","222222","333333gg","4444444","5555555ppp","6666666","7777777"};
    public String[] labels = new String[]{"00000","111111","222222","333333","4444444","5555555","6666666","7777777"};
    public double[] weights = new double[]{.1d,.1d,.1d,.1d,.1d,.1d,.1d,.1d};

    /**
     * Falls back to 8 when the text is empty, is not a number or is out of int range. Zero and
     * negatives pass through: "0" returns 0, which the wheel and shake screens then turn back into
     * 8.
     */
    private int readCount() {
        String str = numberInput.getText().toString();
        int num = 8;
        try {
            num = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return num;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_draw_main);

        // Stored in a field so readCount can reach it from the click handlers.
        numberInput = (EditText) findViewById(R.id.etNum);

        findViewById(R.id.ivLuckyWheel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LuckyWheelActivity.start(v.getContext(), readCount());
            }
        });

        findViewById(R.id.ivLuckyPanel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LuckyPanelActivity.start(v.getContext(), readCount());
            }
        });

        findViewById(R.id.ivLuckyChoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LuckyChoiceActivity.start(v.getContext(), readCount());
            }
        });

        findViewById(R.id.ivLuckyShake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LuckyShakeActivity.start(v.getContext(), readCount());
            }
        });
    }

}
