/*
 * Answers readiness, view and show requests for an AdPlacement by delegating to that placement's
 * controller. Background exit ads get extra handling: a request id is stored on the BACK_GROUND
 * placement, so only the page that matches that id can mark the background scene to skip its show.
 */
package com.ad.config;

import android.view.View;

import com.hm.base.android.mob.AMApplication;
import com.tools.ad.ADModule;

/**
 * 广告显示帮助类
 */
public class AdDisplayHelper {
    private AMApplication application;
    private ADModule adModule;

    public AdDisplayHelper(AMApplication application, ADModule adModule) {
        this.application = application;
        this.adModule = adModule;
    }

    /**
     * 校验广告位对应的广告，看是否准备好
     */
    public boolean isAdReady(AdPlacement placement) {
        return checkAdReady(placement, false);
    }

    /**
     * 查看广告位的准备状态，看它是否已经准备好了
     */
    public boolean checkAdReady(AdPlacement placement,boolean flag){
        // The flag argument is ignored; readiness comes only from the controller.
        return placement.getController().isReadyToShow();
    }

    /**
     * 获取广告位对应的广告封装holder。
     */
    public MediationAdLoader getAdHolder(AdPlacement placement){
       // Unchecked cast that throws ClassCastException when the placement's controller is not a
       // MediationAdLoader.
       return (MediationAdLoader) placement.getController();
    }

    /**
     * 获取广告的view，用于直接展示
     */
    public View getAdView(AdPlacement placement){
        return placement.getController().getAdView();
    }

    /**
     * 展示广告
     */
    public void showAd(AdPlacement placement){
        placement.getController().show();
    }

    /**
     * 检测是否有后台退出广告要展示
     */
    public boolean isBackgroundAdReady(){
        // Answers from the background scene's showing state, not from controller readiness; the
        // cast requires BACK_GROUND's controller to be a BackgroundScene.
        return ((BackgroundScene)AdPlacement.BACK_GROUND.getController()).isAdShowing();
    }

    /**
     * 请求后台退出广告
     */
    public boolean requestBackgroundAd(int id){
        // The id is stored before the readiness check so that onBackgroundClosed can match a later
        // close to this request. For example, after request 5, closing with id 5 marks the skip
        // and closing with id 4 does nothing.
        AdPlacement.BACK_GROUND.setRequestId(id);
        return isAdReady(AdPlacement.BACK_GROUND);
    }

    /**
     * 当后台退出的页面关闭，进行做一些处理
     */
    public void onBackgroundClosed(int id){
        if(AdPlacement.BACK_GROUND.getRequestId()==id){
            ((BackgroundScene)AdPlacement.BACK_GROUND.getController()).markSkipShow();
        }
    }
}
