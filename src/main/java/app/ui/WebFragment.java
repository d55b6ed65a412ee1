/*
 * Shows one web page in a WebView under a white toolbar titled from titleRes, and covers the page
 * with an overlay and a message while the user session is suspended or terminated. setUrl and
 * setTitleRes must be called before the view is created, because onCreateView checks the account,
 * builds the toolbar and starts the load, in that order. Loading shows a progress dialog that
 * onPageFinished dismisses, and a load, HTTP or SSL error opens a failure dialog whose back button
 * closes the fragment. Each resume checks the session again.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talterio.android.androidhktvsubcontractor.R;

import app.popup.DialogUtils;
import app.popup.FragmentUtils;
import app.popup.Logger;
import app.popup.ProgressDialogUtils;
import app.session.UserHelper;
import app.session.UserSession;
import app.ui.binding.FragmentPlainWebViewBinding;
import ui.fragment.BaseFragment;

public class WebFragment extends BaseFragment {

    private FragmentPlainWebViewBinding binding;
    private int titleRes;
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.binding = FragmentPlainWebViewBinding.inflate(inflater, container, false);

        // Runs before the toolbar and the load, so the overlay state is set as soon as the view
        // exists.
        this.updateAccountState();

        this.setupToolbar();

        this.loadWebPage();

        return this.binding.getRoot();
    }

    /**
     * Suspended is checked first, so a session that is both suspended and terminated shows the
     * suspended text. With neither, the title is left unchanged.
     */
    private void showAccountStatus() {
        UserSession session = UserHelper.session;
        if (session.isSuspended()) {
            this.binding.tvBlockTitle.setText(R.string.tv_user_suspended);
        } else if (session.isTerminated()) {
            this.binding.tvBlockTitle.setText(R.string.tv_user_terminated);
        }
    }

    private void onCloseClick(View v) {
        this.closeFragment();
    }

    /**
     * Tapping the overlay hides it and restores the white status bar, but nothing reloads. The
     * next resume shows the overlay again if the session is still blocked.
     */
    private void onRetryClick(View v) {
        this.hideLoading();
        this.setStatusBarWhite();
    }

    /**
     * Dialogs are cleared before popping, so the failure dialog closes together with the fragment.
     */
    private void onErrorBackClick(View v) {
        DialogUtils.dismissAll();
        this.closeFragment();
    }

    private void closeFragment() {
        if (this.actionListener != null) {
            this.actionListener.onAction();
        }
        FragmentUtils.popBackStack(this.getActivity());
    }

    private void setupToolbar() {
        // When detached, this is skipped, leaving the toolbar unstyled and without its close
        // button.
        if (this.getActivity() != null) {
            this.binding.navBarLayout.setBackgroundColorRes(this.getActivity(), R.color.white).setTitleRes(this.titleRes).setTitleColor(this.getActivity(), R.color.black_54).show().setButton(R.drawable.ic_close_grey, this::onCloseClick);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebPage() {
        // The dialog is shown before setup and is dismissed only by onPageFinished.
        ProgressDialogUtils.showMessage(this.getActivity(), R.string.progress_message_loading);

        this.binding.vShadow.setOnClickListener(this::onRetryClick);
        this.binding.wvContent.getSettings().setJavaScriptEnabled(true);
        this.binding.wvContent.getSettings().setUseWideViewPort(true);
        // LOAD_NO_CACHE fetches resources from the network rather than from the cache.
        this.binding.wvContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.binding.wvContent.getSettings().setDomStorageEnabled(true);
        this.binding.wvContent.getSettings().setDatabaseEnabled(true);
        String platformName = "Mobile";
        // The WebView's default agent is kept, and the token is appended after one space, giving
        // "<default> Mobile".
        this.binding.wvContent.getSettings().setUserAgentString(this.binding.wvContent.getSettings().getUserAgentString() + " " + platformName);

        this.binding.wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.debug(tag, "onPageFinished: " + url);
                ProgressDialogUtils.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.debug(tag, "onPageStarted: " + url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.debug(tag, "onReceivedError: " + error.toString());
                showError();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Logger.debug(tag, "onReceivedHttpError: " + errorResponse.toString());
                showError();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                Logger.debug(tag, "onReceivedSslError: " + error.toString());
                showError();
            }
        });
        // Cookies are written before loadUrl, so they are in the store when the first request is
        // made.
        this.setCookies();
        this.binding.wvContent.loadUrl(this.url);
    }

    private void setCookies() {
        // Marks the in-app WebView for the page's own host and the two shop domains
        CookieManager cookieManager = CookieManager.getInstance();
        Uri uri = Uri.parse(url);
        // Built only from the scheme and host of url, passed through the text_scheme_host format;
        // url must already be set here.
        String target = String.format(getString(R.string.text_scheme_host), uri.getScheme(), uri.getHost());
        cookieManager.setCookie(target, "inapp=true");
        cookieManager.setCookie(target, "device-type=android");
        cookieManager.setCookie(target, "hktv-platform=android");

        // The two fixed domains receive only the inapp cookie, not the device-type or platform
        // ones.
        cookieManager.setCookie(".portal-one.example", "inapp=true");

        cookieManager.setCookie(".portal-two.example", "inapp=true");
    }

    /**
     * Called from onCreateView and from both resume paths, so a change in session status appears
     * when the fragment comes back.
     */
    private void updateAccountState() {
        UserSession session = UserHelper.session;
        if (session.isSuspended() || session.isTerminated()) {
            this.setWindowColors(R.color.dialog_bg_mix_white, R.color.white);
            this.showLoading();
            this.showAccountStatus();
        } else {
            this.setStatusBarWhite();
            this.hideLoading();
        }
    }

    private void showLoading() {
        this.binding.vShadow.setVisibility(View.VISIBLE);
        this.binding.llBlock.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        this.binding.vShadow.setVisibility(View.GONE);
        this.binding.llBlock.setVisibility(View.GONE);
    }

    /**
     * Called from all three error callbacks; the dialog's back button runs onErrorBackClick.
     */
    private void showError() {
        DialogUtils.showTitledFailDialog(
                this.getActivity(),
                R.string.dialog_message_common_unexpected_error,
                R.string.dialog_bt_back,
                this::onErrorBackClick);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.updateAccountState();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        this.updateAccountState();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeFragment();
        }
        return true;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
