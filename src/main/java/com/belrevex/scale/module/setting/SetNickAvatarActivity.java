/*
 * Edits the current user's nickname, signature, avatar, birthday, sex, height and weight, with the
 * intent flags read as a mode. onCreate builds the wheel option arrays, then loads the user from
 * UserMediator into both working fields and "original" copies, then sets the wheel adapters. Each
 * tap opens an overlay panel whose wheels are preselected from the displayed text; its OK handler
 * writes the choice back to the text and the working field. An avatar picked from the gallery
 * (request 5) or camera (request 6) goes through CropImageActivity (request 7), and the cropped
 * file is passed to UploadAvatarTask. Save validates and then runs SaveUserTask. In mode 2, back
 * compares working and original fields and asks whether to save.
 */
package com.belrevex.scale.module.setting;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.core.exception.NoNetworkException;
import com.belrevex.scale.core.dialog.DialogAnimation;
import com.belrevex.scale.core.dialog.DialogBuilder;
import com.belrevex.scale.date.Constants;
import com.belrevex.scale.date.DateUtils;
import com.belrevex.scale.date.ImageCallback;
import com.belrevex.scale.date.ImageLoader;
import com.belrevex.scale.date.StringUtil;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.model.user.User;
import com.belrevex.scale.module.component.CircleImageView;
import com.belrevex.scale.module.component.wheel.WheelView;
import com.belrevex.scale.module.component.wheel.adapter.ArrayWheelAdapter;
import com.belrevex.scale.module.component.wheel.adapter.NumericWheelAdapter;

import java.io.File;

public class SetNickAvatarActivity extends Activity implements ImageCallback{
	static final String logTag = SetNickAvatarActivity.class.getSimpleName();
	private UserMediator userMediator;
	/**
	 * Alias for this, used as the Context for dialogs, toasts and wheel adapters.
	 */
	Activity activity = this;

	/**
	 * Working values the user edits; saveProfile sends these.
	 */
	private String nickname = null;
	private String avatarUrl = null; //从服务器加载来的
	private String signature = null;
	private long birthday = 0;
	/**
	 * 0 marks woman and 1 man; -1 from the user leaves both sex buttons as the layout styled them.
	 */
	private int sex = 0;
	private int height = 0;
	private int weight = 0;
	
	/**
	 * Snapshot of the values loaded in initViews, compared with the working fields in confirmExit.
	 */
	private String originalNickname = null;
	private String originalAvatarUrl = null; //从服务器加载来的原始的 
	private String originalSignature = null;
	private long originalBirthday = 0;
	private int originalSex = 0;
	private int originalHeight = 0;
	private int originalWeight = 0;

	/**
	 * Single-entry unit lists, so height is always in CM and weight in KG.
	 */
	private final String[] weightUnits = new String[] { "KG" };
	private final String[] heightUnits = new String[] { "CM" };;

	private TextView backButton, weightText, heightText, birthdayText,
			womanText, manText;
	private EditText nicknameEdit, signatureEdit;
	CircleImageView avatarView;

	private RelativeLayout birthdayLayout, weightLayout, heightLayout;

	WheelView yearWheel, monthWheel, dayWheel;
	private WheelView weightWheel, weightUnitWheel, heightWheel, heightUnitWheel;

	private String[] heightOptions;
	private String[] weightOptions;

	/**
	 * Read from the intent flags: 1 is a newly registered user, 2 the view-and-edit return screen,
	 * and 3 blocks avatar changes and saves without auto-commit.
	 */
	int mode;
	
	private void initWheelValues()
	{
		mode = this.getIntent().getFlags();
		
		// 141 entries cover 100..240 and 221 cover 30..250, so index i holds height 100+i (index
		// 65 is "165") and weight 30+i (index 20 is "50").
		heightOptions = new String[141];
		weightOptions = new String[221];
		
		int heightBase = 100;
		
		int weightBase = 30;
		
		for(int i = weightBase; i <= 250; i++){
			weightOptions[(i-weightBase)] = String.valueOf(i);
		}
		
		for ( int i = heightBase; i<=240; i++)
		{
			heightOptions[(i-heightBase)] = String.valueOf(i);
		}
	
	}
	
