/*
 * Runs the app's startup sequence: a first-run agreement dialog, then push initialisation, storage
 * and phone permission requests, then a server config fetch whose values are saved to preferences
 * before a splash ad fragment is shown. Each end of that chain (config failure, empty config data,
 * splash finish) calls jumpToMainIfReady, which opens MainActivity and finishes this screen. The
 * readyToJump flag is shared with onResume and onPause, so the jump happens only once the activity
 * is resumed and the chain has finished, in either order.
 */
package cn.ixtatia.hx.android.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.MainActivity;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.data.bean.AdBean;
import cn.ixtatia.hx.data.bean.AppConfig;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.source.AppRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.data.source.local.PreferenceLocalDataSource;

import com.igexin.sdk.PushManager;

import app.net.BaseSubscriber;
import app.net.TimeoutConfig;
import app.net.RxSchedulers;
import app.ui.splash.SplashFragment;
import app.util.StorageUtil;
import app.lib.common.util.dialog.AgreeDialog;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

public class WelcomeActivity extends BaseActivity {

    public FrameLayout splashContainer;
    public AgreeDialog agreeDialog;

    /**
     * Two-signal latch: whichever comes first of "activity resumed" and "startup chain finished"
     * sets it, and the second one performs the jump; onPause clears it.
     */
    public boolean readyToJump=false;

    /**
     * Reached after onStoragePermissionGranted has requested the phone permission, so the app
     * directories are created and the config is fetched only at the end of that chain.
     */
    @Override
    public void onPhonePermissionGranted() {
        new StorageUtil().createAppDirs(this);
        loadAppConfig();
    }

    @Override
    public void onStoragePermissionGranted() {
        requestPhonePermission();
    }

    private void checkAgreement(){
        // A true flag means the user has not accepted yet; accepting clears it in showAgreeDialog,
        // so later launches go straight to initPushAndNext.
        if(PreferenceLocalDataSource.INSTANCE.getKeyShowAgree()){
            showAgreeDialog();
        }else{
            initPushAndNext();
        }
    }

    private void loadAppConfig(){
        // Both domains start from the "hx.server" system property with fixed fallbacks; the image
        // domain may be replaced below by the server's preImage value.
        RetrofitUrlManager.getInstance().putDomain("main",System.getProperty("hx.server","https://app.example/"));
        RetrofitUrlManager.getInstance().putDomain("image",System.getProperty("hx.server","https://images.example"));
        disposable=AppRepository.INSTANCE.appConfig()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseSubscriber<BaseResponse<AppConfig>>() {

                    @Override
                    public void onFailure(String code, String message) {
                        jumpToMainIfReady(null);
                    }

                    @Override
                    public void onSuccess(BaseResponse<AppConfig> response) {
                        // Null data skips all preference writes and the splash ad, and goes
                        // straight to the jump.
                        if(response.getData()!=null){
                            PreferenceRepository.INSTANCE.addHomeTab(response.getData().getTab());
                            if(!TextUtils.isEmpty(response.getData().getPreImage())){
                                PreferenceRepository.INSTANCE.setRootImageUrl(response.getData().getPreImage());

                                RetrofitUrlManager.getInstance().putDomain("image",response.getData().getPreImage());
                            }
                            if(!TextUtils.isEmpty(response.getData().getHost())){
                                PreferenceRepository.INSTANCE.setRootUrl(response.getData().getHost());
                            }
                            // Optional values are written only when present, so an absent or zero
                            // field leaves the previously stored preference as it was.
                            if(response.getData().getPollInt()>0){
                                PreferenceRepository.INSTANCE.setMessageTime(response.getData().getPollInt());
                            }
                            if(response.getData().getDefaultElePkg()!=null){
                                PreferenceRepository.INSTANCE.setDefaultElePkg(response.getData().getDefaultElePkg());
                            }
                            if(response.getData().getDefaultMcPkg()!=null){
                                PreferenceRepository.INSTANCE.setDefaultMcPkg(response.getData().getDefaultMcPkg());
                            }
                            // The star words are saved only inside this pageSize check, so a
                            // response with pageSize 0 leaves them unchanged even when star is
                            // set.
                            if(response.getData().getPageSize()>0){
                                TimeoutConfig.pageSize = response.getData().getPageSize();
                                PreferenceRepository.INSTANCE.setStarWords(response.getData().getStar());
                            }
                            // Expects an address then a port, e.g. ["host", "9000"]; any other
                            // length skips both, and a port that fails to parse is ignored while
                            // the address is still saved.
                            if(response.getData().getSocket()!=null&&response.getData().getSocket().length==2){
                                PreferenceRepository.INSTANCE.setUdpAddress(response.getData().getSocket()[0]);
                                try {
                                    PreferenceRepository.INSTANCE.setUdpPort(Integer.parseInt(response.getData().getSocket()[1]));
                                }catch (Exception e){}
                            }
                            // Written without a null check, unlike the fields above.
                            PreferenceRepository.INSTANCE.setAdConfig(response.getData().getAd());
                            showAdFragment();
                        } else jumpToMainIfReady(null);
                    }
                });

    }

    private void showAdFragment(){
        SplashFragment splashFragment= SplashFragment.newInstance();
        splashFragment.setOnFinishListener(new SplashFragment.OnFinishListener() {
            @Override
            public void onFinish() {
                jumpToMainIfReady(null);
            }
        });
        // commitAllowingStateLoss lets the fragment be added even when the network callback
        // arrives after the activity's state has been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.splash_container,splashFragment,"ad").commitAllowingStateLoss();
    }

    private void showAgreeDialog(){
        agreeDialog=AgreeDialog.create();
        agreeDialog.setOnAgreeListener(new AgreeDialog.OnAgreeListener() {
            @Override
            public void onAgree() {
                // Cleared before continuing so the dialog is not shown on the next launch.
                PreferenceLocalDataSource.INSTANCE.setKeyShowAgree(false);
                initPushAndNext();
            }
        });
        agreeDialog.show(getSupportFragmentManager(),"agree");
    }

    private void initPushAndNext() {
        PushManager.getInstance().initialize(getApplicationContext());
        requestStoragePermission();
    }

    @Override
    public void onSetup() {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setFullScreen();
        setImmersiveUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        splashContainer = findViewById(R.id.splash_container);
        checkAgreement();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every shown caller passes null, so "main_ad" carries null here; the isFinishing check keeps
     * a call made after finish from starting MainActivity again.
     */
    private void jumpToMainIfReady(AdBean bean){
        if(readyToJump){
            if(!isFinishing()){
                Intent intent=new Intent(this, MainActivity.class);
                intent.putExtra("main_ad",bean);
                startActivity(intent);
                finish();
            }
        }else {
            readyToJump=true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A chain that ends while paused therefore only sets the flag, and the jump then happens
        // in onResume.
        readyToJump=false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: config fails before the first resume and sets the flag, so onResume sees true
        // and jumps; on a normal first resume the flag is false, so it is only set and the later
        // chain callback jumps.
        if(readyToJump){
            jumpToMainIfReady(null);
        }
        readyToJump=true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
