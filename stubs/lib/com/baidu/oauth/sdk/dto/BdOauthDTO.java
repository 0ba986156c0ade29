// Stand-in for the sign-in result object of the Baidu OAuth SDK (com.baidu.oauth.sdk is not
// served here). The app only hands it on, so it holds no members.
package com.baidu.oauth.sdk.dto;

public class BdOauthDTO {
}