	private void confirmExit() {
		
		// Only mode 2 reacts; in other modes back does nothing, because onBackPressed does not
		// call super.
		switch(mode){
		case 2://查看、修改个人信息完成后，返回界面
			
			nickname = nicknameEdit.getText().toString();
			signature = signatureEdit.getText().toString();
			
			// The avatar uses TextUtils.equals so two nulls match, but a null originalNickname or
			// originalSignature never equals the edited text, so the dialog appears.
			if ((weight == originalWeight)
					&& (birthday == originalBirthday)
					&& (height == originalHeight)
					&& (sex == originalSex)
					&& TextUtils.equals(avatarUrl, originalAvatarUrl)
					&& (nickname.equals(originalNickname))
					&& (signature.equals(originalSignature))) {
				finish();				
			} else {
				DialogBuilder builder = new DialogBuilder(activity);
				builder.setAnimation(DialogAnimation.SlideBottom);
				builder.setTitle(getString(R.string.common_warn));
				builder.setMessage(getString(R.string.user_whether_save));
				// "No" finishes without saving and "Yes" submits through SubmitClickListener.
				builder.setLeftButton(getString(R.string.common_no),new FinishClickListener(this));
			    builder.setRightButton(getString(R.string.common_yes),new SubmitClickListener(this));
			    builder.show();
			}
			
			break;
		default:
			break;
		}
		
	}

	private void initBirthdayWheelAdapters() {

		// Year index i means year 1916+i; selectBirthdayWheels and onClickSetBirthday both rely on
		// this base.
		yearWheel.setViewAdapter(new NumericWheelAdapter(this, 1916, 2003));// 1916
																				// -
																				// 2003
																				// year
		yearWheel.addChangingListener(new YearChangedListener(this));// 设置一个监听器，
													// 当选择的值发生改变时触发
		monthWheel.setViewAdapter(new NumericWheelAdapter(this, 1, 12));
		monthWheel.addChangingListener(new MonthChangedListener(this));

		// set dayWheel Adapter without refreshing Days
		dayWheel.setViewAdapter(new NumericWheelAdapter(this, 1, 31));

	}

	private void selectBirthdayWheels() {
		// The text is parsed by fixed positions as yyyy-MM-dd; "1990-01-01" gives year index 74,
		// month index 0 and day index 0.
		String tempBirthdayTime = birthdayText.getText().toString();
		if (TextUtils.isEmpty(tempBirthdayTime)) {
			tempBirthdayTime = "1990-01-01";
		}
		int mYear = Integer.valueOf(tempBirthdayTime.substring(0, 4));
		int mMonth = Integer.valueOf(tempBirthdayTime.substring(5, 7));
		int mDay = Integer.valueOf(tempBirthdayTime.substring(8, 10));
		
		final int MIN_YEAR = 1916;
		System.out.println((birthdayText.getText().toString() + " " + tempBirthdayTime.substring(0, 4)
				+ " mYear - MIN_YEAR=" + (mYear - MIN_YEAR) + " mYear=" + mYear
				+ " mMonth=" + mMonth + " mDay=" + mDay));
		yearWheel.selectItem(mYear - MIN_YEAR, false);
		monthWheel.selectItem(mMonth - 1, false);
		dayWheel.selectItem(mDay - 1, false);
	}

