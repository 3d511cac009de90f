// Plain stand-in for the Alibaba OpenIM SDK (not served by any registry).
package com.alibaba.mobileim;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YWIMKit {
    private final YWIMCore mIMCore = new YWIMCore();

    public IYWLoginService getLoginService() {
        return mIMCore;
    }

    public YWIMCore getIMCore() {
        return mIMCore;
    }

    /**
     * Gives a fragment showing one fixed label, not the SDK's conversation list.
     */
    public Fragment getConversationFragment() {
        return new ConversationFragment();
    }

    public static class ConversationFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(getActivity());
            view.setGravity(Gravity.CENTER);
            view.setText("会话");
            return view;
        }
    }
}
