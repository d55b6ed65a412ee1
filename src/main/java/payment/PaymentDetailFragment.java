/*
 * Shows the details of one order payment and a three-step progress tracker (submit, verify,
 * complete) whose icons, connector colors, labels and dates follow the payment's status. The
 * caller supplies the payment through setPayment before the view exists. onCreateView then wraps
 * the inflated layout in PaymentViews and runs updateView, showInfoBanner, bindListeners and
 * renderPayment, all of which read the shared binding and payment fields. Swipe-to-refresh reloads
 * the payment through PaymentDetailApi, stores the result and re-renders it on the UI thread. The
 * confirm button, left visible only for Completed payments, calls PaymentApi.confirm and then
 * reloads the same way, while a suspended or terminated session covers the screen with a status
 * overlay that is re-applied on every resume.
 */
package payment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.utils.views.NavBarLayout;

import c6.PaymentApi;
import app.payment.PaymentDetailApi;
import ui.fragment.BaseFragment;
import app.session.UserHelper;
import app.session.UserSession;
import request.RequestParam;
import app.payment.AdjustmentDetail;
import app.payment.OrderPayment;
import app.popup.DateUtils;
import app.popup.DialogUtils;
import app.popup.FragmentUtils;
import app.popup.Logger;
import app.popup.ProgressDialogUtils;
import request.RequestBuilder;
import app.ui.binding.AdjustmentDetailBinding;
import app.ui.binding.FragmentPaymentBinding;

public class PaymentDetailFragment extends BaseFragment
{

	/**
	 * Wrapper around the inflated layout. It is assigned in onCreateView and read by every
	 * rendering and listener method, so none of them may run before onCreateView.
	 */
	private PaymentViews binding;
	/**
	 * Payment being displayed, supplied by setPayment and replaced by each successful reload.
	 * While it is null, showInfoBanner, renderPayment, fetchPaymentDetail and confirmPayment all
	 * return without doing anything.
	 */
	private OrderPayment payment;

	/**
	 * Re-applies the account overlay whenever the fragment resumes. A session that became
	 * suspended or terminated while the screen was away is then shown, and an overlay that was
	 * dismissed by tapping comes back.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		this.updateView();
	}

	/**
	 * Runs the same account check when BaseFragment reports a fragment resume, so both resume
	 * paths leave the overlay matching the current session.
	 */
	@Override
	public void onFragmentResume()
	{
		super.onFragmentResume();
		this.updateView();
	}

