/*
 * Base activity that the app's screens extend. It holds the shared setup: a toolbar used as the
 * action bar, an optional sliding navigation drawer, location updates saved to preferences, the
 * floating translate button and chat-message notifications. In onCreate it also warns when there
 * is no network, records the WebView user agent, tags crash reports with the signed-in user and
 * starts a background HandlerThread whose callback is this activity. A home-key receiver,
 * registered only while resumed, sets a saved flag. The next onResume clears that flag, shows a
 * cached advert and starts an advert sync on the background thread that repeats every ten minutes
 * until onPause. Sync replaces the advert table and downloads each image to a ".temp" file,
 * renamed to the MD5 of its URL when done; displayAdvert only launches when both renamed files
 * exist.
 */
package com.jalderio.jalderio.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Client;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMEventListener;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifierEvent;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.util.EasyUtils;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.common.Constant;
import com.jalderio.jalderio.dao.AdvertDao;
import com.jalderio.jalderio.dao.AnswerDao;
import com.jalderio.jalderio.dao.QuestionDao;
import com.jalderio.jalderio.entities.AdvertEntity;
import com.jalderio.jalderio.entities.TruthDareEntity;
import com.jalderio.jalderio.entities.info.AdvertInfo;
import com.jalderio.jalderio.entities.info.AnswerInfo;
import com.jalderio.jalderio.entities.info.QuestionInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.model.AdvertModel;
import com.jalderio.jalderio.model.TruthDareModel;
import com.jalderio.jalderio.ui.MainActivity;
import com.jalderio.jalderio.ui.advert.AdvertShowActivity;
import com.jalderio.jalderio.ui.translate.TranslateActivity;
import com.jalderio.jalderio.util.ActivityCollectorUtils;
import com.jalderio.jalderio.util.FloatUtil;
import com.jalderio.jalderio.util.ImageUtils;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.MD5Utils;
import com.jalderio.jalderio.util.PreferenceUtils;
import com.jalderio.jalderio.widget.FloatView;
import com.jalderio.jalderio.widget.OMSlidingPaneLayout;
import com.orhanobut.logger.Logger;
import com.sromku.simple.storage.Storage;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A base activity that defines the common actions across the activities in this app: the toolbar,
 * the optional sliding navigation drawer, location updates, the floating translation button and
 * the advert display after returning from the home screen.
 */
public abstract class OMActivity extends AppCompatActivity implements LocationListener, Handler.Callback, EMEventListener {

    private final static String TAG = LogUtils.makeLogTag(OMActivity.class);

    /**
     * Default value of getSelfNavDrawerItem; when setupNavDrawer sees it, the drawer view is
     * removed, so subclasses must return another value such as NAVDRAWER_ITEM_MAIN to keep the
     * drawer.
     */
    protected static final int NAVDRAWER_ITEM_INVALID = -1;
    protected static final int NAVDRAWER_ITEM_MAIN = 1;
    /**
     * Filled lazily by getActionBarToolbar and reused on later calls.
     */
    Toolbar actionBarToolbar;
    /**
     * Null when the layout has no splyt_layout or the drawer was removed; isNavDrawerOpen and
     * closeNavDrawer check for null before use.
     */
    OMSlidingPaneLayout slidingPaneLayout;
    /**
     * Assigned by checkQuestionDataUpdate, together with sp, only when it records a new day.
     */
    protected SharedPreferences.Editor editor;

    protected SharedPreferences sp;
    /**
     * Name of the preferences file that checkQuestionDataUpdate reads and writes.
     */
    protected String dateData = "update";

    /**
     * These four fields are filled by createView; floatUtil is set earlier, in onCreate, so
     * createView can read its window params.
     */
    public WindowManager windowManager = null;
    public WindowManager.LayoutParams windowManagerParams = null;
    public FloatView floatView = null;
    public FloatUtil floatUtil = null;
    /**
     * Used both as the PendingIntent request code and as the notification id in notifyNewMessage.
     */
    private static final int notifiId = 11;
    protected NotificationManager notificationManager;
    RelativeLayout navDrawer;
    protected String channelName;

    // Location manager
    protected LocationManager locationManager;
    /**
     * Holds NETWORK_PROVIDER or GPS_PROVIDER as chosen by setupLocationManager; stays null when
     * neither is enabled.
     */
    protected String provider;
    /**
     * Created on the first call to downloadAdvertTask and reused for later downloads.
     */
    ThinDownloadManager downloadManager;

