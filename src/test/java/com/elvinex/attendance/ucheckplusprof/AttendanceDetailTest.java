/*
 * Drives the record list and objection screens under Robolectric against a stub university server
 * that starts before each test and stops after it. The first test checks the rows, the objection
 * intent of a tapped row, the empty view, an expired token and a network failure. The second test
 * checks the reason check, the file attachment, the upload and the case with no extras.
 */
package com.elvinex.attendance.ucheckplusprof;

import static com.elvinex.attendance.ucheckplusprof.TestSupport.addUniversity;
import static com.elvinex.attendance.ucheckplusprof.TestSupport.clickOk;
import static com.elvinex.attendance.ucheckplusprof.TestSupport.logIn;
import static com.elvinex.attendance.ucheckplusprof.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvinex.attendance.ucheckplusprof.Activity.ObjectionActivity;
import com.elvinex.attendance.ucheckplusprof.Activity.ProfAttendViewingDetailActivity;
import com.elvinex.attendance.ucheckplusprof.Model.CurrentUserData;
import com.elvinex.attendance.ucheckplusprof.VO_AttendViewingDetailItem.AttendLectureViewingDetailItem;
import com.elvinex.attendance.ucheckplusprof.VO_LectureList.AttendanceLectureItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import stubs.UnivServer;

@RunWith(RobolectricTestRunner.class)
public class AttendanceDetailTest {
    private UnivServer server;

    @Before
    public void setUp() throws Exception {
        // Clears the in-memory user first so that nothing from an earlier test's login remains
        // before logging in again.
        CurrentUserData.getInstance().clearAllData();
        server = TestSupport.startServer(false);
        addUniversity("DEMO");
        logIn("DEMO", "prof1", "secret1", 0);
        clickOk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Starts the detail screen for a lecture code the way the app does, with the lecture passed as
     * the "LEC_ITEM" extra. setup takes the activity through create, start and resume.
     */
    private ProfAttendViewingDetailActivity openLecture(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfAttendViewingDetailActivity.class)
                .putExtra("LEC_ITEM", new AttendanceLectureItem(code, "Data Structures"));
        return Robolectric.buildActivity(ProfAttendViewingDetailActivity.class, intent).setup().get();
    }

    @Test
    public void recordsAreListedRefreshedAndOpenTheirObjection() throws Exception {
        ProfAttendViewingDetailActivity detail = openLecture("L100");
        ListView records = detail.findViewById(R.id.attend_detail_listview);
        // The records come from the server after the screen opens, so the test waits for the three
        // rows instead of reading them at once.
        waitFor(() -> records.getCount() == 3);
        assertEquals("2026-03-09  Absent", records.getItemAtPosition(1).toString());

        // Tapping row 1 must open the objection screen with that row's record, the one whose
        // number is "2".
        records.performItemClick(null, 1, 1);
        Intent objection = shadowOf(detail).getNextStartedActivity();
        assertEquals(ObjectionActivity.class.getName(), objection.getComponent().getClassName());
        assertEquals("2", objection.<AttendLectureViewingDetailItem>getParcelableExtra("LEC_DETAIL_ITEM").att_no);
        assertTrue(objection.getBooleanExtra("OBJECTION_CASCADE_FLAG", false));

        // Lecture L999 gets no records, so the list is empty and its empty text must be visible.
        ProfAttendViewingDetailActivity empty = openLecture("L999");
        TestSupport.settle();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.attend_detail_empty_tv).getVisibility());

        // A token the stub does not accept must end in the login-expired toast.
        CurrentUserData.getInstance().setToken("expired");
        openLecture("L100");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Your login has expired. Log in again.", ShadowToast.getTextOfLatestToast());

        // With the server stopped, the refresh menu item must end in the network-error dialog.
        server.stop();
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.refresh_menu_item));
        waitFor(() -> TestSupport.latestDialog() != null);
        assertEquals("A network error occurred.", shadowOf(TestSupport.latestDialog()).getMessage().toString());
    }

    @Test
    public void objectionWithReasonAndFileReachesTheServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObjectionActivity.class)
                .putExtra("LEC_ITEM", new AttendanceLectureItem("L100", "Data Structures"))
                .putExtra("LEC_DETAIL_ITEM", new AttendLectureViewingDetailItem("2", "2026-03-09", "Absent"))
                .putExtra("OBJECTION_CASCADE_FLAG", true);
        ObjectionActivity objection = Robolectric.buildActivity(ObjectionActivity.class, intent).setup().get();

        // Sending with an empty reason must show the prompt to enter a reason.
        objection.findViewById(R.id.objection_send_btn).performClick();
        assertEquals("Enter a reason.", ShadowToast.getTextOfLatestToast());

        // The attach button starts a chooser for a result. The test answers it with a temporary
        // file's URI, and the label must then show that file's name.
        objection.findViewById(R.id.objection_attach_btn).performClick();
        Intent chooser = shadowOf(objection).getNextStartedActivityForResult().intent;
        File note = File.createTempFile("doctor-note", ".txt");
        Files.write(note.toPath(), "was at the clinic".getBytes(StandardCharsets.UTF_8));
        shadowOf(objection).receiveResult(chooser, ObjectionActivity.RESULT_OK, new Intent().setData(Uri.fromFile(note)));
        assertEquals(note.getName(), ((TextView) objection.findViewById(R.id.objection_attach_tv)).getText().toString());

        ((EditText) objection.findViewById(R.id.objection_reason_et)).setText("I was sick");
        // Once the screen finishes, the stub must hold the reason and the file content, which
        // arrives Base64-encoded under "file_data".
        objection.findViewById(R.id.objection_send_btn).performClick();
        waitFor(objection::isFinishing);
        assertEquals("The objection was sent.", ShadowToast.getTextOfLatestToast());
        Map<String, String> received = server.objections().get(0);
        assertEquals("I was sick", received.get("reason"));
        assertEquals("was at the clinic", new String(Base64.getDecoder().decode(received.get("file_data")), StandardCharsets.UTF_8));

        // Without extras, the objection screen must show "No data." and finish right after create.
        ObjectionActivity withoutExtras = Robolectric.buildActivity(ObjectionActivity.class).create().get();
        assertEquals("No data.", ShadowToast.getTextOfLatestToast());
        assertTrue(withoutExtras.isFinishing());
    }
}
