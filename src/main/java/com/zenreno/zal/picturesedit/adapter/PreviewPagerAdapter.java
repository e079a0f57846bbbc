/*
 * Supplies ViewPager pages that each show one entity's image, loaded by Glide into an editable
 * image view, and reports single taps with the page position. Live page views are kept in a map by
 * position so getBitmap can hand back the bitmap currently on screen. Overriding
 * notifyDataSetChanged and getItemPosition makes a data change rebuild the pages instead of
 * reusing old ones.
 */
package com.zenreno.zal.picturesedit.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.applications.AppContext;
import com.zenreno.zal.picturesedit.baseallviews.AutoImageEditView;
import com.zenreno.zal.picturesedit.baseallviews.MyAutoImageEditViewForEdit;
import com.zenreno.zal.picturesedit.screen.CaptureImageEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/****
 *
 *
 * 展示图片的ViewPager的Adapter
 *
 */
public class PreviewPagerAdapter extends PagerAdapter {
    private List<CaptureImageEntity> entities;
    private RequestOptions requestOptions;
    private OnPageTapListener listener = null;

    /**
     * Holds only pages between instantiateItem and destroyItem, keyed by the position each page
     * was created for.
     */
    private Map<Integer, MyAutoImageEditViewForEdit> pageViews;

    /**
     * Number of upcoming getItemPosition calls that should still answer POSITION_NONE.
     */
    private int pendingNotifyCount = 0;

    @SuppressLint("UseSparseArrays")
    public PreviewPagerAdapter(List<CaptureImageEntity> entities) {
        this.entities = entities;
        this.listener = null;

        // The field is always null at this point, so the shared placeholder options are always
        // built here.
        if (requestOptions == null) {
            requestOptions = new RequestOptions()
                    .placeholder(R.drawable.drawable_myimagedef);
        }

        pageViews = new HashMap<>();
    }

    public Bitmap getBitmap(int position){
        // Returns null when the page at this position is not currently instantiated, or shows no
        // still bitmap (nothing yet, or an animated image).
        MyAutoImageEditViewForEdit myAutoImageEditView = pageViews.get(position);
        Bitmap bitmap = null;
        if(myAutoImageEditView != null && myAutoImageEditView.getDrawable() instanceof BitmapDrawable)
        {
            BitmapDrawable drawable = (BitmapDrawable) myAutoImageEditView.getDrawable();
            bitmap = drawable.getBitmap();
        }

        return bitmap;
    }

    public void setOnPageTapListener(OnPageTapListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        if (container == null || object == null)
            return;

        container.removeView((View) object);

        // Dropping the entry makes getBitmap return null for pages the pager has released.
        pageViews.remove(position);
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Example: with five entries, notifyDataSetChanged sets the counter to 5, so the next five
        // calls return POSITION_NONE and the pager destroys and re-creates those pages. Later
        // calls fall back to the default answer, POSITION_UNCHANGED.
        if (pendingNotifyCount > 0) {
            pendingNotifyCount--;
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        View page = View.inflate(container.getContext(), R.layout.item_viewpage, null);

        MyAutoImageEditViewForEdit image = page.findViewById(R.id.title_icon);
        image.setDisplayType(AutoImageEditView.DisplayType.FIT_IF_BIGGER);
        image.setSingleTapListener(new MyAutoImageEditViewForEdit.OnSingleTapListener() {
            @Override
            public void onSingleTap() {
                // The position is captured when the page is created.
                if (listener != null)
                    listener.onPageTap(position);
            }
        });

        // Until Glide delivers the image, the view shows the placeholder, which may not be a
        // BitmapDrawable, so getBitmap can return null.
        Glide.with(AppContext.getContext()).load(entities.get(position).path)
                .apply(requestOptions).into(image);

        container.addView(page);
        pageViews.put(position, image);

        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by the inflated root view itself, which instantiateItem returns as
        // the key.
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // The counter is set before the super call because that call is what makes the pager query
        // getItemPosition.
        pendingNotifyCount = getCount();
        super.notifyDataSetChanged();
    }

    public interface OnPageTapListener {
        void onPageTap(int position);
    }
}
