/*
 * Shows the invite tab. It inflates its layout once, sets the title, and wires two service images
 * to one shared click listener that shows a toast for either image. The inflated view is cached in
 * _view across onCreateView calls, so the views found in bindViews stay bound. The listener shows
 * its toasts through the HomeActivity captured in onCreate, which the lifecycle runs before any
 * view exists.
 */
package com.pelnovel.guide.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnovel.guide.R;
import com.pelnovel.guide.ui.HomeActivity;
import com.pelnovel.guide.util.ToastHelper;

public class InviteFragment extends Fragment {
    private HomeActivity _activity;
    View _view;
    TextView topTitle;
    ListView _mList;
    LayoutInflater _layoutInflater;
    ImageView serviceOne, serviceTwo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        _activity = (HomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Reuse the cached view, detaching it from its previous parent first
        if (_view != null) {
            ViewGroup parent = (ViewGroup) _view.getParent();
            if (parent != null) {
                // Android throws IllegalStateException when a view that still has a parent is
                // added to a new container, so the cached view is detached first.
                parent.removeView(_view);
            }
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            _view = inflater.inflate(R.layout.fragment_invite, container, false);
            // Runs only on first inflation, so lookups and listener wiring happen once per cached
            // view.
            setContent();
        }
        return _view;
    }

    private void setContent() {
        bindViews();
        setData();
    }

    private void setData() {
    }

    private void bindViews() {
        topTitle = (TextView) _view.findViewById(R.id.top_title);
        topTitle.setText("邀约");
        serviceOne = (ImageView) _view.findViewById(R.id.invite_service_1);
        serviceTwo = (ImageView) _view.findViewById(R.id.invite_service_2);
        serviceOne.setOnClickListener(listener);
        serviceTwo.setOnClickListener(listener);
    }
    
    /**
     * A field initialiser, so the listener already exists when bindViews attaches it to both
     * images.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.invite_service_1) {
                ToastHelper.showShort(_activity, "即将推出");
            } else if(v.getId() == R.id.invite_service_2) {
                ToastHelper.showShort(_activity, "即将推出");
            }
        }
    };
}