    // Handler and Message ID
    protected Handler homeHandler;
    /**
     * Message code sent to homeHandler; handleMessage turns it into a syncAdvertData call on the
     * background thread.
     */
    protected static final int SYNC_ADVERT_DATA = 10;

    // Advert
    protected AdvertModel advertModel;
    protected static final String ADVERT_DATA_KEY = "advert_data";
    /**
     * True only between onResume and onPause; syncAdvertData reschedules itself only while it is
     * true, which ends the ten-minute loop once the screen is paused.
     */
    protected boolean advertSync = false;

    // 10 mins: 10 mins * 60 seconds * 1000 milliseconds
    protected static final int TEN_MINUTE_IN_MILLISECONDS = 600 * 1000;

    // 1 hour: 60 mins * 60 seconds * 1000 milliseconds
    protected static final int ONE_HOUR_IN_MILLISECONDS = 3600 * 1000;

    /**
     * Read from OMApplication in onCreate to tag crash reports.
     */
    protected UserInfo userInfo;
    /**
     * Finds the toolbar right after the layout is inflated, so a subclass gets its toolbar set as
     * the action bar just by calling setContentView.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        getActionBarToolbar();
    }
    /**
     * Opened by LitePal's Connector in onCreate, which also creates the tables for the mapped
     * classes.
     */
    protected SQLiteDatabase  oralMasterDB;
    /**
     * Runs before the subclass sets its layout, so nothing here may depend on views; the drawer is
     * set up later, in onPostCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollectorUtils.getInstance().addActivity(this);

        // Kept for notifyNewMessage.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection at all; the user only gets a toast and
        // creation goes on.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            Toast.makeText(this, getString(R.string.network_can_not_connect), Toast.LENGTH_SHORT).show();
        }

        // The user agent found here is passed to OMConfig.setUserAgent.
        OMConfig.setUserAgent(getUserAgent());
        final ActionBar ab = getSupportActionBar();
        // add up navigation affordance to actionbar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // config bugsnag, get UMENG_CHANNEL
        userInfo = OMApplication.getInstance().getUserInfo();
        // The user is attached only when one is signed in with a non-negative id; the id is sent
        // as a decimal string, e.g. 42 becomes "42", with an empty email.
        Client client = Bugsnag.init(this);
        if (userInfo != null && userInfo.getId() >= 0 && client != null) {
            Bugsnag.setUser(String.format("%d", userInfo.getId()), "", userInfo.getUsername());
        }

        // Reads the UMENG_CHANNEL meta-data entry from the manifest; if the package lookup fails,
        // channelName stays null.
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            channelName = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // config float view
        if(floatUtil==null){
            // Created once per activity instance; createView takes its window params and writes
            // them back.
            floatUtil = new FloatUtil();
        }

        // oral master database
        oralMasterDB = Connector.getDatabase();

        // advert model
        advertModel = new AdvertModel(getApplicationContext());

        // home key
        HandlerThread handlerThread = new HandlerThread("BackgroundThread");
        // The thread must be started before getLooper, since HandlerThread.getLooper returns null
        // for a thread that has not started.
        handlerThread.start();
        // Because this activity is the callback, handleMessage and so syncAdvertData run on the
        // background thread, not the UI thread.
        homeHandler = new Handler(handlerThread.getLooper(), this);
    }

    /**
     * get user agent for different android system
     *
     * @return user agent string
     */
    private String getUserAgent() {
        // Below KitKat it builds a throwaway WebView to read its settings; from KitKat on the
        // static WebSettings.getDefaultUserAgent gives the same string without a view. A WebView
        // must be built on the UI thread, which onCreate runs on.
        String userAgentString;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            WebView webView = new WebView(this);
            WebSettings webSettings = webView.getSettings();
            userAgentString = webSettings.getUserAgentString();
        } else {
            userAgentString = WebSettings.getDefaultUserAgent(this);
        }

        return userAgentString;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Called here, after the subclass's onCreate has set its layout, so findViewById can find
        // the drawer views.
        super.onPostCreate(savedInstanceState);
        setupNavDrawer();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered on each resume and removed in onPause, so onEvent only gets
        // messages while this screen is in front.
        EMChatManager.getInstance().activityResumed();
        EMChatManager.getInstance().registerEventListener(this);
        // umeng statics
        MobclickAgent.onResume(this);

