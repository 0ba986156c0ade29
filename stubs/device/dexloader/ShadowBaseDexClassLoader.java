package dexloader;

import dalvik.system.BaseDexClassLoader;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in (device): a Robolectric shadow for the platform's dex class loaders. The JVM cannot run
 * dex code, so a DexClassLoader/PathClassLoader created by the app reads the files on its dex path
 * as jar-format archives of JVM classes (the app's smb.dex asset, built by 002_jcifs, is one): a
 * class or resource not found through the parent comes from those archives, as on a phone it
 * comes from the dex. Registered through robolectric.properties ("shadows=").
 */
@Implements(value = BaseDexClassLoader.class, isInAndroidSdk = false)
public class ShadowBaseDexClassLoader {
    @RealObject private BaseDexClassLoader realObject;
    private URLClassLoader archives;

    private synchronized URLClassLoader archives() {
        if (archives == null) {
            // toString() names the dex path the real constructor recorded:
            // ...DexPathList[[dex file "/a/b.dex", zip file "/c.jar"],nativeLibraryDirectories=...
            List<URL> urls = new ArrayList<>();
            String text = realObject.toString();
            int at = 0;
            while ((at = text.indexOf(" file \"", at)) >= 0) {
                int start = at + 7;
                int end = text.indexOf('"', start);
                try {
                    urls.add(new File(text.substring(start, end)).toURI().toURL());
                } catch (MalformedURLException e) {
                    throw new IllegalStateException(e);
                }
                at = end;
            }
            archives = new URLClassLoader(urls.toArray(new URL[0]), realObject.getParent());
        }
        return archives;
    }

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        return archives().loadClass(name);
    }

    @Implementation
    protected URL findResource(String name) {
        return archives().findResource(name);
    }

    @Implementation
    protected Enumeration<URL> findResources(String name) throws IOException {
        return archives().findResources(name);
    }
}
