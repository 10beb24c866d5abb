/*
 * Tests the TimeServices reminder. The service checks the local time once a second and posts a
 * reminder at 09:00 and at 21:00. Instead of waiting for those hours, the tests change the JVM's
 * default time zone so the local clock reaches them within seconds. tearDown restores the zone
 * that was the default when the test object was built.
 */
package com.lansania.status.Notification;

import static com.lansania.status.StandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lansania.status.Activity.MainActivity;
import com.lansania.status.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeServicesTest {
    /**
     * Milliseconds in one day, used to reduce times to a time of day.
     */
    private static final long DAY = 24 * 3600_000L;
    /**
     * The tests change the process-wide default zone, so the original is kept and put back after
     * each test.
     */
    private final TimeZone original = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(original);
    }

    /**
     * A zone in which the local clock reads hour:00:00.5 at a whole number of seconds after
     * firstTick, and three seconds from now at the least: the service checks the time once a
     * second from its start.
     */
    private static void useZoneReaching(int hour, long firstTick) {
        // Rounds up to the next whole second after firstTick that is at least 3 seconds from now.
        // For example, firstTick 1000 and now 1200 give (1200+3000-1000+999)/1000*1000 = 4000, so
        // the target is 5000, which is 3800 ms away.
        long target = firstTick + (System.currentTimeMillis() + 3000 - firstTick + 999) / 1000 * 1000;
        // Chooses the offset that makes the target read hour:00:00.5 locally. Adding DAY before
        // taking % DAY keeps the result non-negative. For example, hour 9 with target % DAY at 8
        // hours gives an offset of 1 hour plus 500 ms.
        long offset = (hour * 3600_000L + 500 - target % DAY + DAY) % DAY;
        // Keeps the offset within half a day either way by turning a large positive offset into
        // the equivalent negative one.
        if (offset > DAY / 2) {
            offset -= DAY;
        }
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Reminder"));
    }

    /** A zone in which the local clock reads that many milliseconds into the day now. */
    private static void useZoneReading(long millisOfDay) {
        // Uses the same arithmetic with now in place of a tick, folded into the range of plus or
        // minus half a day.
        long offset = (millisOfDay - System.currentTimeMillis() % DAY + DAY) % DAY;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "Jump"));
    }

    private static Notification awaitReminder(ShadowNotificationManager notifications) {
        idleUntil(() -> notifications.size() > 0);
        Notification reminder = notifications.getAllNotifications().get(0);
        assertEquals("Video status", reminder.extras.getString(Notification.EXTRA_TITLE));
        String text = reminder.extras.getString(Notification.EXTRA_TEXT);
        // The text must be one of TimeServices.notification_title. It is passed as the message so
        // a failure shows which text appeared.
        assertTrue(text, Arrays.asList(TimeServices.notification_title).contains(text));
        return reminder;
    }

    @Test
    public void remindsAtNineAndAtTwentyOneAndTheTapOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MainActivity's setup asks for a service, and that recorded intent is what the service is
        // built with below.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);

        long firstTick = System.currentTimeMillis();
        useZoneReaching(9, firstTick);
        ServiceController<TimeServices> service = Robolectric.buildService(TimeServices.class, started).create().startCommand(0, 1);
        StandIn.idleFor(1000);
        // The target is at least 3 seconds away, so no reminder may appear within the first
        // second.
        assertEquals(0, notifications.size());
        Notification morning = awaitReminder(notifications);

        morning.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Sending the intent can record other activity starts, so starts are skipped until the one
        // for MainActivity is found.
        while (!MainActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(app).getNextStartedActivity();
        }

        // Clearing first means awaitReminder can only see a new reminder. Using the same firstTick
        // keeps the target on the service's once-a-second checks.
        manager.cancelAll();
        useZoneReaching(21, firstTick);
        awaitReminder(notifications);
        service.destroy();
    }

    @Test
    public void remindsWhenTheClockJumpsPastNineAndNoLongerOnceDestroyed() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // Local time starts 10 seconds before 09:00.
        useZoneReading(9 * 3600_000L - 10_000);
        ServiceController<TimeServices> service = Robolectric.buildService(TimeServices.class).create();
        Thread.sleep(1500);
        // The device slept through 09:00:00, so no check found the clock there.
        useZoneReading(9 * 3600_000L + 30_000);
        awaitReminder(notifications);

        manager.cancelAll();
        // Destroying the service must stop the checks, so the same jump across 21:00 posts nothing
        // over the following 2 seconds.
        service.destroy();
        useZoneReading(21 * 3600_000L - 10_000);
        Thread.sleep(1500);
        useZoneReading(21 * 3600_000L + 30_000);
        Thread.sleep(2000);
        assertEquals(0, notifications.size());
    }
}
