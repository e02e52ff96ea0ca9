/*
 * Turns incoming push messages into grouped system notifications and keeps them across restarts.
 * createNotification first reloads NOTIFICATION_CHATS_MAP from the database, appends the new
 * message and title to that category's lists, saves the map back and redraws the notifications. On
 * Android N and above that means one notification per category plus a group summary; below N it is
 * a single inbox notification under id 0. Clearing a category or everything edits the same map,
 * persists it and then redraws or cancels, while call and single notifications are posted without
 * touching that map.
 */
package com.garlero.riseliving.network.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.garlero.riseliving.R;
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call.CallNotificationActionService;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.utils.BaseUtil;
import com.garlero.riseliving.utils.LocaleHelper;

import io.realm.RealmList;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@SuppressWarnings("deprecation")
public class NotificationHelper {

  /**
   * Keyed by category; each value holds that category's accumulated messages and titles plus the
   * payload JSON of its latest push, and storeNotificationMap mirrors it into the database.
   */
  private static final Map<String, PushNotificationModel> NOTIFICATION_CHATS_MAP = new ConcurrentHashMap<>();
  // Map to hold notifications before User clicks any notification
  private static final Map<String, Notification> NOTIFICATION_MAP = new ConcurrentHashMap<>();

  /**
   * Shared counter bumped by both call and single notifications and shown as the notification
   * number; nothing here resets it.
   */
  private static int numMessages = 0;

  /**
   * Set through setDBHelper; while it is null the map is neither restored nor saved and lives only
   * in memory.
   */
  private static DBHelper dbHelper;

  /**
   * One persisted holder whose entry list is emptied and refilled on every save.
   */
  private static PushNotificationData pushNotificationData = new PushNotificationData();

  private static final String CHANNEL_ID = "rise_living_default_channel";
  private static final String GROUP_NAME = "rise_living_group";

  /**
   * Fetched lazily by the show methods; the cancel paths skip the system cancel while it is still
   * null.
   */
  private static NotificationManager notificationManager;

  /**
   * Instance state, so removeCallNotification cancels the id posted by the last
   * createCallNotification on this same object.
   */
  private int currentPushId = 0;

  /**
   * Must be set before createNotification for restoring and saving to reach the database.
   */
  public static void setDBHelper(DBHelper dbHelper) {
    NotificationHelper.dbHelper = dbHelper;
  }

