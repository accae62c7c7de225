/*
 * Binds a list of body-analysis results to expandable ListView rows, one per measured type such as
 * weight, BMI or fat, choosing texts, colours, icons and a face image from each result's type and
 * level. setData replaces the rows and notifies, but only for a non-empty list. setDescs replaces
 * the description texts and fades the status line of rows on screen so the new text can appear,
 * either through TextFadeListener or, with pulse on, through a delayed refreshTask that runs
 * updateDescViews and notifyDataSetChanged again. getView records each row's status view in
 * statusViews by type name for updateDescViews to read, and it removes any pending refreshTask.
 * fitListHeight measures every row to size the ListView to its whole content, and expanded rows
 * are kept by type name in expandedStates, so state follows the type rather than the position.
 */
package com.belrevex.scale.module.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.date.LinkTextBuilder;
import com.belrevex.scale.date.NumberUtils;
import com.belrevex.scale.model.bodydesc.BodyDesc;
import com.belrevex.scale.model.bodyinfo.AnalysisBodyResult;
import com.belrevex.scale.ui.numbertextview.NumberTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 身体指标分析章节的适配器
 *
 */
public class BodyResultAdapter extends BaseAdapter {
    /**
     * Log tag for the status-text log line in getView.
     */
    private String TAG = BodyResultAdapter.class.getSimpleName();

    /**
     * Rows in display order, read by position in getCount, getItem and getView; it starts empty,
     * so nothing shows until setData receives a non-empty list.
     */
    private List<AnalysisBodyResult> results = new ArrayList<AnalysisBodyResult>();
    /**
     * Description texts matched to rows when a BodyDesc name equals the result type; setDescs and
     * setData replace the whole list.
     */
    private List<BodyDesc> descs = new ArrayList<BodyDesc>();
    /**
     * Expanded flag per result type name, the same name getView passes to ToggleClickListener; a
     * missing key counts as collapsed, and setData clears the map when clearOnUpdate is on.
     */
    HashMap<String, Boolean> expandedStates = new HashMap<String, Boolean>();

    /**
     * Last status TextView bound for each type name. Row views are reused, so an entry can point
     * to a view that now shows another type; updateDescViews re-reads the list's children before
     * using the map.
     */
    private Map<String, TextView> statusViews = new HashMap<String, TextView>();
    /**
     * When true, setData collapses every row by clearing expandedStates.
     */
    private boolean clearOnUpdate;
    /**
     * May be null from the constructor; getView then takes its parent as the list, and
     * fitListHeight and updateDescViews use whichever list is stored.
     */
    ListView listView;
    Context context;

    private LayoutInflater inflater;
    private Handler handler;
    /**
     * Set by notifyDataSetChanged to one second after the call time.
     */
    long lastNotifyTime;
    /**
     * When false, values are written as plain text at once and the per-row delay is ignored.
     */
    boolean animateNumbers;
    /**
     * Selects the delayed fade-and-refresh path in updateDescViews and makes notifyDataSetChanged
     * resize the list before notifying.
     */
    boolean pulseEnabled;

    /**
     * Posted by updateDescViews when pulse is on; every getView call removes it while it is still
     * pending.
     */
    private Runnable refreshTask = new NotifyAdapterRunnable(this);

    /**
     * Being an inner class, its updateDescViews call reaches the enclosing adapter, the same
     * instance stored in the adapter field.
     */
    private class NotifyAdapterRunnable implements Runnable {

        private BodyResultAdapter adapter;

