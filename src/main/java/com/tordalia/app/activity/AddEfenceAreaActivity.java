/*
 * Hosts the map fragment for drawing a fence area, seeded from the "areaInfo" and "type" extras.
 * In create mode the menu saves: it requires the fragment's lock status and returns the area with
 * result 10 under "areaInfoBack". In edit mode the menu opens fragment editing once the map is
 * ready, then hides itself. Back asks for confirmation only when a locked area would be dropped in
 * "addFence" mode.
 */
package com.tordalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.FenceArea;
import com.tordalia.app.fragment.ElectricFenceAddMapFragment;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.vfleet.R;

public class AddEfenceAreaActivity extends BaseActivity {

    private FenceArea areaInfo;
    private ElectricFenceAddMapFragment vFenceViewFragment;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fence_area);
        // May be null when the caller has no area yet, and the fragment is given it as is.
        areaInfo = (FenceArea) getIntent().getSerializableExtra("areaInfo");
        type = getIntent().getStringExtra("type");
        initData();
    }

    private void initData() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        vFenceViewFragment = ElectricFenceAddMapFragment.getInstance(areaInfo, type);
        transaction.replace(R.id.fence_view_container, vFenceViewFragment);
        transaction.commit();

        // type must be non-null; "editFence" installs the edit menu and any other value the save
        // menu.
        if (type.equals("editFence")) {
            setTitles(R.string.edit_area);
            setRightMenuEdit();
        } else {
            setTitles(R.string.add_area);
            setRightMenuSave();
        }
    }

    public void setRightMenuSave() {
        setMenuText(getString(R.string.save), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // If getLockstatus is false, a toast is shown and the screen stays open.
                if (!vFenceViewFragment.getLockstatus()) {
                    Toast.makeText(AddEfenceAreaActivity.this, R.string.please_insure_fence_area, Toast.LENGTH_SHORT).show();
                    return;
                }
                // If the view is not locked, the screen closes without setting result 10, and the
                // caller keeps its earlier area.
                if (vFenceViewFragment.isFenceViewLocked()) {
                    areaInfo = vFenceViewFragment.getFenceArea();
                    intent.putExtra("areaInfoBack", areaInfo);
                    setResult(10, intent);
                }
                finish();
            }
        });
    }

    public void setRightMenuEdit() {
        setMenuText(getString(R.string.edit), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps before the map is initialised are ignored.
                if (!vFenceViewFragment.isInited()) { //地图未初始化时不进入编辑
                    return;
                }
                vFenceViewFragment.setOpenEdit();
                // Once editing is open, the menu stays hidden for the rest of this screen.
                setRightMenuGone();
            }
        });
    }

    public void setRightMenuGone() {
        getvMenuText().setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Before the map is ready, back leaves at once without reading the area.
        if (!vFenceViewFragment.inited) {
            finish();
            return;
        }
        areaInfo = vFenceViewFragment.getFenceArea();
        // The confirmation appears only for a locked, non-null area in "addFence" mode; every
        // other case finishes directly.
        if ((vFenceViewFragment.getLockstatus()) && (areaInfo != null) && (type.equals("addFence"))) {
            OFAlertDialog dialog = new OFAlertDialog(this);
            dialog.setTitles(R.string.warn);
            dialog.setMessage(R.string.make_sure_give_up_fence);
            dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            dialog.setPositiveButton(R.string.yes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }
}
