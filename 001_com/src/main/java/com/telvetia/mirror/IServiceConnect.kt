package com.telvetia.mirror

import android.os.IInterface

/**
 * 服务连接接口
 */
interface IServiceConnect<T : IInterface> {
}