	private void initHeightWheelAdapters() {

	
		// Wheel index maps straight into heightOptions, which onClickSetHeight reads back.
		heightWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity,
				heightOptions));

		
		heightUnitWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity,
				heightUnits));

	}

	private void initWeightWheelAdapters() {
		weightWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity,
				weightOptions));
		// The weight wheel wraps around; the height wheel is made cyclic only in
		// selectHeightWheel.
		weightWheel.setCyclic(true);
		weightUnitWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity,
				weightUnits));
	}

	/**
	 * Copies both edit texts into the fields saveProfile sends, then checks in order: blank
	 * nickname, nickname validity, signature validity, unset birthday (0) and unset height (0).
	 * The first failure shows its toast and returns false; weight is not checked.
	 */
	final boolean validateInput() {

		boolean result = false;

		nickname = nicknameEdit.getText().toString();
		signature = signatureEdit.getText().toString();

		if (StringUtil.isBlank(nickname)) {
			Toaster.show(R.string.profile_tip_nick_is_null, this.activity);
		} else if (!StringUtil.isValidNickname(nickname)) {
			Toaster.show(R.string.profile_tip_nick_length_is_wrong,
					this.activity);
		} else if (!StringUtil.isValidSignature(signature)) {
			Toaster.show(R.string.profile_tip_signature_length_is_wrong,
					this.activity);
		} else if (0 == birthday) {
			Toaster.show(R.string.set_birthday, this.activity);
		} else if (height == 0) {
			Toaster.show(R.string.set_height, this.activity);
		} else {
			result = true;
		}

		return result;
	}

	final void saveProfile() throws NoNetworkException {
		LogUtil.info(logTag, "签名是：" + signature);
		LogUtil.info(logTag, "nickname是：" + nickname);
		boolean autoCommit = true;

		// Mode 3 passes autoCommit false to each mediator update.
		if (mode == 3) {
			autoCommit = false;
		}
		// avatarPath starts empty, so without a new avatar only the nickname is updated.
		if (avatarPath != null && !"".equals(avatarPath)) {
			userMediator.updateNicknameAvatar(nickname, avatarPath, autoCommit);
		} else {
			userMediator.updateNickname(nickname, autoCommit);
		}
		// Measurement data is always sent after the nickname update, and the broadcast follows
		// both.
		userMediator.updateMeasureData(sex, birthday, weight, height,
				signature, autoCommit);
		this.sendBroadcast(new Intent(
				"com.belrevex.ACTION_DEFAULTUSER_CHANGED"));

	}

	public void initViews() 
	{

		backButton = (TextView) findViewById(R.id.main_left);
		// Modes 1 and 3 hide the back button, so those screens leave only through saving.
		if(mode == 1 || mode == 3 ){
			backButton.setVisibility(View.GONE);	
		}else{
			backButton.setVisibility(View.VISIBLE);	
		}

		nicknameEdit = (EditText) findViewById(R.id.nickname);
		birthdayText = (TextView) findViewById(R.id.birthday);
		weightText = (TextView) findViewById(R.id.weight);
		heightText = (TextView) findViewById(R.id.height);
		signatureEdit = (EditText) findViewById(R.id.signature);
		avatarView = (CircleImageView) findViewById(R.id.avatar);
		womanText = (TextView) findViewById(R.id.sex_woman);
		manText = (TextView) findViewById(R.id.sex_man);

		birthdayLayout = (RelativeLayout) findViewById(R.id.setBirthday);
		weightLayout = (RelativeLayout) findViewById(R.id.setWeight);
		heightLayout = (RelativeLayout) findViewById(R.id.setHeight);

		yearWheel = (WheelView) findViewById(R.id.year);//year
		monthWheel = (WheelView) findViewById(R.id.month);//month
		dayWheel = (WheelView) findViewById(R.id.day);//day
		weightWheel = (WheelView) findViewById(R.id.ZWeight);//weight
		weightUnitWheel = (WheelView) findViewById(R.id.KG);//KG
		heightWheel = (WheelView) findViewById(R.id.ZHeight);//height
		heightUnitWheel = (WheelView) findViewById(R.id.CM);//CM

		User user = userMediator.getCurrentUser();

		if (user != null) {
			// Each chained assignment fills the working field and its original copy with the same
			// loaded value.
			this.originalNickname = this.nickname = user.getNickname();
			this.originalBirthday = this.birthday = user.getBirthday();
			this.originalWeight = this.weight = user.getWeight();
			this.originalHeight = this.height = user.getHeight();
			this.originalAvatarUrl = this.avatarUrl = user.getAvatar();
			this.originalSignature = this.signature = user.getSignature();
			this.originalSex  = this.sex = user.getSex();

			// The literal text "null" is shown in every mode except 1, where the field is left
			// empty.
			if ((nickname != null) && !(nickname.equals("null")&&mode==1)) {
				nicknameEdit.setText(nickname);
			}

			if (birthday!=0) {
				// selectBirthdayWheels later parses this text by fixed positions, so it must
				// follow yyyy-MM-dd.
				String time = DateUtils.formatDate(birthday);
				birthdayText.setText(time);
			}

			if (sex != -1) {
				if (sex == 0) {
					womanText.setBackgroundResource(R.drawable.sex_woman_green);
					manText.setBackgroundResource(R.drawable.sex_man_white);
					womanText.setTextColor(getResources().getColor(R.color.gray_f3f3f3));
					manText.setTextColor(getResources().getColor(R.color.gray_92939b));
				} else {
					womanText.setBackgroundResource(R.drawable.sex_woman_white);
					manText.setBackgroundResource(R.drawable.sex_man_green);
					
					womanText.setTextColor(getResources().getColor(R.color.gray_92939b));
					manText.setTextColor(getResources().getColor(R.color.gray_f3f3f3));
				}
			}

			if (weight!=0) {
				weightText.setText( String.valueOf(weight) + "KG");
			}
			if (height!=0) {
				heightText.setText(String.valueOf(height)+ "CM");
			}

			if (avatarUrl!=null) {
				
				Drawable drawable = null;
				// When loadImage returns null the view keeps its current image; onImageLoaded sets
				// any drawable delivered through the ImageCallback.
				ImageLoader loader = new ImageLoader(this);
				drawable = loader.loadImage(avatarUrl);

				if (drawable != null) {
					LogUtil.info(logTag, "fei kong " + avatarUrl);
					avatarView.setImageDrawable(drawable);
				} else {
					LogUtil.info(logTag, "kong  " + avatarUrl);
				}

			}
			if (signature!=null &&!(signature.equals("null")&&mode==1)) {
				signatureEdit.setText(signature);
			}
		}

		if(mode == 1)//新注册用户
		{
			// Both values are cleared together, so the default avatar does not count as a change
			// in confirmExit.
			originalAvatarUrl = avatarUrl = null;
			avatarView.setImageResource(R.drawable.avatar_default_green);
		}

	}

	@Override
	public void onImageLoaded(final Drawable drawable, final String url) 
	{
		if(drawable != null)
		{
			avatarView.setImageDrawable(drawable);
		}
	}
	
	public void selectHeightWheel() {
		
		String tempHeightStr = heightText.getText().toString();
		if (TextUtils.isEmpty(tempHeightStr)) {
			tempHeightStr = "165" + "CM";
		}
		// Heights 100..240 always have three digits, so "165CM" gives 165 and wheel index 65.
		int tmpHeight = Integer.valueOf(tempHeightStr.substring(0, 3));
		heightWheel.setCurrentItem(tmpHeight - 100);
		heightWheel.setCyclic(true);
		heightUnitWheel.setCurrentItem(0);
	}

	public void selectWeightWheel() {
		
		String tempWeightStr = weightText.getText().toString();
		if (TextUtils.isEmpty(tempWeightStr)) {
			tempWeightStr = "50KG";
		}
		// Takes the digits before "KG" in text such as "50KG" or "120KG", so 50 gives index 20.
		int tmpWeight = Integer.valueOf(tempWeightStr.substring(0, tempWeightStr.length() - 2));
		// "50KG" gives 50 and wheel index 20.
		weightWheel.setCurrentItem(tmpWeight - 30);
		weightUnitWheel.setCurrentItem(0);
	}

	/**
	 * Path of a new avatar to send with the nickname; empty means no new avatar.
	 */
	String avatarPath = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 5 is the gallery and 6 the camera; both forward to cropping as 7, whose result
		// is uploaded.
		switch (requestCode) {
		case 5: // 图库选择后返回
			if (resultCode == RESULT_OK && data != null) {
				Uri originalUri = data.getData(); // 获取图片的路径
				String path = "";
				// A URI with an authority is resolved through the media store's DATA column to a
				// file path; any other URI's own path is used directly.
				if (!TextUtils.isEmpty(originalUri.getAuthority())) {
					// 需要根据 uri 去数据库查询
					ContentResolver resolver = getContentResolver();
					Cursor cursor = resolver.query(originalUri,
							new String[] { MediaStore.Images.Media.DATA }, null, null,
							null);
					// No row or no file path column: the photo cannot be read.
					if (cursor == null || !cursor.moveToFirst()
							|| cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						if (cursor != null) {
							cursor.close();
						}
						Toaster.show(getString(R.string.profile_photo_notfound),
								this.activity);
						return;
					}
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					LogUtil.info(logTag, "path1=" + path);
					Intent intent = new Intent(SetNickAvatarActivity.this,
							CropImageActivity.class);
					intent.putExtra("path", path);
					// The crop result is written to avatar.png in the image directory.
					intent.putExtra("savePath", Constants.IMAGE_DIR + "/"
							+ "avatar.png");
					startActivityForResult(intent, 7);
				} else {
					LogUtil.info(logTag, "path2=" + originalUri.getPath());
					Intent intent = new Intent(SetNickAvatarActivity.this,
							CropImageActivity.class);
					intent.putExtra("path", originalUri.getPath());
					intent.putExtra("savePath", Constants.IMAGE_DIR + "/"
							+ "avatar.png");
					startActivityForResult(intent, 7);
				}
			}
			break;
		case 6: // 照相后返回
			if (resultCode == RESULT_OK) {
				// 用户点击了从照相机获取
				File f = new File(Constants.IMAGE_DIR, "avatar.png");
				Intent intent = new Intent(SetNickAvatarActivity.this,
						CropImageActivity.class);
				intent.putExtra("path", f.getAbsolutePath());
				intent.putExtra("savePath", f.getAbsolutePath());
				LogUtil.info(logTag, "照相机path=" + f.getAbsolutePath());
				startActivityForResult(intent, 7);
			}
			break;
		case 7: // 裁剪图像
			if ((resultCode == RESULT_OK) && (data != null)) {
				String path = data.getStringExtra("path");
				LogUtil.info(logTag, "截取到的图片路径是 = " + path);
				// The cropped file's path is handed to UploadAvatarTask.
				new UploadAvatarTask(this,path).execute();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back handling, so the screen closes only as confirmExit decides.
		confirmExit();
	}

	/**
	 * 头像
	 */
	public void onClickAvatar(View v) 
	{
		//模式3下不可以修改头像
		if(mode!= 3)
		  new AvatarSourceDialog(this, activity, R.style.MCDialog).show();
	}
		

	/**
	 * 回退
	 */
	public void onClickBack(View v) {
		// Finishes at once, without the change check that back runs in mode 2.
		this.finish();
	}

	/**
	 * 生日
	 */
	public void onClickBirthday(View v) 
	{
		// The wheels are preselected from the displayed text before the panel is shown.
		selectBirthdayWheels();
		birthdayLayout.setVisibility(View.VISIBLE);
		
	}

	/**
	 * 身高
	 */
	public void onClickHeight(View v) 
	{
		selectHeightWheel();
		heightLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 保存
	 */
	public void onClickSave(View v) 
	{
		// SaveUserTask runs only when every validateInput check passes.
		if (validateInput()) 
		{
			new SaveUserTask(this).execute();
		}
	}

	/**
	 * 设置生日子界面OK事件
	 */
	public void onClickSetBirthday(View v) 
	{
		if (v.getId() == R.id.submit) 
		{

			// The offsets mirror the adapters: year index 0 is 1916, month and day index 0 are 1.
			int year = yearWheel.getCurrentItem() + 1916;
			int month = monthWheel.getCurrentItem() + 1;
			int day = dayWheel.getCurrentItem() + 1;

			String str_month = String.valueOf(month);
			String str_day = String.valueOf(day);

			// Zero-padding keeps the fixed positions selectBirthdayWheels parses; 1990, 3, 7 gives
			// "1990-03-07".
			if (month < 10) {
				str_month = "0" + str_month;
			}
			if (day < 10) {
				str_day = "0" + str_day;
			}
			System.out.println((yearWheel.getCurrentItem() + " "
					+ monthWheel.getCurrentItem() + " " + dayWheel
					.getCurrentItem()));
			String birthdayStr = "" + year + "-" + str_month + "-" + str_day;
			birthdayText.setText(birthdayStr);
			// The parsed milliseconds are shifted 8 hours, adding 28,800,000 ms to the stored
			// birthday.
			birthday = DateUtils.parseDateMillis(birthdayStr, "yyyy-MM-dd") + 8 * 3600 * 1000;
		}

		// Any other view, such as cancel, only hides the panel and leaves birthday unchanged.
		birthdayLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 身高子界面OK事件
	 */
	public void onClickSetHeight(View v) 
	{
		// Index 65 gives "165", shown as "165CM" and stored as 165.
		if (v.getId() == R.id.submit_height) {
			heightText
					.setText(heightOptions[heightWheel.getCurrentItem()]
							+ "CM");
			height = Integer
					.valueOf(heightOptions[heightWheel.getCurrentItem()]);

		}
		heightLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置性别事件
	 */
	public void onClickSetSex(View v) 
	{
		// Any view other than the woman button counts as choosing man.
		if (v.getId() == R.id.sex_woman) 
		{
			womanText.setBackgroundResource(R.drawable.sex_woman_green);
			manText.setBackgroundResource(R.drawable.sex_man_white);
			womanText.setTextColor(getResources().getColor(R.color.gray_f3f3f3));
			manText.setTextColor(getResources().getColor(R.color.gray_92939b));
			sex = 0;
		} else 
		{
			womanText.setBackgroundResource(R.drawable.sex_woman_white);
			manText.setBackgroundResource(R.drawable.sex_man_green);
			womanText.setTextColor(getResources().getColor(R.color.gray_92939b));
			manText.setTextColor(getResources().getColor(R.color.gray_f3f3f3));
			sex = 1;
		}
	}

	/**
	 * 体重子界面OK事件
	 */
	public void onClickSetWeight(View v) 
	{
		// Index 20 gives "50", shown as "50KG" and stored as 50.
		if (v.getId() == R.id.submit_weight) 
		{
			weightText.setText(weightOptions[weightWheel.getCurrentItem()] + "KG");
			weight = Integer.valueOf(weightOptions[weightWheel.getCurrentItem()]);
		}
		weightLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 体重
	 */
	public void onClickWeight(View v) 
	{
		// The weight wheel is preselected from the displayed text before the panel is shown.
		selectWeightWheel();
		weightLayout.setVisibility(View.VISIBLE);	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_user_nick_avatar);
		
		// The mediator must be set before initViews, which reads the current user from it.
		userMediator = (UserMediator)MediatorManager.getInstance(activity).getMediator("UserMediator");
		// Must run first: it sets mode, which initViews reads, and fills the option arrays the
		// adapters use.
		initWheelValues();// 初始化wheel的值
		
		initViews();
		initBirthdayWheelAdapters();
		initHeightWheelAdapters();
		initWeightWheelAdapters();

		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.b.a.g.a(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		com.b.a.g.b(this);
	}
}