  /**
   * create notification as per the push notification data
   */
  public static void createNotification(Context mContext, RemoteMessage remoteMessage, int pushId, String category,
      String message, String title, String emergencyType, boolean isNewVisitor) {
    // Restoring first means a message that arrives after a process restart is appended to the
    // stored lists instead of starting them over.
    checkForExistingPushNotificationData();

    RealmList<String> msgList = new RealmList<>();
    RealmList<String> titleList = new RealmList<>();

    // Reuses the category's existing lists, so messages accumulate: two pushes in one category
    // leave msgList with two entries and the redraw shows both lines.
    if (!NOTIFICATION_CHATS_MAP.isEmpty() && NOTIFICATION_CHATS_MAP.get(category) != null) {
      msgList = NOTIFICATION_CHATS_MAP.get(category).getMsgList();
      titleList = NOTIFICATION_CHATS_MAP.get(category).getTitleList();
    }

    // add empty text if message or title is null
    msgList.add(message != null ? message : "");
    titleList.add(title != null ? title : "");

    try {
      JSONObject jsonObject = new JSONObject();
      // With a RemoteMessage the whole data payload is copied into the JSON; without one, only
      // Reservations gets a built payload and any other category stores "{}".
      if (remoteMessage != null) {
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
          jsonObject.put(entry.getKey(), entry.getValue());
        }
      } else if (category.equals("Reservations")) {
        jsonObject.put("category", category);
        jsonObject.put("message", message);
        jsonObject.put("title", title);
      }
      // Replaces the category's model, so title, emergencyType, visitor flag and payload come from
      // the latest push while the lists keep the history.
      NOTIFICATION_CHATS_MAP.put(category, new PushNotificationModel(category, title, message, emergencyType, isNewVisitor, msgList,
          titleList, jsonObject.toString()));

      storeNotificationMap();

      // playSound is true because this is a newly arrived message; the clearing path redraws with
      // false.
      generatePushNotifications(mContext, true);
    } catch (JSONException e) {
      // On a JSON failure nothing is saved or posted for this push.
      e.printStackTrace();
    }
  }

  private static void generatePushNotifications(Context mContext, Boolean playSound) {
    // Nothing is posted for an empty map; N and above get bundled per-category notifications,
    // older versions one inbox notification.
    if (!NOTIFICATION_CHATS_MAP.isEmpty()) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        showPushNotificationsOnNougat(mContext, playSound);
      } else {
        showPushNotificationsOnPreNougat(mContext, playSound);
      }
    }
  }

  /**
   * Adds the listed notifications in InboxStyle.
   *
   * @param context Application context.
   */
  private static void showPushNotificationsOnPreNougat(Context context, Boolean playSound) {
    if (notificationManager == null) {
      notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // i counts every message line across all categories; it sets the summary text and decides
    // whether inbox style and the summary intent are used.
    int i = 0;
    String textContent = "";
    NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
    Intent intent = null;
    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    if (!NOTIFICATION_CHATS_MAP.isEmpty()) {
      for (Map.Entry<String, PushNotificationModel> entry : NOTIFICATION_CHATS_MAP.entrySet()) {
        PushNotificationModel pushNotificationModel = entry.getValue();

        for (String notificationMessages : pushNotificationModel.getMsgList()) {
          inboxStyle.addLine(pushNotificationModel.getTitle() + ": " + notificationMessages);
          i++;
          // After both loops this holds the last line of the last category iterated, shown as the
          // collapsed text.
          textContent = pushNotificationModel.getTitle() + ": " + notificationMessages;
        }

        // The visitor sound plays once: the flag is cleared and saved, so later redraws use the
        // default sound, and because the variable is overwritten per category, the last category
        // iterated decides the sound.
        if (pushNotificationModel.isNewVisitor()) {
          notificationSound = Uri.parse("android.resource://" + context.getApplicationContext().getPackageName() + "/" + R.raw.new_visitor);
          pushNotificationModel.setNewVisitor(false);
          // replace the existing push notification model value for the same category
          NOTIFICATION_CHATS_MAP.put(entry.getKey(), pushNotificationModel);
          storeNotificationMap();
        } else {
          notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        String remoteMessageStr = pushNotificationModel.getRemoteMessage();
        Map<String, String> remoteMessage = new HashMap<>();

        try {
          JSONObject jObject = new JSONObject(remoteMessageStr);
          JSONArray jArray = jObject.names();
          for (int j = 0; jArray != null && j < jArray.length(); j++) {
            String key = jArray.getString(j);
            String value = jObject.getString(key);
            remoteMessage.put(key, value);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }

        // Each category overwrites intent; with exactly one message in total the tap opens that
        // category's screen, and with two or more the summary intent below replaces it.
        intent = GettingIntentHelper.Companion.getLaunchScreenNotificationIntent(remoteMessageStr, context, pushNotificationModel.getMsgList().size());
      }
      if (i > 1) {
        intent = GettingIntentHelper.Companion.getLaunchScreenSummaryNotificationIntent(context);
      }
    }

    // i is both the quantity that picks the plural form and the number formatted into it.
    String messageCountText = context.getResources().getQuantityString(R.plurals.notification_count, i, i);
    inboxStyle.setSummaryText(messageCountText);

    // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent and updates its extras
    // with the new intent's.
    PendingIntent notificationIntent =
        PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel_id_123");
    // play sound for only new messages
    if (playSound) {
      mBuilder.setSound(notificationSound);
      mBuilder.setVibrate(new long[]{300L, 300L});
    }

    mBuilder.setWhen(System.currentTimeMillis())
        .setContentTitle(context.getString(R.string.app_name)).setContentText(textContent)
        .setColor(BaseUtil.Companion.getNotificationIconColor(context))
        .setSmallIcon(R.drawable.ic_push_notification)
        .setContentIntent(notificationIntent).setAutoCancel(true).setPriority(Notification.PRIORITY_MAX);

    // A single message is shown as plain text; inbox lines appear only for two or more.
    if (i > 1) {
      mBuilder.setStyle(inboxStyle);
    }

    Notification notification = mBuilder.build();
    // The fixed id 0 replaces the previous notification from this path instead of stacking a new
    // one.
    notificationManager.notify(0, notification);
  }

  /***
   * Display notifications
   */
  private static void showPushNotificationsOnNougat(Context context, Boolean playSound) {
    // Cleared so that a category removed from NOTIFICATION_CHATS_MAP leaves no stale notification
    // to repost.
    NOTIFICATION_MAP.clear();

    if (notificationManager == null) {
      notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    if (!NOTIFICATION_CHATS_MAP.isEmpty()) {
      for (Map.Entry<String, PushNotificationModel> entry : NOTIFICATION_CHATS_MAP.entrySet()) {
        PushNotificationModel pushNotificationModel = entry.getValue();

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        /**
         * Create message list for inboxStyle of notification for same conversation
         */
        String messages = "";
        // After the loop, messages holds the last formatted line, which becomes the collapsed
        // content text.
        for (String message : pushNotificationModel.getMsgList()) {
          messages = message;
          // The title is prefixed only when it differs from the category ignoring case, so
          // category A with title B and message m gives the line "B- m".
          if (!pushNotificationModel.getCategory().equalsIgnoreCase(pushNotificationModel.getTitle())) {
            messages = pushNotificationModel.getTitle() + "- " + messages;
          }
          inboxStyle.addLine(messages);
        }

        Uri notificationSound;
        // Decided per category here, so only the category flagged by a visitor push gets the
        // visitor sound, and only once.
        if (pushNotificationModel.isNewVisitor()) {
          notificationSound = Uri.parse("android.resource://" + context.getApplicationContext().getPackageName() + "/" + R.raw.new_visitor);
          pushNotificationModel.setNewVisitor(false);
          // replace the existing push notification model value for the same category
          NOTIFICATION_CHATS_MAP.put(entry.getKey(), pushNotificationModel);
          storeNotificationMap();
        } else {
          notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        String remoteMessageStr = pushNotificationModel.getRemoteMessage();

        Map<String, String> remoteMessage = new HashMap<>();
        try {
          JSONObject jObject = new JSONObject(remoteMessageStr);
          JSONArray jArray = jObject.names();
          for (int i = 0; jArray != null && i < jArray.length(); i++) {
            String key = jArray.getString(i);
            String value = jObject.getString(key);
            remoteMessage.put(key, value);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }

        Intent intent = GettingIntentHelper.Companion.getLaunchScreenNotificationIntent(remoteMessageStr, context,
            pushNotificationModel.getMsgList().size());
        // The current time in milliseconds, truncated to int, plus the category's hash gives each
        // category its own request code (the loop posts them within the same millisecond), so their
        // PendingIntents do not overwrite one another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis() + entry.getKey().hashCode(), intent,
            PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);

        // On O and above the same CHANNEL_ID is registered for every category, named after that
        // category's title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          NotificationChannel channel;
          mBuilder.setChannelId(CHANNEL_ID);
          String name = pushNotificationModel.getTitle();
          channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
          if (playSound) {
            channel.setVibrationPattern(new long[]{300L, 300L});
          }
          if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
          }
        }

        // play sound for only new messages
        if (playSound) {
          mBuilder.setSound(notificationSound);
          mBuilder.setVibrate(new long[]{300L, 300L});
        }

        // The shared GROUP_NAME bundles these per-category notifications under the summary posted
        // with id 0.
        mBuilder.setSmallIcon(R.drawable.ic_push_notification)
            .setContentTitle(pushNotificationModel.getCategory()).setContentText(messages).setGroup(GROUP_NAME)
            .setStyle(inboxStyle).setAutoCancel(true)
            .setPriority(Notification.PRIORITY_MAX)
            .setColor(BaseUtil.Companion.getNotificationIconColor(context))
            .setContentIntent(pendingIntent);

        Notification notification = mBuilder.build();
        // Keyed by category so the posting loop can stamp each model with the id its notification
        // is shown under.
        NOTIFICATION_MAP.put(entry.getKey(), notification);
      }
    }

    Intent groupInboxIntent;
    groupInboxIntent = GettingIntentHelper.Companion.getLaunchScreenSummaryNotificationIntent(context);
    // The summary opens the summary screen rather than any single category.
    PendingIntent inboxPIntent = PendingIntent.getActivity(context, 0, groupInboxIntent, PendingIntent.FLAG_ONE_SHOT);
    NotificationCompat.Builder inbox = new NotificationCompat.Builder(context, CHANNEL_ID);
    NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
    inboxStyle.setSummaryText("");

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      inbox.setChannelId(CHANNEL_ID);
      // Re-registers CHANNEL_ID with the app name after the per-category registrations above.
      createChannel(context, playSound, notificationManager);
    }

    inbox.setContentTitle(context.getString(R.string.app_name))
        .setSmallIcon(R.drawable.ic_push_notification)
        .setStyle(inboxStyle).setGroup(GROUP_NAME).setContentText("")
        .setGroupSummary(true).setAutoCancel(true).setPriority(Notification.PRIORITY_MAX)
        .setColor(BaseUtil.Companion.getNotificationIconColor(context))
        .setContentIntent(inboxPIntent);

    Notification notification = inbox.build();

    // Ids start at 1 because 0 belongs to the group summary: three categories post ids 1, 2 and 3
    // in the map's iteration order, then the summary as 0.
    if (!NOTIFICATION_MAP.isEmpty()) {
      int notificationId = 1;
      for (Map.Entry<String, Notification> entry : NOTIFICATION_MAP.entrySet()) {
        PushNotificationModel pushNotificationModel = NOTIFICATION_CHATS_MAP.get(entry.getKey());
        pushNotificationModel.setNotificationId(notificationId); // notification id needs to be different for notifications of different
        // chats

        notificationManager.notify(notificationId, entry.getValue());
        notificationId++;
      }
      notificationManager.notify(0, notification);
    } else {
      // With nothing to show, every notification is cancelled and the emptied map is saved.
      cancelAllNotifications();
    }
  }

  /**
   * Creates a call notification.
   *
   * @param context Application context.
   * @param pushId Id of the notification.
   * @param message Message to show in the notification.
   * @param title Title of the notification.
   * @param callIntent Intent to show on clicking the notification.
   * @param imgUrl Image url to set in the notification.
   * @param showEndCall Flag to show the end call button in the notification.
   */
  public void createCallNotification(Context context, int pushId, String message, String title, Intent callIntent, String imgUrl,
      boolean showEndCall) {
    // Remembered so that removeCallNotification on this instance cancels the same id.
    currentPushId = pushId;
    Bitmap largeIcon;

    // Only strings longer than four characters that match a web URL are downloaded, on the calling
    // thread; anything else gets the bundled push icon.
    if (imgUrl != null && imgUrl.length() > 4 && Patterns.WEB_URL.matcher(imgUrl).matches()) {
      largeIcon = getBitmapFromURL(imgUrl);
    } else {
      largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_push_notification,
          new BitmapFactory.Options());
    }

    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, callIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    numMessages++;

    // The intent carries the action "End Call" for CallNotificationActionService; FLAG_ONE_SHOT
    // lets the PendingIntent be sent only once.
    Intent endCallIntent = new Intent(context, CallNotificationActionService.class).setAction("End Call");
    PendingIntent endCallAction = PendingIntent.getService(context, 0, endCallIntent, PendingIntent.FLAG_ONE_SHOT);

    NotificationCompat.Builder notificationBuilder =
        new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(R.drawable.ic_push_notification)
            .setColor(BaseUtil.Companion.getNotificationIconColor(context)).setContentTitle(title)
            .setContentText(message).setAutoCancel(false).setPriority(NotificationCompat.PRIORITY_MAX)
            .setShowWhen(false).setGroup(context.getString(R.string.default_notification_channel_id))
            .setNumber(numMessages).setContentIntent(contentIntent);

    if (showEndCall) {
      notificationBuilder.addAction(new NotificationCompat.Action(0, "End Call", endCallAction));
    }

    // A null bitmap from a failed download is still passed in; any exception from setting it is
    // logged, not thrown.
    try {
      notificationBuilder.setLargeIcon(largeIcon);
    } catch (Exception ex) {
      Timber.e(ex);
    }

    // Ongoing with auto-cancel off, the call notification stays until its id is cancelled, as
    // removeCallNotification does.
    notificationBuilder.setOngoing(true);
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (manager != null) {
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
        // Vibration is left off for the call channel setup.
        createChannel(context, false, manager);
      }
      manager.notify(currentPushId, notificationBuilder.build());
    }
  }

  /**
   * Remove call notification.
   *
   * @param context Application context.
   */
  public void removeCallNotification(Context context) {
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Uses the id stored by createCallNotification on this same instance, which is 0 before any
    // call notification.
    manager.cancel(currentPushId);
  }

  public static void playMusic(Context context, boolean isVisitor, String pushType) {
    Uri notification = null;
    // Emergency news wins over the visitor flag; otherwise visitors get the bundled visitor sound
    // and everything else the default notification sound.
    if (pushType != null && pushType.equals("emergency_news")) {
      notification = Uri.parse("android.resource://" + context.getApplicationContext().getPackageName() + "/" + R.raw.emergency);
    } else if (isVisitor) {
      notification = Uri.parse("android.resource://" + context.getApplicationContext().getPackageName() + "/" + R.raw.new_visitor);
    } else {
      notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }
    // Plays once, apart from any notification; a null ringtone or a playback error is caught and
    // printed.
    try {
      Ringtone r = RingtoneManager.getRingtone(context, notification);
      r.play();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Get a bitmap from a url.
   * If any error occurs returns a null.
   *
   * @param src The url.
   * @return a bitmap from the passed URL.
   */
  private static Bitmap getBitmapFromURL(String src) {
    // Blocking download on the calling thread; an I/O error or an undecodable stream both end in
    // null.
    try {
      URL url = new URL(src);
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      connection.setDoInput(true);
      connection.connect();
      InputStream input = connection.getInputStream();
      return BitmapFactory.decodeStream(input);
    } catch (IOException e) {
      // Log exception
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Creates a channel for the notifications to show in O and above versions.
   *
   * @param context Application context.
   * @param vibrationPresent Flag for providing vibration with the notification.
   * @param manager Android NotificationManager
   */
  private static void createChannel(Context context, boolean vibrationPresent, NotificationManager manager) {
    CharSequence name = context.getString(R.string.app_name);
    int importance = NotificationManager.IMPORTANCE_HIGH;

    // Uses the same CHANNEL_ID as the per-category channels, so all notifications here share one
    // channel.
    NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

    mChannel.setShowBadge(false);
    if (vibrationPresent) {
      mChannel.setVibrationPattern(new long[]{300L, 300L});
    }
    mChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
    manager.createNotificationChannel(mChannel);
  }

  private static void storeNotificationMap() {
    // drop previously stored entries so the db mirrors the current map
    if (pushNotificationData.realmGet$pushMapEntries() != null) {
      pushNotificationData.realmGet$pushMapEntries().clear();
    }
    // Each entry wraps the live model object; an empty map saves an empty list, which is how
    // clearing gets persisted.
    for (Map.Entry<String, PushNotificationModel> entry : NOTIFICATION_CHATS_MAP.entrySet()) {
      PushMapEntry entity = new PushMapEntry();
      entity.realmSet$key(entry.getKey());
      entity.realmSet$value(entry.getValue());
      pushNotificationData.realmGet$pushMapEntries().add(entity);
    }
    // Without a DBHelper only the in-memory holder is updated.
    if (dbHelper != null) {
      dbHelper.saveObjectToDB(pushNotificationData);
    }
  }

  /**
   * Restores the notification map from the push notification data stored in the db
   */
  private static void checkForExistingPushNotificationData() {
    // When the stored list is empty or missing, the in-memory map is kept as it is rather than
    // cleared.
    if (dbHelper != null) {

      PushNotificationData pushNotificationData = dbHelper.getPushNotificationData();

      // need to verify if push notification data is not null and its
      // map entries are not empty
      if (pushNotificationData != null && pushNotificationData.realmGet$pushMapEntries() != null
          && !pushNotificationData.realmGet$pushMapEntries().isEmpty()) {

        // Replaced wholesale by the stored entries, so whenever the database has any, they win
        // over what is in memory.
        NOTIFICATION_CHATS_MAP.clear();
        for (int i = 0; i < pushNotificationData.realmGet$pushMapEntries().size(); i++) {
          // Null entries are skipped.
          if (pushNotificationData.realmGet$pushMapEntries().get(i) != null) {
            String key = pushNotificationData.realmGet$pushMapEntries().get(i).realmGet$key();
            PushNotificationModel value = pushNotificationData.realmGet$pushMapEntries().get(i).realmGet$value();

            NOTIFICATION_CHATS_MAP.put(key, value);
          }
        }
      }
    }
  }

  public static void clearAllPushNotifications() {
    // resetting all values to default
    cancelAllNotifications();
  }

  /**
   * Only an existing category triggers work: it is removed, the map saved, every posted
   * notification cancelled and the remaining categories redrawn silently.
   */
  public static void clearCategoryNotification(Context mContext, String category) {
    // need to explicitly delete individual chat notifications from map
    if (NOTIFICATION_CHATS_MAP.containsKey(category)) {
      NOTIFICATION_CHATS_MAP.remove(category);

      storeNotificationMap();

      if (notificationManager != null) {
        // cancelAll also removes this app's call and single notifications, not just the grouped
        // ones.
        notificationManager.cancelAll();
      }
      // A silent redraw; if no category is left, nothing is posted after the cancel.
      generatePushNotifications(mContext, false);
    }
  }

  /**
   * cancel all notifications
   */
  private static void cancelAllNotifications() {
    // The system cancel is skipped until a show method has fetched the manager, but the maps are
    // cleared and saved either way.
    if (notificationManager != null) {
      notificationManager.cancelAll();
    }
    NOTIFICATION_CHATS_MAP.clear();
    NOTIFICATION_MAP.clear();

    // reset push notification data in db
    storeNotificationMap();
  }

  /**
   * Creates a single notification.
   *
   * @param context Application context.
   * @param pushId Id of the notification.
   * @param message Message to show in the notification.
   * @param title Title of the notification.
   * @param callIntent Intent to show on clicking the notification.
   * @param imgUrl Image url to set in the notification.
   * @param emergencyType push notification issue category
   */
  public static void createSingleNotification(Context context, int pushId, String message, String title, Intent callIntent, String imgUrl,
      String emergencyType) {
    Bitmap largeIcon;

    if (imgUrl != null && imgUrl.length() > 4 && Patterns.WEB_URL.matcher(imgUrl).matches()) {
      largeIcon = getBitmapFromURL(imgUrl);
    } else {
      largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon,
          new BitmapFactory.Options());
    }

    // emergencyType must be non-null here; emergency news drops the large icon, takes max priority
    // and plays the emergency sound at once, while other pushes stay low priority.
    int pushNotificationPriority = Notification.PRIORITY_LOW;
    if (emergencyType.equals("emergency_news")) {
      largeIcon = null;
      pushNotificationPriority = Notification.PRIORITY_MAX;
      playMusic(context, false, "emergency_news");
    }
    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, callIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    numMessages++;

    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
        .setWhen(System.currentTimeMillis())
        .setSmallIcon(R.drawable.ic_push_notification)
        .setColor(BaseUtil.Companion.getNotificationIconColor(context))
        .setContentTitle(title)
        .setContentText(message)
        .setAutoCancel(true).setPriority(pushNotificationPriority)
        .setNumber(numMessages).setContentIntent(contentIntent);
    if (largeIcon != null) {
      try {
        notificationBuilder.setLargeIcon(largeIcon);
      } catch (Exception ex) {
        Timber.e(ex);
      }
    }

    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (manager != null) {
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
        createChannel(context, true, manager);
      }
      // A fresh time-based id each time, so single notifications stack instead of replacing each
      // other unless two arrive within the same second.
      manager.notify(generateRandomNumber(), notificationBuilder.build());
    }
  }

  /**
   * Generates a notification id from the current day and time
   */
  private static int generateRandomNumber() {
    // Formats day of month, hour, minute and second: the 14th at 09:05:30 gives "14090530", parsed
    // to 14090530, and the largest value, 31235959, fits in an int, so ids repeat month to month.
    Date date = new Date();
    SimpleDateFormat formatter = new SimpleDateFormat("ddHHmmss", LocaleHelper.INSTANCE.getAppLocale());
    String newDate = formatter.format(date);
    return Integer.parseInt(newDate);
  }
}
