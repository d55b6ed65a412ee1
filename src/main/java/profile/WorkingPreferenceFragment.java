/*
 * Shows a worker's preferred working days, time slots and districts as three read-only fields,
 * lets each be edited in a shared slide-up picker panel, and sends the result to the server. The
 * owner must call setPreferences before onCreateView builds three confirmed selection lists from
 * it. Opening a picker works on a copy, so edits stay apart until the confirm button replaces the
 * confirmed list, and closing the panel drops them. Saving sends the selected keys of the
 * confirmed lists through PreferenceUpdateApi; on success it notifies the save listener and pops
 * the back stack. Suspended or terminated sessions get a blocking overlay instead of the pickers.
 */
package profile;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talterio.android.androidhktvsubcontractor.R;

import app.selection.SelectableItemAdapter;
import api.ods.PreferenceUpdateApi;
import ui.fragment.BaseFragment;
import app.ui.binding.PreferenceBinding;
import app.ui.binding.PreferenceSelectBinding;
import app.model.DistrictItem;
import app.model.TimeSlotItem;
import app.model.WorkingDayItem;
import request.RequestBuilder;
import request.RequestParam;
import app.data.MapResources;
import app.session.UserHelper;
import app.popup.DialogUtils;
import app.popup.FragmentUtils;
import app.popup.KeyboardUtils;
import app.popup.Logger;
import app.popup.ProgressDialogUtils;
import app.popup.ScreenUtils;
import app.popup.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 工作偏好 Fragment
 */
public class WorkingPreferenceFragment extends BaseFragment {

    /**
     * View binding inflated in onCreateView; every view method here reads it, so none of them may
     * run before onCreateView.
     */
    private PreferenceBinding binding;
    /**
     * District list adapter, created only in setupPickerViews once preferences is set;
     * refreshDistricts pushes the filtered working list into it.
     */
    private SelectableItemAdapter adapter;
    /**
     * Optional callback fired only from the success path of savePreferences, before the fragment
     * pops itself.
     */
    private OnSaveListener saveListener;

    /** 工作日数据 */
    private List<WorkingDayItem> selectedWorkingDays = new ArrayList<>();
    /** 时间段数据 */
    private List<TimeSlotItem> selectedTimeSlots = new ArrayList<>();
    /** 区域列表数据 (已确认的选择) */
    private List<DistrictItem> displayedDistricts = new ArrayList<>();
    /** 区域列表数据 (完整树，用于区域选择面板) */
    private List<DistrictItem> allDistricts = new ArrayList<>();

    // 偏好数据
    private PreferenceData preferences;

    /**
     * Lets the owner react once the server has accepted the update; it is called just before
     * goBack leaves this screen.
     */
    public interface OnSaveListener {
        void onSaved();
    }

    /**
     * May be set at any time before a save completes, since it is read only inside the success
     * callback.
     */
    public void setSaveListener(OnSaveListener listener) {
        this.saveListener = listener;
    }

    /**
     * The data is read only by the build methods during onCreateView, so replacing it after the
     * view exists does not refresh the fields or the lists.
     */
    public void setPreferences(PreferenceData preferences) {
        this.preferences = preferences;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PreferenceBinding.inflate(inflater, container, false);
        checkUserStatus();
        setupToolbar();
        // The lists must exist before showSelections at the end fills the field labels from them.
        // setPreferences has to be called before the view is created, or every field stays on its
        // hint.
        loadData();
        // Starts with the picker panel hidden and the status bar white, so only the three fields
        // and the save button show at first.
        hideFilterPanel();
        setupPickerViews();
        showSelections();
        return binding.getRoot();
    }

    /**
     * The session flags are checked again on each resume, so the block overlay matches the
     * suspended or terminated state at that moment.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkUserStatus();
    }

    /**
     * Same check for the host's own resume signal, which can fire without an Android onResume.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        checkUserStatus();
    }

    /**
     * Back closes an open picker panel first and leaves the screen only when no panel is showing;
     * every key code reports true.
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFilterPanelVisible()) {
                hideFilterPanel();
            } else {
                goBack();
            }
            return true;
        }
        return true;
    }

    /**
     * Suspended or terminated sessions tint the window and show the overlay with a matching
     * message; any other state restores a white status bar and hides the overlay.
     */
    private void checkUserStatus() {
        if (UserHelper.session.isSuspended()
                || UserHelper.session.isTerminated()) {
            setWindowColors(R.color.dialog_bg_mix_white, R.color.white);
            showBlockOverlay();
            showStatusMessage();
        } else {
            setStatusBarWhite();
            hideBlockOverlay();
        }
    }

    /**
     * Builds the white top bar with a title and a back button that runs goBack; skipped when the
     * fragment is detached.
     */
    private void setupToolbar() {
        if (getActivity() != null) {
            binding.navBarLayout.setBackgroundColorRes(getActivity(), R.color.white)
                    .setTitleRes(R.string.title_check_preference)
                    .setTitleColor(getActivity(), R.color.black_54)
                    .show()
                    .setButton(R.drawable.ic_back_grey, this::onBackClick);
        }
    }

