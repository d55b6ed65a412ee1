/*
 * Base fragment keeping a TextCallback in a protected field for subclasses, set through
 * setListener.
 */
package app.ui;

import ui.fragment.BaseFragment;

public class TextCallbackFragment extends BaseFragment {
    public void setListener(TextCallback listener) {
        this.listener = listener;
    }

    public interface TextCallback {
        void onText(String str);
    }

    protected TextCallback listener;
}
