/*
 * Runs the main map screen of a driving recorder. It starts, pauses and ends a route, shows live
 * time, distance and speed, and draws the recorded route, routes picked from the list, saved
 * markers and planned directions on the map. It also hosts a settings panel, a position table and
 * a route list that slide in and out. Recording state lives in routeBeginTime, pauseFromTime,
 * pauseDuration, routeDistance and maxSpeed, and is mirrored into preferences so onCreate can
 * rebuild routeState after a restart. onResume and onPause give the location service its update
 * interval, and positions come back through a local broadcast receiver. Child screens started with
 * request codes 101 and 104 to 107 report back through onActivityResult, and mainHandler ticks the
 * stats once per second while a route records.
 */
package com.obvarex.android.drivingrecorder.routebd;

import com.obvarex.android.drivingrecorder.AdEventListener;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.common.DatabaseAdapter;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;
import com.obvarex.android.drivingrecorder.video.RecorderListener;
import com.obvarex.android.drivingrecorder.video.TakeVideoFragment;
import com.obvarex.android.drivingrecorder.video.VideoListActivity;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the map, the bottom buttons and three sliding panels. It is the click listener for the
 * bottom buttons and settings entries, the item listener for the my-route list and the
 * RecorderListener of the video fragment, so one onClick switch on view id handles the button
 * presses.
 */
@SuppressWarnings("deprecation")
public class MainActivity2 extends android.support.v4.app.FragmentActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RecorderListener {
    private Resources resources;
    private LayoutInflater layoutInflater;
    /**
     * Display density, handed to RecorderUtils.scaleByInt wherever margins and panel sizes are
     * worked out from fixed amounts.
     */
    private float density; // 像素密度
    private NotificationManager notificationManager;
    private LocationManager locationManager;
    private android.support.v4.content.LocalBroadcastManager broadcastManager;
    private Display display;// 取得屏幕宽度

    /**
     * Upper bound, before density scaling, on the route list width. toggleRouteList uses the
     * smaller of this and the screen width minus both margins.
     */
    private final int maxRouteWidth=360;
    // 轨迹行程表弹入面板
    private TablePositioner positionHelper;// 定位显示助手类
    /**
     * Opened and given its tables in onCreate and closed in onDestroy. It holds routes, their
     * points and pauses, and markers.
     */
    DatabaseAdapter routeDatabase;

    // intents
    private Intent serviceIntent; // 定位服务意图
    private Intent shareIntent; // 分享
    private Intent settingsIntent; // 设置
    private Intent feedbackIntent; // 反馈
    private Intent helpIntent; // 帮助
    private Intent sendLocationIntent; // 分享位置
    private Intent saveRouteIntent; // 轨迹名称
    private Intent speedChartIntent; // 轨迹速度
    Intent longPressIntent; // 长按轨迹
    private Intent videoListIntent; // 视频列表
    private Intent routePlanIntent; // 轨迹规划

    // UI控件
    private DecimalFormat distanceFormat; // textview格式
    /**
     * Created by handleRouteShare while a route uploads, then dismissed and set to null by
     * handleUploadResult. While it is non-null a second share reuses the open dialog and only
     * changes its message.
     */
    ProgressDialog progressDialog; // 轨迹上传进度对话框

    private View settingOverlayView; // 设置
    // bottom buttons
    private ImageView markerButton; // 标记按钮
    private ImageView route1Button;// 轨迹开始/暂停/恢复按钮
    private ImageView route2Button;// 轨迹结束按钮
    private ImageView routeListButton;// 轨迹显示列表按钮
    private ImageView positionButton;// 定位表按钮
    private ImageView settingButton;// 设置按钮
    // route list panel
    private ImageView routeExitButton;// 轨迹显示列表面板退出按钮
    private ImageView routeHelpButton;// 轨迹显示列表面板帮助按钮
    // position panel
    TextView gpsTimeText; // 当前GPS时间
    TextView gpsSpeedText; // 当前GPS速度
    TextView durationText; // 总时长
    TextView distanceText; // 总距离
    TextView averageSpeedText; // 轨迹平均速度
    TextView maxSpeedText; // 轨迹最高速度
    private LinearLayout routeListLayout; // 轨迹面板的容器

    ScrollView settingScroll;// 设置滚动条
    // setting buttons
    TextView clearMapText; // 清空地图按钮
    private TextView trafficText; // 交通状况按钮
    private TextView satelliteText; // 卫星地图按钮
    private TextView alwaysCenterText; // 总是显示当前位置按钮
    private TextView settingText; // 应用设置按钮
    private TextView helpText; // 帮助按钮
    private TextView feedbackText; // 反馈按钮
    private TextView sendLocationText; // 分享位置
    private TextView videoListText; // 视频列表按钮
    private TextView nightDrivingText; // 夜间按钮
    private TextView routePlanningText; // 路线规划按钮
    // night driving
    private View nightDrivingView;

    private TextView myRouteTab;// 我的轨迹面页
    private TextView nearbyRouteTab;// 附近轨迹面页
    private TextView latestRouteTab;// 最新轨迹面页

    private ListView myRouteList;
    private ListView nearbyRouteList;
    private ListView latestRouteList;

    private TableLayout positionTable;// 位置表容器
    private TableRow distanceTitleRow;// 距离标题行
    private TableRow distanceRow;// 距离数值行
    private TableRow speedTitleRow;// 速度标题行
    private TableRow speedRow;// 速度数值行
    /**
     * Read from the default display by initLayoutMetrics and used by toggleRouteList to size and
     * centre the route list.
     */
    private int screenWidth, screenHeight; // 屏幕宽和高
    /**
     * Ten units scaled by density in onCreate. It keeps the route list that far from the top and
     * side edges.
     */
    private int margin; // 移动显示窗口时的边距
    // moving panel
    private int settingScrollWidth;// 滑动窗口宽度

    /**
     * A new receiver is made in each onResume and unregistered in onPause, so position broadcasts
     * only reach this screen while it is in front.
     */
    private BroadcastReceiver positionReceiver;
    /**
     * Time of the last known fix, loaded from preferences in onResume. 0 means none is stored, and
     * onStart then leaves the map where it is.
     */
    long currentPositionTime = 0; // 当前位置的时间
    double currentLatitude = 0.0; // 当前位置纬度
    double currentLongitude = 0.0; // 当前位置经度

    /**
     * Epoch milliseconds at which the current route began, or 0 when there is none.
     * setRouteBeginTime mirrors it to ROUTE_BEGIN_TIME so a recreated activity continues the same
     * route.
     */
    long routeBeginTime = 0; // 当前轨迹开始时间
    private long routeId = -1; // 当前轨迹ID
    /**
     * Start of the pause now open, in epoch milliseconds, or 0 when not paused. A non-zero value
     * is what makes onCreate restore the paused state.
     */
    long pauseFromTime = 0; // 暂停开始时间
    /**
     * Set only when a route is saved: wall time since routeBeginTime minus all pauses.
     */
    private long routeDuration = 0; // 总时长（毫秒）
    /**
     * Sum of finished pause intervals in milliseconds. resumeFromPause adds to it, and it is
     * subtracted from wall time to get driving time.
     */
    long pauseDuration = 0; // 总的暂停时长（毫秒）
    /**
     * In metres. updateRouteStats divides it by 1000 before formatDistance applies distanceRatio.
     */
    float routeDistance = 0.0f; // 总距离（米）
    /**
     * In km/h, worked out as metres times 3600 over milliseconds. For example, 5000 m over
     * 1,800,000 ms gives 10.
     */
    float averageSpeed = 0.0f; // 轨迹的平均速度
    float maxSpeed = 0.0f; // 轨迹的最高速度
    float lastSpeed = 0.0f; // 最后一次的速度
    /**
     * Comma-separated latitude,longitude pairs of the route last clicked in the list. It is empty
     * when that route's points are kept in the database instead.
     */
    private String routePoints = ""; // 所选轨迹的点

    // 设置
    boolean settingPanelVisible = false; // 设置面板是否已显示
    /**
     * Read from pref_always_center in onCreate and flipped by the settings entry, which also saves
     * it.
     */
    boolean alwaysCenter = true; // 每一次获得GPS还是始终保持屏幕中心在当前位置

    // position table
    private boolean positionPanelVisible = false; // 位置表是否可见
    boolean routeListVisible = false; // 轨迹面板是否可见
    /**
     * True only when the trial has expired and the screen is portrait. Every adView pause, resume
     * and destroy call checks it first.
     */
    private boolean adShown; // 广告是否显示
    private boolean satelliteEnabled = false; // 是否已启用卫星地图
    private boolean trafficEnabled = false; // 是否启用实时交通情况地图
    private int selectedBackgroundColor; // 显示当前选择的背景颜色
    int settingTextColor; // 设置面板中文字的颜色
    private int selectedTextColor;// 被选择的文字颜色
    private int routeLineWidth = 5; // 轨迹线的宽度
    private String distanceUnitValue; // 度量单位
    private String speedUnitValue; // 速度单位
    String distanceUnitLabel; // 公里还是英里?
    String speedUnitLabel; // 速度单位标签
    /**
     * Multiplier from km to the chosen unit: 1 for km, 0.621371 for miles, 0.5399568 for nautical
     * miles. onStart sets it from pref_distance_unit.
     */
    private float distanceRatio; // 距离转换系数,以km作为默认单位

    /**
     * Maps each Marker drawn on the map to that marker's database row id, stored as a Long.
     * showSavedMarkers and marker creation fill it, clearMarkers empties it, and the long-press
     * results for 105 look ids up in it.
     */
    private HashMap markerRouteIds; // Marker和标记记录id的映射表
    private AdView adView; // 广告视图

    /**
     * Set only when the TakeVideo preference is on in onCreate; prepare removes this fragment.
     */
    private TakeVideoFragment videoFragment; // Video fragment

    /**
     * The tab and list now highlighted and shown. selectTab and showPanel restore or hide the
     * previous one before switching, so one of each is active at a time.
     */
    private TextView selectedTab = null; // 记录当前选中的页卡
    private View selectedPanel = null; // 记录当前选中的Panel

    // 标记的图标样式数组
    private int[] markerIcons = {
            R.drawable.icon_marka, R.drawable.icon_markb, R.drawable.icon_markc,
            R.drawable.icon_markd, R.drawable.icon_marke,
            R.drawable.icon_markf, R.drawable.icon_markg,
            R.drawable.icon_markh, R.drawable.icon_marki, R.drawable.icon_markj, };
    // 标记图标样式数组的索引
    private int markerIconIndex = 0;

    // 记录轨迹状态 0：初始状态 1：记录中 2：已暂停
    int routeState;

    // 轨迹面板tab页的选中样式
    private int headerPressedBackground;
    // 轨迹面板tab页的未被选中样式
    private int headerBackground;
    // 轨迹面板tab页的选中字样颜色
    private int headerPressedText;
    // 轨迹面板tab页的未被选中字样颜色
    private int headerText;
    
    /**
     * Localised word handed to formatSmartTime, used for times that fall on the previous day.
     */
    String yesterdayLabel;
    // 前台位置更新时间间隔（秒）
    private int foregroundInterval;
    // 后台记录轨迹时位置更新时间间隔（秒）
    private int backgroundInterval;
    // 当前设置中的位置更新时间间隔
    private String foregroundIntervalText;
    // 轨迹记录时，设置中的位置更新时间间隔
    private String backgroundIntervalText;
    // 我的轨迹（读取数据库）
    private List myRoutes;
    // 长按选中的轨迹
    private Map selectedRoute;

