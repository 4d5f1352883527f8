// Stand-in for Google Mobile Ads' mediation API: the native ad mapper a custom network fills.
package com.google.android.gms.ads.mediation;

import android.view.View;
import com.google.android.gms.ads.formats.NativeAd;

/**
 * Keeps a native ad's text assets, rating, icon, media view and the click and impression override
 * flags as plain fields; unlike Google Mobile Ads' mapper, this stub has no image list, extras, or
 * view-tracking, impression and click hooks.
 */
public class NativeAdMapper {
    private String headline, advertiser, body, callToAction, price, store;
    private Double starRating;
    private NativeAd.Image icon;
    private View mediaView;
    private float mediaContentAspectRatio;
    private boolean hasVideoContent, overrideClickHandling, overrideImpressionRecording;

    public final String getHeadline() { return headline; }
    public final void setHeadline(String v) { headline = v; }
    public final String getAdvertiser() { return advertiser; }
    public final void setAdvertiser(String v) { advertiser = v; }
    public final String getBody() { return body; }
    public final void setBody(String v) { body = v; }
    public final String getCallToAction() { return callToAction; }
    public final void setCallToAction(String v) { callToAction = v; }
    public final String getPrice() { return price; }
    public final void setPrice(String v) { price = v; }
    public final String getStore() { return store; }
    public final void setStore(String v) { store = v; }
    public final Double getStarRating() { return starRating; }
    public final void setStarRating(Double v) { starRating = v; }
    public final NativeAd.Image getIcon() { return icon; }
    public final void setIcon(NativeAd.Image v) { icon = v; }
    public final View getMediaView() { return mediaView; }
    public final void setMediaView(View v) { mediaView = v; }
    public final float getMediaContentAspectRatio() { return mediaContentAspectRatio; }
    public final void setMediaContentAspectRatio(float v) { mediaContentAspectRatio = v; }
    public final boolean getHasVideoContent() { return hasVideoContent; }
    public final void setHasVideoContent(boolean v) { hasVideoContent = v; }
    public final boolean getOverrideClickHandling() { return overrideClickHandling; }
    public final void setOverrideClickHandling(boolean v) { overrideClickHandling = v; }
    public final boolean getOverrideImpressionRecording() { return overrideImpressionRecording; }
    public final void setOverrideImpressionRecording(boolean v) { overrideImpressionRecording = v; }
}
