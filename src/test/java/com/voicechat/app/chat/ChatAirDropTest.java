/*
 * Seeds the server state with an airdrop for chat 201 whose countdown has ended, then opens that
 * chat as user 104. It waits for the airdrop button to show its claim text, taps the airdrop view,
 * and checks that a reward dialog appears and that the server recorded one winner.
 */
package com.voicechat.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import com.voicechat.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;
import server.GiftPaths;

import t.fasdf.dasd.asd.adfsfasdf.airdrop.AirDropGiftDialog;

/** The family's airdrop in the family chat loads with the messages and is claimed from its button. */
@RunWith(RobolectricTestRunner.class)
public class ChatAirDropTest extends ChatTestBase {

    @Test
    public void anOpenAirdropIsClaimedFromTheChat() {
        login(104);
        GiftPaths.Drop drop = new GiftPaths.Drop();
        drop.boomAt = System.currentTimeMillis() - 31_000; // went off, its 30 s countdown is over
        // An empty winners list for the drop's level. The final assertion reads this same list to
        // see the claim.
        drop.winners.put(drop.level, new ArrayList<>());
        GiftPaths.data(BackendServer.state()).drops.put(201, drop);
        Activity chat = openChat(201);
        // The wait polls the text because the claim label appears only after the chat's data has
        // loaded.
        waitFor(() -> "立即领取".contentEquals(((TextView) chat.findViewById(R.id.tv_airdrop_get)).getText()));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.air_drop_view).getVisibility());

        tap(chat.findViewById(R.id.air_drop_view));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AirDropGiftDialog);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward instanceof AirDropGiftDialog);
        // The map stores this same drop object, so the server's claim shows up in this list as one
        // winner.
        assertEquals(1, drop.winners.get(drop.level).size());
    }
}
