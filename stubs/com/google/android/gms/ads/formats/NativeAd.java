// Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats): a native ad's image.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
        public abstract Uri getUri();
        public abstract double getScale();
    }
}
