/*
 * Robolectric tests of the training area. They log in through loginToMain, open the training
 * screen from its tab or from an outlet's steps screen, and check the guide documents and test
 * exams it shows. Every step is driven by clicks on real views, and the main looper is idled after
 * them so fragment changes and click handlers finish before anything is read. The helpers share
 * that pattern: screen idles and returns the main frame's fragment, row lays a list out so its
 * holders exist, and waitForList waits until a list has an adapter.
 */
package com.evroro.aiwadopgms;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evroro.aiwadopgms.ux.dialog.SuccessDialog;
import com.evroro.aiwadopgms.ux.fragment.QuestionFragment;
import com.evroro.aiwadopgms.ux.fragment.StepsFragment;
import com.evroro.aiwadopgms.ux.fragment.TrainingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainingTest extends AppHost {

    /**
     * Idles the main looper first, so a fragment switched by the last click is committed before
     * the lookup. Some tests call it only for this idling and ignore the result.
     */
    private static Fragment screen(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row at the position of a list, laid out as a screen would. */
    private static View row(MainActivity activity, int listId, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // A list binds no holders until it is measured and laid out, and without them
        // findViewHolderForAdapterPosition returns null. A spec of 0 is UNSPECIFIED, and the 1000
        // by 3000 box leaves room for the rows used here.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks the answer-th child of the answer layout in the question-th row, then idles so each
     * tick is applied before the next one.
     */
    private static void tick(MainActivity activity, int question, int answer) {
        ((ViewGroup) row(activity, R.id.recycleview_question, question).findViewById(R.id.layout_answer))
                .getChildAt(answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Rows and counts are read through the adapter, so callers wait until the screen has set one.
     */
    private static void waitForList(MainActivity activity, int listId) {
        waitFor(() -> ((RecyclerView) activity.findViewById(listId)).getAdapter() != null);
    }

    @Test
    public void trainingTabAndHubTileOpenTheTrainingScreen() {
        MainActivity activity = loginToMain();
        activity.findViewById(R.id.tab_training).performClick();

        assertTrue(screen(activity) instanceof TrainingFragment);
        assertEquals("Đào tạo", activity.txtTitle.getText().toString());
        assertEquals(View.VISIBLE, activity.bottomBar.getVisibility());
        assertEquals(View.GONE, activity.navigationBack.getVisibility());
        assertTrue(activity.findViewById(R.id.tab_training).isSelected());

        // Customer kh001's steps screen opens training in the outlet flow, where the bottom bar is
        // hidden and a back arrow shows instead.
        activity.on8StepsSelected(OutletVisitTest.kh001());
        screen(activity).getView().findViewById(R.id.view_training).performClick();
        assertTrue(screen(activity) instanceof TrainingFragment);
        assertEquals(View.GONE, activity.bottomBar.getVisibility());
        assertEquals(View.VISIBLE, activity.navigationBack.getVisibility());

        passTime();
        activity.layout_back.performClick();
        assertTrue(screen(activity) instanceof StepsFragment);
    }

    @Test
    public void guideDocumentsListTheDaysDocumentsAndATapViewsTheLink() {
        MainActivity activity = loginToMain();
        activity.onTrainingCustSelected("home");
        screen(activity).getView().findViewById(R.id.view_document).performClick();
        // Called only to idle the looper, so the document fragment is attached before its list is
        // awaited.
        screen(activity);
        waitForList(activity, R.id.recycleview_document);

        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycleview_document)).getAdapter().getItemCount());
        View document = row(activity, R.id.recycleview_document, 0);
        assertEquals("Hướng dẫn trưng bày sản phẩm", ((TextView) document.findViewById(R.id.txt_name)).getText().toString());
        document.performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://docs.example/trung-bay.pdf", view.getDataString());
    }

    @Test
    public void aTestAnsweredAndSentIsMarkedAndShowsAsDone() {
        MainActivity activity = loginToMain();
        activity.onTrainingCustSelected("home");
        screen(activity).getView().findViewById(R.id.view_choice).performClick();
        screen(activity);
        waitForList(activity, R.id.recycleview_list_question);
        assertEquals("pg01 - Nguyễn Thị Lan", text(activity, R.id.tv_code_name));
        // Before any result: 0 done, 2 not yet done, total mark 0.
        assertEquals("0 2 0", text(activity, R.id.tv_test_done) + " " + text(activity, R.id.tv_not_yet)
                + " " + text(activity, R.id.tv_score));

        row(activity, R.id.recycleview_list_question, 0).performClick();
        assertTrue(screen(activity) instanceof QuestionFragment);
        tick(activity, 0, 0);
        tick(activity, 0, 1); // one answer only: the second tick replaces the first
        tick(activity, 1, 0);
        tick(activity, 1, 1);
        tick(activity, 1, 2);
        tick(activity, 1, 2); // several answers: a second tick takes it back
        passTime();
        activity.findViewById(R.id.btn_send).performClick();
        waitFor(() -> dialog(activity, SuccessDialog.class) != null);

        // CH001 keeps only DA002, because the single-choice tick replaced the first one. CH002
        // keeps its first two answers, because the third was ticked twice and so taken back.
        List<Map<String, Object>> results = server.table("ExamResult");
        assertEquals("[{QuestionCode=CH001, AnswerCode=DA002}, {QuestionCode=CH002, AnswerCode=DA004}, "
                + "{QuestionCode=CH002, AnswerCode=DA005}]", results.get(0).get("Answers").toString());
        DialogFragment done = dialog(activity, SuccessDialog.class);
        // Mark 2: a question counts once when its ticked answers equal its right ones exactly, and
        // both questions did here.
        assertEquals("Gửi bài thành công. Điểm: 2", text(done, R.id.txt_message));
        done.getDialog().findViewById(R.id.btn_ok).performClick();
        screen(activity);
        // The counters change only after the screen gets new data, so the done count is polled
        // rather than read at once.
        waitFor(() -> text(activity, R.id.tv_test_done).equals("1"));

        assertEquals("1 1 2", text(activity, R.id.tv_test_done) + " " + text(activity, R.id.tv_not_yet)
                + " " + text(activity, R.id.tv_score));
        assertEquals("Đã làm - Điểm: 2", ((TextView) row(activity, R.id.recycleview_list_question, 0)
                .findViewById(R.id.txt_status)).getText().toString());
    }
}
