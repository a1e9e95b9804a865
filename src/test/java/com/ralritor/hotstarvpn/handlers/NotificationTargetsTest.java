/*
 * Checks the server-load notification built by Common.generateBigTextStyleNotification and where
 * its two targets lead. Its content intent goes to PushResultActivity with ACTION_CLICK, and its
 * single action goes to PushResultService with "ChangeServer". The other two tests drive those
 * receivers directly. Each is expected to reopen the screen that was current, and the service does
 * so only for the ChangeServer action.
 */
package com.ralritor.hotstarvpn.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralritor.hotstarvpn.AppTestBase;
import com.ralritor.hotstarvpn.ui.HotSettingUIActivity;
import com.ralritor.hotstarvpn.utils.Common;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationTargetsTest extends AppTestBase {

    @Test
    public void notificationOpensPushResultActivityAndOffersChangeServer() {
        HotSettingUIActivity screen = start(HotSettingUIActivity.class);
        Common.generateBigTextStyleNotification(screen);
        NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // 4097 is the id the notification is posted under; the count check above ensures it is the
        // only one.
        Notification notification = shadowOf(manager).getNotification(4097);
        assertEquals("Too many users using this server.", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Speed will be limited now", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent reads the Intent wrapped by the PendingIntent, so the target class and
        // action can be compared without firing it.
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushResultActivity.class.getName(), click.getComponent().getClassName());
        assertEquals(PushResultActivity.ACTION_CLICK, click.getAction());
        Notification.Action action = notification.actions[0];
        assertEquals("Change Server", action.title.toString());
        Intent change = shadowOf(action.actionIntent).getSavedIntent();
        assertEquals(PushResultService.class.getName(), change.getComponent().getClassName());
        assertEquals("ChangeServer", change.getAction());
    }

    @Test
    public void pushResultActivityReopensTheCurrentScreen() {
        HotSettingUIActivity screen = start(HotSettingUIActivity.class);
        // The activity gets the same action the notification uses; HotSettingUIActivity, started
        // first, is the screen it must reopen.
        start(PushResultActivity.class, new Intent(screen, PushResultActivity.class).setAction(PushResultActivity.ACTION_CLICK));
        assertEquals(".ui.HotSettingUIActivity", nextScreen());
    }

    @Test
    public void pushResultServiceStartsTheCurrentScreenOnlyForChangeServer() {
        start(HotSettingUIActivity.class);
        PushResultService service = Robolectric.buildService(PushResultService.class).create().get();
        // The service ignores ACTION_CLICK: nothing is started.
        service.onHandleIntent(new Intent(PushResultService.ACTION_CLICK));
        assertNull(nextStarted());
        service.onHandleIntent(new Intent("ChangeServer"));
        assertEquals(".ui.HotSettingUIActivity", nextScreen());
    }
}
