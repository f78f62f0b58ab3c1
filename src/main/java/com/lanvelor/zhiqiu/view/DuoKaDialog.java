/*
 * Dialog that lists day entries as single-choice rows, keeping each row's selection as a tag on a
 * DuoKaDialogData ("2" selected, "1" not). The rows are built in onCreate from the string list
 * given to the constructor. Tapping a row toggles it and clears all others, but a row whose last
 * two characters exceed repaymentday is refused. The submit button needs a selection; it then
 * reports the selected string, its 1-based position and the comma-joined day parts up to it
 * through OnClickDataCallBack, and closes, so setOnClickDataCallBack must be called before submit
 * is tapped.
 */
package com.lanvelor.zhiqiu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.common.CommonAdapter;
import com.lanvelor.zhiqiu.common.CommonViewHolder;
import com.lanvelor.zhiqiu.model.DuoKaDialogData;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择还款日期的对话框
 */
public class DuoKaDialog extends Dialog {
    //返回数据的监听
    private OnClickDataCallBack mOnClickDataCallBack;
    /**
     * One row model per entry of huanKuanDataList, filled in initData.
     */
    private List<DuoKaDialogData> mList = new ArrayList<>();
    /**
     * Each entry must be at least 8 characters long and end in two digits, because getformatDay
     * cuts it at index 8 and the row click parses its last two characters.
     */
    private List<String> huanKuanDataList = new ArrayList<>();
    /**
     * Reused buffer, cleared and refilled by each getBankList call.
     */
    private ArrayList<DuoKaDialogData> seletorBank = new ArrayList<>();
    private ListView rvList;
    private Button tvSubmit;

    private Context context;
    private DuoKaDialog.DuoKaDialogAdapter mAdapter;
    private String mS;
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

    private String billday;
    private String repaymentday;

    /**
     * The list is kept by reference, as passed. repaymentday must parse as an int for the row
     * click check to work.
     */
    public DuoKaDialog(Context context,String huankuanData,List<String> huanKuanDataList,String billday,String repaymentday) {
        super(context, R.style.dialog);
        this.context=context;
        this.mHuankuanData=huankuanData;
        this.huanKuanDataList=huanKuanDataList;
        this.billday=billday;
        this.repaymentday=repaymentday;
    }

