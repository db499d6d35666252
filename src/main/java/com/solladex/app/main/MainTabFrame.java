/*
 * Hosts the app's two main pages in one activity and switches between them with two tab labels.
 * onCreate starts the ad setup and the channel-config request, and it is the request's answer, or
 * its failure, that calls buildPages. So the pages and tabs exist only after that network call
 * returns. showTab toggles visibility on pages that both stay attached. onActivityResult forwards
 * every result to both pages, so both page fields must be set before any result can be forwarded.
 */
package com.solladex.app.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solladex.app.HiAdFrame;
import com.solladex.app.R;
import com.solladex.app.fragment.MainPage;
import com.solladex.app.fragment.UserInfoPage;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.ChannelInfo;
import com.solladex.base.http.CommonMethods;
import com.solladex.base.http.subscribers.NoLoadingSubscriber;
import com.solladex.base.http.subscribers.SubscriberOnNextListener;

/**
 * The main screen: the tools page (首页) and the mine page (我的) as two tabs. It brings up the ad
 * SDKs, fetches the channel config, builds the pages once it has come, and hands every activity
 * result (the pickers the tools page starts, QQ login) to both pages.
 */
public class MainTabFrame extends HiAdFrame {

    /**
     * Tab indices passed to showTab; any other value hides both pages and greys both labels, since
     * neither comparison matches.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_MINE = 1;
    /**
     * ARGB text colours for the selected and the unselected tab label.
     */
    private static final int COLOR_SELECTED = 0xFF3F51B5;
    private static final int COLOR_NORMAL = 0xFF757575;

    /**
     * Null until buildPages runs, that is, until the channel-config call has answered or failed.
     */
    private MainPage mMainPage;
    private UserInfoPage mUserInfoPage;
    private TextView mTabHome;
    private TextView mTabMine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadChannelConfig's callback fires, because buildPages
        // looks up main_tab_content and both tab labels in it.
        setContentView(R.layout.frame_main_tab);
        initAd();
        loadChannelConfig();
    }

    /**
     * Builds the two pages and the tabs. The pages read the channel config as they are built
     * (bottom banner, interstitial, VIP row), so this runs once its answer is in InfoCache, or
     * once the fetch has failed.
     */
    private void buildPages() {
        FrameLayout content = findViewById(R.id.main_tab_content);
        mMainPage = new MainPage(this);
        mMainPage.setBundle(new Bundle());
        mMainPage.initBaseView();
        // Both pages fill the whole content frame and lie stacked on each other; only their
        // visibility decides which one is seen.
        content.addView(mMainPage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mUserInfoPage = new UserInfoPage(this);
        mUserInfoPage.setBundle(new Bundle());
        mUserInfoPage.initBaseView();
        content.addView(mUserInfoPage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        mTabHome = findViewById(R.id.tab_home);
        mTabMine = findViewById(R.id.tab_mine);
        mTabHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAB_HOME);
            }
        });
        mTabMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAB_MINE);
            }
        });
        // After every build the home tab is the one shown first.
        showTab(TAB_HOME);
    }

    /**
     * Shows one page and hides the other; both stay attached, so both receive GlobalHandler
     * messages (login answers reach the mine page while the tools page is shown).
     */
    private void showTab(int tab) {
        mMainPage.setVisibility(tab == TAB_HOME ? View.VISIBLE : View.GONE);
        mUserInfoPage.setVisibility(tab == TAB_MINE ? View.VISIBLE : View.GONE);
        mTabHome.setTextColor(tab == TAB_HOME ? COLOR_SELECTED : COLOR_NORMAL);
        mTabMine.setTextColor(tab == TAB_MINE ? COLOR_SELECTED : COLOR_NORMAL);
    }

    /** The channel's switches (pay, ads, QQ account, privacy page), kept in InfoCache. */
    private void loadChannelConfig() {
        HiManager.getBean(CommonMethods.class).getApkChannelConfig(new NoLoadingSubscriber<ChannelInfo>(new SubscriberOnNextListener<ChannelInfo>() {
            @Override
            public void onNext(ChannelInfo info) {
                // Cached before building, because the pages read the config from InfoCache while
                // they construct their views.
                HiManager.getBean(InfoCache.class).setChannelInfo(info);
                buildPages();
            }
        }) {
            @Override
            public void onError(Throwable e) {
                // On failure the pages are still built, without a config cached by this call, so
                // the screen is not left empty when the request fails.
                super.onError(e);
                buildPages();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pickers are started on this activity, so their results arrive here; each page picks out
        // its own request codes.
        mMainPage.onActivityResult(requestCode, resultCode, data);
        // The tools page sees each result before the mine page does.
        mUserInfoPage.onActivityResult(requestCode, resultCode, data);
    }
}
