// Stand-in for Google Maps (a renderer): the map fragment; its view is a plain FrameLayout (no tiles), the map comes once it has a size.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext()) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                deliver();
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return map.onTouch(event);
            }
        };
        map = new GoogleMap(view);
        return view;
    }

    /**
     * No thread check here, while Google Maps requires getMapAsync to be called on the main
     * thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        deliver();
    }

    // Posts the map to the waiting callbacks on the main looper once the view has a size.
    private void deliver() {
        if (map == null || map.view.getWidth() == 0 || map.view.getHeight() == 0) {
            return;
        }
        GoogleMap ready = map;
        for (OnMapReadyCallback callback : pending) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ready));
        }
        pending.clear();
    }
}
