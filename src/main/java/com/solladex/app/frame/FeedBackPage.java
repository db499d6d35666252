/*
 * Shows a feedback form that needs no data load: isNeedLoadTask returns false and both loading
 * hooks are empty. Committing only clears the text field and shows a thank-you toast.
 */
package com.solladex.app.frame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solladex.app.R;
import com.solladex.app.util.Util;
import com.solladex.ui.base.HiLoadablePage;
import com.rengwuxian.materialedittext.MaterialEditText;

public class FeedBackPage extends HiLoadablePage {

    MaterialEditText content;
    TextView btnCommit;

    public FeedBackPage(Activity mActivity) {
        super(mActivity);
    }


    @Override
    protected boolean isNeedLoadTask() {
        return false;
    }

    @Override
    protected boolean isShowEmptyView() {
        return false;
    }

    @Override
    protected View createContentView() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.frame_feedback, null);
        // Binding against the inflated view fills content and btnCommit, and onViewClicked relies
        // on content being set.
        ButterKnife.bind(this, mView);

        return mView;
    }

    @Override
    protected void loadingTask() {

    }

    @Override
    protected void loadingMoreItemTask() {

    }

    public void onViewClicked() {
        content.setText("");
        Util.showToastTip("感谢反馈~");
    }
}
