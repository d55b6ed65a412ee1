/*
 * Shows a list of waybill groups, one row per stop, each with the number of waybills, the number
 * of orders and a time slot. When setShowDetails(true) is in force, each row also builds one
 * detail view per delivery status, showing a success or failure badge, and gives all of them the
 * width of the widest one. Both setters store the value without notifying the RecyclerView, so the
 * caller must refresh the list afterwards. The context must be an Activity, because the detail
 * views are inflated and measured through an Activity cast.
 */
package app.delivery;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talterio.android.androidhktvsubcontractor.R;

import java.util.ArrayList;
import java.util.List;

import app.model.DeliveryStatus;
import app.model.WaybillGroup;
import app.popup.ScreenUtils;
import app.ui.binding.DeliveryDetailsBinding;
import app.ui.binding.PointBinding;

public class WaybillGroupAdapter extends RecyclerView.Adapter<WaybillGroupAdapter.GroupViewHolder> {
    private final Context        context;
    /**
     * Held by reference and may be null, which counts as zero rows.
     */
    private       List<WaybillGroup> waybills    = new ArrayList();
    /**
     * When false, every row hides its detail container, whatever statuses the group has.
     */
    private       boolean            showDetails = false;

    public WaybillGroupAdapter( final Context context ) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return waybills == null ? 0 : waybills.size();
    }

    @Override
    public void onBindViewHolder( final GroupViewHolder holder, final int position ) {
        WaybillGroup group = waybills.get( position );
        // A null group leaves the reused row showing its previous stop.
        if( null == context || null == group ) {
            return;
        }
        holder.binding.stopName.setText( group.getStopName() );
        holder.binding.numberOfWaybills.setText( String.format( context.getString(
                        R.string
                                .tv_number_of_waybills_detail ),
                group.getWaybillCount() ) );
        holder.binding.numberOfOrders.setText( String.format( context.getString(
                        R.string
                                .tv_number_of_orders_detail ),
                group.getOrderCount() ) );
        holder.binding.timeSlot.setText( String.format( context.getString( R.string.tv_time_slot ),
                group.getTimeSlot() ) );
        // Details show only when they are switched on and the group has at least one status;
        // otherwise the container is hidden but its old child views stay in it.
        if( showDetails && group.getStatuses() != null && !group.getStatuses().isEmpty() ) {
            // The holder may be reused, so the previous group's detail views are removed before
            // new ones are added.
            holder.binding.deliveryDetails.removeAllViews();
            int detailWidth = 0;
            List<View> binds = new ArrayList();
            for( DeliveryStatus status : group.getStatuses() ) {
                String name = status.getName();
                boolean delivered = status.isDelivered();
                DeliveryDetailsBinding binding = DeliveryDetailsBinding.inflate(
                        ( ( Activity ) context ).getLayoutInflater(), null, false );
                binding.tvOrderNumber.setText( name );
                if( delivered ) {
                    binding.rlDelivered.setBackgroundResource( R.drawable.bt_delivered_success );
                    binding.tvDelivered.setText( R.string.tv_delivered_success );
                    binding.tvDelivered.setTextColor( ContextCompat.getColor( context,
                            R.color.green_label ) );
                } else {
                    binding.rlDelivered.setBackgroundResource( R.drawable.bt_delivered_fail );
                    binding.tvDelivered.setText( R.string.tv_delivered_fail );
                    binding.tvDelivered.setTextColor( ContextCompat.getColor( context,
                            R.color.red_error ) );
                }
                // Each view is measured before any is added, so the widest width is known before
                // the layout params are set.
                int width = ScreenUtils.measureWidth( ( Activity ) context, binding.getRoot() );
                if( detailWidth < width ) {
                    detailWidth = width;
                }
                binds.add( binding.getRoot() );
            }
            // Every detail row gets the width of the widest one
            for( View bind : binds ) {
                // For example, measured widths of 120, 180 and 150 pixels make all three views 180
                // wide, with the height wrapping the content.
                bind.setLayoutParams( new ViewGroup.LayoutParams( detailWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT ) );
                holder.binding.deliveryDetails.addView( bind );
            }
            holder.binding.deliveryDetails.setVisibility( View.VISIBLE );
        } else {
            holder.binding.deliveryDetails.setVisibility( View.GONE );
        }
    }

    @Override
    public GroupViewHolder onCreateViewHolder( final ViewGroup parent, final int viewType ) {
        PointBinding binding = PointBinding.inflate( LayoutInflater.from( parent.getContext() ),
                parent,
                false );
        return new GroupViewHolder( binding );
    }

    /**
     * Does not notify the RecyclerView; call notifyDataSetChanged after replacing the list.
     */
    public void setWaybills( final List<WaybillGroup> waybills ) {
        this.waybills = waybills;
    }

    /**
     * Takes effect only when rows are bound again, so the caller must refresh the adapter to show
     * or hide details.
     */
    public void setShowDetails( final boolean showDetails ) {
        this.showDetails = showDetails;
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        PointBinding binding;

        GroupViewHolder( final PointBinding binding ) {
            super( binding.getRoot() );
            this.binding = binding;
        }
    }
}
