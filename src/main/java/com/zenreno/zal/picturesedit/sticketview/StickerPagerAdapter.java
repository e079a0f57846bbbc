/*
 * Serves a fixed list of prebuilt page views to a ViewPager. A page is added to the container when
 * it is shown and removed when it is destroyed. Each view is its own key object, and
 * isViewFromObject compares them by identity. A null list counts as zero pages.
 */
package com.zenreno.zal.picturesedit.sticketview;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class StickerPagerAdapter extends PagerAdapter {
    private List<View> pages;

    public StickerPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
