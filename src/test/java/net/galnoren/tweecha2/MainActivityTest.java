package net.galnoren.tweecha2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import net.galnoren.notification_interceptor.MyNotificationListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> app;
    private EventChannel.StreamHandler events;
    private final RunApp.Sink dart = new RunApp.Sink();
    private MyNotificationListenerService service;
    private final ShadowApplication android = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void launch() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        events = RunApp.streamHandler(app);
        events.onListen(null, dart);
        service = RunApp.bindService();
    }

    private void post(String pkg) {
        RunApp.post(service, pkg, "Title", "Text", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
    }

    private MethodChannel.MethodCallHandler methods() {
        return (MethodChannel.MethodCallHandler) app.get().getFlutterEngine().getDartExecutor()
                .getMessageHandler("net.galnoren.notification_interceptor");
    }

    @Test
    public void startSetsUpBothChannels() {
        assertEquals("net.galnoren.tweecha2", app.get().getPackageName());
        assertNotNull(methods());
        assertNotNull(events);
    }

    @Test
    public void forwardsTwitterNotificationsOnly() {
        post("com.example.other");
        assertEquals(0, dart.events.size());
        post("com.twitter.android");
        Map<?, ?> event = (Map<?, ?>) dart.events.get(0);
        assertEquals(List.of("posts", "com.twitter.android", 1_700_000_000_000L, "@com.twitter.android", "Text",
                "Title", "star_on"), List.copyOf(event.values()).subList(0, 7));
        assertEquals(List.of("channelId", "packageName", "postTime", "subText", "text", "title",
                "smallIconResName", "picture"), List.copyOf(event.keySet()));
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        assertArrayEquals(png, Arrays.copyOf((byte[]) event.get("picture"), 4));
    }

    @Test
    public void forwardsWhateverItsIcons() {
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Notification bitmaps = new Notification.Builder(service, "").setSmallIcon(Icon.createWithBitmap(picture)).build();
        bitmaps.extras.putParcelable(Notification.EXTRA_LARGE_ICON, picture);
        Notification unknown = new Notification.Builder(service, "").setLargeIcon(Icon.createWithResource(service, 0))
                .setSmallIcon(Icon.createWithResource("com.twitter.android", 1)).build();
        for (Notification notification : List.of(bitmaps, unknown, new Notification.Builder(service, "").build())) {
            RunApp.post(service, "com.twitter.android", notification);
        }
        assertNotNull(((Map<?, ?>) dart.events.get(0)).get("picture"));
        assertNull(((Map<?, ?>) dart.events.get(1)).get("picture"));
        assertNull(((Map<?, ?>) dart.events.get(2)).get("picture"));
    }

    @Test
    public void cancelEndsStreamAndStopsForwarding() {
        events.onCancel(null);
        assertTrue(dart.ended);
        assertEquals(0, android.getRegisteredReceivers().size());
        post("com.twitter.android");
        assertEquals(0, dart.events.size());
    }

    @Test
    public void destroyDetachesPlugin() {
        app.destroy();
        assertEquals(0, android.getRegisteredReceivers().size());
        assertEquals(MyNotificationListenerService.class.getName(),
                android.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void methodCallsAreNotImplemented() {
        boolean[] answered = {false};
        methods().onMethodCall(new MethodCall("getPlatformVersion"), () -> answered[0] = true);
        assertTrue(answered[0]);
    }
}
