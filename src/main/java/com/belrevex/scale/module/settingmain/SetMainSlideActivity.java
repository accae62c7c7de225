/*
 * Drives a settings screen with a wheel picker for the desired weight and a drag-sortable list of
 * body indicators. On create it reads the current user and desired weight, loads that user's
 * indicator order (seeding defaults when none are stored) and hands it to the list adapter, which
 * the drag and remove listeners then edit in place. When the activity is destroyed, the adapter's
 * current order is written back with a show flag for each item. A submitted weight is stored
 * locally at once and, when a default user id exists, also sent off the UI thread by
 * WeightSaveTask.
 */
package com.belrevex.scale.module.settingmain;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.date.ScaleKeys;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.OrderBodyInfoMediator;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.model.order.OrderBodyInfo;
import com.belrevex.scale.model.user.User;
import com.belrevex.scale.model.user.UserScaleInfo;
import com.belrevex.scale.module.component.wheel.WheelView;
import com.belrevex.scale.module.component.wheel.adapter.ArrayWheelAdapter;
import com.belrevex.scale.ui.pressdrag.DragSortController;
import com.belrevex.scale.ui.pressdrag.DragSortListView;
import com.belrevex.scale.ui.pressdrag.DropListener;
import com.belrevex.scale.ui.pressdrag.RemoveListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置主页
 */
public class SetMainSlideActivity extends FragmentActivity implements View.OnClickListener {
    private ScrollView scrollView;
    private TextView weightText, targetWeightText, homepageText; //体重，主体所设置的体重，首页的展示（体重，卡路里）
    /*体重设置器*/
    private RelativeLayout weightPanel, weightLayout;
    private WheelView intWheel, decimalWheel, unitWheel;
    private ImageView leftButton;
    private Button cancelWeightButton, submitWeightButton;
    /**
     * Package-visible, like userMediator and bodyAdapter, because WeightSaveTask and the two list
     * listeners read these fields directly.
     */
    Context context;

    private String[] weightValues; // 整数
    /**
     * The index equals the tenths, so the decimal wheel position maps straight to the fraction
     * added on submit.
     */
    private final String[] decimalValues = {"0.0", "0.1", "0.2", "0.3", "0.4", "0.5", "0.6", "0.7", "0.8", "0.9"}; // 小数
    private final String[] unitValues = {"kg"}; // 国际单位

    private DragSortController dragController;
    private DragSortListView dragListView;

    private User user;
    private int userId = 0;
    /**
     * Last wheel readings, written by both the cancel and submit buttons; only submit uses them to
     * save.
     */
    private int selectedWeight = 30;
    private float selectedDecimal = 0f;
    UserMediator userMediator;
    //体重身体概况
    private UserScaleInfo userScaleInfo;

