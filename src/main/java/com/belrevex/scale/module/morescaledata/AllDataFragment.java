/*
 * Shows one user's body-scale measurements as four date tabs, a drop-down of the chosen day's
 * measurements, and the analysed indicators of one selected measurement. The Activity arrives in
 * onAttach, views and adapters are built in onCreateView, and the mediators and current user are
 * fetched in onActivityCreated. Then onResume posts message 1, so AllDataHandler calls refresh and
 * afterwards loadDateOptions. loadDataForDate fetches records, selects the last one, fills the KPI
 * list through updateKpis and rebuilds the tabs through refreshDateOptions. The package's
 * listeners, tasks, runnable and handler read and write the package-private fields directly, so
 * those fields are shared state.
 */
package com.belrevex.scale.module.morescaledata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.date.DateUtils;
import com.belrevex.scale.date.LanguageUtils;
import com.belrevex.scale.date.ShareUtil;
import com.belrevex.scale.mediator.BodyDescMediator;
import com.belrevex.scale.mediator.BodyInfoMediator;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.OrderBodyInfoMediator;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.model.bodydesc.BodyDesc;
import com.belrevex.scale.model.bodyinfo.AnalysisBodyResult;
import com.belrevex.scale.model.bodyinfo.BodyInfo;
import com.belrevex.scale.model.order.OrderBodyInfo;
import com.belrevex.scale.model.user.User;
import com.belrevex.scale.module.component.wheel.WheelView;
import com.belrevex.scale.module.component.wheel.adapter.ArrayWheelAdapter;
import com.belrevex.scale.module.home.BodyResultAdapter;
import com.belrevex.scale.ui.HorizontalListview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @FileName: com.belrevex.scale.module.morescaledata.AllDataFragment
 * @Description: 全部数据
 */

public class AllDataFragment extends Fragment implements View.OnClickListener {

	/**
	 * Log tag, used by BodyDescFetchTask and also passed along on resume and pause.
	 */
	static final String TAG = AllDataFragment.class.getSimpleName();
	/**
	 * Set in onAttach and used as the Context for resources, adapters, animations and toasts, both
	 * here and in the helper classes; it is null before attach.
	 */
	Activity activity;
	private View rootView;
	private RelativeLayout allDataLayout;
	private ImageView calendarButton;

	/**============分享截图============*/
	/** 是否正在分享 */
	boolean sharing;
	/** 截图 */
	private Bitmap kpiListBitmap, timeLayoutBitmap;
	/** 分享时间 */
	long shareTime;
	
	/** 时间列表*/
	LinearLayout timeLayout;
	/** 显示时间 */
	private TextView measureTimeText;
	/**
	 * Drop-down of the chosen day's measurements. A tap on timeLayout toggles it, and picking a
	 * row, tapping a date tab or opening the date picker hides it.
	 */
	ListView timeList;
	/** KPI列表*/
	private ListView kpisList;
	
	
	/**
	 * 查看了那几天的数据
	 */
	private HorizontalListview horizontalList;
	/**
	 * 查看了那几天的数据Adapter
	 */
	private CalendarAdapter calendarAdapter;
	/**
	 * 体测结果adapter
	 */
	BodyResultAdapter bodyResultAdapter = null;
	/**====输入时间所用view=========================================*/
	private RelativeLayout setDataLayout = null;
	/**
	 * Date picker inside setDataLayout. It starts with a single no-data item, and message 3
	 * replaces its adapter with one built from wheelItems.
	 */
	WheelView dataWheel;
	private TextView cancelButton;
	private TextView submitButton;
	/**
	 * Last date confirmed in the picker, in yyyy-MM-dd form. It stays null until the first submit,
	 * and until then scrollWheelToDate uses today.
	 */
	private String selectedDate;
	/**====Fragment数据实体类=================================================*/
	
