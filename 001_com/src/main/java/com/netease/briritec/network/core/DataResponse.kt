/*
 * Marker for response payload types; adds nothing beyond Validatable.
 */
package com.netease.briritec.network.core

import com.ps.framework.network.Validatable

interface DataResponse : Validatable