        // home key
        registerReceiver(mHomeKeyEventReceiver,new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Set before handlerHomeClickEvent so that the sync it may start keeps rescheduling
        // itself.
        advertSync = true;
        handlerHomeClickEvent();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // umeng statics
        MobclickAgent.onPause(this);
        EMChatManager.getInstance().unregisterEventListener(this);
        advertSync = false;
        // Drops the pending delayed sync; with advertSync false, a sync already running also will
        // not schedule another.
        homeHandler.removeMessages(SYNC_ADVERT_DATA);

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that exception is caught and ignored.
        try {
            // home key
            unregisterReceiver(mHomeKeyEventReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Location updates requested with this activity as listener are removed here so the
        // destroyed activity stops getting callbacks.
        ActivityCollectorUtils.getInstance().removeActivity(this);
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }

        // home handler
        homeHandler.getLooper().quit();
        // Passing null clears every pending callback and message, including a delayed
        // SYNC_ADVERT_DATA.
        homeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Subclasses override this to say which drawer item they are; the default removes the drawer.
     */
    protected int getSelfNavDrawerItem() {
        return NAVDRAWER_ITEM_INVALID;
    }

    /**
     * Keeps the drawer only when both the sliding layout exists and the subclass returned a valid
     * item; for example, a screen returning NAVDRAWER_ITEM_INVALID in a layout with a drawer has
     * the drawer view removed from its parent.
     */
    private void setupNavDrawer() {
        // What nav drawer item should be selected?
        int selfItem = getSelfNavDrawerItem();
        slidingPaneLayout = (OMSlidingPaneLayout) findViewById(R.id.splyt_layout);
        if (slidingPaneLayout != null) {
            navDrawer = (RelativeLayout) findViewById(R.id.navdrawer);
            if (selfItem == NAVDRAWER_ITEM_INVALID) {
                // do not show a nav drawer
                if (navDrawer != null) {
                    ((ViewGroup) navDrawer.getParent()).removeView(navDrawer);
                }
                // Nulling the field makes isNavDrawerOpen return false and closeNavDrawer do
                // nothing for this screen.
                slidingPaneLayout = null;
            } else {
                if (navDrawer != null) {
                }
            }
        }
    }

    public FloatView getFloatView() {
        return floatView;
    }

    public WindowManager.LayoutParams getWindowManagerParams() {
        return windowManagerParams;
    }

    /**
     * Returns the toolbar on the Activity. Can return null if none is present.
     */
    protected Toolbar getActionBarToolbar() {
        // Looked up once; the title is cleared before setSupportActionBar so the toolbar shows no
        // default title text.
        if (actionBarToolbar == null) {
            actionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (actionBarToolbar != null) {
                actionBarToolbar.setTitle("");
                setSupportActionBar(actionBarToolbar);
            }
        }

        return actionBarToolbar;
    }

    /**
     * Returns whether the navigation drawer is currently open, if a sliding pane layout is being
     * used
     *
     * @return boolean true if the navigation drawer is open, false otherwise
     */
    protected boolean isNavDrawerOpen() {
        return slidingPaneLayout != null && slidingPaneLayout.isOpen();
    }

    /**
     * Closes the navigation drawer if a sliding pane layout is being used. If not, does
     * nothing.
     */
    protected void closeNavDrawer() {
        if (slidingPaneLayout != null) {
            slidingPaneLayout.closePane();
        }
    }

    public OMSlidingPaneLayout getSlidingPaneLayout() {
        return slidingPaneLayout;
    }


    /**
     * Returns this activity; inner classes such as upDateQuestionDataThread use it where this
     * would mean the inner object.
     */
    protected Context getContext() {
        return this;
    }

    /**
     * Runs once per activity: after the first call locationManager is set, so later calls return
     * at once, even when the first call found no provider.
     */
    public void setupLocationManager() {
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers; network is picked before GPS when
            // both are enabled.
            List<String> providerList = locationManager.getProviders(true);

            if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (providerList.contains(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else {
                // no location provider to use
                LogUtils.LOGD(TAG, "No location provider to use");
                return;
            }

            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            // Shows the last known fix right away so coordinates are stored before the first
            // update arrives.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                showLocation(location);
            }

            LogUtils.LOGD(TAG, "location manager provider: " + provider);
            if (!TextUtils.isEmpty(provider)) {
                // Asks for updates at most every 30000 ms with no minimum distance;
                // onLocationChanged gets them until onDestroy removes this listener.
                locationManager.requestLocationUpdates(provider, 30000, 0, this);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        showLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LogUtils.LOGD(TAG, "onStatusChanged: "+ provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        LogUtils.LOGD(TAG, "onProviderEnabled: "+provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        LogUtils.LOGD(TAG, "onProviderDisabled: "+ provider);
    }

    /**
     * Stores each coordinate as a string under its own preferences key; for example, latitude 31.2
     * is saved as "31.2" under coordinates_latitude.
     */
    protected void showLocation(Location location) {
        // get longitude and latitude
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();

        // log it and store it in the preferences
        LogUtils.LOGD(TAG,
                String.format("latitude is: %s longitude is: %s", String.valueOf(latitude), String.valueOf(longitude)));
        PreferenceUtils.getInstance(this).commitString("coordinates_latitude", String.valueOf(latitude));
        PreferenceUtils.getInstance(this).commitString("coordinates_longitude", String.valueOf(longitude));
    }

    public LocationManager getLocationManager() {
        return locationManager;
    }

    public String getProvider() {
        return provider;
    }
    /** A new chat message for the signed-in user, while this screen is in front. */
    @Override
    public void onEvent(EMNotifierEvent event) {
        // Assumes the event data is an EMMessage; it is passed on unchanged to notifyNewMessage.
        notifyNewMessage((EMMessage) event.getData());
    }

    /**
     * Builds a notification only while the app is in the foreground; tapping it starts
     * MainActivity in a new task.
     */
    protected void notifyNewMessage(EMMessage message) {
        // send notification
        if (EasyUtils.isAppRunningForeground(this)) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(getApplicationInfo().icon)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);

            String ticker = CommonUtils.getMessageDigest(message, this);
            String st = getResources().getString(R.string.expression);
            if (message.getType() == EMMessage.Type.TXT) {
                // In text messages, any bracketed token of two or three characters is replaced by
                // the expression string; for example, "hi [ab]" becomes "hi " followed by that
                // string.
                ticker = ticker.replaceAll("\\[.{2,3}\\]", st);
            }
            // Uses the sender_display_name attribute when the message has one; otherwise it uses
            // the sender's id from getFrom.
            String from = message.getStringAttribute("sender_display_name", message.getFrom());
            mBuilder.setTicker(from + ": " + ticker);

            // Creates an Intent for the Activity
            Intent notifyIntent = new Intent(this, MainActivity.class);
            // Sets the Activity to start in a new, empty task
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Creates the PendingIntent
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(
                            this,
                            notifiId,
                            notifyIntent,
                            PendingIntent.FLAG_ONE_SHOT
                    );
            mBuilder.setContentIntent(pendingIntent);
            Notification notification = mBuilder.build();
            notificationManager.notify(notifiId, notification);
            notificationManager.cancel(notifiId);
        }
    }


    /**
     * Downloads the full question list, then saves, on a new thread, only questions whose id is
     * above the last locally stored question id, with their answers for choice questions.
     */
    public class upDateQuestionDataThread extends Thread {

        private SQLiteDatabase database;

        public upDateQuestionDataThread(SQLiteDatabase database) {
            this.database = database;

        }

        @Override
        public void run() {
            // update
            TruthDareModel truthDareModel = new TruthDareModel(getContext());
            truthDareModel.getAll(new retrofit.Callback<TruthDareEntity>() {
                @Override
                public void success(TruthDareEntity truthDareEntity, Response response) {
                    // An empty list has nothing to compare or save.
                    if (truthDareEntity.getData().isEmpty()) {
                        return;
                    }
                    // 比较本地数据id最新的数据和服务器端的最新数据，如果相同则不操作
                    truthDareEntity.getData()
                            .get(truthDareEntity.getData().size()-1).getId();
                    // When the table is empty this is 0, so every question with a positive id is
                    // saved; for example, with a local last id of 40 and server ids 38 to 45, only
                    // 41 to 45 are inserted.
                    final int localLastId;
                    if (DataSupport.findLast(QuestionDao.class) == null) {
                        localLastId =0;
                    } else {
                        localLastId = DataSupport.findLast(QuestionDao.class)
                                .getQuestionId();
                    }

                    final List<QuestionInfo> questionInfoList = truthDareEntity.getData();

                    // The inserts run on their own thread; the list is handed over and not touched
                    // again by the callback.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (QuestionInfo questionInfo : questionInfoList) {
                                if (questionInfo.getId() > localLastId) {
                                    QuestionDao questionDao = new QuestionDao();
                                    questionDao.setQuestionId(questionInfo.getId());
                                    questionDao.setType(questionInfo.getType());
                                    questionDao.setTitle(questionInfo.getTitle());
                                    // Each new question starts with status 0.
                                    questionDao.setStatus(0);
                                    questionDao.save();
                                    // Only questions of type "choice" carry answers; each answer
                                    // is saved with its question's id so it can be matched back.
                                    if (questionInfo.getType().equals("choice")) {
                                        for (AnswerInfo answerInfo : questionInfo.getChoices().getData()) {
                                            AnswerDao answerDao = new AnswerDao();
                                            answerDao.setId(answerInfo.getId());
                                            answerDao.setContent(answerInfo.getContent());
                                            answerDao.setQuestionId(questionInfo.getId());
                                            answerDao.save();
                                        }
                                    }

                                }
                            }
                        }
                    }).start();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    System.out.println(retrofitError.getMessage());
                }
            });
        }
    }
    /**
     * Returns true at most once per day of the year, recording today when it does; for example,
     * with 100 stored and today 100 it returns false, and on day 101 it stores 101 and returns
     * true. The default -1 makes the first call return true.
     */
    public boolean checkQuestionDataUpdate() {
        boolean isUpdate = true;
        sp = getSharedPreferences(dateData, Context.MODE_WORLD_READABLE);
        int lastDay = sp.getInt("updateDate", -1);
        int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        System.out.println(lastDay);
        System.out.println(nowDay);
        if (lastDay != -1 && lastDay == nowDay) {
            isUpdate = false;
        } else {
            editor = sp.edit();
            editor.putInt("updateDate", nowDay);
            editor.commit();
        }

        return isUpdate;
    }


