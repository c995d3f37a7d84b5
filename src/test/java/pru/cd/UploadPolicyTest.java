/*
 * Drives the motor policy upload screen. Files are added through the Add File popup's camera,
 * gallery and PDF choices, and each picker intent is answered with receiveResult. Submit then
 * sends the files, and the server's uploads list records each one. The SpinnerAsOnDevice shadow
 * and the java.io.tmpdir swap in tmpInCache and tmpBack make Robolectric behave as the screen
 * expects, and tmpBack restores the property after each test. pick, renewal and jpeg open a
 * picker, set the renewal date and write a small JPEG. The tests cover the record list under the
 * filter, an unreadable file, a sub-group without clients, the end-date picker and the size limit.
 */
package pru.cd;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pru.cd.Other.UploadMotorPolicy;
import pru.util.CustomVolleyRequestQueue;

/**
 * Installs SpinnerAsOnDevice for every test in this class, so each Spinner.setSelection(int) call
 * goes through it.
 */
@Config(shadows = UploadPolicyTest.SpinnerAsOnDevice.class)
public class UploadPolicyTest extends FormTestBase {

    /**
     * Robolectric's AbsSpinner.setSelection(int) calls the listener at once with no row view; a
     * device lays the spinner out first, so the listener gets the row (resetAll relies on it).
     */
    @Implements(Spinner.class)
    public static class SpinnerAsOnDevice extends ShadowAbsSpinner {
        /**
         * The Spinner this shadow is attached to.
         */
        @RealObject Spinner spinner;

        @Implementation
        protected void setSelection(int position) {
            // Routes the one-argument call to the two-argument form with animation off.
            spinner.setSelection(position, false);
        }
    }

    /**
     * Read when the test instance is built, before tmpInCache runs, so tmpBack can put the
     * JVM-wide value back.
     */
    private final String tmp = System.getProperty("java.io.tmpdir");

    /** As on Android, java.io.tmpdir is the app's cache directory (compressImage writes there). */
    @Before
    public void tmpInCache() {
        System.setProperty("java.io.tmpdir", RuntimeEnvironment.getApplication().getCacheDir().getPath());
    }

    @After
    public void tmpBack() {
        // The property is global to the JVM, so without this the cache path would carry over into
        // later tests.
        System.setProperty("java.io.tmpdir", tmp);
    }

