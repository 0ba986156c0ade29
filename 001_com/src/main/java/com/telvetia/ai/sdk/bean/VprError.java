/*
 * Outcomes of voiceprint operations as code and message pairs, kept as shared instances grouped by
 * thousands: 0 and 1xxx for verification, 2xxx for recording, 3xxx for saving and 4xxx for
 * deletion. In the recording, saving and deleting groups the round value (2000, 3000, 4000) is the
 * success case and the higher codes are failures. Callers pass these instances around inside
 * VprResult.
 */
package com.telvetia.ai.sdk.bean;

/**
 * desc   : 声纹上传结果
 */
public class VprError {
    /**
     * Compare on errCode: VprError does not override equals, so two instances with the same code
     * are equal only when they are the same object.
     */
    public int errCode;
    public String errMessage;

    /**
     * Leaves errCode at 0 and errMessage null, so an empty VprError carries the same code as
     * EC_VPR_VERIFY_SUCCESS.
     */
    public VprError() {
    }

    /**
     * Stores both values as given, with no range check, so codes outside the listed groups are
     * accepted.
     */
    public VprError(int errCode, String errMessage) {
        this.errCode = errCode;
        this.errMessage = errMessage;
    }

    //-------------------------识别部分-----------------------
    public final static VprError EC_VPR_VERIFY_SUCCESS = new VprError(0, "用户声纹校验成功");
    public final static VprError EC_VPR_REACH_MAX = new VprError(1001,
            "最多添加10个用户，请先删除部分声纹后再进行注册");
    public final static VprError EC_NON_P_GEAR = new VprError(1002,
            "请在驻车环境下进行声纹录制");
    public final static VprError EC_NO_NETWORK = new VprError(1003, "网络异常，请稍后再试");
    public final static VprError EC_VOICE_NO_READY = new VprError(1004, "语音未就绪，请稍后再试");
    //-------------------------录入部分-----------------------
    public final static VprError EC_RECORD_SINGLE_TEXT_SUCCESS = new VprError(2000, "单条文本录入成功");
    public final static VprError EC_RECORD_RESULT_TIMEOUT = new VprError(2001, "单节点识别结果30s超时");
    public final static VprError EC_RECORD_VPR_EXISTED = new VprError(2002, "声纹重复，请勿重复注册");
    public final static VprError EC_RECORD_NO_SPEAK_TIMEOUT = new VprError(2003, "10s内未检测到人声");
    public final static VprError EC_RECORD_CONTENT_NO_MATCH = new VprError(2004, "得分低或识别文本不匹配");
    public final static VprError EC_RECORD_FAIL_REACH_MAX = new VprError(2005, "单节点录入失败累计超过3次");
    public final static VprError EC_RECORD_NOISE = new VprError(2006, "识别噪声，保持环境安静");
    public final static VprError EC_RECORD_NO_MANDARIN = new VprError(2007, "请用普通话录入");
    public final static VprError EC_RECORD_VPR_SERVER_EXCEPTION = new VprError(2008, "声纹服务异常啦");
    public final static VprError EC_RECORD_MULTI_USER = new VprError(2009, "同一句话中捕捉的声纹信息中有第二人结果");
    public final static VprError EC_RECORD_ERROR_LOCATION = new VprError(2010, "音区与选择录入位置不一样");
    public final static VprError EC_RECORD_EMPTY_ASR = new VprError(2011, "空识别结果");
    public final static VprError EC_RECORD_EDIT_USER_MISMATCH = new VprError(2012, "重新录入检查到非本人");
    public final static VprError EC_RECORD_ADD_USER_MISMATCH = new VprError(2013, "添加声纹录入检查到非本人");
    public final static VprError EC_RECORD_UNCLEAR = new VprError(2014, "同一句话声纹模糊识别");
    //-------------------------保存部分-----------------------
    public final static VprError EC_SAVE_VPR_SUCCESS = new VprError(3000, "用户声纹保存成功");
    public final static VprError EC_SAVE_SENSITIVE_WORD = new VprError(3001, "有敏感词，请换一个");
    public final static VprError EC_SAVE_NAME_EXISTED = new VprError(3002, "名字重复了，请换一个");
    public final static VprError EC_SAVE_NAME_INVALID = new VprError(3003, "仅支持输入2-8个汉字");
    public final static VprError EC_SAVE_VPR_FAIL = new VprError(3004, "某些原因，用户声纹保存失败");
    //-------------------------删除部分-----------------------
    public final static VprError EC_DELETE_VPR_SUCCESS = new VprError(4000, "用户声纹删除成功");
    public final static VprError EC_DELETE_VPR_FAIL = new VprError(4001, "某些原因，用户声纹删除失败");

    @Override
    public String toString() {
        // For EC_RECORD_NOISE this gives VprError{errCode=2006, errMessage='...'}, with the
        // message placed inside single quotes and not escaped.
        return "VprError{" +
                "errCode=" + errCode +
                ", errMessage='" + errMessage + '\'' +
                '}';
    }
}