    // 百度地图
    private MapView mapView; // 地图视图
    /**
     * Map controller taken from mapView in onCreate. Overlays, markers, info windows and camera
     * moves all go through it.
     */
    BaiduMap baiduMap; // 地图控制
    private UiSettings uiSettings; // ui设置
    // 百度地图上选中的位置标记
    Marker selectedMarker;
    private BDLocation currentLocation; // 位置
    /**
     * Draws the route being recorded. Its line is reset when a route starts and cleared when a
     * route is saved or discarded.
     */
    RouteOverlay routePainter; // 记录轨迹绘制器
    /**
     * Draws a route picked from the list, with arrows and the distance scale and speed unit set in
     * onStart.
     */
    private RouteOverlay nearbyPainter; // 用来绘制其他轨迹
    /**
     * Kept from the route planning search so that clearing the map can remove the planned line.
     */
    DrivingRouteOverlay drivingOverlay; // 用来绘制规划：自驾车路线
    WalkingRouteOverlay walkingOverlay; // 用来绘制规划：步行路线
    /**
     * Reset to 0 in each onStart. While it is 0, the marker button refuses to create a marker.
     */
    int hasLocation; //是否获取到位置信息

    /**
     * The activity itself, stored in onCreate for toasts, dialogs and intents.
     */
    Context context; // 活动上下文

    /**
     * Zoom used in onStart when centring on the stored fix.
     */
    private final float defaultZoom = 17.0F;
    private final int highlightColor = 0xffff0000;

    // notification相关
    private final int notificationId = 110;

    // routeListClickTag
    private final String routeListClickTag = "WHEN_ROUTELIST_CLICKED";
    // 轨迹状态
    private final int modeIdle = 0; // 初始状态
    /**
     * Values shared with routeState: 0 idle, 1 recording, 2 paused. onCreate derives routeState
     * from the stored times, and startRecording, the pause branch of onClick and resetRoute change
     * it.
     */
    private final int modeRecording = 1; // 记录中
    private final int modePaused = 2; // 已暂停

    /**
     * modeRecording, modePaused and modeIdle carry the same 0/1/2 meanings as routeState.
     */
    int mode = modeRecording;

    /**
     * Each msgUpdateDuration message runs one updateRouteStats pass, which posts the next.
     * removeMessages in onPause, on pause and in resetRoute stops the chain.
     */
    private final int msgUpdateDuration = 11; // 更新记录时间
    /**
     * Posted 500 ms after the clear-map entry is tapped.
     */
    private final int msgClearMap = 12;
    /**
     * Bound to this activity. It receives the tick and clear-map messages and is handed to
     * UploadTask for its replies.
     */
    final Handler mainHandler = new MainHandler(this);

    boolean firstLocationUpdate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DrivingRecorder", "Main:onCreate---");
        
        // 初始化百度地图SDK
        SDKInitializer.initialize(getApplicationContext());
        
        // /////////////////////Android界面设计////////////////////////
        // set up UI controls
        setContentView(R.layout.activity_main2);
        Log.d("DrivingRecorder", "Main:ContentView set---");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕一直亮着不暗下来
        // The video fragment is added to flVideo only when the TakeVideo preference is on;
        // otherwise videoFragment stays null.
        boolean isRecordingVideo = RecorderUtils.getPrefBoolean(this, "TakeVideo",false);
        if (isRecordingVideo) { // 如果录像了则显示
            android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            videoFragment = new TakeVideoFragment();
            ft.add(R.id.flVideo, videoFragment);
            ft.commit(); // 提交
        }
        context = this;
        resources = getResources();
        density = resources.getDisplayMetrics().density;
        layoutInflater = getLayoutInflater();
        display = getWindowManager().getDefaultDisplay();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
        // Intents for the screens reached from here are built once and reused, so an extra put on
        // one stays until overwritten. serviceIntent carries the locationInterval extra:
        // foregroundInterval from onResume, and backgroundInterval or -1 from onPause.
        serviceIntent = new Intent(context, BPS.class);
        settingsIntent = new Intent(context, SettingsActivity.class);
        feedbackIntent = new Intent(context, FeedbackActivity.class);
        sendLocationIntent = new Intent(context, SendLocationActivity.class);
        helpIntent = new Intent(context, HelpActivity.class);
        // 分享Intent
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        saveRouteIntent = new Intent(context, SaveRouteNameActivity.class);
        speedChartIntent = new Intent(context, SpeedChartActivity.class);
        longPressIntent = new Intent(context, LongPressRouteListActivity.class);
        videoListIntent = new Intent(context, VideoListActivity.class);
        routePlanIntent = new Intent(context, RoutePlanningActivity.class);
        
        // -----------Step I：确认Play Services可用------
        int result = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (result != 0) {
            Log.d("DrivingRecorder", "Main:GooglePlayServicesAvailable---");
        } else {
            Log.d("DrivingRecorder", "Main:GooglePlayServices NOT availabll:" + result);
        }
        // Zoom buttons are hidden, so zoom changes come from gestures and from animateTo.
        mapView = (MapView) this.findViewById(R.id.bmap);
        mapView.showZoomControls(false);

        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 设置地图类型 普通地图
        baiduMap.setMyLocationEnabled(true);// 开启定位图层
        // Until a fix is known, the map shows a wide view at zoom 5 around this point. onStart
        // moves it to the stored fix at defaultZoom when one exists.
        MapStatus mapStatus = new MapStatus.Builder().target(new LatLng(36.066, 109.731))// 地图目标的中心
                .zoom(5F).build();
        baiduMap.setMapStatus(
                MapStatusUpdateFactory.newMapStatus(mapStatus)// 改变地图状态
        );
        baiduMap.setOnMapClickListener(new MapClickListener(this));
        uiSettings = baiduMap.getUiSettings();
        uiSettings.setCompassEnabled(true);// 设置指南针
        uiSettings.setScrollGesturesEnabled(true);// 设置地图是否可以滑动
        uiSettings.setZoomGesturesEnabled(true);// 设置地图是否可以缩放手势
        // With rotation off the map stays north-up, which keeps the pixel offsets used for info
        // windows pointing straight up.
        uiSettings.setRotateGesturesEnabled(false);// 禁止地图旋转手势
        
        // 底部按钮
        markerButton = (ImageView) findViewById(R.id.ivMarker);
        // Each bottom button is wired to this activity, so onClick tells them apart by view id.
        markerButton.setOnClickListener(this);
        route1Button = (ImageView) findViewById(R.id.ivRoute1);
        route1Button.setOnClickListener(this);
        route2Button = (ImageView) findViewById(R.id.ivRoute2);
        route2Button.setOnClickListener(this);
        routeListButton = (ImageView) findViewById(R.id.ivRouteList);
        routeListButton.setOnClickListener(this);
        positionButton = (ImageView) findViewById(R.id.ivPosition);
        positionButton.setOnClickListener(this);
        settingButton = (ImageView) findViewById(R.id.ivSetting);
        settingButton.setOnClickListener(this);
        routeExitButton = (ImageView) findViewById(R.id.ivRouteExit);
        routeExitButton.setOnClickListener(this);
        routeHelpButton = (ImageView) findViewById(R.id.ivRouteHelp);
        routeHelpButton.setOnClickListener(this);
        // ////////Position window////////
        // TableLayout
        positionTable = (TableLayout) findViewById(R.id.tlPosition);
        // TablePositioner keeps the position table view with its width, measured height and the
        // screen size. The ivPosition branch of onClick and onConfigurationChanged read and update
        // these fields.
        positionHelper = new TablePositioner(context, positionTable, display);
        // TableRow
        distanceTitleRow = (TableRow) findViewById(R.id.trDistanceTitle);
        distanceRow = (TableRow) findViewById(R.id.trDistance);
        speedTitleRow = (TableRow) findViewById(R.id.trSpeedTitle);
        speedRow = (TableRow) findViewById(R.id.trSpeed);

        gpsTimeText = (TextView) findViewById(R.id.tvGpsTime);
        gpsSpeedText = (TextView) findViewById(R.id.tvGpsSpeed);
        durationText = (TextView) findViewById(R.id.tvDuration);
        distanceText = (TextView) findViewById(R.id.tvDistance);
        averageSpeedText = (TextView) findViewById(R.id.tvAverageSpeed);
        maxSpeedText = (TextView) findViewById(R.id.tvMaxSpeed);
        // ////////Route list window////////
        routeListLayout = (LinearLayout) findViewById(R.id.llRouteList);
        myRouteTab = (TextView) findViewById(R.id.tvMyRoute);
        nearbyRouteTab = (TextView) findViewById(R.id.tvNearbyRoute);
        latestRouteTab = (TextView) findViewById(R.id.tvLatestRoute);
        myRouteList = (ListView) findViewById(R.id.lvMyRoute);
        nearbyRouteList = (ListView) findViewById(R.id.lvNearbyRoute);
        latestRouteList = (ListView) findViewById(R.id.lvLatestRoute);

        // Only the my-route list gets item listeners. The other two lists are switched by their
        // tabs but have no item handling here.
        myRouteList.setItemsCanFocus(true);
        myRouteList.setOnItemClickListener(this);
        myRouteList.setOnItemLongClickListener(this);
        // ////////////////Setting window//////////////////
        settingScroll = (ScrollView) findViewById(R.id.svSetting);
        clearMapText = (TextView) findViewById(R.id.tvClearMap);
        trafficText = (TextView) findViewById(R.id.tvTraffic);
        satelliteText = (TextView) findViewById(R.id.tvSatellite);
        alwaysCenterText = (TextView) findViewById(R.id.tvAlwaysCenter);
        settingText = (TextView) findViewById(R.id.tvSetting);
        helpText = (TextView) findViewById(R.id.tvHelp);
        feedbackText = (TextView) findViewById(R.id.tvFeedback);
        sendLocationText = (TextView) findViewById(R.id.tvSendLocation);
        videoListText = (TextView) findViewById(R.id.tvVideoList);
        nightDrivingText = (TextView) findViewById(R.id.tvNightDriving);
        routePlanningText = (TextView) findViewById(R.id.tvRoutePlanning);
        clearMapText.setOnClickListener(this);
        trafficText.setOnClickListener(this);
        satelliteText.setOnClickListener(this);
        alwaysCenterText.setOnClickListener(this);
        settingText.setOnClickListener(this);
        helpText.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        sendLocationText.setOnClickListener(this);
        videoListText.setOnClickListener(this);
        nightDrivingText.setOnClickListener(this);
        routePlanningText.setOnClickListener(this);
        // night driving
        nightDrivingView = findViewById(R.id.vNightDriving);
        settingOverlayView = findViewById(R.id.vNull);
        // Overlay shown under the open settings panel. It has its own listener instead of going
        // through onClick.
        settingOverlayView.setOnClickListener(new MainClickListener(this));

        // ////////////////Gesture detector////////////////////
        GestureDetector positionGestureDetector = createGestureDetector(positionTable);
        positionTable.setOnTouchListener(new MainGestureTouchListener(this, positionGestureDetector));
        positionTable.setOnClickListener(new NoOpClickListener(this));

        GestureDetector settingGestureDetector = new GestureDetector(context, new SwipeGestureListener(this));
        settingScroll.setOnTouchListener(new PassThroughTouchListener(this, settingGestureDetector));

        GestureDetector routeListGestureDetector = createGestureDetector(routeListLayout);
        routeListLayout.setOnTouchListener(new MainGestureTouchListener(this, routeListGestureDetector));
        routeListLayout.setOnClickListener(new NoOpClickListener(this));

        Log.d("DrivingRecorder", "Main:get Views---");
        
        // 屏幕尺寸
        initLayoutMetrics();
        
        // 边距
        margin = (int) RecorderUtils.scaleByInt(density, 10);

