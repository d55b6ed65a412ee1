/*
 * Shows one bitmap at full size with a close control. The bitmap must be passed to setBitmap
 * before the view is created, because setupViews reads it only once while binding. Closing, by the
 * control or the back key, first notifies actionListener and then pops the activity's back stack.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.popup.FragmentUtils;
import app.ui.binding.EnlargedImageBinding;
import ui.fragment.BaseFragment;

public class ImageFragment extends BaseFragment {

    private EnlargedImageBinding binding;

    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to container, because the fragment framework adds the
        // returned root itself.
        this.binding = EnlargedImageBinding.inflate(inflater, container, false);

        this.setupViews();

        return this.binding.getRoot();
    }

    private void onCloseClick(View v) {
        this.closeFragment();
    }

    /**
     * The listener runs before the pop, while this fragment is still on the back stack.
     */
    private void closeFragment() {
        if (this.actionListener != null) {
            this.actionListener.onAction();
        }
        FragmentUtils.popBackStack(this.getActivity());
    }

    /**
     * Binding happens only when getActivity() is non-null. Otherwise neither the image nor the close handler
     * is set.
     */
    private void setupViews() {
        if (this.getActivity() != null) {
            this.binding.ivEnlargedPhoto.setImageBitmap(bitmap);
            this.binding.llCloseEnlargedPhoto.setOnClickListener(this::onCloseClick);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Status bar styling is set again on every resume path, both here and in onFragmentResume.
        this.setStatusBarDialog();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        this.setStatusBarDialog();
    }

    /**
     * Back closes the fragment, and true is returned for every key code.
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeFragment();
        }
        return true;
    }

}
