/*
 * Shows one vehicle's picture, plate number and online status above a grid of action shortcuts, in
 * a panel that slides down from above and back up. setMarkle takes the first vehicle of a marker
 * group, fills the text and image, and rebuilds the menu according to whether the vehicle has OBD
 * bound. That bound flag, kept in bindStatus, also picks the type code that onItemClick passes to
 * LocationCarInfoSildeActivity. showWindow only acts after setMarkle has set a vehicle, and it
 * shares the single animator field with hideWindow so a show can first settle a running hide.
 */
package com.tordalia.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.activity.LocationCarInfoSildeActivity;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.bean.CorpDeptVehicleListV1Bean;
import com.tordalia.app.map.Markable;
import com.tordalia.app.map.MarkableGroup;
import com.tordalia.vfleet.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LocationPopupWindow extends FrameLayout implements AdapterView.OnItemClickListener{

    TextView vCarNum, vCarStatus;
    ImageView vCarImg;
    View vCarCondition;
    GridView vGridView;
    MenuAdapter adapter;
    ObjectAnimator animator;
    /**
     * Set by setMarkle; onItemClick reads it, and showWindow does nothing while it is still null.
     */
    CorpDeptVehicleListV1Bean.VehicleBean2 vehicleBean;
    /**
     * True unless the vehicle's isOBD is "0". It decides whether the first menu entry exists and
     * shifts the type codes chosen in onItemClick.
     */
    boolean bindStatus;

    /**
     * Rebuilt by initMenu and read by both MenuAdapter and onItemClick, so a grid position maps
     * straight onto an entry of this list.
     */
    List<carMenu> menuData = new ArrayList<>();

    /**
     * Index i here pairs with index i of menuName, and initMenu walks both arrays together, so
     * they must keep the same length and order.
     */
    static final int[] drawableIds = {
            R.drawable.trace_condition_pressed,
            R.drawable.trace_tracing_pressed,
            R.drawable.trace_car_record_pressed,
            R.drawable.trace_record_pressed,
            R.drawable.trace_parking_pressed
    };
    static final int menuName[] = {
            R.string.real_time_condition,
            R.string.real_time_tracking,
            R.string.car_recrod,
            R.string.vehicle_trace,
            R.string.car_stop_location
    };

    /**
     * The same placeholder is shown while the picture loads and when the URL is empty; loaded
     * pictures are cached in memory and on disk.
     */
    DisplayImageOptions circleOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.complex)
            .showImageForEmptyUri(R.drawable.complex)
            .cacheInMemory(true).cacheOnDisk(true).build();

    public LocationPopupWindow(Context context) {
        super(context);
        init();
    }

    public LocationPopupWindow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    /**
     * Called from both constructors. setMarkle and initMenu use the views and the
     * adapter it creates.
     */
    private void init(){
        // Inflated without a parent, so layout_ attributes on the layout's root are not applied;
        // addView then gives it this FrameLayout's default layout params.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.location_window_layout, null, false);
        addView(contentView);
        vCarNum = (TextView) contentView.findViewById(R.id.car_number);
        vCarStatus = (TextView) contentView.findViewById(R.id.car_status);
        vCarImg = (ImageView) contentView.findViewById(R.id.car_img);
        vCarCondition = contentView.findViewById(R.id.dashbord);
        vGridView = (GridView) contentView.findViewById(R.id.myGrid);
        adapter = new MenuAdapter();
        vGridView.setAdapter(adapter);
        vGridView.setOnItemClickListener(this);
    }

    public void setMarkle(Markable bean){
        // The marker must be a MarkableGroup with at least one member, and its first member in the
        // set's iteration order must be a VehicleBean2; otherwise the cast or next() throws.
        MarkableGroup mg = (MarkableGroup) bean;
        vehicleBean = (CorpDeptVehicleListV1Bean.VehicleBean2) mg.getMarkableSet().iterator().next();
        // The vehicle's picture path is appended to the application's image base URL.
        String imageUrl = MyApplication.getApplicationImageBaseUrl()+vehicleBean.picture;
        ImageLoader.getInstance().displayImage(imageUrl, vCarImg, circleOptions);
        vCarNum.setText(vehicleBean.lpno);
        // Only the exact string "0" counts as unbound; every other value builds the full menu and
        // marks the vehicle bound.
        if (vehicleBean.isOBD.equals("0")) {
            // not bind
            initMenu(false);
            bindStatus = false;
        }else{
            initMenu(true);
            bindStatus = true;
        }

        String status = "";
        // The text stays in common_color except for the unknown case. Example: onlineStatus 1
        // gives on_line in common_color, -1 gives no_know in orange, and any other value such as 2
        // gives on_line_running.
        int color = R.color.common_color;
        if (vehicleBean.onlineStatus == -1) {
            status = getResources().getString(R.string.no_know);
            color = R.color.ytl_text_orange;
        }else{
            if (vehicleBean.onlineStatus == 1) {
                status = getResources().getString(R.string.on_line);
            }else if (vehicleBean.onlineStatus == 0) {
                status = getResources().getString(R.string.off_line);
            }else {
                status = getResources().getString(R.string.on_line_running);
            }
        }
        vCarStatus.setTextColor(ContextCompat.getColor(getContext(), color));
        // The chosen status word is inserted into the car_status format string.
        vCarStatus.setText(String.format(getContext().getResources().getString(R.string.car_status), status));
    }

    public void showWindow(){
        // Settles a running slide first: a hide ends INVISIBLE, so the panel slides in again.
        if (animator != null) animator.end();
        // Visibility is set before the slide starts, otherwise the slide would run on an invisible
        // view; an already visible panel is left as it is.
        if (this.vehicleBean != null && this.getVisibility() != VISIBLE) {
            this.setVisibility(VISIBLE);
            animate(true);
        }
    }

    public void hideWindow(){
        // The view stays VISIBLE until the hide slide ends, so a second call during that slide
        // starts another hide.
        if (this.getVisibility() == VISIBLE) {
            animate(false);
        }
    }

    /**
     * Slides by the panel's full measured height. Example: with a height of 300 px, show animates
     * translationY from -300 to 0 and hide from 0 to -300; before the first measure the height is
     * 0 and no movement is seen.
     */
    private void animate(final boolean showWindow){

        int startY, endY;
        if (showWindow) {
            startY = -this.getMeasuredHeight();
            endY = 0;
        }else{
            startY = 0;
            endY = -this.getMeasuredHeight();
        }
        // Kept in the field so showWindow can end a slide that is still running.
        animator = ObjectAnimator.ofFloat(this, "translationY", startY, endY);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a hide changes visibility at the end; a show already made the view VISIBLE
                // before starting.
                if (!showWindow) {
                    LocationPopupWindow.this.setVisibility(INVISIBLE);
                }
            }
        });
        animator.start();
    }

    /**
     * One grid entry: an icon drawable id and a string resource id, and that string id also serves
     * as the key in onItemClick.
     */
    class carMenu{
        public int drawableId;
        public int menu;

        public carMenu(int drawableId, int menu) {
            this.drawableId = drawableId;
            this.menu = menu;
        }
    }

    class MenuAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return menuData.size();
        }

        @Override
        public Object getItem(int i) {
            return menuData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each call inflates a new row and fills its icon and label from the entry at position
            // i.
            View vView = LayoutInflater.from(getContext()).inflate(R.layout.car_menu_item, null, false);
            TextView vMenu = (TextView) vView.findViewById(R.id.menu);
            ImageView vIcon = (ImageView) vView.findViewById(R.id.icon);

            vIcon.setImageResource(menuData.get(i).drawableId);
            vMenu.setText(getContext().getString(menuData.get(i).menu));
            return vView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Switches on the string id instead of the position, because positions shift by one when
        // the unbound menu drops its first entry.
        switch (menuData.get(i).menu) {
            case R.string.car_recrod:
                // Needs bindDevice 1, otherwise a warning toast is shown. Only objType 1 passes
                // the plate number and a nonzero type: bound gives 2 and unbound gives 1; any
                // other objType sends type 0 and a null plate.
                if (vehicleBean.bindDevice == 1) {
                    String carNum = null;
                    int type = 0;
                    if (vehicleBean.objType == 1) {
                        carNum = vehicleBean.lpno;
                        type = bindStatus ? 2 : 1;
                    }
                    LocationCarInfoSildeActivity.gotoActivity(getContext(), type, vehicleBean.objId, carNum, bindStatus ,vehicleBean.objType, vehicleBean);
                } else {
                    Toast.makeText(getContext(),R.string.no_bind_warn , Toast.LENGTH_SHORT).show();
                }
                break;
            case R.string.car_stop_location:
                if (vehicleBean.bindDevice == 1) {
                    // Stop location uses type 4 when bound and 3 when not.
                    int type = bindStatus ? 4 : 3;
                    LocationCarInfoSildeActivity.gotoActivity(getContext(), type, vehicleBean.objId, vehicleBean.lpno, bindStatus
                            ,vehicleBean.objType, vehicleBean);
                } else {
                    Toast.makeText(getContext(),R.string.no_bind_warn, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.string.real_time_condition:
                // Real-time condition needs OBD bound and always opens type 0; unbound vehicles
                // get a no-data toast instead.
                if (!bindStatus) {
                    Toast.makeText(this.getContext(),
                            this.getContext().getString(R.string.no_message_data), Toast.LENGTH_SHORT).show();
                    return;
                }
                LocationCarInfoSildeActivity.gotoActivity(getContext(), 0, vehicleBean.objId, vehicleBean.lpno, bindStatus ,vehicleBean.objType, vehicleBean);
                break;
            case R.string.real_time_tracking:
                if (vehicleBean.bindDevice == 1) {
                    // Tracking uses type 1 when bound and 0 when not.
                    int type = bindStatus ? 1 : 0;
                    LocationCarInfoSildeActivity.gotoActivity(getContext(), type, vehicleBean.objId
                            , vehicleBean.lpno, bindStatus ,vehicleBean.objType,vehicleBean);
                } else {
                    Toast.makeText(getContext(), R.string.no_bind_warn, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.string.vehicle_trace:
                if (vehicleBean.bindDevice == 1) {
                    // Trace uses type 3 when bound and 2 when not.
                    int type = bindStatus ? 3 : 2;
                    String carNum = vehicleBean.lpno;
                    LocationCarInfoSildeActivity.gotoActivity(getContext(), type, vehicleBean.objId
                            ,carNum, bindStatus
                            ,vehicleBean.objType,vehicleBean);
                } else {
                    Toast.makeText(getContext(),R.string.no_bind_warn, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clearing first keeps repeated setMarkle calls from piling up entries. Bound starts at index
     * 0 and gives all five entries; unbound starts at 1, which drops real-time condition and
     * leaves four. notifyDataSetChanged then redraws the grid.
     */
    private void initMenu(boolean isbindOBD) {
        menuData.clear();
        int index = isbindOBD ? 0 : 1;
        for (; index < drawableIds.length; index++) {
            carMenu menu = new carMenu(drawableIds[index], menuName[index]);
            menuData.add(menu);
        }
        adapter.notifyDataSetChanged();
    }

}
