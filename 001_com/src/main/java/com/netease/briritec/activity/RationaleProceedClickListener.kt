/*
 * A debounced click, as filtered by OnViewClickListener, calls proceed on the processor that
 * CheckPermissionCallback's rationale dialog passed in.
 */
package com.netease.briritec.activity

import android.view.View
import com.netease.briritec.permission.PermissionUtil
import com.ps.framework.view.OnViewClickListener

/**
 * 权限说明确定按钮点击监听器
 * @param processor 权限处理器
 */
class RationaleProceedClickListener(
    private val processor: PermissionUtil.RationaleProcessor,
) : OnViewClickListener() {

    override fun onDebouncedClick(v: View) {
        processor.proceed()
    }
}
