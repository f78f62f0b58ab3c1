/*
 * Shows the current user's profile page: avatar, name, membership tier and real-name status read
 * from locally stored app info, plus entries that open other screens. Tapping the avatar opens a
 * chooser that starts either the camera or an image picker, and the result arrives in
 * onActivityResult. On Android 6.0 and above, a runtime permission check runs before either one
 * starts. The chosen image is scaled, saved again as a JPEG under external storage and uploaded on
 * a background task. The URL that comes back is then posted to a second endpoint, and on code
 * "200" the avatar is reloaded and the URL is stored as "imageUrl". The fragment registers with
 * EventBus when its view is created, unregisters in onDestroy, and re-runs initGrade on a
 * "shiming" event.
 */
package com.lanvelor.zhiqiu.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanvelor.zhiqiu.R;
import com.lanvelor.zhiqiu.activity.AccountActivity;
import com.lanvelor.zhiqiu.activity.AgentManageActivity;
import com.lanvelor.zhiqiu.activity.AuthenticationOneActivity;
import com.lanvelor.zhiqiu.activity.BeseWebViewActivity;
import com.lanvelor.zhiqiu.activity.MyTeamActivity;
import com.lanvelor.zhiqiu.activity.ShezhiActivity;
import com.lanvelor.zhiqiu.activity.UserInformationActivity;
import com.lanvelor.zhiqiu.model.EventMsg;
import com.lanvelor.zhiqiu.utils.CommonUtils;
import com.lanvelor.zhiqiu.utils.ImageUtils;
import com.lanvelor.zhiqiu.utils.LogUtil;
import com.lanvelor.zhiqiu.utils.NetUtils;
import com.lanvelor.zhiqiu.utils.StorageAppInfoUtil;
import com.lanvelor.zhiqiu.utils.StringUtil;
import com.lanvelor.zhiqiu.utils.UriToPathUtil;
import com.lanvelor.zhiqiu.utils.ViewUtils;
import com.lanvelor.zhiqiu.view.GlideCircleTransform;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends Fragment implements View.OnClickListener {

    private ImageView headIv;
    private ImageView ivUserInfo;
    private TextView tvUserName;
    private TextView tvGrade;
    private TextView dlManage,realTv;
    private TextView tvMyTeam;
    private TextView tvVersion;
    private TextView tvCodeManage;
    private TextView tvUserDeal;
    private TextView tvShouChe;
    private TextView tvVersions;
    private TextView shezhiLl;

    /**
     * Each code serves both as the permission request code and as the activity result code, so
     * onRequestPermissionsResult and onActivityResult can tell the camera flow (1) from the picker
     * flow (2).
     */
    private static final int REQUEST_PHOTO = 2;
    private static final int REQUEST_CAMERA = 1;
    /**
     * Set by jsPath before the camera starts and read again in onActivityResult, so it must keep
     * pointing at the capture target between those two calls.
     */
    private File file;
    Bitmap bitmap = null;
    Activity context;
    String path;
    /**
     * Shown in uploadImage and dismissed both when the upload task finishes and when the profile
     * update succeeds.
     */
    public Dialog loadingDialog;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once here, and every later call that needs a Context uses it, so it is the host
        // activity from onCreate onward.
        context=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.my_fragmnet, null);
        // onCreateView can run again for the same fragment instance when its view is rebuilt, and
        // EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initData(view);
        initGrade();
        return view;
    }
    private void initData(View v){
        headIv=v.findViewById(R.id.head_iv);
        ivUserInfo=v.findViewById(R.id.iv_userInfo);
        //头像初始化
        Glide.with(context).load(StorageAppInfoUtil.getInfo("imageUrl",context)).transform(new GlideCircleTransform(context)).into(headIv);
        tvUserName=v.findViewById(R.id.tv_userName);
        tvUserName.setText(StorageAppInfoUtil.getInfo("merchantName",context));

        tvGrade=v.findViewById(R.id.tv_grade);
        dlManage=v.findViewById(R.id.dl_manage);
        realTv=v.findViewById(R.id.real_tv);
        tvMyTeam=v.findViewById(R.id.tv_myTeam);
        tvVersion=v.findViewById(R.id.tv_version);
        tvCodeManage=v.findViewById(R.id.tv_codeManage);
        tvUserDeal=v.findViewById(R.id.tv_userDeal);
        tvShouChe=v.findViewById(R.id.tv_shouChe);
        tvVersions=v.findViewById(R.id.tv_versions);
        shezhiLl=v.findViewById(R.id.shezhi_ll);

        headIv.setOnClickListener(this);
        ivUserInfo.setOnClickListener(this);
        realTv.setOnClickListener(this);
        tvMyTeam.setOnClickListener(this);
        dlManage.setOnClickListener(this);
        tvCodeManage.setOnClickListener(this);
        tvUserDeal.setOnClickListener(this);
        tvShouChe.setOnClickListener(this);
        tvShouChe.setOnClickListener(this);
        shezhiLl.setOnClickListener(this);

        // Prefixes the installed app version name with "v.".
        tvVersion.setText("v."+ CommonUtils.getAppVersionName(context));

    }
    /**
     * Reads the stored status and level again each time, so after a "shiming" event it shows the
     * current stored values.
     */
    private void initGrade(){
        // Only status "10B" changes the real-name label; any other status leaves the text set by
        // the layout.
        if (StorageAppInfoUtil.getInfo("status",context).equals("10B")){
            realTv.setText("已实名");
        }
        // Level codes "1" to "5" map to five tier labels; any other value falls through to the
        // default label.
        switch (StorageAppInfoUtil.getInfo("level",context)){
            case "1":
                tvGrade.setText("会员");
                break;
            case "2":
                tvGrade.setText("VIP");
                break;
            case "3":
                tvGrade.setText("区域代理");
                break;
            case "4":
                tvGrade.setText("市级代理");
                break;
            case "5":
                tvGrade.setText("省级代理");
                break;
            default:
                tvGrade.setText("未实名");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_iv:
                chooseDialog();
                //添加用户头像
                break;
            case R.id.iv_userInfo:
                startActivity(new Intent(context, UserInformationActivity.class));
                break;
            case R.id.dl_manage:
                // Agent management needs complete customer info; otherwise a prompt dialog appears
                // and the screen is not opened.
                if (!ViewUtils.checkCustomerInfoComplete(context)) {
                    ViewUtils.showShiMingDialog(context, "您未实名,请先实名认证!", "取消", "去实名");
                    return;
                }
                startActivity(new Intent(context, AgentManageActivity.class));
                //代理函数
                break;
            case R.id.shezhi_ll:
                startActivity(new Intent(context, ShezhiActivity.class));
                break;
            case R.id.real_tv:
                // This check runs the opposite way from dl_manage: incomplete info opens the first
                // verification step, and complete info only shows a 1.5-second toast.
                if (!ViewUtils.checkCustomerInfoComplete(context)){
                    startActivity(new Intent(context, AuthenticationOneActivity.class));
                }else {
                    ViewUtils.makeToast(context, "您已经实名了", 1500);
                }

                //实名认证
                break;
            case R.id.tv_myTeam:
                startActivity(new Intent(context, MyTeamActivity.class));
                //我的团队
                break;
            case R.id.tv_codeManage:
                startActivity(new Intent(getActivity(), AccountActivity.class));
                //账户管理
                break;
            case R.id.tv_userDeal:
                // When the stored userId is exactly six characters long, this tap does nothing.
                if (StorageAppInfoUtil.getInfo("userId",context).length()==6){
                    return ;
                }
                //操作说明
                startActivity(new Intent(context, BeseWebViewActivity.class).putExtra("url","http://docs.example/download/shouce.html").putExtra("title","用户协议"));
                break;

            case R.id.tv_shouChe:
                // Same six-character userId check as tv_userDeal, with the same effect.
                if (StorageAppInfoUtil.getInfo("userId",context).length()==6){
                    return ;
                }
                //刷卡引导
                startActivity(new Intent(context, BeseWebViewActivity.class).putExtra("url","https://c.eqxiu.com/s/RK7D80aV").putExtra("title","操作手册"));
                break;

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg mssage) {
        // Only the "shiming" message is handled; it refreshes the tier and real-name labels on the
        // main thread.
        String msg=mssage.info;
        if (msg.equals("shiming")){
            initGrade();
        }
    }
    private void chooseDialog(){
        // Builds a dark-themed chooser at 0.9 opacity from the choose_dialog layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.choose_dialog,null);
        builder.setView(view);
        final TextView photoTv=view.findViewById(R.id.photo);
        final TextView pictureTv=view.findViewById(R.id.nativePicture);
        final AlertDialog dialog=builder.create();
        Window window= dialog.getWindow();
        WindowManager.LayoutParams params=window.getAttributes();
        params.alpha=0.9f;
        window.setAttributes(params);
        dialog.show();
        // One listener serves both options and dismisses the dialog after either choice, so it
        // closes once the camera or picker flow has started.
        View.OnClickListener listener=(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                switch (v.getId()){
                    case R.id.photo:
                        photoPicture();
                        break;
                    case R.id.nativePicture:
                        nativePicture();
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        photoTv.setOnClickListener(listener);
        pictureTv.setOnClickListener(listener);
    }

    private void nativePicture() {
        // applyPermission checks the version again itself; below 6.0 the picker starts here
        // without any check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0以上版本需要强制申请权限
            applyPermission(REQUEST_PHOTO);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, REQUEST_PHOTO);
        }
    }

    private void photoPicture() {
        // Below 6.0 the camera flow goes straight to jsPath.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0以上版本需要强制申请权限
            applyPermission(REQUEST_CAMERA);
        } else {
            jsPath();
        }
    }




    /**
     *获取权限
     */
    public void applyPermission(int requestCode) {
        // The order matters: onRequestPermissionsResult reads grantResults by index, with 0 for
        // write storage, 1 for read storage and 2 for camera.
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // All three must be granted for the flow to go on at once. For example, if camera is
            // granted but write storage is not, allGranted becomes false and all three are
            // requested under code 1.
            boolean allGranted = true;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getActivity(),permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            if (allGranted) {
                if(requestCode == REQUEST_CAMERA){
                    jsPath();
                }
                if(requestCode == REQUEST_PHOTO){
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, REQUEST_PHOTO);
                }
            } else {
                if(requestCode == REQUEST_CAMERA){
                    // The request code is passed back unchanged so the matching flow resumes in
                    // onRequestPermissionsResult after the user answers.
                    requestPermissions(permissions, REQUEST_CAMERA);
                }
                if(requestCode == REQUEST_PHOTO){
                    requestPermissions(permissions,REQUEST_PHOTO);
                }

            }
        } else {
            if(requestCode == REQUEST_CAMERA){
                jsPath();
            }
            if(requestCode == REQUEST_PHOTO){
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, REQUEST_PHOTO);
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // The camera flow needs write storage (index 0) and camera (index 2), because the
            // photo is written to a file on external storage.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                jsPath();
            } else {
                Toast.makeText(getActivity(), "权限不足,请重新尝试", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == REQUEST_PHOTO) {
            // The picker flow only needs write storage to be granted.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, REQUEST_PHOTO);
            } else {
                Toast.makeText(getActivity(), "权限不足,请重新尝试", Toast.LENGTH_SHORT).show();
            }
        }
        // Code 3 is never requested in this class; for it, a denial only shows a toast.
        if (requestCode == 3) {
            if (!(grantResults[0] == PackageManager.PERMISSION_GRANTED)){
                Toast.makeText(getActivity(), "权限不足,请重新尝试", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            // On 6.0 and above the captured file is announced to the media scanner and uploaded
            // without an exists check. Below 6.0 the file must exist or a toast is shown instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                //原生系统
                Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri=Uri.fromFile(file);
                String path=uri.getPath();
                Log.e("TAGSSSSSSSSS",uri.toString() );
                Log.e("TAGQQQQQQQQQ",file.getName()+"==="+file.getAbsolutePath());
                intent.setData(uri);
                getActivity().sendBroadcast(intent);
                uploadImage(file.getAbsolutePath());
            } else {
                if (file.exists()){
                    uploadImage(file.getAbsolutePath());
                }else {
                    Toast.makeText(context, "图片文件不存在", Toast.LENGTH_LONG).show();
                }
            }
        }
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK) {
            // The picked content URI is resolved to a file path by UriToPathUtil, because
            // uploadImage works with paths, not URIs.
            Uri imgUri = data.getData();
            if (imgUri!=null) {
                //原生相册
                uploadImage(UriToPathUtil.getRealFilePath(context, imgUri));
                LogUtil.d("图片路径",UriToPathUtil.getRealFilePath(context, imgUri));
            }else {
                Toast.makeText(context, "图片文件不存在", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void jsPath() {
        // Capture only goes ahead when external storage is mounted; otherwise a toast is shown and
        // file keeps its previous value.
        boolean isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(isSDCardExist){
            // The capture target is always avatar.jpg at the external storage root, so each
            // capture reuses the same file.
            file = new File(Environment.getExternalStorageDirectory(), "avatar.jpg");
            if(!file.exists()){
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            takePhotoByMethod1();
        }else{
            Toast.makeText(getActivity(), "SD卡未插入",  Toast.LENGTH_SHORT).show();
        }
    }

    private void takePhotoByMethod1(){

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the full photo into file rather than returning a
        // thumbnail, which is why onActivityResult reads file and not the intent data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     *上传图片
     */
    private void uploadImage(final String ImagePathStr) {
        // The image is scaled with ImageUtils.scaleImage(path, 500, 300) before saving.
        Bitmap bitmap = ImageUtils.scaleImage(ImagePathStr, 500, 300);
        path=saveImage(bitmap,ImagePathStr);
        // A null path means saveImage failed. The toast is shown and no loading dialog or upload
        // is started.
        if (path == null) {
            Toast.makeText(context, "图片文件不存在", Toast.LENGTH_LONG).show();
            return;
        }

        loadingDialog = ViewUtils.createLoadingDialog(getActivity(), getString(R.string.loading_wait), false);
        loadingDialog.show();
        new UploadFileAAsyncTask().execute(path, "10E");
    }
    private String saveImage(Bitmap bitmap, String imagePathStr) {

        // Target directory is <external storage>/<package name>/AvatarPop/, created on first use.
        String picturePath = Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName() + "/AvatarPop/";
        File dir = new File(picturePath);
        //如果文件夹没有新建一个
        if(!dir.exists()){
            boolean isSuccess = dir.mkdirs();
            LogUtil.d("my_imageUp","isSuccess="+isSuccess);
        }
        // The name is the directory path plus ".jpg", so the file is ".jpg" inside AvatarPop and
        // every save replaces the previous one.
        File imageFile = new File(picturePath+".jpg");
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));
            // Quality 100 is the highest JPEG quality setting; the stream is flushed and closed
            // before the path is returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return imageFile.getPath();

    }


    /**
     * Uploads the file given in params[0] off the main thread and hands the server's response
     * string to onPostExecute on the main thread.
     */
    class UploadFileAAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String imagePath= params[0];
            LogUtil.d("UploadFileAAsyncTask","imagePath-str"+imagePath);
            File imageFile = new File(imagePath);
            // Form fields sent with the file: name "file", the stored userId, and type "headImg".
            HashMap<String,String> map=new HashMap<>();
            map.put("name", "file");
            map.put("userId", StorageAppInfoUtil.getInfo("userId",context));
            map.put("type","headImg");
            // 上传图片
            return ImageUtils.uploadFile_params(imageFile,"http://203.0.113.10:8080/file/upload", map);
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            // Dismissed before the result is checked, so the dialog closes on both success and
            // failure.
            loadingDialog.dismiss();
            LogUtil.syso("图片上传返回："+results);
            // A non-empty response is taken as the uploaded image URL and passed on to the profile
            // update; an empty one shows the server-error toast.
            if (!StringUtil.isEmpty(results)) {
                //更新用户头像
                updateUserImg(results);
            } else {
                ViewUtils.makeToast(context, getString(R.string.server_error), 1000);
            }

        }
    }

    //更新用户头像
    private void updateUserImg(final String result){
        // Sends the uploaded URL together with the stored userId.
        HashMap<String,String> map=new HashMap<>();
        map.put("imgUrl",result);
        map.put("userId",StorageAppInfoUtil.getInfo("userId", context));

        NetUtils.sendStringRequest_Post(context, "http://203.0.113.10:8080/user/updateUserImg", map, "MyFragment", true, new NetUtils.RequestCallBack() {
            @Override
            public void loading() {

            }
            @Override
            public void successful(String response) {
                // Dismisses loadingDialog again even though the upload task already closed it.
                loadingDialog.dismiss();
                LogUtil.i("MyFragment-updateUserImg",response);
                try {
                    JSONObject json=new JSONObject(response);
                    String code=json.optString("code");
                    String message=json.optString("message");
                    // Only code "200" updates the avatar view and the stored "imageUrl"; any other
                    // code shows the server's message for 1.5 seconds.
                    if (code.equals("200")){
                        ViewUtils.makeToast(context,getString(R.string.upload_sucess),1000);
                        Glide.with(context).load(result).transform((new GlideCircleTransform(context))).into(headIv);
                        StorageAppInfoUtil.putInfo(context, "imageUrl", result);

                    }else {
                        ViewUtils.makeToast(context,message,1500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errored(String error) {
                ViewUtils.makeToast(context,error,1500);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
