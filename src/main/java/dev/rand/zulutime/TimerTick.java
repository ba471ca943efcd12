/*
 * Keeps the home-screen widget showing current UTC hours and minutes. On creation it registers a
 * receiver for the system's per-minute time tick and for its own TIMER_TICK action, and each of
 * those broadcasts redraws the widget through doUpdate, as does a start command carrying
 * TIMER_TICK. On Android O and later, the first start command makes the service a foreground
 * service with a notification that opens ZuluTime3. START_STICKY asks the system to recreate the
 * service after it is killed, and the receiver lives from onCreate to onDestroy.
 */
package dev.rand.zulutime;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.TimeZone;

public class TimerTick extends Service {
    static final String TIMER_TICK="dev.rand.zulutime.action.TIMER_TICK";
    /**
     * Shared by every instance and filled once by the static block below, before onCreate can
     * register with it.
     */
    private static final IntentFilter mFilter = new IntentFilter();
    /**
     * Makes the notification setup run once per service instance, however many start commands
     * arrive.
     */
    private boolean wasNotified;

    static {
        mFilter.addAction(Intent.ACTION_TIME_TICK);
        mFilter.addAction(TIMER_TICK);
    }

    public TimerTick() {  }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();

        // Registered at run time because the system delivers the minute tick only to receivers
        // registered this way, not to ones declared in the manifest.
        registerReceiver(mTimeReceiver, mFilter);
        this.wasNotified = false;
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver stops getting ticks once the
        // service is gone.
        unregisterReceiver(mTimeReceiver);
    }

   @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);
        if (!wasNotified) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create a pending intent that will activate our application later on
                Intent notificationIntent = new Intent(this, ZuluTime3.class);
                // Make the notification a "new task" one.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
                // The rest of the notification is a standard notification in Android.
                String NOTIFICATION_CHANNEL_ID = "ZuluTime";
                NotificationChannel chan = new NotificationChannel(
                        NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(chan);
                Notification.Builder builder = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID);
                Notification notification = builder
                        .setContentTitle(HelperFunctions.Html("Zulutime {click to run}"))
                        .setContentText(HelperFunctions.Html("To stop seeing this notification go to <b>android <i>settings</i></b> then"))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setPriority(Notification.PRIORITY_LOW)
                        .setContentIntent(pendingIntent)
                        .setStyle(new Notification.BigTextStyle().bigText(HelperFunctions.Html("To stop seeing this notification go to android <i>settings</i> then search for <b>\"Zulutime\"</b> then disable notifications for Zulutime.")))
                        .build();

                // Notification ID cannot be 0.
                // Enable the foreground service.
                startForeground(1, notification);
            }
            // Set even on versions before O, where no notification is built, so the version check
            // runs only once per instance.
            this.wasNotified = true;
        }

        // The intent is null when the system recreates a sticky service, so no redraw happens here
        // then; the next minute tick does it.
        if (intent != null) {
            final String action = intent.getAction();
            if (TIMER_TICK.equals(action)) {
                doUpdate();
            }
        }
        return START_STICKY;
    }

    /**
     * Called when the time changed. Updates the widget.
     */
    private void doUpdate()
    {
        Calendar c;

        c = Calendar.getInstance();

        Context context = getApplicationContext();

        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.zulu_widget);
        // Holds four drawable resource ids, one per character of the "HHMM" string.
        int []digits=new int[4];
        cStyles mStyles=cStyles.getSystemStyles(context);

        // At 09:05 UTC the string is "0905", so the loop parses 0, 9, 0 and 5 and maps each to its
        // image in the current style.
        String UTCstring = getUTCstr(c);
        for (int i =0; i < UTCstring.length(); i++) {
            int digit = Integer.parseInt(String.valueOf(UTCstring.charAt(i)));
            digits[i]=mStyles.Digit(digit);
        }
        updateViews.setImageViewResource(R.id.imageView0, digits[0]);
        updateViews.setImageViewResource(R.id.imageView1, digits[1]);
        updateViews.setImageViewResource(R.id.imageView2, digits[2]);
        updateViews.setImageViewResource(R.id.imageView3, digits[3]);
        // The fifth image shows the style's zulu marker after the four digits.
        updateViews.setImageViewResource(R.id.imageViewz, mStyles.ZuluDigit());

        Intent intent = new Intent(context, ZuluTime3.class);
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, 0);
        // Tapping the widget opens the main activity.
        updateViews.setOnClickPendingIntent(R.id.clickme, activity);

        ComponentName thisWidget = new ComponentName(this, ZuluWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Updating by component rather than by widget id redraws every placed ZuluWidget at once.
        manager.updateAppWidget(thisWidget,updateViews);
    }

    private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the minute tick and TIMER_TICK broadcasts lead here.
            doUpdate();
        }
    };

    private static String getUTCstr (Calendar cTime)
    {
        // Reads the time in the UTC zone, so the result does not depend on the device's local
        // zone.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        final int h = c.get(Calendar.HOUR_OF_DAY);
        final int m = c.get(Calendar.MINUTE);
        return doubledigit(h) + doubledigit(m);
    }

    private static String doubledigit (final int val)
    {
        // Pads to two characters: 7 becomes "07", while 12 stays "12".
        return ((val<10)?"0":"")+val;
    }
}
