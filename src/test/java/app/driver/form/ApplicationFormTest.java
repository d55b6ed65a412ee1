/*
 * Robolectric tests that drive the driver application flow through LogonActivity. Each test resets
 * two statics, launches the login screen and binds one seeded application to the device's udid. It
 * then taps the register link and waits for whichever screen that application's status leads to.
 * Helpers fill the basic-info and documents forms by tapping fields, picking rows and answering
 * the camera or gallery intents with real JPEG files. Tests then check what the backend stored,
 * the helper text under fields, or the result screen's title. Polling tests shorten the config's
 * refreshInterval first, so a status pushed into the backend reaches the screen within runUntil.
 */
package app.driver.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.activities.LogonActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import app.popup.FragmentUtils;
import app.popup.ProgressDialogUtils;
import backend.Application;
import device.DeviceInfo;
import testsupport.AppTest;

/**
 * The application forms and the result screen, reached from the login screen's register link for a device
 * whose application the stand-in holds.
 */
public class ApplicationFormTest extends AppTest {

    /**
     * Set only by openApplication, so every test must open a screen through it before using the
     * helpers that read logon.
     */
    private LogonActivity logon;

    /**
     * Runs after every test and hands the activity to the shared closing routine, so screens from
     * one test do not stay open into the next.
     */
    @After
    public void closeScreens() {
        PhoneRegistrationTest.closeScreens(logon);
    }