	/**
	 * 用户
	 */
	User user;
	/**
	 * Mediator
	 */
	private UserMediator userMediator;
	/**
	 * Supplies which indicators the KPI list shows and in what order; see updateKpis.
	 */
	private OrderBodyInfoMediator orderBodyInfoMediator;
	/**
	 * 身体指标数据
	 */
	BodyInfoMediator bodyInfoMediator;
	/**
	 * 身体文案
	 */
	BodyDescMediator bodyDescMediator;
	/**
	 * 展示的指标顺序
	 */
	private List<OrderBodyInfo> orderBodyInfos;
	/**
	 * 数据列表
	 */
	private List<BodyInfo> allBodyInfos = null;
	/**
	 * 日期标签页初始化数据
	 */
	List<BodyInfo> validBodyInfos = null;
	/**
	 * 时间列表数据
	 */
	List<BodyInfo> timeBodyInfos = null;

	/**
	 * 时间列表adapter
	 */
	AllDataTimeAdapter timeListAdapter = null;
	/**
	 * 数据字符串列表
	 */
	String[] wheelItems = new String[0];
	/**
	 * 日期标签页数据
	 */
	List<Date> dateOptions = null;
	/**
	 * KPI结果
	 */
	List<AnalysisBodyResult> analysisResults = null;
	/**
	 * 选中的BodyInfo
	 */
	BodyInfo selectedBodyInfo = null;
	/**
	 * 日期选项数据
	 */
	List<String> timeLabels;

	/**
	 * Stays 0 when onActivityCreated finds no current user. It feeds the per-day, indicator order
	 * and date label queries.
	 */
	int userId = 0;
	
	/**============消息=================================================*/
	private final int msgInit = 1;
	/**
	 * AllDataHandler switches on the literals 1, 2 and 3, and both it and LoadDateOptionsRunnable
	 * send 2 and 3 as literals, so these values must stay in step with them.
	 */
	private final int msgLoadDates = 2;
	private final int msgUpdateWheel = 3;



	/**============方法=================================================*/
	/**
	 * 刷新数据.
	 */
	final void refresh() {
		// A null date makes loadDataForDate start from DateUtils.currentTimeWithOffset and pad the
		// tabs back from today.
		loadDataForDate(null);
	}

	/**
	 * 获取日期选项.
	 */
	final void loadDateOptions() {
		// The label query runs on a new thread. The runnable then posts message 3, so the wheel
		// adapter is swapped on the handler's thread rather than on the worker.
		new Thread(new LoadDateOptionsRunnable(this)).start();
	}

	/**
	 * 设置点击事件.
	 */
	private void bindItemListeners() {
		// Date tabs select a day; rows of the time list select one measurement of that day.
		horizontalList.setOnItemClickListener(new TimeItemClickListener(this));
		timeList.setOnItemClickListener(new BodyInfoItemClickListener(this));
	}



	/**
	 * 滚动日历到选中日期.
	 */
	private void scrollWheelToDate() {
		// selectedDate is expected as "yyyy-MM-dd". It is formatted as the wheel's labels are, by
		// getValidDataList through DateUtils.formatFullDate.
		if (selectedDate == null || selectedDate.length() < 1) {
			// Before any submit, the picker opens on today's label.
			selectedDate = getTodayString();
		}
		String day = DateUtils.formatFullDate(DateUtils.parseDateMillis(selectedDate, ""));
		// When timeLabels is non-empty, LoadDateOptionsRunnable built wheelItems from it in the
		// same order, so this index is also the wheel row.
		int index = timeLabels.indexOf(day);
		dataWheel.setCurrentItem(index, false);
	}

	
	/**
	 * 构造分享的文字
	 */
	final String buildShareText() {
		StringBuilder sb = new StringBuilder();
		// This also sets shareTime to now, replacing the value ShareImageTask stored while
		// composing.
		shareTime = System.currentTimeMillis();
		sb.append(DateUtils.formatFullDateLong(shareTime));
		sb.append(getString(R.string.share_i_used));
		sb.append(getString(R.string.app_name));
		sb.append(getString(R.string.share_weight));
		// The weight is appended only for a selected record with non-zero weight; e.g. 62.5
		// appends 62.5kg. Otherwise the text ends after the share_weight string.
		if (selectedBodyInfo != null) {
			if (0 != selectedBodyInfo.getWeight()) {
				sb.append(selectedBodyInfo.getWeight() + "kg");
			}
		}
		return sb.toString();
	}

