/*
 * Adapts Picasso to the slider library's ImageLoader interface, loading from a URL or path string,
 * a file or an Integer resource id, fitted to the target view with a loading placeholder.
 */
package com.selvoto.gecart.utilities;

import android.content.Context;
import android.widget.ImageView;

import cn.lightsky.infiniteindicator.loader.ImageLoader;

import com.selvoto.gecart.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class PicassoLoader implements ImageLoader{
    /**
     * Ignores the context and returns a fresh loader each time.
     */
    public PicassoLoader getImageLoader(Context context) {
        return new PicassoLoader();
    }

    @Override
    public void load(Context context, ImageView targetView, Object object) {

        // A null source leaves the view untouched.
        if(object == null)
            return;

        Picasso picasso = Picasso.with(context);
        RequestCreator requestCreator = null;
        if(object instanceof String)
            requestCreator = picasso.load((String) object);
        else if(object instanceof File)
            requestCreator = picasso.load((File) object);
        else if(object instanceof Integer)
            requestCreator = picasso.load((Integer) object);

        // fit() scales to the view's measured size, and tagging by context lets requests started
        // from one context be paused or cancelled together.
        requestCreator
                .fit()
                .tag(context)
                .placeholder(R.drawable.loading_image)
                .into(targetView);
    }

    /**
     * Nothing to set up, because load obtains Picasso from the context on each call.
     */
    @Override
    public void initLoader(Context context) {

    }
}
