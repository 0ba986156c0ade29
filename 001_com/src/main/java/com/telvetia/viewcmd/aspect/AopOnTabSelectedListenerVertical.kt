/*
 * A second concrete AopTabSelectedListener over Any, which inherits invoke unchanged from the base
 * class.
 */
package com.telvetia.viewcmd.aspect

class AopOnTabSelectedListenerVertical : AopTabSelectedListener<Any>()