	/**
	 * 获得前一天.
	 */
	private Date previousDay(Date date) {
		// Calendar.add rolls across month and year ends, e.g. the first of a month gives the last
		// day of the previous month; the time of day is kept.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, -1);
		return calendar.getTime();
	}

	/**
	 * Returns the cached descriptions for the record's user, time and current language (en or zh)
	 * straight away. When the cache is null or empty it also starts BodyDescFetchTask, which later
	 * hands the downloaded texts to bodyResultAdapter if they differ; the caller still gets the
	 * null or empty list now. A null record, or one with time 0, skips the lookup and yields null.
	 */
	private List<BodyDesc> getBodyDescs(BodyInfo bi) {
		List<BodyDesc> descs = null;
		if (bi != null && 0 != bi.getTime()) {
			String lang = LanguageUtils.isEnglish() ? "en" : "zh";
			descs = bodyDescMediator.getBodyDesc(bi.getUserId(), bi.getTime(), lang);
			if (null == descs || descs.size() == 0) {
				BodyDescFetchTask task = new BodyDescFetchTask(this, bi, descs);
				task.execute();
			}
		}
		return descs;
	}

	/**
	 * 改变Tab选中
	 */
	void updateSelection(int position, boolean disable) {
		// A disabled tab only moves the highlight, while an enabled one also loads that day's
		// measurements into the time list; position indexes dateOptions.
		if (!disable) {
			loadTimeBodyInfos(DateUtils.toMillis(dateOptions.get(position)));
		}
		if (calendarAdapter != null) calendarAdapter.selectPosition(position, disable);
	}
	
	/**
	 * 加载指定日期的测量记录.
	 */
	private void loadTimeBodyInfos(long time) {
		// The tab's date in millis selects the day. The result replaces timeBodyInfos, which
		// BodyInfoItemClickListener indexes by row.
		timeBodyInfos = bodyInfoMediator.getBodyInfoOneDay(userId, time);
		updateTimeList(timeBodyInfos);
	}

	/**
	 * 更新选择的数据.
	 */
	void selectBodyInfo(int position) {
		// position is a date tab index and indexes allBodyInfos directly. Without a user or a
		// record, the previous analysisResults are shown again.
		selectedBodyInfo = allBodyInfos.get(position);
		if (user != null) {
			if (selectedBodyInfo != null) {
				analysisResults = bodyInfoMediator.analysisBodyInfo(user, selectedBodyInfo); // 获取子列表信息
			}
		}
		updateKpis(analysisResults);
	}

