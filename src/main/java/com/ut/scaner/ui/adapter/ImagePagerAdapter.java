/*
 * Supplies ViewPager pages that each show one image file in a zoomable TouchImageView. The page
 * count follows the path list from the activity; instantiateItem inflates a page and asks the
 * activity to load that position's file into it, and destroyItem detaches the page again. The last
 * created view and path stay in fields, and each created view is also kept by position.
 */
package com.ut.scaner.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ut.scaner.R;
import com.ut.scaner.ui.activities.PreviewActivity;
import com.ut.scaner.view.TouchImageView;

import java.util.HashMap;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Keyed by page position; a position that is created again replaces its earlier view.
     */
    private HashMap<Integer, TouchImageView> mImageViews = new HashMap<>();
    private PreviewActivity mActivity;
    private List<String> mPathsList;
    private TouchImageView mIvTouch;
    private String mImagePath = "";

    public ImagePagerAdapter(PreviewActivity activity, List<String> pathsList) {
        this.mActivity = activity;
        this.mPathsList = pathsList;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return mPathsList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Inflated without attaching, so the page joins the container below only when its path is
        // non-empty; the returned view is what isViewFromObject compares against.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_image_preview, container, false);
        mIvTouch = view.findViewById(R.id.iv_touch);
        mImageViews.put(position, mIvTouch);
        this.mImagePath = mPathsList.get(position);

        if (!TextUtils.isEmpty(mImagePath)) {
            mActivity.displayImage("file:///" + mImagePath, mIvTouch);
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires the inflated layout's root to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    public List<String> getPathsList() {
        return mPathsList;
    }
}
