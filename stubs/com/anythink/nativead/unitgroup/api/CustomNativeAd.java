package com.anythink.nativead.unitgroup.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ad network's SDK (com.anythink), written from the calls this project makes.
 * A self-rendered ad's content: texts, and plain solid placeholders for its icon (orange) and its
 * media (blue); it has no image addresses.
 */
public class CustomNativeAd {
    private final Context context;
    private final String title;

    public CustomNativeAd(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    public View getAdMediaView(ViewGroup parent, int width) {
        return placeholder(Color.rgb(30, 136, 229));
    }

    public View getAdIconView() {
        return placeholder(Color.rgb(251, 140, 0));
    }

    private View placeholder(int color) {
        View view = new View(context);
        view.setBackgroundColor(color);
        return view;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getAdChoiceIconUrl() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return "A stand-in ad";
    }

    public String getCallToActionText() {
        return "Open";
    }

    public String getAdFrom() {
        return "stand-in";
    }
}
