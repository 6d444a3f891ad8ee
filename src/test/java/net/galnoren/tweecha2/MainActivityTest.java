package net.galnoren.tweecha2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import net.galnoren.notification_interceptor.MyNotificationListenerService;
import net.galnoren.notification_interceptor.NotificationInterceptorPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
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

    private void post(String pkg, Bitmap largeIcon) {
        RunApp.post(service, pkg, "Title", "Text", largeIcon);
    }

    private Bitmap icon() {
        return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void startSetsUpBothChannels() {
        assertEquals("net.galnoren.tweecha2", app.get().getPackageName());
        Object methods = app.get().getFlutterEngine().getDartExecutor()
                .getMessageHandler("net.galnoren.notification_interceptor");
        assertTrue(methods instanceof NotificationInterceptorPlugin);
        assertNotNull(events);
    }

    @Test
    public void forwardsTwitterNotificationsOnly() {
        post("com.example.other", icon());
        assertEquals(0, dart.events.size());

        post("com.twitter.android", icon());
        assertEquals(1, dart.events.size());
        Map<?, ?> event = (Map<?, ?>) dart.events.get(0);
        assertEquals(Arrays.asList("channelId", "packageName", "postTime", "subText", "text", "title",
                "smallIconResName", "picture"), Arrays.asList(event.keySet().toArray()));
        assertEquals("posts", event.get("channelId"));
        assertEquals("com.twitter.android", event.get("packageName"));
        assertEquals(1_700_000_000_000L, event.get("postTime"));
        assertEquals("@com.twitter.android", event.get("subText"));
        assertEquals("Text", event.get("text"));
        assertEquals("Title", event.get("title"));
        assertEquals("star_on", event.get("smallIconResName"));
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        assertArrayEquals(png, Arrays.copyOf((byte[]) event.get("picture"), 4));
    }

    @Test
    public void notificationWithoutLargeIconHasNoPicture() {
        post("com.twitter.android", null);
        Map<?, ?> event = (Map<?, ?>) dart.events.get(0);
        assertEquals("Title", event.get("title"));
        assertEquals(null, event.get("picture"));
    }

    @Test
    public void cancelEndsStreamAndStopsForwarding() {
        events.onCancel(null);
        assertTrue(dart.ended);
        assertEquals(0, android.getRegisteredReceivers().size());

        post("com.twitter.android", icon());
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
        MethodChannel.MethodCallHandler methods = (MethodChannel.MethodCallHandler) app.get().getFlutterEngine()
                .getDartExecutor().getMessageHandler("net.galnoren.notification_interceptor");
        methods.onMethodCall(new MethodCall("getPlatformVersion"), () -> answered[0] = true);
        assertTrue(answered[0]);
    }
}
