/*
 * Shows district items in a RecyclerView using four row layouts, chosen by item type, and forwards
 * row taps to an optional listener. onCreateViewHolder builds the holder for the type that
 * getItemViewType returns. onBindViewHolder switches on the same type and calls a bind helper,
 * which fills in the name and the check or expand icon and attaches a click handler. Region rows
 * report taps through onItemClick, and select-all and selectable rows through onItemCheck; header
 * rows get no handler. setItems only swaps the list reference, so refreshing the view is left to
 * the caller.
 */
package app.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.talterio.android.androidhktvsubcontractor.R;

import java.util.ArrayList;
import java.util.List;

import app.model.DistrictItem;
import app.ui.binding.DistrictHeaderBinding;
import app.ui.binding.DistrictItemBinding;
import app.ui.binding.DistrictRegionBinding;
import app.ui.binding.ElementDistrictSelectAllBinding;

/**
 * Shows a flat list of district rows. Each row's view type comes from DistrictItem.getType(),
 * and the holder built for that type must match the cast done at bind time.
 */
public class SelectableItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be set to null through setItems; getItemCount treats null as an empty list.
     */
    private List<DistrictItem> items = new ArrayList<>();
    /**
     * Used only as a gate: when it is null, onBindViewHolder binds nothing.
     */
    private final Context context;
    /**
     * When this is null, the tap handlers drop every event.
     */
    private OnItemActionListener listener;

    public interface OnItemActionListener {
        void onItemClick(@NonNull DistrictItem item);

        void onItemCheck(@NonNull DistrictItem item);
    }

    public SelectableItemAdapter(@Nullable Context context) {
        this.context = context;
    }

    /**
     * Handles region rows (type 2); the view argument is not read.
     */
    private void onRowClicked(@NonNull DistrictItem item, @NonNull View view) {
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    private void onCheckClicked(@NonNull DistrictItem item, @NonNull View view) {
        if (listener != null) {
            listener.onItemCheck(item);
        }
    }

    /**
     * Header rows take no taps, so the row is left with no click handler.
     */
    private void clearClickListener(@NonNull RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(null);
    }

    /**
     * Used for types 3 and 4: shows the name and shows the check icon when isSelected() holds,
     * else the uncheck icon.
     */
    private void bindTextCheckHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull DistrictItem item) {
        TextCheckViewHolder vh = (TextCheckViewHolder) holder;

        vh.binding.name.setText(item.getName());
        vh.binding.check.setImageResource(item.isSelected() ? R.drawable.ic_check : R.drawable.ic_uncheck);
        // The listener is replaced on every bind, so a recycled holder reports the item it shows
        // now and not the one it showed before.
        vh.itemView.setOnClickListener(v -> onCheckToggled(item, v));
    }

    /**
     * Shows expand-less when isExpanded() holds, else expand-more. The tap goes to onItemClick, so
     * expansion state is changed outside the adapter.
     */
    private void bindExpandHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull DistrictItem item) {
        ExpandViewHolder vh = (ExpandViewHolder) holder;

        vh.binding.name.setText(item.getName());
        vh.binding.expand.setImageResource(item.isExpanded() ? R.drawable.ic_expand_less : R.drawable.ic_expand_more);
        vh.itemView.setOnClickListener(v -> onRowClicked(item, v));
    }

    /**
     * The select-all row shows no name, only the check icon.
     */
    private void bindCheckHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull DistrictItem item) {
        CheckViewHolder vh = (CheckViewHolder) holder;

        vh.binding.ivCheck.setImageResource(item.isSelected() ? R.drawable.ic_check : R.drawable.ic_uncheck);
        vh.itemView.setOnClickListener(v -> onCheckClicked(item, v));
    }

    /**
     * Has the same effect as onCheckClicked.
     */
    private void onCheckToggled(@NonNull DistrictItem item, @NonNull View view) {
        if (listener != null) listener.onItemCheck(item);
    }

    /**
     * The list is kept by reference, so later changes made by the caller to that list show up
     * here.
     */
    public void setItems(@Nullable List<DistrictItem> items) {
        this.items = items;
    }

    public void setListener(@Nullable OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks only for positions below getItemCount, so this is not reached while
        // the list is null.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DistrictItem item = items.get(position);

        // Returns before anything is bound, so no text, icon or listener on the holder is touched.
        if (context == null || item == null) return;

        // View types: 0 header, 1 select-all row, 2 region, 3 and 4 selectable items
        switch(item.getType()) {
            // A type outside 0 to 4 matches no case and stays unbound, even though
            // onCreateViewHolder gives it a TextCheckViewHolder.
            case 0: {
                clearClickListener(holder);
                break;
            }
            case 1: {
                bindCheckHolder(holder, item);
                break;
            }
            case 3:
            case 4: {
                bindTextCheckHolder(holder, item);
                break;
            }
            case 2: {
                bindExpandHolder(holder, item);
                break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // For example, viewType 3, 4 or any other unlisted value falls to the default case and
        // inflates DistrictItemBinding.
        switch (viewType) {
            case 0: {
                DistrictHeaderBinding binding = DistrictHeaderBinding.inflate(inflater, parent, false);
                return new PlainViewHolder(binding);
            }
            case 1: {
                ElementDistrictSelectAllBinding binding = ElementDistrictSelectAllBinding.inflate(inflater, parent, false);
                return new CheckViewHolder(binding);
            }
            case 2: {
                DistrictRegionBinding binding = DistrictRegionBinding.inflate(inflater, parent, false);
                return new ExpandViewHolder(binding);
            }
            default: {
                DistrictItemBinding binding = DistrictItemBinding.inflate(inflater, parent, false);
                return new TextCheckViewHolder(binding);
            }
        }
    }

    /**
     * Keeps no binding because nothing in the header row is updated at bind time.
     */
    static class PlainViewHolder extends RecyclerView.ViewHolder {

        PlainViewHolder(DistrictHeaderBinding binding) {
            super(binding.getRoot());
        }
    }

    static class CheckViewHolder extends RecyclerView.ViewHolder {

        ElementDistrictSelectAllBinding binding;

        CheckViewHolder(ElementDistrictSelectAllBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class ExpandViewHolder extends RecyclerView.ViewHolder {

        DistrictRegionBinding binding;

        ExpandViewHolder(DistrictRegionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class TextCheckViewHolder extends RecyclerView.ViewHolder {

        DistrictItemBinding binding;

        TextCheckViewHolder(DistrictItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
