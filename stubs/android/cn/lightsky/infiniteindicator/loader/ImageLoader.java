// Stand-in for the InfiniteIndicator carousel library's ImageLoader (not served here): loads a
// page's image into the carousel's ImageView.
package cn.lightsky.infiniteindicator.loader;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

    void initLoader(Context context);

    void load(Context context, ImageView targetView, Object res);
}
