/*
 * Shows the result of a driver application for one phone number and keeps it current by polling.
 * handleStatus reads both fields from onCreateView, so setApplicationResult and setPhoneNumber
 * must run before the view is created. handleStatus picks a layout, dialog or next screen from the
 * status code, and on first display schedules checkApplicationStatus on a single-thread executor.
 * A changed response is stored and re-rendered on the UI thread. autoRefreshEnabled is the stop
 * switch: clearing it only sets the flag, the next tick shuts the executor down, and
 * onAdditionalInfoReturned rebuilds it when needed.
 */
package app.driver.form;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ods.api.ApplicationApi;
import app.popup.DateUtils;
import app.popup.DialogUtils;
import app.popup.FragmentUtils;
import app.popup.Logger;
import app.popup.StringUtils;
import app.ui.TextCallbackFragment;
import app.ui.binding.ApplicationResultBinding;

import com.talterio.android.androidhktvsubcontractor.R;

import request.RequestParam;

import model.ApplicationInfo;
import model.ApplicationResponse;

import request.RequestBuilder;

import config.AppConfig;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ApplicationResultFragment extends TextCallbackFragment {
  private ApplicationResultBinding binding;
  /**
   * Latest response shown; checkApplicationStatus replaces it when the status or lastUpdated
   * changes.
   */
  private ApplicationResponse applicationResult;
  private String phoneNumber;
  /**
   * Runs refreshRunnable periodically; createRefreshExecutor replaces it after shutting the
   * previous one down.
   */
  private ScheduledExecutorService refreshExecutor;
  /**
   * Written on the UI thread and read by onRefreshTick on the executor thread, hence volatile.
   * When false, the next tick shuts the executor down instead of polling.
   */
  private volatile boolean autoRefreshEnabled = true;
  private final Runnable refreshRunnable =
      () ->
          onRefreshTick();

  public void setApplicationResult(ApplicationResponse applicationResult) {
    this.applicationResult = applicationResult;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  @Override
  public void onResume() {
    super.onResume();
    setStatusBarWhite();
    // Only re-arms the flag. It does not reschedule, so a shut-down executor is restarted only by
    // onAdditionalInfoReturned.
    enableAutoRefresh();
  }

  @Override
  public void onFragmentResume() {
    super.onFragmentResume();
    setStatusBarWhite();
    enableAutoRefresh();
  }

  @Override
  public boolean handleKeyEvent(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Back is consumed, and the app moves to the background instead of leaving this screen.
      moveToBackground();
      return true;
    }
    return super.handleKeyEvent(keyCode, event);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = ApplicationResultBinding.inflate(inflater, container, false);
    setStatusBarWhite();
    // The executor must exist before handleStatus, because scheduleAutoRefresh uses it directly.
    createRefreshExecutor();
    // false marks the first display, so supported statuses start the refresh schedule.
    handleStatus(false);
    return binding.getRoot();
  }

  @Override
  public void onDestroy() {
    // Only clears the flag; the executor is shut down by its next tick.
    disableAutoRefresh();
    super.onDestroy();
  }

  /**
   * Handles the completed-dialog button: it dismisses dialogs, hands the login ID to the text
   * listener if one is set, then returns to the "LOGIN" back-stack entry.
   */
  private void onCompletionConfirmed(ApplicationResponse result, View view) {
    DialogUtils.dismissAll();
    if (listener != null) {
      listener.onText(result.getDetail().getLoginId());
    }
    goToLogin();
  }

  private static void onBackClick(View view) {
    DialogUtils.dismissAll();
  }

  private static void onErrorBackClick(View view) {
    DialogUtils.dismissAll();
  }

  /**
   * Opens the additional-info form with null. The edit path below passes the stored info instead.
   */
  private void onAdditionalInfoClick(View view) {
    if (isLoggedOut()) {
      return;
    }
    openAdditionalInfo(null);
  }

  private void onEditInfoClick(View view) {
    if (isLoggedOut()) {
      return;
    }
    openAdditionalInfo(applicationResult.getDetail().getAdditionalInfo());
  }

  private void goToLogin() {
    // Also reached from a refresh that fails with code 402.
    FragmentUtils.popBackStackTo(getActivity(), "LOGIN");
  }

  /**
   * Runs on the executor thread and sends the phone number to ApplicationApi; the callback decides
   * what changes on screen.
   */
  private void checkApplicationStatus() {
    Logger.log(tag, "Refresh -> check application for " + phoneNumber);
    ApplicationApi.checkApplication(
        RequestBuilder.build(
            RequestParam.of("phoneNumber", phoneNumber)),
        phoneNumber,
        new ApplicationApi.CheckApplicationCallback() {
          @Override
          public void onSuccess(ApplicationResponse response) {
            Logger.log(tag, "Refresh success: " + response);
            // The response counts as unchanged only when both the status string and lastUpdated
            // match the stored one. Any difference replaces it and re-renders.
            boolean unchanged =
                response.getStatus().equals(applicationResult.getStatus())
                    && response.getLastUpdated() == applicationResult.getLastUpdated();
            if (unchanged) {
              Logger.log(tag, "Application result not updated");
            } else {
              Logger.log(tag, "Application result updated");
              setApplicationResult(response);
              // View updates go through runOnUiThread. With no activity, the new response is
              // stored but not shown.
              if (getActivity() != null) {
                getActivity()
                    .runOnUiThread(
                        () ->
                            updateFromRefresh());
              }
            }
          }

          @Override
          public void onFailure(int errorCode, String msg) {
            Logger.log(tag, "Refresh fail: " + msg + " (" + errorCode + ")");
            // Only 402 leaves the screen; other failure codes are logged and polling continues.
            if (errorCode == 402) {
              goToLogin();
            }
          }

          @Override
          public void onInvalidToken() {
            if (getActivity() != null) {
              DialogUtils.showInvalidTokenDialog(getActivity());
            }
          }

          @Override
          public void onNoNetwork() {
            Logger.log(tag, "Refresh fail: No Network");
          }

          @Override
          public void onRequestError(String method) {
            Logger.log(tag, "Refresh fail: msg (code)");
          }

          private void updateFromRefresh() {
            // true stops handleStatus from scheduling again, because the periodic task is already
            // running.
            handleStatus(true);
          }
        });
  }

  private void openAdditionalInfo(ApplicationInfo info) {
    // While the form is open, the cleared flag makes the next tick shut the executor down; the
    // dismiss listener restarts it.
    disableAutoRefresh();
    Logger.log(tag, "Additional info: " + info);
    AdditionalInfoFragment fragment = new AdditionalInfoFragment();
    fragment.setPhoneNumber(phoneNumber);
    fragment.setAdditionalInfo(info);
    fragment.setListener(listener);
    fragment.setDismissListener(
        () ->
            onAdditionalInfoReturned());
    FragmentUtils.showLogonFragment(getActivity(), fragment, true);
  }

  private void createRefreshExecutor() {
    // After shutdown, the replaced executor runs no further periodic ticks, so it stops polling.
    if (refreshExecutor != null) {
      refreshExecutor.shutdown();
    }
    refreshExecutor = Executors.newSingleThreadScheduledExecutor();
  }

  /**
   * Status "1" shows the title, reference number and content only; details and both
   * additional-info controls are hidden.
   */
  private void showNewRegistrationResult() {
    if (getActivity() != null) {
      binding.tvTitle.setText(R.string.tv_application_result_new_registration_title);
      // tv_reference_number is a format string whose placeholder takes the reference number.
      binding.tvReferenceNumber.setText(
          String.format(
              getStringSafe(R.string.tv_reference_number),
              applicationResult.getDetail().getReferenceNumber()));
      binding.tvContent.setText(R.string.tv_application_result_new_registration_content);
      binding.llDetails.setVisibility(View.GONE);
      binding.rlSubmitAdditionalInfo.setVisibility(View.GONE);
      binding.tvUpdateAdditionalInfo.setVisibility(View.GONE);
    }
  }

  /**
   * Status "3" uses the same layout as a new registration, with the rejected texts.
   */
  private void showRejectedResult() {
    if (getActivity() != null) {
      binding.tvTitle.setText(R.string.tv_application_result_rejected_title);
      binding.tvReferenceNumber.setText(
          String.format(
              getStringSafe(R.string.tv_reference_number),
              applicationResult.getDetail().getReferenceNumber()));
      binding.tvContent.setText(R.string.tv_application_result_rejected_content);
      binding.llDetails.setVisibility(View.GONE);
      binding.rlSubmitAdditionalInfo.setVisibility(View.GONE);
      binding.tvUpdateAdditionalInfo.setVisibility(View.GONE);
    }
  }

  /**
   * Status "2" shows training details and the submit row, which opens the form with null info.
   */
  private void showReservedNeedInfoResult() {
    if (getActivity() != null) {
      binding.tvTitle.setText(R.string.tv_application_result_reserved_need_additional_info_title);
      binding.tvReferenceNumber.setText(
          String.format(
              getStringSafe(R.string.tv_reference_number),
              applicationResult.getDetail().getReferenceNumber()));
      binding.tvContent.setText(R.string.tv_application_result_reserved_need_additional_info_content);
      binding.llDetails.setVisibility(View.VISIBLE);
      // Date and time come from the same training date value, formatted with two patterns.
      binding.tvTrainingDate.setText(DateUtils.format(applicationResult.getDetail().getTrainingDate(), DateUtils.newDateFormat("yyyy年MM月dd日")));
      binding.tvTrainingTime.setText(DateUtils.format(applicationResult.getDetail().getTrainingDate(), DateUtils.newDateFormat("HH:mm")));
      // An empty address falls back to the default training address string.
      if (!StringUtils.isEmpty(applicationResult.getDetail().getTrainingAddress())) {
        binding.tvSiteAddress.setText(applicationResult.getDetail().getTrainingAddress());
      } else {
        binding.tvSiteAddress.setText(R.string.tv_default_training_address);
      }
      binding.rlSubmitAdditionalInfo.setVisibility(View.VISIBLE);
      binding.rlSubmitAdditionalInfo.setOnClickListener(view ->
          onAdditionalInfoClick(view));
      binding.tvUpdateAdditionalInfo.setVisibility(View.GONE);
    }
  }

  /**
   * Status "5" shows training details and an underlined link that opens the form with the stored
   * info.
   */
  private void showReservedNoNeedInfoResult() {
    if (getActivity() != null) {
      binding.tvTitle.setText(R.string.tv_application_result_reserved_no_need_additional_info_title);
      binding.tvReferenceNumber.setText(
          String.format(
              getStringSafe(R.string.tv_reference_number),
              applicationResult.getDetail().getReferenceNumber()));
      binding.tvContent.setText(R.string.tv_application_result_reserved_no_need_additional_info_content);
      binding.llDetails.setVisibility(View.VISIBLE);
      binding.tvTrainingDate.setText(DateUtils.format(applicationResult.getDetail().getTrainingDate(), DateUtils.newDateFormat("yyyy年MM月dd日")));
      binding.tvTrainingTime.setText(DateUtils.format(applicationResult.getDetail().getTrainingDate(), DateUtils.newDateFormat("HH:mm")));
      if (!StringUtils.isEmpty(applicationResult.getDetail().getTrainingAddress())) {
        binding.tvSiteAddress.setText(applicationResult.getDetail().getTrainingAddress());
      } else {
        binding.tvSiteAddress.setText(R.string.tv_default_training_address);
      }
      binding.rlSubmitAdditionalInfo.setVisibility(View.GONE);
      binding.tvUpdateAdditionalInfo.setVisibility(View.VISIBLE);
      // OR-ing the flag keeps the existing paint flags and adds the underline.
      binding.tvUpdateAdditionalInfo.setPaintFlags(binding.tvUpdateAdditionalInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
      binding.tvUpdateAdditionalInfo.setOnClickListener(view ->
          onEditInfoClick(view));
    }
  }

  /**
   * For "1", "2", "3" and "5", a first call falls through to scheduling and a refresh call returns
   * early. "4" and "6" stop refreshing and leave through a dialog or BasicInfoFragment whatever
   * the argument. Any other code, or a missing result or detail, shows the invalid dialog.
   */
  private void handleStatus(boolean isUpdatingFromRefresh) {
    // Makes llPage visible; only the "4" path and showInvalidDialog hide it again.
    showProgress();
    String status;
    if (applicationResult != null && applicationResult.getDetail() != null) {
      Logger.log(tag, applicationResult.getDetail().getStatusName() + " (" + applicationResult.getStatus() + ")");
      status = applicationResult.getStatus();
      switch (status) {
        case "1":
          showNewRegistrationResult();
          if (isUpdatingFromRefresh) {
            return;
          }
          break;
        case "2":
          showReservedNeedInfoResult();
          if (isUpdatingFromRefresh) {
            return;
          }
          break;
        case "5":
          showReservedNoNeedInfoResult();
          if (isUpdatingFromRefresh) {
            return;
          }
          break;
        case "3":
          showRejectedResult();
          if (isUpdatingFromRefresh) {
            return;
          }
          break;
        case "4":
          // Polling stops before the completed dialog is shown, so the executor's next tick shuts
          // it down.
          disableAutoRefresh();
          hideProgress();
          showCompletedDialog(applicationResult);
          return;
        case "6":
          disableAutoRefresh();
          // Status "6" replaces this screen with BasicInfoFragment, passing on the phone number
          // and listener.
          BasicInfoFragment fragment = new BasicInfoFragment();
          fragment.setPhoneNumber(phoneNumber);
          fragment.setListener(listener);
          FragmentUtils.showLogonFragment(getActivity(), fragment, true);
          return;
        default:
          showInvalidDialog();
          return;
      }
    } else {
      showInvalidDialog();
      return;
    }
    // Only the first display starts the periodic refresh; refresh updates reuse the running one
    scheduleAutoRefresh();
  }

  private void showCompletedDialog(ApplicationResponse applicationResult) {
    if (getActivity() != null) {
      // Re-checks detail because the login ID in the message comes from it; without detail a fail
      // dialog is shown.
      if (applicationResult.getDetail() != null) {
        DialogUtils.showSuccessDialog(
            getActivity(),
            false,
            0,
            getStringSafe(R.string.dialog_message_application_completed),
            String.format(
                    getStringSafe(R.string.dialog_sub_message_application_completed),
                    applicationResult.getDetail().getLoginId()),
            R.string.dialog_bt_noted, view ->
                onCompletionConfirmed(applicationResult, view), null);
      } else {
        DialogUtils.showTitledFailDialog(
            getActivity(),
            R.string.tv_unable_check_application_info_invalid,
            R.string.dialog_bt_back, view -> onBackClick(view));
      }
    }
  }

  private void showInvalidDialog() {
    hideProgress();
    DialogUtils.showTitledFailDialog(
        getActivity(),
        R.string.tv_unable_check_application_info_invalid,
        R.string.dialog_bt_back, view -> onErrorBackClick(view));
  }

  private void showProgress() {
    binding.llPage.setVisibility(View.VISIBLE);
  }

  private void scheduleAutoRefresh() {
    // The interval is in milliseconds, and the first check runs one full period after scheduling.
    // For example, 30000 logs "30 seconds", while integer division turns 1500 into 1.
    long period = AppConfig.config.getIntervals().getRefreshInterval();
    Logger.log(tag, "Wait for " + period / 1000 + " seconds to start auto refresh");
    refreshExecutor.scheduleAtFixedRate(refreshRunnable, period, period, TimeUnit.MILLISECONDS);
  }

  private void disableAutoRefresh() {
    autoRefreshEnabled = false;
    Logger.log(tag, "Disable auto refresh");
  }

  private void enableAutoRefresh() {
    autoRefreshEnabled = true;
    Logger.log(tag, "Enable auto refresh");
  }

  private void hideProgress() {
    binding.llPage.setVisibility(View.GONE);
  }

  /**
   * Runs every period on the executor thread. With the flag set it polls unless the phone number
   * is empty. With the flag cleared it shuts the executor down, which ends further ticks.
   */
  private void onRefreshTick() {
    if (autoRefreshEnabled) {
      Logger.log(tag, "Refresh to check application result");
      if (!StringUtils.isEmpty(phoneNumber)) {
        checkApplicationStatus();
      }
    } else {
      Logger.log(tag, "Refresh stops");
      if (refreshExecutor != null) {
        refreshExecutor.shutdown();
      }
    }
  }

  /**
   * Dismiss callback from the additional-info form: a live executor is left alone, and a shut-down
   * one is replaced and rescheduled. The flag stays as openAdditionalInfo left it, so ticks poll
   * only after onResume or onFragmentResume sets it again.
   */
  private void onAdditionalInfoReturned() {
    Logger.log(tag, "Back from AdditionalInfoFragment");
    if (refreshExecutor != null && !refreshExecutor.isShutdown()) {
      Logger.log(tag, "executor alive, continue refresh");
    } else {
      Logger.log(tag, "executor shut down, restart now");
      createRefreshExecutor();
      scheduleAutoRefresh();
    }
  }
}
