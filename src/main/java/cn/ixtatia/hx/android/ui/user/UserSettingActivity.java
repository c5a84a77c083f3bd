/*
 * Lets the logged-in user edit avatar, nickname and sex, then submits the changes. The screen is
 * filled from the stored login user info. Picking an avatar goes through the album screen, then
 * the system crop action, which writes into a temp JPEG in the cache directory. On save, a
 * non-empty cropped file is first uploaded to OSS on an IO thread and the returned object name is
 * passed to the profile update; without a file, the update runs with an empty avatar. On success
 * the in-memory user info is updated, a user-info-change message is published on the bus and the
 * screen closes, and onDestroy disposes both subscriptions.
 */
package cn.ixtatia.hx.android.ui.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.album.AlbumActivity;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.login.LoginActivity;
import cn.ixtatia.hx.data.bean.PhotoBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.bean.zenmenia.UserInfoBean;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.UserRepository;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import app.net.BaseSubscriber;
import app.net.OssClient;
import app.net.RxSchedulers;
import app.util.LinkRouter;
import app.util.StorageUtil;
import app.event.bus.RxBus;
import app.glide.ext.GlideUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

/**
 * 编辑用户个人中心
 */
public class UserSettingActivity extends BaseActivity {

    /**
     * Request code for the crop activity; onActivityResult tells crop results apart from the album
     * result, which arrives under code 16.
     */
    public  static int cropRequestCode = 102;

    /**
     * Output Uri handed to the crop intent, recorded by startCrop.
     */
    public Uri cropOutputUri;

    /**
     * Starts this screen only when checkLogin returns true; with firstLogin true, onCreate hides
     * the back button and relabels the save button, so the user leaves by submitting.
     */
    public static void startForFirstLogin(Context context,boolean firstLogin){
        if(LoginActivity.checkLogin(context)){
            Intent intent = new Intent(context,UserSettingActivity.class);
            intent.putExtra("firstLogin",firstLogin);
            context.startActivity(intent);
        }
    }

    /**
     * Same login gate without the extra, so onCreate wires the normal back button.
     */
    public static void start(Context context){
        if(LoginActivity.checkLogin(context)){
            Intent intent = new Intent(context,UserSettingActivity.class);
            context.startActivity(intent);
        }
    }

    public ImageView avatarView;

    public EditText nameEdit;

    public RadioGroup sexGroup;

    /**
     * Stored login user info read in onCreate; saveUserInfo compares the nickname against it and
     * writes successful changes back into it.
     */
    public UserInfoBean userInfo;

    /**
     * 性别，0保密，1男，2女
     */
    public int sex = 0;

    /**
     * Set in saveUserInfo to the edited text, or to empty when that text is empty or unchanged;
     * the success handler reads it to decide whether to update userInfo.
     */
    public String nickname = "";

    /**
     * Crop target created when an album photo comes back; saveProfile uploads it only when it
     * exists and has nonzero length.
     */
    public File avatarFile = null;

    public Disposable updateDisposable = null;

