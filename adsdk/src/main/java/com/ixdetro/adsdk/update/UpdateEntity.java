/*
 * Holds one update offer read from remote config and compares it with the installed app's version
 * code. isUpdate and isForce read the local version on every call, and a value of -1 means it
 * could not be read, so both then return false. getFileName and the title getters supply defaults,
 * so UpdateDialog and UpdateService get usable strings even when the config leaves them out.
 */
package com.ixdetro.adsdk.update;

import android.text.TextUtils;

import com.ixdetro.adsdk.utils.AppUtils;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JMd5Utils;
import com.ixdetro.adsdk.utils.JUtils;

import java.io.Serializable;

public class UpdateEntity implements Serializable {
    private int verMin;
    private int verCode;
    private String verName;
    private String verLog;
    private String fileUrl;
    private String fileSize;
    private String titleMsg;
    private String titleMsgForce;
    private int style;
    private boolean download;
    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * An upgrade is forced only when both the offered code and the minimum code exceed the local
     * one. With local 5, verCode 7 and verMin 6 it is forced; with verMin 5 it is only optional.
     */
    public boolean isForce() {
        int localVer = AppUtils.getVersionCode(JUtils.getApp());
        JLog.e("localVer:" + localVer + ",minVer:"+ getVerMin() +  "verCode:" + getVerCode());
        if (localVer != -1) {
            return getVerCode() > localVer && getVerMin() > localVer;
        }
        return false;
    }

    /**
     * The name is JMd5Utils.encode16MD5 of the URL, so the same URL always maps to the same file
     * name; without a URL the file is update.apk.
     */
    public String getFileName() {
        String fileName = "update";
        if (!TextUtils.isEmpty(fileUrl)) {
            fileName = JMd5Utils.encode16MD5(fileUrl);
        }
        return fileName + ".apk";
    }

    public boolean isUpdate() {
        int localVer = AppUtils.getVersionCode(JUtils.getApp());
        if (localVer != -1) {
            return getVerCode() > localVer;
        }
        return false;
    }

    public int getVerMin() {
        return verMin;
    }

    public void setVerMin(int verMin) {
        this.verMin = verMin;
    }

    /**
     * UpdateDialog passes this template to String.format with the version name, so a missing
     * title, or one without a placeholder, falls back to the built-in template containing %s.
     */
    public String getTitleMsg() {
        if (TextUtils.isEmpty(titleMsg) || !titleMsg.contains("%s")) {
            return "哇，有新版v%s可以下载啦！";
        } else {
            return titleMsg;
        }

    }

    /**
     * An empty or missing force title falls back to a built-in message.
     */
    public String getTitleMsgForce() {
        if (TextUtils.isEmpty(titleMsgForce)) {
            return "版本过低，升级到最新版本吧！";
        } else {
            return titleMsgForce;
        }
    }

    public void setTitleMsgForce(String titleMsgForce) {
        this.titleMsgForce = titleMsgForce;
    }

    public void setTitleMsg(String titleMsg) {
        this.titleMsg = titleMsg;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getVerLog() {
        return verLog;
    }

    public void setVerLog(String verLog) {
        this.verLog = verLog;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
