package com.solladex.app.frame;

import android.os.Bundle;

import com.solladex.ui.base.HiToolbarFrame;

public class VideoParseFrame extends HiToolbarFrame {
	VideoParsePage mPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPage = new VideoParsePage(this);
		// The extras carry the data the page reads from its bundle; setBundle comes before
		// initBaseView.
		mPage.setBundle(getIntent().getExtras());
		mPage.initBaseView();
		setContentView(mPage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unlike the other frames, forwards onResume so the page offers the clipboard's link when
		// the screen opens and whenever it returns.
		mPage.onResume();
	}

	@Override
	protected String getActionBarCenterTitle() {
		return "视频提取";
	}
}