    /**
     * The inherited action listener is told before the fragment is popped, so the host sees the
     * exit first.
     */
    private void goBack() {
        if (actionListener != null) {
            actionListener.onAction();
        }
        FragmentUtils.popBackStack(getActivity());
    }

    /**
     * Tapping the shadow hides the block overlay. Without preferences the fields, the district
     * list and the save button stay unwired, which matches loadData leaving the lists empty.
     */
    private void setupPickerViews() {
        if (getActivity() == null) return;
        binding.vShadow.setOnClickListener(this::onShadowClick);

        if(preferences == null) return;

        // IME_ACTION_GO is the action onWorkingDaysEditorAction reacts to. Hint and
        // end-icon taps both call performInputClick, so every tap ends in
        // onWorkingDaysConfirmClick.
        binding.gtfPreferredWorkingDays.setReadOnly(true)
                .setTitleText(R.string.hint_profile_preferred_working_days)
                .setLabelText(R.string.hint_profile_preferred_working_days)
                .setOnHintClickListener(this::onWorkingDaysExpandClick)
                .showTitle()
                .showEndIcon().setSuffixIconResource(R.drawable.ic_expand_more)
                .setSuffixClickListener(this::onWorkingDaysCollapseClick)
                .setImeAction(EditorInfo.IME_ACTION_GO)
                .setEditorActionListener(this::onWorkingDaysEditorAction)
                .setInputClickListener(this::onWorkingDaysConfirmClick);

        binding.gtfPreferredTimeSlots.setReadOnly(true)
                .setTitleText(R.string.hint_profile_preferred_time_slots)
                .setLabelText(R.string.hint_profile_preferred_time_slots)
                .setOnHintClickListener(this::onTimeSlotExpandClick)
                .showTitle()
                .showEndIcon().setSuffixIconResource(R.drawable.ic_expand_more)
                .setSuffixClickListener(this::onTimeSlotCollapseClick)
                .setImeAction(EditorInfo.IME_ACTION_GO)
                .setEditorActionListener(this::onTimeSlotEditorAction)
                .setInputClickListener(this::onTimeSlotConfirmClick);

        binding.gtfPreferredWorkingDistricts.setReadOnly(true)
                .setTitleText(R.string.hint_profile_preferred_working_districts)
                .setLabelText(R.string.hint_profile_preferred_working_districts)
                .setOnHintClickListener(this::onDistrictExpandClick)
                .showTitle()
                .showEndIcon().setSuffixIconResource(R.drawable.ic_expand_more)
                .setSuffixClickListener(this::onDistrictCollapseClick)
                .setImeAction(EditorInfo.IME_ACTION_GO)
                .setEditorActionListener(this::onDistrictEditorAction)
                .setInputClickListener(this::onDistrictConfirmClick);

        // The district tree is shown as one flat vertical list; nesting comes only from which rows
        // refreshDistricts lets through.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        binding.rvSelectDistricts.setLayoutManager(layoutManager);
        adapter = new SelectableItemAdapter(getActivity());
        adapter.setListener(new SelectableItemAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(DistrictItem item) {
                // A tap on a region row toggles its expanded flag, which DistrictItem passes on to
                // the region's rows, then the visible list and confirm state are rebuilt.
                if (item != null) {
                    item.setExpanded(!item.isExpanded());
                    refreshDistricts();
                }
            }

            @Override
            public void onItemCheck(DistrictItem item) {
                // The checkbox toggles this row's selected flag; DistrictItem passes it on to the
                // children of an all row and re-derives the parents.
                if (item != null) {
                    item.setSelected(!item.isSelected());
                    refreshDistricts();
                }
            }
        });
        binding.rvSelectDistricts.setAdapter(adapter);

