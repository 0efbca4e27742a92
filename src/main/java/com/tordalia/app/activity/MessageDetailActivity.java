/*
 * Shows a paged list of messages of the type given in the "msgType" extra, loads further pages as
 * the user scrolls, and offers a confirm dialog that clears them all. Each request is posted with
 * a thread name, and its result is routed by that name through uiSuccess, uiError, uiFailure and
 * uiFinish. pageNo, pages and getNext work together as a gate: a page is requested only at the
 * list bottom, only while more pages remain, and only after the previous "msgListPage" request has
 * finished. The activity registers with EventBus as sticky on create and unregisters on destroy.
 */
package com.tordalia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.CorpDeptVehicleListV1Bean;
import com.tordalia.app.bean.CorpDeptVehicleListV2Bean;
import com.tordalia.app.bean.MessageAEvent;
import com.tordalia.app.bean.OFBaseBean;
import com.tordalia.app.db.MessageDBHelper;
import com.tordalia.app.db.MessageInfo;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.TimeUtils;
import com.tordalia.app.view.MyFootView;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.vfleet.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 报警详情界面
 * 
 */
public class MessageDetailActivity extends BaseActivity {

    private ListView listview;// listView显示内容
    private MyFootView footView;
    private String msgType;
    private MessageAdapter adapter;// Adaper http请求回来数据的适配器
    /**
     * Zero-based page index, overwritten from each reply.
     */
    private int pageNo;
    /**
     * Total page count reported by the server.
     */
    private int pages;
    /**
     * False while a page request is in flight. It also starts false, so scrolling cannot request
     * anything until the first request finishes.
     */
    private boolean getNext;
    private HashMap<String, Integer> msgMapping;
    private String caseId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.messagelistview);

        listview = (ListView) this.findViewById(R.id.messagelist);
        adapter = new MessageAdapter(this);
        footView = new MyFootView(this);
        // The footer is added before setAdapter and passed as not selectable; it shows the loading
        // state or the end-of-data text.
        listview.addFooterView(footView, null, false);
        listview.setAdapter(adapter);

        Intent intent = getIntent();
        msgType = intent.getStringExtra("msgType");
        caseId = intent.getStringExtra("caseId");
        MyApplication.setMsgRead(msgType);
        MyApplication.getMessageAllCount();

        setTitles(getResources().getString(R.string.message_warn));

        // The first request uses the default pageNo of 0.
        getMsgList();

        EventBus.getDefault().registerSticky(this);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // 滚动到底部时加载下一页
                if (totalItemCount == firstVisibleItem + visibleItemCount) {
                    // With pages equal to 3, the next page is requested only while pageNo is 0 or
                    // 1, so the last page is never requested twice.
                    if (pageNo < pages - 1) {
                        if (MessageDetailActivity.this.getNext) {
                            // The gate closes before the request is posted, so repeated scroll
                            // callbacks at the bottom send only one request.
                            getNext = false;
                            pageNo++;
                            getMsgList();
                        }
                    }
                }
            }
        });
        setMenuText(getString(R.string.clear_message), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteAll();
            }
        });

    }

    private void getMsgList() {
        footView.showGetingProgress();
        String reportBody = PackagePostData.msgListPage(msgType, pageNo);
        netPost("msgListPage", reportBody, MessageInfo.class);
    }

    @Override
    public void uiSuccess(NetMessageInfo responseInfo) {
        if ("getSingleSoldierMsgById".equals(responseInfo.threadName)) {
            CorpDeptVehicleListV2Bean info = (CorpDeptVehicleListV2Bean) responseInfo.responsebean;
            if (info.detail != null && !info.detail.vehicleList.isEmpty()) {
                CorpDeptVehicleListV1Bean.VehicleBean2 vehicleBean = info.detail.vehicleList.get(0);
            }
        } else if ("msgListPage".equals(responseInfo.threadName)) {
            MessageInfo info = (MessageInfo) responseInfo.responsebean;
            // Page 0 replaces the list and later pages append to it. pageNo is then taken from the
            // reply instead of the local counter.
            if(pageNo == 0){
                adapter.getData().clear();
            }
            pageNo = info.pageNo;
            pages = info.pages;
            for (MessageInfo.MsgItem messageInfo : info.detail.msgList) {
                adapter.getData().add(messageInfo);
            }
            // The footer is removed once a page brings items; an empty page leaves it showing the
            // no-data text.
            if (info.detail.msgList.size() > 0) {
                listview.removeFooterView(footView);
            } else {
                footView.showGetOverText(getString(R.string.no_message_data));
            }
            adapter.notifyDataSetChanged();
        }else if ("cleanAllMsg".equals(responseInfo.threadName)) {
            Toast.makeText(this, getString(R.string.clear_success), Toast.LENGTH_SHORT).show();
            // After the server confirms the clear, the local rows are dropped and the list is
            // redrawn.
            adapter.clear();
        }
    }

    @Override
    public void uiError(NetMessageInfo responseInfo) {
        if ("msgListPage".equals(responseInfo.threadName)) {
            // A server-side error shows the reply's resultNote in the footer, while a transport
            // failure shows the errors text.
            footView.showGetOverText(((OFBaseBean) responseInfo.responsebean).resultNote);
        }
    }

    @Override
    public void uiFailure(NetMessageInfo responseInfo) {
        if ("msgListPage".equals(responseInfo.threadName)) {
            footView.showGetOverText(responseInfo.errors);
        }
    }

    @Override
    public void uiFinish(NetMessageInfo responseInfo) {
        super.uiFinish(responseInfo);
        if ("msgListPage".equals(responseInfo.threadName)) {
            // Reopens the paging gate once a page request finishes.
            getNext = true;
        }
    }

    private void updateRead(MessageInfo item) {
        MessageDBHelper helper = new MessageDBHelper();
        helper.open(this);
        helper.updateRead(item, 1);
        helper.close();
    }
    
    /**
     * Nothing is sent unless the user confirms. The positive button posts cleanAllMsg and then
     * dismisses the dialog.
     */
    private void deleteAll(){
        final OFAlertDialog alertDialog = new OFAlertDialog(this);
        alertDialog.setTitles(R.string.warn_title);
        alertDialog.setMessage(getString(R.string.clear_msg));
        alertDialog.setPositiveButtonListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                cleanAllMsg();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
    private void cleanAllMsg(){
        String postBody = PackagePostData.cleanAllMsg(msgType);
        netPost("cleanAllMsg", postBody, OFBaseBean.class);
    }

    /**
     * Owns the list shown on screen. uiSuccess changes it directly through getData, so every such
     * change must be followed by notifyDataSetChanged.
     */
    class MessageAdapter extends BaseAdapter {
        ArrayList<MessageInfo.MsgItem> data = new ArrayList<MessageInfo.MsgItem>();
        LayoutInflater inflater;

        public MessageAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public void setData(ArrayList<MessageInfo.MsgItem> data) {
            this.data = data;
        }

        public ArrayList<MessageInfo.MsgItem> getData() {
            return data;
        }
        public void clear(){
            data.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are not stable when rows are added or
            // cleared.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold holder;
            // A recycled row keeps its ViewHold in its tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.messageitem, null);
                holder = new ViewHold();
                holder.detail = (TextView) convertView.findViewById(R.id.detail);
                holder.localtime = (TextView) convertView.findViewById(R.id.localtime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHold) convertView.getTag();
            }
            MessageInfo.MsgItem info = data.get(position);
            String detail = info.msg;
            holder.detail.setText(detail);
            String timeStr = info.time;
            // Reformats the server time from "yyyy-MM-dd HH:mm" into "dd MMM yyyy | HH:mm" for
            // display.
            holder.localtime.setText(TimeUtils.parseTime(timeStr, "yyyy-MM-dd HH:mm", "dd MMM yyyy | HH:mm"));
            return convertView;
        }

        class ViewHold {
            TextView detail;
            TextView localtime;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerSticky call in onCreate so the finished activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
        
    }
    public void onEventMainThread(MessageAEvent event) {
        
    }

}
