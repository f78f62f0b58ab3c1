/*
 * Shows a centred, focusable popup that sends the caller's plan items to the server as soon as it
 * is constructed, then fills its text views with the plan summary the server returns. The
 * constructor inflates and wires the layout, shows the window, dims the host Activity and then
 * starts the create request. A successful create response stores its data string in mData, and the
 * submit button later sends that string back unchanged. The context must be an Activity, because
 * the dimming and the successful submit both cast it to one, and dismissing the popup restores the
 * Activity's full opacity.
 */
package com.lanvelor.zhiqiu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.model.CardPlanList;
import com.lanvelor.zhiqiu.utils.ACache;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPlanSubmitPop extends PopupWindow {

    /**
     * Must be an Activity: backgroundAlpha and the submit callback both cast it.
     */
    private Context context;
    /**
     * Cache that createPlan reads the card id from, under the key "cardId".
     */
    public ACache mCache;
    TextView tvPlanTime, tvMoneyXiaofei, tvMoneyHuankuan, tvMoneyShouxufei;
    TextView tvCountXiaofei, tvCountHuankuan, tvRateXiaoFei, tvShouxufeiHuankuan;
    /**
     * Raw "data" string of a successful create response. It is null until then, which keeps the
     * submit button inert, and it is sent as the items of the submit request.
     */
    private String mData;
    /**
     * Items the plan is built from; createPlan turns them into InfoBean entries.
     */
    List<CardPlanList> planItems;
    private boolean isGround;
    String acqcode,startTime,endTime,money_xiaofei,money_huankuan,countXiaofei,countHuankuan,rateXiaoFei,shouxufei,sxfHuanKuan;

    /**
     * layoutId is inflated only to give showAtLocation a view to anchor to; acqcode is sent with
     * both the create and the submit request.
     */
    public CustomPlanSubmitPop(final Context context, List<CardPlanList> planItems, int layoutId, String acqcode) {
        this.context = context;
        this.acqcode = acqcode;
        this.planItems = planItems;
        mCache = ACache.get(context);
        View view = View.inflate(context, R.layout.pop_submit_custom_plan, null);
        initView(view);
        // 设置视图
        this.setContentView(view);
        // 设置弹出窗体的宽和高
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // Focusable plus outside-touchable, with the transparent background set below, lets an
        // outside touch or the back key dismiss the popup, which fires the dismiss listener.
        this.setOutsideTouchable(true);
        this.update();
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Undo the dimming applied right after the popup was shown.
                backgroundAlpha(context, 1f);
            }
        });
        // 显示弹出窗体
        this.showAtLocation(View.inflate(context, layoutId, null), Gravity.CENTER_VERTICAL, 0, 0);
        // Dim only once the popup is visible. createPlan runs last, so its response always finds
        // the views already looked up by initView.
        backgroundAlpha(context, 0.5f);
        createPlan();
    }

    private void initView(View view) {
        tvPlanTime = view.findViewById(R.id.plan_time);
        tvMoneyXiaofei = view.findViewById(R.id.money_xiaofei);
        tvMoneyHuankuan = view.findViewById(R.id.money_huankuan);
        tvMoneyShouxufei = view.findViewById(R.id.shouxufei);
        tvCountXiaofei = view.findViewById(R.id.count_xiaofei);
        tvCountHuankuan = view.findViewById(R.id.count_huankuan);
        tvRateXiaoFei = view.findViewById(R.id.rate_xiaofei);
        tvShouxufeiHuankuan = view.findViewById(R.id.shouxufei_huankuan);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Submit does nothing until a create request has succeeded and set mData.
               if (mData != null)
                   submitPlan();
            }
        });
    }

    /**
     * 设置弹出的屏幕背景
     */
    public void backgroundAlpha(Context context, float bgAlpha) {
        // Changes the alpha of the whole Activity window (1 is opaque, 0.5 half dimmed), which is
        // how the area behind the popup is darkened.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Copies each item into an InfoBean and numbers groups from 1. The counter rises after each
     * "payment" item, so a payment closes its group: the types sale, sale, payment, sale, payment
     * give groups 1, 1, 1, 2, 2. Items of any other type stay in the current group.
     */
    private List<InfoBean> createPlanInfo(List<CardPlanList> planItems) {
        List<InfoBean> infoBeans = new ArrayList<>();
        int conutNum = 1;
        for (int i = 0; i < planItems.size(); i++) {
            CardPlanList planItem = planItems.get(i);
            InfoBean infoBean = new InfoBean();
            infoBean.setGroupNum(conutNum);
            infoBean.setMoney(planItem.getMoney());
            infoBean.setTime(planItem.getTime());
            infoBean.setType(planItem.getType());
            infoBean.setProvince(planItem.getProvince());
            infoBean.setCity(planItem.getCity());
            infoBean.setMcc(planItem.getMcc());
            // The bean has already taken the current number, so the payment is the last member of
            // its group.
            if (TextUtils.equals("payment", planItem.getType())) {
                conutNum = conutNum + 1;
            }
            infoBeans.add(infoBean);
        }
        return infoBeans;
    }

    /**
     * Builds one summary entry per "payment" item, copying its money, type, time and group, while
     * "sale" items only get their group number. The group numbers are written into the caller's
     * own items. For sale, payment, sale, payment it returns two entries with groups 1 and 2; an
     * empty input, or one with no payments, gives an empty list.
     */
    private List<CardPlanList> createPlanList(List<CardPlanList> planItems) {
        List<CardPlanList> list = new ArrayList<>();
        CardPlanList planList = new CardPlanList();
        List<CardPlanList> saleList = new ArrayList<>();
        int conutNum = 1;
        for (int i = 0; i < planItems.size(); i++) {
            CardPlanList itm = planItems.get(i);
            itm.setGroupNum(conutNum);
            if (TextUtils.equals("sale", itm.getType())) {
                saleList.add(itm);
            } else if (TextUtils.equals("payment", itm.getType())) {
                saleList = new ArrayList<>();
                planList.setMoney(itm.getMoney());
                planList.setType(itm.getType());
                planList.setTime(itm.getTime());
                planList.setGroupNum(itm.getGroupNum());
                list.add(planList);
                // Fresh object, so the next payment does not overwrite the entry just added.
                planList = new CardPlanList();
                conutNum = conutNum + 1;
            }
        }
        return list;
    }

    /**
     * Plain bean serialised by Gson into the "items" parameter. Gson names keys after the fields,
     * so the group goes out as groupNumber, not groupNum.
     */
    public static class InfoBean {
        String type;
        String province, city, mcc, time;
        int groupNumber;
        double money;

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getMcc() {
            return mcc;
        }

        public void setMcc(String mcc) {
            this.mcc = mcc;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getGroupNum() {
            return groupNumber;
        }

        public void setGroupNum(int groupNum) {
            this.groupNumber = groupNum;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }
    }

    /*生成自定义还款计划*/
    private void createPlan() {
        // Serialise the grouped items into a JSON array string for the items parameter.
        List<InfoBean> infoBeans = createPlanInfo(planItems);
        Gson gson = new Gson();
        String strList = gson.toJson(infoBeans);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        // The card id comes from the cache, so it must have been stored there before this popup is
        // built.
        params.put("cardId", mCache.getAsString("cardId"));
        params.put("acqCode", acqcode);
        params.put("items", strList);
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.1:8080/plan/createCustomizePlan",
                params, "CustomPlanSubmitPop", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String data) {
                LogUtil.i("CustomPlanSubmitPop-createPlan", data);
                try {
                    JSONObject object = new JSONObject(data);
                    String code = object.optString("code");
                    String message = object.optString("message");
                    // Only code "200" counts as success. Any other code shows the server message
                    // and leaves mData null.
                    if (code.equals("200")) {
                        // Keep the raw data string: it is parsed here for display and sent back
                        // verbatim on submit.
                        mData = object.optString("data");
                        // If data is not a JSON object, mData is already set at this point, so
                        // submit becomes possible while the summary views stay blank.
                        JSONObject plan = new JSONObject(mData);
                        tvPlanTime.setText(plan.optString("startTime") + "-" + plan.optString("endTime"));
                        tvMoneyXiaofei.setText(plan.optString("saleMoney")+"元");
                        tvMoneyHuankuan.setText(plan.optString("surMoney")+"元");
                        tvCountXiaofei.setText("消费笔数："+plan.optString("saleCount")+"笔");
                        tvCountHuankuan.setText("还款笔数："+plan.optString("proCount")+"笔");
                        tvShouxufeiHuankuan.setText("还款手续费：" + plan.optString("proCharge") + "元");
                        tvMoneyShouxufei.setText(plan.optString("allCharge")+"元");
                        // optDouble gives NaN when planRate is absent.
                        double planRate = plan.optDouble("planRate");
                        DecimalFormat decimalFormat=new DecimalFormat("##.##");
                        // The rate arrives as a fraction and is shown as a percent with at most
                        // two fraction digits and no trailing zeros; for example, 0.015 becomes
                        // 1.5 and shows as "1.5%".
                        String rate = decimalFormat.format(planRate * 100);
                        tvRateXiaoFei.setText("消费费率:"+rate+"%");
                    } else {
                        ViewUtils.makeToast(context, "错误：" + message, 1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String errorMsg) {
                // A network failure only shows the error text, and mData stays unchanged.
                ViewUtils.makeToast(context, errorMsg, 1500);
            }

            @Override
            public void loading() {

            }

        });
    }

    /**
     * Sends the server-built plan string back with the user id and acqcode. On code "200" it shows
     * a toast and finishes the host Activity; any other code only shows the server message.
     */
    private void submitPlan() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", StorageAppInfoUtil.getInfo("userId", context));
        params.put("items", mData);
        params.put("acqCode", acqcode);
        NetUtils.sendStringRequest_Post(context, "http://203.0.113.1:8080/plan/submitCustomizePlan",
                params, "CustomPlanSubmitPop", true, new NetUtils.RequestCallBack() {
            @Override
            public void successful(String data) {
                LogUtil.i("CustomPlanSubmitPop-submitPlan", data);
                try {
                    JSONObject object = new JSONObject(data);
                    String code = object.optString("code");
                    String message = object.optString("message");
                    if (code.equals("200")) {
                        ViewUtils.makeToast(context, "提交成功", 1500);
                        ((Activity) context).finish();
                    } else {
                        ViewUtils.makeToast(context, "错误：" + message, 1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String errorMsg) {
                ViewUtils.makeToast(context, errorMsg, 1500);
            }

            @Override
            public void loading() {

            }

        });
    }

}
