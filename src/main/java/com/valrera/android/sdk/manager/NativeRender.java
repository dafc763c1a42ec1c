/*
 * Builds and fills the view for a native ad: createView inflates one layout and keeps reusing it,
 * renderAdView clears and refills that layout from a CustomNativeAd, and getClickView exposes the
 * views collected during rendering. Template ads only get their media view placed in the media
 * area, with the text and icon widgets hidden. Self-rendered ads get an icon, an ad choice logo, a
 * media view or main image, a title, a description, a call to action and source text. The renderer
 * holds one inflated view and one click list, so each render overwrites the previous one and
 * getClickView reflects only the last renderAdView call.
 */
package com.valrera.android.sdk.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.bumptech.glide.Glide;
import com.valrera.android.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class NativeRender implements ATNativeAdRenderer<CustomNativeAd> {

    /**
     * Inflated on the first createView call and returned by every later call, so one renderer
     * instance serves one displayed ad at a time.
     */
    View mDevelopView;
    int mNetworkType;
    //此处为开发者自定义的布局

    List<View> mClickView = new ArrayList<>();
    /**
     * Used for the ImageViews created during rendering and for the Glide loads, rather than the
     * context of the view being rendered.
     */
    Context mContext;
    public NativeRender(Context context){
        this.mContext = context;
    }

    @Override
    public View createView(Context context, int networkType) {
        // Inflated with a null parent, so the inflater does not apply the root's layout params
        // from the XML.
        if (mDevelopView == null) {
            mDevelopView = LayoutInflater.from(context).inflate(R.layout.native_ad_item, null);
        }
        mNetworkType = networkType;
        // 开发者需要去除一次父布局
        if (mDevelopView.getParent() != null) {
            ((ViewGroup) mDevelopView.getParent()).removeView(mDevelopView);
        }
        return mDevelopView;
    }

    @Override
    public void renderAdView(View view, CustomNativeAd nativeAd) {
        // Clearing first means the list holds only the views added during this render.
        mClickView.clear();
        //此处的布局与上面代码返回的布局保持一致
        TextView title = view.findViewById(R.id.native_ad_title);
        TextView desc = view.findViewById(R.id.native_ad_desc);
        TextView ctaBtn = view.findViewById(R.id.native_ad_install_btn);
        TextView from = view.findViewById(R.id.native_ad_from);
        FrameLayout media_container = view.findViewById(R.id.native_ad_content_image_area);

        FrameLayout icon = view.findViewById(R.id.native_ad_image);
        ImageView adlogo = view.findViewById(R.id.native_ad_logo);
        // Every text, container and logo is reset before filling, because the reused view would
        // otherwise keep the previous ad's content, for example an old icon child left in the icon
        // frame.
        title.setText("");
        desc.setText("");
        ctaBtn.setText("");
        from.setText("");
        title.setText("");
        media_container.removeAllViews();
        icon.removeAllViews();
        adlogo.setImageDrawable(null);
        //添加广告主体SDK渲染出的MediaView
        View mainView = nativeAd.getAdMediaView(media_container, media_container.getWidth());
        if(nativeAd.isNativeExpress()){//模板样式
            title.setVisibility(View.GONE);
            desc.setVisibility(View.GONE);
            ctaBtn.setVisibility(View.GONE);
            adlogo.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            // A view can have only one parent, and adding an attached view throws
            // IllegalStateException, so it is detached first.
            if(mainView.getParent() != null){
                ((ViewGroup)mainView.getParent()).removeView(mainView);
            }
            media_container.addView(mainView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }else{//自渲染样式
            title.setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
            ctaBtn.setVisibility(View.VISIBLE);
            adlogo.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
            View logoView = nativeAd.getAdIconView();

            // Created on every self-rendered pass but only added when the ad supplies no icon view
            // of its own; only then is it clickable.
            ImageView iconView = new ImageView(mContext);
            if(logoView == null){
                icon.addView(iconView);
                Glide.with(mContext).load(nativeAd.getIconImageUrl()).into(iconView);
                mClickView.add(iconView);
            }else{
                icon.addView(logoView);
            }
            // The logo loads only when a URL exists; otherwise adlogo stays empty from the reset
            // above.
            if(!TextUtils.isEmpty(nativeAd.getAdChoiceIconUrl())){
                Glide.with(mContext).load(nativeAd.getAdChoiceIconUrl()).into(adlogo);
            }

            // Without an SDK media view, the main image URL is loaded into a new full-size
            // ImageView instead, and that image becomes clickable.
            if (mainView != null) {
                if(mainView.getParent() != null){
                    ((ViewGroup)mainView.getParent()).removeView(mainView);
                }
                media_container.addView(mainView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                ImageView mainImage = new ImageView(mContext);
                Glide.with(mContext).load(nativeAd.getMainImageUrl()).into(mainImage);
                FrameLayout.LayoutParams mainImageLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                mainImage.setLayoutParams(mainImageLayoutParams);
                media_container.addView(mainImage,mainImageLayoutParams);

                mClickView.add(mainImage);
            }

            title.setText(nativeAd.getTitle());
            desc.setText(nativeAd.getDescriptionText());
            ctaBtn.setText(nativeAd.getCallToActionText());

            // The source label is shown only for a non-empty value, so both null and an empty
            // string hide it.
            if (!TextUtils.isEmpty(nativeAd.getAdFrom())) {
                if (nativeAd.getAdFrom() == null) {
                    from.setText("");
                } else {
                    from.setText(nativeAd.getAdFrom());
                }
                from.setVisibility(View.VISIBLE);
            } else {
                from.setVisibility(View.GONE);
            }

            // Title, description and button are clickable for every self-rendered ad; template ads
            // add nothing, leaving the list empty.
            mClickView.add(title);
            mClickView.add(desc);
            mClickView.add(ctaBtn);
        }


    }

    /**
     * Returns the field itself, so its contents change on the next renderAdView call.
     */
    public List<View> getClickView() {
        return mClickView;
    }

}