        // One decimal place with at least one integer digit, so 3.14159 becomes 3.1 and 0.04
        // becomes 0.0. Distances and speeds both use it.
        distanceFormat = new DecimalFormat("##0.0");
        yesterdayLabel = getString(R.string.yesterday);
        // //////////////获取面板按钮选中背景颜色//////////////////
        headerPressedBackground = resources.getColor(R.color.headerPressed_bg);
        headerBackground = resources.getColor(R.color.header_bg);
        headerPressedText = resources.getColor(R.color.headerPressed_text_color);
        headerText = resources.getColor(R.color.header_text_color);
        settingTextColor = resources.getColor(R.color.setting_text_color);
        selectedTextColor = resources.getColor(R.color.setting_selected_text_color);
        selectedBackgroundColor = resources.getColor(R.color.setting_selected_background_color);

        // 设置
        alwaysCenter = RecorderUtils.getPrefBoolean(this, "pref_always_center",true);
        // Each toggle's colours are applied right after its preference is read, so the settings
        // panel and the map agree from the start.
        updateAlwaysCenterButton();
        trafficEnabled = RecorderUtils.getPrefBoolean(this, "pref_is_traffic",false);
        updateTrafficButton(); // 交通状况
        satelliteEnabled = RecorderUtils.getPrefBoolean(this, "pref_is_satellite",false);
        updateSatelliteButton(); // 是否显示卫星地图

        // 获取记录轨迹时间
        routeId = RecorderUtils.getPrefLong(this, "ROUTE_ID", -1L);
        // These values, with ROUTE_ID just above, bring back a route that was open when the
        // activity was last destroyed. With no such route they read 0, and routeId reads -1.
        routeBeginTime = RecorderUtils.getPrefLong(this, "ROUTE_BEGIN_TIME", 0L);
        pauseFromTime = RecorderUtils.getPrefLong(this, "PAUSE_FROM_TIME", 0L);
        pauseDuration = RecorderUtils.getPrefLong(this, "PAUSE_DURATION", 0L);
        routeDistance = RecorderUtils.getPrefFloat(this, "ROUTE_DISTANCE", 0.0f);
        maxSpeed = RecorderUtils.getPrefFloat(this, "MAX_SPEED", 0.0f);

        // 获取轨迹状态 0：初始状态 1：记录中 2：已暂停
        if (pauseFromTime > 0) {
            // Pause is checked first because a paused route also has a begin time. Begin 1000 with
            // pause 5000 gives paused, begin 1000 with pause 0 gives recording, and both 0 gives
            // idle.
            routeState = modePaused;
        } else if (routeBeginTime > 0) {
            routeState = modeRecording;
        } else {
            routeState = modeIdle;
        }

        // 根据轨迹状态，设置界面上对应的按钮状态
        switch (routeState) {
            // The duration tick of a recording route is started by onResume, which always follows.
            case modeIdle:
                showIdleControls();
                break;
            case modeRecording:
                showRecordingControls();
                break;
            case modePaused:
                showPausedControls();
                break;
            default:
                break;
        }

        Log.d("DrivingRecorder", "Main:GP.getPref---");

        // Empty location object, filled from preferences in onResume.
        currentLocation = new BDLocation(); // 当前位置
        routePainter = new RouteOverlay(baiduMap);// 实例化一条线
        nearbyPainter = new RouteOverlay(baiduMap);// 实例化一条线
        // Label for previous-day times, used by the painter for routes picked from the list.
        nearbyPainter.label = yesterdayLabel;
        markerRouteIds = new HashMap();
        routeDatabase = new DatabaseAdapter(this);
        // Tables must exist before the redraw below and the marker queries in onStart read them.
        routeDatabase.initTables();
        // 正在记录轨迹时，重新绘制已记录的部分
        if (routeBeginTime > 0) { // 正在记录中
            // While a route is open, its points from the begin time until now are read back and
            // drawn, so the line reappears after a restart.
            routePainter.resetLine(routeLineWidth);// 实例化一条线
            routePainter.points = routeDatabase.getRouteLatLngs(routeBeginTime,System.currentTimeMillis());
            routePainter.drawRoute();
        }

