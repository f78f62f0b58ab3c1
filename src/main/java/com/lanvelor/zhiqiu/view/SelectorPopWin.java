/*
 * Shows the user's bank cards in a full-width popup and reports the tapped card through the
 * onSelectorBank callback. The constructor inflates the layout, wires the dismiss gestures and
 * attaches the inner adapter. The adapter reads the same mList that the item-click handler uses,
 * so row position i maps directly to mList.get(i). A touch released above the content panel, or a
 * click on the fade area, closes the popup.
 */
package com.lanvelor.zhiqiu.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.model.DuoKaBankList;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectorPopWin extends PopupWindow
{
    private Activity context;
    private View choiceView;
    private MyAdapter mAdapter;
    private ListView listView;
    private LinearLayout ll_fade;
    public Dialog loadingDialog;
    /**
     * The popup's own copy of the cards shown. Adapter rows and click positions both index into
     * it.
     */
    private List<DuoKaBankList> mList = new ArrayList<DuoKaBankList>();
    /**
     * Receives the chosen card. It must be set through setselectorBackListener before a row is
     * tapped, because the click handler calls it without a null check.
     */
    private onSelectorBank selectorBackListener;


    public SelectorPopWin(final Activity context, List<DuoKaBankList> list)
    {
        // addAll copies the caller's items into mList, so later adds or removals on the caller's
        // list do not reach the popup. A null list throws here.
        this.mList.addAll(list);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        choiceView = inflater.inflate(R.layout.choice_bank_pop, null);
        listView = (ListView) choiceView.findViewById(R.id.lv_choice_bk);
        ll_fade = (LinearLayout) choiceView.findViewById(R.id.ll_fade);
        loadingDialog = ViewUtils.createLoadingDialog(context, "请稍候...", false);

        setContentView(choiceView);
        // Full screen width, with the height wrapped to the inflated content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        setAnimationStyle(R.style.AnimBottomTime);
        // 设置SelectPicPopupWindow弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 实例化一个ColorDrawable颜色为全透明
        setBackgroundDrawable(dw);

        // 点击弹窗内容区域上方时关闭弹窗
        choiceView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // A touch released above the top of pop_layout closes the popup. Returning true
                // consumes every touch on the root view either way.
                int height = choiceView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (y < height)
                    {
                        dismiss();
                    }
                }
                return true;
            }
        });

        ll_fade.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        if (mAdapter == null)
        {
            mAdapter = new MyAdapter();
            listView.setAdapter(mAdapter);
        } else
            mAdapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                dismiss();
                // Dismisses first, then marks the tapped card as main on the shared DuoKaBankList
                // object. It then reports the card's name, account, id as a string, bill day and
                // repayment day.
                mList.get(i).setIsMain("1");
                selectorBackListener.selectorOk(mList.get(i).getBankName(), mList.get(i).getBankAccount(),
                        String.valueOf(mList.get(i).getId()), mList.get(i).getBillday(), mList.get(i).getRepaymentday());
            }
        });
    }


    class MyAdapter extends BaseAdapter
    {
        public MyAdapter()
        {
        }

        @Override
        public int getCount()
        {
            return mList.size();
        }

        @Override
        public Object getItem(int i)
        {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            // Row ids are just positions, not the card's own id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup)
        {
            // Reuses a recycled row when one is given, but the child views are looked up again on
            // every call.
            View view = convertView;

            if (view == null)
            {
                view = LayoutInflater.from(context).inflate(R.layout.choice_bank_item, null);
            }
            ImageView headimage = (ImageView) view.findViewById(R.id.head_iv);
            TextView textView_bankname = (TextView) view.findViewById(R.id.tv_bank_name);
            TextView textView_bankaccont = (TextView) view.findViewById(R.id.tv_bank_account);

            textView_bankname.setText(mList.get(i).getBankName());   //银行卡名
            textView_bankaccont.setText(mList.get(i).getBankAccount()); //银行卡账号

            return view;
        }
    }


    /**
     * 选择银行卡回调接口
     */
    public interface onSelectorBank
    {
        /**
         * Receives the chosen card's fields as strings; bankID is the numeric id passed through
         * String.valueOf.
         */
        public void selectorOk(String bankName, String bankNum, String bankID, String billDay, String repaymentDay);
    }

    /**
     * 设置接口
     *
     * @param listener 选择银行卡回调
     */
    public void setselectorBackListener(onSelectorBank listener)
    {
        this.selectorBackListener = listener;
    }
}
