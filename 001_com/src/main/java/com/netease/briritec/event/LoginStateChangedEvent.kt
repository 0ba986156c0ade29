/*
 * Data class holding an old and a new UserInfo, either of which may be null.
 */
package com.netease.briritec.event

import com.netease.briritec.model.UserInfo

data class LoginStateChangedEvent(val oldUserInfo: UserInfo?, val newUserInfo: UserInfo?)