	/**
	 * 更新子列表数据
	 * @param results
	 */
	void updateKpis(List<AnalysisBodyResult> results) {
		if (selectedBodyInfo != null) {
			// The measurement time is shown only when a record is selected; otherwise the previous
			// text stays.
			measureTimeText.setText(String.format(getString(R.string.measure_time),
					DateUtils.formatTimeSeconds(selectedBodyInfo.getTime())));
		}
		if(orderBodyInfos != null){
			orderBodyInfos.clear();
		}else{
			orderBodyInfos = new ArrayList<OrderBodyInfo>();
		}
		List<AnalysisBodyResult> newData = new ArrayList<AnalysisBodyResult>();
		orderBodyInfos = orderBodyInfoMediator.getHomeShowBodyInfo(userId);	
		// When nothing is marked for display, the full order table is checked; if it is empty,
		// default rows are saved and the display query is repeated. If rows exist but none are
		// shown, the second query is empty too and the KPI list ends up empty.
		if(orderBodyInfos.size() <1){  //如果查询展示指标的结果 为空，则尝试所有指标（维护的数据表无记录时）
			List<OrderBodyInfo> oi = orderBodyInfoMediator.getOrderBodyInfo(userId);
			if(null == oi || oi.size() < 1){
				orderBodyInfoMediator.defaultSaveOrderBodyInfo(userId);
			}
			orderBodyInfos = orderBodyInfoMediator.getHomeShowBodyInfo(userId);	
		}
		// With no analysis yet, a blank BodyInfo is analysed so there are still results to match
		// against the indicator order.
		if(results == null){
			results = bodyInfoMediator.analysisBodyInfo(user, new BodyInfo());
		}		
		
		if(orderBodyInfos.size() > 0){
			for(OrderBodyInfo ob : orderBodyInfos){
				// Maps the stored upper-case keys to AnalysisBodyResult type names, changing the
				// OrderBodyInfo objects in place. Any other key is left as it is and matches only
				// a type spelled the same way.
				switch(ob.getBodyItem()){ //指标的固有属性 ，与 AnalysisBodyResult中 type 保持一致
				case "BMI":
					ob.setBodyItem("bmi");	           //BMI
					break;
				case "WEIGHT":
					ob.setBodyItem("weight") ;               //体重
					break;
				case "FAT":
					ob.setBodyItem("fatContent");            //体脂
					break;
				case "WATER":
					ob.setBodyItem("waterContent");         //体水分
					break;
				case "BONE":
					ob.setBodyItem("boneContent");           //骨头质量
					break;
				case "MUSCLE":
					ob.setBodyItem("muscleContent"); //肌肉量
					break;
				case "VISCERALFAT":
					ob.setBodyItem("visceralFatContent");     //内脏脂肪等级
					break;
				case "CALORIE":
					ob.setBodyItem("calorie");             //基础代谢
					break;
				}
			}
			// The KPI list follows the indicator order: for each indicator it takes the first
			// result whose type matches and skips indicators without one. E.g. the order WEIGHT,
			// FAT, BMI gives the weight, fatContent and bmi results in that order.
			for(OrderBodyInfo ob : orderBodyInfos){
				for(AnalysisBodyResult br : results){
					if(ob.getBodyItem().equals(br.getType())){
						newData.add(br);
						break;
					}
				}
			}
		}
		if (bodyResultAdapter != null) {
			// The descriptions may still be null or empty here while BodyDescFetchTask downloads
			// them.
			bodyResultAdapter.setData(newData, getBodyDescs(selectedBodyInfo));
		}
	}


	/**
	 * 构造日期选项列表.
	 */
	private void buildDateOptions(List<BodyInfo> bodyInfos, String date) {
		// Always produces exactly four tab dates for zero to four records, padding with days
		// before the first record. setFirstEnabledIndex gets the padding count, 4 minus the record
		// count, so only tabs from that index on hold records; e.g. records on days 10 and 12 give
		// tabs 8, 9, 10, 12 with index 2. For more than four records no case applies and the
		// previous dates stay.
		if (dateOptions == null) dateOptions = new ArrayList<Date>();

		Date today = new Date();
		int optionSize = bodyInfos.size();
		switch (optionSize) {
		case 0:
			dateOptions.clear();
			// Without records, the padding ends at the given date if there is one, else at today;
			// index 4 leaves every tab disabled.
			if (null != date && !"".equals(date)) {  
				Date d = DateUtils.parseDate(date);
				dateOptions.add(previousDay(previousDay(previousDay(d))));
				dateOptions.add(previousDay(previousDay(d)));
				dateOptions.add(previousDay(d));
				dateOptions.add(d);
			}else{
				dateOptions.add(previousDay(previousDay(previousDay(today))));
				dateOptions.add(previousDay(previousDay(today)));
				dateOptions.add(previousDay(today));
				dateOptions.add(today);
			}
			calendarAdapter.setFirstEnabledIndex(4);
			break;
		case 1:
			Date d1 = DateUtils.dateOnly(bodyInfos.get(0).getTime());
			dateOptions.clear();
			dateOptions.add(previousDay(previousDay(previousDay(d1))));
			dateOptions.add(previousDay(previousDay(d1)));
			dateOptions.add(previousDay(d1));
			dateOptions.add(d1);
			calendarAdapter.setFirstEnabledIndex(3);
			break;
		case 2:
			Date d2 = DateUtils.dateOnly(bodyInfos.get(0).getTime());
			Date d3 = DateUtils.dateOnly(bodyInfos.get(1).getTime());
			dateOptions.clear();
			dateOptions.add(previousDay(previousDay(d2)));
			dateOptions.add(previousDay(d2));
			dateOptions.add(d2);
			dateOptions.add(d3);
			calendarAdapter.setFirstEnabledIndex(2);
			break;
		case 3:
			Date d4 = DateUtils.dateOnly(bodyInfos.get(0).getTime());
			Date d5 = DateUtils.dateOnly(bodyInfos.get(1).getTime());
			Date d6 = DateUtils.dateOnly(bodyInfos.get(2).getTime());
			dateOptions.clear();
			dateOptions.add(previousDay(d4));
			dateOptions.add(d4);
			dateOptions.add(d5);
			dateOptions.add(d6);
			calendarAdapter.setFirstEnabledIndex(1);
			break;
		case 4:		
			Date d7 = DateUtils.dateOnly(bodyInfos.get(0).getTime());
			Date d8 = DateUtils.dateOnly(bodyInfos.get(1).getTime());
			Date d9 = DateUtils.dateOnly(bodyInfos.get(2).getTime());
			Date d10 = DateUtils.dateOnly(bodyInfos.get(3).getTime());
			dateOptions.clear();
			dateOptions.add(d7);
			dateOptions.add(d8);
			dateOptions.add(d9);
			dateOptions.add(d10);
			calendarAdapter.setFirstEnabledIndex(0);
			break;
		}
	}