        // ////////////////////////////////广告/////////////////////////////////////
        adView = (AdView) findViewById(R.id.ad);
        // Orientation value 1 is portrait, so ads load only in portrait once the trial has
        // expired. onConfigurationChanged repeats this choice on rotation.
        adShown = RecorderUtils.isTrialExpired(this)&& (resources.getConfiguration().orientation == 1);
        if (adShown) {
            adView.setVisibility(View.VISIBLE);
            adView.setAdListener(new AdEventListener(this));
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onDestroy() {
        // The ad view is destroyed only if it was shown. The database is closed after the map
        // view, as the last step.
        if (adShown) {
            adView.destroy();
        }
        super.onDestroy();
        mapView.onDestroy();

        if (routeDatabase != null) {
            routeDatabase.close();
        }
        Log.d("DrivingRecorder", "Main:onDestroy---");
    }

    @Override
    public void onPause() {
        if (adShown) {
            adView.pause();
        }

        super.onPause();
        mapView.onPause();
        Log.d("DrivingRecorder", "Main:onPause---");
        // The once-per-second tick stops while the screen is hidden. onResume restarts it when the
        // route is recording.
        mainHandler.removeMessages(msgUpdateDuration);
        // Only an open, unpaused route keeps the location service at the background interval and
        // posts a notification that brings this activity back. A paused or absent route sends -1
        // instead.
        if (routeBeginTime > 0 && pauseFromTime == 0) { // 未暂停状态
            Log.d("DrivingRecorder", "Main:onPause, GP.LOCATION_INTERVAL_BACKGROUND");
            serviceIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_locationInterval", backgroundInterval);
            Intent i = new Intent(this, MainActivity2.class);
            // NEW_TASK with CLEAR_TOP brings back the running instance of this activity rather
            // than stacking a second one on top.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder =new Notification.Builder(this)
                    .setContentTitle(getString(R.string.notification_title))
                    .setContentText(getString(R.string.notification_content))
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher2))
                    .setSmallIcon(R.drawable.ic_launcher2)
                    .setTicker(getString(R.string.notification_content))
                    .setAutoCancel(true) // 点击时，立即把notification清除
                    .setOngoing(true) // true：不可清除notification
                    .setWhen(System.currentTimeMillis());
            // builder.build exists only from Jelly Bean on; older systems take getNotification.
            Notification mNotification =android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN ? builder.build()
                    : builder.getNotification();
            notificationManager.notify("DrivingRecorder",notificationId, mNotification);
        } else {
            Log.d("DrivingRecorder", "Main:onPause, GP.LOCATION_INTERVAL_CLOSE");
            serviceIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_locationInterval", -1);
        }
        // The service is started in both branches, so it receives whichever interval extra was
        // just set.
        startService(serviceIntent);
        // Matches the registration in onResume. Positions that arrive while the screen is hidden
        // do not reach this receiver.
        broadcastManager.unregisterReceiver(positionReceiver); // 停止接收回送的广播
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adShown) {
            adView.resume();
        }
        mapView.onResume();
        Log.d("DrivingRecorder", "Main:onResume---");

        // Removes the notification that onPause posted for a recording route, using the same tag
        // and id.
        notificationManager.cancel("DrivingRecorder",notificationId);

        // 上一次位置
        SharedPreferences preferences = getSharedPreferences("com.obvarex.android.drivingrecorder.prefs",MODE_PRIVATE);
        // The fix is stored as floats, so it is widened back to double here. A stored 0 means
        // there is no fix.
        currentLatitude = preferences.getFloat("CURRENT_POSITION_LATITUDE", 0);
        currentLongitude = preferences.getFloat("CURRENT_POSITION_LONGITUDE", 0);
        currentPositionTime = preferences.getLong("CURRENT_POSITION_TIME", 0);
        // Timestamp.toString gives the JDBC form yyyy-mm-dd hh:mm:ss.fffffffff.
        currentLocation.setTime(new Timestamp(currentPositionTime).toString());
        currentLocation.setLatitude(currentLatitude);
        currentLocation.setLongitude(currentLongitude);

        // A settings panel left open when the screen was hidden is put away now. slideInPanel also
        // clears settingPanelVisible and hides the overlay.
        if (settingPanelVisible) {
            slideInPanel(settingScroll);
        }

        // Only a recording route ticks; a paused route keeps showing its frozen figures.
        if (routeState == modeRecording) { // 记录中则继续更新时长
            mainHandler.sendEmptyMessage(msgUpdateDuration);
        }

        positionReceiver = new PositionReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvarex.android.drivingrecorder.positionDisplay");
        broadcastManager.registerReceiver(positionReceiver, filter);

        // 位置更新时间间隔
        foregroundIntervalText = RecorderUtils.getPrefString(this, "pref_location_interval_foreground", "1");
        backgroundIntervalText = RecorderUtils.getPrefString(this, "pref_location_interval_background", "10");
        // Defaults are set before parsing, so a non-numeric preference such as "abc" leaves 1 and
        // 10 in place.
        foregroundInterval = 1;
        backgroundInterval = 10;
        try {
            foregroundInterval = Integer.valueOf(foregroundIntervalText);
        } catch (NumberFormatException e) {
        }
        try {
            backgroundInterval = Integer.valueOf(backgroundIntervalText);
        } catch (NumberFormatException e) {
        }
        // Each resume restarts the service with the foreground interval, replacing the background
        // or -1 value sent by onPause.
        serviceIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_locationInterval", foregroundInterval);
        startService(serviceIntent);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("DrivingRecorder", "Main:onStart---");

        // The marker listener is set on each start, and showSavedMarkers below draws the markers
        // it reacts to.
        if (baiduMap != null) {
            baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));
        }

        // /////////////Step II：检查GPS///////////////////
        if (!isGpsEnabled()) {
            // Offers to open location settings when the GPS provider is off; cancel only closes
            // the dialog.
            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyAppTheme))
                    .setTitle(R.string.gpsLocation)
                    .setMessage(R.string.pleaseOpenGps)
                    .setPositiveButton(R.string.open, new GpsDialogListener(this))
                    .setNegativeButton(R.string.cancel, null).show();
        }

        // 设置有没有变动
        // 1.单位，包括距离和速度
        distanceUnitValue = RecorderUtils.getPrefString(this,"pref_distance_unit", "1");
        speedUnitValue = RecorderUtils.getPrefString(this, "pref_speed_unit","1");
        Log.d("DrivingRecorder", "strDistanceUnitValue=" + distanceUnitValue + ",strSpeedUnitValue=" + speedUnitValue);
        // Distance unit "2" is miles, "3" is nautical miles, and "1" or any other value keeps
        // kilometres with a ratio of 1.
        distanceRatio = 1;
        distanceUnitLabel = "km";
        if ("2".equals(distanceUnitValue)) {
            distanceRatio = 0.621371f;
            distanceUnitLabel = "mi";
        } else if ("3".equals(distanceUnitValue)) {
            distanceRatio = 0.5399568f;
            distanceUnitLabel = "nm"; // nautical mile
        }

        // Speed unit "2" shows pace in minutes per km and takes priority. Otherwise the speed
        // label follows the distance unit, so distance "2" with speed "1" gives mi/h and distance
        // "3" gives knot.
        speedUnitLabel = "km/h";
        if ("2".equals(speedUnitValue)) {
            speedUnitLabel = "min/km";
        } else if ("2".equals(distanceUnitValue)) {
            speedUnitLabel = "mi/h";
        } else if ("3".equals(distanceUnitValue)) {
            speedUnitLabel = "knot";
        }
        ((TextView) findViewById(R.id.tvDistanceUnit1)).setText(distanceUnitLabel); // 距离
        ((TextView) findViewById(R.id.tvSpeedUnit1)).setText(speedUnitLabel); // Current speed
        ((TextView) findViewById(R.id.tvSpeedUnit2)).setText(speedUnitLabel); // Average speed
        ((TextView) findViewById(R.id.tvSpeedUnit3)).setText(speedUnitLabel); // max speed
        // The list painter gets the ratio and a speed label chosen by comparing the ratio within
        // 0.001. So 0.621371 gives mph, 0.5399568 gives knot, and 1 keeps km/h.
        nearbyPainter.scale = distanceRatio;
        nearbyPainter.speedUnit = "km/h";
        if (Math.abs(distanceRatio - 0.621371f) <= 0.001f) {
            nearbyPainter.speedUnit = "mph";
        } else if (Math.abs(distanceRatio - 0.5399568f) <= 0.001f) {
            nearbyPainter.speedUnit = "knot";
        }
        Log.d("DrivingRecorder", "Route: distance ratio="+ nearbyPainter.scale + ", unit=" + nearbyPainter.speedUnit);
        // 显示上一次的位置
        hasLocation = 0;
        // When a fix time is stored, that time is shown to the second (19 characters) and the map
        // is centred on the fix at defaultZoom.
        if (baiduMap != null && currentPositionTime != 0) {
            gpsTimeText.setText(RecorderUtils.formatSmartTime(currentPositionTime, 19, true, yesterdayLabel));
            moveToCurrentPosition(defaultZoom);
        }

        // 2.轨迹线的宽度
        String strRouteLineWidth = RecorderUtils.getPrefString(this, "pref_route_line_width", "8");
        // Used only if the preference is not a number; the preference itself defaults to "8".
        routeLineWidth = 5;
        try {
            routeLineWidth = Integer.valueOf(strRouteLineWidth);
        } catch (NumberFormatException e) {
        }
        // One width applies to the recorded route and to routes picked from the list.
        routePainter.setLineWidth(routeLineWidth);
        nearbyPainter.setLineWidth(routeLineWidth);
        // The saved markers are drawn anew on each start, so the ones drawn before are taken off first.
        clearMarkers();
        showSavedMarkers();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("DrivingRecorder", "Main:onStop---");
    }

    // 显示标记的信息窗口
    private InfoWindow showMarkerInfo(Marker marker) {
        // Builds an info window above the marker showing its title and creation time. It returns
        // null and shows nothing when the marker's bundle has no title.
        InfoWindow infoWindow = null;
        Bundle extraInfo = marker.getExtraInfo();
        String markerType = extraInfo.getString("bundle_marker_type");
        String markerTitle = extraInfo.getString("bundle_marker_title");
        long makeTime = extraInfo.getLong("bundle_overlay_maketime");
        if (markerTitle != null) {
            LinearLayout infoLayout = (LinearLayout) layoutInflater.inflate(R.layout.infowindow, null);
            TextView titleView = (TextView) infoLayout.findViewById(R.id.tvMarkerTitle);
            TextView makeTimeView = (TextView) infoLayout.findViewById(R.id.tvMarkerMakeTime);
            // A blank or whitespace-only title hides the title row, so only the time is shown.
            if (markerTitle.trim().equals("")) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(markerTitle);
            }
            // Length 16 shows the creation time down to the minute.
            makeTimeView.setText(RecorderUtils.formatSmartTime(makeTime, 16, true, yesterdayLabel));
            // The offset is applied in screen pixels and then turned back into map coordinates, so
            // the gap above the marker looks the same at any zoom. Type "marker" is lifted 47 px
            // and gets a click listener; other types are lifted 15 px and get none.
            Point point = baiduMap.getProjection().toScreenLocation(marker.getPosition());
            InfoWindowClickListener clickListener;
            if ("marker".equals(markerType)) {
                point.y -= 47; // 显示在标记图标的上方
                clickListener = new InfoWindowClickListener(this, marker, markerTitle);
            } else {
                point.y -= 15;
                clickListener = null;
            }
            LatLng infoPosition = baiduMap.getProjection().fromScreenLocation(point);
            infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoLayout), infoPosition, 0, clickListener);
            baiduMap.showInfoWindow(infoWindow);
        }
        return infoWindow;
    }

    // 设置地图中心点
    void moveToCurrentPosition(float zoom) {
        // Both coordinates within 0.000001 of zero count as no fix, and the map is left alone. A
        // zoom below 3 keeps the current zoom, because animateTo then only moves the centre.
        if (Math.abs(currentLatitude) < 0.000001 && Math.abs(currentLongitude) < 0.000001) {  // 没有获取到定位
            return;
        } else { 
            animateTo(new LatLng(currentLatitude, currentLongitude), zoom);
        }
    }

    // 按手势的位移拖动面板
    static void dragView(View view, MotionEvent startEvent, MotionEvent endEvent) {
        // Moves the view by the gesture offset by adding it to the margins. A drag of 30 px right
        // and 10 px down from margins 20,100 gives 50,110. The new params keep width and height
        // but drop gravity and the right and bottom margins.
        float deltaX = endEvent.getX() - startEvent.getX();
        float deltaY = endEvent.getY() - startEvent.getY();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(lp.width, lp.height);
        flp.setMargins((int) deltaX + lp.leftMargin, lp.topMargin + (int) deltaY, 0, 0);
        view.setLayoutParams(flp);
    }

    // 更新位置表中的时长、距离和速度，每秒刷新一次
    static void updateRouteStats(MainActivity2 activity) {
        // Does nothing for an idle route, which lets the tick chain end. Pausing removes the
        // pending message, so only recording routes reach the repost at the end.
        if (activity.routeState != activity.modeIdle) {
            // Driving time is wall time since the begin time minus finished pauses. Begin
            // 1,000,000, now 1,312,345 and 12,000 ms of pauses give 300,345 ms.
            long duration = System.currentTimeMillis() - activity.routeBeginTime - activity.pauseDuration;
            // Waits until the next whole second of driving time, so 300,345 ms gives a delay of
            // 655 ms and the shown seconds roll over on time.
            long delay = 1000L - duration % 1000L;
            // Skips the division at zero or a negative duration, for example right after starting
            // or after a clock change, and keeps the previous average.
            if (duration > 0L) {
                activity.averageSpeed = activity.routeDistance * 3600.0F / duration;
            }
            activity.durationText.setText(formatDuration(duration));
            activity.distanceText.setText(activity.formatDistance(activity.routeDistance / 1000.0F));
            activity.averageSpeedText.setText(activity.formatSpeed(activity.averageSpeed));
            activity.maxSpeedText.setText(activity.formatSpeed(activity.maxSpeed));
            // Schedules the next pass, which makes the update run roughly once per second while
            // the route records.
            activity.mainHandler.sendEmptyMessageDelayed(activity.msgUpdateDuration, delay);
        }
    }

    // 处理轨迹上传后服务器返回的结果
    static void handleUploadResult(MainActivity2 activity, Message message) {
        Log.d("DrivingRecorder", "Main:uploda message returned---");
        // The reply carries two strings: the route id as text, then the raw server response.
        String[] uploadResult = (String[]) message.obj;
        String strRouteId = uploadResult[0];
        String response = uploadResult[1];
        // Takes the text from the first "{" through the first "}". If either brace is missing or
        // the JSON does not parse, link stays empty and an error toast is shown.
        int jsonBegin = response.indexOf("{");
        int jsonEnd = response.indexOf("}") + 1;
        String link = "";
        try {
            String json = response.substring(jsonBegin, jsonEnd);
            link = (String) new JSONObject(json).get("link");
        } catch (IndexOutOfBoundsException | JSONException e) {
        }
        if ("".equals(link)) {
            ToastHelper.showResource(activity.context, R.string.share_route_error);
        } else {
            // Appends the device language, for example "&l=en". The stored link keeps this suffix,
            // so later shares reuse it without uploading again.
            String localizedLink = link + "&l=" + Locale.getDefault().getLanguage();
            activity.shareRoute(localizedLink);
            // An id that does not parse, or a failed database update, is ignored after the share
            // has already started.
            try {
                long uploadedRouteId = Long.valueOf(strRouteId);
                activity.routeDatabase.updateRouteLink(uploadedRouteId, localizedLink);
                if (activity.routeListVisible) {
                    activity.showMyRoutes();
                }
            } catch (Exception e) {
            }
        }
        // The progress dialog is dismissed on both success and error; any failure while dismissing
        // is ignored.
        if (activity.progressDialog != null) {
            try {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            } catch (Exception e) {
            }
        }
    }

    static void updateServerRecord(MainActivity2 activity, String key, String value) {
        // Empty values are not stored.
        if (!"".equals(value)) {
            activity.routeDatabase.insertAddress(key, value);
        }
    }

    // 1.移动面板等一些动画
    // //////////////////////////// slide in a panel ////////////////////////////
    void slideInPanel(View panel) {
    	// Despite its name, this moves the panel out of view to the left. The layout is shifted to
    	// a negative left margin of 1.1 times the measured width, after density scaling. The
    	// animation starts at an offset that puts the panel back at its old margin and glides to
    	// 0, so it visibly moves left off screen.
    	int distance =  (int)RecorderUtils.scaleByInt(density,(int)(1.1 * (float) panel.getMeasuredWidth()));
    	FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) panel.getLayoutParams();
        int fromXDelta = lp.leftMargin + distance;
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(lp.width, lp.height);
        // Only the settings panel clears its flag and overlay here. Callers that hide the route
        // list clear routeListVisible themselves.
        if (panel.getId() == R.id.svSetting) {
            settingPanelVisible = false;
            settingOverlayView.setVisibility(View.GONE);
        }
        flp.setMargins(-distance, lp.topMargin, 0, 0);
        panel.setLayoutParams(flp);
        panel.setVisibility(View.VISIBLE);

        TranslateAnimation slideInAnimation = new TranslateAnimation(fromXDelta, 0, 0, 0);
        slideInAnimation.setDuration(400);
        panel.setAnimation(slideInAnimation);
        slideInAnimation.startNow();
    }

    private void showPanel(View panel) {
        // Hides the list shown before and shows the new one, so one list is visible at a time.
        if (selectedPanel != null) {
            selectedPanel.setVisibility(View.GONE);
        }
        panel.setVisibility(View.VISIBLE);
        selectedPanel = panel;
    }

    private void selectTab(TextView tab) {
        // Restores the previous tab's normal colours before highlighting the new one.
        if (selectedTab != null) {
            selectedTab.setBackgroundColor(headerBackground); // 背景颜色
            selectedTab.setTextColor(headerText); // 字体颜色
        }
        tab.setBackgroundColor(headerPressedBackground); // 背景颜色
        tab.setTextColor(headerPressedText); // 字体颜色

        selectedTab = tab;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("DrivingRecorder", "main:onActivityResult---");
        // Request 101 is the route name screen, opened by the stop button or by update(). Result
        // -2 discards the route and result 1 saves it; any other result leaves the route open.
        if (101 == requestCode) { // 保存轨迹
            switch (resultCode) {
                case -2: {
                    Log.d("DrivingRecorder", "main:route discard.");
                    // Discarding removes the row, clears the drawn line and returns every figure
                    // and preference to idle.
                    routeDatabase.deleteRoute(routeId);
                    routePainter.clearRoute();
                    resetRoute();
                    break;
                }
                case 1: {
                    String routeName = data.getExtras()
                            .getString("com.obvarex.android.drivingrecorder.intentExtraName_routeName");
                    boolean shareChecked = data.getExtras()
                            .getBoolean("com.obvarex.android.drivingrecorder.intentExtraName_shareChecked");
                    // An empty name becomes the localised "begin from" text plus the begin time
                    // down to the minute.
                    if ("".equals(routeName)) {
                        routeName = getString(R.string.routeNameBeginFrom) + " "
                                + RecorderUtils.formatSmartTime(routeBeginTime, 16, false, yesterdayLabel);
                    }
                    Log.d("DrivingRecorder", "main:route will be saved! name:" + routeName);
                    // Closes an open pause so its interval is stored and counted in pauseDuration,
                    // and pauseFromTime is cleared before saving.
                    resumeFromPause();
                    // Driving time at the moment of saving, worked out the same way as in
                    // updateRouteStats; resumeFromPause above has already added any open pause.
                    routeDuration = System.currentTimeMillis() - routeBeginTime - pauseDuration;
                    if (routeDuration > 0L) {
                        averageSpeed = routeDistance * 3600.0F / routeDuration;
                    }
                    long beginTime = routeBeginTime;
                    // A routeId of -1 means no route row was ever begun, so nothing is written;
                    // the line and state are still reset below.
                    if (routeId >= 0L) {
                        // If no positions were recorded since the begin time, the route row is
                        // deleted and the user is told it could not be saved.
                        if (routeDatabase.countPositionsSince(beginTime) <= 0) {
                            routeDatabase.deleteRoute(routeId);
                            ToastHelper.showResource(context, R.string.noPoints_saveRouteFailed);
                        } else {
                            routeDatabase.endRoute(routeId, routeName, routeDuration, routeDistance, averageSpeed, maxSpeed, "");
                            Log.d("DrivingRecorder", "route saved:" + routeId);
                            ToastHelper.showResource(context, R.string.routeSaved);
                            if (shareChecked) {
                                // Sharing reads the row just saved, so it picks up the final name,
                                // figures and any stored link.
                                handleRouteShare(routeDatabase.getRoute(routeId));
                            }
                        }
                    } else {
                        Log.e("DrivingRecorder", "Main:saveRouteAndShare error: No routeId----");
                    }
                    // Every save path, including the failures, clears the line and resets to idle.
                    routePainter.clearRoute();
                    resetRoute();
                    break;
                }
                default:
                    break;
            }
        } else if (104 == requestCode) { // 长按轨迹列表
            // Request 104 is the long-press menu on a route row. Result 3 deletes, 4 renames, 5
            // shares and 6 opens the speed chart.
            switch (resultCode) {
                case 3: { // 删除轨迹
                    // Route ids are held as Integer in the row maps, so they are unboxed and
                    // widened here.
                    routeDatabase.deleteRoute(((Integer) selectedRoute.get("routeId")).intValue());
                    String deletedName = (String) selectedRoute.get("routeName");
                    ToastHelper.showText(context, getString(R.string.routeDeleted) + deletedName);
                    Log.d("DrivingRecorder", "route name:" + deletedName + " is deleted!");
                    showMyRoutes();
                    break;
                }
                case 4: { // 轨迹改名
                    String oldName = (String) selectedRoute.get("routeName");
                    String newName = data.getExtras()
                            .getString("com.obvarex.android.drivingrecorder.intentExtraName_routeName");
                    // An empty or unchanged name leaves the route as it is.
                    if ("".equals(newName)) {
                        Log.d("DrivingRecorder", "route name is empty, No need to rename:" + oldName);
                        break;
                    }
                    if (oldName.equals(newName)) {
                        Log.d("DrivingRecorder", "route name is same, No need to rename:" + oldName);
                        break;
                    }
                    long renamedRouteId = ((Integer) selectedRoute.get("routeId")).intValue();
                    String link = (String) selectedRoute.get("link");
                    routeDatabase.updateRouteName(renamedRouteId, newName);
                    showMyRoutes();
                    Log.d("DrivingRecorder", "route is renamed:" + newName);
                    // A non-empty link marks a route already uploaded, so the new name is also
                    // sent to the server, keyed by the Android id and the route id.
                    if (!"".equals(link)) { // 已上传的轨迹同时在服务器上改名
                        new UploadTask(getApplicationContext(), "", mainHandler).execute("RENAMEROUTE2SERVER",
                                RecorderUtils.getAndroidId(this), String.valueOf(renamedRouteId), newName);
                    }
                    break;
                }
                case 5: // 分享轨迹
                    handleRouteShare(selectedRoute);
                    break;
                case 6: { // 速度图
                    // Begin and end times go to the chart together with the route's name and
                    // average speed.
                    long[] routeTimes = {(Long) selectedRoute.get("beginTime"), (Long) selectedRoute.get("endTime")};
                    float routeAverageSpeed = (Float) selectedRoute.get("averageSpeed");
                    float routeMaxSpeed = (Float) selectedRoute.get("maxSpeed");
                    float distance = (Float) selectedRoute.get("distance");
                    String points = (String) selectedRoute.get("points");
                    // The chart opens only for a distance over 10, a max speed of at least 0.1 and
                    // an empty stored points string. Any other combination shows the no-speed
                    // toast.
                    if (!(distance <= 10.0F) && !(routeMaxSpeed < 0.1) && points.length() <= 0) {
                        speedChartIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_routeName",
                                (String) selectedRoute.get("routeName"));
                        speedChartIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_routeSpeed", routeAverageSpeed);
                        speedChartIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_routeTime", routeTimes);
                        startActivity(speedChartIntent);
                        break;
                    }
                    ToastHelper.showResource(context, R.string.no_speed);
                    break;
                }
                default:
                    break;
            }
        } else if (105 == requestCode) { // 长按标记
            // 105 is the long-press menu for a marker. onStart may have drawn the saved markers anew
            // since selectedMarker was set, so the marker now drawn with its row id is taken.
            long selectedId = selectedMarker.getExtraInfo().getLong("bundle_overlay_id");
            // If no drawn marker carries the id, selectedMarker keeps its earlier object.
            for (Object drawn : markerRouteIds.keySet()) {
                if (((Long) markerRouteIds.get(drawn)).longValue() == selectedId) {
                    selectedMarker = (Marker) drawn;
                }
            }
            switch (resultCode) {
                case 3: { // 删除标记
                    Marker marker = selectedMarker;
                    Log.d("DrivingRecorder", "---delete markerId in Map:" + markerRouteIds.get(marker));
                    // Deletes the row by its mapped id, drops the mapping, closes the info window
                    // and removes the marker from the map. The toast shows the count returned by
                    // deleteMarker.
                    int deleteResult = routeDatabase.deleteMarker(((Long) markerRouteIds.get(marker)).longValue());
                    markerRouteIds.remove(marker);
                    baiduMap.hideInfoWindow();
                    marker.remove();
                    ToastHelper.showText(context, String.valueOf(deleteResult));
                    Log.d("DrivingRecorder", "------marker deleted:" + deleteResult);
                    break;
                }
                case 4: { // 标记改名
                    Bundle extraInfo = selectedMarker.getExtraInfo();
                    String oldTitle = extraInfo.getString("bundle_marker_title");
                    String newTitle = data.getExtras()
                            .getString("com.obvarex.android.drivingrecorder.intentExtraName_routeName");
                    // A title equal to the old one leaves the marker and its row unchanged.
                    if (oldTitle.equals(newTitle)) {
                        Log.d("DrivingRecorder", "same marker name, NO need to rename");
                        break;
                    }
                    // The info window is redrawn with the new title from the updated bundle before
                    // the database row is changed.
                    baiduMap.hideInfoWindow();
                    extraInfo.putString("bundle_marker_title", newTitle);
                    selectedMarker.setExtraInfo(extraInfo);
                    showMarkerInfo(selectedMarker);
                    int renameResult = routeDatabase.updateMarkerDesc(((Long) markerRouteIds.get(selectedMarker)).longValue(), newTitle);
                    ToastHelper.showText(context, String.valueOf(renameResult));
                    Log.d("DrivingRecorder", "------marker is renamed:" + newTitle + ", result:" + renameResult);
                    break;
                }
                default:
                    break;
            }
        } else if (106 == requestCode) { // 新建标记
            // Request 106 is the name screen opened by the marker button; only result 4 adds a
            // marker.
            switch (resultCode) {
                case 4: {
                    String markerName = data.getExtras()
                            .getString("com.obvarex.android.drivingrecorder.intentExtraName_routeName");
                    if (markerName == null) {
                        markerName = "";
                    }
                    // The new marker goes at the current fix, which the marker button required
                    // before opening this screen.
                    LatLng markerPosition = new LatLng(currentLatitude, currentLongitude);
                    Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(markerPosition)
                            .icon(BitmapDescriptorFactory.fromResource(nextMarkerIcon())).title(markerName));
                    // A zoom of -1 centres on the marker while keeping the current zoom.
                    animateTo(markerPosition, -1.0F);
                    long markerId = routeDatabase.insertMarker(currentLatitude, currentLongitude, markerName);
                    // insertMarker returns -1 on failure. The marker still appears on the map but
                    // is not added to markerRouteIds.
                    if (markerId == -1L) {
                        Log.e("DrivingRecorder", "ERROR in saving marker.");
                    } else {
                        Log.d("DrivingRecorder", "one marker saved:" + new Timestamp(currentPositionTime).toString());
                        markerRouteIds.put(marker, markerId);
                    }
                    // showMarkerInfo and the 105 lookup read this bundle; a failed insert leaves
                    // -1 as the stored id.
                    Bundle bundle = new Bundle();
                    bundle.putLong("bundle_overlay_maketime", System.currentTimeMillis());
                    bundle.putLong("bundle_overlay_id", markerId);
                    bundle.putString("bundle_marker_title", markerName);
                    bundle.putString("bundle_marker_type", "marker");
                    marker.setExtraInfo(bundle);
                    break;
                }
                default:
                    break;
            }
        } else if (107 == requestCode) { // 路线规划
            // Request 107 is the route planning screen. Result 10 carries five strings: start
            // city, start place, destination city, destination place and mode.
            switch (resultCode) {
                case 10: {
                    String[] directionPoints = data.getExtras()
                            .getStringArray("com.obvarex.android.drivingrecorder.intentExtraName_directionPoints");
                    String fromCity = directionPoints[0];
                    String fromPlace = directionPoints[1];
                    String toCity = directionPoints[2];
                    String toPlace = directionPoints[3];
                    String directionMode = directionPoints[4];
                    PlanNode fromNode;
                    // With no start place, the search starts from the current fix instead of a
                    // named place.
                    if ("".equals(fromPlace)) { // 没有起点时从当前位置出发
                        // A latitude within roughly 0.0001 of zero, the stored default, is taken as
                        // no known position, and no search is made.
                        if (Math.abs(currentLatitude) < 0.0001f) {
                            Toast.makeText(this, R.string.no_location2, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        fromNode = PlanNode.withLocation(new LatLng(currentLatitude, currentLongitude));
                    } else {
                        fromNode = PlanNode.withCityNameAndPlaceName(fromCity, fromPlace);
                    }
                    // An empty destination stops here with a toast, before any search object is
                    // made.
                    if ("".equals(toPlace)) {
                        Toast.makeText(this, R.string.no_destination, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    PlanNode toNode = PlanNode.withCityNameAndPlaceName(toCity, toPlace);
                    RoutePlanSearch search = RoutePlanSearch.newInstance();
                    // The listener gets the search object and the place names, which the result
                    // handling can use.
                    search.setOnGetRoutePlanResultListener(new RoutePlanResultListener(this, fromCity, fromPlace, toCity, toPlace, search));
                    // Only "driving" and "walking" start a search; any other mode starts none.
                    if ("driving".equals(directionMode)) {
                        Log.d("DrivingRecorder", "GP.DIRECTION_MODE_DRIVING---" + fromPlace + "," + toPlace);
                        search.drivingSearch(new DrivingRoutePlanOption().from(fromNode).to(toNode));
                        break;
                    }
                    if ("walking".equals(directionMode)) {
                        Log.d("DrivingRecorder", "GP.DIRECTION_MODE_WALKING---" + fromPlace + "," + toPlace);
                        search.walkingSearch(new WalkingRoutePlanOption().from(fromNode).to(toNode));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    // /////////////////OnClick//////////////////
    @Override
    public void onClick(View v) {
        // Each branch matches one view id wired to this activity in onCreate; unknown ids fall
        // through to default.
        switch (v.getId()) {
            case R.id.ivRoute1: // 轨迹开始/暂停/恢复按钮
                Log.i("DrivingRecorder", "ivRoute1 pressed!");
                // The record button toggles between states. Idle or paused starts or resumes
                // recording, and recording pauses.
                switch (routeState) {
                    case modeIdle: // 初始状态
                    case modePaused: // 暂停时
                        startRecording();
                        ToastHelper.showText(context,getString(R.string.routeRecording));
                        break;
                    case modeRecording: // 记录时
                        // 更新暂停状态及界面展示
                        routeState = modePaused;
                        showPausedControls();

                        // 停止更新记录时间
                        mainHandler.removeMessages(msgUpdateDuration);

                        // 记录暂停时间
                        setPauseFromTime(System.currentTimeMillis());
                        
                        ToastHelper.showText(context,getString(R.string.routePaused));
                        break;
                    default:
                        break;
                }
                break;
            case R.id.ivRoute2: // 轨迹结束按钮
                Log.i("DrivingRecorder", "ivRoute2 pressed!");
                openSaveRouteName();
                break;
            case R.id.ivRouteList: // 轨迹显示列表按钮
                Log.i("DrivingRecorder", "ivRouteList pressed!");
                toggleRouteList();
                break;
            case R.id.ivSetting: // 设置按钮
                Log.i("DrivingRecorder", "ivSetting pressed!");
                // Clears the highlight left on the entries that open other screens, so a reopened
                // panel shows none of them selected.
                settingText.setBackgroundResource(0);
                routePlanningText.setBackgroundResource(0);
                feedbackText.setBackgroundResource(0);
                sendLocationText.setBackgroundResource(0);
                videoListText.setBackgroundResource(0);
                helpText.setBackgroundResource(0);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) settingScroll.getLayoutParams();
                // Left gravity with no margins puts the panel back at the left edge, undoing the
                // negative margin left by slideInPanel.
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(lp.width, lp.height, Gravity.LEFT);
                settingScroll.setLayoutParams(flp);
                settingScroll.setVisibility(View.VISIBLE);
                // Starts one panel width to the left, so the panel slides in from off screen.
                TranslateAnimation moveInAnimation = new TranslateAnimation(0 - settingScrollWidth, 0, 0, 0);
                moveInAnimation.setDuration(300);
                settingScroll.setAnimation(moveInAnimation);
                settingPanelVisible = true;
                settingOverlayView.setVisibility(View.VISIBLE);
                moveInAnimation.startNow();
                break;
            case R.id.ivPosition: // 定位表按钮
                Log.i("DrivingRecorder", "ivPosition pressed!");
                positionPanelVisible = !positionPanelVisible; // 按一下后取反
                if (positionPanelVisible) { // 从底部移入位置表
                    // Measuring with 0,0 (unspecified) gives the table's wrapped height, which
                    // centres it between top and bottom.
                    positionHelper.tableView.measure(0, 0);
                    positionHelper.measuredHeight = positionHelper.tableView.getMeasuredHeight();
                    // Centres the table. With a 1080 by 1920 screen, a 600 wide table and a 400
                    // high table, the margins are 240 and 760.
                    int tableLeft = (positionHelper.screenWidth - positionHelper.tableWidth) / 2;
                    int tableTop = (positionHelper.screenHeight - positionHelper.measuredHeight) / 2;
                    FrameLayout.LayoutParams tableParams = new FrameLayout.LayoutParams(positionHelper.tableWidth, positionHelper.measuredHeight);
                    tableParams.setMargins(tableLeft, tableTop, 10, 0);
                    positionHelper.tableView.setLayoutParams(tableParams);
                    positionHelper.tableView.setVisibility(View.VISIBLE);
                    // Starts offset by the distance from the table's top to the screen bottom, so
                    // the table rises from the bottom edge.
                    TranslateAnimation moveUpAnimation = new TranslateAnimation(0, 0, positionHelper.screenHeight - tableTop, 0);
                    moveUpAnimation.setDuration(300);
                    positionHelper.tableView.setAnimation(moveUpAnimation);
                    moveUpAnimation.startNow();
                } else {
                    // Hides the table the same way slideInPanel does, but uses 1.1 times
                    // tableWidth without density scaling.
                    FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) positionHelper.tableView.getLayoutParams();
                    FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(lp2.width, lp2.height);
                    int distance2 = (int) ((float) positionHelper.tableWidth * 1.1);
                    int fromXDelta2 = lp2.leftMargin + distance2;
                    flp2.setMargins(-distance2, lp2.topMargin, 0, 0);
                    positionHelper.tableView.setLayoutParams(flp2);
                    TranslateAnimation moveInAnimation2 = new TranslateAnimation(fromXDelta2, 0, 0, 0);
                    moveInAnimation2.setDuration(300);
                    positionHelper.tableView.setAnimation(moveInAnimation2);
                    moveInAnimation2.startNow();
                }
                break;
            case R.id.ivMarker: // 标记按钮
                Log.i("DrivingRecorder", "ivMarker pressed!");
                // No fix since the last onStart means a marker cannot be placed.
                if (hasLocation == 0) { //判断是否取得定位信息
                    ToastHelper.showResource(context, R.string.no_location_no_marker);
                } else {
                    // Reuses the long-press screen with the new-marker action and an empty name;
                    // the result arrives as request 106.
                    longPressIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_action", "action_new_markername");
                    longPressIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_routeName", "");
                    startActivityForResult(longPressIntent, 106);
                }
                break;
            case R.id.ivRouteExit: // 轨迹显示列表面板退出按钮
                Log.i("DrivingRecorder", "ivRouteExit pressed!");
                toggleRouteList();
                break;
            case R.id.tvMyRoute: // 我的轨迹面页
                selectTab(myRouteTab);
                showPanel(myRouteList);
                break;
            case R.id.tvNearbyRoute: // 附近轨迹面页
                selectTab(nearbyRouteTab);
                showPanel(nearbyRouteList);
                break;
            case R.id.tvLatestRoute: // 最新轨迹面页
                selectTab(latestRouteTab);
                showPanel(latestRouteList);
                break;
            case R.id.ivRouteHelp: // 轨迹显示列表面板帮助按钮
                Log.i("DrivingRecorder", "ivRouteHelp pressed!");
                new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyAppTheme))
                        .setTitle(R.string.help)
                        .setMessage(Html.fromHtml(getString(R.string.ht2727)))
                        .setPositiveButton(R.string.ok_isee, new RouteHelpDismissListener(this)).create()
                        .show();
                break;
            case R.id.tvTraffic: // 交通状况按钮
                Log.i("DrivingRecorder", "tvTraffic pressed!");
                // Each map toggle flips its flag, saves it, applies it to the button and the map,
                // and then puts the settings panel away.
                trafficEnabled = !trafficEnabled;
                RecorderUtils.setPrefBoolean(context, "pref_is_traffic", trafficEnabled);
                updateTrafficButton();
                slideInPanel(settingScroll);
                break;
            case R.id.tvSatellite: // 卫星地图按钮
                Log.i("DrivingRecorder", "tvSatellite pressed!");
                satelliteEnabled = !satelliteEnabled;
                RecorderUtils.setPrefBoolean(context, "pref_is_satellite",satelliteEnabled);
                updateSatelliteButton();
                slideInPanel(settingScroll);
                break;
            case R.id.tvClearMap: // 清空地图按钮
                Log.i("DrivingRecorder", "tvClearMap pressed!");
                // The entry is highlighted and msgClearMap is posted for 500 ms later. Arrows,
                // markers and the planned lines are removed at once.
                clearMapText.setBackgroundColor(selectedBackgroundColor);
                clearMapText.setTextColor(selectedTextColor);
                mainHandler.sendEmptyMessageDelayed(msgClearMap, 500);
                slideInPanel(settingScroll);
                nearbyPainter.clearArrows();
                clearMarkers();
                // 清除路线规划画的线
                if (walkingOverlay != null) {
                    walkingOverlay.removeFromMap();
                }
                if (drivingOverlay != null) {
                    drivingOverlay.removeFromMap();
                }
                break;
            case R.id.tvAlwaysCenter: // 总是显示当前位置按钮
                Log.i("DrivingRecorder", "tvAlwaysCenter pressed!");
                alwaysCenter = !alwaysCenter;
                RecorderUtils.setPrefBoolean(this, "pref_always_center",alwaysCenter);
                updateAlwaysCenterButton();
                slideInPanel(settingScroll);
                break;
            case R.id.tvNightDriving: // 夜间按钮
            	Log.d("DrivingRecorder", "tvNightDriving pressed!");
                // The night view's visibility is the only state for this toggle, and the entry's
                // colours follow it.
                if (nightDrivingView.getVisibility() == View.GONE) {
                	nightDrivingView.setVisibility(View.VISIBLE);
                	nightDrivingText.setBackgroundColor(selectedBackgroundColor);
                    nightDrivingText.setTextColor(selectedTextColor);
                } else {
                	nightDrivingView.setVisibility(View.GONE);
                	nightDrivingText.setBackgroundResource(0);
                	nightDrivingText.setTextColor(settingTextColor);
                }
                slideInPanel(settingScroll);
            	break;
            case R.id.tvRoutePlanning: // 路线规划按钮
            	Log.d("DrivingRecorder", "tvRoutePlanning pressed!");
            	routePlanningText.setBackgroundColor(selectedBackgroundColor);
            	// The current fix is passed as a two-item array of latitude and longitude; it is
            	// 0,0 when no fix is known.
            	double position[] = new double[2];
            	position[0] = currentLatitude;
            	position[1] = currentLongitude;
            	routePlanIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_position",position);
            	startActivityForResult(routePlanIntent,107);
            	break;
            case R.id.tvVideoList: // 视频列表
                Log.d("DrivingRecorder", "tvVideoList pressed!");
                videoListText.setBackgroundColor(selectedBackgroundColor);
                startActivity(videoListIntent);
                break;
            case R.id.tvSendLocation: // 分享当前位置
                Log.d("DrivingRecorder", "tvSendLocation pressed!");
                sendLocationText.setBackgroundColor(selectedBackgroundColor);
                startActivity(sendLocationIntent);
                break;
            case R.id.tvSetting: // 应用设置按钮
                Log.d("DrivingRecorder", "tvSetting pressed!");
                settingText.setBackgroundColor(selectedBackgroundColor);
                startActivity(settingsIntent);
                break;
            case R.id.tvFeedback: // 反馈及帮助按钮
                Log.d("DrivingRecorder", "tvFeedback pressed!");
                feedbackText.setBackgroundColor(selectedBackgroundColor);
                startActivity(feedbackIntent);
                break;
            case R.id.tvHelp: // 帮助按钮
                Log.d("DrivingRecorder", "tvHelp pressed!");
                helpText.setBackgroundColor(selectedBackgroundColor);
                startActivity(helpIntent);
                break;
            default:
                break;
        }
    }

    // 4.屏幕方向变化事件
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("DrivingRecorder", "Main:onConfigurationChanged---");
        super.onConfigurationChanged(newConfig);
        // 先更新屏幕尺寸
        Display display = getWindowManager().getDefaultDisplay();
        // The helper's screen size is updated before initLayoutMetrics, which also hides both
        // panels and clears their flags.
        positionHelper.screenWidth = display.getWidth(); // deprecated
        positionHelper.screenHeight = display.getHeight(); // deprecated

        initLayoutMetrics();

        // Landscape hides ads. Portrait shows them again once the trial has expired, and any other
        // change does nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adShown = false;
            adView.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            adShown = RecorderUtils.isTrialExpired(this);
            if (adShown) {
                adView.setVisibility(View.VISIBLE);
                adView.setAdListener(new AdEventListener(this));
                adView.loadAd(new AdRequest.Builder().build());
            } else {
                adView.setVisibility(View.GONE);
            }
        } else if (newConfig.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO){
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int dataPosition, long id) {
        switch (parent.getId()) {
            case R.id.lvMyRoute: // 我的轨迹列表
                // Arrows of the previously shown route are removed before a new route is drawn.
                nearbyPainter.clearArrows();
                // 绘制我的某条轨迹
                if (myRoutes != null && myRoutes.size() > 0) {
                    Map routeItem = (Map) myRoutes.get(dataPosition);
                    if (routeItem != null) {
                        Log.d("DrivingRecorder", "Main:drawMyRoute-----1");
                        routePoints = (String) routeItem.get("points");
                        // 先重绘线，再画箭头
                        if (!"".equals(routePoints)) {
                            // 点串格式：纬度,经度,纬度,经度...
                            nearbyPainter.points = new ArrayList<>();
                            // "30.1,120.2,30.3,120.4" gives two points. The loop runs to length/2,
                            // so an odd trailing value is dropped.
                            String[] coordinates = routePoints.split(",");
                            for (int k = 0; k < coordinates.length / 2; k++) {
                                double latitude = Double.valueOf(coordinates[k * 2]);
                                double longitude = Double.valueOf(coordinates[k * 2 + 1]);
                                nearbyPainter.points.add(new LatLng(latitude, longitude));
                            }
                        } else {
                            // A route without a points string reads its points from the database
                            // by route id.
                            nearbyPainter.points = routeDatabase.getRouteLatLngsByRoute(((Integer) routeItem.get("routeId")).intValue());
                        }
                        Log.d("DrivingRecorder", "Main:drawMyRoute-----2");
                        // A null list counts as -1, so both null and empty lists skip drawing and
                        // show a toast.
                        int pointCount = nearbyPainter.points != null ? nearbyPainter.points.size() : -1;
                        if (pointCount <= 0) {
                            if (routeListClickTag.equals("WHEN_ROUTELIST_CLICKED")){
                                ToastHelper.showResource(context, R.string.noPointsInRoute);
                            }
                        } else {
                            nearbyPainter.resetLine(routeLineWidth);// 实例化一条线
                            nearbyPainter.drawRoute();
                        }

                        Log.d("DrivingRecorder", "Main:drawMyRoute-----3");
                        // Arrows are drawn only for routes whose points come from the database,
                        // using their stored point rows.
                        if (!"".equals(routePoints)) {
                            // 有点串的轨迹不画箭头
                            return;
                        }

                        // 画箭头
                        nearbyPainter.arrowPoints = routeDatabase.getRoutePoints(((Integer) routeItem.get("routeId")).intValue());
                        Log.d("DrivingRecorder", "Main:drawMyRoute-----4");
                        nearbyPainter.drawArrows();
                        Log.d("DrivingRecorder", "Main:drawMyRoute-----5");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View v, int dataPosition,long id) {
        switch (parent.getId()) {
            case R.id.lvMyRoute: // 我的轨迹列表
                if (myRoutes != null && myRoutes.size() > 0) {
                    // The row is kept in selectedRoute for onActivityResult; the menu's result
                    // arrives as request 104.
                    selectedRoute = (Map) myRoutes.get(dataPosition);
                    longPressIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_action", "action_longpress_routelist");
                    longPressIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_routeName",(String) selectedRoute.get("routeName"));
                    startActivityForResult(longPressIntent,104);
                }
                break;
            default:
                break;
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean toBeReturned = true;
        // Back closes an open route list and is consumed; any other key, or back with the list
        // closed, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && routeListVisible) {
            routeListVisible = !routeListVisible;
            slideInPanel(routeListLayout);
        } else {
            toBeReturned = super.onKeyDown(keyCode, event);
        }
        return toBeReturned;
    }

    // 初始状态下的按钮和位置表
    private void showIdleControls() {
        // Idle shows the record icon, hides the stop button and the distance and speed rows, and
        // recomputes the table layout for the smaller table.
        route1Button.setImageResource(R.drawable.record_selector);
        route2Button.setVisibility(View.GONE);
        distanceTitleRow.setVisibility(View.GONE);
        distanceRow.setVisibility(View.GONE);
        speedTitleRow.setVisibility(View.GONE);
        speedRow.setVisibility(View.GONE);
        positionTable.invalidate();
        positionHelper.updateLayout();
        positionHelper.updateLayout();
    }

    private void showRecordingControls() {
        // Recording and paused differ only in the record button icon; both show the stop button
        // and the stats rows.
        route1Button.setImageResource(R.drawable.pause_selector);
        route2Button.setVisibility(View.VISIBLE);
        route2Button.setImageResource(R.drawable.stop_selector);
        showRouteStats();
    }

    private void showPausedControls() {
        route1Button.setImageResource(R.drawable.record_selector);
        route2Button.setVisibility(View.VISIBLE);
        route2Button.setImageResource(R.drawable.stop_selector);
        showRouteStats();
    }

    private void showRouteStats() {
        distanceTitleRow.setVisibility(View.VISIBLE);
        distanceRow.setVisibility(View.VISIBLE);
        speedTitleRow.setVisibility(View.VISIBLE);
        speedRow.setVisibility(View.VISIBLE);
        positionTable.invalidate(); // 重新绘制组件
        // The helper recomputes the table layout after rows are shown or hidden.
        positionHelper.updateLayout();
    }

    private void startRecording() {
        // A new route saves its begin time first, because the default route name is built from it.
        // The returned id is then saved so a restart can find the row.
        if (routeState == modeIdle) { // 初始状态，还没有开始记录过轨迹
            setRouteBeginTime(System.currentTimeMillis()); // 设置轨迹开始时间
            routeId = routeDatabase.beginRoute(getString(R.string.routeNameBeginFrom) +
                                          RecorderUtils.formatSmartTime(routeBeginTime, 16, false, yesterdayLabel));
            RecorderUtils.setPrefLong(this, "ROUTE_ID", routeId); // 记录ID也记住
            routePainter.resetLine(routeLineWidth);// 实例化一条线
        } else if (routeState == modePaused) { // 暂停时
            // Resuming closes the open pause, so pauseDuration covers it before ticking restarts.
            resumeFromPause();
        }
        routeState = modeRecording;
        showRecordingControls();
        // Starts the tick chain; updateRouteStats runs at once and then once per second.
        mainHandler.sendEmptyMessage(msgUpdateDuration);
    }

    // 结束暂停：保存暂停区间并累计暂停时长
    private void resumeFromPause() {
        if (routeId >= 0 && pauseFromTime > 0) { // 当前的轨迹ID存在 && 之前有记录过暂停开始时间
            // Saves the pause interval and adds it to the total. A pause from 1,000 to 61,000 adds
            // 60,000 ms. Nothing happens without a route id or an open pause.
            long t = System.currentTimeMillis();
            routeDatabase.insertRoutePause(routeId, pauseFromTime, t);
            // The running total is saved so a restart keeps subtracting the pauses already taken.
            pauseDuration += t - pauseFromTime;
            RecorderUtils.setPrefLong(this, "PAUSE_DURATION", pauseDuration);

            // 重置“从暂停开始”为0
            setPauseFromTime(0);
        }
    }

    private void resetRoute() {
        // Returns the screen, the timers and every stored figure to idle. routeId keeps its value
        // until startRecording replaces it.
        routeState = modeIdle;
        showIdleControls();
        mainHandler.removeMessages(msgUpdateDuration);

        // Clearing the begin and pause times is what makes onCreate restore the idle state next
        // time.
        setRouteBeginTime(0);
        setPauseFromTime(0);
        pauseDuration = 0;
        RecorderUtils.setPrefLong(this, "PAUSE_DURATION", 0L);

        routeDistance = 0;
        RecorderUtils.setPrefFloat(this, "ROUTE_DISTANCE", 0.0f);
        maxSpeed = 0;
        RecorderUtils.setPrefFloat(this, "MAX_SPEED", 0.0f);
        routeDuration = 0;
        averageSpeed = 0;
    }

    private void clearMarkers() {
        Marker marker;
        // Removes each tracked marker from the map, then empties the map of ids, so markers not in
        // markerRouteIds stay drawn.
        for (Iterator it = markerRouteIds.keySet().iterator(); it.hasNext(); ) {
            marker = (Marker) it.next();
            marker.remove();
        }
        Log.d("DrivingRecorder", new StringBuilder().append(markerRouteIds.size()).append(" markers are removed!---").toString());
        markerRouteIds.clear();
    }

    /////////////////常用方法。////////////////
    // 移动地图中心到指定位置
    private void animateTo(LatLng ll, float zoom) {
        if (baiduMap != null) {
            MapStatusUpdate u;
            // A zoom of 3 or more changes both centre and zoom; a lower value such as -1 only
            // moves the centre.
            if (zoom >= 3.0f) {
                u = MapStatusUpdateFactory.newLatLngZoom(ll, zoom); // 移动地图到当前位置并改变地图比例
            } else {
                u = MapStatusUpdateFactory.newLatLng(ll); // 移动地图到当前位置
            }
            baiduMap.animateMapStatus(u);
        }
    }

    // 依次循环取标记图标
    private int nextMarkerIcon() {
        // Cycles through the ten icons. Counter value 12 gives index 2, the third icon.
        int icon = markerIcons[markerIconIndex%markerIcons.length];
        markerIconIndex++; 
        return icon;
    }
    
    // 显示我的轨迹列表
    final void showMyRoutes() {
        Log.d("DrivingRecorder", "Main:display myRouteList.");
        // Loads routes since the review start time from the preferences and rebuilds the adapter,
        // so list positions match myRoutes again.
        myRoutes = routeDatabase.getRoutesSince(RecorderUtils.getRouteReviewStartTime(this));
        Log.d("DrivingRecorder", "Main:My route number=" + myRoutes.size());
        // An empty result shows a toast but still sets an empty adapter, clearing old rows.
        if (myRoutes.size() == 0) {
            ToastHelper.showResource(this, R.string.no_routes);
        }

        RouteListAdapter adapter = new RouteListAdapter(this, this, myRoutes);
        myRouteList.setAdapter(adapter);

        Log.d("DrivingRecorder", "Main:display finished---.");
    }

    // 点击标记：关闭已显示的信息窗口，显示此标记的信息窗口
    static void handleMarkerClick(MainActivity2 activity, Marker marker) {
        // Closes any open info window before showing the one for the tapped marker.
        activity.baiduMap.hideInfoWindow();
        activity.showMarkerInfo(marker);
    }

    static void clearProgressDialog(MainActivity2 main) {
        // Forgets the dialog without dismissing it, so the next share builds a new one.
        main.progressDialog = null;
    }

    // 在地图上显示保存过的标记
    private void showSavedMarkers() {
        // Draws the saved markers made between the preference start time and now, each with its
        // next icon and a bundle like the one for new markers.
        long startTime = RecorderUtils.getMarkerDisplayStartTime(this);
        String markersJson = routeDatabase.getMarkersJson(startTime, System.currentTimeMillis());
        try {
            // The JSON holds a data array whose items carry d (description), ll ("lat,lng"), t
            // (time) and i (row id).
            JSONArray markers = new JSONObject(markersJson).getJSONArray("data");
            for (int k = 0; k < markers.length(); k++) {
                JSONObject markerItem = markers.getJSONObject(k);
                String description = markerItem.getString("d");
                // The coordinates are parsed as floats, which keeps about seven significant
                // digits.
                String[] latLng = markerItem.getString("ll").split(",");
                float latitude = Float.valueOf(latLng[0]);
                float longitude = Float.valueOf(latLng[1]);
                LatLng markerPosition = new LatLng(latitude, longitude);
                Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(markerPosition)
                        .icon(BitmapDescriptorFactory.fromResource(nextMarkerIcon())).title(description));
                Bundle bundle = new Bundle();
                bundle.putLong("bundle_overlay_maketime", markerItem.getLong("t"));
                bundle.putLong("bundle_overlay_id", markerItem.getLong("i"));
                bundle.putString("bundle_marker_title", description);
                bundle.putString("bundle_marker_type", "marker");
                marker.setExtraInfo(bundle);
                markerRouteIds.put(marker, markerItem.getLong("i"));
            }
        } catch (JSONException e) {
            // A bad item stops the loop; markers drawn before it stay on the map and in
            // markerRouteIds.
            e.printStackTrace();
        }
    }
    
    private GestureDetector createGestureDetector(View panel) {
        // Each panel gets its own listener bound to that panel.
        return new GestureDetector(context, new MapGestureListener(this, panel));
    }

    String formatDistance(float distance) {
        // Takes kilometres and converts them to the chosen unit. 10 km in miles gives 6.2.
        return distanceFormat.format(distance * distanceRatio);
    }

    private void setRouteBeginTime(long t) {
        // Saved at once so a restart sees the same route state.
        this.routeBeginTime = t;
        RecorderUtils.setPrefLong(this, "ROUTE_BEGIN_TIME", t);
    }

    static String formatDuration(long duration) { // 毫秒
        // Breaks milliseconds into two-digit parts. 65,000 gives "01:05" and 3,725,000 gives
        // "01:02:05"; hours appear only from one hour on and can run past two digits.
        long seconds = duration / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        seconds -= minutes * 60;
        minutes -= hours * 60;
        String strSeconds = Long.toString(seconds);
        if (strSeconds.length() < 2) {
            strSeconds = "0" + strSeconds;
        }
        String str = Long.toString(minutes);
        if (str.length() < 2) {
            str = "0" + str;
        }
        str += ":" + strSeconds;
        // Under an hour, no hours field is shown.
        if (hours > 0) {
            String strHours = Long.toString(hours);
            if (strHours.length() < 2) {
                strHours = "0" + strHours;
            }
            str = strHours + ":" + str;
        }
        return str;
    }

    // 7.根据state更新alwaysCenterText
    private void updateAlwaysCenterButton() {
        // The selected colours mark the option as on; a cleared background and the normal text
        // colour mark it as off.
        if (alwaysCenter) {
            alwaysCenterText.setBackgroundColor(selectedBackgroundColor);
            alwaysCenterText.setTextColor(selectedTextColor);
        } else {
            alwaysCenterText.setBackgroundResource(0);
            alwaysCenterText.setTextColor(settingTextColor);
        }
    }

    // 8.根据state更新trafficText;设定百度地图相关交通情况
    private void updateTrafficButton() {
        if (trafficEnabled) {
            trafficText.setBackgroundColor(selectedBackgroundColor);
            trafficText.setTextColor(selectedTextColor);
        } else {
            trafficText.setBackgroundResource(0);
            trafficText.setTextColor(settingTextColor);
        }
        // The map may be absent, and the button colours are still updated.
        if (baiduMap != null)
            baiduMap.setTrafficEnabled(trafficEnabled);
    }

    // 9.根据state更新satelliteText;设定百度地图相关地图类型
    private void updateSatelliteButton() {
        if (satelliteEnabled) {
            satelliteText.setBackgroundColor(selectedBackgroundColor);
            satelliteText.setTextColor(selectedTextColor);
        } else {
            satelliteText.setBackgroundResource(0);
            satelliteText.setTextColor(settingTextColor);
        }
        if (baiduMap != null) {
            baiduMap.setMapType(satelliteEnabled ? BaiduMap.MAP_TYPE_SATELLITE: BaiduMap.MAP_TYPE_NORMAL);
            // After switching the map type, the map re-centres on the stored fix at the current
            // zoom when a fix time exists.
            if (currentPositionTime != 0) {
                moveToCurrentPosition(-1);
            }
        }
    }

    // 11.设置布局数据
    private void initLayoutMetrics() {
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();  // deprecated
        screenHeight = display.getHeight();  // deprecated
        // 侧滑窗口宽度
        settingScroll.measure(0, 0);
        // Measured once with unspecified size, so the settings slide-in starts exactly one panel
        // width to the left.
        settingScrollWidth = settingScroll.getMeasuredWidth();
        
        // Both panels are hidden and their flags cleared, so after a rotation they reopen with
        // fresh sizes.
        positionTable.setVisibility(View.GONE);
        positionPanelVisible = false;
        routeListLayout.setVisibility(View.GONE);
        routeListVisible = false;
    }
    
    private void openSaveRouteName() {
        // The begin time goes to the name screen, and the result arrives as request 101.
        saveRouteIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_routeBegin", routeBeginTime); // 传递给SaveRouteName用
        startActivityForResult(saveRouteIntent,101);
    }
    
    // 显示轨迹显示面板
    private void toggleRouteList() {
        // Opening loads the routes and shows an interstitial ad once the trial has expired;
        // closing slides the list away.
        routeListVisible = !routeListVisible;
        if (routeListVisible) {
            // The interstitial is only loaded here; showing it is left to InterstitialAdHelper.
            if (RecorderUtils.isTrialExpired(context)) {
                new InterstitialAdHelper(context).interstitialAd.loadAd(new AdRequest.Builder().build());
            }
            showMyRoutes();
            
            int itemCount = myRoutes.size();
            
            // The width is the screen minus both margins, capped at the scaled maximum.
            int displayWidth = screenWidth - margin*2;
            int routeListWidth = (int) RecorderUtils.scaleByInt(density, maxRouteWidth);
            if (displayWidth > routeListWidth) {
                displayWidth = routeListWidth;
            }
             
            // Wanted height is a 49 unit header plus 95 units per row, so three routes want 334
            // units, scaled by the density factor.
            float screenHeightFloat = 49 + itemCount*95;
            int displayHeight = (int)(RecorderUtils.scaleByInt(density,1) * screenHeightFloat);
            // Centres the list in the space above a 60 unit bottom band, then moves it down by one
            // margin.
            int displayStartY = margin + (screenHeight - displayHeight - (int)RecorderUtils.scaleByInt(density, 60))/2; // 因为底部的位置栏和与下边有个空隙一样
            // A list taller than the space above the bottom band is clipped to it and pinned one
            // margin below the top.
            if (displayHeight > screenHeight - RecorderUtils.scaleByInt(density, 60)) {
                displayHeight = screenHeight - (int)RecorderUtils.scaleByInt(density, 60);
                displayStartY = margin;
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(displayWidth, displayHeight);
            lp.setMargins((screenWidth - displayWidth)/2, displayStartY, 0, 0);

            routeListLayout.setLayoutParams(lp);
            routeListLayout.setVisibility(View.VISIBLE);
            // Starts at the screen bottom and rises to its place.
            TranslateAnimation moveInAnimation = new TranslateAnimation(0, 0,screenHeight - displayStartY, 0);
            moveInAnimation.setDuration(300);
            routeListLayout.setAnimation(moveInAnimation);
            moveInAnimation.startNow();
            showPanel(myRouteList);
        } else {
            // routeListVisible was already flipped to false above.
            slideInPanel(routeListLayout);
        }
    }

    // 2.判断GPS模块是否打开？
    private boolean isGpsEnabled() {
        boolean toBeReturned = false;
        try {
            // Any exception from the location manager counts as GPS off.
            toBeReturned = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) { }

        return toBeReturned;
    }

    /**
     * Called by the video fragment when it is about to shut down; this removes the fragment from
     * the screen.
     */
    @Override
    public final void prepare() {
        Log.d("DrivingRecorder", "Main: receive fragment info to shut down myself---");
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(videoFragment); // remove right away
        ft.commit();
    }

    /**
     * Starts recording only when no route has begun (a begin time under 10, normally 0), so a
     * running route is left alone.
     */
    @Override
    public final void release() {
        if  ( routeBeginTime < 10 ) {
            startRecording();
            ToastHelper.showText(context, getString(R.string.routeRecording));
        }
    }

    /**
     * Opens the save screen only when a route has begun; with no route it does nothing.
     */
    @Override
    public final void update() {
        if  ( routeBeginTime > 10 ) {
            openSaveRouteName();
        }
    }

    private void setPauseFromTime(long t) {
        // Saved at once; a non-zero value makes onCreate restore the paused state.
        this.pauseFromTime = t;
        RecorderUtils.setPrefLong(this, "PAUSE_FROM_TIME", t);
    }

    private void handleRouteShare(Map route) {
        String link = (String) route.get("link");
        // A stored link means the route was already uploaded, so it is shared directly without
        // another upload.
        if (!"".equals(link)) {
            shareRoute(link);
        } else {
            String strMessage = getString(R.string.route_uploading);
            // Builds the spinner dialog only once; a share that starts while it is up only updates
            // its message.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this, R.style.MyAppTheme_Dialog);
                progressDialog.setOnCancelListener(new DialogCancelListener(this));
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(strMessage);
                progressDialog.show();
            } else {
                progressDialog.setMessage(strMessage);
            }
            // 准备调用webservice服务
            String routeId = String.valueOf(route.get("routeId"));
            long beginTime = (Long) route.get("beginTime");
            long endTime = (Long) route.get("endTime");
            String duration = String.valueOf(route.get("duration"));
            // Any comma in the figures becomes a dot, so a value such as 12,5 is sent as 12.5.
            String distance = String.valueOf(route.get("distance")).replace(',', '.');
            String averageSpeed = String.valueOf(route.get("averageSpeed")).replace(',', '.');
            String maxSpeed = String.valueOf(route.get("maxSpeed")).replace(',', '.');
            String strVisible = String.valueOf(route.get("routeType"));
            String strName = (String) route.get("routeName");
            String strPoints = (String) route.get("points");

            String androidId = RecorderUtils.getAndroidId(this);
            String strGeoPoints[] = { "", "" };
            String strMarkers;
            // With no stored points string, the encoded points come from the database as two
            // strings. Otherwise the stored string fills the first slot and the second stays
            // empty.
            if ("".equals(strPoints)) {
                strGeoPoints = routeDatabase.getRoutePointsEncoded(beginTime, endTime);
            } else {
                strGeoPoints[0] = strPoints;
            }
            Log.d("DrivingRecorder", "Main:getRoutePoints: " + strGeoPoints[0].length());
            strMarkers = routeDatabase.getMarkersJson(beginTime, endTime);
            String strBeginTime = String.valueOf(beginTime);
            String strEndTime = String.valueOf(endTime);
            // The upload reply comes back through mainHandler, where handleUploadResult shares the
            // link and stores it.
            new UploadTask(getApplicationContext(),"",mainHandler).execute("SAVEROUTE2SERVER",androidId,routeId,strBeginTime,strEndTime,duration,distance,averageSpeed,maxSpeed,strName,strGeoPoints[0],strVisible,strMarkers,strGeoPoints[1]);
        }
    }

    private void shareRoute(String link) {
        String strShareTitle = getString(R.string.share_my_route);
        // The text is the app name between two fixed characters, followed by the link; the chooser
        // lets the user pick the app that receives it.
        String strShareText = "\ufffd\ufffd" + getString(R.string.app_name) + "\ufffd\ufffd " + link;
        shareIntent.putExtra(Intent.EXTRA_TEXT, strShareText);
        startActivity(Intent.createChooser(shareIntent, strShareTitle));
        Log.d("DrivingRecorder", "Main:share route:" + strShareText);
    }

    String formatSpeed(float speed) {
        // Pace mode gives minutes per km, so 12 km/h shows 5.0. Otherwise km/h is scaled by
        // distanceRatio, so 100 km/h in miles shows 62.1.
        if ("2".equals(speedUnitValue)) {
            // 分钟每公里
            return distanceFormat.format(60f / speed);
        } else {
            // 公里每小时
            return distanceFormat.format(speed * distanceRatio);
        }
    }

}
