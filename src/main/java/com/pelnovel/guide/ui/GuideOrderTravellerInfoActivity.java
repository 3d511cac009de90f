/*
 * Lists the travellers passed in by the caller as read-only name rows. onCreate reads the
 * travellers map and a forResut value from the intent. initView then binds the containers and
 * builds one row per map key through createPersonInputLayout, and setData wires the add button.
 * Each row-building call increments loop, which serves both as the new name view's id and as the
 * count shown in the header.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.guide.R;

import java.util.HashMap;
import java.util.Set;

/**
 * 填写出行人信息
 */
public class GuideOrderTravellerInfoActivity extends Activity {
    Context mContext = this;
    Activity activity = this;

    Button add;
    LinearLayout travellerItems;
    LinearLayout wrap;
    TextView count;

    /**
     * Number of rows built so far; it starts at 0, so the first row gets id 1.
     */
    int loop = 0;

    HashMap<String, String> travellers = new HashMap<>();
    int forResut = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.guide_order_step_input_traveller_info);

        // initData must run before initView, which builds the rows from travellers.
        initData();
        initView();
        setData();

    }

    private void initView() {
        add = (Button) findViewById(R.id.order_select_travel_info_add);
        travellerItems = (LinearLayout) findViewById(R.id.order_select_travel_info_loop);
        wrap = (LinearLayout) findViewById(R.id.guide_order_input_traveller_wrap);
        count = (TextView) findViewById(R.id.order_select_travel_info_count);
        // Hidden from the start, so the rows on screen come from the travellers passed in.
        add.setVisibility(View.GONE);

        ActionBarHelper.setActionbar(activity, getResources().getString(R.string.order_select_service_traveller_info), null, null);

        // getSerializableExtra yields null when the extra is missing, and this check then leaves
        // the list empty. HashMap iteration does not follow insertion order, so rows appear in the
        // map's own key order, and only the key, the traveller name, is displayed.
        if (travellers != null && travellers.size() > 0) {
            Set<String> keys = travellers.keySet();
            int i = 0;
            for (String k : keys) {
                createPersonInputLayout(k, i, travellers.get(k));
                i++;
            }
        }
    }

    private void initData() {
        travellers = (HashMap<String, String>) getIntent().getSerializableExtra("travellers");

        forResut = getIntent().getIntExtra("forResut", 1);
    }

    private void setData() {
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createPersonInputLayout(null, null, null);
            }
        });
    }

    private void createPersonInputLayout(String personName, Integer index, String value) {


        // Incremented before use: with two travellers the rows get ids 1 and 2 and the header
        // shows 2.
        loop++;

        LinearLayout.LayoutParams h_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        LinearLayout h_layout = new LinearLayout(this);
        h_layout.setLayoutParams(h_lp);
        h_layout.setLayoutDirection(LinearLayout.HORIZONTAL);
        h_layout.setHorizontalGravity(Gravity.NO_GRAVITY);
        h_layout.setBackgroundColor(Color.WHITE);


        LinearLayout.LayoutParams v_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        LinearLayout v_layout = new LinearLayout(this);
        v_layout.setLayoutParams(v_lp);
        v_layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lp.setMargins(20, 10, 20, 10);
        LinearLayout nameLinearLayout = new LinearLayout(this);
        nameLinearLayout.setLayoutParams(lp);
        // Horizontal, putting the label and the name side by side.
        nameLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView name = new TextView(this);
        name.setText("姓名:");
        name.setPadding(10, 0, 0, 0);
        name.setWidth(200);
        name.setGravity(4);
        name.setTextSize(16);
        TextView nameInput = new TextView(this);
        // Uses the running counter as the view id, so ids are unique only among the rows built
        // here.
        nameInput.setId(loop);
        nameInput.setWidth(520);
        nameInput.setLines(1);
        nameInput.setTextSize(16);
        nameInput.setEllipsize(TextUtils.TruncateAt.END);
        nameInput.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        // A null name, as passed by the add handler, leaves the row's text empty.
        if (personName != null) {
            nameInput.setText(personName);
        }
        nameLinearLayout.addView(name);
        nameLinearLayout.addView(nameInput);


        v_layout.addView(nameLinearLayout);


        h_layout.addView(v_layout);
        // Each row is appended to wrap, after any views the layout already holds there.
        wrap.addView(h_layout, lp);

        // Rewritten after every row, so it shows the number of rows built so far.
        count.setText("所有出行人: 共" + loop + "人");

    }
}
