/*
 * Shows a guide's pick-up cost and the already chosen pick-up dates, and can hand them back to the
 * caller. onCreate reads the guide, dates, count and type from the intent, binds views and
 * computes the total through showMoney; setData then attaches the listeners. The calendar is a
 * CaldroidFragment dialog built on each tap, whose view-created callback highlights each parsable
 * date in pickDates. Its state is saved in onSaveInstanceState and restored from the creation
 * bundle. The submit handler puts the total, a numeric pick type and the dates into a result
 * intent with code 301 and finishes.
 */
package com.pelnovel.guide.ui;

import android.graphics.drawable.ColorDrawable;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Guide;
import com.pelnovel.guide.util.ToastHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 导游的接送机选择日期activity
 */
public class GuideOrderPickServiceActivity extends FragmentActivity {
    private static final String TAG = "GuideOrderPickServiceActivity";
    Context mContext = this;
    Activity activity = this;
    CaldroidFragment dialogCaldroidFragment;
    FrameLayout submit;


    ImageView travellerPortrait;
    LinearLayout showCalendarButton;
    TextView orderDays;
    TextView footPickCost;
    TextView carPickCost;
    TextView totalMoney;
    RadioGroup pickTypeGroup;

    RadioButton footRadio;
    RadioButton carRadio;

    //S 额外传递参数
    Guide guide;
    ArrayList<String> pickDates = new ArrayList<>();
    Integer pickCounts;
    /**
     * Computed once by showMoney and returned unchanged by the submit handler.
     */
    double pickTotal;
    String pickType;
    //E 额外传递参数
    SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ActionBarHelper.setActionbar(activity, getResources().getString(R.string.order_pick_date), null, null);
        setContentView(R.layout.guide_order_step_caculate_pick_cost);
        // initData must run first because initView reads guide and pickType. setData runs last, so
        // checking a radio button in initView does not fire the change listener.
        initData();
        initView();
        setData(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (dialogCaldroidFragment != null) {
            // Saved under the same key the show handler passes to restoreDialogStatesFromKey, so
            // an open calendar can come back after recreation.
            dialogCaldroidFragment.saveStatesToKey(outState, "DIALOG_CALDROID_SAVED_STATE");
        }
    }

    private void initData() {
        guide = (Guide) getIntent().getSerializableExtra("guide");
        pickDates = getIntent().getStringArrayListExtra("pickDates");
        // Defaults to one pick-up when the extra is absent.
        pickCounts = getIntent().getIntExtra("pickCounts", 1);
        pickType = getIntent().getStringExtra("pickType");

    }

    private void initView() {

        travellerPortrait = (ImageView) findViewById(R.id.traveller_portrait);
        orderDays = (TextView) findViewById(R.id.order_pick_date);
        footPickCost = (TextView) findViewById(R.id.order_select_pick_foot_cost);
        carPickCost = (TextView) findViewById(R.id.order_select_pick_car_cost);
        totalMoney = (TextView) findViewById(R.id.order_select_pick_cal_money);
        showCalendarButton = (LinearLayout) findViewById(R.id.order_select_pick_date);
        pickTypeGroup = (RadioGroup) findViewById(R.id.order_select_pick_type);
        footRadio = (RadioButton) findViewById(R.id.order_select_pick_foot);
        carRadio = (RadioButton) findViewById(R.id.order_select_pick_car);
        submit = (FrameLayout) findViewById(R.id.order_select_pick_submit);
        submit.setVisibility(View.GONE);

        footPickCost.setText("徒步接送机 " + guide.getFootPick() + "人民币");
        carPickCost.setText("供车接送机 " + guide.getCarPick() + "人民币");
        // Only the string 2 selects car pick-up; null or any other value falls back to foot.
        if (pickType != null && pickType.equals("2")) {
            carRadio.setChecked(true);
        } else {
            footRadio.setChecked(true);
        }
        showMoney();
    }

    private void setData(final Bundle state) {

        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {

            }

            @Override
            public void onChangeMonth(int month, int year) {

            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

            @Override
            public void onCaldroidViewCreated() {

                //标记已选的接送日期
                for (int i = 0; i < pickDates.size(); i++) {
                    // Expects the pickDates extra to be present, with each entry an eight-digit
                    // yyyyMMdd string. An entry that fails to parse is printed and skipped, the
                    // rest are still highlighted, and refreshView then redraws the grid.
                    try {
                        dialogCaldroidFragment.setBackgroundDrawableForDate(new ColorDrawable(getResources().getColor(R.color.bg_yellow)), sf.parse(pickDates.get(i)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                dialogCaldroidFragment.refreshView();
            }

        };
        showCalendarButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A new fragment is built on every tap while the same listener is reused; the
                // listener reads dialogCaldroidFragment, which by then points to this new
                // fragment.
                dialogCaldroidFragment = new CaldroidFragment();
                dialogCaldroidFragment.setCaldroidListener(listener);
                // state is the bundle from onCreate, so after recreation every tap tries to
                // restore the saved dialog state. A restored fragment without arguments gets the
                // dark default theme.
                if (state != null) {
                    dialogCaldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(), state, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    Bundle args = dialogCaldroidFragment.getArguments();
                    if (args == null) {
                        args = new Bundle();
                        args.putInt("themeResource", R.style.CaldroidDefaultDark);
                        dialogCaldroidFragment.setArguments(args);
                    }
                } else {
                    // Setup arguments
                    Bundle bundle = new Bundle();

                    // With no saved state the fragment gets an empty argument bundle, leaving
                    // Caldroid at its defaults.
                    dialogCaldroidFragment.setArguments(bundle);
                }
                dialogCaldroidFragment.show(GuideOrderPickServiceActivity.this.getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });
        pickTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Switching the type only shows a toast; pickTotal and the displayed total keep
                // the values computed in initView.
                ToastHelper.showShort(activity, "不能编辑");
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent();
                intent.putExtra("result", pickTotal);
                // The type goes back as int 1 for foot or 2 for car, although it arrived as a
                // string.
                if (pickTypeGroup.getCheckedRadioButtonId() == R.id.order_select_pick_foot) {
                    intent.putExtra("pickType", 1);
                } else {
                    intent.putExtra("pickType", 2);
                }
                intent.putStringArrayListExtra("pickDates", pickDates);
                setResult(301, intent);

                GuideOrderPickServiceActivity.this.finish();
            }
        });
    }

    private void showMoney() {
        // Relies on initView having checked one of the two radio buttons; with no match neither
        // branch runs and pickTotal stays 0. For example, pickCounts 3 with foot selected gives
        // three times getFootPick, so 300.0 for a foot price of 100.
        int checkedId = pickTypeGroup.getCheckedRadioButtonId();
        switch (checkedId) {
            case R.id.order_select_pick_foot:
                pickTotal = pickCounts * guide.getFootPick();
                totalMoney.setText(pickCounts + "次*" + guide.getFootPick() + "人民币=" + pickTotal);
                break;
            case R.id.order_select_pick_car:
                pickTotal = pickCounts * guide.getCarPick();
                totalMoney.setText(pickCounts + "次*" + guide.getCarPick() + "人民币=" + pickTotal);
                break;
        }
    }
}
