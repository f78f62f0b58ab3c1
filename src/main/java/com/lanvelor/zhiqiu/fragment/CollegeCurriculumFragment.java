/*
 * Shows a paged list of college courses in a RecyclerView. On view creation it resets paging and
 * posts page 1 to the course-list endpoint. The first successful reply builds the adapter and
 * attaches a load-more listener, and later replies append to that adapter. Paging state lives in
 * mPage, the next page to ask for, and mListSize, the size of the last page, which decides whether
 * another page is fetched. Tapping a row opens a web view on the course's URL.
 */
package com.lanvelor.zhiqiu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.activity.BeseWebViewActivity;
import com.lanvelor.zhiqiu.model.CollegeCurriculumData;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollegeCurriculumFragment extends Fragment {
    /**
     * Set in onCreate. Requests, Glide and intents all use it.
     */
    Activity context;
    private RecyclerView rvCollege;
    private List<CollegeCurriculumData> collegeCurriculumData;
    private CollegeCurriculumAdapter adapter;
    /**
     * Size of the most recently received page. A value under 20 is taken to mean there are no
     * further pages.
     */
    private int mListSize;
    /**
     * Next page number to request. It starts at 1 and goes up by one after each reply with code
     * 200.
     */
    private int mPage =1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.college_curriculum_fragment, null);
        initData(view);
        return view;
    }

    private void initData(View view) {
        rvCollege = (RecyclerView) view.findViewById(R.id.rv_college);
        rvCollege.setLayoutManager(new LinearLayoutManager(context));
        // Clearing the adapter makes the next successful reply build a fresh adapter instead of
        // appending to an old one, for example when the view is recreated.
        adapter = null;
        mPage = 1;
        requesrData(String.valueOf(mPage));
    }

    private void requesrData(String page) {
        HashMap<String, String> map = new HashMap<>();
        // A stored userId of exactly six characters adds loginWay=1 to the request. Any other id
        // sends only the page number.
        if (StorageAppInfoUtil.getInfo("userId",context).length()==6) {
            map.put("loginWay","1");
        }
        map.put("page",page);
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/course/getlist", map, "CollegeCurriculumFragment", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String response) {
                LogUtil.i("CollegeCurriculumFragment-requesrData", response);
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    String message = object.optString("message");
                    String data = object.optString("data");
                    // Any code other than "200" shows the server message as a toast and fails a
                    // pending load-more.
                    if (code.equals("200")) {
                        collegeCurriculumData = JSONArray.parseArray(data,CollegeCurriculumData.class);
                        mListSize = collegeCurriculumData.size();
                         // The page number advances even when the page is empty. For example,
                         // after page 1 succeeds the next request asks for page 2.
                         mPage++;
                        // Only the first page creates and binds the adapter. Every later page
                        // takes the else branch and is appended.
                        if (adapter==null) {
                            adapter = new CollegeCurriculumAdapter(collegeCurriculumData);
                            adapter.bindToRecyclerView(rvCollege);
                            adapter.setEnableLoadMore(true);
                            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                @Override
                                public void onLoadMoreRequested() {
                                    // A last reply of, say, 12 items ends loading for good. A
                                    // reply of 20 or more requests page mPage, which was already
                                    // advanced.
                                    if (mListSize<20){
                                        adapter.loadMoreEnd();
                                    }else {
                                        requesrData(String.valueOf(mPage));
                                    }
                                }
                            });
                        }else {
                            // Appends the new page and ends the current load-more state, so
                            // scrolling to the bottom can trigger the next load.
                            adapter.addData(collegeCurriculumData);
                            adapter.loadMoreComplete();
                        }
                    } else {
                        ViewUtils.makeToast(context, message, 1500);
                        if (adapter != null)
                            adapter.loadMoreFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only a load-more in progress needs failing. If the first page fails, the
                    // adapter is still null and the list stays empty.
                    if (adapter != null)
                        adapter.loadMoreFail();
                }

            }

            @Override
            public void errored(String s) {
                // Network errors show the error text as a toast. The page number is not advanced,
                // so a retry asks for the same page.
                ViewUtils.makeToast(context,s,1500);
                if (adapter != null)
                    adapter.loadMoreFail();
            }

            @Override
            public void loading() {

            }
        });

    }

    /**
     * Binds each course to item_college_curriculum: name, click count with a fixed suffix, start
     * date, and image via Glide. A click on ll_table opens the web view.
     */
    private class CollegeCurriculumAdapter extends BaseQuickAdapter<CollegeCurriculumData, BaseViewHolder>{

        public CollegeCurriculumAdapter(@Nullable List<CollegeCurriculumData> list) {
            super(R.layout.item_college_curriculum,list);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        protected void convert(BaseViewHolder helper, CollegeCurriculumData item) {
            helper.setText(R.id.tv_courseName,item.getCourseName())
                    .setText(R.id.tv_study_nm,item.getClick()+"人在学");
            TextView tv_startTime = helper.getView(R.id.tv_startTime);
            ImageView iv_table = helper.getView(R.id.iv_teble);
            // The start time is treated as epoch milliseconds and shown as a date only.
            tv_startTime.setText(longToDate(item.getStartTime()));
            Glide.with(context).load(item.getImage()).into(iv_table);
           helper.getView(R.id.ll_table).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Uses the fragment's startActivity and passes the course URL with a fixed
                   // title.
                   startActivity(new Intent(context,BeseWebViewActivity.class).putExtra("url",item.getUrl())
                                    .putExtra("title","知秋课堂"));
               }
           });
        }
    }

    /**
     * Formats epoch milliseconds in the device's default time zone. For example, 0 gives
     * 1970-01-01 in UTC. A new formatter is built on every call.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static String longToDate( long currentTime) {
        Date date = new Date(currentTime);
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        return sdfDate.format(date);
    }
}
