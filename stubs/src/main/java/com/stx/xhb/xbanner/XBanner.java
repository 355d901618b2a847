// Stand-in for XBanner (old com.stx.xhb.xbanner API): a ViewPager of ImageViews with auto play and item clicks.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import com.stx.xhb.xbanner.transformers.Transformer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {
    private final ViewPager pager;
    private final List<Object> data = new ArrayList<>();
    private XBannerAdapter mAdapter;
    private OnItemClickListener clickListener;
    private boolean mAutoPlayAble;
    private int mAutoPalyTime = 5000;
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) {
                // Here the last page wraps back to page 0 by modulo, while the real banner scrolls
                // on endlessly in the same direction.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size(), true);
            }
            postDelayed(this, mAutoPalyTime);
        }
    };

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, int position);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(-1, -1));
    }

    public void setmAutoPlayAble(boolean able) {
        mAutoPlayAble = able;
    }

    public void setmAutoPalyTime(int millis) {
        mAutoPalyTime = millis;
        if (mAutoPlayAble && !data.isEmpty()) {
            startAutoPlay();
        }
    }

    /**
     * The tips list is ignored in this stub, while the real banner shows the tip text for each
     * page.
     */
    public void setData(List<?> models, List<String> tips) {
        data.clear();
        data.addAll(models);
        refresh();
        if (mAutoPlayAble) {
            startAutoPlay();
        }
    }

    public void setmAdapter(XBannerAdapter adapter) {
        mAdapter = adapter;
        refresh();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setPageTransformer(Transformer transformer) {
        // The chosen transformer is dropped and no transition is set here, while the real banner
        // applies the preset.
        pager.setPageTransformer(true, null);
    }

    public void setPageChangeDuration(final int duration) {
        try {
            Field f = ViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            f.set(pager, new Scroller(getContext(), (Interpolator) null) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int d) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception ignored) {
        }
    }

    public void startAutoPlay() {
        stopAutoPlay();
        postDelayed(autoPlay, mAutoPalyTime);
    }

    private void stopAutoPlay() {
        removeCallbacks(autoPlay);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private void refresh() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(XBanner.this, position);
                        }
                    }
                });
                if (mAdapter != null) {
                    mAdapter.loadBanner(XBanner.this, data.get(position), iv, position);
                }
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
