/*
 * Drives ReportActivityCMM from the router's openReport through choosing a tag, picking images,
 * previewing and submitting. It then reads what reached BackendServer's reports and files. Images
 * come back as a picker result: pick taps the last grid tile, takes the intent that was started,
 * and answers it with LocalMedia built from generated PNG files through
 * PictureSelector.putIntentResult. The grid is measured and laid out by hand each time it is read,
 * because a RecyclerView has no child views until it is laid out.
 */
package com.voicechat.app.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.AppFacade;
import com.app.model.form.UserForm;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.voicechat.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import c.m.m.activity.ReportActivityCMM;
import server.BackendServer;

/** Reporting a user or a family: reason, images, explanation, phone, block, submit. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends MiscTestBase {

    private static Activity open(UserForm form) {
        AppFacade.getNavigator().getRouter().openReport(form);
        // The activity is built with the intent that started returns for ReportActivityCMM, so it
        // gets what the router passed for the form.
        Activity report = Robolectric.buildActivity(ReportActivityCMM.class, started(ReportActivityCMM.class)).setup().get();
        settle();
        return report;
    }

    private static RecyclerView grid(Activity report) {
        RecyclerView grid = report.findViewById(R.id.recyclerview);
        // Measures the grid at exactly 1080 px wide and up to 2000 px tall, then lays it out at
        // the measured height so that getChildAt finds every tile.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        return grid;
    }

    /** Taps the add tile and picks the images in the picker. */
    private static void pick(Activity report, int count) throws Exception {
        RecyclerView grid = grid(report);
        // The add tile is taken to be the last child; once four images are in, that child is an
        // image instead.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Intent picker = shadowOf(report).getNextStartedActivityForResult().intent;
        List<LocalMedia> media = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each file gets a colour offset by 40 per index and a 32×32 size, so no two images
            // are the same.
            media.add(new LocalMedia(imageFile("evidence" + i + ".png", 0xFF112233 + i * 40).getPath(), "", "image/png", 32, 32));
        }
        // The list goes back to the activity as a RESULT_OK answer to the intent it started.
        shadowOf(report).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(media));
    }

    @Test
    public void aReportReachesTheServerWithReasonAndImages() throws Exception {
        login(101);
        int before = BackendServer.state().reports.size();
        // 106 is the reported user, and the filed user_id below must match it.
        AppFacade.getNavigator().getRouter().openReport(106);
        Activity report = Robolectric.buildActivity(ReportActivityCMM.class, started(ReportActivityCMM.class)).setup().get();
        settle();
        ViewGroup tags = report.findViewById(R.id.tfl_tag_view);
        tags.getChildAt(2).performClick(); // 欺诈
        pick(report, 2);
        // The counter shows picked images over the maximum.
        assertEquals("2/4", ((TextView) report.findViewById(R.id.tv_report_image_number)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // taps closer than 500 ms count once
        grid(report).getChildAt(0).performClick(); // the viewer gets a picture it may read
        Intent viewer = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The local image reaches the viewer as a content URI with the read grant set, not as a
        // bare path.
        assertEquals("content", viewer.getData().getScheme());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ((EditText) report.findViewById(R.id.et_explain)).setText("骗我充值");
        ((EditText) report.findViewById(R.id.et_phone)).setText("13800000001");
        report.findViewById(R.id.tv_report).performClick();

        waitFor(() -> BackendServer.state().reports.size() > before);
        JSONObject filed = BackendServer.state().reports.get(before);
        assertEquals("106", filed.getString("user_id"));
        assertEquals("2", filed.getString("tag"));
        assertEquals("骗我充值", filed.getString("explain"));
        // The phone number is filed under content.
        assertEquals("13800000001", filed.getString("content"));
        String[] images = filed.getString("images").split(",");
        assertEquals(2, images.length);
        // Each comma-separated image name must be a key in the server's files.
        for (String image : images) assertTrue(BackendServer.state().files.containsKey(image));
        // Reporting a user also puts 106 on 101's blocked list.
        assertTrue(BackendServer.state().users.get(101).getJSONArray("blocked").contains(106));
        waitFor(report::isFinishing); // the answer comes, then the page closes 200 ms later
        assertTrue(report.isFinishing());
    }

    @Test
    public void reportRules() throws Exception {
        login(103);
        UserForm form = new UserForm();
        form.setFrom("report_family");
        form.setFamily_id("202");
        Activity report = open(form);
        // a family report offers no blocking
        assertEquals(View.GONE, report.findViewById(R.id.rl_black).getVisibility());
        // at most four images: the add tile goes at four and comes back when one is removed
        pick(report, 4);
        assertEquals("4/4", ((TextView) report.findViewById(R.id.tv_report_image_number)).getText().toString());
        RecyclerView grid = grid(report);
        assertEquals(4, grid.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // taps closer than 500 ms count once
        // Deleting the first image drops the count to 3/4. The add tile comes back as the fourth
        // child, and its iv_image is GONE.
        grid.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals("3/4", ((TextView) report.findViewById(R.id.tv_report_image_number)).getText().toString());
        grid = grid(report);
        assertEquals(4, grid.getChildCount());
        assertEquals(View.GONE, grid.getChildAt(3).findViewById(R.id.iv_image).getVisibility()); // the add tile
        // no tag picked: the first reason goes; only the family is named
        int before = BackendServer.state().reports.size();
        report.findViewById(R.id.tv_report).performClick();
        waitFor(() -> BackendServer.state().reports.size() > before);
        JSONObject filed = BackendServer.state().reports.get(before);
        assertEquals("202", filed.getString("family_id"));
        assertEquals("", filed.getString("user_id"));
        // With no tag picked, the filed tag is "4". user_id is an empty string rather than
        // missing.
        assertEquals("4", filed.getString("tag"));
        assertEquals(3, filed.getString("images").split(",").length);
    }
}
