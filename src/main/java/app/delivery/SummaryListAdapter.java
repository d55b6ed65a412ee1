/*
 * Shows a job-record list that mixes section headers and job rows in one RecyclerView, choosing
 * each row's layout from the number that FilterEntry.getPosition returns. onCreateViewHolder turns
 * that number into one of four holder types. onBindViewHolder sends each entry to a bind method
 * for its number, and that method casts the holder back to the matching type, so the view-type
 * mapping and the bind switch must stay in step. setData stores the entries together with absence
 * and cancel totals that only the absent and canceled headers display. Clicks on current and
 * summary rows go to one ItemClickListener, which receives the clicked FilterEntry.
 */
package app.delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talterio.android.androidhktvsubcontractor.R;

import java.util.ArrayList;
import java.util.List;

import app.popup.ScreenUtils;
import filter.FilterEntry;
import app.ui.binding.JobRecordCurrentBinding;
import app.ui.binding.JobRecordHeaderBinding;
import app.ui.binding.JobRecordPastDisableBinding;
import app.ui.binding.JobRecordPastItemBinding;

public class SummaryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Needed for strings, colours and dimensions; if it is null, binding returns early for every
     * row.
     */
    private final Context context;
    /**
     * Held by reference, not copied, and may be null, which counts as zero rows.
     */
    private       List<FilterEntry> items       = new ArrayList();
    /**
     * Shown only by the absent header, as the quantity next to the total-absence label.
     */
    private       int               absentCount = 0;
    /**
     * Shown only by the canceled header.
     */
    private       int               cancelCount = 0;
    /**
     * May stay null, and then row clicks are ignored.
     */
    private       ItemClickListener listener;

    public SummaryListAdapter( final Context context ) {
        this.context = context;
    }

    /**
     * Replaces the entries and both totals together but does not notify the RecyclerView, so the
     * caller must call notifyDataSetChanged afterwards.
     */
    public void setData( final List<FilterEntry> entries, int absentCount, int cancelCount ) {
        this.items = entries;
        this.absentCount = absentCount;
        this.cancelCount = cancelCount;
    }

    /**
     * Read when a row is clicked, not when it is bound, so a listener set later still takes effect
     * on rows already on screen.
     */
    public void setListener( ItemClickListener listener ) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType( final int position ) {
        // The entry's getPosition value is the view type, so the same number picks both the layout
        // here and the bind method below.
        return items.get( position ).getPosition();
    }

    @Override
    public void onBindViewHolder( final RecyclerView.ViewHolder viewHolder, final int position ) {
        // A null entry returns early and leaves the row unbound.
        FilterEntry item = items.get( position );
        if( null == context || null == item ) {
            return;
        }
        // 1 is a current job, 2 an updated job that cannot be clicked, 3 a past job summary, and 4
        // to 8 are section headers; any other number leaves the row as it was inflated.
        switch( item.getPosition() ) {
            case 1:
                bindOrderItem( viewHolder, item );
                break;
            case 2:
                bindUpdatedItem( viewHolder, item );
                break;
            case 3:
                bindSummaryItem( viewHolder, item );
                break;
            case 5:
                bindAssignedHeader( viewHolder, position );
                break;
            case 4:
                bindProcessingHeader( viewHolder, position );
                break;
            case 6:
                bindAbsentHeader( viewHolder, position );
                break;
            case 7:
                bindCanceledHeader( viewHolder, position );
                break;
            case 8:
                bindVerifyingHeader( viewHolder, position );
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( final ViewGroup parent, final int viewType ) {
        LayoutInflater li = LayoutInflater.from( parent.getContext() );
        // View types 1 to 3 are job rows, every other type is a section header
        switch( viewType ) {
            case 1:
                JobRecordCurrentBinding binding1 = JobRecordCurrentBinding.inflate( li, parent, false );
                return new ItemViewHolder( binding1 );
            case 2:
                JobRecordPastDisableBinding binding2 = JobRecordPastDisableBinding.inflate( li, parent,
                        false );
                return new UpdatedViewHolder( binding2 );
            case 3:
                JobRecordPastItemBinding binding3 = JobRecordPastItemBinding.inflate( li, parent, false );
                return new SummaryViewHolder( binding3 );
            default:
                // Types 4 to 8 share one header layout and differ only in what their bind method
                // writes into it.
                JobRecordHeaderBinding binding = JobRecordHeaderBinding.inflate( li, parent, false );
                return new HeaderViewHolder( binding );
        }
    }

    /**
     * The first row of the list gets the smaller margin_12; any later assigned header gets
     * margin_32 to separate it from the section above.
     */
    private void bindAssignedHeader( final RecyclerView.ViewHolder holder,
            final int position ) {
        HeaderViewHolder headerHolder = ( HeaderViewHolder ) holder;
        headerHolder.binding.tvTitle.setText( R.string.tv_header_assigned );
        // Assigned headers hide the quantity block, and this has to be set each time because the
        // same holder may earlier have shown an absent or canceled total.
        headerHolder.binding.llUndone.setVisibility( View.GONE );
        ScreenUtils.setMargins( context,
                headerHolder.itemView,
                ( position == 0 ) ? context.getResources().getDimensionPixelSize( R.dimen.margin_12 )
                        : context.getResources().getDimensionPixelSize( R.dimen.margin_32 ) );
    }

    private void bindProcessingHeader( final RecyclerView.ViewHolder holder,
            final int position ) {
        HeaderViewHolder headerHolder = ( HeaderViewHolder ) holder;
        headerHolder.binding.tvTitle.setText( R.string.tv_header_processing );
        headerHolder.binding.llUndone.setVisibility( View.GONE );
        ScreenUtils.setMargins( context,
                headerHolder.itemView,
                ( position == 0 ) ? context.getResources().getDimensionPixelSize( R.dimen.margin_12 )
                        : context.getResources().getDimensionPixelSize( R.dimen.margin_32 ) );
    }

    /**
     * Shows the section title and the absentCount passed to setData. A header at position 0 gets
     * margin_12 and any other position gets margin_24.
     */
    private void bindAbsentHeader( final RecyclerView.ViewHolder holder,
            final int position ) {
        HeaderViewHolder headerHolder = ( HeaderViewHolder ) holder;
        headerHolder.binding.tvTitle.setText( R.string.tv_header_absented );
        headerHolder.binding.llUndone.setVisibility( View.VISIBLE );
        headerHolder.binding.tvUndoneType.setText( R.string.tv_total_absence );
        // String.valueOf turns the count into plain text, for example 3 becomes "3", with no
        // formatting resource.
        headerHolder.binding.tvUndoneQty.setText( String.valueOf( absentCount ) );
        ScreenUtils.setMargins( context,
                headerHolder.itemView,
                ( position == 0 ) ? context.getResources().getDimensionPixelSize( R.dimen.margin_12 )
                        : context.getResources().getDimensionPixelSize( R.dimen.margin_24 ) );

    }

    /**
     * Does the same as the absent header but uses the canceled title and cancelCount.
     */
    private void bindCanceledHeader( final RecyclerView.ViewHolder holder,
            final int position ) {
        HeaderViewHolder headerHolder = ( HeaderViewHolder ) holder;
        headerHolder.binding.tvTitle.setText( R.string.tv_header_canceled );
        headerHolder.binding.llUndone.setVisibility( View.VISIBLE );
        headerHolder.binding.tvUndoneType.setText( R.string.tv_total_cancel );
        headerHolder.binding.tvUndoneQty.setText( String.valueOf( cancelCount ) );
        ScreenUtils.setMargins( context,
                headerHolder.itemView,
                ( position == 0 ) ? context.getResources().getDimensionPixelSize( R.dimen.margin_12 )
                        : context.getResources().getDimensionPixelSize( R.dimen.margin_24 ) );
    }

    /**
     * Hides the quantity block, like the assigned header, but uses margin_24 when it is not at the
     * top.
     */
    private void bindVerifyingHeader( final RecyclerView.ViewHolder holder,
            final int position ) {
        HeaderViewHolder headerHolder = ( HeaderViewHolder ) holder;
        headerHolder.binding.tvTitle.setText( R.string.tv_header_completed_verifying );
        headerHolder.binding.llUndone.setVisibility( View.GONE );
        ScreenUtils.setMargins( context,
                headerHolder.itemView,
                ( position == 0 ) ? context.getResources().getDimensionPixelSize( R.dimen.margin_12 )
                        : context.getResources().getDimensionPixelSize( R.dimen.margin_24 ) );
    }

    /**
     * Fills a current-job row from the entry's payload with the same rules as the order list:
     * empty carline and time slot clear their text, an empty start time hides its icon and text,
     * and negative estimates are left out.
     */
    private void bindOrderItem( final RecyclerView.ViewHolder holder,
            final FilterEntry item ) {
        ItemViewHolder itemHolder = ( ItemViewHolder ) holder;
        if( !app.popup.StringUtils.isEmpty( item.getPayload().getCarline() ) ) {
            itemHolder.binding.tvCarline.setText( item.getPayload().getCarline() );
        } else {
            itemHolder.binding.tvCarline.setText( "" );
        }
        if( !app.popup.StringUtils.isEmpty( item.getPayload().getTimeSlot() ) ) {
            itemHolder.binding.tvDeliveryTimeSlot.setText( app.data.MapResources
                    .getTimeSlotLabel( context,
                            item.getPayload().getTimeSlot() ) );
            itemHolder.binding.ivClock.setVisibility( View.VISIBLE );
        } else {
            itemHolder.binding.tvDeliveryTimeSlot.setText( "" );
            itemHolder.binding.ivClock.setVisibility( View.INVISIBLE );
        }
        itemHolder.binding.tvStartPoint.setText( app.data.MapResources.getStartPointName( context,
                item.getPayload()
                        .getStartPoint() ) );
        String formattedDate = app.popup.DateUtils.format( item.getPayload().getStartJobTime(), app.popup.DateUtils
                .newDateFormat( "M月d日HH:mm" ) );
        if( !app.popup.StringUtils.isEmpty( formattedDate ) ) {
            itemHolder.binding.tvStartJobTime.setText( String.format( context.getString( R.string.tv_start_job_time ),
                    formattedDate ) );
            itemHolder.binding.ivCalendar.setVisibility( View.VISIBLE );
            itemHolder.binding.tvStartJobTime.setVisibility( View.VISIBLE );
        } else {
            itemHolder.binding.tvStartJobTime.setText( "" );
            itemHolder.binding.ivCalendar.setVisibility( View.GONE );
            itemHolder.binding.tvStartJobTime.setVisibility( View.GONE );
        }
        // Districts are mapped to names and joined with "/", for example two codes give
        // "Name1/Name2".
        if( item.getPayload().getDeliveryDistricts() == null ||
                item.getPayload().getDeliveryDistricts().isEmpty() ) {
            itemHolder.binding.tvDeliveryDistricts.setText( "" );
        } else {
            StringBuilder districts = new StringBuilder();
            districts.setLength( 0 );
            for( String name : item.getPayload().getDeliveryDistricts() ) {
                if( districts.length() != 0 ) {
                    districts.append( "/" );
                }
                districts.append( app.data.MapResources.getDistrictName( context, name ) );
            }
            itemHolder.binding.tvDeliveryDistricts.setText( districts.toString() );
        }
        // Orders and points are separated by three spaces when both are zero or more, and a
        // negative value drops its part.
        StringBuilder estimatedOrdersAndPoints = new StringBuilder();
        if( item.getPayload().getEstimatedOrders() >= 0 ) {
            estimatedOrdersAndPoints.append( String.format( context.getString( R.string
                            .tv_number_of_orders_estimated ),
                    item.getPayload().getEstimatedOrders() ) );
        }
        if( item.getPayload().getEstimatedPoints() >= 0 ) {
            if( estimatedOrdersAndPoints.length() != 0 ) {
                estimatedOrdersAndPoints.append( "   " );
            }
            estimatedOrdersAndPoints.append( String.format( context.getString( R.string
                            .tv_number_of_points_estimated ),
                    item.getPayload().getEstimatedPoints() ) );
        }
        if( estimatedOrdersAndPoints.length() != 0 ) {
            itemHolder.binding.tvEstimatedNumberOfOrdersAndPoints
                    .setText( estimatedOrdersAndPoints.toString() );
        } else {
            itemHolder.binding.tvEstimatedNumberOfOrdersAndPoints.setText( "" );
        }
        itemHolder.binding.tvEstimateRate.setText( String.format( context.getString( R.string.tv_rate ),
                item.getPayload().getEstimatedRate() ) );
        // The listener is set on every bind because a reused holder must report the entry it shows
        // now and not an earlier one.
        itemHolder.itemView.setOnClickListener( v -> notifyItemClicked( item, v ) );
        // Both colours are set explicitly, so a reused row never keeps the green selected
        // background when its new entry is not selected.
        itemHolder.itemView.setBackgroundColor( item.isSelected()
                ? ContextCompat.getColor( context,
                R.color.green_updated )
                : ContextCompat.getColor( context,
                        R.color.white ) );

    }

    /**
     * Fills an updated-job row with the same carline, time slot, start point and district rules,
     * and shows the update time as year/month/day and hours:minutes.
     */
    private void bindUpdatedItem( final RecyclerView.ViewHolder holder,
            final FilterEntry item ) {
        UpdatedViewHolder itemHolder = ( UpdatedViewHolder ) holder;
        if( !app.popup.StringUtils.isEmpty( item.getPayload().getCarline() ) ) {
            itemHolder.binding.tvCarline.setText( item.getPayload().getCarline() );
        } else {
            itemHolder.binding.tvCarline.setText( "" );
        }
        if( !app.popup.StringUtils.isEmpty( item.getPayload().getTimeSlot() ) ) {
            itemHolder.binding.tvDeliveryTimeSlot.setText(
                    app.data.MapResources.getTimeSlotLabel( context, item.getPayload().getTimeSlot() ) );
            itemHolder.binding.ivClock.setVisibility( View.VISIBLE );
        } else {
            itemHolder.binding.tvDeliveryTimeSlot.setText( "" );
            itemHolder.binding.ivClock.setVisibility( View.INVISIBLE );
        }
        itemHolder.binding.tvStartPoint.setText( app.data.MapResources.getStartPointName( context, item
                .getPayload().getStartPoint() ) );
        if( item.getPayload().getDeliveryDistricts() == null ||
                item.getPayload().getDeliveryDistricts().isEmpty() ) {
            itemHolder.binding.tvDeliveryDistricts.setText( "" );
        } else {
            StringBuilder districts = new StringBuilder();
            districts.setLength( 0 );
            for( String name : item.getPayload().getDeliveryDistricts() ) {
                if( districts.length() != 0 ) {
                    districts.append( "/" );
                }
                districts.append( app.data.MapResources.getDistrictName( context, name ) );
            }
            itemHolder.binding.tvDeliveryDistricts.setText( districts.toString() );
        }
        // This time text is not checked for being empty, so an empty formatted date still goes
        // into the tv_update_time format string.
        String formattedDate = app.popup.DateUtils.format( item.getPayload().getUpdateTime(),
                app.popup.DateUtils.newDateFormat( "yyyy/MM/dd HH:mm" ) );
        itemHolder.binding.tvUpdateTime.setText( String.format( context.getString( R.string.tv_update_time ),
                formattedDate ) );
        // Removing the listener makes this row type unclickable whatever the holder had before.
        itemHolder.itemView.setOnClickListener( null );
    }

    /**
     * Fills a past-job summary row with the shared fields, the delivered count beside the
     * estimated order count, and the update time, and makes the row clickable.
     */
    private void bindSummaryItem( final RecyclerView.ViewHolder holder,
            final FilterEntry item ) {
        SummaryViewHolder itemHolder = ( SummaryViewHolder ) holder;
        if( !app.popup.StringUtils.isEmpty( item.getPayload().getCarline() ) ) {
            itemHolder.binding.tvCarline.setText( item.getPayload().getCarline() );
        } else {
            itemHolder.binding.tvCarline.setText( "" );
        }
        if( !app.popup.StringUtils.isEmpty( item.getPayload().getTimeSlot() ) ) {
            itemHolder.binding.tvDeliveryTimeSlot.setText( app.data.MapResources
                    .getTimeSlotLabel( context, item.getPayload().getTimeSlot() ) );
            itemHolder.binding.ivClock.setVisibility( View.VISIBLE );
        } else {
            itemHolder.binding.tvDeliveryTimeSlot.setText( "" );
            itemHolder.binding.ivClock.setVisibility( View.INVISIBLE );
        }
        itemHolder.binding.tvStartPoint.setText( app.data.MapResources.getStartPointName( context, item
                .getPayload().getStartPoint() ) );
        if( item.getPayload().getDeliveryDistricts() == null ||
                item.getPayload().getDeliveryDistricts().isEmpty() ) {
            itemHolder.binding.tvDeliveryDistricts.setText( "" );
        } else {
            StringBuilder districts = new StringBuilder();
            districts.setLength( 0 );
            for( String name : item.getPayload().getDeliveryDistricts() ) {
                if( districts.length() != 0 ) {
                    districts.append( "/" );
                }
                districts.append( app.data.MapResources.getDistrictName( context, name ) );
            }
            itemHolder.binding.tvDeliveryDistricts.setText( districts.toString() );
        }
        // The format string gets the delivered count first and the estimated orders second, for
        // example 7 and 10 in that order.
        itemHolder.binding.tvDeliveredOrderInfo.setText( String.format(
                context.getString( R.string.tv_success_delivered_orders_qty_info ),
                item.getPayload().getDeliveredCount(),
                item.getPayload().getEstimatedOrders() ) );
        String formattedDate = app.popup.DateUtils.format( item.getPayload().getUpdateTime(),
                app.popup.DateUtils.newDateFormat( "yyyy/MM/dd HH:mm" ) );
        itemHolder.binding.tvUpdateTime.setText( String.format( context.getString( R.string.tv_update_time ),
                formattedDate ) );
        itemHolder.itemView.setOnClickListener( v -> forwardItemClick( item, v ) );
    }

    /**
     * Called from current-job rows; with no listener the click does nothing.
     */
    private void notifyItemClicked( final FilterEntry item, final View v ) {
        if( null == listener ) {
            return;
        }
        listener.onItemClick( item );
    }

    /**
     * Called from summary rows and gives the listener the same FilterEntry callback as current-job
     * rows.
     */
    private void forwardItemClick( final FilterEntry summary, final View v ) {
        if( null == listener ) {
            return;
        }
        listener.onItemClick( summary );
    }

    public List<FilterEntry> getItems() {
        return items;
    }

    /**
     * Static holders that only keep a reference to their binding, so click handling lives entirely
     * in the bind methods.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        JobRecordHeaderBinding binding;

        HeaderViewHolder( final JobRecordHeaderBinding binding ) {
            super( binding.getRoot() );
            this.binding = binding;
        }
    }

    static class SummaryViewHolder extends RecyclerView.ViewHolder {
        JobRecordPastItemBinding binding;

        SummaryViewHolder( final JobRecordPastItemBinding binding ) {
            super( binding.getRoot() );
            this.binding = binding;
        }
    }

    static class UpdatedViewHolder extends RecyclerView.ViewHolder {
        JobRecordPastDisableBinding binding;

        UpdatedViewHolder( final JobRecordPastDisableBinding binding ) {
            super( binding.getRoot() );
            this.binding = binding;
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        JobRecordCurrentBinding binding;

        ItemViewHolder( final JobRecordCurrentBinding binding ) {
            super( binding.getRoot() );
            this.binding = binding;
        }
    }

    /**
     * Receives the FilterEntry of a clicked current-job or summary row.
     */
    public interface ItemClickListener {

        void onItemClick( FilterEntry filterEntry );
    }
}