        // The save button sends whatever the confirmed lists hold, even when a field is empty.
        binding.rlSaveChange.setOnClickListener(this::onSaveClick);
    }

    /**
     * Builds the three confirmed lists from preferences; it needs an activity for the label maps
     * and does nothing without preferences.
     */
    private void loadData() {
        if (getActivity() == null || preferences == null) return;
        buildWorkingDays();
        buildTimeSlots();
        buildDistricts();
    }

    /**
     * The shadow and the block card are shown and hidden together.
     */
    private void showBlockOverlay() {
        binding.vShadow.setVisibility(View.VISIBLE);
        binding.llBlock.setVisibility(View.VISIBLE);
    }

    private void hideBlockOverlay() {
        binding.vShadow.setVisibility(View.GONE);
        binding.llBlock.setVisibility(View.GONE);
    }

    /**
     * Hides the picker panel but leaves its rows and working copies in place; the next open
     * rebuilds them anyway.
     */
    private void hideFilterPanel() {
        if (getActivity() == null) return;
        binding.rlSelectPreference.setVisibility(View.GONE);
        setStatusBarWhite();
    }

    /**
     * The back key uses this to decide between closing the panel and leaving the screen.
     */
    private boolean isFilterPanelVisible() {
        return binding.rlSelectPreference.getVisibility() == View.VISIBLE;
    }

    /**
     * The same panel hosts two bodies: true shows the district recycler, false shows the scroll
     * view filled by refreshWorkingDays or refreshTimeSlots. Either way the panel becomes visible
     * and the status bar takes the panel's tint.
     */
    private void setPickerMode(boolean focusOnList) {
        if (getActivity() == null) return;
        if (focusOnList) {
            binding.svSelectPreference.setVisibility(View.GONE);
            binding.rvSelectDistricts.setVisibility(View.VISIBLE);
        } else {
            binding.svSelectPreference.setVisibility(View.VISIBLE);
            binding.rvSelectDistricts.setVisibility(View.GONE);
        }
        binding.rlSelectPreference.setVisibility(View.VISIBLE);
        ScreenUtils.setStatusBarColor(getActivity(), getActivity().getWindow(), R.color.dialog_bg_mix_white);
    }

    /**
     * One item per entry of the working-day map, in the map's iteration order, ticked when its key
     * is in the saved list. For example, map keys a, b, c with saved keys [b] give items a, b, c
     * ticked false, true, false. Saved keys missing from the map are dropped.
     */
    private void buildWorkingDays() {
        if (preferences == null) return;
        selectedWorkingDays = new ArrayList<>();
        List<String> selectedDays = preferences.getPreferredWorkingDays();
        Map<String, String> workingDaysMap = MapResources.getWorkingDays(getActivity());
        for (Map.Entry<String, String> entry : workingDaysMap.entrySet()) {
            WorkingDayItem item = new WorkingDayItem(
                    entry.getKey(), entry.getValue(),
                    selectedDays.contains(entry.getKey()));
            selectedWorkingDays.add(item);
        }
    }

    /**
     * Same build as for working days: one item per time-slot map entry, ticked when its key
     * appears in the saved slot keys.
     */
    private void buildTimeSlots() {
        if (preferences == null) return;
        selectedTimeSlots = new ArrayList<>();
        List<String> selectedSlots = preferences.getPreferredWorkingTimeSlots();
        Map<String, String> timeSlotsMap = MapResources.getWorkingTimeSlots(getActivity());
        for (Map.Entry<String, String> entry : timeSlotsMap.entrySet()) {
            TimeSlotItem item = new TimeSlotItem(
                    entry.getKey(), entry.getValue(),
                    selectedSlots.contains(entry.getKey()));
            selectedTimeSlots.add(item);
        }
    }

    /**
     * Builds the confirmed district tree as one flat list: placeholder, all row, then for each of
     * the three regions a region row, its all-districts row and its districts. With 2, 3 and 4
     * districts the list holds 2 + 4 + 5 + 6 = 17 rows. buildAllDistricts builds the same order,
     * and its flag copy depends on that.
     */
    private void buildDistricts() {
        if (preferences == null) return;

        displayedDistricts = new ArrayList<>();
        List<String> selectedDistricts = preferences.getPreferredWorkingDistricts();

        // 类型: 0 占位, 1 全部, 2 区域, 3 区域内全部地区, 4 地区
        DistrictItem allItemPlaceHolder = new DistrictItem();
        allItemPlaceHolder.setType(0);
        displayedDistricts.add(allItemPlaceHolder);

        // The all row's children are the three all-districts rows added below, not the districts
        // themselves.
        DistrictItem allItem = new DistrictItem();
        allItem.setType(1);
        allItem.setChildren(new ArrayList<DistrictItem>());
        allItem.setExpanded(false);
        displayedDistricts.add(allItem);

        // 香港岛
        DistrictItem hkRegion = new DistrictItem();
        hkRegion.setType(2);
        hkRegion.setName(getString(R.string.tv_region_hki));

        // The all-districts row has only its region's districts as children and the all row as
        // parent, so the links run district, then region all-districts row, then all row.
        DistrictItem hkAllDistrictItem = new DistrictItem();
        hkAllDistrictItem.setType(3);
        hkAllDistrictItem.setName(getString(R.string.tv_hki_districts_all));

        // hkSubs also gets the all-districts row at index 0 and becomes the region's sub-items,
        // while hkAllChildren keeps only the districts for the all-districts row.
        List<DistrictItem> hkSubs = new ArrayList<>();
        List<DistrictItem> hkAllChildren = new ArrayList<>();

        Map<String, String> hkDistricts = MapResources.getWorkingDistrictsHk(getActivity());
        for (Map.Entry<String, String> entry : hkDistricts.entrySet()) {
            DistrictItem item = new DistrictItem();
            item.setType(4);
            item.setKey(entry.getKey());
            item.setName(entry.getValue());
            item.setParent(hkAllDistrictItem);
            hkSubs.add(item);
            hkAllChildren.add(item);
        }
        hkAllDistrictItem.setChildren(hkAllChildren);
        hkAllDistrictItem.setParent(allItem);
        allItem.addChild(hkAllDistrictItem);

        // Putting the all-districts row first makes it come right after its region row in the flat
        // list and heads the region's sub-items.
        hkSubs.add(0, hkAllDistrictItem);
        hkRegion.setSubItems(hkSubs);
        hkRegion.setExpanded(false);
        displayedDistricts.add(hkRegion);
        displayedDistricts.addAll(hkSubs);

        // 九龙
        DistrictItem klRegion = new DistrictItem();
        klRegion.setType(2);
        klRegion.setName(getString(R.string.tv_region_kl));

        DistrictItem klAllDistrictItem = new DistrictItem();
        klAllDistrictItem.setType(3);
        klAllDistrictItem.setName(getString(R.string.tv_kl_districts_all));

        List<DistrictItem> klSubs = new ArrayList<>();
        List<DistrictItem> klAllChildren = new ArrayList<>();

        Map<String, String> klDistricts = MapResources.getWorkingDistrictsKl(getActivity());
        for (Map.Entry<String, String> entry : klDistricts.entrySet()) {
            DistrictItem item = new DistrictItem();
            item.setType(4);
            item.setKey(entry.getKey());
            item.setName(entry.getValue());
            item.setParent(klAllDistrictItem);
            klSubs.add(item);
            klAllChildren.add(item);
        }
        klAllDistrictItem.setChildren(klAllChildren);
        klAllDistrictItem.setParent(allItem);
        allItem.addChild(klAllDistrictItem);

        klSubs.add(0, klAllDistrictItem);
        klRegion.setSubItems(klSubs);
        klRegion.setExpanded(false);
        displayedDistricts.add(klRegion);
        displayedDistricts.addAll(klSubs);

        // 新界
        DistrictItem ntRegion = new DistrictItem();
        ntRegion.setType(2);
        ntRegion.setName(getString(R.string.tv_region_nt));

        DistrictItem ntAllDistrictItem = new DistrictItem();
        ntAllDistrictItem.setType(3);
        ntAllDistrictItem.setName(getString(R.string.tv_nt_districts_all));

        List<DistrictItem> ntSubs = new ArrayList<>();
        List<DistrictItem> ntAllChildren = new ArrayList<>();

        Map<String, String> ntDistricts = MapResources.getWorkingDistrictsNt(getActivity());
        for (Map.Entry<String, String> entry : ntDistricts.entrySet()) {
            DistrictItem item = new DistrictItem();
            item.setType(4);
            item.setKey(entry.getKey());
            item.setName(entry.getValue());
            item.setParent(ntAllDistrictItem);
            ntSubs.add(item);
            ntAllChildren.add(item);
        }
        ntAllDistrictItem.setChildren(ntAllChildren);
        ntAllDistrictItem.setParent(allItem);
        allItem.addChild(ntAllDistrictItem);

        ntSubs.add(0, ntAllDistrictItem);
        ntRegion.setSubItems(ntSubs);
        ntRegion.setExpanded(false);
        displayedDistricts.add(ntRegion);
        displayedDistricts.addAll(ntSubs);

        // Only district rows take their ticks from the saved keys; every other row keeps whatever
        // DistrictItem starts with.
        for (DistrictItem d : displayedDistricts) {
            if (d != null && d.getType() == 4) {
                boolean selected = selectedDistricts.contains(d.getKey());
                d.setSelected(selected);
            }
        }
    }

    /**
     * Filters allDistricts, the picker's working tree, not the confirmed list; then the enabled
     * state of the confirm button is worked out again from the same tree.
     */
    private void refreshDistricts() {
        List<DistrictItem> listToDisplay = new ArrayList<>();

        for (DistrictItem d : allDistricts) {
            if (d != null) {
                // Type 3 and type 4 rows are listed only when their expanded flag is set, which
                // expanding their region sets. Placeholder, all and region rows are always listed.
                if (d.getType() != 4
                        && d.getType() != 3) {
                    listToDisplay.add(d);
                } else if (d.isExpanded()) {
                    listToDisplay.add(d);
                }
            }
        }

        adapter.setItems(listToDisplay);
        adapter.notifyDataSetChanged();

        updateDistrictTicks();
    }

    /**
     * Builds a fresh working tree with the same row order as buildDistricts, so the picker never
     * edits the confirmed rows before confirm.
     */
    private void buildAllDistricts() {
        allDistricts = new ArrayList<>();

        DistrictItem allItemPlaceHolder = new DistrictItem();
        allItemPlaceHolder.setType(0);
        allDistricts.add(allItemPlaceHolder);

        DistrictItem allItem = new DistrictItem();
        allItem.setType(1);
        allItem.setChildren(new ArrayList<DistrictItem>());
        allItem.setExpanded(false);
        allDistricts.add(allItem);

        // 香港岛
        DistrictItem hkRegion = new DistrictItem();
        hkRegion.setType(2);
        hkRegion.setName(getString(R.string.tv_region_hki));

        DistrictItem hkAllDistrictItem = new DistrictItem();
        hkAllDistrictItem.setType(3);
        hkAllDistrictItem.setName(getString(R.string.tv_hki_districts_all));

        List<DistrictItem> hkSubs = new ArrayList<>();
        List<DistrictItem> hkAllChildren = new ArrayList<>();

        Map<String, String> hkDistricts = MapResources.getWorkingDistrictsHk(getActivity());
        for (Map.Entry<String, String> entry : hkDistricts.entrySet()) {
            DistrictItem item = new DistrictItem();
            item.setType(4);
            item.setKey(entry.getKey());
            item.setName(entry.getValue());
            item.setParent(hkAllDistrictItem);
            hkSubs.add(item);
            hkAllChildren.add(item);
        }
        hkAllDistrictItem.setChildren(hkAllChildren);
        hkAllDistrictItem.setParent(allItem);
        allItem.addChild(hkAllDistrictItem);

        hkSubs.add(0, hkAllDistrictItem);
        hkRegion.setSubItems(hkSubs);
        hkRegion.setExpanded(false);
        allDistricts.add(hkRegion);
        allDistricts.addAll(hkSubs);

        // 九龙
        DistrictItem klRegion = new DistrictItem();
        klRegion.setType(2);
        klRegion.setName(getString(R.string.tv_region_kl));

        DistrictItem klAllDistrictItem = new DistrictItem();
        klAllDistrictItem.setType(3);
        klAllDistrictItem.setName(getString(R.string.tv_kl_districts_all));

        List<DistrictItem> klSubs = new ArrayList<>();
        List<DistrictItem> klAllChildren = new ArrayList<>();

        Map<String, String> klDistricts = MapResources.getWorkingDistrictsKl(getActivity());
        for (Map.Entry<String, String> entry : klDistricts.entrySet()) {
            DistrictItem item = new DistrictItem();
            item.setType(4);
            item.setKey(entry.getKey());
            item.setName(entry.getValue());
            item.setParent(klAllDistrictItem);
            klSubs.add(item);
            klAllChildren.add(item);
        }
        klAllDistrictItem.setChildren(klAllChildren);
        klAllDistrictItem.setParent(allItem);
        allItem.addChild(klAllDistrictItem);

        klSubs.add(0, klAllDistrictItem);
        klRegion.setSubItems(klSubs);
        klRegion.setExpanded(false);
        allDistricts.add(klRegion);
        allDistricts.addAll(klSubs);

        // 新界
        DistrictItem ntRegion = new DistrictItem();
        ntRegion.setType(2);
        ntRegion.setName(getString(R.string.tv_region_nt));

        DistrictItem ntAllDistrictItem = new DistrictItem();
        ntAllDistrictItem.setType(3);
        ntAllDistrictItem.setName(getString(R.string.tv_nt_districts_all));

        List<DistrictItem> ntSubs = new ArrayList<>();
        List<DistrictItem> ntAllChildren = new ArrayList<>();

        Map<String, String> ntDistricts = MapResources.getWorkingDistrictsNt(getActivity());
        for (Map.Entry<String, String> entry : ntDistricts.entrySet()) {
            DistrictItem item = new DistrictItem();
            item.setType(4);
            item.setKey(entry.getKey());
            item.setName(entry.getValue());
            item.setParent(ntAllDistrictItem);
            ntSubs.add(item);
            ntAllChildren.add(item);
        }
        ntAllDistrictItem.setChildren(ntAllChildren);
        ntAllDistrictItem.setParent(allItem);
        allItem.addChild(ntAllDistrictItem);

        ntSubs.add(0, ntAllDistrictItem);
        ntRegion.setSubItems(ntSubs);
        ntRegion.setExpanded(false);
        allDistricts.add(ntRegion);
        allDistricts.addAll(ntSubs);

        // Index i names the same row in both lists because they are built by the same steps from
        // the same maps. For example, row 5 is the first Hong Kong Island district in both when
        // that region has 2 districts. Only the expanded and selected flags are carried over.
        for (int i = 0; i < displayedDistricts.size(); i++) {
            DistrictItem working = allDistricts.get(i);
            DistrictItem confirmed = displayedDistricts.get(i);
            working.setExpanded(confirmed.isExpanded());
            working.setSelected(confirmed.isSelected());
        }
    }

    /**
     * Every row view is thrown away and inflated again, so each tap redraws the whole list from
     * the item flags.
     */
    private void refreshWorkingDays(List<WorkingDayItem> workingDays) {
        binding.llSelectPreferenceContent.removeAllViews();
        for (WorkingDayItem day : workingDays) {
            if (day != null) {
                PreferenceSelectBinding selectBinding =
                        PreferenceSelectBinding.inflate(getLayoutInflater(), null, false);
                selectBinding.name.setText(day.getName());
                selectBinding.check.setImageResource(
                        day.isSelected() ? R.drawable.ic_check : R.drawable.ic_uncheck);
                // The tap handler holds the item and the whole working list, so a toggle changes
                // the copy being edited, never the confirmed list.
                selectBinding.getRoot().setOnClickListener(v ->
                        onWorkingDayItemClick(day, workingDays, v));
                binding.llSelectPreferenceContent.addView(selectBinding.getRoot());
            }
        }
    }

    private void refreshTimeSlots(List<TimeSlotItem> timeSlots) {
        binding.llSelectPreferenceContent.removeAllViews();
        for (TimeSlotItem slot : timeSlots) {
            if (slot != null) {
                PreferenceSelectBinding selectBinding =
                        PreferenceSelectBinding.inflate(getLayoutInflater(), null, false);
                selectBinding.name.setText(slot.getName());
                selectBinding.check.setImageResource(
                        slot.isSelected() ? R.drawable.ic_check : R.drawable.ic_uncheck);
                selectBinding.getRoot().setOnClickListener(v ->
                        onTimeSlotItemClick(slot, timeSlots, v));
                binding.llSelectPreferenceContent.addView(selectBinding.getRoot());
            }
        }
    }

    /**
     * The confirm button is enabled and bound only while at least one day in the working list is
     * ticked; with none it is greyed out and has no listener, so an empty choice can't be
     * confirmed.
     */
    private void updateWorkingDayTicks(List<WorkingDayItem> workingDays) {
        boolean hasSelected = false;
        if (workingDays != null) {
            for (WorkingDayItem day : workingDays) {
                if (day != null && day.isSelected()) {
                    hasSelected = true;
                    break;
                }
            }
        }
        if (hasSelected) {
            enableConfirm();
            // The listener is bound again on every update so it always holds the working list that
            // is on screen.
            binding.rlConfirmSelectPreference.setOnClickListener(v ->
                    onWorkingDaysSaved(workingDays, v));
        } else {
            disableConfirm();
            binding.rlConfirmSelectPreference.setOnClickListener(null);
        }
    }

    /**
     * Same rule for time slots: confirm is active only while at least one slot in the working list
     * is ticked.
     */
    private void updateTimeSlotTicks(List<TimeSlotItem> timeSlots) {
        boolean hasSelected = false;
        if (timeSlots != null) {
            for (TimeSlotItem slot : timeSlots) {
                if (slot != null && slot.isSelected()) {
                    hasSelected = true;
                    break;
                }
            }
        }
        if (hasSelected) {
            enableConfirm();
            binding.rlConfirmSelectPreference.setOnClickListener(v ->
                    onTimeSlotsSaved(timeSlots, v));
        } else {
            disableConfirm();
            binding.rlConfirmSelectPreference.setOnClickListener(null);
        }
    }

    /**
     * Reads the working tree in allDistricts, so confirm reflects ticks made since the picker
     * opened.
     */
    private void updateDistrictTicks() {
        boolean hasSelected = false;
        if (allDistricts != null) {
            for (DistrictItem district : allDistricts) {
                // Only leaf rows of type 4 count; ticking an all-districts row ticks its leaves
                // too.
                if (district != null && district.getType() == 4 && district.isSelected()) {
                    hasSelected = true;
                    break;
                }
            }
        }
        if (hasSelected) {
            enableConfirm();
            // No list is captured here; onDistrictsSaved takes allDistricts as it stands when
            // tapped.
            binding.rlConfirmSelectPreference.setOnClickListener(this::onDistrictsSaved);
        } else {
            disableConfirm();
            binding.rlConfirmSelectPreference.setOnClickListener(null);
        }
    }

    /**
     * Each item is copied before editing, so ticks made in the panel reach selectedWorkingDays
     * only through onWorkingDaysSaved; closing the panel leaves the confirmed list unchanged.
     */
    private void showWorkingDayPicker() {
        Logger.log(tag, "On select working days");
        binding.tvSelectPreferenceTitle.setText(R.string.tv_select_preferred_working_days);
        List<WorkingDayItem> tempItems = new ArrayList<>();
        for (WorkingDayItem item : selectedWorkingDays) {
            tempItems.add(item.copy());
        }
        refreshWorkingDays(tempItems);
        updateWorkingDayTicks(tempItems);
        binding.rlSelectPreference.setOnClickListener(this::onWorkingDaysFilterClose);
        setPickerMode(false);
    }

    /**
     * Same copy and confirm flow as the working-day picker, with time-slot rows in the scroll
     * view.
     */
    private void showTimeSlotPicker() {
        Logger.log(tag, "On select time slots");
        binding.tvSelectPreferenceTitle.setText(R.string.tv_select_preferred_time_slots);
        List<TimeSlotItem> tempItems = new ArrayList<>();
        for (TimeSlotItem item : selectedTimeSlots) {
            tempItems.add(item.copy());
        }
        refreshTimeSlots(tempItems);
        updateTimeSlotTicks(tempItems);
        binding.rlSelectPreference.setOnClickListener(this::onDistrictsFilterClose);
        setPickerMode(false);
    }

    /**
     * The working tree is built again from the confirmed flags on each open, so ticks from a
     * closed, unconfirmed session are lost.
     */
    private void showDistrictPicker() {
        Logger.log(tag, "On select time slots");
        buildAllDistricts();
        refreshDistricts();
        binding.rlSelectPreference.setOnClickListener(this::onTimeSlotsFilterClose);
        setPickerMode(true);
    }

    private void onWorkingDaysFilterClose(View view) {
        hideFilterPanel();
    }

    /**
     * The working copy becomes the confirmed list as a whole, then the field label is rebuilt from
     * it.
     */
    private void onWorkingDaysSaved(List<WorkingDayItem> workingDays, View view) {
        this.selectedWorkingDays = workingDays;
        hideFilterPanel();
        showSelections();
    }

    private void onTimeSlotsFilterClose(View view) {
        hideFilterPanel();
    }

    private void onTimeSlotsSaved(List<TimeSlotItem> timeSlots, View view) {
        this.selectedTimeSlots = timeSlots;
        hideFilterPanel();
        showSelections();
    }

    private void onDistrictsFilterClose(View view) {
        hideFilterPanel();
    }

    /**
     * After this both fields point at the same list, which holds as long as the panel is closed;
     * the next open builds a new allDistricts.
     */
    private void onDistrictsSaved(View view) {
        this.displayedDistricts = allDistricts;
        hideFilterPanel();
        showSelections();
    }

    /**
     * The shadow tap removes the overlay even for a blocked session; the next resume or field tap
     * runs the status check again.
     */
    private void onShadowClick(View view) {
        hideBlockOverlay();
        setStatusBarWhite();
    }

    private void onBackClick(View view) {
        goBack();
    }

    /**
     * The hint tap and the end-icon tap both go through the field's input click, so all three open
     * the picker by one path.
     */
    private void onWorkingDaysExpandClick(View view) {
        binding.gtfPreferredWorkingDays.performInputClick();
    }

    private void onWorkingDaysCollapseClick(View view) {
        binding.gtfPreferredWorkingDays.performInputClick();
    }

    /**
     * Returning false leaves the action unhandled so the field's default handling still runs after
     * the keyboard is hidden.
     */
    private boolean onWorkingDaysEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            KeyboardUtils.hideKeyboard(getActivity(), getView());
        }
        return false;
    }

    /**
     * Logged-out users get nothing; a suspended or terminated session shows the block overlay
     * instead of the picker.
     */
    private void onWorkingDaysConfirmClick(View view) {
        if (isLoggedOut()) return;
        if (UserHelper.session.isSuspended() || UserHelper.session.isTerminated()) {
            checkUserStatus();
            return;
        }
        showWorkingDayPicker();
    }

    private void onTimeSlotExpandClick(View view) {
        binding.gtfPreferredTimeSlots.performInputClick();
    }

    private void onTimeSlotCollapseClick(View view) {
        binding.gtfPreferredTimeSlots.performInputClick();
    }

    private boolean onTimeSlotEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            KeyboardUtils.hideKeyboard(getActivity(), getView());
        }
        return false;
    }

    /**
     * Same gate as the working-day field before the time-slot picker opens.
     */
    private void onTimeSlotConfirmClick(View view) {
        if (isLoggedOut()) return;
        if (UserHelper.session.isSuspended() || UserHelper.session.isTerminated()) {
            checkUserStatus();
            return;
        }
        showTimeSlotPicker();
    }

    private void onDistrictExpandClick(View view) {
        binding.gtfPreferredWorkingDistricts.performInputClick();
    }

    private void onDistrictCollapseClick(View view) {
        binding.gtfPreferredWorkingDistricts.performInputClick();
    }

    private boolean onDistrictEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            KeyboardUtils.hideKeyboard(getActivity(), getView());
        }
        return false;
    }

    /**
     * Same gate before the district picker builds its working tree.
     */
    private void onDistrictConfirmClick(View view) {
        if (isLoggedOut()) return;
        if (UserHelper.session.isSuspended() || UserHelper.session.isTerminated()) {
            checkUserStatus();
            return;
        }
        showDistrictPicker();
    }

    /**
     * Toggles the tapped item in the working list, then redraws the rows and works out the confirm
     * state again from the same list.
     */
    private void onWorkingDayItemClick(WorkingDayItem item,
                                        List<WorkingDayItem> items, View view) {
        item.setSelected(!item.isSelected());
        refreshWorkingDays(items);
        updateWorkingDayTicks(items);
    }

    private void onTimeSlotItemClick(TimeSlotItem item,
                                      List<TimeSlotItem> items, View view) {
        item.setSelected(!item.isSelected());
        refreshTimeSlots(items);
        updateTimeSlotTicks(items);
    }

    /**
     * Same session gate as the field taps before the server request goes out.
     */
    private void onSaveClick(View view) {
        if (isLoggedOut()) return;
        if (UserHelper.session.isSuspended() || UserHelper.session.isTerminated()) {
            checkUserStatus();
            return;
        }
        Logger.log(tag, "Save preference");
        savePreferences();
    }

    /**
     * Builds each field's text from the confirmed lists alone, joining selected names with the
     * comma string in list order. With days A, B, C and A and C ticked, the text is A, the comma
     * string, then C. With nothing ticked the field is cleared back to its title.
     */
    private void showSelections() {
        if (getActivity() == null) return;

        StringBuilder workingDaysLabel = new StringBuilder();
        for (WorkingDayItem day : selectedWorkingDays) {
            if (day != null && day.isSelected()) {
                if (workingDaysLabel.length() != 0) {
                    workingDaysLabel.append(getString(R.string.tv_comma));
                }
                workingDaysLabel.append(day.getName());
            }
        }
        String workingDaysLabelStr = workingDaysLabel.toString();
        if (!StringUtils.isEmpty(workingDaysLabelStr)) {
            binding.gtfPreferredWorkingDays.setTextValue(workingDaysLabelStr);
        } else {
            binding.gtfPreferredWorkingDays.clearText()
                    .hideLabel().hidePrefix().showTitle();
        }

        StringBuilder timeSlotLabel = new StringBuilder();
        for (TimeSlotItem slot : selectedTimeSlots) {
            if (slot != null && slot.isSelected()) {
                if (timeSlotLabel.length() != 0) {
                    timeSlotLabel.append(getString(R.string.tv_comma));
                }
                timeSlotLabel.append(slot.getName());
            }
        }
        String timeSlotLabelStr = timeSlotLabel.toString();
        if (!StringUtils.isEmpty(timeSlotLabelStr)) {
            binding.gtfPreferredTimeSlots.setTextValue(timeSlotLabelStr);
        } else {
            binding.gtfPreferredTimeSlots.clearText()
                    .hideLabel().hidePrefix().showTitle();
        }

        // Only district rows are named, so a ticked all-districts row adds its ticked districts
        // instead of its own name.
        StringBuilder districtLabel = new StringBuilder();
        for (DistrictItem district : displayedDistricts) {
            if (district != null && district.getType() == 4 && district.isSelected()) {
                if (districtLabel.length() != 0) {
                    districtLabel.append(getString(R.string.tv_comma));
                }
                districtLabel.append(district.getName());
            }
        }
        String districtLabelStr = districtLabel.toString();
        if (!StringUtils.isEmpty(districtLabelStr)) {
            binding.gtfPreferredWorkingDistricts.setTextValue(districtLabelStr);
        } else {
            binding.gtfPreferredWorkingDistricts.clearText()
                    .hideLabel().hidePrefix().showTitle();
        }
    }

    /**
     * Collects the keys of the ticked items in each confirmed list and sends them with the
     * session's user name. The progress dialog is dismissed only in the success branch, which also
     * notifies the listener and leaves the screen.
     */
    private void savePreferences() {
        Logger.log(tag, "Save preference");
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_updating_preference);

        List<String> workingDays = new ArrayList<>();
        List<String> workingTimeSlots = new ArrayList<>();
        List<String> workingDistricts = new ArrayList<>();

        for (WorkingDayItem day : selectedWorkingDays) {
            if (day != null && day.isSelected()) {
                workingDays.add(day.getKey());
            }
        }
        for (TimeSlotItem slot : selectedTimeSlots) {
            if (slot != null && slot.isSelected()) {
                workingTimeSlots.add(slot.getKey());
            }
        }

        // Only type 4 rows are sent. A ticked all-districts row is sent as its ticked districts.
        for (DistrictItem district : displayedDistricts) {
            if (district != null && district.getType() == 4 && district.isSelected()) {
                workingDistricts.add(district.getKey());
            }
        }

        Logger.log(tag, "Preferred working days: " + workingDays);
        Logger.log(tag, "Preferred time slots: " + workingTimeSlots);
        Logger.log(tag, "Preferred working districts: " + workingDistricts);

        // The same user name and key lists are packed into request parameters and also passed one
        // by one to updatePreference.
        RequestParam[] param = new RequestParam[]{
                RequestParam.of("username",
                        UserHelper.session.getUserName()),
                RequestParam.ofList("preferredWorkingDays", workingDays),
                RequestParam.ofList("preferredWorkingTimeSlots",
                        workingTimeSlots),
                RequestParam.ofList("preferredWorkingDistricts",
                        workingDistricts),
        };
        PreferenceUpdateApi.updatePreference(RequestBuilder.build(param),
                UserHelper.session.getUserName(),
                workingDays, workingTimeSlots, workingDistricts,
                new PreferenceUpdateApi.PreferenceUpdateCallback() {
                    // The dialog is dismissed before the listener runs, and goBack comes last so
                    // the owner sees the save before the pop.
                    @Override
                    public void onSuccess() {
                        ProgressDialogUtils.dismiss();
                        if (saveListener != null) {
                            saveListener.onSaved();
                        }
                        goBack();
                    }

                    @Override
                    public void onHttpError(int httpCode, String message) {
                        // The response can arrive after the fragment has been detached, so each
                        // error dialog is shown only while getActivity() is non-null.
                        if (getActivity() != null) {
                            DialogUtils.showHttpErrorDialog(getActivity(), message, httpCode);
                        }
                    }

                    @Override
                    public void onInvalidToken() {
                        if (getActivity() != null) {
                            DialogUtils.showInvalidTokenDialog(getActivity());
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (getActivity() != null) {
                            DialogUtils.showNoNetworkDialog(getActivity());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (getActivity() != null) {
                            DialogUtils.showErrorMessage(getActivity(), error);
                        }
                    }
                });
    }

    /**
     * Only the look of the button changes here; the update methods bind or clear the click
     * listener separately.
     */
    private void enableConfirm() {
        if (getActivity() == null) return;
        binding.rlConfirmSelectPreference.setBackgroundResource(R.drawable.bt_primary);
        binding.tvConfirmSelectPreference.setTextColor(
                ContextCompat.getColor(getActivity(), R.color.white));
    }

    /**
     * Grey background and faint text; paired with a null listener, so taps do nothing.
     */
    private void disableConfirm() {
        if (getActivity() == null) return;
        binding.rlConfirmSelectPreference.setBackgroundResource(R.drawable.bt_disable);
        binding.tvConfirmSelectPreference.setTextColor(
                ContextCompat.getColor(getActivity(), R.color.black_12));
    }

    /**
     * When both flags are set the suspended message is shown, because it is tested first.
     */
    private void showStatusMessage() {
        if (UserHelper.session.isSuspended()) {
            binding.tvBlockTitle.setText(R.string.tv_user_suspended);
        } else if (UserHelper.session.isTerminated()) {
            binding.tvBlockTitle.setText(R.string.tv_user_terminated);
        }
    }
}
