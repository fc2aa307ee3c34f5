/*
 * Collects and submits a role's extra profile, either as a student (roleType 2, llStudent fields)
 * or as a worker (roleType 1, llWorker fields), switched by the radio group. fromType picks the
 * mode set up in onCreate: 1 shows a skip action and an empty form, 2 loads the saved profile for
 * editing, and 3 loads it and then locks every field. loadProfile fetches into profile, and
 * fillProfile copies it into the matching layout; submitProfile reads the visible layout back into
 * the member strings and posts them. Region fields open the city picker, whose result fills
 * pickedCity, and the two time fields open a date picker.
 */
package com.zenvolio.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.zenvolio.core.R;
import com.zenvolio.core.bean.ExtraProfile;
import com.zenvolio.core.city.CityPickerActivity;
import com.zenvolio.core.city.model.City;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.DateFormatUtil;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ExtraProfileResponse;
import com.zenvolio.core.view.DatePickerHelper;

import java.text.ParseException;

public class ExtraProfileActivity extends AppBarActivity implements View.OnTouchListener,
		RadioGroup.OnCheckedChangeListener {

	private EditText schoolEdit;
	private EditText degreeEdit;
	private EditText realNameEdit;
	private EditText mobileEdit;
	private EditText industryEdit;
	private EditText regionEdit;

	/**
	 * Last city returned by the picker for either region field. Its id is sent on submit only when
	 * it is set.
	 */
	private City pickedCity;

	/**
	 * Used when an existing profile is to be loaded, since roleId becomes the rid in loadProfile.
	 * The overload without it leaves role_id unset, so onCreate reads 0.
	 */
	public static Intent newIntent(Context context, int fromType, long roleId) {
		Intent intent = new Intent(context, ExtraProfileActivity.class);
		intent.putExtra("from_type", fromType);
		intent.putExtra("role_id", roleId);
		return intent;
	}

	private RadioGroup roleGroup;
	private RadioButton workerRadio, studentRadio;
	private LinearLayout workerLayout, studentLayout;
	private Button submitButton;
	private EditText schoolNameEdit, enterSchoolTimeEdit, graduationTimeEdit, majorEdit;
	private EditText region2Edit, realName2Edit, mobile2Edit;
	private EditText professionalEdit;
	private EditText companyEdit;
	/**
	 * This matches studentLayout being made visible in onCreate. onCheckedChanged keeps it in step
	 * with the radio group.
	 */
	private int roleType = 2; // 默认添加学生
	private int fromType;
	/**
	 * Hold the values last read by submitProfile. Each submit refreshes only the fields of the
	 * current roleType; the others keep earlier values or null.
	 */
	private String cityName, realName, mobile, college, major, position, profession,
			company, degree, enterTime, graduateTime;
	private long roleId;
	private ExtraProfile profile;

	public static Intent newIntent(Context context, int fromType) {
		Intent intent = new Intent(context, ExtraProfileActivity.class);
		intent.putExtra("from_type", fromType);
		return intent;
	}

	/**
	 * Read-only lock: disables both radios, the group and every field of both layouts. It also
	 * clears each hint so empty fields show blank.
	 */
	private void lockFields() {
		workerRadio.setEnabled(false);
		studentRadio.setEnabled(false);
		roleGroup.setEnabled(false);
		schoolNameEdit.setEnabled(false);
		schoolNameEdit.setHint("");
		enterSchoolTimeEdit.setEnabled(false);
		enterSchoolTimeEdit.setHint("");
		graduationTimeEdit.setEnabled(false);
		graduationTimeEdit.setHint("");
		majorEdit.setEnabled(false);
		majorEdit.setHint("");
		region2Edit.setEnabled(false);
		region2Edit.setHint("");
		realName2Edit.setEnabled(false);
		realName2Edit.setHint("");
		mobile2Edit.setEnabled(false);
		mobile2Edit.setHint("");
		professionalEdit.setEnabled(false);
		professionalEdit.setHint("");
		companyEdit.setEnabled(false);
		companyEdit.setHint("");
		industryEdit.setEnabled(false);
		industryEdit.setHint("");
		schoolEdit.setEnabled(false);
		schoolEdit.setHint("");
		degreeEdit.setEnabled(false);
		degreeEdit.setHint("");
		regionEdit.setEnabled(false);
		regionEdit.setHint("");
		realNameEdit.setEnabled(false);
		realNameEdit.setHint("");
		mobileEdit.setEnabled(false);
		mobileEdit.setHint("");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.etEnterSchoolTime) {
			showEnterTimePicker();
		} else if (id == R.id.etGraduationTime) {
			showGraduateTimePicker();
		} else if (id == R.id.btnSubmit) {
			submitProfile();
		} else if (id == R.id.etRegion) {
			pickCity(1001);
		} else if (id == R.id.etRegion2) {
			pickCity(1002);
		} else {
			super.onClick(v);
		}
	}

	private void pickCity(int reqCode) {
		CityPickerActivity.start(this, reqCode);
	}

	/**
	 * Runs only after a successful loadProfile. Checking a radio button fires onCheckedChanged
	 * when the selection changes, which sets roleType and swaps the layouts. A roleType other than
	 * 1 or 2 fills nothing, but the fields can still be locked.
	 */
	private void fillProfile() {
		if (profile != null) {
			if (profile.getRoleType() == 2) {
				studentRadio.setChecked(true);
				region2Edit.setText(profile.getCityName());
				realName2Edit.setText(profile.getRealName());
				mobile2Edit.setText(profile.getMobile());
				majorEdit.setText(profile.getMajor());
				schoolNameEdit.setText(profile.getCollege());
				enterSchoolTimeEdit.setText(profile.getEnterTime());
				graduationTimeEdit.setText(profile.getGraduateTime());
			} else if (profile.getRoleType() == 1) {
				workerRadio.setChecked(true);
				regionEdit.setText(profile.getCityName());
				realNameEdit.setText(profile.getRealName());
				mobileEdit.setText(profile.getMobile());
				professionalEdit.setText(profile.getPosition());
				industryEdit.setText(profile.getProfession());
				companyEdit.setText(profile.getCompany());
				schoolEdit.setText(profile.getCollege());
				degreeEdit.setText(profile.getDegree());
			}
			// Read-only mode
			if (3 == fromType) {
				// Locking happens only here, after a successful load. If the load fails, the
				// fields stay editable even in mode 3.
				lockFields();
			}
		}
	}

	@Override
	public void onRightTextClick() {
		super.onRightTextClick();
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * The lowest pickable date is 1980-01-01; if parsing fails, minDate stays 0. The picker starts
	 * at graduateTime plus " 00:00" when that string is set, which happens only in submitProfile,
	 * and otherwise at the current time.
	 */
	private void showGraduateTimePicker() {
		long minDate = 0L;
		try {
			minDate = TimeUtil.DATE_FORMAT.parse("1980-01-01").getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		DatePickerHelper datePickerHelper = new DatePickerHelper(this,
				TextUtils.isEmpty(graduateTime) ? DateFormatUtil.formatDateTime(System.currentTimeMillis())
						: graduateTime + " 00:00",
				minDate);
		datePickerHelper.show(graduationTimeEdit);
	}

	/**
	 * Uses the same bounds as the graduation picker but starts from enterTime and writes into the
	 * enter-school field.
	 */
	private void showEnterTimePicker() {
		long minDate = 0L;
		try {
			minDate = TimeUtil.DATE_FORMAT.parse("1980-01-01").getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		DatePickerHelper datePickerHelper = new DatePickerHelper(this,
				TextUtils.isEmpty(enterTime) ? DateFormatUtil.formatDateTime(System.currentTimeMillis())
						: enterTime + " 00:00",
				minDate);
		datePickerHelper.show(enterSchoolTimeEdit);
	}

	/**
	 * Posts the profile for the current roleType. Every parameter is sent each time, so after a
	 * role switch the other role's member strings still carry values read by an earlier submit, or
	 * null.
	 */
	private void submitProfile() {
		ApiParam apiParam = new ApiParam();
		apiParam.setUrl(ApiUrls.roleExtUpdateUrl);
		apiParam.setResponseClazz(AbstractResponse.class);
		// A zero appId falls back to the company_interest_id string resource, parsed as a long. A
		// non-numeric value there would throw NumberFormatException.
		apiParam.putParam("iid",
				getAppId() == 0L ? Long.parseLong(getString(R.string.company_interest_id)) : getAppId());
		apiParam.putParam("roleType", roleType);
		if (roleType == 2) {
			cityName = region2Edit.getText().toString();
			realName = realName2Edit.getText().toString();
			mobile = mobile2Edit.getText().toString();
			major = majorEdit.getText().toString();
			college = schoolNameEdit.getText().toString();
			enterTime = enterSchoolTimeEdit.getText().toString();
			graduateTime = graduationTimeEdit.getText().toString();
		} else {
			cityName = regionEdit.getText().toString();
			realName = realNameEdit.getText().toString();
			mobile = mobileEdit.getText().toString();
			position = professionalEdit.getText().toString();
			profession = industryEdit.getText().toString();
			company = companyEdit.getText().toString();
			college = schoolEdit.getText().toString();
			degree = degreeEdit.getText().toString();
		}
		apiParam.putParam("cityName", cityName);
		// cityId is sent only when a city was picked in this session. pickedCity is shared by both
		// region fields, so the last pick from either one wins.
		if (pickedCity != null) {
			apiParam.putParam("cityId", pickedCity.getCityId());
		}
		apiParam.putParam("realName", realName);
		apiParam.putParam("mobile", mobile);
		apiParam.putParam("position", position);
		apiParam.putParam("profession", profession);
		apiParam.putParam("company", company);
		apiParam.putParam("college", college);
		apiParam.putParam("degree", degree);
		apiParam.putParam("major", major);
		apiParam.putParam("enterTime", enterTime);
		apiParam.putParam("graduateTime", graduateTime);
		ApiRequest request = new ApiRequest(apiParam, new MyResponseListener<AbstractResponse>(this) {
			@Override
			public void onResponse(AbstractResponse response) {
				super.onResponse(response);
				// On success, mode 2 shows a toast and closes, and mode 1 returns RESULT_OK and
				// closes; any other fromType stays open. Failures get only the shared listener
				// handling.
				if (response.isSuccess()) {
					if (fromType == 2) {
						AppUtils.showToast(ExtraProfileActivity.this, "信息修改成功");
						ExtraProfileActivity.this.finish();
					} else if (fromType == 1) {
						ExtraProfileActivity.this.setResult(RESULT_OK);
						ExtraProfileActivity.this.finish();
					}
				}
			}
		}, new MyResponseErrorListener(this) {
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
			}
		});
		sendGsonRequest(request);
	}

	/**
	 * Fetches the saved profile for appId and roleId; appId is sent here without the zero fallback
	 * that submitProfile applies. On success the profile is stored and shown; a failure leaves the
	 * form as it was.
	 */
	private void loadProfile() {
		ApiParam apiParam = new ApiParam();
		apiParam.setUrl(ApiUrls.roleExtGetUrl);
		apiParam.setResponseClazz(ExtraProfileResponse.class);
		apiParam.putParam("iid", appId);
		apiParam.putParam("rid", roleId);
		ApiRequest request = new ApiRequest(apiParam,
				new MyResponseListener<ExtraProfileResponse>(this) {
					@Override
					public void onResponse(ExtraProfileResponse response) {
						super.onResponse(response);
						if (response.isSuccess()) {
							profile = response.getData();
							fillProfile();
						}
					}
				}, new MyResponseErrorListener(this) {
					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
					}
				});
		sendGsonRequest(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks return early, keeping any earlier pickedCity and text.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// These codes must match the ones passed to pickCity: 1001 fills the worker region
		// and 1002 the student region.
		case 1001:
			// A result without the city extra leaves the text as it was but sets pickedCity to
			// null.
			pickedCity = (City) data.getSerializableExtra("extra_picked_city");
			if (pickedCity != null) {
				regionEdit.setText(pickedCity.getName());
			}
			break;
		case 1002:
			pickedCity = (City) data.getSerializableExtra("extra_picked_city");
			if (pickedCity != null) {
				region2Edit.setText(pickedCity.getName());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rbStudent) {
			roleType = 2;
			studentLayout.setVisibility(View.VISIBLE);
			workerLayout.setVisibility(View.GONE);
		} else if (checkedId == R.id.rbWorker) {
			roleType = 1;
			studentLayout.setVisibility(View.GONE);
			workerLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extra_profile);
		// Keeps the keyboard hidden when the screen opens. The scroll view listener below also
		// hides it when a touch ends, returning false so scrolling still works.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		fromType = getIntent().getIntExtra("from_type", 0);
		roleId = getIntent().getLongExtra("role_id", 0L);
		findViewById(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					AppUtils.hideSoftInput(ExtraProfileActivity.this);
				}
				return false;
			}
		});
		roleGroup = (RadioGroup) findViewById(R.id.rg);
		roleGroup.setOnCheckedChangeListener(this);
		workerRadio = (RadioButton) findViewById(R.id.rbWorker);
		studentRadio = (RadioButton) findViewById(R.id.rbStudent);
		studentLayout = (LinearLayout) findViewById(R.id.llStudent);
		// The student layout starts visible to match the default roleType of 2.
		studentLayout.setVisibility(View.VISIBLE);
		workerLayout = (LinearLayout) findViewById(R.id.llWorker);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		submitButton.setOnClickListener(this);
		schoolNameEdit = (EditText) findViewById(R.id.etSchoolName);
		enterSchoolTimeEdit = (EditText) findViewById(R.id.etEnterSchoolTime);
		enterSchoolTimeEdit.setOnClickListener(this);
		// The date and region fields get both a click and a touch listener, and each of these
		// opens the picker.
		enterSchoolTimeEdit.setOnTouchListener(this);
		graduationTimeEdit = (EditText) findViewById(R.id.etGraduationTime);
		graduationTimeEdit.setOnClickListener(this);
		graduationTimeEdit.setOnTouchListener(this);
		majorEdit = (EditText) findViewById(R.id.etMajor);
		region2Edit = (EditText) findViewById(R.id.etRegion2);
		realName2Edit = (EditText) findViewById(R.id.etRealName2);
		mobile2Edit = (EditText) findViewById(R.id.etMobile2);

		professionalEdit = (EditText) findViewById(R.id.etProfessional);
		companyEdit = (EditText) findViewById(R.id.etCompany);
		industryEdit = (EditText) findViewById(R.id.etIndustry);
		schoolEdit = (EditText) findViewById(R.id.etSchool);
		degreeEdit = (EditText) findViewById(R.id.etDegree);
		regionEdit = (EditText) findViewById(R.id.etRegion);
		realNameEdit = (EditText) findViewById(R.id.etRealName);
		mobileEdit = (EditText) findViewById(R.id.etMobile);
		regionEdit.setOnClickListener(this);
		regionEdit.setOnTouchListener(this);
		region2Edit.setOnClickListener(this);
		region2Edit.setOnTouchListener(this);
		// fromType 1 hides the back icon and shows a skip text action. 2 and 3 load the saved
		// profile, and 3 also hides the submit button. Any other value, including the default of
		// 0, loads nothing and sets no title.
		if (fromType == 1) {
			setTitle("完善资料");
			setRightTextOnly("跳过");
			setLeftIconVisible(false);
			submitButton.setVisibility(View.VISIBLE);
		} else if (fromType == 2) {
			setTitle("修改资料");
			submitButton.setVisibility(View.VISIBLE);
			loadProfile();
		} else if (fromType == 3) {
			setTitle("详细资料");
			submitButton.setVisibility(View.GONE);
			loadProfile();
		}
	}

	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int id = v.getId();
			if (id == R.id.etEnterSchoolTime) {
				showEnterTimePicker();
			} else if (id == R.id.etGraduationTime) {
				showGraduateTimePicker();
			} else if (id == R.id.etRegion) {
				pickCity(1001);
			} else if (id == R.id.etRegion2) {
				pickCity(1002);
			}
		}
		return false;
	}
}
