/*
 * Test screen that drives a dashboard gauge view from a seek bar. The gauge starts at speed 100,
 * and each later progress change on the bar is passed straight to dashSpeed.
 */
package com.tordalia.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.SeekBar;

import com.tordalia.app.view.DashBoardView;
import com.tordalia.vfleet.R;

public class TestDashboardActivity extends AppCompatActivity {

    DashBoardView dashbord;
    SeekBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_dashboard);

        dashbord = (DashBoardView) findViewById(R.id.dashbord);
        progress = (SeekBar) findViewById(R.id.progress);
        // The initial speed is set before the listener is attached, so it does not depend on the
        // seek bar's own starting position.
        dashbord.dashSpeed(100);
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                dashbord.dashSpeed(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


}