    /** Binds the application of this phone to the device, taps the register link and waits for the screen. */
    private View openApplication(String phone, Class<?> screen) {
        // Statics outlive each test's Application: FileProvider keeps the storage roots of the first test that
        // used it, and the back-stack refresh guard stays shut when an earlier test ended inside its window.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Both resets run before launch because the screens opened afterwards read these statics.
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(FragmentUtils.class, "refreshDetector"), "count", 0);
        logon = launch(false);
        // Waits for the login screen to settle before binding the udid. The register tap, not the
        // launch, is what looks up this phone's application.
        PhoneRegistrationTest.await(() -> topFragment(logon) instanceof LoginFragment && !ProgressDialogUtils.isShowing());
        backend.applications.get(phone).udid = DeviceInfo.provider.getUdid();
        // Advances the clock 600 ms before the click, the same spacing the tap helper uses before
        // each click.
        advance(600);
        topFragment(logon).getView().findViewById(R.id.tvRegister).performClick();
        // The expected screen type depends on the seeded status, for example BasicInfoFragment for
        // 61000006 and ApplicationResultFragment for 61000002. Waiting for the progress dialog to
        // close means the returned view is already filled.
        runUntil(() -> screen.isInstance(topFragment(logon)) && !ProgressDialogUtils.isShowing());
        return topFragment(logon).getView();
    }

    /**
     * Writes into the backend's config JSON. Every caller does this before openApplication, so the
     * shorter interval is in place when the app starts.
     */
    private void pollEvery(long millis) {
        backend.config.getAsJsonObject("intervals").addProperty("refreshInterval", millis);
    }

    /**
     * The 600 ms advance spaces this click from the previous one. The advance(0) afterwards runs
     * the work the click posted, so the next step sees its effect.
     */
    private static void tap(View screen, int id) {
        advance(600);
        screen.findViewById(id).performClick();
        advance(0);
    }

    /** Taps a select-only text field. */
    private static void tapField(View screen, int fieldId) {
        // Select-only fields are compound views. The click goes to the inner etInput found inside
        // that field, not to an etInput elsewhere on the screen.
        tap(screen.findViewById(fieldId), R.id.etInput);
    }

    /**
     * Unlike tap, there is no 600 ms advance before the click, so rows in one list can be picked
     * in a row, such as days 0 and 2.
     */
    private static void tapRow(View screen, int listId, int index) {
        ((ViewGroup) screen.findViewById(listId)).getChildAt(index).performClick();
        advance(0);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * A hidden message reads as "", so a field that passed validation asserts equal to "".
     */
    private static String helper(View screen, int fieldId) {
        TextView msg = screen.findViewById(fieldId).findViewById(R.id.tvMsg);
        return msg.getVisibility() == View.VISIBLE ? msg.getText().toString() : "";
    }

    /** A small JPEG on the device's storage, as a camera or the gallery leaves one. */
    private File writePhoto(File file) {
        try (OutputStream out = new java.io.FileOutputStream(file)) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Answers the gallery pick the screen just started with a photo file. */
    private void answerGallery() {
        // Consumes the next activity started for a result and checks it is a pick. The file name
        // picked.jpg is the one the documents test later expects as bankStatementImageName.
        Intent pick = shadowOf(logon).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = writePhoto(new File(logon.getCacheDir(), "picked.jpg"));
        shadowOf(logon).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        advance(0);
    }

    /** Answers the camera capture the screen just started: the photo goes to the file the output uri names. */
    private void answerCamera() {
        // The capture intent carries the output uri, and the result has no data because the photo
        // is expected at that uri.
        Intent capture = shadowOf(logon).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The authority must be the package name plus ".fileprovider". Clearing FileProvider's
        // cache in openApplication keeps it resolving against this test's storage.
        assertEquals(logon.getPackageName() + ".fileprovider", output.getAuthority());
        // The photo is written under the Pictures external-files directory, using the uri's last
        // path segment as the file name, before the result is delivered.
        writePhoto(new File(logon.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
        shadowOf(logon).receiveResult(capture, Activity.RESULT_OK, null);
        advance(0);
    }

    /** Fills every field of the application form, the photo from the camera or the gallery. */
    private void fillBasicInfo(View screen, String email, boolean camera) {
        // The row indices map to stored values the first test asserts. Gender row 1 gives "F",
        // days rows 0 and 2 give MON and WED, slot row 1 gives TS2, and district position 1 yields
        // 18 districts.
        tap(screen, R.id.llUploadPic);
        tap(screen, camera ? R.id.llCamera : R.id.llGallery);
        if (camera) {
            answerCamera();
        } else {
            answerGallery();
        }
        type(screen, R.id.gtfFullName, "CHAN TAI MAN");
        type(screen, R.id.gtfEmailAddress, email);
        type(screen, R.id.gtfDrivingLicenseNumber, "DL123456");
        tapField(screen, R.id.gtfGender);
        tapRow(screen, R.id.llGenders, 1);
        tapField(screen, R.id.gtfVehicleType);
        tapRow(screen, R.id.llVehicleTypes, 0);
        tapField(screen, R.id.gtfPreferredWorkingDays);
        tapRow(screen, R.id.llSelectPreferenceContent, 0);
        tapRow(screen, R.id.llSelectPreferenceContent, 2);
        tap(screen, R.id.rlConfirmSelectPreference);
        tapField(screen, R.id.gtfPreferredTimeSlots);
        tapRow(screen, R.id.llSelectPreferenceContent, 1);
        tap(screen, R.id.rlConfirmSelectPreference);
        tapField(screen, R.id.gtfPreferredWorkingDistricts);
        RecyclerView districts = screen.findViewById(R.id.rvSelectDistricts);
        // The RecyclerView never gets a layout pass in this test. Without the manual measure and
        // layout, findViewHolderForAdapterPosition would find no holder.
        districts.measure(0, 0);
        districts.layout(0, 0, 1000, 3000);
        districts.findViewHolderForAdapterPosition(1).itemView.performClick();
        advance(0);
        tap(screen, R.id.rlConfirmSelectPreference);
    }

    @Test
    public void basicInfoWithPhotoAndAllChoicesSubmitsAndShowsTheNewStatus() {
        View screen = openApplication("61000006", BasicInfoFragment.class);
        fillBasicInfo(screen, "chan@example.com", false);
        tap(screen, R.id.rlSubmitBasicInfo);
        runUntil(() -> topFragment(logon) instanceof ApplicationResultFragment && !ProgressDialogUtils.isShowing());
        View result = topFragment(logon).getView();
        assertEquals(logon.getString(R.string.tv_application_result_new_registration_title), text(result, R.id.tvTitle));
        Application stored = backend.applications.get("61000006");
        assertTrue(text(result, R.id.tvReferenceNumber).contains(stored.referenceNumber));
        assertEquals(List.of("F"), stored.form.get("gender"));
        assertEquals(List.of("MON", "WED"), stored.form.get("preferredWorkingDays"));
        assertEquals(List.of("TS2"), stored.form.get("preferredWorkingTimeSlots"));
        assertEquals(18, stored.form.get("preferredWorkingDistricts").size());
        assertEquals("chan@example.com", stored.form.get("emailAddress").get(0));
    }

    @Test
    public void missingOrInvalidFieldShowsItsErrorAndSendsNothing() {
        View screen = openApplication("61000006", BasicInfoFragment.class);
        fillBasicInfo(screen, "", true);
        tap(screen, R.id.rlSubmitBasicInfo);
        assertFalse(ProgressDialogUtils.isShowing());
        type(screen, R.id.gtfEmailAddress, "chan@");
        tap(screen, R.id.rlSubmitBasicInfo);
        runUntil(() -> !ProgressDialogUtils.isShowing());
        assertEquals(logon.getString(R.string.error_invalid_email_address), helper(screen, R.id.gtfEmailAddress));
        assertEquals("", helper(screen, R.id.gtfFullName));
        assertEquals(logon.getString(R.string.tv_driver_photo), text(screen, R.id.tvPicMsg));
        assertEquals("6", backend.applications.get("61000006").status);
        assertTrue(topFragment(logon) instanceof BasicInfoFragment);
    }

    /** Fills the documents form: dates by the picker, year by its dialog, proof by the camera, statement by the gallery. */
    private void fillDocuments(View screen, String hkId) {
        type(screen, R.id.gtfHkId, hkId);
        pickDate(screen, R.id.gtfDrivingLicenseExpiryDate, 2031);
        type(screen, R.id.gtfVehicleBrand, "TOYOTA");
        tapField(screen, R.id.gtfManufacturedYear);
        AlertDialog year = (AlertDialog) shownDialog();
        year.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(0);
        type(screen, R.id.gtfLicensePlate, "AB1234");
        pickDate(screen, R.id.gtfVehicleLicenseExpiryDate, 2032);
        type(screen, R.id.gtfAddress, "FLAT A 1/F 1 NATHAN ROAD");
        tap(screen, R.id.tvAddressProof);
        tap(screen, R.id.llCamera);
        answerCamera();
        type(screen, R.id.gtfBankAccountHolder, "CHAN TAI MAN");
        tapField(screen, R.id.gtfBank);
        tapRow(screen, R.id.llBanks, 1);
        type(screen, R.id.gtfBankAccount, "012345678901");
        tap(screen, R.id.tvBankAccount);
        tap(screen, R.id.llGallery);
        answerGallery();
    }

    /**
     * DatePickerDialog months are zero-based, so (2031, 5, 30) becomes 30/06/2031, as the
     * documents test asserts on the field.
     */
    private static void pickDate(View screen, int fieldId, int year) {
        tapField(screen, fieldId);
        DatePickerDialog picker = (DatePickerDialog) shownDialog();
        picker.updateDate(year, 5, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(0);
    }

    @Test
    public void documentsWithBothPhotosSubmitAndTheStatusMovesOn() {
        View result = openApplication("61000002", ApplicationResultFragment.class);
        tap(result, R.id.rlSubmitAdditionalInfo);
        runUntil(() -> topFragment(logon) instanceof AdditionalInfoFragment && !ProgressDialogUtils.isShowing());
        View screen = topFragment(logon).getView();
        fillDocuments(screen, "A1234563");
        tap(screen, R.id.rlSubmitAdditionalInfo);
        runUntil(() -> topFragment(logon) instanceof ApplicationResultFragment && !ProgressDialogUtils.isShowing());
        assertEquals(logon.getString(R.string.tv_application_result_reserved_no_need_additional_info_title),
                text(topFragment(logon).getView(), R.id.tvTitle));
        Application stored = backend.applications.get("61000002");
        assertEquals("5", stored.status);
        assertEquals("30/06/2031", text(screen.findViewById(R.id.gtfDrivingLicenseExpiryDate), R.id.etInput));
        // The message argument comes first. The expected value is midnight of 30 June 2031 in the
        // Asia/Hong_Kong zone, in epoch millis, compared with the stored long.
        assertEquals("midnight in Hong Kong", LocalDate.of(2031, 6, 30).atStartOfDay(ZoneId.of("Asia/Hong_Kong"))
                .toInstant().toEpochMilli(), stored.additionalInfo.get("drivingLicenseExpiryDate").getAsLong());
        // Bank row 1 picked in fillDocuments is stored as this clearing code, and the statement
        // keeps the gallery file's name.
        assertEquals("004", stored.additionalInfo.get("bankClearingCode").getAsString());
        assertEquals("picked.jpg", stored.additionalInfo.get("bankStatementImageName").getAsString());
        assertFalse(stored.additionalInfo.get("addressProof").getAsString().isEmpty());
    }

    @Test
    public void documentsFormRefusesInvalidValuesOnTap() {
        View result = openApplication("61000002", ApplicationResultFragment.class);
        tap(result, R.id.rlSubmitAdditionalInfo);
        runUntil(() -> topFragment(logon) instanceof AdditionalInfoFragment && !ProgressDialogUtils.isShowing());
        View screen = topFragment(logon).getView();
        fillDocuments(screen, "A1234567");
        type(screen, R.id.gtfLicensePlate, "AB-1234");
        pickDate(screen, R.id.gtfVehicleLicenseExpiryDate, 2001);
        tap(screen, R.id.rlSubmitAdditionalInfo);
        runUntil(() -> !ProgressDialogUtils.isShowing());
        assertEquals(logon.getString(R.string.error_invalid_hk_id), helper(screen, R.id.gtfHkId));
        assertEquals(logon.getString(R.string.error_invalid_license_plate), helper(screen, R.id.gtfLicensePlate));
        assertEquals(logon.getString(R.string.error_invalid_vehicle_license_expiry_date),
                helper(screen, R.id.gtfVehicleLicenseExpiryDate));
        // The bank account passed, so its helper stays empty. additionalInfo staying null shows no
        // documents were sent.
        assertEquals("", helper(screen, R.id.gtfBankAccount));
        assertNull(backend.applications.get("61000002").additionalInfo);
    }

    @Test
    public void updatingDocumentsStartsFromTheSubmittedOnes() {
        View result = openApplication("61000005", ApplicationResultFragment.class);
        tap(result, R.id.tvUpdateAdditionalInfo);
        runUntil(() -> topFragment(logon) instanceof AdditionalInfoFragment && !ProgressDialogUtils.isShowing());
        View screen = topFragment(logon).getView();
        assertEquals("B765432A", text(screen.findViewById(R.id.gtfHkId), R.id.etInput));
        assertEquals("bank.jpg", text(screen, R.id.tvBankAccount));
        type(screen, R.id.gtfVehicleBrand, "HONDA");
        tap(screen, R.id.rlSubmitAdditionalInfo);
        runUntil(() -> topFragment(logon) instanceof ApplicationResultFragment && !ProgressDialogUtils.isShowing());
        Application stored = backend.applications.get("61000005");
        assertEquals("HONDA", stored.additionalInfo.get("vehicleBrand").getAsString());
        assertEquals("B765432A", stored.additionalInfo.get("hkId").getAsString());
        assertEquals("恒生銀行", stored.additionalInfo.get("bankName").getAsString());
    }

    @Test
    public void backClosesThePhotoChoiceBeforeLeavingTheDocumentsForm() {
        View result = openApplication("61000002", ApplicationResultFragment.class);
        tap(result, R.id.rlSubmitAdditionalInfo);
        runUntil(() -> topFragment(logon) instanceof AdditionalInfoFragment && !ProgressDialogUtils.isShowing());
        View screen = topFragment(logon).getView();
        tap(screen, R.id.tvAddressProof);
        logon.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        advance(0);
        assertEquals(View.GONE, screen.findViewById(R.id.llPic).getVisibility());
        assertTrue(topFragment(logon) instanceof AdditionalInfoFragment);
        logon.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        runUntil(() -> topFragment(logon) instanceof ApplicationResultFragment);
    }

    @Test
    public void resultScreenPicksUpAStatusChangeByPolling() {
        pollEvery(300);
        View result = openApplication("61000001", ApplicationResultFragment.class);
        assertEquals(View.GONE, result.findViewById(R.id.rlSubmitAdditionalInfo).getVisibility());
        backend.applications.get("61000001").moveTo("2");
        runUntil(() -> result.findViewById(R.id.rlSubmitAdditionalInfo).getVisibility() == View.VISIBLE);
        assertEquals(logon.getString(R.string.tv_application_result_reserved_need_additional_info_title),
                text(result, R.id.tvTitle));
    }

    @Test
    public void pollingResumesAfterReturningFromTheDocumentsForm() {
        pollEvery(300);
        View result = openApplication("61000002", ApplicationResultFragment.class);
        tap(result, R.id.rlSubmitAdditionalInfo);
        runUntil(() -> topFragment(logon) instanceof AdditionalInfoFragment && !ProgressDialogUtils.isShowing());
        sleep(1000);
        tap(topFragment(logon).getView(), R.id.llNavIcon);
        runUntil(() -> topFragment(logon) instanceof ApplicationResultFragment);
        backend.applications.get("61000002").moveTo("3");
        runUntil(() -> logon.getString(R.string.tv_application_result_rejected_title).equals(text(result, R.id.tvTitle)));
    }

    @Test
    public void rebuiltResultViewPollsOnceEachInterval() {
        pollEvery(200);
        openApplication("61000001", ApplicationResultFragment.class);
        Fragment result = topFragment(logon);
        logon.getSupportFragmentManager().beginTransaction().detach(result).commitNow();
        logon.getSupportFragmentManager().beginTransaction().attach(result).commitNow();
        backend.requests.clear();
        sleep(2000);
        long polls = backend.requests.stream().filter(r -> r.endsWith("ods/driver/by-phone")).count();
        assertTrue("polls in 2 s: " + polls, polls < 15);
    }

    @Test
    public void withdrawnApplicationSendsThePollingScreenBackToLogin() {
        pollEvery(300);
        openApplication("61000003", ApplicationResultFragment.class);
        backend.applications.remove("61000003");
        runUntil(() -> topFragment(logon) instanceof LoginFragment);
    }

    @Test
    public void completedStatusHandsTheLoginIdBackToTheLoginScreen() {
        pollEvery(300);
        openApplication("61000001", ApplicationResultFragment.class);
        backend.applications.get("61000001").moveTo("4");
        runUntil(() -> shownDialog() != null);
        Dialog dialog = shownDialog();
        View noted = dialog.findViewById(R.id.rlPos);
        noted.performClick();
        runUntil(() -> topFragment(logon) instanceof LoginFragment);
        EditText username = topFragment(logon).getView().findViewById(R.id.gtfUsername).findViewById(R.id.etInput);
        assertEquals("D00001", username.getText().toString());
    }

    /**
     * A real thread sleep, unlike advance, so code running on wall-clock time gets to run. An
     * interrupt fails the test.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
