package fd;

import android.os.ParcelFileDescriptor;
import java.io.FileDescriptor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in (device): Robolectric's shadow of ParcelFileDescriptor with detachFd as the phone has it.
 * The platform takes the raw descriptor through libcore (FileDescriptor.getOwnerId$), which the JVM
 * lacks; here the open file's own descriptor number is handed over and stays open, owned by the
 * caller: closing the ParcelFileDescriptor afterwards no longer closes it, and it can be read as
 * /proc/self/fd/N. Registered through robolectric.properties ("shadows=").
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowDetachableParcelFileDescriptor extends ShadowParcelFileDescriptor {
    /** Detached descriptors by number, kept reachable so that the JVM does not close them. */
    private static final Map<Integer, FileDescriptor> detached = new ConcurrentHashMap<>();

    @Implementation
    protected int detachFd() {
        int fd = getFd();
        detached.put(fd, getFileDescriptor());
        ReflectionHelpers.setField(ShadowParcelFileDescriptor.class, this, "closed", true);
        return fd;
    }
}