	/**
	 * The back key leaves through goBack, which also notifies the action listener. The method
	 * returns true for every key code, so every key event passed here is reported as handled, not
	 * only back.
	 */
	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.goBack();
		}
		return true;
	}

	/**
	 * Order matters here: binding is assigned first because the four calls after it dereference
	 * its views. updateView runs even when no payment is set, so the overlay state is correct
	 * either way. Payment content only appears if setPayment was called beforehand, because
	 * showInfoBanner and renderPayment return at once on a null payment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		binding = new PaymentViews(FragmentPaymentBinding.inflate(inflater, container, false));
		this.updateView();
		this.showInfoBanner();
		this.bindListeners();
		this.renderPayment();
		return binding.getRoot();
	}

	/**
	 * Wires the overlay tap, the swipe-to-refresh gesture and the confirm button. A refresh calls
	 * fetchPaymentDetail, whose callbacks stop the spinner again through finishRefresh on success
	 * and on every kind of failure.
	 */
	private void bindListeners()
	{
		binding.accountOverlay.setOnClickListener(v -> this.onOverlayClick(v));
		binding.swipeRefresh.setColorSchemeResources(R.color.green_primary);
		binding.swipeRefresh.setOnRefreshListener(() -> this.fetchPaymentDetail());
		binding.btnConfirm.setOnClickListener(v -> this.onConfirmClick(v));
	}

	/**
	 * Updates associated views with latest user session.
	 * Status bar and window colors will be updated accordingly.
	 */
	private void updateView()
	{
		// Reads the global session on every call instead of caching it, so each resume reflects
		// the latest account state.
		UserSession session = UserHelper.session;
		// Either state counts as blocked: the window colors change, and the overlay is shown with
		// the message chosen by showAccountStatus. Any other session gets a white status bar and a
		// hidden overlay.
		if (session.isSuspended() || session.isTerminated()) {
			this.setWindowColors(R.color.dialog_bg_mix_white, R.color.white);
			this.showAccountOverlay();
			this.showAccountStatus();
		} else {
			this.setStatusBarWhite();
			this.hideAccountOverlay();
		}
	}

	/**
	 * Shows the account status overlay.
	 */
	private void showAccountOverlay()
	{
		// The dimming view and its message block are toggled together, so the two never disagree
		// about visibility.
		binding.accountOverlay.setVisibility(View.VISIBLE);
		binding.accountOverlayContent.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the account status overlay.
	 */
	private void hideAccountOverlay()
	{
		binding.accountOverlay.setVisibility(View.GONE);
		binding.accountOverlayContent.setVisibility(View.GONE);
	}

	/**
	 * Hides refreshing animation.
	 */
	private void hideRefreshing()
	{
		// Guarded by isRefreshing, so calls that follow a reload not started by a swipe, such as
		// the one after confirming, leave the layout untouched.
		if (binding.swipeRefresh.isRefreshing()) {
			binding.swipeRefresh.setRefreshing(false);
		}
	}

	/**
	 * Shows full screen account status message.
	 */
	private void showAccountStatus()
	{
		TextView tvOverlayStatus = binding.tvOverlayStatus;
		UserSession session = UserHelper.session;
		// When a session reports both states, the suspended text wins because it is checked first.
		// When it reports neither, the text is left as it was.
		if (session.isSuspended()) {
			tvOverlayStatus.setText(R.string.tv_user_suspended);
		} else if (session.isTerminated()) {
			tvOverlayStatus.setText(R.string.tv_user_terminated);
		}
	}

	/**
	 * Displays carline info in top banner.
	 */
	private void showInfoBanner()
	{
		// Needs an attached activity to resolve colors and a payment for the title. Without
		// either, the banner is left as the layout defines it.
		if (this.getActivity() == null || this.payment == null) {
			return;
		}
		String infoBannerTitle = this.payment.getCarline();
		// The banner title is the payment's carline, and its close button leads to goBack, the
		// same exit the back key takes.
		binding.infoBanner.setBackgroundColorRes(this.getActivity(), R.color.white)
			.setTitle(infoBannerTitle)
			.setTitleColor(this.getActivity(), R.color.black_54)
			.show()
			.setButton(R.drawable.ic_close_grey, v -> this.onCloseClick(v));
	}

	/**
	 * Assigns payment to display.
	 *
	 * @param payment Payment to display.
	 */
	public void setPayment(OrderPayment payment)
	{
		// Only stores the reference and redraws nothing. Callers must invoke renderPayment
		// afterwards, as the reload path does, or set the payment before the view is created.
		this.payment = payment;
	}

	/**
	 * Renders payment info to UI.
	 */
	private void renderPayment()
	{
		// Both are needed: the activity to resolve colors and strings, the payment for every field
		// below.
		if (this.getActivity() == null || this.payment == null) {
			return;
		}

		Logger.debug(this.tag, "Payment status: " + this.payment.getPaymentStatus());

		binding.tvPaymentId.setText(this.payment.getPaymentId());
		// The delivery date goes into the view the screen calls tvCreateDate, formatted as
		// year/month/day hour:minute on one line.
		binding.tvCreateDate.setText(DateUtils.format(this.payment.getDeliveryDate(), DateUtils.newDateFormat("yyyy/MM/dd HH:mm")));
		binding.tvCarline.setText(this.payment.getCarline());
		// The format string receives the delivered count first and the total second; for example,
		// 3 delivered out of 5 orders passes (3, 5).
		binding.tvDeliveryQty.setText(String.format(this.getString(R.string.tv_payment_delivery_qty), this.payment.getNumberOfDeliveredOrders(), this.payment.getNumberOfOrders()));
		// Base, extra and bonus rates always use the plain tv_rate format, even for negative
		// values. Only the adjustment values below switch to the negative format.
		binding.tvBaseRate.setText(String.format(this.getString(R.string.tv_rate), this.payment.getRateDetails().getBaseRate()));
		binding.tvExtraRate.setText(String.format(this.getString(R.string.tv_rate), this.payment.getRateDetails().getExtraRate()));
		binding.tvBonusRate.setText(String.format(this.getString(R.string.tv_rate), this.payment.getRateDetails().getBonusRate()));

		// The adjustment block appears only when an adjustment exists and its detail list has at
		// least one entry. An adjustment with a rate but an empty detail list falls to the else
		// branch and shows N/A.
		if (this.payment.getRateDetails().getAdjustment() != null && this.payment.getRateDetails().getAdjustment().getAdjustmentDetails() != null && !this.payment.getRateDetails().getAdjustment().getAdjustmentDetails().isEmpty()) {
			// Display adjustments and its details if any.
			double adjustmentRate = this.payment.getRateDetails().getAdjustment().getAdjustmentRate();
			// Picks color and format from the sign. For example, -12.5 turns red and fills
			// tv_rate_neg with 12.5, while 0 or 4.0 stays black_54 and uses tv_rate. Because
			// isNegative uses Double.compare, -0.0 also takes the negative branch.
			if (!this.isNegative(adjustmentRate)) {
				binding.tvAdjustmentRate.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_54));
				binding.tvAdjustmentRate.setText(String.format(this.getString(R.string.tv_rate), adjustmentRate));
			} else {
				binding.tvAdjustmentRate.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.red_error));
				binding.tvAdjustmentRate.setText(String.format(this.getString(R.string.tv_rate_neg), Math.abs(adjustmentRate)));
			}
			binding.layoutAdjustment.setVisibility(View.VISIBLE);
			// Clears the rows left by an earlier render. Without this, every refresh would append
			// a second copy of each adjustment row.
			binding.layoutAdjustmentDetails.removeAllViews();
			for (AdjustmentDetail ad : this.payment.getRateDetails().getAdjustment().getAdjustmentDetails()) {
				// Null entries in the detail list are skipped instead of producing empty rows.
				if (ad == null) {
					continue;
				}
				// Inflated with attachToParent false so the row takes its layout params from the
				// container, then added explicitly on the next lines.
				AdjustmentDetailBinding adb = AdjustmentDetailBinding.inflate(this.getLayoutInflater(), binding.layoutAdjustmentDetails, false);
				adb.name.setText(ad.getName());
				// Uses formatRate, so a detail amount of -2.0 shows through tv_rate_neg as 2.0,
				// and 1.5 shows through tv_rate.
				adb.amount.setText(this.formatRate(ad.getAmount()));
				binding.layoutAdjustmentDetails.addView(adb.getRoot());
			}
		} else {
			// If no adjustments then hide details.
			binding.tvAdjustmentRate.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_54));
			binding.tvAdjustmentRate.setText(this.getString(R.string.tv_n_a));
			binding.layoutAdjustment.setVisibility(View.GONE);
		}

		// The total always uses the plain tv_rate format, whatever its sign.
		binding.tvTotalRate.setText(String.format(this.getString(R.string.tv_rate), this.payment.getRate()));

		// Render payment progress and labels in all sections.
		switch (String.valueOf(this.payment.getPaymentStatus())) {
			// Processing: only the submit step is active, shown with the in-process icon and a
			// green label. The verify and complete steps stay plain grey with empty dates, and
			// every connector is grey.
			case "Processing": {
				// Processing / Submit
				if (this.getActivity() == null) {
					return;
				}

				binding.ivSubmit.setImageResource(R.drawable.ic_status_in_process);

				binding.lineSubmit.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.grey_d8));
				binding.tvSubmit.setText(R.string.tv_payment_detail_progress_submit);
				binding.tvSubmit.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				// The step date pattern puts the date on the first line and the time on a second
				// line under the step label.
				binding.tvSubmitDate.setText(DateUtils.format(this.payment.getSubmitTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Processing / Verify
				binding.ivVerify.setImageResource(R.drawable.ic_status_normal);

				binding.lineVerifyStart.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.grey_d8));
				binding.lineVerifyEnd.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.grey_d8));
				binding.tvVerify.setText(R.string.tv_payment_detail_progress_verify);
				binding.tvVerify.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_38));
				// Blanked explicitly so a date from an earlier, further-along render does not
				// linger.
				binding.tvVerifyDate.setText("");

				// Completed / Complete
				binding.ivComplete.setImageResource(R.drawable.ic_status_normal);

				binding.lineComplete.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.grey_d8));
				binding.tvComplete.setText(R.string.tv_payment_detail_progress_complete);
				binding.tvComplete.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_38));
				binding.tvCompleteDate.setText("");

				// Processing labels
				binding.layoutProcessingLabels.setVisibility(View.GONE);
				// Completed labels
				binding.layoutCompletedLabels.setVisibility(View.GONE);

				break;
			}
			// Acknowledge: all three steps are checked with green connectors, and the complete
			// label is green. The completed-labels box is shown, carrying the acknowledge time as
			// the paid date.
			case "Acknowledge": {
				// Processing / Submit
				if (this.getActivity() == null) {
					return;
				}

				binding.ivSubmit.setImageResource(R.drawable.ic_status_checked);

				binding.lineSubmit.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.tvSubmit.setText(R.string.tv_payment_detail_progress_submit);
				binding.tvSubmit.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_38));
				binding.tvSubmitDate.setText(DateUtils.format(this.payment.getSubmitTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Processing / Verify
				binding.ivVerify.setImageResource(R.drawable.ic_status_checked);

				binding.lineVerifyStart.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.lineVerifyEnd.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.tvVerify.setText(R.string.tv_payment_detail_progress_verify);
				binding.tvVerify.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_38));
				binding.tvVerifyDate.setText(DateUtils.format(this.payment.getVerifyTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Completed / Complete
				binding.ivComplete.setImageResource(R.drawable.ic_status_checked);

				binding.lineComplete.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.tvComplete.setText(R.string.tv_payment_detail_progress_complete);
				binding.tvComplete.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.tvCompleteDate.setText(DateUtils.format(this.payment.getCompleteTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Processing labels
				binding.layoutProcessingLabels.setVisibility(View.GONE);
				// Completed labels
				binding.layoutCompletedLabels.setVisibility(View.VISIBLE);
				// The paid date uses the single-line pattern, the same one as the delivery date,
				// not the two-line step pattern.
				binding.tvPaidDate.setText(DateUtils.format(this.payment.getAcknowledgeTime(), DateUtils.newDateFormat("yyyy/MM/dd HH:mm")));

				break;
			}
			// Completed: the tracker is drawn exactly as for Acknowledge, but the completed-labels
			// box stays hidden.
			case "Completed": {
				// Processing / Submit
				if (this.getActivity() == null) {
					return;
				}

				binding.ivSubmit.setImageResource(R.drawable.ic_status_checked);

				binding.lineSubmit.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.tvSubmit.setText(R.string.tv_payment_detail_progress_submit);
				binding.tvSubmit.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_38));
				binding.tvSubmitDate.setText(DateUtils.format(this.payment.getSubmitTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Processing / Verify
				binding.ivVerify.setImageResource(R.drawable.ic_status_checked);

				binding.lineVerifyStart.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.lineVerifyEnd.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.tvVerify.setText(R.string.tv_payment_detail_progress_verify);
				binding.tvVerify.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_38));
				binding.tvVerifyDate.setText(DateUtils.format(this.payment.getVerifyTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Completed / Complete
				binding.ivComplete.setImageResource(R.drawable.ic_status_checked);

				binding.lineComplete.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.tvComplete.setText(R.string.tv_payment_detail_progress_complete);
				binding.tvComplete.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.tvCompleteDate.setText(DateUtils.format(this.payment.getCompleteTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Processing labels
				binding.layoutProcessingLabels.setVisibility(View.GONE);
				// Completed labels
				binding.layoutCompletedLabels.setVisibility(View.GONE);

				// Completed payments can be confirmed
				binding.btnConfirm.setVisibility(View.VISIBLE);

				// Returns instead of breaking so the hide step after the switch is skipped. This
				// is the only status that leaves the confirm button visible.
				return;
			}
			// Failure: the tracker is fully checked, like Completed. In addition, the
			// processing-labels box is shown with the payment-failure text.
			case "Failure": {
				// Processing / Submit
				if (this.getActivity() == null) {
					return;
				}

				binding.ivSubmit.setImageResource(R.drawable.ic_status_checked);

				binding.lineSubmit.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.tvSubmit.setText(R.string.tv_payment_detail_progress_submit);
				binding.tvSubmit.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_38));
				binding.tvSubmitDate.setText(DateUtils.format(this.payment.getSubmitTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Processing / Verify
				binding.ivVerify.setImageResource(R.drawable.ic_status_checked);

				binding.lineVerifyStart.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.lineVerifyEnd.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.tvVerify.setText(R.string.tv_payment_detail_progress_verify);
				binding.tvVerify.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_38));
				binding.tvVerifyDate.setText(DateUtils.format(this.payment.getVerifyTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Completed / Complete
				binding.ivComplete.setImageResource(R.drawable.ic_status_checked);

				binding.lineComplete.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.tvComplete.setText(R.string.tv_payment_detail_progress_complete);
				binding.tvComplete.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.tvCompleteDate.setText(DateUtils.format(this.payment.getCompleteTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Processing labels
				binding.layoutProcessingLabels.setVisibility(View.VISIBLE);
				binding.tvProcessingLabel.setText(R.string.tv_label_payment_fail);
				// Completed labels
				binding.layoutCompletedLabels.setVisibility(View.GONE);

				break;
			}
			// Rejected: submit is checked, and the verify step gets the rejected icon and label in
			// red, with a red connector into it and a grey one after it. Complete stays plain with
			// an empty date.
			case "Rejected": {
				// Processing / Submit
				if (this.getActivity() == null) {
					return;
				}

				binding.ivSubmit.setImageResource(R.drawable.ic_status_checked);

				binding.lineSubmit.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.red_error));
				binding.tvSubmit.setText(R.string.tv_payment_detail_progress_submit);
				binding.tvSubmit.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_38));
				binding.tvSubmitDate.setText(DateUtils.format(this.payment.getSubmitTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Processing / Verify
				binding.ivVerify.setImageResource(R.drawable.ic_status_rejected);

				binding.lineVerifyStart.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.red_error));
				binding.lineVerifyEnd.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.grey_d8));
				binding.tvVerify.setText(R.string.tv_payment_detail_progress_rejected);
				binding.tvVerify.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.red_error));
				binding.tvVerifyDate.setText(DateUtils.format(this.payment.getVerifyTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Completed / Complete
				binding.ivComplete.setImageResource(R.drawable.ic_status_normal);

				binding.lineComplete.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.grey_d8));
				binding.tvComplete.setText(R.string.tv_payment_detail_progress_complete);
				binding.tvComplete.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_38));
				binding.tvCompleteDate.setText("");

				// Processing labels
				binding.layoutProcessingLabels.setVisibility(View.GONE);
				// Completed labels
				binding.layoutCompletedLabels.setVisibility(View.GONE);

				break;
			}
			// OnHold: the same layout as Rejected, but the verify step and its incoming connectors
			// are orange with the on-hold icon and label. The processing-labels box shows the
			// on-hold text.
			case "OnHold": {
				// Processing / Submit
				if (this.getActivity() == null) {
					return;
				}

				binding.ivSubmit.setImageResource(R.drawable.ic_status_checked);

				binding.lineSubmit.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.orange));
				binding.tvSubmit.setText(R.string.tv_payment_detail_progress_submit);
				binding.tvSubmit.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_38));
				binding.tvSubmitDate.setText(DateUtils.format(this.payment.getSubmitTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Processing / Verify
				binding.ivVerify.setImageResource(R.drawable.ic_status_on_hold);

				binding.lineVerifyStart.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.orange));
				binding.lineVerifyEnd.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.grey_d8));
				binding.tvVerify.setText(R.string.tv_payment_detail_progress_on_hold);
				binding.tvVerify.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.orange));
				binding.tvVerifyDate.setText(DateUtils.format(this.payment.getVerifyTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Completed / Complete
				binding.ivComplete.setImageResource(R.drawable.ic_status_normal);

				binding.lineComplete.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.grey_d8));
				binding.tvComplete.setText(R.string.tv_payment_detail_progress_complete);
				binding.tvComplete.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_38));
				binding.tvCompleteDate.setText("");

				// Processing labels
				binding.layoutProcessingLabels.setVisibility(View.VISIBLE);
				binding.tvProcessingLabel.setText(R.string.tv_label_payment_on_hold);
				// Completed labels
				binding.layoutCompletedLabels.setVisibility(View.GONE);

				break;
			}
			// PendingToSAP: submit is checked, and verify shows the in-process icon with a green
			// label and its date. Complete stays plain, and the confirm button is hidden after the
			// break.
			case "PendingToSAP": {
				// Processing / Submit
				if (this.getActivity() == null) {
					return;
				}

				binding.ivSubmit.setImageResource(R.drawable.ic_status_checked);

				binding.lineSubmit.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.tvSubmit.setText(R.string.tv_payment_detail_progress_submit);
				binding.tvSubmit.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_38));
				binding.tvSubmitDate.setText(DateUtils.format(this.payment.getSubmitTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Processing / Verify
				binding.ivVerify.setImageResource(R.drawable.ic_status_in_process);

				binding.lineVerifyStart.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.lineVerifyEnd.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.grey_d8));
				binding.tvVerify.setText(R.string.tv_payment_detail_progress_verify);
				binding.tvVerify.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.tvVerifyDate.setText(DateUtils.format(this.payment.getVerifyTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Completed / Complete
				binding.ivComplete.setImageResource(R.drawable.ic_status_normal);

				binding.lineComplete.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.grey_d8));
				binding.tvComplete.setText(R.string.tv_payment_detail_progress_complete);
				binding.tvComplete.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_38));
				binding.tvCompleteDate.setText("");

				// Processing labels
				binding.layoutProcessingLabels.setVisibility(View.GONE);
				// Completed labels
				binding.layoutCompletedLabels.setVisibility(View.GONE);

				break;
			}
			// Confirmed is drawn exactly like PendingToSAP, verify step in process.
			case "Confirmed": {
				// Processing / Submit
				if (this.getActivity() == null) {
					return;
				}

				binding.ivSubmit.setImageResource(R.drawable.ic_status_checked);

				binding.lineSubmit.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.tvSubmit.setText(R.string.tv_payment_detail_progress_submit);
				binding.tvSubmit.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_38));
				binding.tvSubmitDate.setText(DateUtils.format(this.payment.getSubmitTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Processing / Verify
				binding.ivVerify.setImageResource(R.drawable.ic_status_in_process);

				binding.lineVerifyStart.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.lineVerifyEnd.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.grey_d8));
				binding.tvVerify.setText(R.string.tv_payment_detail_progress_verify);
				binding.tvVerify.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.tvVerifyDate.setText(DateUtils.format(this.payment.getVerifyTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Completed / Complete
				binding.ivComplete.setImageResource(R.drawable.ic_status_normal);

				binding.lineComplete.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.grey_d8));
				binding.tvComplete.setText(R.string.tv_payment_detail_progress_complete);
				binding.tvComplete.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_38));
				binding.tvCompleteDate.setText("");

				// Processing labels
				binding.layoutProcessingLabels.setVisibility(View.GONE);
				// Completed labels
				binding.layoutCompletedLabels.setVisibility(View.GONE);

				break;
			}
			// PendingConfirm is drawn exactly like PendingToSAP as well.
			case "PendingConfirm": {
				// Processing / Submit
				if (this.getActivity() == null) {
					return;
				}

				binding.ivSubmit.setImageResource(R.drawable.ic_status_checked);

				binding.lineSubmit.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.tvSubmit.setText(R.string.tv_payment_detail_progress_submit);
				binding.tvSubmit.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_38));
				binding.tvSubmitDate.setText(DateUtils.format(this.payment.getSubmitTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Processing / Verify
				binding.ivVerify.setImageResource(R.drawable.ic_status_in_process);

				binding.lineVerifyStart.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.lineVerifyEnd.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.grey_d8));
				binding.tvVerify.setText(R.string.tv_payment_detail_progress_verify);
				binding.tvVerify.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.tvVerifyDate.setText(DateUtils.format(this.payment.getVerifyTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Completed / Complete
				binding.ivComplete.setImageResource(R.drawable.ic_status_normal);

				binding.lineComplete.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.grey_d8));
				binding.tvComplete.setText(R.string.tv_payment_detail_progress_complete);
				binding.tvComplete.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_38));
				binding.tvCompleteDate.setText("");

				// Processing labels
				binding.layoutProcessingLabels.setVisibility(View.GONE);
				// Completed labels
				binding.layoutCompletedLabels.setVisibility(View.GONE);

				break;
			}
			// PendingSAPResponse is also drawn exactly like PendingToSAP.
			case "PendingSAPResponse": {
				// Processing / Submit
				if (this.getActivity() == null) {
					return;
				}

				binding.ivSubmit.setImageResource(R.drawable.ic_status_checked);

				binding.lineSubmit.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.tvSubmit.setText(R.string.tv_payment_detail_progress_submit);
				binding.tvSubmit.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_38));
				binding.tvSubmitDate.setText(DateUtils.format(this.payment.getSubmitTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Processing / Verify
				binding.ivVerify.setImageResource(R.drawable.ic_status_in_process);

				binding.lineVerifyStart.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.lineVerifyEnd.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.grey_d8));
				binding.tvVerify.setText(R.string.tv_payment_detail_progress_verify);
				binding.tvVerify.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.tvVerifyDate.setText(DateUtils.format(this.payment.getVerifyTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Completed / Complete
				binding.ivComplete.setImageResource(R.drawable.ic_status_normal);

				binding.lineComplete.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.grey_d8));
				binding.tvComplete.setText(R.string.tv_payment_detail_progress_complete);
				binding.tvComplete.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_38));
				binding.tvCompleteDate.setText("");

				// Processing labels
				binding.layoutProcessingLabels.setVisibility(View.GONE);
				// Completed labels
				binding.layoutCompletedLabels.setVisibility(View.GONE);

				break;
			}
			// Verified is drawn exactly like PendingToSAP too; it shows verify as in process, not
			// checked.
			case "Verified": {
				// Processing / Submit
				if (this.getActivity() == null) {
					return;
				}

				binding.ivSubmit.setImageResource(R.drawable.ic_status_checked);

				binding.lineSubmit.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.tvSubmit.setText(R.string.tv_payment_detail_progress_submit);
				binding.tvSubmit.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_38));
				binding.tvSubmitDate.setText(DateUtils.format(this.payment.getSubmitTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Processing / Verify
				binding.ivVerify.setImageResource(R.drawable.ic_status_in_process);

				binding.lineVerifyStart.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.lineVerifyEnd.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.grey_d8));
				binding.tvVerify.setText(R.string.tv_payment_detail_progress_verify);
				binding.tvVerify.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.green_primary));
				binding.tvVerifyDate.setText(DateUtils.format(this.payment.getVerifyTime(), DateUtils.newDateFormat("yyyy年M月d日\nHH:mm")));

				// Completed / Complete
				binding.ivComplete.setImageResource(R.drawable.ic_status_normal);

				binding.lineComplete.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.grey_d8));
				binding.tvComplete.setText(R.string.tv_payment_detail_progress_complete);
				binding.tvComplete.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.black_38));
				binding.tvCompleteDate.setText("");

				// Processing labels
				binding.layoutProcessingLabels.setVisibility(View.GONE);
				// Completed labels
				binding.layoutCompletedLabels.setVisibility(View.GONE);

				break;
			}
			// Any other status opens an error dialog whose subtitle includes the raw status.
			// Dismissing it closes all dialogs and leaves the screen through
			// onInvalidStatusDismiss.
			default: {
				DialogUtils.showErrorDialogWithSubtitle(
					this.getActivity(),
					this.getString(R.string.dialog_message_invalid_payment_status),
					String.format(this.getString(R.string.dialog_sub_message_invalid_payment_status), this.payment.getPaymentStatus()),
					v -> this.onInvalidStatusDismiss(v));
				// Returns before the hide step, so the confirm button keeps whatever visibility an
				// earlier render gave it.
				return;
			}
		}
		// Reached by every matched status except Completed, so a reload that moves a payment out
		// of Completed hides the button again.
		binding.btnConfirm.setVisibility(View.GONE);
	}

	/**
	 * Formats rate/percentage, using the negative format if negative.
	 *
	 * @param rate Rate to format.
	 *
	 * @return Formatted rate.
	 */
	private String formatRate(double rate)
	{
		// Chooses the format by sign and passes the magnitude. For example, -3.5 fills tv_rate_neg
		// with 3.5, and 3.5 fills tv_rate with 3.5.
		String formatted;
		if (this.isNegative(rate)) {
			formatted = String.format(this.getString(R.string.tv_rate_neg), Math.abs(rate));
		} else {
			formatted = String.format(this.getString(R.string.tv_rate), rate);
		}
		return formatted;
	}

	/**
	 * Checks whether value is negative.
	 *
	 * @param value Value to be checked.
	 *
	 * @return <code>true</code> if value is negative, <code>false</code> otherwise.
	 */
	private boolean isNegative(double value)
	{
		// Double.compare orders -0.0 below 0.0, so -0.0 counts as negative. NaN compares above
		// every value, so NaN is treated as not negative.
		return Double.compare(value, 0) < 0;
	}

	/**
	 * Click listener for close button.
	 * Closes fragment and notifies the action listener.
	 *
	 * @param v View that is clicked.
	 */
	private void onCloseClick(View v)
	{
		// Shares goBack with the back key, so closing from the banner also notifies the action
		// listener.
		this.goBack();
	}

	/**
	 * Click listener for the account status overlay.
	 * Hides the overlay and resets the status bar.
	 *
	 * @param v View that is clicked.
	 */
	private void onOverlayClick(View v)
	{
		// Hides the overlay only until the next updateView call, for example on resume or when a
		// terminated user taps confirm.
		this.hideAccountOverlay();
		this.setStatusBarWhite();
	}

	/**
	 * Click listener for confirm button.
	 *
	 * @param v View that is clicked.
	 */
	private void onConfirmClick(View v)
	{
		// Nothing happens while BaseFragment reports the user as logged out.
		if (this.isLoggedOut()) {
			return;
		}

		UserSession session = UserHelper.session;
		// A terminated session gets the overlay back instead of confirming. A suspended session
		// passes this check and goes on to confirmPayment.
		if (session.isTerminated()) {
			this.updateView();
		} else {
			this.confirmPayment();
		}
	}

	/**
	 * Invalid status dialog dismiss listener.
	 *
	 * @param v View that is clicked.
	 */
	private void onInvalidStatusDismiss(View v)
	{
		// Closes every open dialog first, so the error dialog is not left over the previous
		// screen.
		DialogUtils.dismissAll();
		this.goBack();
	}

	/**
	 * Go to previous screen.
	 */
	private void goBack()
	{
		// The listener is told before the back stack is popped. A null listener is simply skipped.
		if (this.actionListener != null) {
			this.actionListener.onAction();
		}
		FragmentUtils.popBackStack(this.getActivity());
	}

	/**
	 * Fetches full payment details through API.
	 */
	private void fetchPaymentDetail()
	{
		// Without an activity or a payment, there is nothing to request or to show progress on.
		if (this.getActivity() == null || this.payment == null) {
			return;
		}

		// Dismissed in onSuccess. The failure callbacks show their own dialogs instead.
		ProgressDialogUtils.showMessage(this.getActivity(), R.string.progress_message_getting_payment_details);

		UserSession session = UserHelper.session;
		// The same three values go into the request parameters through RequestBuilder and are also
		// passed to fetchPayment as separate arguments.
		RequestParam[] params = new RequestParam[] {
			RequestParam.of("username", session.getUserName()),
			RequestParam.of("carline", this.payment.getCarline()),
			RequestParam.of("paymentId", this.payment.getPaymentId())
		};

		PaymentDetailApi.fetchPayment(
			RequestBuilder.build(params),
			session.getUserName(),
			this.payment.getCarline(),
			this.payment.getPaymentId(),
			new PaymentDetailApi.PaymentDetailCallback() {
				@Override
				public void onSuccess(OrderPayment payment)
				{
					ProgressDialogUtils.dismiss();
					// The new payment is stored before the activity check, so a detached fragment
					// still keeps the fresh data for a later render.
					PaymentDetailFragment.assignPayment(PaymentDetailFragment.this, payment);
					if (PaymentDetailFragment.this.getActivity() != null) {
						// Rendering and stopping the spinner both touch views, so they are posted
						// to the UI thread. Inside the lambda, this refers to the callback object,
						// whose renderAndFinish forwards to the fragment.
						PaymentDetailFragment.this.getActivity().runOnUiThread(() -> this.renderAndFinish());
					}
				}

				private void renderAndFinish()
				{
					// Renders first, then stops the spinner, so the refreshed content is drawn by
					// the time the indicator disappears.
					PaymentDetailFragment.renderOnUiThread(PaymentDetailFragment.this);
					PaymentDetailFragment.finishRefresh(PaymentDetailFragment.this);
				}

				@Override
				public void onError(String errorMessage)
				{
					// Each failure callback acts only while an activity is attached. It then stops
					// the spinner and shows the matching dialog: the server message, invalid
					// token, HTTP code and message, or no network.
					if (PaymentDetailFragment.this.getActivity() != null) {
						PaymentDetailFragment.finishRefresh(PaymentDetailFragment.this);
						DialogUtils.showErrorMessage(PaymentDetailFragment.this.getActivity(), errorMessage);
					}
				}

				@Override
				public void onInvalidToken()
				{
					if (PaymentDetailFragment.this.getActivity() != null) {
						PaymentDetailFragment.finishRefresh(PaymentDetailFragment.this);
						DialogUtils.showInvalidTokenDialog(PaymentDetailFragment.this.getActivity());
					}
				}

				@Override
				public void onHttpError(int code, String message)
				{
					if (PaymentDetailFragment.this.getActivity() != null) {
						PaymentDetailFragment.finishRefresh(PaymentDetailFragment.this);
						DialogUtils.showHttpErrorDialog(PaymentDetailFragment.this.getActivity(), message, code);
					}
				}

				@Override
				public void onNetworkError()
				{
					if (PaymentDetailFragment.this.getActivity() != null) {
						PaymentDetailFragment.finishRefresh(PaymentDetailFragment.this);
						DialogUtils.showNoNetworkDialog(PaymentDetailFragment.this.getActivity());
					}
				}
			});
	}

	/**
	 * Payment detail success callback to assign payment.
	 *
	 * @param paymentDetailFragment Instance of payment detail fragment.
	 * @param payment               Updated payment.
	 */
	private static void assignPayment(PaymentDetailFragment paymentDetailFragment, OrderPayment payment)
	{
		// Forwards the callback's result into the payment field through setPayment.
		paymentDetailFragment.setPayment(payment);
	}

	/**
	 * Payment detail success callback to render UI.
	 *
	 * @param paymentDetailFragment Instance of payment detail fragment.
	 */
	private static void renderOnUiThread(PaymentDetailFragment paymentDetailFragment)
	{
		// Lets the fetch callback trigger a full render of the stored payment.
		paymentDetailFragment.renderPayment();
	}

	/**
	 * Payment detail callback to dismiss refreshing animation, on success and on failure.
	 *
	 * @param paymentDetailFragment Instance of payment detail fragment.
	 */
	private static void finishRefresh(PaymentDetailFragment paymentDetailFragment)
	{
		// Used by the fetch callbacks so the spinner stops on success and on each failure path.
		paymentDetailFragment.hideRefreshing();
	}

	/**
	 * Payment confirmation success callback to reload payment after confirmation.
	 *
	 * @param paymentDetailFragment Instance of payment detail fragment.
	 */
	private static void reloadPayment(PaymentDetailFragment paymentDetailFragment)
	{
		// Runs a full detail fetch after a successful confirmation, so the screen shows the status
		// the server now reports.
		paymentDetailFragment.fetchPaymentDetail();
	}

	/**
	 * Confirms current payment through API.
	 */
	private void confirmPayment()
	{
		// Same precondition as fetchPaymentDetail: an attached activity and a payment to confirm.
		if (this.getActivity() == null || this.payment == null) {
			return;
		}

		Logger.debug(this.tag, "Confirm payment: " + this.payment.getPaymentId() + ", carline: " + this.payment.getCarline());

		ProgressDialogUtils.showMessage(this.getActivity(), R.string.progress_message_confirm_payment);

		UserSession session = UserHelper.session;
		// Built the same way as the fetch request, with username, carline and payment id, both as
		// parameters and as separate arguments.
		RequestParam[] params = new RequestParam[] {
			RequestParam.of("username", session.getUserName()),
			RequestParam.of("carline", this.payment.getCarline()),
			RequestParam.of("paymentId", this.payment.getPaymentId())
		};

		PaymentApi.confirm(
			RequestBuilder.build(params),
			session.getUserName(),
			this.payment.getCarline(),
			this.payment.getPaymentId(),
			new PaymentApi.PaymentConfirmCallback() {
				@Override
				public void onSuccess()
				{
					// Closes this progress dialog before reloadPayment opens the fetch's own
					// dialog. The reload then re-renders, and the button is hidden unless the
					// status is still Completed.
					ProgressDialogUtils.dismiss();
					PaymentDetailFragment.reloadPayment(PaymentDetailFragment.this);
				}

				@Override
				public void onError(String errorMessage)
				{
					// Confirmation failures show dialogs only while attached. They leave the
					// refresh spinner alone because this call was not started by a swipe.
					if (PaymentDetailFragment.this.getActivity() != null) {
						DialogUtils.showErrorMessage(PaymentDetailFragment.this.getActivity(), errorMessage);
					}
				}

				@Override
				public void onInvalidToken()
				{
					if (PaymentDetailFragment.this.getActivity() != null) {
						DialogUtils.showInvalidTokenDialog(PaymentDetailFragment.this.getActivity());
					}
				}

				@Override
				public void onHttpError(int code, String message)
				{
					if (PaymentDetailFragment.this.getActivity() != null) {
						DialogUtils.showHttpErrorDialog(PaymentDetailFragment.this.getActivity(), message, code);
					}
				}

				@Override
				public void onNetworkError()
				{
					if (PaymentDetailFragment.this.getActivity() != null) {
						DialogUtils.showNoNetworkDialog(PaymentDetailFragment.this.getActivity());
					}
				}
			});
	}

	/**
	 * The views of fragment_payment under the names this screen uses for them.
	 */
	private static final class PaymentViews
	{
		/**
		 * The generated binding is kept only to return its root view.
		 */
		private final FragmentPaymentBinding views;
		/**
		 * The dimming view that covers the screen for blocked accounts, also the target of the
		 * overlay tap.
		 */
		final View accountOverlay;
		final LinearLayout accountOverlayContent;
		final TextView tvOverlayStatus;
		final SwipeRefreshLayout swipeRefresh;
		final NavBarLayout infoBanner;
		/**
		 * A RelativeLayout used as the confirm button; only its visibility and click listener are
		 * used.
		 */
		final RelativeLayout btnConfirm;
		final TextView tvPaymentId;
		/**
		 * Holds the delivery date, although the screen calls it the create date.
		 */
		final TextView tvCreateDate;
		final TextView tvCarline;
		final TextView tvDeliveryQty;
		/**
		 * The base, extra and bonus rate views are taken from tvDeliveryRate, tvTunnelAllowance
		 * and tvParkingAllowance respectively.
		 */
		final TextView tvBaseRate;
		final TextView tvExtraRate;
		final TextView tvBonusRate;
		final TextView tvAdjustmentRate;
		final LinearLayout layoutAdjustment;
		final LinearLayout layoutAdjustmentDetails;
		final TextView tvTotalRate;
		/**
		 * Step icons for submit, verify and complete, in that order.
		 */
		final ImageView ivSubmit;
		final ImageView ivVerify;
		final ImageView ivComplete;
		/**
		 * Four connector segments: one after submit, two on either side of verify, and one before
		 * complete. Their colors show how far the payment has progressed.
		 */
		final View lineSubmit;
		final View lineVerifyStart;
		final View lineVerifyEnd;
		final View lineComplete;
		final TextView tvSubmit;
		final TextView tvVerify;
		final TextView tvComplete;
		final TextView tvSubmitDate;
		final TextView tvVerifyDate;
		final TextView tvCompleteDate;
		/**
		 * A box shown only for Failure and OnHold, holding one explanatory label.
		 */
		final LinearLayout layoutProcessingLabels;
		final TextView tvProcessingLabel;
		/**
		 * A box shown only for Acknowledge, holding the paid date.
		 */
		final LinearLayout layoutCompletedLabels;
		final TextView tvPaidDate;

		/**
		 * Maps each generated view once, so the rest of the fragment uses these names instead of
		 * the layout's ids.
		 */
		PaymentViews(FragmentPaymentBinding views)
		{
			this.views = views;
			this.accountOverlay = views.vShadow;
			this.accountOverlayContent = views.llBlock;
			this.tvOverlayStatus = views.tvBlockTitle;
			this.swipeRefresh = views.srlRefresh;
			this.infoBanner = views.navBarLayout;
			this.btnConfirm = views.rlAcknowledgePayment;
			this.tvPaymentId = views.tvPaymentId;
			this.tvCreateDate = views.tvDeliveryDate;
			this.tvCarline = views.tvCarline;
			this.tvDeliveryQty = views.tvDeliveryOrderQtyInfo;
			this.tvBaseRate = views.tvDeliveryRate;
			this.tvExtraRate = views.tvTunnelAllowance;
			this.tvBonusRate = views.tvParkingAllowance;
			this.tvAdjustmentRate = views.tvAdjustmentRate;
			this.layoutAdjustment = views.llAdjustment;
			this.layoutAdjustmentDetails = views.llAdjustmentDetails;
			this.tvTotalRate = views.tvRate;
			this.ivSubmit = views.iv1;
			this.ivVerify = views.iv2;
			this.ivComplete = views.iv3;
			this.lineSubmit = views.v1r;
			this.lineVerifyStart = views.v2l;
			this.lineVerifyEnd = views.v2r;
			this.lineComplete = views.v3l;
			this.tvSubmit = views.tvStatus1;
			this.tvVerify = views.tvStatus2;
			this.tvComplete = views.tvStatus3;
			this.tvSubmitDate = views.tvTime1;
			this.tvVerifyDate = views.tvTime2;
			this.tvCompleteDate = views.tvTime3;
			this.layoutProcessingLabels = views.llTipBox;
			this.tvProcessingLabel = views.tvTip;
			this.layoutCompletedLabels = views.llAcknowledgementTime;
			this.tvPaidDate = views.tvAcknowledgementTime;
		}

		/**
		 * Returns the root of the inflated layout, which onCreateView hands back as the fragment's
		 * view.
		 */
		View getRoot()
		{
			return this.views.getRoot();
		}
	}
}
