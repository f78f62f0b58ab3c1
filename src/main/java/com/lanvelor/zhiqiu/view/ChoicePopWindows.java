/*
 * Shows a full-width popup that loads the user's credit cards from the server as soon as it is
 * built and lists each card by bank name and account number. Tapping a card closes the popup and
 * starts WukaChannelActivity for a result, passing the chosen card and the amount with commas
 * removed. Touching above the inner pop_layout, or tapping ll_fade, also dismisses it. The network
 * callback and the list share datas, and the list's adapter is created only after the first
 * non-empty response.
 */
package com.lanvelor.zhiqiu.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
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
import com.lanvelor.zhiqiu.activity.WukaChannelActivity;
import com.lanvelor.zhiqiu.model.BankListData;
import com.lanvelor.zhiqiu.utils.ACache;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoicePopWindows extends PopupWindow {
    private String TAG = getClass().getSimpleName();
    private ListView listView;
    private Activity context;
    private  ACache mCache;
    String imageUrl;
    /**
     * Cards in server order; both the adapter and the item-click handler index into this list, so
     * a list position is also a card index.
     */
    private ArrayList<BankListData> datas;
    private MyAdapter mAdapter;
    public Dialog loadingDialog;
    private LinearLayout ll_fade;
    private View choiceView;
    String money;
    private String resultValue;


    /**
     * The constructor inflates and configures the window and starts loading cards, but it does not
     * show the popup; the caller must do that.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public ChoicePopWindows(final Activity context, final String money) {
        super(context);
        this.context = context;
        this.money = money;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        choiceView = inflater.inflate(R.layout.choice_bank_pop, null);
        listView = (ListView) choiceView.findViewById(R.id.lv_choice_bk);
        ll_fade = (LinearLayout) choiceView.findViewById(R.id.ll_fade);

        loadingDialog = ViewUtils.createLoadingDialog(context, "请稍候...", false);
        mCache = ACache.get(context);
        datas = new ArrayList<>();

        setContentView(choiceView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes the key events, so the back key reaches it instead of the
        // activity underneath.
        setFocusable(true);
        setAnimationStyle(R.style.DropDownUp);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        choiceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top of pop_layout is measured against the root view. If pop_layout starts at
                // 400 px, a release at y=250 dismisses the popup and a release at y=500 keeps it.
                int height = choiceView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, not just the ones that
                // dismiss the popup.
                return true;
            }
        });
        ll_fade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The request is asynchronous, so registering the click listener afterwards still happens
        // before any cards can be shown.
        requestDatas();
        //设置点击监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dismiss();
                Intent intent = new Intent(context, WukaChannelActivity.class);
                // Strips thousands separators before passing the amount on, so "1,200.50" becomes
                // "1200.50".
                intent.putExtra("money", money.replace(",", ""));
                // The card object is put into the Intent as an extra, which requires BankListData
                // to be Serializable or Parcelable.
                intent.putExtra("bindCard", datas.get(i));
                // The host Activity receives the result in onActivityResult under request code
                // 9002.
                context.startActivityForResult(intent, 9002);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)

    private void requestDatas(){
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", StorageAppInfoUtil.getInfo("userId",context));
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/credit/getMyCreditCard", map,"RepaymentActivity",true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String response) {
                LogUtil.i("RepaymentActivity-response", response);
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    String message = json.optString("message");
                    // The card array arrives as the "data" field. If the field is missing,
                    // optString returns "" and parsing it throws JSONException, which the catch
                    // below handles.
                    String data = json.optString("data");
                    if (code.equals("200")) {
                        JSONArray cards = new JSONArray(data);
                        // Compares the count as text, so this is a non-empty check; an empty array
                        // leaves the list without an adapter and shows nothing.
                        if (!String.valueOf(cards.length()).equals("0")) {
                            for (int i = 0; i < cards.length(); i++) {
                                JSONObject card = cards.getJSONObject(i);
                                BankListData bean = new BankListData();
                                bean.setBankAccount(card.optString("bankAccount"));
                                bean.setBankAccountIdCardNumber(card.optString("bankAccountIdCardNumber"));
                                bean.setBankAccountName(card.optString("bankAccountName"));
                                bean.setBankAccountPhone(card.optString("bankAccountPhone"));
                                bean.setBankName(card.optString("bankName"));
                                bean.setBindStatus(card.optString("bindStatus"));
                                bean.setBillday(card.optString("billday"));
                                bean.setRepaymentday(card.optString("repaymentday"));
                                // optInt falls back to 0 when the card has no numeric id.
                                bean.setId(card.optInt("id"));
                                // New cards are appended rather than replacing the list, so each
                                // response adds to what is already there.
                                datas.add(bean);
                            }
                            // The first non-empty response attaches the adapter, and any later one
                            // only refreshes it.
                            if (mAdapter == null) {
                                mAdapter = new MyAdapter();
                                listView.setAdapter(mAdapter);
                            }else {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // For any non-200 code, the server's message is shown as a toast and the
                        // list stays as it was.
                        ViewUtils.makeToast(context, message, 1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String message) {
                // A network failure is reported with the message passed to this callback, and the
                // list stays empty.
                ViewUtils.makeToast(context, message, 1500);
            }

            @Override
            public void loading() {

            }
        });
    }
    //自定义的适配器
    class MyAdapter extends BaseAdapter{

        public MyAdapter() {
        }

        @Override
        public int getCount() {
            // Reads the shared list directly, so the row count changes as soon as cards are
            // appended.
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as the row id because rows are addressed only by their index in
            // datas.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses a recycled row when one is given. Its views are looked up again and
            // overwritten, so a recycled row never shows stale text.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.choice_bank_item, null);
            }
            ImageView ivHead = (ImageView) view.findViewById(R.id.head_iv);
            TextView tvBankName = (TextView) view.findViewById(R.id.tv_bank_name);
            TextView tvBankAccount = (TextView) view.findViewById(R.id.tv_bank_account);

            tvBankName.setText(datas.get(i).getBankName());
            tvBankAccount.setText(datas.get(i).getBankAccount());

            return view;
        }
    }
}
