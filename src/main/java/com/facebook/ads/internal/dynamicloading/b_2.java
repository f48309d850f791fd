/*
 * Static helpers that each forward one call to an Android notification, job, receiver, drawable or
 * class-loader API, so callers reach methods from newer API levels through one class. The helpers
 * keep no state and need no order of calls. B, D, c and y return the builder the setter hands
 * back, so calls can be chained, while n drops it. The channel made by e and the lookup in f use
 * the same id, so a channel created from e is the one f finds.
 */
package com.facebook.ads.internal.dynamicloading;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;

import dalvik.system.InMemoryDexClassLoader;

import java.nio.ByteBuffer;

// Wrappers around platform calls that need a newer API level
public abstract class b_2 {
    public static void A(JobInfo.Builder builder, boolean required) {
        // When required is true, the job is held until device storage is not low.
        builder.setRequiresStorageNotLow(required);
    }

    public static Notification.Builder B(Notification.Builder builder) {
        // Passing null clears any shortcut id set earlier on this builder.
        return builder.setShortcutId(null);
    }

    public static void C() {
    }

    public static Notification.Builder D(Notification.Builder builder) {
        return builder.setTimeoutAfter(0);
    }

    public static Notification.Builder c(Notification.Builder builder) {
        // With no badge icon type, the launcher shows no icon for this notification in its badge.
        return builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
    }

    public static Notification.Builder d(Context context, String channelId) {
        // On API 26 and later, a notification only posts if this channel id names a channel
        // already created on the NotificationManager.
        return new Notification.Builder(context, channelId);
    }

    public static NotificationChannel e() {
        // Low importance shows the notification without sound; the id must match the one f reads
        // back.
        return new NotificationChannel("offline_notification_channel", "AdMob Offline Notifications", NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel f(NotificationManager notificationManager) {
        // Returns null until a channel with this id has been created, for example before the
        // channel from e is registered.
        return notificationManager.getNotificationChannel("offline_notification_channel");
    }

    // Flag 4 registers the receiver as not exported
    public static Intent h(Context context, IntentFilter intentFilter) {
        // With a null receiver nothing is registered; the call only returns the current sticky
        // intent matching the filter, or null if there is none.
        return context.registerReceiver(null, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static AdaptiveIconDrawable i(Drawable background, Drawable foreground) {
        return new AdaptiveIconDrawable(background, foreground);
    }

    public static InMemoryDexClassLoader l(ByteBuffer byteBuffer, ClassLoader classLoader) {
        // The buffer must hold dex bytecode, and class lookups go to the given parent loader
        // first.
        return new InMemoryDexClassLoader(byteBuffer, classLoader);
    }

    public static void m() {
    }

    public static void n(Notification.Builder builder) {
        builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
    }

    public static void o(NotificationChannel notificationChannel) {
        // Channel settings like this one only take effect if set before the channel is submitted
        // to the manager.
        notificationChannel.setShowBadge(false);
    }

    public static void q(JobInfo.Builder builder, boolean required) {
        // When required is true, the job waits until the battery is not low.
        builder.setRequiresBatteryNotLow(required);
    }

    // Flag 4 registers the receiver as not exported
    public static void r(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static Notification.Builder y(Notification.Builder builder) {
        return builder.setSettingsText(null);
    }

    public static void z() {
    }
}
