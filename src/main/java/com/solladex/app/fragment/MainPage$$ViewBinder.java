/*
 * Connects the views of the MainPage layout to the page. bind looks each view up by id under
 * source, stores six of them in the page's fields and gives eighteen views a click listener.
 * unbind clears those six fields again. Every listener forwards to the one target.onViewClicked,
 * which tells the views apart by id, so a new clickable view needs both a lookup here and a case
 * there. bind must run on an inflated layout, because each lookup is required, and unbind leaves
 * the listeners attached to the views.
 */
package com.solladex.app.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solladex.app.R;
import com.solladex.ui.custom.banner.MBannerView;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ObservableScrollView;

/**
 * T is bounded by MainPage so the binder can write the page's view fields directly; this works
 * because the class shares MainPage's package and those fields are not private.
 */
public class MainPage$$ViewBinder<T extends MainPage> implements ButterKnife.ViewBinder<T> {

  /**
   * source is the root passed to ButterKnife.bind, and finder searches under it; the quoted text
   * only names the binding in the error raised when a view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null, so the layout must contain R.id.banner,
    // and castView then checks that the view really is an MBannerView.
    view = finder.findRequiredView(source, R.id.banner, "field 'bannerView'");
    target.bannerView = finder.<MBannerView>castView(view, R.id.banner, "field 'bannerView'");
    view = finder.findRequiredView(source, R.id.main_video_douyin, "field 'mainVideoDouyin' and method 'onViewClicked'");
    target.mainVideoDouyin = finder.<FloatingActionButton>castView(view, R.id.main_video_douyin, "field 'mainVideoDouyin'");
    // DebouncingOnClickListener drops further clicks until its re-enable, posted after the first
    // click, has run, so a quick double tap is handled once; doClick passes the clicked view so
    // onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.<ObservableScrollView>castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.banner_container, "field 'mBannerContainer'");
    target.mBannerContainer = finder.<FrameLayout>castView(view, R.id.banner_container, "field 'mBannerContainer'");
    // collectBtn is both stored in a field and clickable, and its clicks go to the same
    // onViewClicked as every other view.
    view = finder.findRequiredView(source, R.id.collectBtn, "field 'collectBtn' and method 'onViewClicked'");
    target.collectBtn = finder.<RelativeLayout>castView(view, R.id.collectBtn, "field 'collectBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.myAd, "field 'myAd'");
    target.myAd = finder.<TextView>castView(view, R.id.myAd, "field 'myAd'");
    // From here on, each view is looked up only to attach a listener and no field keeps it, so
    // these ids must still exist in the layout but have nothing to clear in unbind.
    view = finder.findRequiredView(source, R.id.main_video_compress, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.main_video_cut_time, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.main_video_concat, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.main_photo_delogo, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.main_video_delogo, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.main_video_complex, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.main_video_addlogo, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.main_photo_addphoto, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.main_video_cut_size, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.main_video_gif, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.main_video_speed, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.main_video_trans, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.main_video_mp4, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.main_video_mp3, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.main_video_format, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.main_video_mirror, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Nulls exactly the six fields bind assigned, so the page stops holding the view tree; any field
   * added to bind has to be cleared here too.
   */
  @Override public void unbind(T target) {
    target.bannerView = null;
    target.mainVideoDouyin = null;
    target.scrollView = null;
    target.mBannerContainer = null;
    target.collectBtn = null;
    target.myAd = null;
  }
}
