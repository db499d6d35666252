/*
 * Shows a row of banner posters that scrolls sideways, each poster as wide as the view, with the
 * image cropped to fill and the title on a dark strip at the bottom. setBanners only stores the
 * list; nothing appears until initView builds the posters, and a later initView rebuilds them. A
 * tap on a poster reports its index in the list to whichever listener is set at that moment.
 */
package com.solladex.ui.custom.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solladex.base.entity.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner strip: one poster (image with its title) per banner in a horizontal row that scrolls,
 * the first one shown.
 */
public class MBannerView extends FrameLayout {

    /**
     * The horizontal container inside the scroll view that holds one poster per banner.
     */
    private final LinearLayout mRow;
    /**
     * Never null, because setBanners turns null into an empty list.
     */
    private List<Banner> mBanners = new ArrayList<>();
    private IPosterClickListener mListener;

    public MBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBanners(List<Banner> banners) {
        // The given list is kept as is, so later changes to it show on the next initView.
        mBanners = banners == null ? new ArrayList<Banner>() : banners;
    }

    /** Builds one poster per banner, each as wide as this view. */
    public void initView() {
        // Clears old posters, so repeated calls do not stack duplicates.
        mRow.removeAllViews();
        // Before the first layout getWidth is 0, so the screen width stands in, e.g. 1080 px; a
        // call after layout uses the real width.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < mBanners.size(); i++) {
            Banner banner = mBanners.get(i);
            FrameLayout poster = new FrameLayout(getContext());

            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            poster.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // A null or empty URL leaves the image blank but still adds the poster and its title.
            if (banner.getImage_url() != null && banner.getImage_url().length() > 0) {
                Glide.with(getContext()).load(banner.getImage_url()).into(imageView);
            }

            TextView titleView = new TextView(getContext());
            titleView.setText(banner.getTitle());
            titleView.setTextColor(Color.WHITE);
            // Black at alpha 0x66, about 40 percent, so the image shows through behind the text.
            titleView.setBackgroundColor(0x66000000);
            titleView.setSingleLine(true);
            // 8 dp in pixels, e.g. 24 at density 3; the vertical padding is half that.
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            titleView.setPadding(padding, padding / 2, padding, padding / 2);
            poster.addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

            // Copied to a final local so each click listener keeps its own index.
            final int pos = i;
            poster.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mListener is read at click time, so a listener set after initView still
                    // receives clicks.
                    if (mListener != null) {
                        mListener.setOnPosterClick(pos);
                    }
                }
            });
            // A fixed pixel width per poster makes the row wider than the view, which is what lets
            // it scroll.
            mRow.addView(poster, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnPosterClickListener(IPosterClickListener listener) {
        mListener = listener;
    }

    /** 点击了第pos个banner */
    public interface IPosterClickListener {
        void setOnPosterClick(int pos);
    }
}
