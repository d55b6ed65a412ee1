/*
 * Shows a list of delivery orders in a RecyclerView, with one job layout per order. The caller
 * supplies the list through setItems and a single click listener through setClickListener, and the
 * adapter never copies or changes either. Each holder stores itself as its root view's tag and
 * attaches the listener once when it is created, so the listener must be set before the first rows
 * are laid out. Binding fills every field on every call, so rows that are reused never show
 * another order's values.
 */
package app.delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talterio.android.androidhktvsubcontractor.R;

import java.util.ArrayList;
import java.util.List;

import app.model.DeliveryOrder;
import app.ui.binding.ElementJobBinding;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> {
    /**
     * Needed for string resources and for MapResources name lookups; if it is null, binding
     * returns early and leaves the row as it is.
     */
    private final Context         context;
    /**
     * Held by reference, not copied; a null list is allowed and counts as zero rows.
     */
    private       List<DeliveryOrder> items = new ArrayList();
    /**
     * Read only in the OrderViewHolder constructor, so it reaches only holders created after it is
     * set.
     */
    private       View.OnClickListener clickListener;

    public OrderListAdapter( final Context context ) {
        this.context = context;
    }

    /**
     * Does not notify the RecyclerView, so the caller must call notifyDataSetChanged or a similar
     * method afterwards for the new list to appear.
     */
    public void setItems( final List<DeliveryOrder> items ) {
        this.items = items;
    }

    /**
     * Set this before the adapter creates its holders, because each holder copies the listener
     * only once, in its constructor.
     */
    public void setClickListener( final View.OnClickListener listener ) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called with a null list.
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the same list the adapter uses, so a click handler can map the holder's position
     * back to its order.
     */
    public List<DeliveryOrder> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder( final OrderViewHolder holder, final int position ) {
        // The position is always below getItemCount, so the list is non-null here; a null entry
        // leaves the reused row showing its old content.
        DeliveryOrder item = items.get( position );
        if( null == context || null == item ) {
            return;
        }
        // Both branches write the field because holders are reused, and skipping the else would
        // leave the previous order's text in place.
        if( !app.popup.StringUtils.isEmpty( item.getCarline() ) ) {
            holder.binding.tvCarline.setText( item.getCarline() );
        } else {
            holder.binding.tvCarline.setText( "" );
        }
        if( !app.popup.StringUtils.isEmpty( item.getTimeSlot() ) ) {
            holder.binding.tvDeliveryTimeSlot.setText( app.data.MapResources.getTimeSlotLabel( context,
                    item.getTimeSlot() ) );
            holder.binding.ivClock.setVisibility( View.VISIBLE );
        } else {
            holder.binding.tvDeliveryTimeSlot.setText( "" );
            // INVISIBLE keeps the clock's space, so the row layout stays aligned when there is no
            // time slot.
            holder.binding.ivClock.setVisibility( View.INVISIBLE );
        }
        holder.binding.tvStartPoint.setText( app.data.MapResources.getStartPointName( context,
                item.getStartPoint() ) );
        // When DateUtils.format returns an empty string, the calendar icon and the start-time text
        // are removed with GONE and take no space.
        String formattedDate = app.popup.DateUtils.format( item.getStartJobTime(), app.popup.DateUtils
                .newDateFormat( "M月d日HH:mm" ) );
        if( !app.popup.StringUtils.isEmpty( formattedDate ) ) {
            holder.binding.tvStartJobTime.setText( String.format( context.getString( R.string.tv_start_job_time ),
                    formattedDate ) );
            holder.binding.ivCalendar.setVisibility( View.VISIBLE );
            holder.binding.tvStartJobTime.setVisibility( View.VISIBLE );
        } else {
            holder.binding.tvStartJobTime.setText( "" );
            holder.binding.ivCalendar.setVisibility( View.GONE );
            holder.binding.tvStartJobTime.setVisibility( View.GONE );
        }
        if( item.getDeliveryDistricts() == null || item.getDeliveryDistricts().isEmpty() ) {
            holder.binding.tvDeliveryDistricts.setText( "" );
        } else {
            // District codes are mapped to display names and joined with "/", so ["a","b","c"]
            // becomes "A/B/C"; the slash goes before every name except the first.
            StringBuilder districts = new StringBuilder();
            districts.setLength( 0 );
            for( String name : item.getDeliveryDistricts() ) {
                if( districts.length() != 0 ) {
                    districts.append( "/" );
                }
                districts.append( app.data.MapResources.getDistrictName( context, name ) );
            }
            holder.binding.tvDeliveryDistricts.setText( districts.toString() );
        }
        // A negative estimate leaves its part out, so orders 5 and points -1 give only the orders
        // text, and orders 5 with points 3 give both parts separated by three spaces.
        StringBuilder estimatedOrdersAndPoints = new StringBuilder();
        if( item.getEstimatedOrders() >= 0 ) {
            estimatedOrdersAndPoints.append( String.format( context.getString( R.string
                            .tv_number_of_orders_estimated ),
                    item.getEstimatedOrders() ) );
        }
        if( item.getEstimatedPoints() >= 0 ) {
            if( estimatedOrdersAndPoints.length() != 0 ) {
                estimatedOrdersAndPoints.append( "   " );
            }
            estimatedOrdersAndPoints.append( String.format( context.getString( R.string
                            .tv_number_of_points_estimated ),
                    item.getEstimatedPoints() ) );
        }
        if( estimatedOrdersAndPoints.length() != 0 ) {
            holder.binding.tvEstimatedNumberOfOrdersAndPoints.setText( estimatedOrdersAndPoints.toString() );
        } else {
            holder.binding.tvEstimatedNumberOfOrdersAndPoints.setText( "" );
        }
        // The rate is always written, whatever its value, with no empty-value check.
        holder.binding.tvEstimateRate.setText( String.format( context.getString( R.string.tv_rate ),
                item.getEstimatedRate() ) );
    }

    @Override
    public OrderViewHolder onCreateViewHolder( final ViewGroup parent, final int viewType ) {
        ElementJobBinding binding = ElementJobBinding.inflate( LayoutInflater.from( parent.getContext() ), parent,
                false );
        return new OrderViewHolder( binding );
    }

    /**
     * An inner class and not a static one, so its constructor can read the adapter's
     * clickListener.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        ElementJobBinding binding;

        OrderViewHolder( final ElementJobBinding binding ) {
            super( binding.getRoot() );
            this.binding = binding;
            // The holder is stored as tag so the click listener can find the clicked row
            this.binding.getRoot().setTag( this );
            // Only the value current at construction is attached, so a later setClickListener does
            // not reach rows that already exist.
            this.binding.getRoot().setOnClickListener( clickListener );
        }
    }
}