	/**
	 * Both null counts as the same. For equal sizes, each entry of descs is compared with the first
	 * entry of others that has the same name, and only differing desc text counts. Names missing from
	 * others do not count.
	 */
	boolean isSameDescList(List<BodyDesc> descs, List<BodyDesc> others) {
		boolean same;
		// A null list against a non-null one, even an empty one, counts as different, so a
		// download after a null cache is always applied.
		if (descs == null && others == null) {
			same = true;
		} else if (descs != null && others != null && descs.size() == others.size()) {
			for (BodyDesc desc : descs) {
				for (BodyDesc other : others) {
					if (desc.getName().equals(other.getName())) {
						if (!desc.getDesc().equals(other.getDesc())) {
							return false;
						}
						break;
					}
				}
			}
			same = true;
		} else {
			same = false;
		}
		return same;
	}


	/**
	 * 写入并刷新日期选项.
	 */
	private void refreshDateOptions(String date) {
		// Records with time 0 are dropped before the tabs are built. TimeItemClickListener later
		// compares this count with the number of tabs to find the padding.
		if (validBodyInfos == null) {
			validBodyInfos = new ArrayList<BodyInfo>();
		} else {
			validBodyInfos.clear();
		}
		if (allBodyInfos != null && allBodyInfos.size() > 0) {
			for (int i = 0; i < allBodyInfos.size(); i++) {
				if (0L != allBodyInfos.get(i).getTime()) {
					validBodyInfos.add(allBodyInfos.get(i));
				}
			}
		}
		buildDateOptions(validBodyInfos, date);
		if(dateOptions != null && dateOptions.size() >0){
			// The last tab is the newest day, so its measurements fill the time list; e.g. tabs 8,
			// 9, 10, 12 load day 12.
			loadTimeBodyInfos(DateUtils.toMillis(dateOptions.get(dateOptions.size()-1)));
		}
		
		calendarAdapter.setDates(dateOptions);
	}



	/**
	 *  写入并更新时间列表.
	 */
	private void updateTimeList(List<BodyInfo> list) {
		// Does nothing before onCreateView creates the adapter; otherwise the first row becomes
		// selected for the new list.
		if (null != timeListAdapter) {
			timeListAdapter.clearData();
			timeListAdapter.selectPosition(0);
			timeListAdapter.setData(list);
		}
	}

