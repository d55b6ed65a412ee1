package ui.fragment;

import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

import android.Manifest;
import android.os.Build;
import android.view.KeyEvent;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.main.Subcontractor;
import com.talterio.android.hktvsubcontractor.ui.activities.MainActivity;

import app.popup.Logger;
import app.popup.ScreenUtils;
import app.popup.StringUtils;

/**
 * Base Fragment with common functions
 */
public class BaseFragment extends Fragment {

    /**
     * Runs during construction; getClass() gives the runtime subclass, so each subclass gets its
     * own tag.
     */
    protected final String tag = buildTag();
    private boolean resumed = false;

    protected boolean adjustPan = false;

    private String pageName;

    // Callbacks
    protected ActionListener actionListener;
    protected DismissListener dismissListener;

    //Color
    protected final int greenPrimaryColor = R.color.green_primary;
    protected final int whiteColor = R.color.white;
    protected final int grey97Color = R.color.grey_97;
    protected final int dialogBgMixWhiteColor = R.color.dialog_bg_mix_white;
    protected final int black54Color = R.color.black_54;
    protected final int whiteTextColor = R.color.white;

    // Icon
    protected final int closeGreyIcon = R.drawable.ic_close_grey;
    protected final int closeWhiteIcon = R.drawable.ic_close_white;
    protected final int backGreyIcon = R.drawable.ic_back_grey;

    /**
     * API 33 and above use READ_MEDIA_IMAGES; 32 and below still use WRITE_EXTERNAL_STORAGE.
     */
    protected final String storagePermission =
            Build.VERSION.SDK_INT <= 32 ?
                    Manifest.permission.WRITE_EXTERNAL_STORAGE :
                    Manifest.permission.READ_MEDIA_IMAGES;

    /**
     * Generates a log tag based on the fragment's class name.
     * Splits camelCase names into segments separated by underscores.
     */
    private String buildTag() {
        try {
            // Splits before every uppercase letter except the first character, e.g.
            // "MyHomeFragment" gives "My", "Home", "Fragment", producing "TAG_My_Home_Fragment".
            // Consecutive capitals split singly: "URLFragment" gives "TAG_U_R_L_Fragment".
            String[] paths = this.getClass().getSimpleName().split("(?<=.)(?=\\p{Lu})");
            StringBuilder tag = new StringBuilder("TAG");

            for (String path : paths) {
                // An anonymous subclass has an empty simple name, which splits to one empty
                // segment; skipping it leaves the tag as just "TAG".
                if (!StringUtils.isEmpty(path)) {
                    // The builder starts with "TAG", so the underscore is always added before each
                    // segment.
                    if (tag.length() != 0) tag.append("_");
                    tag.append(path);
                }
            }

            return tag.toString();
        } catch (Exception e) {
            // Any failure falls back to a fixed tag, so the field initializer never throws.
            return "TAG_Super_Fragment";
        }
    }

    /**
     * Sets the soft input mode to pan the window when the keyboard appears.
     */
    private void setAdjustPan() {
        if (getActivity() != null && getActivity().getWindow() != null)
            getActivity().getWindow().setSoftInputMode(SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Sets the soft input mode to resize the activity when the keyboard appears.
     */
    private void setAdjustResize() {
        if (getActivity() != null && getActivity().getWindow() != null)
            getActivity().getWindow().setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Applies the appropriate soft input mode depending on the adjustPan flag.
     */
    protected void applyWindowSettings() {
        if (adjustPan) {
            setAdjustPan();
            Logger.debug(tag, "Adjust Pan");
        } else {
            setAdjustResize();
            Logger.debug(tag, "Adjust Resize");
        }
    }

    /**
     * Sets the status bar color using the given color resource id.
     */
    private void setStatusBarColor(int colorId) {
        if (getActivity() != null && getActivity().getWindow() != null)
            ScreenUtils.setStatusBarColor(getActivity(), getActivity().getWindow(), colorId);
    }

    public String getPageName() {
        return pageName;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(tag, "onResume");
        // Only onStop clears this, not onPause, so isFragmentResumed stays true from onPause until
        // onStop.
        resumed = true;
    }

    /**
     * Safely retrieves a string resource, returning empty string on failure.
     */
    protected String getStringSafe(@StringRes int id) {
        // A detached fragment gets an empty string, so callers never receive null.
        if (getActivity() == null || getActivity().getResources() == null) return "";
        try {
            return getActivity().getString(id);
        } catch (Exception e) {
            Logger.logException(e);
            return "";
        }
    }

    /**
     * Safely retrieves a string array resource, returning empty array on failure.
     */
    protected String[] getStringArraySafe(@ArrayRes int id) {
        // A detached fragment gets an empty array instead of null.
        if (getActivity() == null || getActivity().getResources() == null) return new String[]{};
        try {
            return getActivity().getResources().getStringArray(id);
        } catch (Exception e) {
            Logger.logException(e);
            return new String[]{};
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(tag, "onStart");
    }

    protected void hideBadge(String item) {
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).hideBadge(item);
    }

    @Override
    public void onStop() {
        Logger.debug(tag, "onStop");
        resumed = false;
        super.onStop();
    }

    protected boolean isFragmentResumed() {
        return resumed;
    }

    protected boolean isLoggedOut() {
        return !Subcontractor.getInstance().isClickAllowed(null);
    }

    /**
     * Re-applies the soft input mode when the fragment is brought to the foreground.
     */
    public void onFragmentResume() {
        Logger.debug(tag, "onFragmentResume");
        // adjustPan is read on each call, so a subclass can change it before the fragment comes
        // back to the foreground.
        applyWindowSettings();
    }

    /**
     * Logs key events for debugging. Override in subclasses to handle specific keys.
     *
     * @return true if the event was consumed, false otherwise.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // event must not be null, since toString() is called on it.
        Logger.debug(tag, "Key code: " + keyCode + ", event: " + event.toString());
        // The base version never consumes a key event.
        return false;
    }

    protected void moveToBackground() {
        // moveTaskToBack(true) sends the whole task to the back, not only this activity; nothing
        // happens when detached.
        if (getActivity() != null) getActivity().moveTaskToBack(true);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setActionListener(ActionListener l) {
        actionListener = l;
    }

    public void setDismissListener(DismissListener d) {
        dismissListener = d;
    }

    protected void showBadge(String item) {
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).showBadge(item);
    }

    /**
     * Sets both the status bar and navigation bar colors at the same time.
     */
    protected void setWindowColors(int statusColor, int navColor) {
        // Both colors are skipped together when there is no activity or window, never just one of
        // them.
        if (getActivity() != null && getActivity().getWindow() != null) {
            ScreenUtils.setStatusBarColor(getActivity(), getActivity().getWindow(), statusColor);
            ScreenUtils.setWindowNavColor(getActivity(), getActivity().getWindow(), navColor);
        }
    }

    protected void setStatusBarDialog() {
        setStatusBarColor(dialogBgMixWhiteColor);
    }

    protected void setStatusBarGreen() {
        setStatusBarColor(greenPrimaryColor);
    }

    protected void setStatusBarWhite() {
        setStatusBarColor(whiteColor);
    }

    @Override
    public void onDestroy() {
        Logger.debug(tag, "onDestroy");
        super.onDestroy();
    }

    public interface ActionListener {
        void onAction();
    }

    public interface DismissListener {
        void onDismiss();
    }
}