    public Disposable uploadDisposable = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        setStatusBarColor(0xFFFFFFFF);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        userInfo = PreferenceRepository.INSTANCE.getLoginUserInfo();
        // Without stored login info there is nothing to prefill or compare, so the screen closes;
        // the return keeps the rest of onCreate from dereferencing null.
        if(userInfo == null){
            finish();
            return;
        }
        if(getIntent() != null && getIntent().getBooleanExtra("firstLogin",false)){
            findViewById(R.id.ivBack).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.tvSave)).setText("提交");
        }else{
            findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        }

        findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();
            }
        });

        avatarView = findViewById(R.id.ivUserAvatar);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The album is opened from onStoragePermissionGranted, not here.
                requestStoragePermission();
            }
        });

        nameEdit = findViewById(R.id.etUserName);
        sexGroup = findViewById(R.id.rgUserSex);
        //头像
        GlideUtils.loadUrlWithPlaceholder(avatarView, LinkRouter.toImageUrl(userInfo.getAvatar()));
        //昵称
        nameEdit.setText(userInfo.getNickname());
        //性别
        switch (userInfo.getSex()){
            case 0:
                ((RadioButton)findViewById(R.id.baomi)).setChecked(true);
                break;
            case 1:
                ((RadioButton)findViewById(R.id.nan)).setChecked(true);
                break;
            case 2:
                ((RadioButton)findViewById(R.id.nv)).setChecked(true);
                break;
        }
        sex = userInfo.getSex();
        // The listener is attached after the prefilled button is checked, so that initial check
        // does not pass through it; ids outside the switch leave sex unchanged.
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id){
                    case R.id.baomi:
                        sex = 0;
                        break;
                    case R.id.nan:
                        sex = 1;
                        break;
                    case R.id.nv:
                        sex = 2;
                        break;
                }
            }
        });
    }

    @Override
    public void onStoragePermissionGranted() {
        // A limit of 1 allows a single photo; onActivityResult handles the returned list under
        // request code 16 with a photo_list extra.
        AlbumActivity.startWithLimit(this,null,1);
    }

    /**
     * Crop parameters put into the crop intent: square aspect, 300 by 300 output, with scaling.
     */
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = 300;
    public int outputY = 300;
    public boolean scale = true;

    /**
     * Asks the system crop action to read imageUri and write to outputUri; the read and write
     * grant flags let the cropper open a FileProvider content Uri.
     */
    private void startCrop(Uri imageUri, Uri outputUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("scale",scale);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        cropOutputUri = outputUri;

        startActivityForResult(intent, cropRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            // Album result: only a non-empty photo_list is used, and only its first photo.
            if(requestCode == 16 && data != null && data.hasExtra("photo_list")){
                ArrayList<PhotoBean> photoList = (ArrayList<PhotoBean>)data.getSerializableExtra("photo_list");
                if(photoList != null && photoList.size() > 0) {
                    //原始图片
                    File originFile = null;
                    try {
                        File cacheDir = new File(StorageUtil.cacheDir);
                        // Each pick gets a fresh temp JPEG in the cache directory as the crop
                        // target; an IOException is printed and the check below stops the flow
                        // with a toast.
                        avatarFile = StorageUtil.createTempJpegFile(cacheDir);
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                     if(avatarFile == null || !avatarFile.exists()){
                        showToast("所选图片异常，请重试！");
                        return;
                    }
                    originFile = new File(photoList.get(0).getPath());
                    if(!originFile.exists()){
                        showToast("所选图片异常，请重试！");
                        return;
                    }

                    // Above API 23 the source goes out as a FileProvider content Uri under the
                    // package name plus ".provider", since file Uris cannot be shared with other
                    // apps there; older versions get a plain file Uri. The output stays a file Uri
                    // in both branches.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        Uri photoUri = null;
                        photoUri = FileProvider.getUriForFile(UserSettingActivity.this,getApplicationContext().getPackageName()+".provider",originFile);
                        startCrop(photoUri, Uri.fromFile(avatarFile));
                    } else {
                        startCrop(Uri.fromFile(originFile), Uri.fromFile(avatarFile));
                    }
                }
            }else if(requestCode == cropRequestCode){
                if(avatarFile != null) {
                    GlideUtils.loadUrlWithPlaceholder(avatarView, avatarFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Chooses the path by whether a cropped avatar with content exists; both paths end in
     * callbacks that hide the loading view.
     */
    private void saveProfile(){
        showLoading();
        if(avatarFile != null && avatarFile.exists() && avatarFile.length() > 0){
            uploadAvatar();
        }else{
            saveUserInfo("");
        }
    }

    private void uploadAvatar(){
        showLoading();
        // The OSS putObject call blocks, so the map runs on the IO scheduler and the result is
        // delivered on the main thread.
        uploadDisposable = Flowable.just(avatarFile)
                .map(new Function<File, String>() {
                    @Override
                    public String apply(File file) throws Exception {
                        Date current = new Date();
                        SimpleDateFormat ymSDF = new SimpleDateFormat("yyyyMM", Locale.getDefault());
                        SimpleDateFormat dSDF = new SimpleDateFormat("dd", Locale.getDefault());
                        // Key layout is userPath, then year and month, a slash, day of month, a
                        // slash, then avatar_<userId>_<millis>.jpg; a user with id 42 gets a name
                        // starting avatar_42_ followed by the current milliseconds.
                        String path = OssClient.userPath+ymSDF.format(current)+"/"+dSDF.format(current)+"/";
                        String objectName = path+"avatar_"+userInfo.getUserId()+"_"+System.currentTimeMillis()+".jpg";
                        PutObjectRequest put = new PutObjectRequest(OssClient.bucketName,objectName, file.getPath());
                        PutObjectResult putResult = OssClient.getInstance().getClient().putObject(put);
                        int status = putResult.getStatusCode();
                        // Only status 200 counts as success; any other status yields an empty
                        // name, which onNext reports as an upload failure.
                        if(status == 200){
                            return objectName;
                        }else {
                            return "";
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<String>() {
                    @Override
                    public void onNext(String objectName) {
                        // Ignores values delivered after this subscriber was disposed.
                        if(isDisposed()){
                            return;
                        }
                        if(TextUtils.isEmpty(objectName)){
                            showToastRes(R.string.user_upload_avatar_error);
                            hideLoading();
                        }else{
                            hideLoading();
                            saveUserInfo(objectName);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if(isDisposed()){
                            return;
                        }
                        showToastRes(R.string.user_upload_avatar_error);
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void saveUserInfo(String avatar){
        nickname = nameEdit.getText().toString();
        // An unchanged nickname is sent as empty: stored "Tom" with field "Tom" sends "", while
        // field "Ann" sends "Ann".
        if(TextUtils.isEmpty(nickname) || nickname.equals(userInfo.getNickname())){
            nickname = "";
        }
        // Sex is always sent; avatar is the uploaded object name or empty.
        updateDisposable = UserRepository.INSTANCE.updateUserInfo(nickname,sex,avatar)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onFailure(String code, String message) {
                        hideLoading();
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(BaseResponse s) {
                        hideLoading();
                        // Local user info mirrors only what was sent: sex always, nickname and
                        // avatar only when non-empty.
                        userInfo.setSex(sex);
                        if(!TextUtils.isEmpty(nickname)){
                            userInfo.setNickname(nickname);
                        }
                        if(!TextUtils.isEmpty(avatar)){
                            userInfo.setAvatar(avatar);
                        }
                        showToast("用户信息修改成功！");
                        // Publishes USER_INFO_CHANGE on the bus before the screen closes.
                        RxBus.getInstance().publish(new RxMessages(RxMessages.USER_INFO_CHANGE));
                        finish();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Disposes any in-flight update or upload so their callbacks do not run against a
        // destroyed screen.
        if(updateDisposable != null && !updateDisposable.isDisposed()){
            updateDisposable.dispose();
        }
        if(uploadDisposable != null && !uploadDisposable.isDisposed()){
            uploadDisposable.dispose();
        }
        super.onDestroy();
    }
}