    /**
     * Adds the translate button as an overlay window built from floatUtil's params.
     * FLAG_NOT_FOCUSABLE together with FLAG_NOT_TOUCH_MODAL sends touches outside the button to
     * the windows behind it.
     */
    public void createView() {
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManagerParams = floatUtil.getWindowParams();
        windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        windowManagerParams.format = PixelFormat.RGBA_8888;
        windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_translation);
        // The button sits flush with the right edge, a third of the way down; for example, on a
        // 1080 by 1920 screen with a 144 px wide bitmap, x is 936 and y is 640.
        int width = ImageUtils.getScreenWidth(this) - mBitmap.getWidth()*1;
        int height = ImageUtils.getScreenHeight(this) / 3;
        windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;

        windowManagerParams.x = width;
        windowManagerParams.y = height;
        windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatView = new FloatView(getApplicationContext(), windowManagerParams);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click opens TranslateActivity from MainActivity's instance, not from the
                // activity that created the view.
                TranslateActivity.launcher(MainActivity.getInstance());
            }
        });
        floatView.setBackgroundResource(R.drawable.btn_translation);
        // The view is kept in OMApplication so that any activity's onStop can remove it.
        OMApplication.getInstance().setWordBookView(floatView);
        floatUtil.setWindowParams(windowManagerParams);

        windowManager.addView(floatView, windowManagerParams);
        // The button is shown unless the translation_preference setting is false; the default is
        // true.
        if(PreferenceUtils.getInstance(this).getBoolean("translation_preference",true)){
            OMApplication.getInstance().getWordBookView().setVisibility(View.VISIBLE);
        }else{
            OMApplication.getInstance().getWordBookView().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the shared button only when the app has gone to the background, then clears the
        // reference so a later createView can add a new one.
        if (OMApplication.getInstance().getWordBookView() != null && CommonUtils.isBackground(this)) {
            getWindowManager().removeView(OMApplication.getInstance().getWordBookView());
            OMApplication.getInstance().setWordBookView(null);
        }
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS; a "homekey" reason sets IS_CLICK_HOME in
     * preferences, which handlerHomeClickEvent reads on the next resume. A "recentapps" reason is
     * matched but changes nothing.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    // Home key
                    //be here means the homekey has been pressed
                    if (!PreferenceUtils.getInstance(getApplicationContext()).getBoolean(Constant.IS_CLICK_HOME,false)) {
                        PreferenceUtils.getInstance(getApplicationContext()).commitBoolean(Constant.IS_CLICK_HOME, true);
                    }
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    // long Home key
                }
            }
        }
    };

    /**
     * The flag is cleared before anything else, so one home press leads to at most one advert
     * display. displayAdvert runs on the calling UI thread, while the data sync goes to the
     * background handler.
     */
    protected void handlerHomeClickEvent() {
        boolean isClickHome = PreferenceUtils.getInstance(getApplicationContext()).getBoolean(Constant.IS_CLICK_HOME, false);
        if (isClickHome) {
            PreferenceUtils.getInstance(getApplicationContext()).commitBoolean(Constant.IS_CLICK_HOME, false);
            displayAdvert();
            homeHandler.sendEmptyMessage(SYNC_ADVERT_DATA);
        }
    }

    /**
     * Returns true for every message, so the Handler never calls its own handleMessage; codes
     * other than SYNC_ADVERT_DATA are ignored.
     */
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case SYNC_ADVERT_DATA:
                syncAdvertData();
                break;
        }

        return true;
    }

    /**
     * The next sync is queued ten minutes later whether this request succeeds or fails, as long as
     * advertSync is still true.
     */
    protected void syncAdvertData() {
        advertModel.launchScreen(new retrofit.Callback<AdvertEntity>() {
            @Override
            public void success(AdvertEntity advertEntity, Response response) {
                // first syn the data to local
                final List<AdvertInfo> data = advertEntity.getData();
                syncAdvertDatabase(data);

                // second download advert image into local storage
                downloadAdvertImage(data);
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.e(error.getMessage());
            }
        });

        // synchronize data with backend server every ten minutes
        if(advertSync) {
            homeHandler.sendEmptyMessageDelayed(SYNC_ADVERT_DATA, TEN_MINUTE_IN_MILLISECONDS);
        }
    }

    /**
     * Deletes all rows at once on the calling thread, then inserts the new rows on a new thread;
     * an empty list leaves the table empty.
     */
    protected void syncAdvertDatabase(final List<AdvertInfo> data) {
        // 1. delete all data
        DataSupport.deleteAll(AdvertDao.class);

        // 2. insert into data again
        // should be run on background thread
        if(data.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (AdvertInfo advertInfo : data) {
                        AdvertDao advertDao = new AdvertDao();
                        advertDao.setId(advertInfo.getId());
                        advertDao.setDescription(advertInfo.getDescription());
                        advertDao.setImageSmall(advertInfo.getImageSmall());
                        advertDao.setImageLarge(advertInfo.getImageLarge());
                        advertDao.setType(advertInfo.getType());
                        advertDao.setPayload(advertInfo.getPayload());
                        advertDao.setDisplayTime(advertInfo.getDisplayTime());
                        advertDao.setStartAt(advertInfo.getStartAt());
                        advertDao.setExpiresAt(advertInfo.getExpiresAt());
                        advertDao.save();
                    }
                }
            }).start();
        }
    }

    /**
     * Starts two downloads for each advert, one for the small image and one for the large.
     */
    protected void downloadAdvertImage(List<AdvertInfo> data) {
        for(AdvertInfo advertInfo : data) {
            downloadAdvertTask(advertInfo.getImageSmall());
            downloadAdvertTask(advertInfo.getImageLarge());
        }
    }

    /**
     * Each image is cached under the MD5 of its URL and skipped when that file exists. It is first
     * written as hash.temp and renamed to hash on completion, so displayAdvert never sees a
     * partial file under the final name; for example, <hash>.temp becomes <hash>.
     */
    protected void downloadAdvertTask(final String downloadUrl) {
        // when the file does not exist in the local storage, download it.
        // download policy: first download file named "*.temp", when download finished, then rename it into the MD5 name of the url.
        if(downloadManager == null) {
            downloadManager = new ThinDownloadManager();
        }

        Storage storage = OMApplication.getInstance().getStorageInstance();    // save in this place
        if(!storage.isFileExist(Constant.ADVERT_IMAGE_CACHE_DIRECTORY, MD5Utils.GetMD5Code(downloadUrl))) {
            final String tempFileCopy = MD5Utils.GetMD5Code(downloadUrl) + ".temp";
            String destinationUrl = MD5Utils.GetMD5Code(downloadUrl) + ".temp";
            // When the empty temp file is created, its full path becomes the download destination.
            if(storage.createFile(Constant.ADVERT_IMAGE_CACHE_DIRECTORY, destinationUrl, "")) {
                destinationUrl = storage.getFile(Constant.ADVERT_IMAGE_CACHE_DIRECTORY, destinationUrl).getPath();
            }
            Uri downloadUri = Uri.parse(downloadUrl);
            Uri destinationUri = Uri.parse(destinationUrl);
            DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                    .setDestinationURI(destinationUri).setDownloadListener(new DownloadStatusListener() {
                        @Override
                        public void onDownloadComplete(int id) {
                            // rename the file
                            if(storage.isFileExist(Constant.ADVERT_IMAGE_CACHE_DIRECTORY, tempFileCopy)) {
                                File downloadingFile = storage.getFile(Constant.ADVERT_IMAGE_CACHE_DIRECTORY, tempFileCopy);
                                String downloadedFileName = tempFileCopy.replace(".temp", "");
                                storage.rename(downloadingFile, downloadedFileName);
                            }
                        }

                        @Override
                        public void onDownloadFailed(int id, int errorCode, String errorMessage) {

                        }

                        @Override
                        public void onProgress(int id, long totalBytes, int progress) {

                        }
                    });

            // add a download task
            downloadManager.add(downloadRequest);
        }
    }

    /**
     * Shows an advert only when a user with a positive id is signed in and at least an hour has
     * passed since ADVERT_DISPLAY_TIMESTAMP; the default 0 lets the first check pass. For example,
     * a display at 10:00 followed by a resume at 10:40 shows nothing.
     */
    protected void displayAdvert() {
        // when back to the activity, the advert will be displayed at most once per hour.
        UserInfo userInfo = OMApplication.getInstance().getUserInfo();
        long displayTS = PreferenceUtils.getInstance(getApplicationContext()).getLong(Constant.ADVERT_DISPLAY_TIMESTAMP, 0);
        long nowTS = System.currentTimeMillis();
        if(userInfo != null && userInfo.getId() > 0 && (nowTS-displayTS)>=ONE_HOUR_IN_MILLISECONDS) {
            // display advert frame

            // 1. get the currently valid advert that expires first and its two picture urls
            long ts = System.currentTimeMillis();
            Date dt = new Date(ts);
            // This format sorts as text in the same order as in time, so the string comparisons in
            // the query below match time order when the stored dates use the same format.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTimeStamp = sdf.format(dt);

            AdvertDao advertDao;
            // Keeps adverts whose start is before now and whose expiry is after now, sorted by
            // expiry ascending, so the first row is the one that expires soonest.
            List<AdvertDao> advertDaoList = DataSupport.where("startat < ? and expiresat > ?", currentTimeStamp, currentTimeStamp).order("expiresat").find(AdvertDao.class);
            if(advertDaoList.size() > 0) {
                advertDao = advertDaoList.get(0);

                // 2. check file exists
                String imageSmallUrl = advertDao.getImageSmall();
                String imageLargeUrl = advertDao.getImageLarge();
                Storage storage = OMApplication.getInstance().getStorageInstance();
                // The advert is launched only when both images are already cached; otherwise
                // nothing is shown, and a later sync may download them.
                if(storage.isFileExist(Constant.ADVERT_IMAGE_CACHE_DIRECTORY, MD5Utils.GetMD5Code(imageSmallUrl)) && storage.isFileExist(Constant.ADVERT_IMAGE_CACHE_DIRECTORY, MD5Utils.GetMD5Code(imageLargeUrl))) {
                    AdvertInfo advertInfo = new AdvertInfo();
                    advertInfo.setId(advertDao.getId());
                    advertInfo.setDescription(advertDao.getDescription());
                    advertInfo.setImageSmall(advertDao.getImageSmall());
                    advertInfo.setImageLarge(advertDao.getImageLarge());
                    advertInfo.setType(advertDao.getType());
                    advertInfo.setPayload(advertDao.getPayload());
                    advertInfo.setDisplayTime(advertDao.getDisplayTime());
                    advertInfo.setStartAt(advertDao.getStartAt());
                    advertInfo.setExpiresAt(advertDao.getExpiresAt());
                    AdvertShowActivity.launcher(OMActivity.this, advertInfo);
                }
            }
        }
    };
}
