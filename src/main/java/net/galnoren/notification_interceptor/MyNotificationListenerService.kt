package net.galnoren.notification_interceptor

import android.annotation.TargetApi
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.os.Build
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log
import java.io.ByteArrayOutputStream

@TargetApi(Build.VERSION_CODES.P)
class MyNotificationListenerService : NotificationListenerService() {

    companion object {
        private const val TAG = "NotificationInterceptor"
        private const val NOTIFICATION_RECEIVED = "net.galnoren.notification_interceptor.NOTIFICATION_RECEIVED"
    }

    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        // The drawable's own bitmap is returned as is, not redrawn.
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        val bitmap = if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
            Bitmap.createBitmap(
                drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
            )
        } else {
            // Drawables with no intrinsic size are drawn into a 1x1 bitmap, since createBitmap
            // rejects zero width or height.
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    private fun compressToPng(bitmap: Bitmap): ByteArray {
        val outputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        return outputStream.toByteArray()
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        super.onNotificationPosted(sbn)

        val packageName = sbn.packageName
        val notification = sbn.notification
        val extras = notification.extras

        // Only notifications from this one package are forwarded.
        if (packageName != "com.twitter.android") {
            return
        }

        val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
        val text = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
        val subText = extras.getCharSequence(Notification.EXTRA_SUB_TEXT)?.toString()

        val channelId = notification.channelId

        val icon = notification.getSmallIcon()
        val nameOfSmallIcon = try {
            val resId = icon.resId
            // The small icon's resource id belongs to the posting app, so its name is looked up
            // through that app's resources. Without one, the name is left out.
            val context = createPackageContext(packageName, Context.CONTEXT_RESTRICTED)
            context.resources.getResourceEntryName(resId)
        } catch (e: Exception) {
            null
        }

        val largeIcon = extras.get(Notification.EXTRA_LARGE_ICON)
        val largeIconBytes = if (largeIcon == null) {
            null
        } else {
            // The large icon becomes PNG bytes so it can travel as a broadcast extra.
            val drawable = if (largeIcon is Bitmap) BitmapDrawable(resources, largeIcon)
                else (largeIcon as Icon).loadDrawable(getBaseContext())
            if (drawable == null) null else compressToPng(drawableToBitmap(drawable))
        }

        Log.d(TAG, "Notification received: $nameOfSmallIcon")

        val intent = Intent(NOTIFICATION_RECEIVED)
        // Limits delivery to receivers in this app.
        intent.setPackage(this.packageName)
        intent.putExtra("channelId", channelId)
        intent.putExtra("packageName", packageName)
        intent.putExtra("postTime", sbn.postTime)
        intent.putExtra("subText", subText)
        intent.putExtra("text", text)
        intent.putExtra("title", title)
        if (nameOfSmallIcon != null) intent.putExtra("smallIconResName", nameOfSmallIcon)
        if (largeIconBytes != null) intent.putExtra("picture", largeIconBytes)

        getBaseContext().sendBroadcast(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "MyNotificationListenerService.onStartCommand() called")
        return super.onStartCommand(intent, flags, startId)
    }
}
