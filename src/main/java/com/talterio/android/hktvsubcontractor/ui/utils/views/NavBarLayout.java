/*
 * NavBarLayout is a bar view that inflates its title and icon layout into itself when it is
 * constructed. Each setter changes one child view and returns this, so calls can be chained. show
 * and hide change only the icon's visibility.
 */
package com.talterio.android.hktvsubcontractor.ui.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.ui.binding.NavBarItemBinding;

/**
 * Reusable navigation-bar strip with a title, a colour background,
 * and an icon button.
 */
public class NavBarLayout extends LinearLayout {
    /**
     * Assigned once by initBinding in the constructor; every method below dereferences it.
     */
    private NavBarItemBinding binding;

    private void initBinding(Context context) {
        // Inflating with this as parent and attachToRoot true adds the layout's views as children
        // of this bar.
        binding = NavBarItemBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public NavBarLayout hide() {
        // GONE hides the icon and frees its space; the llNavIcon container and its click listener
        // are left unchanged.
        binding.ivNavIcon.setVisibility(GONE);
        return this;
    }

    /**
     * @noinspection UnusedReturnValue
     */
    public NavBarLayout setButton(int buttonImg, View.OnClickListener onClickListener) {
        // The image is applied as the icon's background, and the listener is set on the llNavIcon
        // container rather than on the icon.
        binding.ivNavIcon.setBackgroundResource(buttonImg);
        binding.llNavIcon.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * @noinspection UnusedReturnValue
     */
    public NavBarLayout setBackgroundColorRes(Context context, int colorRes) {
        // The colour resource is resolved through the given context and applied to the bar itself,
        // not to a child view.
        setBackgroundColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public NavBarLayout setTitleRes(int titleRes) {
        binding.tvNavTitle.setText(titleRes);
        return this;
    }

    /**
     * @noinspection UnusedReturnValue
     */
    public NavBarLayout setTitle(String title) {
        binding.tvNavTitle.setText(title);
        return this;
    }

    /**
     * @noinspection UnusedReturnValue
     */
    public NavBarLayout setTitleColor(Context context, int colorRes) {
        binding.tvNavTitle.setTextColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    /**
     * @noinspection UnusedReturnValue
     */
    public NavBarLayout show() {
        binding.ivNavIcon.setVisibility(VISIBLE);
        return this;
    }

    public NavBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation runs before the constructor returns, so the setters can be called as soon as
        // the view exists.
        initBinding(context);
    }
}
