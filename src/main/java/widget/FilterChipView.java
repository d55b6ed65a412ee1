/*
 * Binds one chip of the filter screen to a SelectionGroup and edits the group's options on click.
 * setFilterItem stores the group and calls refresh. refresh copies the option's name and checked
 * state into the text color, the background selection and the chip's visibility. The click handler
 * keeps the master option and its slaves consistent but does not call refresh itself.
 */
package widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.talterio.android.androidhktvsubcontractor.R;

import app.ui.binding.ElementFilterOptionBinding;
import filter.FilterOption;
import filter.SelectionGroup;

/**
 * One chip of the filter screen, laid out from element_filter_option. It shows the name of its
 * group's option, styled as checked or unchecked, and is hidden while the group is not shown.
 */
public class FilterChipView extends FrameLayout {

    private final ElementFilterOptionBinding binding;

    private SelectionGroup group;

    public FilterChipView(Context context) {
        super(context);
        // Attaches the inflated layout to this FrameLayout, so the chip's content is the binding's
        // root.
        binding = ElementFilterOptionBinding.inflate(LayoutInflater.from(context), this, true);
        setOnClickListener(this::onChipClicked);
    }

    public void setFilterItem(SelectionGroup group) {
        this.group = group;
        refresh();
    }

    /**
     * Called by the option on every change. Does nothing until setFilterItem has given the chip
     * its group.
     */
    public void refresh() {
        if (group == null) {
            return;
        }
        FilterOption option = group.getOption();
        boolean checked = option.isChecked();
        binding.tvOption.setText(option.getName());
        binding.tvOption.setTextColor(ContextCompat.getColor(getContext(), checked ? R.color.green_primary : R.color.black_54));
        // The chip background is a selector on the selected state.
        binding.llBg.setSelected(checked);
        // GONE also removes the chip from layout, so hidden groups take no space.
        setVisibility(group.isShown() ? VISIBLE : GONE);
    }

    /**
     * The "all" chip checks itself and clears every option of its category. Any other chip toggles
     * its own option, and the "all" option ends checked exactly when no option is checked.
     */
    private void onChipClicked(View view) {
        if (group == null) {
            return;
        }
        FilterOption option = group.getOption();
        if (option.isMaster()) {
            // Clicking a master that is already checked leaves it checked, so it cannot be
            // unchecked directly.
            option.setChecked(true);
            for (FilterOption slave : group.getSlaves()) {
                slave.setChecked(false);
            }
        } else {
            option.setChecked(!option.isChecked());
            boolean anyChecked = false;
            for (FilterOption slave : group.getSlaves()) {
                anyChecked |= slave.isChecked();
            }
            // Trace: slaves X and Y are checked. Clicking X unchecks it, Y keeps anyChecked true,
            // and the master is set false. Clicking Y then leaves none checked, and the master is
            // set true.
            group.getMaster().setChecked(!anyChecked);
        }
    }
}
