/*
 * Shows the static deposit detail layout; it reads no extras and loads no data.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.os.Bundle;

import com.pelnovel.guide.R;

public class GuideDepositDetailActivity extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_deposit_detail);
    }
}
