package net.galnoren.tweecha2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import io.flutter.plugin.common.EventChannel;

import net.galnoren.notification_interceptor.MyNotificationListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's start on Robolectric: launches MainActivity, plays the Dart side on the EventChannel and Android posting
 * each notification of -Dnotifications="package|title|text;...", and prints what the Dart side got.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() {
        String notifications = System.getProperty("notifications", "").trim();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        Sink dart = new Sink();
        streamHandler(app).onListen(null, dart);
        MyNotificationListenerService service = bindService();
        if (notifications.isEmpty()) {
            System.out.println("no notifications given: nothing posted");
        }
        for (String item : notifications.split(";")) {
            String[] fields = item.split("\\|", -1);
            if (fields.length == 3) {
                post(service, fields[0], fields[1], fields[2], Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            }
        }
        for (Object event : dart.events) {
            Map<Object, Object> shown = new LinkedHashMap<>((Map<?, ?>) event);
            shown.computeIfPresent("picture", (key, bytes) -> ((byte[]) bytes).length + " bytes");
            System.out.println("forwarded: " + shown);
        }
        if (dart.events.isEmpty()) {
            System.out.println("no notification forwarded");
        }
        streamHandler(app).onCancel(null);
        app.destroy();
    }

    static EventChannel.StreamHandler streamHandler(ActivityController<MainActivity> app) {
        return (EventChannel.StreamHandler) app.get().getFlutterEngine().getDartExecutor()
                .getMessageHandler("net.galnoren.notification_interceptor/eventChannel");
    }

    static MyNotificationListenerService bindService() {
        return Robolectric.buildService(MyNotificationListenerService.class).create().bind().get();
    }

    /** Installs the package, posts its notification and lets the broadcast arrive. */
    static void post(MyNotificationListenerService service, String pkg, String title, String text, Bitmap picture) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(context.getPackageManager()).installPackage(info);
        Notification notification = new Notification.Builder(context, "posts")
                .setSmallIcon(Icon.createWithResource(pkg, android.R.drawable.star_on))
                .setLargeIcon(picture).setContentTitle(title).setContentText(text).setSubText("@" + pkg).build();
        post(service, pkg, notification);
    }

    /** Posts the notification as the package's and lets the broadcast arrive. */
    static void post(MyNotificationListenerService service, String pkg, Notification notification) {
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0,
                notification, Process.myUserHandle(), null, 1_700_000_000_000L));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Dart side's end of the EventChannel. */
    static final class Sink implements EventChannel.EventSink {
        final List<Object> events = new ArrayList<>();
        boolean ended;

        public void success(Object event) {
            events.add(event);
        }

        public void endOfStream() {
            ended = true;
        }
    }
}
