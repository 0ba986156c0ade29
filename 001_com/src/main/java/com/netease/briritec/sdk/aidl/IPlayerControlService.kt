/*
 * Binder interface for remote control of the player. Stub.onTransact decodes each transaction
 * code. Command calls (closeApp, replay, setSpeed, increaseSpeed, decreaseSpeed) post a task to
 * the service's handler and block the binder thread for up to 5000 ms on a CountDownLatch; they
 * reply with the code the task stored in an AtomicInteger, or -5 on timeout. getSupportedSpeeds
 * and getSpeed read their values straight away on the binder thread and reply with arrays or
 * floats. The command branches cast the stub to PlayerControlServiceBinder, so only that subclass
 * can serve them.
 */
package com.netease.briritec.sdk.aidl

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import com.netease.briritec.activity.PlayerActivity
import com.netease.briritec.log.Ln
import com.netease.briritec.service.PlayerControlCommand
import com.netease.briritec.service.PlayerControlHelper
import com.netease.briritec.service.PlayerControlServiceBinder
import com.netease.briritec.service.SetSpeedTask
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * AIDL interface for controlling the player.
 */
interface IPlayerControlService : IInterface {

    /** Default implementation for [IPlayerControlService]. */
    class Default : IPlayerControlService {
        /**
         * Has no binder, so it cannot be used for transactions.
         */
        override fun asBinder(): IBinder? {
            return null
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub : Binder(), IPlayerControlService {
        init {
            // Registering this object under DESCRIPTOR lets a query for the local interface in the
            // same process return this object directly.
            this.attachInterface(this, DESCRIPTOR)
        }

        final override fun asBinder(): IBinder {
            return this
        }

        @Throws(RemoteException::class)
        public final override fun onTransact(code: Int, data: Parcel, reply: Parcel, flags: Int): Boolean {
            val descriptor = DESCRIPTOR
            // Call transactions must carry the interface token the client wrote; enforceInterface
            // throws SecurityException when it does not match.
            if (code in IBinder.FIRST_CALL_TRANSACTION..IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor)
            }
            // INTERFACE_TRANSACTION is answered with the descriptor alone, before any command
            // handling.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(descriptor)
                return true
            }
            // 超时未完成时返回的结果码
            var result = -5
            when (code) {
                TRANSACTION_closeApp -> {
                    // Throws ClassCastException if the stub is not a PlayerControlServiceBinder.
                    val binder = this as PlayerControlServiceBinder
                    Ln.logError("PlayerControlService", "closeApp() called from remote, callingPid=${Binder.getCallingPid()}, callingUid=${Binder.getCallingUid()}")
                    // Starts at -1, so a task that counts down without storing a code makes the
                    // reply -1, not -5.
                    val codeRef = AtomicInteger(-1)
                    val sync = CountDownLatch(1)
                    // Command 3 is closeApp; replay posts 1, increaseSpeed 2 and decreaseSpeed 0.
                    // The task runs on the service's handler thread and must count the latch down.
                    binder.service.handler.post(PlayerControlCommand(codeRef, sync, 3))
                    // On timeout the posted task stays queued and may still run after -5 has been
                    // sent back.
                    val completed = sync.await(5000L, TimeUnit.MILLISECONDS)
                    if (!completed) {
                        Ln.logInfo("PlayerControlService", "closeApp() timed out after 5000ms")
                    } else {
                        result = codeRef.get()
                        Ln.logError("PlayerControlService", "closeApp() returning code=$result")
                    }
                    reply.writeNoException()
                    reply.writeInt(result)
                    return true
                }
                TRANSACTION_replay -> {
                    val binder = this as PlayerControlServiceBinder
                    Ln.logError("PlayerControlService", "replay() called from remote, callingPid=${Binder.getCallingPid()}, callingUid=${Binder.getCallingUid()}")
                    val codeRef = AtomicInteger(-1)
                    val sync = CountDownLatch(1)
                    binder.service.handler.post(PlayerControlCommand(codeRef, sync, 1))
                    val completed = sync.await(5000L, TimeUnit.MILLISECONDS)
                    if (!completed) {
                        Ln.logInfo("PlayerControlService", "replay() timed out after 5000ms")
                    } else {
                        result = codeRef.get()
                        Ln.logError("PlayerControlService", "replay() returning code=$result")
                    }
                    reply.writeNoException()
                    reply.writeInt(result)
                    return true
                }
                TRANSACTION_getSupportedSpeeds -> {
                    // 返回固定倍速列表的副本
                    val speeds: FloatArray = try {
                        val steps = PlayerControlHelper.SPEED_STEPS.copyOf()
                        Ln.logError("PlayerControlService", "getSupportedSpeeds() returning ${steps.contentToString()}")
                        steps
                    } catch (e: Exception) {
                        Ln.logInfo("PlayerControlService", "getSupportedSpeeds() failed: $e")
                        // A failure is sent back as an empty array rather than as an exception to
                        // the caller.
                        floatArrayOf()
                    }
                    reply.writeNoException()
                    // This branch has no return of its own, so it ends at the shared return true
                    // below.
                    reply.writeFloatArray(speeds)
                }
                TRANSACTION_setSpeed -> {
                    // Reads the single float argument, which the client must write right after the
                    // interface token.
                    val speed = data.readFloat()
                    val binder = this as PlayerControlServiceBinder
                    Ln.logError("PlayerControlService", "setSpeed($speed) called from remote, callingPid=${Binder.getCallingPid()}, callingUid=${Binder.getCallingUid()}")
                    val codeRef = AtomicInteger(-1)
                    val sync = CountDownLatch(1)
                    // The speed goes straight to SetSpeedTask, which stores its result code in
                    // codeRef.
                    binder.service.handler.post(SetSpeedTask(codeRef, speed, sync))
                    val completed = sync.await(5000L, TimeUnit.MILLISECONDS)
                    if (!completed) {
                        Ln.logInfo("PlayerControlService", "setSpeed($speed) timed out after 5000ms")
                    } else {
                        result = codeRef.get()
                        Ln.logError("PlayerControlService", "setSpeed($speed) returning code=$result")
                    }
                    reply.writeNoException()
                    reply.writeInt(result)
                    return true
                }
                TRANSACTION_getSpeed -> {
                    // Stays -1.0f when there is no activity or player, or when reading the speed
                    // throws.
                    var speed = -1.0f
                    try {
                        val activity: PlayerActivity? = PlayerControlHelper.activityRef.get()
                        val player = activity?.player
                        val current = if (player != null) player.getSpeed() else -1.0f
                        Ln.logError("PlayerControlService", "getSpeed() returning $current")
                        speed = current
                    } catch (e: Exception) {
                        Ln.logInfo("PlayerControlService", "getSpeed() failed: $e")
                    }
                    reply.writeNoException()
                    reply.writeFloat(speed)
                }
                TRANSACTION_increaseSpeed -> {
                    val binder = this as PlayerControlServiceBinder
                    Ln.logError("PlayerControlService", "increaseSpeed() called from remote, callingPid=${Binder.getCallingPid()}, callingUid=${Binder.getCallingUid()}")
                    val codeRef = AtomicInteger(-1)
                    val sync = CountDownLatch(1)
                    binder.service.handler.post(PlayerControlCommand(codeRef, sync, 2))
                    val completed = sync.await(5000L, TimeUnit.MILLISECONDS)
                    if (!completed) {
                        Ln.logInfo("PlayerControlService", "increaseSpeed() timed out after 5000ms")
                    } else {
                        result = codeRef.get()
                        Ln.logError("PlayerControlService", "increaseSpeed() returning code=$result")
                    }
                    reply.writeNoException()
                    reply.writeInt(result)
                    return true
                }
                TRANSACTION_decreaseSpeed -> {
                    val binder = this as PlayerControlServiceBinder
                    Ln.logError("PlayerControlService", "decreaseSpeed() called from remote, callingPid=${Binder.getCallingPid()}, callingUid=${Binder.getCallingUid()}")
                    val codeRef = AtomicInteger(-1)
                    val sync = CountDownLatch(1)
                    binder.service.handler.post(PlayerControlCommand(codeRef, sync, 0))
                    val completed = sync.await(5000L, TimeUnit.MILLISECONDS)
                    if (!completed) {
                        Ln.logInfo("PlayerControlService", "decreaseSpeed() timed out after 5000ms")
                    } else {
                        result = codeRef.get()
                        Ln.logError("PlayerControlService", "decreaseSpeed() returning code=$result")
                    }
                    reply.writeNoException()
                    reply.writeInt(result)
                    return true
                }
                else -> {
                    // Unknown codes go to Binder.onTransact, which returns false for codes it does
                    // not handle.
                    return super.onTransact(code, data, reply, flags)
                }
            }
            return true
        }

        class Proxy : IPlayerControlService {
            /**
             * Returns no binder and declares no calls, so it cannot send any transaction.
             */
            final override fun asBinder(): IBinder? {
                return null
            }

        }
    }

    companion object {
        /**
         * The client must write this same token, or enforceInterface rejects the call.
         */
        private const val DESCRIPTOR = "com.netease.briritec.sdk.aidl.IPlayerControlService"

        /**
         * 用于标识在 transact 中方法调用类型的常量
         */
        private const val TRANSACTION_closeApp = 1
        /**
         * The codes start at 1, which is IBinder.FIRST_CALL_TRANSACTION, so each one passes the
         * range check in onTransact; clients must use the same numbers.
         */
        private const val TRANSACTION_replay = 2
        private const val TRANSACTION_getSupportedSpeeds = 3
        private const val TRANSACTION_setSpeed = 4
        private const val TRANSACTION_getSpeed = 5
        private const val TRANSACTION_increaseSpeed = 6
        private const val TRANSACTION_decreaseSpeed = 7
    }

}
