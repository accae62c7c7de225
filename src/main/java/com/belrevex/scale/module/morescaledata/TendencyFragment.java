/*
 * Plots one body measurement over time as a line graph. The user picks which of eight measurements
 * to plot and a day, week, 30-day or calendar-year window, which can be paged backward and
 * forward. onCreate fetches the mediators using the activity saved in onAttach, then onCreateView
 * binds views, loads the user's readings and selects week and weight. Each selection or paging
 * change only updates state and posts message 0; TendencyHandler then calls refreshGraph to
 * rebuild points for the window around currentTime and redrawGraph to repaint. refreshGraph
 * assumes the readings are ordered newest first.
 */
package com.belrevex.scale.module.morescaledata;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.g;
import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.date.DateUtils;
import com.belrevex.scale.mediator.BodyInfoMediator;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.model.bodyinfo.AnalysisBodyResult;
import com.belrevex.scale.model.bodyinfo.BodyInfo;
import com.belrevex.scale.model.user.User;
import com.belrevex.scale.ui.tendency.BrokenLineGraphView;
import com.belrevex.scale.ui.tendency.DataPoint;

import java.util.ArrayList;
import java.util.List;

public class TendencyFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = TendencyFragment.class.getSimpleName();
	private UserMediator userMediator;
	private BodyInfoMediator bodyInfoMediator;
	private Activity activity;

	private View rootView;
	private Button leftButton;
	private Button rightButton;
	private TextView dateText;
	private LinearLayout weightLayout;
	private LinearLayout bmiLayout;
	private TextView visceralFatText;
	private TextView waterText;
	private TextView boneText;
	private TextView calorieText;
	private Button dayButton;
	private Button weekButton;
	private Button monthButton;
	private Button yearButton;
	private BrokenLineGraphView graphView;

	/**
	 * category holds one of the category constants 1 to 8 and cycle one of the cycle constants;
	 * both stay 0 until the first selection.
	 */
	private int category;
	private int cycle;
	/**
	 * currentTime is the moment the user has paged to. refreshGraph derives rangeStart and
	 * rangeEnd from it and from the current cycle.
	 */
	private long rangeStart, rangeEnd, currentTime;

	private LinearLayout fatLayout;
	private LinearLayout muscleLayout;
	private LinearLayout visceralFatLayout;
	private LinearLayout waterLayout;
	private LinearLayout boneLayout;
	private LinearLayout calorieLayout;

	private ImageView weightBg;
	private ImageView weightFg;
	private ImageView bmiBg;
	private ImageView bmiFg;
	private ImageView fatBg;
	private ImageView fatFg;
	private ImageView muscleBg;
	private ImageView muscleFg;
	private ImageView visceralFatBg;
	private ImageView visceralFatFg;
	private ImageView waterBg;
	private ImageView waterFg;
	private ImageView boneBg;
	private ImageView boneFg;
	private ImageView calorieBg;
	private ImageView calorieFg;

	private TextView weightText;
	private TextView bmiText;
	private TextView fatText;
	private TextView muscleText;
	/**
	 * Fetched under the same mediator key as bodyInfoMediator in onCreate, and used here only for
	 * the analysis calls.
	 */
	private BodyInfoMediator bodyAnalyzer;

	private ArrayList<BodyInfo> bodyInfos;
	/**
	 * Set only when a fetch returns readings; loadData does not clear it beforehand.
	 */
	private BodyInfo latestBodyInfo;
	private List<AnalysisBodyResult> bodyResults;

	/**
	 * Refilled by each refreshGraph call and handed to the graph.
	 */
	private ArrayList<DataPoint> graphPoints;
	private User user;
	private int userId;

	/**
	 * These values are constant expressions, which lets them serve as switch case labels. The
	 * cycle values are the window lengths in days.
	 */
	private final int weightCategory = 1;
	private final int bmiCategory = 2;
	private final int fatCategory = 3;
	private final int muscleCategory = 4;
	private final int visceralFatCategory = 5;
	private final int waterCategory = 6;
	private final int boneCategory = 7;
	private final int calorieCategory = 8;
	private final int cycleDay = 1;
	private final int cycleWeek = 7;
	private final int cycleMonth = 30;
	private final int cycleYear = 365;
	private final int noCategory = 0;

	/**
	 * Fetches all readings for the current user, keeps the first as the latest and gives the graph
	 * its analysis results. It touches graphView, so it must run after bindViews.
	 */
	private void loadData() {
		// Reset so that a failed or empty load falls through to the placeholder analysis below,
		// instead of reusing results from an earlier load, and a failed fetch leaves refreshGraph
		// an empty history.
		bodyResults = null;
		bodyInfos = new ArrayList<BodyInfo>();
		graphPoints = new ArrayList<DataPoint>();
		user = userMediator.getCurrentUser();
		userId = user.getUserId();
		currentTime = System.currentTimeMillis();
		// Both bounds start at now; refreshGraph recomputes them once a cycle is set.
		rangeStart = rangeEnd = currentTime;
		try {
			bodyInfos = (ArrayList<BodyInfo>) bodyInfoMediator.getBodyInfo(userId);
			if (bodyInfos.size() > 0) {
				// Index 0 is taken as the latest reading, which matches the newest-first order
				// that refreshGraph relies on.
				latestBodyInfo = bodyInfos.get(0);
				bodyResults = bodyAnalyzer.analysisBodyInfo(user,
						latestBodyInfo);
			}
		} catch (ApiException e1) {
			e1.printStackTrace();
		}

		// Today's results go to the graph only when the latest reading was taken today; otherwise
		// setTodayBodyResults is not called.
		if (bodyResults != null && latestBodyInfo != null
				&& DateUtils.isToday(latestBodyInfo.getTime())) {
			graphView.setTodayBodyResults(bodyResults);
		}

		// With no readings, or after a failed fetch, the graph still gets results, analysed from
		// an empty BodyInfo.
		if (bodyResults == null) {
			bodyResults = bodyAnalyzer.analysisBodyInfo(user, new BodyInfo());
		}
		graphView.setBodyResults(bodyResults);
	}

	/**
	 * Rebuilds the points for the current category within the window set by cycle and currentTime,
	 * then gives the window and the points to the graph. TendencyHandler calls it when message 0
	 * is handled.
	 */
	final void refreshGraph() {
		graphPoints.clear();
		switch (cycle) {
		case cycleDay:
			rangeEnd = DateUtils.endOfDay(currentTime);
			rangeStart = DateUtils.startOfDay(currentTime);
			break;
		case cycleWeek:
			rangeEnd = DateUtils.endOfDay(currentTime);
			// 7L forces long arithmetic: a week is 604,800,000 ms. The +1 puts the start one
			// millisecond after the instant exactly seven days before rangeEnd.
			rangeStart = rangeEnd - 7L * 24 * 60 * 60 * 1000 + 1;
			break;
		case cycleMonth:
			rangeEnd = DateUtils.endOfDay(currentTime);
			// 30 days is 2,592,000,000 ms, which is more than the int limit of 2,147,483,647, so
			// without the L the product would overflow.
			rangeStart = rangeEnd - 30L * 24 * 60 * 60 * 1000 + 1;
			break;
		case cycleYear:
			rangeEnd = DateUtils.endOfYear(currentTime);
			rangeStart = DateUtils.startOfYear(currentTime);
			break;
		// While cycle is still 0 the range keeps its previous values.
		default:
			break;
		}
		this.graphView.setTimeRange(rangeStart, rangeEnd);

		// Relies on bodyInfos being sorted newest first. Readings at or after rangeEnd are
		// skipped, and the first reading at or before rangeStart ends the scan, so both bounds are
		// exclusive: in a day window, a reading exactly at rangeStart is not plotted.
		for (BodyInfo bodyInfo : bodyInfos) {
			long time = bodyInfo.getTime();
			if (time >= rangeEnd) {
				continue;
			}
			if (time <= rangeStart) {
				break;
			}
			DataPoint dataPoint;
			switch (category) {
			case weightCategory:
				// Each point pairs the chosen measurement with the reading's time, placed within
				// the range just passed to setTimeRange.
				dataPoint = new DataPoint(bodyInfo.getWeight(), time);
				break;
			case bmiCategory:
				dataPoint = new DataPoint(bodyInfo.getBmi(), time);
				break;
			case fatCategory:
				dataPoint = new DataPoint(bodyInfo.getFatContent(), time);
				break;
			case muscleCategory:
				dataPoint = new DataPoint(bodyInfo.getMuscleContent(), time);
				break;
			case visceralFatCategory:
				dataPoint = new DataPoint(bodyInfo.getVisceralFatContent(), time);
				break;
			case waterCategory:
				dataPoint = new DataPoint(bodyInfo.getWaterContent(), time);
				break;
			case boneCategory:
				dataPoint = new DataPoint(bodyInfo.getBoneContent(), time);
				break;
			case calorieCategory:
				dataPoint = new DataPoint(bodyInfo.getCalorie(), time);
				break;
			// An unknown category, including 0, plots weight.
			default:
				dataPoint = new DataPoint(bodyInfo.getWeight(), time);
			}

			graphPoints.add(dataPoint);
		}
		this.graphView.setDatas(graphPoints);
	}

	/**
	 * postInvalidate only schedules a redraw, so the view repaints from the data set by
	 * refreshGraph.
	 */
	final void redrawGraph() {
		this.graphView.postInvalidate();
	}

	/**
	 * Created with no looper argument, so it is bound to the looper of the thread that constructs
	 * the fragment. Queued messages run refreshGraph and redrawGraph when that looper reaches
	 * them.
	 */
	Handler handler = new TendencyHandler(this);

	/**
	 * Switches to the one-day window. The refresh is only queued, so the button states below are
	 * set before it runs. The same pattern holds for each period selector: only the chosen button
	 * is selected and gets the blue background, and the others turn white.
	 */
	private void selectDay() {
		cycle = cycleDay;
		this.graphView.setCurrCycle(cycle);
		handler.sendEmptyMessage(0);

		dayButton.setSelected(true);
		weekButton.setSelected(false);
		monthButton.setSelected(false);
		yearButton.setSelected(false);

		dayButton.setBackgroundColor(getResources().getColor(
				R.color.blue_343f50));
		weekButton.setBackgroundColor(Color.WHITE);
		monthButton.setBackgroundColor(Color.WHITE);
		yearButton.setBackgroundColor(Color.WHITE);

	}

	private void selectWeek() {
		cycle = cycleWeek;
		this.graphView.setCurrCycle(cycle);
		handler.sendEmptyMessage(0);

		dayButton.setSelected(false);
		weekButton.setSelected(true);
		monthButton.setSelected(false);
		yearButton.setSelected(false);

		dayButton.setBackgroundColor(Color.WHITE);
		weekButton.setBackgroundColor(getResources().getColor(
				R.color.blue_343f50));
		monthButton.setBackgroundColor(Color.WHITE);
		yearButton.setBackgroundColor(Color.WHITE);
	}

	private void selectMonth() {
		cycle = cycleMonth;
		this.graphView.setCurrCycle(cycle);
		handler.sendEmptyMessage(0);

		dayButton.setSelected(false);
		weekButton.setSelected(false);
		monthButton.setSelected(true);
		yearButton.setSelected(false);

		dayButton.setBackgroundColor(Color.WHITE);
		weekButton.setBackgroundColor(Color.WHITE);
		monthButton.setBackgroundColor(getResources().getColor(
				R.color.blue_343f50));
		yearButton.setBackgroundColor(Color.WHITE);
	}

	private void selectYear() {
		cycle = cycleYear;
		this.graphView.setCurrCycle(cycle);
		handler.sendEmptyMessage(0);

		dayButton.setSelected(false);
		weekButton.setSelected(false);
		monthButton.setSelected(false);
		yearButton.setSelected(true);

		dayButton.setBackgroundColor(Color.WHITE);
		weekButton.setBackgroundColor(Color.WHITE);
		monthButton.setBackgroundColor(Color.WHITE);
		yearButton.setBackgroundColor(getResources().getColor(
				R.color.blue_343f50));
	}

	/**
	 * Each category selector tells the graph the new state, marks only its own background,
	 * foreground and text views as selected, stores the category and queues a refresh. category
	 * must be set before the message is handled, because refreshGraph reads it.
	 */
	private void selectCalorie() {
		this.graphView.setCurrState(calorieCategory);
		weightBg.setSelected(false);
		weightFg.setSelected(false);
		weightText.setSelected(false);

		bmiBg.setSelected(false);
		bmiFg.setSelected(false);
		bmiText.setSelected(false);

		fatBg.setSelected(false);
		fatFg.setSelected(false);
		fatText.setSelected(false);

		muscleBg.setSelected(false);
		muscleFg.setSelected(false);
		muscleText.setSelected(false);

		visceralFatBg.setSelected(false);
		visceralFatFg.setSelected(false);
		visceralFatText.setSelected(false);

		waterBg.setSelected(false);
		waterFg.setSelected(false);
		waterText.setSelected(false);

		boneBg.setSelected(false);
		boneFg.setSelected(false);
		boneText.setSelected(false);

		calorieBg.setSelected(true);
		calorieFg.setSelected(true);
		calorieText.setSelected(true);

		category = calorieCategory;
		handler.sendEmptyMessage(0);
	}

	private void selectBone() {
		this.graphView.setCurrState(boneCategory);
		weightBg.setSelected(false);
		weightFg.setSelected(false);
		weightText.setSelected(false);

		bmiBg.setSelected(false);
		bmiFg.setSelected(false);
		bmiText.setSelected(false);

		fatBg.setSelected(false);
		fatFg.setSelected(false);
		fatText.setSelected(false);

		muscleBg.setSelected(false);
		muscleFg.setSelected(false);
		muscleText.setSelected(false);

		visceralFatBg.setSelected(false);
		visceralFatFg.setSelected(false);
		visceralFatText.setSelected(false);

		waterBg.setSelected(false);
		waterFg.setSelected(false);
		waterText.setSelected(false);

		boneBg.setSelected(true);
		boneFg.setSelected(true);
		boneText.setSelected(true);

		calorieBg.setSelected(false);
		calorieFg.setSelected(false);
		calorieText.setSelected(false);

		category = boneCategory;
		handler.sendEmptyMessage(0);
	}

	private void selectWater() {
		this.graphView.setCurrState(waterCategory);
		weightBg.setSelected(false);
		weightFg.setSelected(false);
		weightText.setSelected(false);

		bmiBg.setSelected(false);
		bmiFg.setSelected(false);
		bmiText.setSelected(false);

		fatBg.setSelected(false);
		fatFg.setSelected(false);
		fatText.setSelected(false);

		muscleBg.setSelected(false);
		muscleFg.setSelected(false);
		muscleText.setSelected(false);

		visceralFatBg.setSelected(false);
		visceralFatFg.setSelected(false);
		visceralFatText.setSelected(false);

		waterBg.setSelected(true);
		waterFg.setSelected(true);
		waterText.setSelected(true);

		boneBg.setSelected(false);
		boneFg.setSelected(false);
		boneText.setSelected(false);

		calorieBg.setSelected(false);
		calorieFg.setSelected(false);
		calorieText.setSelected(false);

		category = waterCategory;
		handler.sendEmptyMessage(0);
	}

	private void selectVisceralFat() {
		this.graphView.setCurrState(visceralFatCategory);
		weightBg.setSelected(false);
		weightFg.setSelected(false);
		weightText.setSelected(false);

		bmiBg.setSelected(false);
		bmiFg.setSelected(false);
		bmiText.setSelected(false);

		fatBg.setSelected(false);
		fatFg.setSelected(false);
		fatText.setSelected(false);

		muscleBg.setSelected(false);
		muscleFg.setSelected(false);
		muscleText.setSelected(false);

		visceralFatBg.setSelected(true);
		visceralFatFg.setSelected(true);
		visceralFatText.setSelected(true);

		waterBg.setSelected(false);
		waterFg.setSelected(false);
		waterText.setSelected(false);

		boneBg.setSelected(false);
		boneFg.setSelected(false);
		boneText.setSelected(false);

		calorieBg.setSelected(false);
		calorieFg.setSelected(false);
		calorieText.setSelected(false);

		category = visceralFatCategory;
		handler.sendEmptyMessage(0);
	}

	private void selectMuscle() {
		this.graphView.setCurrState(muscleCategory);
		weightBg.setSelected(false);
		weightFg.setSelected(false);
		weightText.setSelected(false);

		bmiBg.setSelected(false);
		bmiFg.setSelected(false);
		bmiText.setSelected(false);

		fatBg.setSelected(false);
		fatFg.setSelected(false);
		fatText.setSelected(false);

		muscleBg.setSelected(true);
		muscleFg.setSelected(true);
		muscleText.setSelected(true);

		visceralFatBg.setSelected(false);
		visceralFatFg.setSelected(false);
		visceralFatText.setSelected(false);

		waterBg.setSelected(false);
		waterFg.setSelected(false);
		waterText.setSelected(false);

		boneBg.setSelected(false);
		boneFg.setSelected(false);
		boneText.setSelected(false);

		calorieBg.setSelected(false);
		calorieFg.setSelected(false);
		calorieText.setSelected(false);

		category = muscleCategory;
		handler.sendEmptyMessage(0);
	}

	private void selectFat() {
		this.graphView.setCurrState(fatCategory);
		weightBg.setSelected(false);
		weightFg.setSelected(false);
		weightText.setSelected(false);

		bmiBg.setSelected(false);
		bmiFg.setSelected(false);
		bmiText.setSelected(false);

		fatBg.setSelected(true);
		fatFg.setSelected(true);
		fatText.setSelected(true);

		muscleBg.setSelected(false);
		muscleFg.setSelected(false);
		muscleText.setSelected(false);

		visceralFatBg.setSelected(false);
		visceralFatFg.setSelected(false);
		visceralFatText.setSelected(false);

		waterBg.setSelected(false);
		waterFg.setSelected(false);
		waterText.setSelected(false);

		boneBg.setSelected(false);
		boneFg.setSelected(false);
		boneText.setSelected(false);

		calorieBg.setSelected(false);
		calorieFg.setSelected(false);
		calorieText.setSelected(false);

		category = fatCategory;
		handler.sendEmptyMessage(0);
	}

	private void selectBmi() {
		this.graphView.setCurrState(bmiCategory);

		weightBg.setSelected(false);
		weightFg.setSelected(false);
		weightText.setSelected(false);

		bmiBg.setSelected(true);
		bmiFg.setSelected(true);
		bmiText.setSelected(true);

		fatBg.setSelected(false);
		fatFg.setSelected(false);
		fatText.setSelected(false);

		muscleBg.setSelected(false);
		muscleFg.setSelected(false);
		muscleText.setSelected(false);

		visceralFatBg.setSelected(false);
		visceralFatFg.setSelected(false);
		visceralFatText.setSelected(false);

		waterBg.setSelected(false);
		waterFg.setSelected(false);
		waterText.setSelected(false);

		boneBg.setSelected(false);
		boneFg.setSelected(false);
		boneText.setSelected(false);

		calorieBg.setSelected(false);
		calorieFg.setSelected(false);
		calorieText.setSelected(false);

		category = bmiCategory;
		handler.sendEmptyMessage(0);
	}

	/**
	 * Same steps as the other category selectors, for weight, which is the category onCreateView
	 * shows first.
	 */
	public void selectWeight() {
		this.graphView.setCurrState(weightCategory);

		weightBg.setSelected(true);
		weightFg.setSelected(true);
		weightText.setSelected(true);

		bmiBg.setSelected(false);
		bmiFg.setSelected(false);
		bmiText.setSelected(false);

		fatBg.setSelected(false);
		fatFg.setSelected(false);
		fatText.setSelected(false);

		muscleBg.setSelected(false);
		muscleFg.setSelected(false);
		muscleText.setSelected(false);

		visceralFatBg.setSelected(false);
		visceralFatFg.setSelected(false);
		visceralFatText.setSelected(false);

		waterBg.setSelected(false);
		waterFg.setSelected(false);
		waterText.setSelected(false);

		boneBg.setSelected(false);
		boneFg.setSelected(false);
		boneText.setSelected(false);

		calorieBg.setSelected(false);
		calorieFg.setSelected(false);
		calorieText.setSelected(false);

		category = weightCategory;

		handler.sendEmptyMessage(0);
	}

	/**
	 * Order matters here. Views must be bound before loadData touches graphView, and selectWeek
	 * and selectWeight set cycle and category before either queued refresh runs, so the first
	 * graph drawn shows a week of weight readings.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_tendency, container,
				false);
		bindViews();
		loadData();
		selectWeek();
		selectWeight();

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * activity was stored by onAttach, which runs first, and MediatorManager needs it here. Both
	 * BodyInfoMediator fields come from the same key.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userMediator = (UserMediator) MediatorManager.getInstance(activity)
				.getMediator("UserMediator");
		bodyAnalyzer = (BodyInfoMediator) MediatorManager.getInstance(activity)
				.getMediator("BodyInfoMediator");
		bodyInfoMediator = (BodyInfoMediator) MediatorManager.getInstance(
				activity).getMediator("BodyInfoMediator");
	}

	@Override
	public void onResume() {
		super.onResume();
		g.a(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		g.b(TAG);
	}

	@Override
	public void onClick(View view) {
		// Clicks on the period or category that is already selected are ignored, so no extra
		// refresh is queued.
		switch (view.getId()) {
		// Pages back by the window length: a day is 86,400,000 ms. The year case steps through
		// DateUtils instead of a fixed 365 days, and cycle 0 falls back to a week. Paging back has
		// no lower limit.
		case R.id.btn_left:
			switch (cycle) {
			case cycleDay:
				currentTime -= 24L * 60 * 60 * 1000;
				break;
			case cycleWeek:
				currentTime -= 7L * 24 * 60 * 60 * 1000;
				break;
			case cycleMonth:
				currentTime -= 30L * 24 * 60 * 60 * 1000;
				break;
			case cycleYear:
				currentTime = DateUtils.minusOneYear(currentTime);
				break;
			default:
				currentTime -= 7L * 24 * 60 * 60 * 1000;
				break;
			}
			handler.sendEmptyMessage(0);
			break;
		case R.id.btn_right:
			// Paging forward stops once currentTime falls on today, and a step past now is
			// clamped. For example, in month view with currentTime ten days ago, adding 30 days
			// lands 20 days ahead, which is reset to now.
			if (!DateUtils.isToday(currentTime)) {
				switch (cycle) {
				case cycleDay:
					currentTime += 24L * 60 * 60 * 1000;
					break;
				case cycleWeek:
					currentTime += 7L * 24 * 60 * 60 * 1000;
					break;
				case cycleMonth:
					currentTime += 30L * 24 * 60 * 60 * 1000;
					break;
				case cycleYear:
					currentTime = DateUtils.plusOneYear(currentTime);
					break;
				default:
					currentTime += 7L * 24 * 60 * 60 * 1000;
					break;
				}
				if (currentTime > System.currentTimeMillis()) {
					currentTime = System.currentTimeMillis();
				}
				handler.sendEmptyMessage(0);
			}
			break;
		case R.id.btn_time_day:
			if (cycle != cycleDay) {
				selectDay();
			}
			break;
		case R.id.btn_time_week:
			if (cycle != cycleWeek) {
				selectWeek();
			}
			break;
		case R.id.btn_time_month:
			if (cycle != cycleMonth) {
				selectMonth();
			}
			break;
		case R.id.btn_time_year:
			if (cycle != cycleYear) {
				selectYear();
			}
			break;
		case R.id.layout_weight:
			if (category != weightCategory) {
				selectWeight();
			}
			break;
		case R.id.layout_bmi:
			if (category != bmiCategory) {
				selectBmi();
			}
			break;
		case R.id.layout_fat:
			if (category != fatCategory) {
				selectFat();
			}
			break;
		case R.id.layout_muscle:
			if (category != muscleCategory) {
				selectMuscle();
			}
			break;
		case R.id.layout_visceral_Fat:
			if (category != visceralFatCategory) {
				selectVisceralFat();
			}
			break;
		case R.id.layout_water:
			if (category != waterCategory) {
				selectWater();
			}
			break;
		case R.id.layout_bone:
			if (category != boneCategory) {
				selectBone();
			}
			break;
		case R.id.layout_calorie:
			if (category != calorieCategory) {
				selectCalorie();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Looks up every view by id in rootView, so it must run after inflation. Registers this
	 * fragment as the click listener on the 14 controls that onClick dispatches on.
	 */
	public void bindViews() {
		leftButton = (Button) rootView.findViewById(R.id.btn_left);
		rightButton = (Button) rootView.findViewById(R.id.btn_right);

		dateText = (TextView) rootView.findViewById(R.id.tendency_date);

		graphView = (BrokenLineGraphView) rootView
				.findViewById(R.id.brokenLineGraphView);

		weightLayout = (LinearLayout) rootView.findViewById(R.id.layout_weight);
		bmiLayout = (LinearLayout) rootView.findViewById(R.id.layout_bmi);
		fatLayout = (LinearLayout) rootView.findViewById(R.id.layout_fat);
		muscleLayout = (LinearLayout) rootView.findViewById(R.id.layout_muscle);
		visceralFatLayout = (LinearLayout) rootView
				.findViewById(R.id.layout_visceral_Fat);
		waterLayout = (LinearLayout) rootView.findViewById(R.id.layout_water);
		boneLayout = (LinearLayout) rootView.findViewById(R.id.layout_bone);
		calorieLayout = (LinearLayout) rootView.findViewById(R.id.layout_calorie);

		weightBg = (ImageView) rootView.findViewById(R.id.layout_weight_bg);
		weightFg = (ImageView) rootView.findViewById(R.id.layout_weight_fg);
		bmiBg = (ImageView) rootView.findViewById(R.id.layout_bmi_bg);
		bmiFg = (ImageView) rootView.findViewById(R.id.layout_bmi_fg);
		fatBg = (ImageView) rootView.findViewById(R.id.layout_fat_bg);
		fatFg = (ImageView) rootView.findViewById(R.id.layout_fat_fg);
		muscleBg = (ImageView) rootView.findViewById(R.id.layout_muscle_bg);
		muscleFg = (ImageView) rootView.findViewById(R.id.layout_muscle_fg);
		visceralFatBg = (ImageView) rootView
				.findViewById(R.id.layout_visceral_Fat_bg);
		visceralFatFg = (ImageView) rootView
				.findViewById(R.id.layout_visceral_Fat_fg);
		waterBg = (ImageView) rootView.findViewById(R.id.layout_water_bg);
		waterFg = (ImageView) rootView.findViewById(R.id.layout_water_fg);
		boneBg = (ImageView) rootView.findViewById(R.id.layout_bone_bg);
		boneFg = (ImageView) rootView.findViewById(R.id.layout_bone_fg);
		calorieBg = (ImageView) rootView.findViewById(R.id.layout_calorie_bg);
		calorieFg = (ImageView) rootView.findViewById(R.id.layout_calorie_fg);

		weightText = (TextView) rootView.findViewById(R.id.layout_weight_text);
		bmiText = (TextView) rootView.findViewById(R.id.layout_bmi_text);
		fatText = (TextView) rootView.findViewById(R.id.layout_fat_text);
		muscleText = (TextView) rootView.findViewById(R.id.layout_muscle_text);
		visceralFatText = (TextView) rootView
				.findViewById(R.id.layout_visceral_Fat_text);
		waterText = (TextView) rootView.findViewById(R.id.layout_water_text);
		boneText = (TextView) rootView.findViewById(R.id.layout_bone_text);
		calorieText = (TextView) rootView
				.findViewById(R.id.layout_calorie_text);

		dayButton = (Button) rootView.findViewById(R.id.btn_time_day);
		weekButton = (Button) rootView.findViewById(R.id.btn_time_week);
		monthButton = (Button) rootView.findViewById(R.id.btn_time_month);
		yearButton = (Button) rootView.findViewById(R.id.btn_time_year);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		weightLayout.setOnClickListener(this);
		bmiLayout.setOnClickListener(this);
		fatLayout.setOnClickListener(this);
		muscleLayout.setOnClickListener(this);
		visceralFatLayout.setOnClickListener(this);
		waterLayout.setOnClickListener(this);
		boneLayout.setOnClickListener(this);
		calorieLayout.setOnClickListener(this);

		dayButton.setOnClickListener(this);
		weekButton.setOnClickListener(this);
		monthButton.setOnClickListener(this);
		yearButton.setOnClickListener(this);
	}
}