    private String mHuankuanData;

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after setContentView, so initView, and initData inside it, must
        // follow this call.
        setContentView(R.layout.dialog_duoka);
        initView();
    }

    private void initView() {
        rvList = (ListView) findViewById(R.id.rv_list);
        tvSubmit = (Button) findViewById(R.id.bt_submit);
        //设置提交事件
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuse to submit while no row is tagged "2".
                if (getBankList().size() == 0) {
                    ViewUtils.makeToast(context,"至少选择一个还款日期",1500);
                    return;
                }
                //将选中的数据回传到dialog外的页面
                String seletorBankList = getSeletorBankList();
                int dayNumber = dayNumberIs(seletorBankList);
                String formatDays = getformatDay(seletorBankList).toString();
                LogUtil.i("dayNumber",String.valueOf(dayNumber));
                LogUtil.i("formatDays",formatDays);
                // Cuts the trailing comma left by getformatDay. A selected row implies a non-empty
                // list, so at least one day part, and its comma, was appended.
                mOnClickDataCallBack.onDataCallBackClick(seletorBankList,dayNumber,formatDays.substring(0,formatDays.length()-1));
                DuoKaDialog.this.dismiss();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogIOSAnim);
        }
        initData();
    }

    private void initData() {
        for (int i=0; i<huanKuanDataList.size();i++){
            DuoKaDialogData data=new DuoKaDialogData();
            data.setHuankuanData(huanKuanDataList.get(i));
            mList.add(data);
        }
        mAdapter = new DuoKaDialogAdapter(context, mList, R.layout.item_duoka_dialog);
        rvList.setAdapter(mAdapter);
        rvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //筛选避免选择的天数出现异常
                String sub = mList.get(position).getHuankuanData();
                // The last two characters are read as a day number; an ending that is not numeric
                // throws NumberFormatException. For example, an entry ending in 25 with
                // repaymentday 20 is refused with a toast.
                int tianshu = Integer.parseInt(sub.substring(sub.length() - 2, sub.length()));
                if (tianshu>Integer.parseInt(repaymentday)){
                    ViewUtils.makeToast(context,"选择的还款日不能大于改卡的还款日",1500);
                    return;
                }
                setOtherState(position);
            }
        });

    }

    /**
     * Radio-style selection: the tapped row flips between "2" and "1" and every other row becomes
     * "1", so at most one row is selected and tapping it again clears it.
     */
    private void setOtherState(int position) {
        DuoKaDialogData bean;
        for (int i = 0; i < mList.size(); i++) {
            bean = mList.get(i);
            if (position == i) {
                if (bean.getTag().equals("1")) {
                    bean.setTag("2");
                } else {
                    bean.setTag("1");
                }
            } else {
                bean.setTag("1");
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public class DuoKaDialogAdapter extends CommonAdapter<DuoKaDialogData> {


        public DuoKaDialogAdapter(Context context, List<DuoKaDialogData> list, int typeSupport) {
            super(context, list, typeSupport);
        }

        @Override
        public void convert(CommonViewHolder holder, DuoKaDialogData bean) {
            if (bean != null) {
                TextView tvContent = (TextView) holder.getView(R.id.tv_content);
                tvContent.setText(bean.getHuankuanData());

                ImageView ivCircle = (ImageView) holder.getView(R.id.iv_circle);
                if (bean.getTag().equals("2")) {
                    ivCircle.setBackgroundResource(R.mipmap.btn_checkbox_press);
                } else {
                    ivCircle.setBackgroundResource(R.mipmap.btn_checkbox_normal);
                }
            }
        }
    }

    /**
     * Returns the first row tagged "2", or an empty string when none is.
     */
    private String getSeletorBankList() {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < mList.size(); i++) {
            DuoKaDialogData data = mList.get(i);
            if (data.getTag().equals("2")) {
                str.append(data.getHuankuanData());
                break;
            } else {
                continue;
            }
        }
        return str.toString();
    }


    /**
     * 计算选中日期在列表中的序号
     * @param date
     */
    private int dayNumberIs(String date){
        // Counts entries up to and including the first equal one, giving a 1-based position: the
        // third entry gives 3. With no match the result is the list size.
        int daynumberis=0;
        for (int i=0; i<huanKuanDataList.size(); i++){
            daynumberis++;
            if (date.equals(huanKuanDataList.get(i))){
                break;
            }
        }
        return daynumberis;
    }

    /**
     * 第几天还款的拼接
     * @param date 选择的这一天
     */
    private StringBuilder getformatDay(String date){
        // Appends the part from index 8 of each entry, each followed by a comma, stopping after
        // the first whose part equals the selection's. Entries with parts 08, 12 and 15 and a
        // selection ending in 12 give "08,12,".
        String formatdate = date.substring(8, date.length());
        StringBuilder days=new StringBuilder();
        for (int j=0; j<huanKuanDataList.size();j++){
            days.append(huanKuanDataList.get(j).substring(8, huanKuanDataList.get(j).length())+",");
            if(huanKuanDataList.get(j).substring(8, huanKuanDataList.get(j).length()).equals(formatdate)){
                break;
            }
        }
        return days;
    }


    //返回选中的bankdata
    private ArrayList<DuoKaDialogData> getBankList() {
        // With the single-choice rule, this list holds zero or one row.
        seletorBank.clear();
        DuoKaDialogData data;
        for (int i = 0; i < mList.size(); i++) {
            data = mList.get(i);
            if (data.getTag().equals("2")) {
                seletorBank.add(data);
            }
        }
        return seletorBank;
    }

    public void setOnClickDataCallBack(OnClickDataCallBack mOnClickDataCallBack) {
        this.mOnClickDataCallBack = mOnClickDataCallBack;
    }

    /**
     * 选择还款日接口
     */
    public interface OnClickDataCallBack {
        /**
         * date is the selected entry, dayNumber its 1-based position in the list, and formatday
         * the comma-joined day parts up to and including it.
         */
        void onDataCallBackClick(String date,int dayNumber,String formatday);
    }
}
