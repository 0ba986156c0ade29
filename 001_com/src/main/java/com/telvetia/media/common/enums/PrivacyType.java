/*
 * Defines document-link entries grouped by provider. Each constant holds a provider group number
 * in type (1 to 4), a subType that is unique across all constants (1 to 13), a display title and a
 * link value. The getters read these fields and the setters overwrite them in place.
 */
package com.telvetia.media.common.enums;

public enum PrivacyType {
    QQ_PRIVACY_H5(1, 1, "隐私政策", "https://privacy.qq.com/document/preview/240edaf9672d4df0a7060a38fc91fa1d"), // QQ隐私政策H5
    QQ_SERVICE_H5(1, 2, "用户协议", "https://y.qq.com/y/static/protocol/car_service.html"), // QQ音乐服务协议H5
    QQ_VIP_SERVICE(1, 3, "会员服务", "https://y.qq.com/forest/ou5v6U56CuFum3Yz/index.html"),
    WY_PRIVACY_H5(2, 4, "隐私政策", "https://st.music.163.com/official-terms/privacy"), // 网易音乐隐私政策H5
    WY_SERVICE_H5(2, 5, "用户协议", "https://st.music.163.com/official-terms/service"), // 网易音乐服务协议H5
    WY_CHILDREN_H5(2, 6, "儿童个人信息保护规则与监护人须知", "https://st.music.163.com/official-terms/children"), // 儿童个人信息保护规则与监护人须知
    /**
     * Type 3 entries store short slug keys rather than web addresses, so getUrl on them returns a
     * bare identifier.
     */
    XMLY_PRIVACY_POLICY(3, 7, "隐私政策", "privacy-policy"), // 隐私政策
    XMLY_USER_AGREEMENT(3, 8, "用户协议", "user-agreement"), // 用户协议
    XMLY_VIP_SERVICE_AGREEMENT(3, 9, "会员服务协议", "vip-service-agreement"), // 会员服务协议
    XMLY_VIP_RENEWAL_SERVICE_RULES(3, 10, "自动续费服务协议", "vip-renewal-service-rules"), // 自动续费服务规则
    YT_USER_AGREEMENT(4, 11, "用户协议", "https://m.kaolafm.com/location/partServerAgreement.html"),
    YT_PRIVACY_LINK(4, 12, "隐私政策", "https://m.kaolafm.com/location/partPolicy.html"),
    YT_VIP_SERVICE(4, 13, "云听VIP会员服务协议", "https://iovm.radio.cn/protocol/white05.html"),
;

    // 类型
    public int type;

    // 子类型
    public int subType;

    // 名称
    public String name;

    // 链接
    public String url;

    /**
     * Each constant is a single instance shared by the whole process, so a setter call or a direct
     * write to these public fields changes that entry for every reader.
     */
    PrivacyType(int type, int subType, String name, String url) {
        this.type = type;
        this.subType = subType;
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public int getSubType() {
        return subType;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
