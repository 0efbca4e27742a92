/*
 * Lists message types from MessageType.getMessageType() in one of two modes chosen by the
 * IS_SWITCH extra. In browse mode, a row opens its message details. In switch mode, each row shows
 * a reminder toggle instead. In switch mode, getMsgRemind loads the user's reminder settings from
 * the server, and every toggle tap sends only the rows that differ from mSwitchStates, the last
 * state the server confirmed. A save that succeeds makes the current flags the new baseline; a
 * save error puts the flags back from it. A sticky MessageAEvent subscription, registered in
 * onCreate and removed in onDestroy, redraws the list when unread counts change.
 */
package com.tordalia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.MessageAEvent;
import com.tordalia.app.bean.MessageType;
import com.tordalia.app.bean.NotifyMessageBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送设置页面
 */
public class SetNotifyMessageActivity extends BaseActivity {

    /**
     * The intent extra key that gotoMessage sets and initView reads; it defaults to false, which
     * means browse mode.
     */
    public static final String IS_SWITCH = "isswitch";
    private boolean mIsSwitch = false;
    private ListView listView;
    /**
     * Static, so all instances share it; getMessageData clears and refills it each time the screen
     * loads its data.
     */
    public static ArrayList<MessageType> mData = new ArrayList<MessageType>();
    private MessageTypeAdapter mAdapter;
    /**
     * Parallel to mData by index, holding each row's last server-confirmed switchflag.
     * getMessageData recreates it with the same length and all zeros.
     */
    private int[] mSwitchStates;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_message);
        initView();
        initData();
        setListener();
        // Registered as sticky, so the last posted MessageAEvent is delivered right away as well
        // as later ones.
        EventBus.getDefault().registerSticky(this);
    }

    public void onEventMainThread(MessageAEvent aEvent) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * initView
     */
    private void initView() {
        setTitles(R.string.message_warn);
        listView = (ListView) findViewById(R.id.listview);
        mIsSwitch = getIntent().getBooleanExtra(IS_SWITCH, false);
    }

    private void setListener() {

    }

    private void initData() {
        mAdapter = new MessageTypeAdapter();
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only browse mode opens details; the type's msgType goes to MessageDetailActivity
                // as a string extra.
                if (!mIsSwitch) {
                    MessageType messageType = mAdapter.getItem(position);
                    Intent intent = new Intent(SetNotifyMessageActivity.this,
                            MessageDetailActivity.class);
                    intent.putExtra("msgType", String.valueOf(messageType.msgType));
                    startActivity(intent);
                }
            }
        });
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.notifyDataSetChanged();
    }

    public void getData() {
        getMessageData();
        mAdapter.notifyDataSetChanged();

        // The server settings are fetched only in switch mode, after mData and mSwitchStates
        // exist, because the response handler writes into both by index.
        if (mIsSwitch) {
            getMsgRemind();
        }
    }

    /*
     * 获取开关状态
     */
    public void getMsgRemind() {
        showProgressHUD("queryUserRemindCfg");
        netPost("queryUserRemindCfg", PackagePostData.queryUserRemindCfg(MyApplication.getPref().userId), NotifyMessageBean.class);
    }

    /**
     * Builds the current flags in mData order and compares them with the baseline; for example,
     * baseline {1,0} and flags {1,1} give false.
     */
    private boolean switchUnchanged() {
        int[] flags = new int[mData.size()];
        for (int index = 0; index < mData.size(); index++) {
            flags[index] = mData.get(index).switchflag;
        }
        return Arrays.equals(mSwitchStates, flags);
    }

    /*
     * 更新开关状态
     */
    private void switchMsgRemind() {
        JSONArray array = new JSONArray();
        JSONObject jsonObject;
        try {
            for (int i = 0; i < mData.size(); i++) {
                MessageType messageType = mData.get(i);
                // One message type can stand for several comma-separated service ids, and each
                // changed type sends an entry for each of them with the same isRemind. For
                // example, msgType "3,4" switched to 1 gives two objects. Unchanged rows are
                // skipped, so the array can be empty and is still posted.
                String[] services = messageType.msgType.split(",");
                if (messageType.switchflag != mSwitchStates[i]) {
                    for (String serviceId : services) {
                        jsonObject = new JSONObject();
                        jsonObject.put("serviceId", serviceId);
                        jsonObject.put("isRemind", messageType.switchflag);
                        array.put(jsonObject);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgressHUD("userRemindCfg");
        netPost("userRemindCfg", PackagePostData.userRemindCfg(MyApplication.getPref().userId, array), NotifyMessageBean.class);
    }

    @Override
    public void uiSuccess(NetMessageInfo responseInfo) {
        if ("queryUserRemindCfg".equals(responseInfo.threadName)) {
            dissmisProgressHUD();
            // Each type starts at 0 and takes isRemind from a config entry whose serviceId equals
            // its first service id. Types with no entry stay off; if several entries match, the
            // last one wins. The result also becomes the baseline.
            ArrayList<NotifyMessageBean.NotifyMessage> arrayList = ((NotifyMessageBean) responseInfo.responsebean).detail.cfgList;
            for (int i = 0; i < mData.size(); i++) {
                MessageType mMsgType = mData.get(i);
                String[] services = mMsgType.msgType.split(",");
                mMsgType.switchflag = 0;
                for (NotifyMessageBean.NotifyMessage notifyMessage : arrayList) {
                    if (services[0].equals(notifyMessage.serviceId)) {
                        mMsgType.switchflag = notifyMessage.isRemind;
                    }
                }
                mSwitchStates[i] = mMsgType.switchflag;
            }

            mAdapter.notifyDataSetChanged();
        } else if ("userRemindCfg".equals(responseInfo.threadName)) {
            // After a save that succeeds, the current flags become the baseline, so the next
            // toggle is compared with what was just saved.
            for (int i = 0; i < mData.size(); i++) {
                mSwitchStates[i] = mData.get(i).switchflag;
            }

            mAdapter.notifyDataSetChanged();
            Toast.makeText(this, R.string.savesuccess, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void uiError(NetMessageInfo errorInfo) {
        // Only a failed save is rolled back: each row's flag returns to its baseline, so the
        // toggles show the server's last known state again.
        if ("userRemindCfg".equals(errorInfo.threadName)) {
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).switchflag = mSwitchStates[i];
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    private void getMessageData() {

        // Resetting mSwitchStates here keeps its length equal to mData; a stale array of another
        // length would fail in the index loops.
        mData.clear();
        mData.addAll(MessageType.getMessageType());
        mSwitchStates = new int[mData.size()];

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initMenu() {
        // The menu label shows save while switch mode is on. Turning it on fetches the server
        // settings; turning it off sends the changed flags.
        setMenuText(this.mIsSwitch ? getString(R.string.switchsave) : getString(R.string.switchflag),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mIsSwitch = !mIsSwitch;
                        if (mIsSwitch) {
                            getvMenuText().setText(R.string.switchsave);
                            mIsSwitch = true;
                            getMsgRemind();
                        } else {
                            getvMenuText().setText(R.string.switchflag);
                            switchMsgRemind();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    public static void gotoMessage(Context context, boolean isSwitch) {
        Intent intent = new Intent(context, SetNotifyMessageActivity.class);
        intent.putExtra(IS_SWITCH, isSwitch);
        context.startActivity(intent);
    }

    private class MessageTypeAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(SetNotifyMessageActivity.this);

        /**
         * 从servicd查寻
         */
        public MessageType getItemForServiceId(String serviceId) {
            // Matches only when a type's whole msgType string equals serviceId, so a combined
            // "3,4" is not found for "3". The method returns null when no type matches.
            for (MessageType messageType : mData) {
                if (serviceId.equals(messageType.msgType+"")) {
                    return messageType;
                }
            }

            return null;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public MessageType getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The click listener is attached once, when a row view is first inflated; recycled
            // views reuse the holder and that listener.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.messagetypeitem, null);
                holder = new ViewHolder();
                holder.txt_title = (TextView) convertView.findViewById(R.id.msgtype_title);
                holder.btn_unread = (TextView) convertView.findViewById(R.id.msgtype_num);
                holder.indicatorlayout = convertView.findViewById(R.id.indicatorlayout);
                holder.tb_toggle = (ToggleButton) convertView.findViewById(R.id.my_toogle);
                holder.my_toogle_ll = convertView.findViewById(R.id.my_toogle_ll);
                final ViewHolder finalHolder = holder;
                holder.my_toogle_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row index comes from the toggle's tag, which getView refreshes on
                        // every bind, so the single listener follows whichever position the
                        // recycled view now shows.
                        int row = (Integer) finalHolder.tb_toggle.getTag();
                        MessageType messageType = mAdapter.getItem(row);
                        if (messageType != null) {
                            // The new flag is the opposite of what the toggle currently shows
                            // (checked gives 0, unchecked gives 1), and the change is sent to the
                            // server at once.
                            messageType.switchflag = finalHolder.tb_toggle.isChecked() ? 0 : 1;
                        }

                        switchMsgRemind();
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MessageType item = this.getItem(position);

            // Switch mode hides the unread indicator and shows the toggle. Browse mode shows the
            // unread count only when it is above zero; INVISIBLE keeps the badge's space so titles
            // stay aligned.
            if (mIsSwitch) {
                holder.indicatorlayout.setVisibility(View.GONE);
                holder.tb_toggle.setVisibility(View.VISIBLE);
                holder.my_toogle_ll.setVisibility(View.VISIBLE);
            } else {
                holder.indicatorlayout.setVisibility(View.VISIBLE);
                holder.tb_toggle.setVisibility(View.GONE);
                holder.my_toogle_ll.setVisibility(View.GONE);
                if (item.unreadmsg > 0) {
                    holder.btn_unread.setVisibility(View.VISIBLE);
                    holder.btn_unread.setText(item.unreadmsg + "");
                } else {
                    holder.btn_unread.setVisibility(View.INVISIBLE);
                }
            }
            holder.txt_title.setText(item.titleResId);
            boolean tbFlag = false;
            // Only a flag of exactly 1 shows as checked; any other value shows unchecked.
            if (1 == item.switchflag) {
                tbFlag = true;
            }

            holder.tb_toggle.setTag(position);
            holder.tb_toggle.setChecked(tbFlag);
            return convertView;
        }

        class ViewHolder {
            public TextView txt_title;
            public TextView btn_unread;
            public ToggleButton tb_toggle;
            public View my_toogle_ll;
            public View indicatorlayout;
        }
    }
}
