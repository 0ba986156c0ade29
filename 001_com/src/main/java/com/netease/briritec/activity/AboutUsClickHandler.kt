package com.netease.briritec.activity

/**
 * The About screen's handle that UserManager.unregister(..) takes for the account-removal flow.
 * Removing an account belongs to the sign-in service, which is not rebuilt here (UserManager's
 * unregisterFlow refuses), so the handle carries only its screen.
 */
class AboutUsClickHandler(val activity: AboutUsActivity)
