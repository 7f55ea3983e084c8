/*
 * Base activity that fixes the setup order for every screen. Subclasses inflate and wire views in
 * initView and load data in initData. Both hooks do nothing by default.
 */
package cn.obrotec.sa.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.myphone.R;

import roboguice.activity.RoboActivity;

/** A screen: onCreate runs initView, then initData. */
public abstract class Screen extends RoboActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    protected void initView() {
    }

    protected void initData() {
    }

    /** The title bar's back button closes the screen. */
    protected void registerTitleBack() {
        View back = findViewById(R.id.button_title_back);
        // Layouts without a title bar give null here and the step is skipped; setScreenTitle
        // handles a missing title view the same way.
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
    }

    protected void setScreenTitle(String title) {
        TextView text = (TextView) findViewById(R.id.text_view_title);
        if (text != null) {
            text.setText(title);
        }
    }
}
