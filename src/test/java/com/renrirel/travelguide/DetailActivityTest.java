package com.renrirel.travelguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirel.travelguide.Adapter.ReviewAdapter;
import com.renrirel.travelguide.utils.ExpandableTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest extends BackendSupport {

    private static DetailActivity open(String placeId, String plng) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("id", placeId).putExtra("clat", "0").putExtra("clng", "0")
                .putExtra("plat", "0").putExtra("plng", plng);
        final DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        idleUntil(() -> !activity.progressDialog.isShowing());
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View row(DetailActivity activity, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.customer_review_list);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsDistanceTimeAndThePlaceFromTheServer() throws Exception {
        DetailActivity activity = open("1", "1");
        View screen = activity.getWindow().getDecorView();

        assertEquals("111.194 KM", text(screen, R.id.distance));
        assertEquals("2 hr 46 min", text(screen, R.id.time));
        assertEquals("Old Fort", text(screen, R.id.hdr_name));
        assertEquals("Old Fort", text(screen, R.id.place_name));
        assertEquals("A sandstone fort by the river.", text(screen, R.id.details_of_place).trim());
        assertEquals("1 People", text(screen, R.id.review_good));
        assertEquals("1 People", text(screen, R.id.review_normal));
        assertEquals("0 People", text(screen, R.id.review_bad));

        assertEquals(2, activity.arrayList.size());
        ViewGroup slider = activity.findViewById(R.id.banner_slider1);
        idleUntil(() -> ((ImageView) slider.getChildAt(0)).getDrawable() != null);

        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.customer_review_list)).getAdapter().getItemCount());
        assertEquals("Ben Cole", text(row(activity, 0), R.id.user_name));
        assertEquals("Thu, 05 Nov 2026", text(row(activity, 0), R.id.time));
        assertEquals("Asha Rao", text(row(activity, 1), R.id.user_name));

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownPlaceAlertsTheServerMessage() throws Exception {
        DetailActivity activity = open("99", "0.1");
        View screen = activity.getWindow().getDecorView();

        assertEquals("11.119 KM", text(screen, R.id.distance));
        assertEquals("16 min", text(screen, R.id.time));
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Place not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void writesAReviewThatGoesToTheTopOfTheList() throws Exception {
        BaseActivity.setSharedPref(RuntimeEnvironment.getApplication(), BaseActivity.USER_ID, "2");
        BaseActivity.setSharedPref(RuntimeEnvironment.getApplication(), BaseActivity.USER_NAME, "Ben Cole");
        DetailActivity activity = open("2", "1");
        activity.findViewById(R.id.write_review).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View submit = dialog.findViewById(R.id.submit_review);

        submit.performClick();
        assertEquals("Please rate Good, Satisfied, Bad", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.satisfied).performClick();
        dialog.findViewById(R.id.happy).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tick_mark1).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.tick_mark2).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.tick_mark3).getVisibility());
        submit.performClick();
        EditText content = dialog.findViewById(R.id.review_content);
        assertEquals("Please give some review.", content.getError().toString());

        content.setText("Lovely lake");
        submit.performClick();
        // The progress dialog is an AlertDialog too: the answer's alert follows its dismissal.
        idleUntil(() -> !activity.progressDialog.isShowing());
        assertEquals("Thank you for your review", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        String today = new SimpleDateFormat("EEE, dd MMM yyyy").format(new Date());
        assertEquals("Lovely lake", text(row(activity, 0), R.id.expand_text_view));
        assertEquals("Ben Cole", text(row(activity, 0), R.id.user_name));
        assertEquals(today, text(row(activity, 0), R.id.time));

        DetailActivity reopened = open("2", "1");
        assertEquals("1 People", text(reopened.getWindow().getDecorView(), R.id.review_good));
        assertEquals("Lovely lake", text(row(reopened, 0), R.id.expand_text_view));
    }

    @Test
    public void aFailedLoadOrReviewClosesTheProgressAndAlerts() throws Exception {
        dropConnection();
        DetailActivity activity = open("1", "1");
        assertEquals("Something went wrong, please try again.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        activity.findViewById(R.id.write_review).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.happy).performClick();
        ((EditText) dialog.findViewById(R.id.review_content)).setText("Lovely lake");
        dialog.findViewById(R.id.submit_review).performClick();
        idleUntil(() -> !activity.progressDialog.isShowing());
        assertEquals("Something went wrong, please try again.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aLongReviewShowsCollapsedAndATapTogglesIt() throws Exception {
        DetailActivity activity = open("1", "1");
        ExpandableTextView review = row(activity, 0).findViewById(R.id.expand_text_view);

        assertEquals(3, review.getMaxLines());
        review.performClick();
        assertEquals(Integer.MAX_VALUE, review.getMaxLines());
        review.performClick();
        assertEquals(3, review.getMaxLines());
    }

    @Test
    public void anUnparseableDateLeavesARecycledRowBlank() throws Exception {
        DetailActivity activity = open("1", "1");
        RecyclerView list = activity.findViewById(R.id.customer_review_list);
        ArrayList<HashMap<String, String>> reviews = new ArrayList<>();
        for (String date : new String[]{"2026-11-05", "not a date"}) {
            HashMap<String, String> review = new HashMap<>();
            review.put("created_at", date);
            reviews.add(review);
        }
        ReviewAdapter adapter = new ReviewAdapter(reviews, activity);
        ReviewAdapter.MyViewHolder holder = adapter.createViewHolder(list, 0);

        adapter.bindViewHolder(holder, 0);
        assertEquals("Thu, 05 Nov 2026", text(holder.itemView, R.id.time));
        adapter.bindViewHolder(holder, 1);
        assertEquals("", text(holder.itemView, R.id.time));
    }
}
