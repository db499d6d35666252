/*
 * Shows the about screen with a version label and a centred toolbar title. onCreate sets the
 * layout before ButterKnife.bind, because binding looks the views up in the content view and fails
 * if they are absent.
 */
package com.solladex.app.frame;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solladex.app.R;
import com.solladex.base.util.ApkUtil;
import com.solladex.ui.base.HiToolbarFrame;

public class AboutFrame extends HiToolbarFrame {

    TextView mVersion;
    ImageView logoBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_about);
        ButterKnife.bind(this);
        // The version name from ApkUtil is formatted into the version_colon string, and the
        // literal 版本 label is put in front of it.
        mVersion.setText("版本 " + getString(R.string.version_colon, ApkUtil.getVersionName(this)));
    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.about_the_deer:
                break;
            case R.id.http_the_deer:
                break;
            case R.id.account_the_deer:
                break;
        }
    }

    @Override
    protected String getActionBarCenterTitle() {
        return "关于我们";
    }


}
