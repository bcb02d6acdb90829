// Stand-in for the InfiniteIndicator carousel library (cn.lightsky.infiniteindicator, not served
// here): a small working carousel. It shows the current page's image through the given ImageLoader
// with one dot per page, and start() moves to the next page on a timer (wrapping round when
// infinite) until stop().
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.loader.ImageLoader;
import cn.lightsky.infiniteindicator.page.Page;

import java.util.ArrayList;
import java.util.List;

public class InfiniteIndicator extends FrameLayout {

    public enum IndicatorPosition { Center_Bottom }

    private static final long PAGE_INTERVAL_MS = 3000;

    private final ImageView imageView;
    private final TextView indicatorView;
    private final List<Page> pages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoader imageLoader;
    private boolean infinite;
    private int current;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (current + 1 < pages.size() || infinite) {
                showPage((current + 1) % pages.size());
                handler.postDelayed(this, PAGE_INTERVAL_MS);
            }
        }
    };

    public InfiniteIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorView = new TextView(context);
        indicatorView.setTextColor(Color.WHITE);
        indicatorView.setShadowLayer(2, 0, 0, Color.BLACK);
        addView(indicatorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        imageLoader.initLoader(getContext());
    }

    /**
     * The position argument is ignored, and the dots are always centred at the bottom. The
     * library, by contrast, places its indicator according to the IndicatorPosition value passed
     * in.
     */
    public void setPosition(IndicatorPosition position) {
        ((LayoutParams) indicatorView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        indicatorView.requestLayout();
    }

    public void addPages(List<Page> newPages) {
        pages.addAll(newPages);
        if (!pages.isEmpty()) showPage(current);
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    public void start() {
        stop();
        if (pages.size() > 1) handler.postDelayed(nextPage, PAGE_INTERVAL_MS);
    }

    public void stop() {
        handler.removeCallbacks(nextPage);
    }

    private void showPage(int index) {
        current = index;
        imageLoader.load(getContext(), imageView, pages.get(index).data);
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) dots.append(i == index ? "\u25cf" : "\u25cb");
        indicatorView.setText(dots);
    }
}