    /**
     * Passed to the drag controller as its drag start mode when the controller is built.
     */
    public int dragMode = 0;
    KpiListAdapter bodyAdapter = null;
    private OrderBodyInfoMediator orderMediator;
    private List<OrderBodyInfo> bodyInfos = null;
    private List<OrderBodyInfo> newBodyInfos = null;
    private List<String> bodyItems = null;
    private int hiddenFlag = 0;  //不显示为0
    private int shownFlag = 1;  //显示为1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_slide_main);
        context = this;
        userMediator = (UserMediator) MediatorManager
                .getInstance(this).getMediator("UserMediator");
        orderMediator = (OrderBodyInfoMediator) MediatorManager
                .getInstance(this).getMediator("OrderBIMediator");
        // user and userScaleInfo are read before initViews, which shows the desired weight; with
        // no current user, userId stays 0 and the list is loaded for id 0.
        user = userMediator.getCurrentUser();
        userScaleInfo = userMediator.loadDesiredWeight();
        if (user != null)
            userId = user.getUserId();
        // Order matters: initViews finds the wheel views that initWheels fills, creates the
        // adapter and loads bodyItems, and initListeners ends by pushing that data into the
        // adapter.
        initViews();//初始化界面事项
        initWheels();//初始化体重设置器
        initListeners(); //初始化监听
        com.b.a.g.a(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        com.b.a.g.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.b.a.g.a(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so the order left by dragging is saved whenever the screen goes
        // away.
        saveBodyInfos();
    }

    /**
     * 初始化界面事项
     */
    private void initViews() {
        leftButton = (ImageView) findViewById(R.id.left_btn);
        leftButton.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        scrollView.smoothScrollTo(0, 20);
        weightLayout = (RelativeLayout) findViewById(R.id.weight_layout);
        weightLayout.setOnClickListener(this);
        weightText = (TextView) findViewById(R.id.weight);
        weightText.setOnClickListener(this);
        String strWeight = "0kg";
        if (user != null) {
            strWeight = userScaleInfo.getDesiredWeight() + "kg";
        }
        weightText.setText(strWeight);
        targetWeightText = (TextView) findViewById(R.id.target_weight);
        /*体重修改界面*/
        weightPanel = (RelativeLayout) findViewById(R.id.setWeight);
        intWheel = (WheelView) findViewById(R.id.ZWeight);
        decimalWheel = (WheelView) findViewById(R.id.ZFloat);
        unitWheel = (WheelView) findViewById(R.id.KG);
        cancelWeightButton = (Button) findViewById(R.id.cancel_weight);
        cancelWeightButton.setOnClickListener(this);
        submitWeightButton = (Button) findViewById(R.id.submit_weight);
        submitWeightButton.setOnClickListener(this);
        homepageText = (TextView) findViewById(R.id.homepage_show);//首页显示那些体重信息的
        //身体指数界面
        bodyAdapter = new KpiListAdapter(this, getLayoutId());
        dragListView = (DragSortListView) findViewById(R.id.drag_list);
        dragListView.setAdapter(bodyAdapter);
        // One controller acts as both the floating view manager and the touch listener, so drags
        // start from the touches it receives.
        dragController = createDragController(dragListView);
        dragListView.setFloatViewManager(dragController);
        dragListView.setOnTouchListener(dragController);
        dragListView.setDragEnabled(true);
        loadBodyInfos();
    }

    /**
     * 初始化体重设置器
     */
    private void initWheels() {
        // 121 slots hold 30 to 150 kg inclusive, so index = weight - 30; for example, index 35
        // shows "65".
        weightValues = new String[121];
        for (int i = 30; i <= 150; i++) {
            weightValues[i - 30] = String.valueOf(i);
        }
        intWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, weightValues));
        decimalWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, decimalValues));
        unitWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, unitValues));
    }

    /**
     * Field initializers run before onCreate. The listeners keep this activity and touch
     * bodyAdapter only when a drag or removal fires, after initViews has set it.
     */
    private DropListener dropListener =
            new DragOrderListener(this);

    private RemoveListener removeListener = new RemoveItemListener(this);

    /**
     * 初始化监听
     */
    private void initListeners() {
        dragListView.setDropListener(dropListener);  //拖动监听
        dragListView.setRemoveListener(removeListener); // 滑向屏幕两侧 item消失监听
        refreshBodyList();
    }

    /**
     * 加载数据
     */
    private void loadBodyInfos() {
        bodyInfos = orderMediator.getOrderBodyInfo(userId);
        // A missing or empty stored order makes the mediator save defaults for this user, and the
        // list is then read again.
        if (bodyInfos == null || bodyInfos.size() < 1) {
            orderMediator.defaultSaveOrderBodyInfo(userId);
            bodyInfos = orderMediator.getOrderBodyInfo(userId);
        }
        // Keys are appended in the mediator's list order; this runs once, from initViews, and each
        // call would append again.
        if (bodyItems == null) {
            bodyItems = new ArrayList<String>();
        }
        for (int i = 0; i < bodyInfos.size(); i++) {
            OrderBodyInfo info = bodyInfos.get(i);
            bodyItems.add(info.getBodyItem());
        }
    }

    /**
     * 保存数据
     */
    private void saveBodyInfos() {
        if (bodyInfos == null) {
            bodyInfos = new ArrayList<OrderBodyInfo>();
        }
        // Until a title item is met, positions 0 to 8 count as shown, so with no title the first
        // nine items are shown.
        final int titleIndex = 9;   //标题项的默认位置
        int shownCount = titleIndex;
        // Nothing is saved if the adapter was never created.
        if (bodyAdapter == null) return;
        newBodyInfos = new ArrayList<OrderBodyInfo>();
        // Each info is rebuilt from the adapter's current rows, so the saved order is the
        // on-screen index, with 0 first.
        for (int i = 0; i < bodyAdapter.getCount(); i++) {
            OrderBodyInfo info = new OrderBodyInfo();
            info.setUserId(userId);
            info.setBodyInfoOrder(i); //设置排序，0是第一个
            // Each known key is copied as the body item and shown only when its index is below
            // shownCount; a key that matches no branch is saved with only user id and order.
            if (bodyAdapter.getKey(i).equals("WEIGHT")) {  //这里要设置 BodyItem的值
                info.setBodyItem("WEIGHT");
                if (i < shownCount)    //判断是否是前几个要显示的值
                    info.setIsShow(shownFlag);
                else
                    info.setIsShow(hiddenFlag);
            } else if (bodyAdapter.getKey(i).equals("BMI")) {
                info.setBodyItem("BMI");
                if (i < shownCount)    //判断是否是前几个要显示的值
                    info.setIsShow(shownFlag);
                else
                    info.setIsShow(hiddenFlag);
            } else if (bodyAdapter.getKey(i).equals("FAT")) {
                info.setBodyItem("FAT");
                if (i < shownCount)    //判断是否是前几个要显示的值
                    info.setIsShow(shownFlag);
                else
                    info.setIsShow(hiddenFlag);
            } else if (bodyAdapter.getKey(i).equals("WATER")) {
                info.setBodyItem("WATER");
                if (i < shownCount)    //判断是否是前几个要显示的值
                    info.setIsShow(shownFlag);
                else
                    info.setIsShow(hiddenFlag);
            } else if (bodyAdapter.getKey(i).equals("BONE")) {
                info.setBodyItem("BONE");
                if (i < shownCount)    //判断是否是前几个要显示的值
                    info.setIsShow(shownFlag);
                else
                    info.setIsShow(hiddenFlag);
            } else if (bodyAdapter.getKey(i).equals("MUSCLE")) {
                info.setBodyItem("MUSCLE");
                if (i < shownCount)    //判断是否是前几个要显示的值
                    info.setIsShow(shownFlag);
                else
                    info.setIsShow(hiddenFlag);
            } else if (bodyAdapter.getKey(i).equals("VISCERALFAT")) {
                info.setBodyItem("VISCERALFAT");
                if (i < shownCount)    //判断是否是前几个要显示的值
                    info.setIsShow(shownFlag);
                else
                    info.setIsShow(hiddenFlag);
            } else if (bodyAdapter.getKey(i).equals("CALORIE")) {
                info.setBodyItem("CALORIE");
                if (i < shownCount)    //判断是否是前几个要显示的值
                    info.setIsShow(shownFlag);
                else
                    info.setIsShow(hiddenFlag);
            } else if (bodyAdapter.getKey(i).equals(ScaleKeys.titleKey)) {
                info.setBodyItem(ScaleKeys.titleKey);
                info.setIsShow(hiddenFlag);   //标题项不显示
                shownCount = i; //标题之后的项都不显示
            }
            newBodyInfos.add(info);
        }
        orderMediator.saveBodyInfos(newBodyInfos);
    }


    /**
     * Drags start only from the row's handle view, and removal is turned off, so only reordering
     * is active.
     */
    public DragSortController createDragController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.drag_handle);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(true);
        controller.setDragInitMode(dragMode);
        controller.setRemoveMode(1);
        return controller;
    }


    /**
     * Each row is measured with an unspecified size (0, 0), the heights are summed, and one
     * divider is added per row; for example, three 100 px rows with 2 px dividers give 306 px. The
     * fixed height lets the list show every row without scrolling itself.
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount()));
            listView.setLayoutParams(params);
        }
    }

    /**
     * 刷新体重设置板块
     */
    public void refreshWeightPicker() {
        // Expects text such as "65.4 kg". The integer part before "." picks int wheel index 35,
        // and the first digit after "." picks decimal index 4. With no current user it is "0.0 kg",
        // below the wheel's range, so the wheels keep their places.
        String strWeight = "0.0 kg";
        if (user != null) {
            strWeight = userScaleInfo.getDesiredWeight() + " kg";
        }
        weightText.setText(strWeight);
        int intNum = Integer.valueOf(strWeight.substring(0, strWeight.indexOf(".")));
        intWheel.setCurrentItem(intNum - 30);
        int decimalnum = Float.valueOf(strWeight.substring(strWeight.indexOf(".") + 1, strWeight.indexOf(".") + 2)).intValue();
        decimalWheel.setCurrentItem(decimalnum);
        unitWheel.setCurrentItem(0);
    }


    //getLayoutid
    protected int getLayoutId() {
        // Row layout for the indicator adapter; protected so a subclass can supply another.
        return R.layout.fragment_set_main_item;
    }

    /**
     * 刷新身体指数列表
     */
    public void refreshBodyList() {
        // Does nothing before the adapter exists. After new data is set, the height is recomputed
        // because the row count may have changed.
        if (bodyAdapter != null) {
            bodyAdapter.setData(bodyItems, bodyInfos);
            setListViewHeight(dragListView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.weight_layout:
                onClickWeight();
                break;
            case R.id.weight:
                onClickWeight();
                break;
            case R.id.cancel_weight:
                // Cancel records the wheel positions but saves nothing and leaves the label
                // unchanged.
                selectedWeight = Integer.valueOf(weightValues[intWheel.getCurrentItem()]);
                selectedDecimal = Float.valueOf(decimalValues[decimalWheel.getCurrentItem()]);
                weightPanel.setVisibility(View.INVISIBLE);
                break;
            case R.id.submit_weight:
                selectedWeight = Integer.valueOf(weightValues[intWheel.getCurrentItem()]);
                selectedDecimal = Float.valueOf(decimalValues[decimalWheel.getCurrentItem()]);
                // Integer part plus tenths; for example, 65 and 0.4 give 65.4.
                float weight = selectedWeight + selectedDecimal;
                // The remote save runs only when a default user id is set; the label update and
                // local save below happen either way, without waiting for the task.
                if (userMediator.getDefaultUserId() != 0) {
                    //存储体重
                    new WeightSaveTask(SetMainSlideActivity.this, weight).execute();
                }
                weightText.setText(String.valueOf(weight) + " kg");
                //想全局中写入体重信息
                userScaleInfo.setDesiredWeight(weight);
                // userScaleInfo was updated in place, so the next refreshWeightPicker reads the
                // new value.
                userMediator.saveDesiredWeight(userScaleInfo);
                weightPanel.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void onClickWeight() {
        // The wheels are set from the stored weight before the panel appears.
        refreshWeightPicker();
        weightPanel.setVisibility(View.VISIBLE);
    }


}
