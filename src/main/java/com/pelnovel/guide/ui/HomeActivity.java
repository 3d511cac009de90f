/*
 * Hosts the app's main tabs: a pager of four fragments (IM conversation list, orders, guide
 * service, user centre) under four tab rows. Tapping a row moves the pager to its index.
 * onPageSelected then highlights that row, but for pages 0, 1 and 3 only when the user is signed
 * in, and otherwise it starts LoginActivity with that tab index. onResume sends users who are not
 * signed in to RegisterActivity and closes this screen, and onKeyDown asks for a second back press
 * within two seconds before exiting.
 */
package com.pelnovel.guide.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.pelnovel.guide.R;
import com.pelnovel.guide.adapter.FragmentViewPagerAdapter;
import com.pelnovel.guide.ui.fragment.HomeActivityFragment;
import com.pelnovel.guide.ui.fragment.OrderFragment;
import com.pelnovel.guide.ui.fragment.UserCenterFragment;
import com.pelnovel.guide.util.SharedPreferencesHelper;
import com.pelnovel.guide.util.UpdateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页入口，包含四个fragment
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * IM kit instance from YWAPI, which supplies the conversation list fragment at page 0.
	 */
	YWIMKit mIMKit;

	List<Fragment> fragmentList = new ArrayList<>();
	private NoScrollViewPager mViewPager;
	private LinearLayout converstion_tab, order_tab, service_tab, user_tab;
	private ImageButton conversation_img_btn, order_img_btn,
			service_img_btn, user_img_btn;
	private TextView conversation_text, order_text, service_text, user_text;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取IMKit单例对象
		mIMKit = YWAPI.getIMKitInstance();
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);

        // 开启自动软升级
        UpdateManager updateManager = new UpdateManager(this);
        updateManager.checkUpdate(0);

		initView();
		initViewPage();
		initEvent();
		// isSigned and onResume read mContext, which is set here after the listeners are
		// registered and so is in place before any later page change or resume.
		mContext = this;
	}

	private void initEvent() {
		converstion_tab.setOnClickListener(this);
		order_tab.setOnClickListener(this);
		service_tab.setOnClickListener(this);
		user_tab.setOnClickListener(this);

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Reads the pager's current item rather than the position argument; the case
				// numbers match the order in which initViewPage adds the pages.
				int i = mViewPager.getCurrentItem();
				switch (i) {
				case 0:
					if (isSigned()) {
						resetBackground(converstion_tab);
					} else {
						goSign(0);
					}
					break;
				case 1:
					if (isSigned()) {
						resetBackground(order_tab);
					} else {
						goSign(1);
					}
					break;
                // The service page is the only one shown without a login check.
                case 2:
                    resetBackground(service_tab);
                    break;
				case 3:
					if (isSigned()) {
						resetBackground(user_tab);
					} else {
						goSign(3);
					}
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	private void initView() {
		mViewPager = (NoScrollViewPager) findViewById(R.id.id_viewpage);
		converstion_tab = (LinearLayout) findViewById(R.id.id_tab_conversation);
		order_tab = (LinearLayout) findViewById(R.id.id_tab_order);
        service_tab = (LinearLayout) findViewById(R.id.id_tab_about);
		user_tab = (LinearLayout) findViewById(R.id.id_tab_user);
		conversation_img_btn = (ImageButton) findViewById(R.id.id_tab_conversation_img);
		order_img_btn = (ImageButton) findViewById(R.id.id_tab_order_img);
		service_img_btn = (ImageButton) findViewById(R.id.id_tab_service_img);
		user_img_btn = (ImageButton) findViewById(R.id.id_tab_user_img);

		conversation_text = (TextView) findViewById(R.id.id_tab_conversation_text);
		order_text = (TextView) findViewById(R.id.id_tab_order_text);
		service_text = (TextView) findViewById(R.id.id_tab_service_text);
		user_text = (TextView) findViewById(R.id.id_tab_user_text);
	}

	private void initViewPage() {
		// 0, 阿里旺旺会话列表Fragment
		fragmentList.add(mIMKit.getConversationFragment());
		// 1, 订单列表fragment
		fragmentList.add(new OrderFragment());
        // 2, 导游服务 fragment
        fragmentList.add(new HomeActivityFragment());
		// 3, 个人中心 fragment
		fragmentList.add(new UserCenterFragment());
		// The list order fixes the page indices used by onClick and onPageSelected, so inserting
		// or reordering fragments changes which tab maps to which page.
		FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mViewPager, fragmentList);
		adapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {
			@Override
			public void onExtraPageSelected(int i) {
				// Only logs the selected index to standard output.
				System.out.println("Extra...i: " + i);
			}
		});
	}

	/**
	 * tab切换逻辑
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.id_tab_conversation:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.id_tab_order:
			mViewPager.setCurrentItem(1);
			break;
        case R.id.id_tab_about:
            mViewPager.setCurrentItem(2);
            break;
		case R.id.id_tab_user:
			mViewPager.setCurrentItem(3);
			break;
		}
	}
	
	private boolean isSigned() {
		return SharedPreferencesHelper.readLoginStatus(mContext);
	}

	/**
	 * Opens the login screen with the requested tab in a "tabIndex" extra; this screen stays
	 * underneath, and onResume repeats the login check when it comes back.
	 */
	private void goSign(int tabIndex) {
		Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("tabIndex", tabIndex);
		intent.putExtras(bundle);
		startActivity(intent);
	}

    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            // mExitTime starts at 0, so the first press always shows the toast. A press at 10,000
            // ms records that time. A press at 11,500 ms (1,500 ms later) finishes, while one at
            // 12,500 ms shows the toast again and restarts the window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
                return true;
            } else {
                finish();
            }

            // The back key is consumed on both paths, and other keys fall through to the default
            // handling.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Exposes the pager so other code can change pages.
	 */
	public NoScrollViewPager getmViewPager()
	{
		return mViewPager;
	}
	
	/**
	 * 被选中
	 * @param tab
	 */
	private void resetBackground(LinearLayout tab)
	{
		// Every row is reset to the normal colour first, so only the row passed in ends up with
		// the selected colour.
		converstion_tab.setBackgroundColor(getResources().getColor(R.color.action_bar));
		order_tab.setBackgroundColor(getResources().getColor(R.color.action_bar));
        service_tab.setBackgroundColor(getResources().getColor(R.color.action_bar));
		user_tab.setBackgroundColor(getResources().getColor(R.color.action_bar));
		
		tab.setBackgroundColor(getResources().getColor(R.color.action_bar_selected));
	}
	/**
	 * 未登录时跳转到注册页并关闭首页
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to this screen, so the check repeats each time
		// it comes back to the foreground.
		boolean signed = SharedPreferencesHelper.readLoginStatus(mContext);
		if (!signed) {
			startActivity(new Intent(HomeActivity.this, RegisterActivity.class));
			finish();
		}
	}

}