    /** Taps Add File, then the given choice of the popup, and returns the picker Intent it starts. */
    static Intent pick(UploadMotorPolicy screen, int choice) {
        screen.findViewById(R.id.btnUpload).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        // getNextStartedActivityForResult returns the picker request and removes it, so each pick
        // sees only its own intent. receiveResult is later given this same intent to answer that
        // request.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** Picks 1 Sep 2025 as the renewal date. */
    static void renewal(UploadMotorPolicy screen) {
        screen.findViewById(R.id.renewal_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months in updateDate are zero-based, so 8 is September.
        date.updateDate(2025, 8, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work triggered by the positive button run before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File jpeg(File file) throws Exception {
        // Writes a blank 64×48 RGB image as JPEG through desktop ImageIO, which is enough for a
        // decodable picture file.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    @Test
    public void filesFromCameraGalleryAndPdfGoUpForTheChosenClientAndTheirRecordsOpen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.example";
        camera.activityInfo.name = "camera.example.Capture";
        // Registering an activity for ACTION_IMAGE_CAPTURE lets the package manager resolve the
        // camera intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // As on a device, the public folders lie in external storage (Robolectric keeps them apart).
        ReflectionHelpers.setStaticField(ShadowEnvironment.class, "EXTERNAL_CACHE_DIR",
                Environment.getExternalStoragePublicDirectory(null).toPath());
        File dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The DCIM/Camera and Downloads folders must exist before files are written into them.
        dcim.mkdirs();
        downloads.mkdirs();

        UploadMotorPolicy screen = openFromDrawer(login("groupadmin", "Group@123"), "Other Services", "Upload Motor Policy", UploadMotorPolicy.class);
        settle();
        choose(screen, R.id.sp_subgrp, "Mehta Senior");
        choose(screen, R.id.sp_client, "Sunita Mehta");
        renewal(screen);
        LinearLayout files = screen.findViewById(R.id.added_files);

        Intent shot = pick(screen, R.id.llCamera);
        // The capture intent's EXTRA_OUTPUT Uri names where the photo should land. Its last path
        // segment is used to write a real JPEG into DCIM/Camera before the result is delivered.
        jpeg(new File(dcim, ((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()));
        shadowOf(screen).receiveResult(shot, Activity.RESULT_OK, null);
        // The camera row appears only after idling, so the test waits for it before the next pick.
        idleUntil(() -> files.getChildCount() == 1);
        Intent gallery = pick(screen, R.id.llGallery);
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(new File(downloads, "front.jpg")))));
        byte[] pdf = "%PDF-1.4\n% policy\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
        File policy = new File(downloads, "policy.pdf");
        Files.write(policy.toPath(), pdf);
        Intent picker = pick(screen, R.id.llPdf);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(policy)));
        assertEquals(3, files.getChildCount());

        screen.findViewById(R.id.btnSubmit).performClick();
        idleUntil(() -> "File saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, files.getChildCount());
        JSONArray uploads = server.data().getJSONArray("uploads");
        // The uploads list holds 5 entries, and this submit's 3 files are the last ones, at
        // indexes 2 to 4. Each carries client 7002 and the renewal date 1 Sep 2025 written as
        // 09/01/2025.
        assertEquals(5, uploads.length());
        for (int i = 2; i < 5; i++) {
            assertEquals("7002", uploads.getJSONObject(i).getString("clientid"));
            assertEquals("09/01/2025", uploads.getJSONObject(i).getString("TRANDATE"));
        }
        // The PDF was added last, so it is the last upload.
        assertEquals("policy.pdf", uploads.getJSONObject(4).getString("FILENAME"));

        // switch_filter shows the date row. Show then opens a dialog whose ll_records appears only
        // once the list has loaded, so the test waits for it.
        screen.findViewById(R.id.switch_filter).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.date_lay).getVisibility());
        screen.findViewById(R.id.btnShow).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ll_records) != null);
        Dialog records = ShadowDialog.getLatestDialog();
        LinearLayout rows = records.findViewById(R.id.ll_records);
        assertEquals(3, rows.getChildCount());
        assertEquals("Sunita Mehta", text(rows.getChildAt(0), R.id.txt_clientName));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.btnQuot1).getVisibility());
        // Download starts ACTION_VIEW on the InsDoc address built from the stored INSFILENAME.
        // rewriteUrl maps that address onto the server used here, and the bytes fetched there must
        // equal the PDF written earlier.
        rows.getChildAt(0).findViewById(R.id.btnDownload).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String url = view.getDataString();
        assertEquals("https://www.corp.example/insupload/InsDoc/" + uploads.getJSONObject(4).getString("INSFILENAME"), url);
        try (InputStream in = new URL(CustomVolleyRequestQueue.rewriteUrl(url)).openStream()) {
            assertArrayEquals(pdf, in.readAllBytes());
        }
    }

    /**
     * Two PDFs are queued, then renewal.pdf is deleted before Submit. The first goes up and
     * uploads grow from 2 to 3. The unreadable second stops the run with the generic toast, and
     * only its row stays queued.
     */
    @Test
    public void aFileThatCanNotBeReadStopsTheUploadAndStaysQueued() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        UploadMotorPolicy screen = openFromDrawer(login("groupadmin", "Group@123"), "Other Services", "Upload Motor Policy", UploadMotorPolicy.class);
        settle();
        renewal(screen);
        for (String name : new String[]{"policy.pdf", "renewal.pdf"}) {
            File pdf = new File(downloads, name);
            Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
            Intent picker = pick(screen, R.id.llPdf);
            shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        }
        new File(downloads, "renewal.pdf").delete();

        screen.findViewById(R.id.btnSubmit).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.data().getJSONArray("uploads").length());
        LinearLayout files = screen.findViewById(R.id.added_files);
        assertEquals(1, files.getChildCount());
        assertEquals("renewal.pdf", text(files.getChildAt(0), R.id.file_name_check));
    }

    @Test
    public void aSubGroupWithoutClientsUploadsForTheSubGroup() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "policy.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        // Emptying the clients of the second sub-group leaves Mehta Junior with none. The last
        // upload's clientid is then 6002, taken from the sub-group.
        server.data().getJSONArray("groups").getJSONObject(0).getJSONArray("subgroups").getJSONObject(1).put("clients", new JSONArray());
        UploadMotorPolicy screen = openFromDrawer(login("groupadmin", "Group@123"), "Other Services", "Upload Motor Policy", UploadMotorPolicy.class);
        settle();
        choose(screen, R.id.sp_subgrp, "Mehta Junior");
        renewal(screen);
        Intent picker = pick(screen, R.id.llPdf);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        screen.findViewById(R.id.btnSubmit).performClick();
        idleUntil(() -> "File saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray uploads = server.data().getJSONArray("uploads");
        assertEquals("6002", uploads.getJSONObject(uploads.length() - 1).getString("clientid"));
    }

    /**
     * Picking 10 Mar 2025 (month 2, zero-based) as the start date makes the end-date picker open
     * on month 2 as well.
     */
    @Test
    public void theEndDatePickerOpensOnTheMonthOfTheStartDate() {
        UploadMotorPolicy screen = openFromDrawer(login("groupadmin", "Group@123"), "Other Services", "Upload Motor Policy", UploadMotorPolicy.class);
        settle();
        screen.findViewById(R.id.switch_filter).performClick();
        screen.findViewById(R.id.date_from).performClick();
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        from.updateDate(2025, 2, 10);
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.date_to).performClick();
        assertEquals(2, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMonth());
    }

    /**
     * 1600 × 1024 = 1638400 bytes, which is above 1.5 MB whether counted as 1500000 or 1572864
     * bytes. The file is refused with a toast and adds no row, so Submit then finds nothing to
     * send.
     */
    @Test
    public void aFileOverTheSizeLimitIsRefusedAndNotUploaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        File scan = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "scan.pdf");
        Files.write(scan.toPath(), new byte[1600 * 1024]);
        UploadMotorPolicy screen = openFromDrawer(login("groupadmin", "Group@123"), "Other Services", "Upload Motor Policy", UploadMotorPolicy.class);
        settle();
        renewal(screen);

        Intent picker = pick(screen, R.id.llPdf);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(scan)));
        assertEquals("Please upload less than 1.5 MB file.!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.added_files)).getChildCount());
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select file to upload", ShadowToast.getTextOfLatestToast());
    }
}