        public NotifyAdapterRunnable(BodyResultAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void run() {
            // With pulse on, updateDescViews posts this runnable again, and the getView calls that
            // notifyDataSetChanged then makes through fitListHeight remove that post when the list
            // has rows; swapping the two lines would leave the new post in place after those
            // calls.
            updateDescViews();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * new Handler() binds to the looper of the thread running this constructor, so refreshTask
     * runs on that thread; the adapter has to be built on a looper thread such as the UI thread,
     * where its views may be touched.
     */
    public BodyResultAdapter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
        this.inflater = LayoutInflater.from(context);
        this.handler = new Handler();
    }

    /**
     * Linear search that returns the first BodyDesc whose name equals type, or null when descs is
     * null or nothing matches; with duplicate names the earlier entry wins.
     */
    private BodyDesc findDesc(String type) {
        if (descs != null) {
            for (BodyDesc desc : descs) {
                if (desc.getName().equals(type)) {
                    return desc;
                }
            }
        }
        return null;
    }

    /**
     * Fades out every bound status text whose shown text differs from its BodyDesc; an empty or
     * null description leaves the level text, as getView does. With pulse on,
     * the fade starts after 2000 ms and ends at 2500 ms. The refresh is posted for 2600 ms, so the
     * rebind that restores text and alpha comes 100 ms after the view is faint. With pulse off,
     * the fade starts after 10 ms, and TextFadeListener swaps in the new text at about 510 ms.
     */
    private void updateDescViews() {
        // Rows built only to be measured (fitListHeight, the list's own measuring) pass through
        // getView too, so the rows on screen are recorded again from the list's children.
        for (int i = 0; listView != null && i < listView.getChildCount(); i++) {
            Object tag = listView.getChildAt(i).getTag();
            // Children without an ItemViewHolder tag are skipped; each status view found is stored
            // under the type name that getView set as its tag, overwriting any stale entry for
            // that name.
            if (tag instanceof ItemViewHolder) {
                TextView shown = ((ItemViewHolder) tag).statusView;
                statusViews.put((String) shown.getTag(), shown);
            }
        }
    	// A description is skipped when no status view is recorded for its name, when its text is
    	// null or empty, or when the view already shows that exact text, so only changed texts
    	// fade.
    	for (BodyDesc desc : descs) {
    		TextView statusView = statusViews.get(desc.getName());
    		if (statusView != null && !TextUtils.isEmpty(desc.getDesc()) &&
    				!desc.getDesc().equals(statusView.getText().toString())) {
    			if (pulseEnabled) {
                    // cancel stops an earlier fade or fade-in on this view first; the view's
                    // animator keeps its start delay and duration between animations, so both are
                    // set again on each pass.
                    statusView.animate().cancel();
                    statusView.animate().setStartDelay(2000);
                    statusView.animate().setDuration(500);
                    statusView.animate().alpha(0.1f);
                } else {
                    statusView.animate().cancel();
                    statusView.animate().setStartDelay(10);
                    statusView.animate().setDuration(500);
                    statusView.animate().alpha(0.1f);
                    statusView.animate().setListener(new TextFadeListener(this, statusView, desc));
                }
    		}
    	}
    	// Posted whenever pulse is on, even if no view faded. Each call queues one more run, and a
    	// single removeCallbacks in getView drops all of them.
    	if (pulseEnabled) {
			handler.postDelayed(refreshTask, 2600);
		}
    }

    /**
     * When animateNumbers is on, NumberTextView animates the value, after delay ms if delay is
     * above 0; otherwise the float is written through string concatenation, so 72.5f shows "72.5"
     * and 60f shows "60.0".
     */
    private void showFloatValue(NumberTextView text, float value, long delay) {
        if (animateNumbers) {
            if (0 < delay) {
                text.setFloatNumberDelayed(value, delay);
            } else {
                text.setFloatNumber(value);
            }
        } else {
            text.setText("" + value);
        }
    }

    /**
     * Integer form of showFloatValue: 1650 shows "1650" as plain text, or is animated when
     * animateNumbers is on; getView passes position × 10, so row 0 starts at once and row 4 after
     * 40 ms.
     */
    private void showIntValue(NumberTextView text, int value, long delay) {
        if (animateNumbers) {
            if (0 < delay) {
                text.setIntNumberDelayed(value, delay);
            } else {
                text.setIntNumber(value);
            }
        } else {
            text.setText("" + value);
        }
    }

    /**
     * Expanded shows the bottom part and divider and turns the arrow to 180 degrees. Collapsed
     * hides the bottom part (GONE frees its space), makes the divider INVISIBLE (space kept) and
     * turns the arrow back to 0.
     */
    private void updateToggleState(String label, ItemViewHolder holder) {
        // containsKey comes first so that a label never stored counts as collapsed instead of
        // unboxing a null Boolean.
        if (expandedStates.containsKey(label) && expandedStates.get(label)) {
            holder.bottomContainer.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            // rotation(180) is an absolute angle, so rebinding an already expanded row leaves the
            // arrow at 180 instead of turning it further; cancel lets a quick second toggle start
            // from the arrow's current angle.
            holder.arrowView.animate().cancel();
            holder.arrowView.animate().rotation(180).start();
        } else{
            holder.bottomContainer.setVisibility(View.GONE);
            holder.divider.setVisibility(View.INVISIBLE);
            holder.arrowView.animate().cancel();
            holder.arrowView.animate().rotation(0).start();
        }
    }
    
    /**
     * Redraws one row's toggle parts for its stored state and resizes the list, since showing or
     * hiding bottomContainer changes the row height.
     */
    void animateContainer(String key, ItemViewHolder holder) {
        updateToggleState(key, holder);
        // fitListHeight calls getView for every row, which also reapplies each row's toggle state
        // and removes a pending refreshTask.
        fitListHeight(listView);
    }

    /**
     * Sets the list's height to the sum of its rows' measured heights plus one divider height per
     * row, so all rows fit at once. Each row is built by getView with no view to reuse and
     * measured at exactly the screen width with height spec 0, which is UNSPECIFIED. Example: 7
     * rows of 180 px with 2 px dividers give 7 × 180 + 7 × 2 = 1274 px. Without an adapter the
     * height stays unchanged.
     */
    public synchronized void fitListHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int index = 0; index < listAdapter.getCount(); index++) {
			View listItem = listAdapter.getView(index, null, listView);
			listItem.measure(MeasureSpec.makeMeasureSpec(
					context.getResources().getDisplayMetrics().widthPixels,
					MeasureSpec.EXACTLY), 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int dividerHeight = listView.getDividerHeight();
		params.height = totalHeight
				+ (dividerHeight * listAdapter.getCount());
		listView.setLayoutParams(params);
	}

    /**
     * Does not call notifyDataSetChanged; the text on screen changes through TextFadeListener or,
     * with pulse on, through refreshTask's rebind.
     */
    public void setDescs(List<BodyDesc> descs) {
        this.descs = descs;
        updateDescViews();
    }
    /**
     * A null or empty results list is ignored entirely, descs included, so the previous rows stay.
     * Otherwise both lists are kept by reference, and later changes by the caller show after the
     * next notify. Rows are collapsed when clearOnUpdate is on, and the list is notified.
     */
    public void setData(List<AnalysisBodyResult> results, List<BodyDesc> descs) {
        if (results != null && 0 < results.size()) {
            this.results = results;
            this.descs = descs;
            if (clearOnUpdate) {
                expandedStates.clear();
            }
            notifyDataSetChanged();
        }
    }

    public void setClearOnUpdate(boolean clearOnUpdate) {
        this.clearOnUpdate = clearOnUpdate;
    }

    /**
     * Read on each bind, so a change shows from the next getView.
     */
    public void setAnimateNumbers(boolean animateNumbers) {
        this.animateNumbers = animateNumbers;
    }

    /**
     * Read at call time by updateDescViews and notifyDataSetChanged; turning it off does not
     * remove a refreshTask already posted.
     */
    public void setPulseEnabled(boolean pulseEnabled) {
        this.pulseEnabled = pulseEnabled;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Level-based status text. A non-empty BodyDesc text replaces it below, and it stays empty
    	// for level 0, for unlisted levels and for unmatched types.
    	String spanStr = "";
    	LinkTextBuilder linkTextBuilder = new LinkTextBuilder();
        // When the constructor received null, the parent becomes the list; the cast requires the
        // parent to be a ListView.
        if (listView == null) {
            listView = (ListView)parent;
        }
        // Any bind, including those fitListHeight makes for measuring, cancels a pending pulse
        // refresh. The bind itself restores the status text and alpha below.
        handler.removeCallbacks(refreshTask);

        ItemViewHolder holder;
        // New rows are inflated and their child views looked up once, and the holder is stored as
        // the row's tag; reused rows take it back from that tag, and updateDescViews also finds
        // status views through it.
        if (convertView == null) {
            holder = new ItemViewHolder(this);
            convertView = inflater.inflate(R.layout.fragment_main_item, null);
            holder.container = (LinearLayout)convertView.findViewById(R.id.main_item_content);
            holder.bottomContainer = (LinearLayout)convertView.findViewById(R.id.main_item_more_layout);
            holder.divider = convertView.findViewById(R.id.main_item_scroll);
            holder.icon = (ImageView)convertView.findViewById(R.id.main_item_img);
            holder.titleView = (TextView)convertView.findViewById(R.id.main_item_name);
            holder.valueView = (NumberTextView)convertView.findViewById(R.id.main_item_value);
            holder.unitView = (TextView)convertView.findViewById(R.id.main_item_value_unit);
            holder.rangeView = (TextView)convertView.findViewById(R.id.main_item_range);
            holder.noValueView = (TextView)convertView.findViewById(R.id.main_item_copywrite_unusual);
            holder.scopeView = (TextView)convertView.findViewById(R.id.main_item_copywrite_range);
            holder.labelView = (TextView)convertView.findViewById(R.id.main_item_copywrite_result);
            holder.statusView = (TextView)convertView.findViewById(R.id.main_item_copywrite_desc);
            holder.introView = (TextView)convertView.findViewById(R.id.main_item_copywrite_intro);
            holder.faceView = (ImageView)convertView.findViewById(R.id.main_item_face);
            holder.arrowView = (ImageView)convertView.findViewById(R.id.main_item_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder)convertView.getTag();
        }

        AnalysisBodyResult body = results.get(position);
        String name = body.getType();
        int level = body.getLevel();
        float min = body.getMinRatio();
        float max = body.getMaxRatio();
        float val = body.getCurrentValue();

        // The status view is recorded and tagged under this type. A reused view takes the new
        // type's tag, while its old key may still point to it until updateDescViews re-reads the
        // children.
        statusViews.put(name, holder.statusView);
        holder.statusView.setTag(name);
        BodyDesc desc = findDesc(name);

        // The toggle look is reapplied on each bind, because a reused view may carry another
        // type's expanded state; a new listener ties the click to this row's name and holder.
        updateToggleState(name, holder);
        holder.container.setOnClickListener(new ToggleClickListener(this, name, holder));

        // Each type branch sets the title, range, value and unit, then chooses the colour, icon,
        // face, label and level text from level: -1 is low (orange), 100 is in range (blue), the
        // positive levels listed per type are high, and 0 means no value (gray). A type that
        // matches no branch keeps the texts and images of the reused view.
        if ("weight".equals(name)) {
            String unit = context.getResources().getString(R.string.unit_kg);
            holder.titleView.setText(context.getResources().getString(R.string.kpis_weight));

            // The range is built by concatenation, so min 53.5 and max 72.3 give "53.5-72.3"
            // followed by the unit text.
            holder.rangeView.setText(String.valueOf(min) + "-" + max + unit);
            // With no value, the number and its unit are blanked and noValueView is shown instead.
            // The range and status texts are hidden; scopeView keeps whatever text it had.
            if (level == 0){
                holder.valueView.setText("");
                holder.unitView.setText("");
                holder.noValueView.setVisibility(View.VISIBLE);
                holder.scopeView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
            }else {
                // Row position × 10 ms staggers the number animations: row 0 starts at once, row 2
                // after 20 ms.
                showFloatValue(holder.valueView, val, 0 + position * 10);
                holder.unitView.setText(context.getResources().getString(R.string.unit_kg));
                holder.noValueView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.scopeView.setVisibility(View.VISIBLE);
                holder.scopeView.setText(String.format(context.getString(R.string.prompt_scope), min, max) + unit);
            }

            // A level with no case here, such as 2, leaves the divider colour, icon, face and
            // label as the reused view had them, and spanStr stays empty.
            switch (level){
                case -1:
                    // Shortfall below the range: min 53.5 and val 50.2 give about 3.3, passed to
                    // NumberUtils.roundFloat with 1 before it is shown.
                    float low = NumberUtils.roundFloat(min - val, 1);
                    holder.divider.setBackgroundColor(0xfff4a84c);
                    holder.icon.setImageResource(R.drawable.weight_orange);
                    holder.faceView.setImageResource(R.drawable.face_level100);
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.labelView.setText(String.format(context.getString(R.string.prompt_low), low) + unit);
                    spanStr = context.getString(R.string.weight_low);
                    break;
                case 100:
                    holder.divider.setBackgroundColor(0xff54c6e7);
                    holder.icon.setImageResource(R.drawable.weight_blue);
                    holder.faceView.setImageResource(R.drawable.face_level2);
                    holder.labelView.setVisibility(View.GONE);
                    spanStr = context.getString(R.string.weight_middle);
                    break;
                case 1:
                    // Excess over the range: val 75.0 and max 72.3 give about 2.7 before
                    // roundFloat.
                    float high = NumberUtils.roundFloat(val - max, 1);
                    holder.divider.setBackgroundColor(0xffb074cc);
                    holder.icon.setImageResource(R.drawable.weight_purple);
                    holder.faceView.setImageResource(R.drawable.face_level_2);
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.labelView.setText(String.format(context.getString(R.string.prompt_high), high) + unit);
                    spanStr = context.getString(R.string.weight_high);
                    break;
                case 0:
                    holder.divider.setBackgroundColor(0xff686976);
                    holder.icon.setImageResource(R.drawable.weight_gray);
                    holder.faceView.setImageResource(R.drawable.face_level0);
                    holder.labelView.setVisibility(View.GONE);
                    spanStr =  "";
                    break;
            }
            // Weight is the only type that hides the intro text; the other branches show their own
            // help text.
            holder.introView.setVisibility(View.GONE);
        } else if ("bmi".equals(name)) {
            holder.titleView.setText(context.getResources().getString(R.string.kpis_bmi));
            // BMI has no unit, so the range, scope and label texts carry none and the unit text is
            // cleared.
            holder.rangeView.setText(String.valueOf(min) + "-" + max);
            if (level == 0){
                holder.valueView.setText("");
                holder.unitView.setText("");
                holder.noValueView.setVisibility(View.VISIBLE);
                holder.scopeView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
            }else {
                showFloatValue(holder.valueView, val, 0 + position * 10);
                holder.unitView.setText("");
                holder.noValueView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.scopeView.setVisibility(View.VISIBLE);
                holder.scopeView.setText(String.format(context.getString(R.string.prompt_scope), min, max));
            }

            switch (level){
                case -1:
                    float low = NumberUtils.roundFloat(min - val, 1);
                    holder.divider.setBackgroundColor(0xfff4a84c);
                    holder.icon.setImageResource(R.drawable.bmi_orange);
                    holder.faceView.setImageResource(R.drawable.face_level100);
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.labelView.setText(String.format(context.getString(R.string.prompt_low), low));
                    spanStr = context.getString(R.string.bmi_low);
                    break;
                case 100:
                    holder.divider.setBackgroundColor(0xff54c6e7);
                    holder.icon.setImageResource(R.drawable.bmi_blue);
                    holder.faceView.setImageResource(R.drawable.face_level2);
                    holder.labelView.setVisibility(View.GONE);
                    spanStr = context.getString(R.string.bmi_middle);
                    break;
                // BMI levels 2 and 1 share the high look and text.
                case 2:
                case 1:
                    float high = NumberUtils.roundFloat(val - max,1);
                    holder.divider.setBackgroundColor(0xffb074cc);
                    holder.icon.setImageResource(R.drawable.bmi_purple);
                    holder.faceView.setImageResource(R.drawable.face_level_2);
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.labelView.setText(String.format(context.getString(R.string.prompt_high), high));
                    spanStr = context.getString(R.string.bmi_high);
                    break;
                case 0:
                    holder.divider.setBackgroundColor(0xff686976);
                    holder.icon.setImageResource(R.drawable.bmi_gray);
                    holder.faceView.setImageResource(R.drawable.face_level0);
                    holder.labelView.setVisibility(View.GONE);
                    spanStr = "";
                    break;
            }
            holder.introView.setVisibility(View.VISIBLE);
            holder.introView.setText(context.getString(R.string.help_item_bmi_intro));
        } else if ("fatContent".equals(name)) {
            String unit = context.getResources().getString(R.string.unit_percent);
            holder.titleView.setText(context.getResources().getString(R.string.kpis_fat));
            holder.rangeView.setText(String.valueOf(min) + "-" + max + unit);
            if (level == 0){
                holder.valueView.setText("");
                holder.unitView.setText("");
                holder.noValueView.setVisibility(View.VISIBLE);
                holder.scopeView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
            }else {
                showFloatValue(holder.valueView, val, 0 + position * 10);
                holder.unitView.setText(context.getResources().getString(R.string.unit_percent));
                holder.noValueView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.scopeView.setVisibility(View.VISIBLE);
                holder.scopeView.setText(String.format(context.getString(R.string.prompt_scope), min, max) + unit);
            }

            switch (level){
                case -1:
                    float low = NumberUtils.roundFloat(min - val, 1);
                    holder.divider.setBackgroundColor(0xfff4a84c);
                    holder.icon.setImageResource(R.drawable.fat_orange);
                    holder.faceView.setImageResource(R.drawable.face_level100);
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.labelView.setText(String.format(context.getString(R.string.prompt_low), low) + unit);
                    spanStr = context.getString(R.string.fat_low);
                    break;
                case 100:
                    holder.divider.setBackgroundColor(0xff54c6e7);
                    holder.icon.setImageResource(R.drawable.fat_blue);
                    holder.faceView.setImageResource(R.drawable.face_level2);
                    holder.labelView.setVisibility(View.GONE);
                    spanStr = context.getString(R.string.fat_middle);
                    break;
                // Fat levels 3, 2 and 1 share the high look and text.
                case 3:
                case 2:
                case 1:
                    float high = NumberUtils.roundFloat(val - max, 1);
                    holder.divider.setBackgroundColor(0xffb074cc);
                    holder.icon.setImageResource(R.drawable.fat_purple);
                    holder.faceView.setImageResource(R.drawable.face_level_2);
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.labelView.setText(String.format(context.getString(R.string.prompt_high), high) + unit);
                    spanStr = context.getString(R.string.fat_high);

                    break;
                case 0:
                    holder.divider.setBackgroundColor(0xff686976);
                    holder.icon.setImageResource(R.drawable.fat_gray);
                    holder.faceView.setImageResource(R.drawable.face_level0);
                    holder.labelView.setVisibility(View.GONE);
                    spanStr = "";
                    break;
            }
            holder.introView.setVisibility(View.VISIBLE);
            holder.introView.setText(context.getString(R.string.help_item_fat_intro));
        } else if ("waterContent".equals(name)) {
            String unit = context.getResources().getString(R.string.unit_percent);
            holder.titleView.setText(context.getResources().getString(R.string.kpis_water));
            holder.rangeView.setText(String.valueOf(min) + "-" + max + unit);
            if (level == 0){
                holder.valueView.setText("");
                holder.unitView.setText("");
                holder.noValueView.setVisibility(View.VISIBLE);
                holder.scopeView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
            }else {
                showFloatValue(holder.valueView, val, 0 + position * 10);
                holder.unitView.setText(context.getResources().getString(R.string.unit_percent));
                holder.noValueView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.scopeView.setVisibility(View.VISIBLE);
                holder.scopeView.setText(String.format(context.getString(R.string.prompt_scope), min, max) + unit);
            }

            switch (level){
                case -1:
                    float low = NumberUtils.roundFloat(min - val, 1);
                    holder.divider.setBackgroundColor(0xfff4a84c);
                    holder.icon.setImageResource(R.drawable.water_orange);
                    holder.faceView.setImageResource(R.drawable.face_level100);
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.labelView.setText(String.format(context.getString(R.string.prompt_low), low) + unit);
                    spanStr = context.getString(R.string.water_low);
                    break;
                case 100:
                    holder.divider.setBackgroundColor(0xff54c6e7);
                    holder.icon.setImageResource(R.drawable.water_blue);
                    holder.faceView.setImageResource(R.drawable.face_level2);
                    holder.labelView.setVisibility(View.GONE);
                    spanStr = context.getString(R.string.water_middle);
                    break;
                case 1:
                    float high = NumberUtils.roundFloat(val - max,1);
                    holder.divider.setBackgroundColor(0xffb074cc);
                    holder.icon.setImageResource(R.drawable.water_purple);
                    holder.faceView.setImageResource(R.drawable.face_level_2);
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.labelView.setText(String.format(context.getString(R.string.prompt_high), high) + unit);
                    spanStr = context.getString(R.string.water_high);
                    break;
                case 0:
                    holder.divider.setBackgroundColor(0xff686976);
                    holder.icon.setImageResource(R.drawable.water_gray);
                    holder.faceView.setImageResource(R.drawable.face_level0);
                    holder.labelView.setVisibility(View.GONE);
                    spanStr = "";
                    break;
            }
            holder.introView.setVisibility(View.VISIBLE);
            holder.introView.setText(context.getString(R.string.help_item_water_intro));
        } else if ("boneContent".equals(name)) {
            String unit = context.getResources().getString(R.string.unit_kg);
            holder.titleView.setText(context.getResources().getString(R.string.kpis_bone));
            holder.rangeView.setText(String.valueOf(min) + "-" + max + unit);
            if (level == 0){
                holder.valueView.setText("");
                holder.unitView.setText("");
                holder.noValueView.setVisibility(View.VISIBLE);
                holder.scopeView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
            }else {
                showFloatValue(holder.valueView, val, 0 + position * 10);
                holder.unitView.setText(context.getResources().getString(R.string.unit_kg));
                holder.noValueView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.scopeView.setVisibility(View.VISIBLE);
                holder.scopeView.setText(String.format(context.getString(R.string.prompt_scope), min, max) + unit);
            }

            switch (level){
                case -1:
                    float low = NumberUtils.roundFloat(min - val, 1);
                    holder.divider.setBackgroundColor(0xfff4a84c);
                    holder.icon.setImageResource(R.drawable.bone_orange);
                    holder.faceView.setImageResource(R.drawable.face_level100);
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.labelView.setText(String.format(context.getString(R.string.prompt_low), low) + unit);
                    spanStr = context.getString(R.string.bone_low);
                    break;
                case 100:
                    holder.divider.setBackgroundColor(0xff54c6e7);
                    holder.icon.setImageResource(R.drawable.bone_blue);
                    holder.faceView.setImageResource(R.drawable.face_level2);
                    holder.labelView.setVisibility(View.GONE);
                    spanStr = context.getString(R.string.bone_middle);
                    break;
                case 1:
                    float high = NumberUtils.roundFloat(val - max, 1);
                    holder.divider.setBackgroundColor(0xffb074cc);
                    holder.icon.setImageResource(R.drawable.bone_purple);
                    holder.faceView.setImageResource(R.drawable.face_level_2);
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.labelView.setText(String.format(context.getString(R.string.prompt_high), high) + unit);
                    spanStr = context.getString(R.string.bone_high);
                    break;
                case 0:
                    holder.divider.setBackgroundColor(0xff686976);
                    holder.icon.setImageResource(R.drawable.bone_gray);
                    holder.faceView.setImageResource(R.drawable.face_level0);
                    holder.labelView.setVisibility(View.GONE);
                    spanStr = "";
                    break;
            }
            holder.introView.setVisibility(View.VISIBLE);
            holder.introView.setText(context.getString(R.string.help_item_bone_intro));
        } else if ("muscleContent".equals(name)) {
            String unit = context.getResources().getString(R.string.unit_kg);
            holder.titleView.setText(context.getResources().getString(R.string.kpis_muscle));
            holder.rangeView.setText(String.valueOf(min) + "-" + max + unit);
            if (level == 0){
                holder.valueView.setText("");
                holder.unitView.setText("");
                holder.noValueView.setVisibility(View.VISIBLE);
                holder.scopeView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
            }else {
                showFloatValue(holder.valueView, val, 0 + position * 10);
                holder.unitView.setText(context.getResources().getString(R.string.unit_kg));
                holder.noValueView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.scopeView.setVisibility(View.VISIBLE);
                holder.scopeView.setText(String.format(context.getString(R.string.prompt_scope), min, max) + unit);
            }

            switch (level){
                case -1:
                    float low = NumberUtils.roundFloat(min - val, 1);
                    holder.divider.setBackgroundColor(0xfff4a84c);
                    holder.icon.setImageResource(R.drawable.muscle_orange);
                    holder.faceView.setImageResource(R.drawable.face_level100);
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.labelView.setText(String.format(context.getString(R.string.prompt_low), low) + unit);
                    spanStr = context.getString(R.string.muscle_low);
                    break;
                case 100:
                    holder.divider.setBackgroundColor(0xff54c6e7);
                    holder.icon.setImageResource(R.drawable.muscle_blue);
                    holder.faceView.setImageResource(R.drawable.face_level2);
                    holder.labelView.setVisibility(View.GONE);
                    spanStr = context.getString(R.string.muscle_middle);
                    break;
                case 1:
                    float high = NumberUtils.roundFloat(val - max, 1);
                    holder.divider.setBackgroundColor(0xffb074cc);
                    holder.icon.setImageResource(R.drawable.muscle_purple);
                    holder.faceView.setImageResource(R.drawable.face_level_2);
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.labelView.setText(String.format(context.getString(R.string.prompt_high), high) + unit);
                    spanStr = context.getString(R.string.muscle_high);
                    break;
                case 0:
                    holder.divider.setBackgroundColor(0xff686976);
                    holder.icon.setImageResource(R.drawable.muscle_gray);
                    holder.faceView.setImageResource(R.drawable.face_level0);
                    holder.labelView.setVisibility(View.GONE);
                    spanStr = "";
                    break;
            }
            holder.introView.setVisibility(View.VISIBLE);
            holder.introView.setText(context.getString(R.string.help_item_muscle_intro));
        } else if ("visceralFatContent".equals(name)) {
            holder.titleView.setText(context.getResources().getString(R.string.kpis_visceral_fat));
            holder.rangeView.setText(String.valueOf(min) + "-" + max);
            if (level == 0) {
                holder.valueView.setText("");
                holder.unitView.setText("");
                holder.noValueView.setVisibility(View.VISIBLE);
                holder.scopeView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
            } else {
                showFloatValue(holder.valueView, val, 0 + position * 10);
                holder.unitView.setText("");
                holder.noValueView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.scopeView.setVisibility(View.VISIBLE);
                holder.scopeView.setText(String.format(context.getString(R.string.prompt_scope), min, max));
            }
            // Visceral fat has no low case. Level 1 is drawn orange and level 2 purple, and both
            // show the excess over max with the same high text.
            switch (level) {
                case 100:
                    holder.divider.setBackgroundColor(0xff54c6e7);
                    holder.icon.setImageResource(R.drawable.visceral_fat_blue);
                    holder.faceView.setImageResource(R.drawable.face_level2);
                    holder.labelView.setVisibility(View.GONE);
                    spanStr = context.getString(R.string.visceral_fat_middle);

                    break;
                case 1:
                    float high = NumberUtils.roundFloat(val - max, 1);
                    holder.divider.setBackgroundColor(0xfff4a84c);
                    holder.icon.setImageResource(R.drawable.visceral_fat_orange);
                    holder.faceView.setImageResource(R.drawable.face_level100);
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.labelView.setText(String.format(context.getString(R.string.prompt_high), high));
                    spanStr = context.getString(R.string.visceral_fat_high);
                    break;
                case 2:
                    float high1 = NumberUtils.roundFloat(val - max, 1);
                    holder.divider.setBackgroundColor(0xffb074cc);
                    holder.icon.setImageResource(R.drawable.visceral_fat_purple);
                    holder.faceView.setImageResource(R.drawable.face_level_2);
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.labelView.setText(String.format(context.getString(R.string.prompt_high), high1));
                    spanStr = context.getString(R.string.visceral_fat_high);
                    break;
                // spanStr keeps its initial empty value here.
                case 0:
                    holder.divider.setBackgroundColor(0xff686976);
                    holder.icon.setImageResource(R.drawable.visceralfat_gray);
                    holder.faceView.setImageResource(R.drawable.face_level0);
                    holder.labelView.setVisibility(View.GONE);
                    break;
            }
            holder.introView.setVisibility(View.VISIBLE);
            holder.introView.setText(context.getString(R.string.help_item_visceral_fat_intro));
        } else if("calorie".equals(name)){
            String unit = context.getResources().getString(R.string.unit_calorie);
            holder.titleView.setText(context.getResources().getString(R.string.kpis_calorie));
            // The casts truncate: min 1500.9 and max 1800.2 show "1500-1800" followed by the unit.
            holder.rangeView.setText((int)min + "-" + (int)max + unit);
            if (level == 0) {
                holder.valueView.setText("");
                holder.unitView.setText("");
                holder.noValueView.setVisibility(View.VISIBLE);
                holder.scopeView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
            } else {
                // The value is truncated too, so 1650.8 shows as 1650.
                showIntValue(holder.valueView, (int)val, 0+position*10);
                holder.unitView.setText(context.getResources().getString(R.string.unit_calorie));
                holder.noValueView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.scopeView.setVisibility(View.VISIBLE);
                holder.scopeView.setText(String.format(context.getString(R.string.prompt_scope), (int)min, (int)max) + unit);
            }
            switch (level) {
                case -1:
                    holder.divider.setBackgroundColor(0xfff4a84c);
                    holder.icon.setImageResource(R.drawable.calorie_orange);
                    holder.faceView.setImageResource(R.drawable.face_level100);
                    holder.labelView.setVisibility(View.VISIBLE);
                    // The difference is taken on the truncated ints: min 1800.9 and val 1650.2
                    // give 1800 − 1650 = 150. Math.round receives that int widened to float and
                    // returns the same whole number.
                    holder.labelView.setText(String.format(context.getString(R.string.prompt_low), Math.round((int)min - (int)val)) + unit);
                    spanStr = context.getString(R.string.calorie_low);
                    break;
                case 100:
                    holder.divider.setBackgroundColor(0xff54c6e7);
                    holder.icon.setImageResource(R.drawable.calorie_blue);
                    holder.faceView.setImageResource(R.drawable.face_level2);
                    holder.labelView.setVisibility(View.GONE);
                    spanStr = context.getString(R.string.calorie_middle);
                    break;
                case 1:
                    holder.divider.setBackgroundColor(0xffb074cc);
                    holder.icon.setImageResource(R.drawable.calorie_purple);
                    holder.faceView.setImageResource(R.drawable.face_level_2);
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.labelView.setText(String.format(context.getString(R.string.prompt_high), Math.round((int)val - (int)max)) + unit);
                    spanStr = context.getString(R.string.calorie_high);
                    break;
                case 0:
                    holder.divider.setBackgroundColor(0xff686976);
                    holder.icon.setImageResource(R.drawable.calorie_gray);
                    holder.faceView.setImageResource(R.drawable.face_level0);
                    holder.labelView.setVisibility(View.GONE);
                    break;
            }
            holder.introView.setVisibility(View.VISIBLE);
            holder.introView.setText(context.getString(R.string.help_item_calorie_intro));
        }

        // A matching description with text overrides the level text for every level, the no-value
        // level included.
        if (desc != null && !TextUtils.isEmpty(desc.getDesc())) {
            spanStr = desc.getDesc();
        }
        
        //将common_lepao_air对应的文字显示成可点击的蓝色文字
        LogUtil.info(TAG,"文案:-> "+spanStr);
        // split treats the keyword as a regular expression and drops trailing empty parts. "A KEY
        // B" splits into "A " and " B" and is shown with the clickable keyword in between. With
        // the keyword at the end only one part remains, and with two keywords there are three
        // parts, so both cases fall back to plain text. A keyword at the start leaves an empty
        // first part and is still linked.
        if(spanStr.contains(context.getString(R.string.common_lepao_air))){
        	String[] str = spanStr.split(context.getString(R.string.common_lepao_air));
        	if(str.length==2){
        		// Segments use the status view's current text size in pixels, truncated to int.
        		linkTextBuilder.append(str[0],(int)holder.statusView.getTextSize(),context.getResources().getColor(R.color.gray_555555));
            	// The keyword is drawn in Color.BLUE, and clicks go to a WebviewClickListener that
            	// receives this adapter.
            	linkTextBuilder.appendClickable(context.getString(R.string.common_lepao_air),(int)holder.statusView.getTextSize(), Color.BLUE,new WebviewClickListener(this));
            	linkTextBuilder.append(str[1],(int)holder.statusView.getTextSize(),context.getResources().getColor(R.color.gray_555555));
            	linkTextBuilder.applyTo(holder.statusView);
        	} else {
        		holder.statusView.setText(spanStr);
        	}
        }else{
        	holder.statusView.setText(spanStr);
        }
         
        // Each bind cancels a fade started by updateDescViews and brings alpha back to 1 over 500
        // ms after 10 ms. The delay is set again because the animator would otherwise keep the
        // 2000 ms delay from a pulse fade.
        holder.statusView.animate().cancel();
        holder.statusView.animate().setStartDelay(10);
        holder.statusView.animate().setDuration(500);
        holder.statusView.animate().alpha(1.0f);
        
        return convertView;
    }
    
	@Override
	public void notifyDataSetChanged() {
		// Stores a time one second after this call.
		lastNotifyTime = System.currentTimeMillis() + 1000;
		// With pulse on, the list is resized first, which runs getView for every row and so
		// removes any pending refreshTask.
		if (pulseEnabled) {
			fitListHeight(listView);
		}
		// The base notification comes last, so the list redraws with the new height already in its
		// layout params.
		super.notifyDataSetChanged();
	}

}
