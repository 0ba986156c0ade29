/*
 * Concrete AopTabSelectedListener over Any; all of its behavior comes from the base class.
 */
package com.telvetia.viewcmd.aspect

class AopOnTabSelectedListenerMaterial : AopTabSelectedListener<Any>()
