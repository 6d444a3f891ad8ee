package net.galnoren.notification_interceptor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import io.flutter.Log;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NotificationInterceptorPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private MethodChannel methodChannel;
    private EventChannel eventChannel;
    private EventChannel.EventSink eventSink;
    private Context context;
    private BroadcastReceiver receiver;
    private Intent serviceIntent;

    private final EventChannel.StreamHandler createStreamHandler() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("net.galnoren.notification_interceptor.NOTIFICATION_RECEIVED");

        return new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink sink) {
                Log.d("NotificationInterceptor", "EventChannel.onListen() called");
                // Forwards the notification extras of each broadcast to the Dart side
                receiver = new BroadcastReceiver() {
                    public void onReceive(Context context, Intent intent) {
                        Bundle extras = intent.getExtras();
                        if (extras == null) {
                            return;
                        }
                        Map<String, Object> message = new LinkedHashMap<>();
                        for (String name : new String[]{"channelId", "packageName", "postTime", "subText", "text", "title", "smallIconResName", "picture"}) {
                            Object value = extras.get(name);
                            message.put(name, value);
                        }

                        Log.d("NotificationInterceptor", "Received notification broadcast.");
                        sink.success(message);
                    }
                };
                eventSink = sink;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(receiver, filter);
                }
            }

            public void onCancel(Object arguments) {
                Log.d("NotificationInterceptor", "EventChannel.onCancel() called");
                if (receiver != null) {
                    context.unregisterReceiver(receiver);
                    receiver = null;
                }

                EventChannel.EventSink sink = eventSink;
                if (sink != null) {
                    sink.endOfStream();
                }

            }
        };
    }

    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        context = flutterPluginBinding.getApplicationContext();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        serviceIntent = new Intent(context, MyNotificationListenerService.class);
        DartExecutor dartExecutor = flutterPluginBinding.getFlutterEngine().getDartExecutor();
        methodChannel = new MethodChannel(dartExecutor, "net.galnoren.notification_interceptor");
        methodChannel.setMethodCallHandler(this);
        eventChannel = new EventChannel(dartExecutor, "net.galnoren.notification_interceptor/eventChannel");
        eventChannel.setStreamHandler(createStreamHandler());

    }

    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        BroadcastReceiver registeredReceiver = receiver;
        if (registeredReceiver != null) {
            context.unregisterReceiver(registeredReceiver);
        }

        Intent intent = serviceIntent;
        if (intent != null) {
            context.stopService(intent);
        }

    }

    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.e("NotificationInterceptor", "Method name: " + call.method + " is not implemented.");
        result.notImplemented();
    }
}
