/*
 * Tests real-person certification across three screens: the certification screen, the camera and
 * the result screen. Each test logs in a seed user and then checks the result screen's views and
 * real_person_status on the server. The first test takes a photo, has it refused because the user
 * has no avatar, picks an avatar through PictureSelector and ends verified with status 1. The
 * other two start at the result screen through handleRealPersonAuth: a photo file that does not
 * exist uploads nothing, and an unmatched photo is refused with status 2.
 */
package com.voicechat.app.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.controller.AppFacade;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.RealPersonAuth;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.voicechat.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import c.m.m.activity.LivingCameraActivityCMM;
import c.m.m.activity.LivingCertifActivityCMM;
import c.m.m.activity.LivingCertifResultCmmActivity;
import server.BackendServer;

/** Real-person certification, certification screen -> camera -> result, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LivingCertifTest extends MiscTestBase {

    @Test
    public void certificationPathEndsWithTheVerifiedStatus() throws Exception {
        login(101);
        // The camera permission is granted up front so the tap on tv_auth leads to the camera
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppFacade.getNavigator().getRouter().openLivingCertif();
        Activity certif = Robolectric.buildActivity(LivingCertifActivityCMM.class, started(LivingCertifActivityCMM.class)).setup().get();
        settle();
        certif.findViewById(R.id.tv_auth).performClick();

        // the camera stand-in sends frames every 100 ms; the photo is the frame after the tap
        Activity camera = Robolectric.buildActivity(LivingCameraActivityCMM.class, started(LivingCameraActivityCMM.class)).setup().get();
        // With frames every 100 ms, 250 ms lets two frames arrive before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        camera.findViewById(R.id.tv_take_camera).performClick();
        // After the tap at 250 ms, the next frame comes at 300 ms; idling to 600 ms covers that
        // capture and the camera screen's finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertTrue(camera.isFinishing());

        // the seed user has no avatar: the server refuses it and offers to edit the avatar
        Activity result = Robolectric.buildActivity(LivingCertifResultCmmActivity.class, started(LivingCertifResultCmmActivity.class)).setup().get();
        TextView confirm = result.findViewById(R.id.tv_confirm);
        // tv_confirm becomes visible only once the server's answer is shown, so it marks the end
        // of the upload.
        waitFor(() -> confirm.getVisibility() == View.VISIBLE);
        assertEquals("修改头像", confirm.getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.iv_avatar_res).getVisibility());
        // A refusal sets real_person_status 2 on the server.
        assertEquals(2, BackendServer.state().users.get(101).getIntValue("real_person_status"));

        confirm.performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.tv_ok).performClick();
        // The tip dialog's OK button starts the picker for a result; its intent is answered with a
        // 32x32 JPEG as the picked avatar.
        Intent picker = shadowOf(result).getNextStartedActivityForResult().intent;
        File avatar = imageFile("avatar.jpg", 0xFF8899AA);
        shadowOf(result).receiveResult(picker, Activity.RESULT_OK,
                PictureSelector.putIntentResult(Collections.singletonList(new LocalMedia(avatar.getPath(), "", "image/jpeg", 32, 32))));

        TextView tip2 = result.findViewById(R.id.tv_result_tip);
        waitFor(() -> tip2.getText().toString().startsWith("认证成功"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_status).getVisibility());
        assertEquals("完成", confirm.getText().toString());
        // Success shows on the server (status 1), on the runtime user, and in the upload: the
        // stored avatar_url must be a key in the server's files.
        assertEquals(1, BackendServer.state().users.get(101).getIntValue("real_person_status"));
        assertEquals(1, RuntimeData.getInstance().getUser().getReal_person_status());
        assertTrue(BackendServer.state().files.containsKey(BackendServer.state().users.get(101).getString("avatar_url")));
    }

    @Test
    public void withoutAPhotoNothingIsUploaded() {
        login(103);
        // The file count is taken before the attempt so the test can show that nothing new was
        // uploaded.
        int files = BackendServer.state().files.size();
        RealPersonAuth auth = new RealPersonAuth();
        // none.jpg is never written, so the path points to a missing file.
        auth.setReal_person_url(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.jpg").getPath());
        AppFacade.getNavigator().getRouter().handleRealPersonAuth(auth);
        Activity result = Robolectric.buildActivity(LivingCertifResultCmmActivity.class, started(LivingCertifResultCmmActivity.class)).setup().get();
        // The progress bar going away marks the end of the attempt.
        waitFor(() -> result.findViewById(R.id.rl_progress_bar).getVisibility() == View.GONE);
        assertEquals(files, BackendServer.state().files.size());
        assertFalse(BackendServer.state().users.get(103).containsKey("real_person_status"));
    }

    @Test
    public void aRefusedVerificationShowsTheReason() throws Exception {
        login(105);
        RealPersonAuth auth = new RealPersonAuth();
        auth.setReal_person_url(imageFile("photo.jpg", 0xFF445566).getPath());
        // no snapshots were taken with this photo, so the server cannot match it
        AppFacade.getNavigator().getRouter().handleRealPersonAuth(auth);
        Activity result = Robolectric.buildActivity(LivingCertifResultCmmActivity.class, started(LivingCertifResultCmmActivity.class)).setup().get();
        TextView tip = result.findViewById(R.id.tv_result_tip);
        waitFor(() -> tip.getText().length() > 0);
        assertEquals("认证照片不清晰，请重新拍摄", tip.getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.iv_image_res).getVisibility());
        assertEquals("重新拍摄", ((TextView) result.findViewById(R.id.tv_confirm)).getText().toString());
        // A refused match also stores status 2, the same value the avatar refusal stores.
        assertEquals(2, BackendServer.state().users.get(105).getIntValue("real_person_status"));
    }
}