	/**
	 * 将选择的日期字符串转换为yyyy-MM-dd格式.
	 */
	private String formatDate(String date) {
		// English wheel labels are parsed with the day, full month name, year pattern in the
		// default locale and returned as yyyy-MM-dd; a parse failure yields the empty string.
		// Other languages only have the year and month unit strings replaced by dashes, so any
		// other text in the label stays.
		String dEnglish = "";
		if (LanguageUtils.isEnglish()) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
			try {
				Date d = sdf.parse(date);
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
				dEnglish = sdf2.format(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return dEnglish;
		} else {
			date = date.replace(activity.getResources().getString(R.string.unit_year), "-");
			date = date.replace(activity.getResources().getString(R.string.unit_month), "-");
			return date;
		}
	}


	@SuppressLint("SimpleDateFormat")
	public String getTodayString() {
		Date today = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(today);
	}
	
	
	/**
	 * 分享
	 */
	public void shareScreenshot() {
		// The sharing flag blocks repeat taps until ShareImageTask clears it. Both views are
		// captured here on the calling thread before composing starts in the background.
		if (!sharing) {
			sharing = true;
			timeLayoutBitmap = ShareUtil.captureView(timeLayout);
			kpiListBitmap = ShareUtil.captureListView(kpisList);
			shareImages(timeLayoutBitmap, kpiListBitmap);
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needs activity, so onAttach must have run first; the mediators are not needed yet.
		rootView = inflater.inflate(R.layout.fragment_all_data, container, false);
		initViews();
		bindItemListeners();
		// Until message 3 installs the real labels, the wheel shows one no-data item. A submit in
		// that state uses today, because timeLabels is still empty.
		wheelItems = new String[] { activity.getResources().getString(R.string.prompt_no_data) };
		dataWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, wheelItems));
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	public void shareImages(Bitmap timeBitmap, Bitmap kpiBitmap) {
		ShareImageTask task = new ShareImageTask(this, timeBitmap, kpiBitmap);
		// The task composes from the bitmaps given to its constructor; the execute arguments reach
		// doInBackground but go unused.
		task.execute(timeBitmap, kpiBitmap);
	}
	
	/**
	 * 加载指定日期的数据.
	 */
	public void loadDataForDate(String date) {
		// Without a current user, allBodyInfos stays null, the tabs are padded from the date and
		// no record is newly selected.
		allBodyInfos = null;
		if (user != null) {
			  // A null or empty date starts from DateUtils.currentTimeWithOffset; otherwise the
			  // yyyy-MM-dd string is parsed to millis.
			  long fromTime  = date == null || date.equals("")? DateUtils.currentTimeWithOffset():DateUtils.parseDateMillis(date, "");
			allBodyInfos = bodyInfoMediator.getBodyInfoBaseAnyTime(user.getUserId(), 4, fromTime);
		}
		
			if (allBodyInfos != null && allBodyInfos.size()>0) {
						// The last fetched record becomes selected; with no records, the previous
						// selection and analysis are kept.
						selectedBodyInfo = allBodyInfos.get(allBodyInfos.size() - 1);
			}if (user != null) {
				if (selectedBodyInfo != null) {
					analysisResults = bodyInfoMediator.analysisBodyInfo(user, selectedBodyInfo);
				}
			}
			
		// KPIs are updated before the tabs are rebuilt; refreshDateOptions then also reloads the
		// time list for the newest tab.
		updateKpis(analysisResults);
		if (date != null && !date.equals("")) {
			refreshDateOptions(date);
		} else {
			refreshDateOptions(null);
		}


	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Mediators are looked up by name. They must be set before onResume posts message 1, since
		// refresh uses bodyInfoMediator and orderBodyInfoMediator.
		userMediator = (UserMediator) MediatorManager.getInstance(activity).getMediator("UserMediator");
		orderBodyInfoMediator = (OrderBodyInfoMediator)MediatorManager.getInstance(activity).getMediator("OrderBIMediator");
		bodyInfoMediator = (BodyInfoMediator) MediatorManager.getInstance(activity).getMediator("BodyInfoMediator");
		bodyDescMediator = (BodyDescMediator) MediatorManager.getInstance(activity).getMediator("BodyDescMediator");
		user = userMediator.getCurrentUser();
		if (user != null) {
			userId = user.getUserId();
		}
		// Starts empty so that onClick and scrollWheelToDate can read it before
		// LoadDateOptionsRunnable replaces it.
		timeLabels = new ArrayList<String>();
	}

	
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that constructs the
	 * fragment, and messages 1 to 3 are handled there.
	 */
	Handler handler = new AllDataHandler(this);
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads the records first and the picker labels after them.
		handler.sendEmptyMessage(msgInit);
		com.b.a.g.a(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.b.a.g.b(TAG);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit: // 选择刷新的时间
			// With no labels the wheel holds only the no-data item, so today is used instead of
			// converting that item.
			if (timeLabels.size() == 0) {
				selectedDate = getTodayString();
			} else {
				selectedDate = formatDate(wheelItems[dataWheel.getCurrentItem()]);
			}
			loadDataForDate(selectedDate);
			setDataLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.cancel: // 日历取消
			setDataLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.timeLayout: // 时间列表
			// The drop-down opens only when the chosen day has measurements; otherwise timeLayout
			// shakes.
			if (null != timeBodyInfos && timeBodyInfos.size() > 0) {
				if (timeList.isShown()) {
					timeList.setVisibility(View.GONE);
					timeLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
				} else {
					timeList.setVisibility(View.VISIBLE);
					timeLayout.setBackgroundColor(activity.getResources().getColor(R.color.green_ecfffe));
				}
			}else{
				Animation shake = AnimationUtils.loadAnimation(activity, R.anim.calendar_shake); // 加载动画
				shake.reset();
				shake.setFillAfter(true);
				timeLayout.startAnimation(shake); // 开始动画
			}
			break;
		case R.id.calendar: // 日历
			if (null != timeList) {
				// An open drop-down is closed and its header colour reset before the picker
				// appears.
				if(timeList.isShown()){
					timeList.setVisibility(View.GONE);
					timeLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
				}
			}
			scrollWheelToDate();
			setDataLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.horizontal_listview:
			rootView.setFocusable(false);
			horizontalList.setFocusable(true);
			break;
		}
	}

