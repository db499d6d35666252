/*
 * Activity that hosts a VideoMirrorPage, handing it the launching intent's extras as its bundle
 * before building its view and setting the toolbar title.
 */
package com.solladex.app.frame;

import android.os.Bundle;

import com.solladex.ui.base.HiToolbarFrame;

public class VideoMirrorFrame extends HiToolbarFrame {
	VideoMirrorPage mPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPage = new VideoMirrorPage(this);
		mPage.setBundle(getIntent().getExtras());
		mPage.initBaseView();
		setContentView(mPage);
	}

	@Override
	protected String getActionBarCenterTitle() {
		return "视频水平镜像";
	}
}
