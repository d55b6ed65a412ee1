/*
 * Lets the user choose start points, districts and time slots stored in a SearchFilters object,
 * then returns that same object when the user confirms. The caller must call setFilter, and may
 * call setListener, before the view is created. onCreateView builds one FilterChipView for each
 * selection group and registers it as the listener of that group's option. Confirm, the close
 * button and the back key all end in close, which fires the inherited action listener and pops the
 * back stack; confirm first passes the filter to the FilterConfirmListener.
 */
package app.job.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.popup.FragmentUtils;
import app.popup.Logger;
import app.ui.binding.FilterBinding;
import com.talterio.android.androidhktvsubcontractor.R;
import filter.SearchFilters;
import filter.SelectionGroup;
import widget.FilterChipView;
import ui.fragment.BaseFragment;

public class FilterFragment extends BaseFragment {

    /**
     * Receives the filter object given to this fragment through setFilter, with its current
     * checks, when the user confirms.
     */
    public interface FilterConfirmListener {
        void onFilterConfirmed(SearchFilters filters);
    }

    private FilterBinding binding;

    /**
     * Optional: when it is null, confirming only closes the screen.
     */
    private @Nullable FilterConfirmListener listener = null;

    /**
     * Set through setFilter and read by bindFilterViews, clearFilter and confirmFilter; the
     * listener receives this same reference.
     */
    private @Nullable SearchFilters filter = null;

    private void onConfirmClicked(View view) {
        // A logged-out user's confirm is ignored, so neither the listener nor close runs.
        if (isLoggedOut()) {
            return;
        }
        confirmFilter();
    }

    private void onClearClicked(View view) {
        clearFilter();
    }

    private void onCloseClicked(View view) {
        close();
    }

    private void clearFilter() {
        Logger.log(tag, "Clear filter");
        // Resets the checks on the existing SearchFilters in place; no views are rebuilt here, and
        // the chips were registered as listeners on each option in bindFilterViews.
        filter.resetChecks();
    }

    private void close() {
        // The inherited action listener runs before the back stack is popped.
        if (actionListener != null) {
            actionListener.onAction();
        }
        FragmentUtils.popBackStack(getActivity());
    }

    private void confirmFilter() {
        Logger.log(tag, "Confirm filter");
        // The listener is notified before close, so it gets the filter while this fragment is
        // still on the back stack.
        if (listener != null) {
            listener.onFilterConfirmed(filter);
        }
        close();
    }

    private void bindFilterViews() {
        // Each container is emptied first, so building the view again does not leave duplicate
        // chips.
        binding.startPoints.removeAllViews();
        // The "all" chip is added first, ahead of the individual start points; each chip becomes
        // its option's listener and is also given the item, which links the chip and the option in
        // both directions.
        FilterChipView startPointAllChip = new FilterChipView(getActivity());
        filter.getStartPointAllItem().getOption().setListener(startPointAllChip);
        startPointAllChip.setFilterItem(filter.getStartPointAllItem());
        binding.startPoints.addView(startPointAllChip);
        for (SelectionGroup startPoint : filter.getStartPointItems()) {
            FilterChipView startPointChip = new FilterChipView(getActivity());
            startPoint.getOption().setListener(startPointChip);
            startPointChip.setFilterItem(startPoint);
            binding.startPoints.addView(startPointChip);
        }

        binding.districtAll.removeAllViews();
        binding.hk.removeAllViews();
        binding.kl.removeAllViews();
        binding.nt.removeAllViews();
        FilterChipView districtAllChip = new FilterChipView(getActivity());
        filter.getDistrictAllItem().getOption().setListener(districtAllChip);
        districtAllChip.setFilterItem(filter.getDistrictAllItem());
        binding.districtAll.addView(districtAllChip);
        // A region heading is shown only if at least one of its districts reports isShown; for
        // example, if every item from getKlDistrictItems returns false, districtKl becomes GONE,
        // although its chips are still added to kl.
        boolean isHkShown = false;
        boolean isKlShown = false;
        boolean isNtShown = false;
        for (SelectionGroup district : filter.getHkDistrictItems()) {
            FilterChipView districtChip = new FilterChipView(getActivity());
            district.getOption().setListener(districtChip);
            districtChip.setFilterItem(district);
            binding.hk.addView(districtChip);
            if (!isHkShown && district.isShown()) {
                isHkShown = true;
            }
        }
        for (SelectionGroup district : filter.getKlDistrictItems()) {
            FilterChipView districtChip = new FilterChipView(getActivity());
            district.getOption().setListener(districtChip);
            districtChip.setFilterItem(district);
            binding.kl.addView(districtChip);
            if (!isKlShown && district.isShown()) {
                isKlShown = true;
            }
        }
        for (SelectionGroup district : filter.getNtDistrictItems()) {
            FilterChipView districtChip = new FilterChipView(getActivity());
            district.getOption().setListener(districtChip);
            districtChip.setFilterItem(district);
            binding.nt.addView(districtChip);
            if (!isNtShown && district.isShown()) {
                isNtShown = true;
            }
        }
        binding.districtHki.setVisibility(isHkShown ? View.VISIBLE : View.GONE);
        binding.districtKl.setVisibility(isKlShown ? View.VISIBLE : View.GONE);
        binding.districtNt.setVisibility(isNtShown ? View.VISIBLE : View.GONE);

        binding.timeSlots.removeAllViews();
        FilterChipView timeSlotAllChip = new FilterChipView(getActivity());
        filter.getTimeSlotAllItem().getOption().setListener(timeSlotAllChip);
        timeSlotAllChip.setFilterItem(filter.getTimeSlotAllItem());
        binding.timeSlots.addView(timeSlotAllChip);
        for (SelectionGroup timeSlot : filter.getTimeSlotItems()) {
            FilterChipView timeSlotChip = new FilterChipView(getActivity());
            timeSlot.getOption().setListener(timeSlotChip);
            timeSlotChip.setFilterItem(timeSlot);
            binding.timeSlots.addView(timeSlotChip);
        }

        binding.confirmFilter.setOnClickListener(this::onConfirmClicked);
        // The underline flag is ORed in, so the paint flags already set on clearText are kept.
        binding.clearText.setPaintFlags(binding.clearText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.clearText.setOnClickListener(this::onClearClicked);
    }

    private void setupToolbar() {
        // The toolbar calls need the activity to resolve colour resources.
        if (getActivity() == null) {
            return;
        }
        binding.navBar.setBackgroundColorRes(getActivity(), R.color.green_primary)
                .setTitleRes(R.string.title_filter_search)
                .setTitleColor(getActivity(), R.color.white)
                .show().setButton(R.drawable.ic_close_white, this::onCloseClicked);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The green status bar is applied again on each resume, as well as in onCreateView, so it
        // is set whenever this screen becomes active again.
        setStatusBarGreen();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        setStatusBarGreen();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back closes through the same path as the close button; returning true for every key code
        // marks every key event as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
        }
        return true;
    }

    /**
     * Package-private, so only code in app.job.ui can set it; it is read when the user confirms.
     */
    void setListener(@Nullable FilterConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before onCreateView, because bindFilterViews reads this object to build the
     * chips.
     */
    void setFilter(@Nullable SearchFilters filter) {
        this.filter = filter;

        Logger.log(tag, "Set filter object: " + this.filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FilterBinding.inflate(inflater, container, false);

        // Order: status bar, then toolbar, then chips; the chips need both binding and filter to
        // be set.
        setStatusBarGreen();

        setupToolbar();

        bindFilterViews();

        return binding.getRoot();
    }
}
