/*
 * Shows a list of PaymentItem rows in a RecyclerView, where each item's type code picks both its
 * layout and how it is bound. The codes are 0 for reminder, 1 for date header, 2 for blank header,
 * 3 for payment and 4 for update-date footer. setItems replaces the list and the mode, and mode
 * changes how headers and payment rows look. setItems only swaps fields, so callers must notify
 * the adapter themselves afterwards. The reminder text is built once in the constructor and shared
 * by every reminder row. Taps on payment rows go to the ItemClickListener with the payment's
 * carline and ID.
 */
package app.payment.list;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talterio.android.androidhktvsubcontractor.R;

import java.util.ArrayList;
import java.util.List;

import app.data.MapResources;
import app.popup.DateUtils;
import app.ui.binding.PaymentDateHeaderBinding;
import app.ui.binding.PaymentFooterBinding;
import app.ui.binding.PaymentInfoBinding;
import app.ui.binding.PaymentUrgentHeaderBinding;
import app.ui.binding.PaymentWaitAcknowledgeReminderBinding;
import model.PaymentItem;

public class PaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for every string, colour and name lookup during binding. If it is null, no row is bound
     * and the reminder text is never built.
     */
    private final Context context;

    /**
     * The list given to setItems is kept as the same reference, not copied. Changes the caller
     * makes to it later are seen here once the adapter is notified.
     */
    private List<PaymentItem> items = new ArrayList<>();
    private ItemClickListener listener;
    private SpannableString reminderText;
    /**
     * Set only by setItems. Mode 0 shows status tags and date-header totals, and mode 2 highlights
     * flagged payments. Any other value shows neither.
     */
    private int mode;

    public PaymentAdapter(Context context) {
        this.context = context;
        buildReminderText();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setItems(null, ...) shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This code is what onCreateViewHolder receives, so it must match a case there. Any
        // unknown code falls to the footer layout.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PaymentItem item = items.get(position);

        // Without a context nothing can be looked up, so the holder keeps whatever it showed
        // before. For a recycled holder that is the previous item's data.
        if (context == null || item == null) {
            return;
        }

        // Each case casts holder to the class that onCreateViewHolder made for the same code, so
        // the two switches must keep their codes in step. Type 2 has nothing to bind, and any code
        // outside 0 to 4 binds nothing here.
        switch (item.getType()) {
            case 1:
                // date header
                bindDateHeader(holder, item);
                break;

            case 2:
                // blank header
                break;

            case 3:
                // payment info
                bindPayment(holder, item);
                break;

            case 0:
                // reminder
                bindReminder(holder, item);
                break;

            case 4:
                // update date footer
                bindUpdateDate(holder, item);
                break;

        }
    }

    private void bindUpdateDate(RecyclerView.ViewHolder holder, PaymentItem item) {
        UpdateDateViewHolder viewHolder = (UpdateDateViewHolder) holder;
        viewHolder.binding.updateToDate.setText(String.format(context.getString(R.string.tv_payment_update_to_date), item.getUpdateToDate()));
        viewHolder.itemView.setOnClickListener(null);
    }

    private void bindReminder(RecyclerView.ViewHolder holder, PaymentItem item) {
        ReminderViewHolder viewHolder = (ReminderViewHolder) holder;
        // Visibility is set on every bind, so a recycled reminder row never keeps the previous
        // item's state.
        viewHolder.binding.contentLayout.setVisibility(item.isReminderVisible() ? View.VISIBLE : View.GONE);
        viewHolder.binding.reminder.setText(reminderText);
        viewHolder.itemView.setOnClickListener(null);
    }

    private void bindPayment(RecyclerView.ViewHolder holder, PaymentItem item) {
        PaymentViewHolder viewHolder = (PaymentViewHolder) holder;

        // Both branches set a colour, so a recycled row that was highlighted goes back to the
        // plain background.
        if (mode == 2 && item.isHighlighted()) {
            viewHolder.binding.contentLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.red_error_12));
        } else {
            viewHolder.binding.contentLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.white_fa));
        }
        viewHolder.binding.startPoint.setText(MapResources.getStartPointName(context, item.getPayment().getStartPoint()));

        StringBuilder districts = new StringBuilder();
        districts.setLength(0);
        // District names are joined with "/" and no leading separator. Codes [a, b] give
        // name(a)/name(b), and an empty list gives an empty string.
        for (String s : item.getPayment().getDeliveryDistricts()) {
            if (districts.length() != 0) {
                districts.append("/");
            }
            districts.append(MapResources.getDistrictName(context, s));
        }
        viewHolder.binding.deliveryDistricts.setText(districts.toString());
        viewHolder.binding.carline.setText(item.getPayment().getCarline());
        viewHolder.binding.updateTime.setText(String.format(context.getString(R.string.tv_payment_update_time), DateUtils.format(item.getPayment().getUpdateTime(), DateUtils.newDateFormat("yyyy/MM/dd HH:mm"))));
        viewHolder.binding.rate.setText(String.format(context.getString(R.string.tv_rate), item.getPayment().getRate()));

        // Processing wins over rejected when both flags are true. Every branch sets the tag's
        // visibility, so a recycled row never keeps a stale tag.
        if (mode == 0) {
            if (item.isProcessing()) {
                viewHolder.binding.tagLabelLayout.setBackgroundResource(R.drawable.bg_payment_processing);
                viewHolder.binding.tagLabel.setText(R.string.tv_label_processing);
                viewHolder.binding.tagLabelLayout.setVisibility(View.VISIBLE);
            } else if (item.isRejected()) {
                viewHolder.binding.tagLabelLayout.setBackgroundResource(R.drawable.bg_payment_rejected);
                viewHolder.binding.tagLabel.setText(R.string.tv_label_rejected);
                viewHolder.binding.tagLabelLayout.setVisibility(View.VISIBLE);
            } else {
                // normal payment
                viewHolder.binding.tagLabelLayout.setVisibility(View.GONE);
            }
        } else {
            viewHolder.binding.tagLabelLayout.setVisibility(View.GONE);
        }

        // The lambda captures this item, so a tap reports the payment most recently bound to this
        // row.
        viewHolder.itemView.setOnClickListener(v -> notifyClick(item, v));
    }

    private void bindDateHeader(RecyclerView.ViewHolder holder, PaymentItem item) {
        DateHeaderViewHolder viewHolder = (DateHeaderViewHolder) holder;
        viewHolder.binding.tvDate.setText(String.format(context.getString(R.string.tv_payment_update_date_header), item.getYear(), item.getMonth()));

        // total rate is only shown in mode 0
        if (mode == 0 && item.isTotalRateVisible()) {
            viewHolder.binding.tvTotalRate.setVisibility(View.VISIBLE);
            viewHolder.binding.tvTotalRate.setText(String.format(context.getString(R.string.tv_payment_total_rate), item.getTotalRate()));
        } else {
            // The text is cleared as well as hidden, so a recycled header carries no old total.
            viewHolder.binding.tvTotalRate.setVisibility(View.GONE);
            viewHolder.binding.tvTotalRate.setText("");
        }

        viewHolder.itemView.setOnClickListener(null);
    }

    private void buildReminderText() {
        // With a null context, reminderText stays null and reminder rows show empty text.
        if (context != null) {
            String p0 = context.getString(R.string.tv_wait_acknowledge_payments_reminder_p0);
            String p1 = context.getString(R.string.tv_wait_acknowledge_payments_reminder_p1);
            String p2 = context.getString(R.string.tv_wait_acknowledge_payments_reminder_p2);

            reminderText = new SpannableString(p0 + p1 + p2);
            // Only the middle part p1 is coloured and bolded. With p0 of length 10 and p1 of
            // length 4, both spans start at 10 and end at 14 exclusive, covering characters 10 to
            // 13.
            reminderText.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.green_primary)),
                    p0.length(),
                    p0.length() + p1.length(),
                    0);
            reminderText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                    p0.length(),
                    p0.length() + p1.length(),
                    0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 3:
                // payment info
                PaymentInfoBinding paymentBinding = PaymentInfoBinding.inflate(inflater, parent, false);
                return new PaymentViewHolder(paymentBinding);

            case 1:
                // date header
                PaymentDateHeaderBinding dateHeaderBinding = PaymentDateHeaderBinding.inflate(inflater, parent, false);
                return new DateHeaderViewHolder(dateHeaderBinding);

            case 0:
                // reminder
                PaymentWaitAcknowledgeReminderBinding waitAcknowledgeReminderBinding = PaymentWaitAcknowledgeReminderBinding.inflate(inflater, parent, false);
                return new ReminderViewHolder(waitAcknowledgeReminderBinding);

            case 2:
                // blank header
                PaymentUrgentHeaderBinding urgentHeaderBinding = PaymentUrgentHeaderBinding.inflate(inflater, parent, false);
                return new BlankViewHolder(urgentHeaderBinding);

            // Any view type other than 0 to 3, including 4, gets the footer layout.
            default:
                // update date footer
                PaymentFooterBinding footerBinding = PaymentFooterBinding.inflate(inflater, parent, false);
                return new UpdateDateViewHolder(footerBinding);
        }
    }

    public void setItems(List<PaymentItem> items, int mode) {
        this.items = items;
        this.mode = mode;
    }

    public List<PaymentItem> getItems() {
        return items;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    private void notifyClick(PaymentItem item, View v) {
        // The field is read once, so the null check and the call use the same listener even if
        // setListener runs in between.
        ItemClickListener listener = this.listener;
        if (listener != null) {
            // The carline and the payment ID identify the payment whose detail is requested.
            listener.onItemClick(item.getPayment().getCarline(), item.getPayment().getPaymentId());
        }
    }

    static class PaymentViewHolder extends RecyclerView.ViewHolder {

        PaymentInfoBinding binding;

        PaymentViewHolder(PaymentInfoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class UpdateDateViewHolder extends RecyclerView.ViewHolder {

        PaymentFooterBinding binding;

        UpdateDateViewHolder(PaymentFooterBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class DateHeaderViewHolder extends RecyclerView.ViewHolder {

        PaymentDateHeaderBinding binding;

        DateHeaderViewHolder(PaymentDateHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class ReminderViewHolder extends RecyclerView.ViewHolder {

        PaymentWaitAcknowledgeReminderBinding binding;

        ReminderViewHolder(PaymentWaitAcknowledgeReminderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * No binding is kept, because blank rows are never bound.
     */
    static class BlankViewHolder extends RecyclerView.ViewHolder {

        BlankViewHolder(PaymentUrgentHeaderBinding binding) {
            super(binding.getRoot());
        }
    }

    public interface ItemClickListener {
        void onItemClick(String carline, String paymentId);
    }
}
