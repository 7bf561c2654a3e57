/*
 * Builds a full-screen ad view in code. An image fills the root container, a mask view covers it,
 * a translucent 48dp bar runs along the bottom, and a watermark sits just above that bar. The bar
 * holds a 40dp logo at the start, a column with brand text and subtitle beside it, and an 80x30dp
 * button at the end. buildLayout gets each child from the overridable create methods, so the style
 * overrides here apply to the views it places.
 */
package com.bytedance.sdk.openadsdk.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.core.view.PangleContainer;
import com.bytedance.sdk.openadsdk.core.view.PangleLinearContainer;
import com.bytedance.sdk.openadsdk.core.view.PangleTextView;
import com.bytedance.sdk.openadsdk.core.widget.PAGLogoView;
import com.bytedance.sdk.openadsdk.utils.ResourceIds;
import com.bytedance.sdk.openadsdk.utils.DisplayUtils;
import com.bytedance.sdk.openadsdk.utils.ResourceLoader;

public class PangleLogoLayout extends PangleBaseLayout {
    @Override
    protected PangleTextView createTitleView(Context context) {
        PangleTextView titleView = super.createTitleView(context);
        titleView.setBackground(ResourceLoader.getDrawable(context, "tt_download_corner_bg"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        return titleView;
    }

    @Override
    protected PangleTextView createBrandText(Context context) {
        PangleTextView brandText = new PangleTextView(context);
        brandText.setEllipsize(TextUtils.TruncateAt.END);
        brandText.setGravity(Gravity.CENTER_VERTICAL);
        brandText.setMaxWidth(DisplayUtils.dip2px(context, 153));
        brandText.setSingleLine();
        brandText.setText("Pangle");
        brandText.setTextColor(Color.WHITE);
        brandText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return brandText;
    }

    @Override
    protected void buildLayout(Context context) {
        // This 10dp value is used as a side margin for the logo and the button, and as the
        // watermark's gap above the bar, not as a top offset.
        int top = DisplayUtils.dip2px(context, 10);
        int margin = DisplayUtils.dip2px(context, 6);
        int marginLogoWatermark = DisplayUtils.dip2px(context, 16);
        // Used as the bar's left padding, not as bottom padding.
        int paddingBottom = DisplayUtils.dip2px(context, 15);
        PangleContainer rootContainer = new PangleContainer(context);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootParams.gravity = Gravity.CENTER;
        rootContainer.setLayoutParams(rootParams);
        addView(rootContainer);

        imageView = createImageView(context);
        imageView.setId(ResourceIds.imageId);
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(imageViewParams);
        rootContainer.addView(imageView);

        maskView = createMaskView(context);
        maskView.setId(ResourceIds.maskId);
        RelativeLayout.LayoutParams maskViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(maskViewParams);
        rootContainer.addView(maskView);

        // Translucent bar along the bottom holding logo, texts and action button
        PangleContainer bottomContainer = new PangleContainer(context);
        bottomContainer.setId(ResourceIds.bottomBarId);
        // Fixed at 48dp high and pinned to the root's bottom edge; the watermark's ABOVE rule
        // refers to this id.
        RelativeLayout.LayoutParams bottomContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 48));
        bottomContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomContainer.setLayoutParams(bottomContainerParams);
        bottomContainer.setBackgroundColor(Color.parseColor("#26000000"));
        bottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        bottomContainer.setPadding(paddingBottom,0,0,0);
        rootContainer.addView(bottomContainer);

        logoView = createLogoView(context);
        logoView.setId(ResourceIds.logoId);
        int logoWH = DisplayUtils.dip2px(context, 40);
        RelativeLayout.LayoutParams logoViewParams = new RelativeLayout.LayoutParams(logoWH, logoWH);
        // Both the start and left rules are set, and below both leftMargin and margin start, so
        // placement holds in left-to-right and right-to-left layouts.
        logoViewParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        logoViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        logoViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        logoViewParams.leftMargin = top;
        logoViewParams.setMarginStart(top);
        logoView.setLayoutParams(logoViewParams);
        bottomContainer.addView(logoView);

        // The column sits just after the logo and fills the bar's height. CENTER_VERTICAL centres
        // the two text lines together.
        PangleLinearContainer titleContainer = new PangleLinearContainer(context);
        RelativeLayout.LayoutParams brandTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        brandTextParams.addRule(RelativeLayout.END_OF,ResourceIds.logoId);
        brandTextParams.addRule(RelativeLayout.RIGHT_OF,ResourceIds.logoId);
        titleContainer.setLayoutParams(brandTextParams);
        titleContainer.setGravity(Gravity.CENTER_VERTICAL);
        titleContainer.setOrientation(LinearLayout.VERTICAL);
        bottomContainer.addView(titleContainer);

        brandText = createBrandText(context);
        brandText.setId(ResourceIds.brandTextId);
        // The fixed 130dp width is below the 153dp maximum set in createBrandText, so 130dp is
        // what actually bounds the brand text.
        LinearLayout.LayoutParams textActionParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 130), DisplayUtils.dip2px(context, 20));
        textActionParams.leftMargin = margin;
        textActionParams.setMarginStart(margin);
        brandText.setLayoutParams(textActionParams);
        titleContainer.addView(brandText);

        subtitleView = createSubtitleView(context);
        subtitleView.setId(ResourceIds.subtitleId);
        // The subtitle wraps its content, so its 153dp maximum width is the only limit on it.
        LinearLayout.LayoutParams subTitleActionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subTitleActionParams.leftMargin = margin;
        subTitleActionParams.setMarginStart(margin);
        subtitleView.setLayoutParams(subTitleActionParams);
        titleContainer.addView(subtitleView);

        titleView = createTitleView(context);
        titleView.setId(ResourceIds.titleId);
        // The view from createTitleView serves as the end-side button: 80x30dp, centred
        // vertically, 10dp from the end.
        RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(context, 80), DisplayUtils.dip2px(context, 30));
        actionParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        actionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        actionParams.addRule(RelativeLayout.CENTER_VERTICAL);
        actionParams.rightMargin = top;
        actionParams.setMarginEnd(top);
        titleView.setLayoutParams(actionParams);
        bottomContainer.addView(titleView);

        // Added to the root rather than the bar so it can sit above the bar, 16dp from the left
        // edge.
        PAGLogoView watermarkView = createWatermarkView(context);
        RelativeLayout.LayoutParams watermarkParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        watermarkParams.addRule(RelativeLayout.ABOVE,ResourceIds.bottomBarId);
        watermarkParams.leftMargin = marginLogoWatermark;
        watermarkParams.bottomMargin = top;
        watermarkView.setLayoutParams(watermarkParams);
        rootContainer.addView(watermarkView);
    }

    @Override
    protected PangleTextView createSubtitleView(Context context) {
        PangleTextView subtitleView = super.createSubtitleView(context);
        subtitleView.setGravity(Gravity.CENTER_VERTICAL);
        subtitleView.setMaxWidth(DisplayUtils.dip2px(context, 153));
        subtitleView.setTextColor(Color.WHITE);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return subtitleView;
    }

    /**
     * Passes null attributes and style 0, so every constructor ends in the three-argument one.
     */
    public PangleLogoLayout(Context context) {
        this(context, null);
    }

    public PangleLogoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PangleLogoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
