package app.client;

import android.os.UserHandle;

import com.telvetia.ipcsdk.model.TargetInfo;

import java.util.function.Predicate;

/**
 * 按调用方用户过滤订阅者的 {@link Predicate}。
 *
 * <p>{@code ClientHost.notify} 收到事件后用本过滤器，
 * 只把事件转给 {@link TargetInfo#setUserId(int)} 登记值与调用方 {@link UserHandle} 相同的订阅者。
 */
public final class UserIdPredicate implements Predicate<TargetInfo> {
    public final UserHandle userHandle;

    public UserIdPredicate(UserHandle userHandle) {
        this.userHandle = userHandle;
    }

    @Override
    public final boolean test(TargetInfo targetInfo) {
        return targetInfo.getUserId() == userHandle.hashCode();
    }
}
