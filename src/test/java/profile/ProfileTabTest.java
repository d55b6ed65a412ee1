/*
 * Drives the Profile tab of MainActivity and the screens reached from it. Native graphics mode
 * means real bitmaps are decoded, so the shown photo's pixels can be read. openProfile keeps the
 * backend account for DRIVER in driver, signs in and opens the tab, and tapInto and
 * pickPhotoSource wait past the tap guard and for the next screen to settle. Tests change the
 * account or answer the app's started activities with results, then check both the screen and what
 * the backend holds in driver. Photo tests write a red square where the app asked and wait for the
 * shown bitmap to turn red.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;

import app.driver.form.LoginFragment;
import app.driver.form.PhoneVerificationFragment;
import app.popup.ProgressDialogUtils;
import app.profile.PersonalInfoFragment;
import app.profile.ProfileFragment;
import app.ui.WebFragment;
import backend.Account;
import config.PreferenceStore;
import testsupport.AppTest;

/** The Profile tab and the screens it opens, as MainActivity opens them, the stand-in answering. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTabTest extends AppTest {
    private MainActivity activity;
    /**
     * Set by openProfile; tests read it after app actions to see what the backend stored.
     */
    private Account driver;

    private View openProfile() {
        driver = backend.accounts.get(DRIVER);
        activity = signIn();
        activity.findViewById(R.id.nav_profile).performClick();
        // Waiting for the progress dialog as well means the profile data is already bound.
        runUntil(() -> topFragment(activity) instanceof ProfileFragment && !ProgressDialogUtils.isShowing());
        return topFragment(activity).getView();
    }

    /** Taps a view after the tap guard's window and waits until the given screen is on top and idle. */
    private View tapInto(View view, Class<?> screen) {
        advance(600);
        view.performClick();
        // isInstance lets a tap that only opens a panel within the same fragment be awaited with
        // that fragment's class, as the preference tests do.
        runUntil(() -> screen.isInstance(topFragment(activity)) && !ProgressDialogUtils.isShowing());
        return topFragment(activity).getView();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String field(View screen, int id) {
        // Each form field is a composite view; the id picks the field and its inner etInput holds
        // the text.
        return ((EditText) screen.findViewById(id).findViewById(R.id.etInput)).getText().toString();
    }

    private boolean navBadge() {
        BottomNavigationView nav = activity.findViewById(R.id.btvMenu);
        return nav.getBadge(R.id.nav_profile).isVisible();
    }

    private static void pullToRefresh(View screen) throws Exception {
        SwipeRefreshLayout layout = screen.findViewById(R.id.srlRefresh);
        // The listener is read from SwipeRefreshLayout's private mListener. Unlike the payments
        // helper, this one waits for the spinner to stop, so callers can assert straight after.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        runUntil(() -> !layout.isRefreshing());
    }

    private static Bitmap shownPhoto(View profile) {
        // Expects civPhoto to hold a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.civPhoto)).getDrawable()).getBitmap();
    }

    private static Bitmap redSquare() {
        // A 48x48 ARGB_8888 bitmap filled red; isRed's wide thresholds absorb JPEG loss at quality
        // 90 and any scaling on display.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    private static boolean isRed(int pixel) {
        // Red above 200 and green and blue below 60 count as red.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    /** Opens the photo picker panel and picks camera or gallery; returns the intent the app started. */
    private Intent pickPhotoSource(View profile, int source) {
        advance(600);
        profile.findViewById(R.id.tvEditPhoto).performClick();
        // The first tap opens the llPic panel; the second picks the source inside it.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.llPic).getVisibility());
        advance(600);
        profile.findViewById(source).performClick();
        // Robolectric records activities started for a result, so the test can answer this intent
        // with receiveResult.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private void awaitNewPhoto(View profile, String oldPhoto) {
        // Upload and display must both finish: the backend photo value changes, no progress dialog
        // is open, and the shown bitmap's centre pixel is red.
        runUntil(() -> !oldPhoto.equals(driver.driverPhoto) && !ProgressDialogUtils.isShowing()
                && isRed(shownPhoto(profile).getPixel(shownPhoto(profile).getWidth() / 2, shownPhoto(profile).getHeight() / 2)));
        // The picker panel must close once the new photo is in.
        assertEquals(View.GONE, profile.findViewById(R.id.llPic).getVisibility());
    }

    @Test
    public void profileShowsTheStandInsData() {
        View profile = openProfile();
        assertEquals("陳大文", text(profile, R.id.tvName));
        assertEquals("driver01", text(profile, R.id.tvDriverId));
        assertEquals("電話：91234567", text(profile, R.id.tvPhoneNumber));
        // The photo shown at first is green at (8,8), unlike the red squares the photo tests
        // upload.
        int pixel = shownPhoto(profile).getPixel(8, 8);
        assertTrue(Color.green(pixel) > Color.red(pixel) && Color.green(pixel) > Color.blue(pixel));
        assertTrue(text(profile, R.id.tvVersion).startsWith("版本 "));
    }

    @Test
    public void serverSideChangeRaisesTheBadgeAndPersonalInfoClearsIt() throws Exception {
        // Set before signIn so the first fetch already carries the new holder name.
        backend.accounts.get(DRIVER).bankAccountHolder = "CHAN TAI MAN";
        View profile = openProfile();
        View info = tapInto(profile.findViewById(R.id.llInfo), PersonalInfoFragment.class);
        // The account number is masked in the middle: first four and last two digits, six stars
        // between.
        assertEquals("0123******01", text(info, R.id.tvBankAccount));
        assertEquals("CHAN TAI MAN", text(info, R.id.tvBankAccountHolder));
        assertEquals("004 香港上海滙豐銀行", text(info, R.id.tvBank));
        activity.onBackPressed();
        runUntil(() -> topFragment(activity) instanceof ProfileFragment);

        // touch() marks the account changed on the backend; the refresh raises both badges, and
        // opening personal info must clear them.
        driver.touch();
        pullToRefresh(profile);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ivBadge).getVisibility());
        assertTrue(navBadge());
        tapInto(profile.findViewById(R.id.llInfo), PersonalInfoFragment.class);
        assertEquals(View.GONE, profile.findViewById(R.id.ivBadge).getVisibility());
        assertFalse(navBadge());
    }

    @Test
    public void photoTakenWithTheCameraIsUploadedAndShown() throws Exception {
        View profile = openProfile();
        String old = driver.driverPhoto;
        Intent camera = pickPhotoSource(profile, R.id.llCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The EXTRA_OUTPUT path starts with /external_files/. Stripping that and resolving the
        // rest against getExternalFilesDir(null) gives the file the app created, which must exist
        // before the camera writes into it.
        File photo = new File(activity.getExternalFilesDir(null), output.getPath().replaceFirst("^/external_files/", ""));
        assertTrue(photo.isFile());
        try (OutputStream out = new FileOutputStream(photo)) {
            // The test plays the camera: it writes a JPEG into that file, then returns RESULT_OK
            // with no data intent.
            redSquare().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        awaitNewPhoto(profile, old);
    }

    @Test
    public void photoPickedFromTheGalleryIsUploadedAndShown() throws Exception {
        View profile = openProfile();
        String old = driver.driverPhoto;
        Intent pick = pickPhotoSource(profile, R.id.llGallery);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answer is a PNG in the cache dir, returned as a file uri in the result's
        // data.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            redSquare().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        awaitNewPhoto(profile, old);
    }

    @Test
    public void downloadsPickWithANonNumericIdShowsTheUploadFailure() {
        View profile = openProfile();
        String downloads = "com.android.providers.downloads.documents";
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = downloads;
        // A provider with the downloads authority is registered for
        // DocumentsContract.PROVIDER_INTERFACE, so the returned uri is taken as a document of that
        // provider.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        Intent pick = pickPhotoSource(profile, R.id.llGallery);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri(downloads, "msf:12")));
        assertEquals(activity.getString(R.string.dialog_message_upload_image_fail),
                ((TextView) shownDialog().findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void phoneChangeBindsTheNewNumberAndTheProfileShowsIt() {
        View profile = openProfile();
        View register = tapInto(profile.findViewById(R.id.tvUpdatePhoneNumber), app.driver.form.PhoneRegisterFragment.class);
        type(register, R.id.gtfPhoneNumber, "98765432");
        View verify = tapInto(register.findViewById(R.id.rlRegisterPhone), PhoneVerificationFragment.class);
        // The backend records the SMS code sent to each number. Its four digits go one per OTP
        // box, and no submit tap follows; the result dialog must appear once the last digit is in.
        String code = backend.smsCodes.get("98765432");
        int[] otp = {R.id.etOTP1, R.id.etOTP2, R.id.etOTP3, R.id.etOTP4};
        for (int i = 0; i < 4; i++) {
            ((EditText) verify.findViewById(otp[i])).setText(code.substring(i, i + 1));
        }
        runUntil(() -> shownDialog() != null && shownDialog().findViewById(R.id.rlPos) != null && !ProgressDialogUtils.isShowing());
        // The new number is already bound on the backend before the dialog is confirmed.
        assertEquals("98765432", driver.phoneNumber);
        advance(600);
        shownDialog().findViewById(R.id.rlPos).performClick();
        // profile is the view from openProfile, so the phone text must be updated in that same
        // view.
        runUntil(() -> topFragment(activity) instanceof ProfileFragment && !ProgressDialogUtils.isShowing()
                && text(profile, R.id.tvPhoneNumber).equals("電話：98765432"));
    }

    @Test
    public void workingPreferencesLoadSaveAndRefuseAnEmptyChoice() {
        // Loaded preferences are shown joined by 、 in the order of the lists saved on the account.
        View prefs = tapInto(openProfile().findViewById(R.id.llPreference), WorkingPreferenceFragment.class);
        assertEquals("星期一、星期二、星期三、星期四、星期五", field(prefs, R.id.gtfPreferredWorkingDays));
        assertEquals("上午 09:00 - 13:00、下午 13:00 - 18:00", field(prefs, R.id.gtfPreferredTimeSlots));
        assertEquals("中西區、油尖旺區、葵青區", field(prefs, R.id.gtfPreferredWorkingDistricts));

        ViewGroup choices = prefs.findViewById(R.id.llSelectPreferenceContent);
        View confirm = prefs.findViewById(R.id.rlConfirmSelectPreference);
        // Tapping a field's etInput opens the choice panel inside the same fragment, hence the
        // wait on WorkingPreferenceFragment.
        tapInto(prefs.findViewById(R.id.gtfPreferredTimeSlots).findViewById(R.id.etInput), WorkingPreferenceFragment.class);
        // Tapping both preselected time slots clears them. With nothing chosen, confirm shows
        // bt_disable and a tap leaves the panel open, and closing it through rlSelectPreference
        // keeps the field as loaded.
        choices.getChildAt(0).performClick();
        choices.getChildAt(1).performClick();
        assertEquals(R.drawable.bt_disable, shadowOf(confirm.getBackground()).getCreatedFromResId());
        confirm.performClick();
        assertEquals(View.VISIBLE, prefs.findViewById(R.id.rlSelectPreference).getVisibility());
        prefs.findViewById(R.id.rlSelectPreference).performClick();
        assertEquals("上午 09:00 - 13:00、下午 13:00 - 18:00", field(prefs, R.id.gtfPreferredTimeSlots));

        tapInto(prefs.findViewById(R.id.gtfPreferredWorkingDays).findViewById(R.id.etInput), WorkingPreferenceFragment.class);
        choices.getChildAt(0).performClick();
        // Child 0 (Monday, preselected) is turned off and child 5 turned on, leaving Tuesday to
        // Saturday.
        choices.getChildAt(5).performClick();
        confirm.performClick();
        assertEquals(View.GONE, prefs.findViewById(R.id.rlSelectPreference).getVisibility());
        assertEquals("星期二、星期三、星期四、星期五、星期六", field(prefs, R.id.gtfPreferredWorkingDays));

        tapInto(prefs.findViewById(R.id.rlSaveChange), ProfileFragment.class);
        // Saved as codes: days changed to TUE–SAT, time slots still TS1 and TS2 after the refused
        // empty choice, and districts as loaded.
        assertEquals(List.of("TUE", "WED", "THU", "FRI", "SAT"), driver.preferredWorkingDays);
        assertEquals(List.of("TS1", "TS2"), driver.preferredWorkingTimeSlots);
        assertEquals(List.of("HK01", "KL01", "NT01"), driver.preferredWorkingDistricts);
    }

    /** The district picker's rows as the user reads them: name (or kind) and tick. */
    private static String districtRows(View prefs) {
        RecyclerView list = prefs.findViewById(R.id.rvSelectDistricts);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = bind(list, i).itemView;
            TextView name = row.findViewById(R.id.tvName);
            ImageView check = row.findViewById(R.id.ivCheck);
            // Row 0 has no name and reads "-", other nameless rows read "全部"; a "+" follows when
            // ivCheck's drawable came from ic_check.
            rows.append(name != null ? name.getText() : i == 0 ? "-" : "全部")
                    .append(check == null ? "" : shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.ic_check ? "+" : "")
                    .append(' ');
        }
        return rows.toString().trim();
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static void tapRow(View prefs, int position) {
        RecyclerView list = prefs.findViewById(R.id.rvSelectDistricts);
        // The next districtRows call binds every row again, so it sees the adapter state this
        // click left.
        bind(list, position).itemView.performClick();
    }

    @Test
    public void districtPickerExpandsRegionsAndSelectsAllOrSingleDistricts() {
        View prefs = tapInto(openProfile().findViewById(R.id.llPreference), WorkingPreferenceFragment.class);
        tapInto(prefs.findViewById(R.id.gtfPreferredWorkingDistricts).findViewById(R.id.etInput), WorkingPreferenceFragment.class);
        // The picker starts collapsed: a blank row, select-all, and three regions.
        assertEquals("- 全部 港島 九龍 新界", districtRows(prefs));
        tapRow(prefs, 2);
        // Opening region 2 inserts its own all row and four districts at positions 3 to 7, with
        // 中西區 ticked from the saved preferences.
        assertEquals("- 全部 港島 全港島 中西區+ 灣仔區 東區 南區 九龍 新界", districtRows(prefs));
        tapRow(prefs, 3);
        // Its all row ticks every district of the region; unticking 灣仔區 (position 5) also unticks
        // the region's all row.
        assertEquals("- 全部 港島 全港島+ 中西區+ 灣仔區+ 東區+ 南區+ 九龍 新界", districtRows(prefs));
        tapRow(prefs, 5);
        assertEquals("- 全部 港島 全港島 中西區+ 灣仔區 東區+ 南區+ 九龍 新界", districtRows(prefs));
        tapRow(prefs, 1);
        // The top select-all ticks everything, and a second tap clears every tick.
        assertTrue(districtRows(prefs).startsWith("- 全部+ 港島 全港島+ 中西區+ 灣仔區+"));
        tapRow(prefs, 1);
        assertFalse(districtRows(prefs).contains("+"));
        View confirm = prefs.findViewById(R.id.rlConfirmSelectPreference);
        confirm.performClick();
        // With nothing ticked, confirm keeps the panel open.
        assertEquals(View.VISIBLE, prefs.findViewById(R.id.rlSelectPreference).getVisibility());
        tapRow(prefs, 4);
        // Position 4 is 中西區 while the region is open; tapping the region again closes it, and the
        // tick survives into the confirmed field.
        tapRow(prefs, 2);
        confirm.performClick();
        assertEquals("中西區", field(prefs, R.id.gtfPreferredWorkingDistricts));
        tapInto(prefs.findViewById(R.id.rlSaveChange), ProfileFragment.class);
        // Only HK01 is saved for districts.
        assertEquals(List.of("HK01"), driver.preferredWorkingDistricts);
    }

    @Test
    public void termsPageOpensWithTheConfigUrl() {
        View profile = openProfile();
        advance(600);
        profile.findViewById(R.id.llTnc).performClick();
        runUntil(() -> topFragment(activity) instanceof WebFragment);
        View web = topFragment(activity).getView();
        // The web view must load url.termsAndPrivacyUrl from the backend config JSON.
        assertEquals(backend.config.getAsJsonObject("url").get("termsAndPrivacyUrl").getAsString(),
                shadowOf((android.webkit.WebView) web.findViewById(R.id.wvContent)).getLastLoadedUrl());
    }

    @Test
    public void helpCenterOpensTheConfigUrlAndClosesBackToTheProfile() {
        View profile = openProfile();
        advance(600);
        profile.findViewById(R.id.llHelpCenter).performClick();
        runUntil(() -> topFragment(activity) instanceof WebFragment);
        View web = topFragment(activity).getView();
        // The title comes from the help-centre string, and llNavIcon must close the page back to
        // the profile.
        assertEquals(activity.getString(R.string.tv_help_center), text(web, R.id.tvNavTitle));
        assertEquals(backend.config.getAsJsonObject("url").get("helpCenterUrl").getAsString(),
                shadowOf((android.webkit.WebView) web.findViewById(R.id.wvContent)).getLastLoadedUrl());
        web.findViewById(R.id.llNavIcon).performClick();
        runUntil(() -> topFragment(activity) instanceof ProfileFragment);
    }

    @Test
    public void signOutClearsTheTokensAndShowsTheLoginScreen() {
        View profile = openProfile();
        advance(600);
        profile.findViewById(R.id.tvLogout).performClick();
        advance(600);
        // The logout confirm dialog's positive button is tapped after the tap guard.
        shownDialog().findViewById(R.id.rlPos).performClick();
        // Sign-out finishes MainActivity.
        runUntil(activity::isFinishing);
        // Both the backend tokens and the two stored token preferences must be cleared; with "" as
        // the default, a removed key and an empty value both pass.
        assertTrue(backend.tokens.isEmpty());
        assertEquals("", PreferenceStore.getString(activity, "SSO_CURRENT_ACCESS_TOKEN", ""));
        assertEquals("", PreferenceStore.getString(activity, "SSO_REFRESH_TOKEN", ""));
        // Launching again with no tokens must land on LoginFragment and start no other activity.
        androidx.fragment.app.FragmentActivity logon = launch(false);
        runUntil(() -> topFragment(logon) instanceof LoginFragment
                && !ProgressDialogUtils.isShowing());
        assertNull(shadowOf(logon).getNextStartedActivity());
    }
}