	public void initViews() {
		// Only timeLayout, the calendar button, cancel and submit get this fragment as their click
		// listener here. The adapters are also created here, so updateTimeList and updateKpis
		// change nothing on screen before onCreateView.
		timeLayout=(LinearLayout)rootView.findViewById(R.id.timeLayout);
		timeLayout.setOnClickListener(this);
		/**=======时间列表===========*/
		timeListAdapter = new AllDataTimeAdapter(activity);
		timeList = (ListView) rootView.findViewById(R.id.time_list);
		timeList.setAdapter(timeListAdapter);
		/**=======kpiList===========*/
		measureTimeText = (TextView) rootView.findViewById(R.id.measure_time);
		
		allDataLayout = (RelativeLayout) rootView.findViewById(R.id.all_data_layout);
		kpisList = (ListView) rootView.findViewById(R.id.kpis_list);
		bodyResultAdapter = new BodyResultAdapter(activity, kpisList);
		bodyResultAdapter.setAnimateNumbers(true);
		bodyResultAdapter.setPulseEnabled(true);
		kpisList.setAdapter(bodyResultAdapter);
		
		/** =======选择日期=========== */
		calendarButton = (ImageView) rootView.findViewById(R.id.calendar);
		calendarButton.setOnClickListener(this);
		calendarAdapter = new CalendarAdapter(activity);
		horizontalList = (HorizontalListview) rootView.findViewById(R.id.horizontal_listview);
		horizontalList.setAdapter(calendarAdapter);
		this.setDataLayout = (RelativeLayout) rootView.findViewById(R.id.set_data);
		dataWheel = (WheelView) rootView.findViewById(R.id.data);
		cancelButton = (TextView) rootView.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		submitButton = (TextView) rootView.findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
	}
	
	
}
