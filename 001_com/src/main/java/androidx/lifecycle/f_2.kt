/*
 * Acts as a zero-argument function whose work is chosen by id when it is invoked, with target as
 * the object it acts on. Id 4 resets an episode holder's image to the default card drawable and
 * returns Unit. Id 9 turns an SmbSource's username and token into a jcifs context, built entirely
 * by reflection against classes from SmbSource.DEXLOADER, and returns it inside a
 * CIFSContextWrapper. Any other id throws IllegalArgumentException, and a target of the wrong type
 * for its id fails its cast with ClassCastException.
 */
package androidx.lifecycle

import android.util.Log

import com.netease.briritec.R
import com.netease.briritec.adapter.EmbyDetailEpisodesAdapter
import com.netease.briritec.log.Ln
import com.netease.briritec.source.SmbSource
import com.netease.briritec.source.MdnsInvocationHandler
import com.netease.briritec.source.smb.CIFSContextWrapper

import java.util.Properties

/**
 * Function whose result is selected by [id]; [target] is the captured receiver.
 */
class f_2(@JvmField val id: Int, @JvmField val target: Any?) :
    () -> Any? {
    /**
     * Picks the result by id: 4 loads the default card image into an episode holder, 9 builds the
     * jcifs context of an SmbSource. (The library lambdas that the build merged into this class,
     * the other ids, are the libraries' own code and are not repeated here.)
     */
    public override operator fun invoke(): Any? {
        val target = this.target
        return when (id) {
            4 -> {
                val holder = target as EmbyDetailEpisodesAdapter.VHRelated
                holder.loadImage(R.drawable.common_shape_default_card)
                // Unit is returned because this branch only has a side effect, while the when
                // expression must still yield an Any? value.
                Unit
            }
            9 -> {
                // Builds the jcifs context by reflection through the SMB class loader
                val smbSource = target as SmbSource
                // These properties limit the dialects to SMB202 through SMB311, set the timeouts
                // and attribute expiry to the values given, disable DFS and name guest as the
                // guest account.
                val properties = Properties()
                properties.setProperty("jcifs.smb.client.minVersion", "SMB202")
                properties.setProperty("jcifs.smb.client.maxVersion", "SMB311")
                properties.setProperty("jcifs.smb.client.responseTimeout", "10000")
                properties.setProperty("jcifs.smb.client.connTimeout", "10000")
                properties.setProperty("jcifs.smb.client.attrExpirationPeriod", "300000")
                properties.setProperty("jcifs.smb.client.dfs.disabled", "true")
                properties.setProperty("jcifs.smb.client.guestUsername", "guest")
                properties.setProperty("jcifs.smb.useRawNTLM", "true")
                val username: String? = smbSource.username
                val password: String? = smbSource.token
                // Signing is enforced only when the username is non-empty, does not contain
                // "guest" anywhere in any case, and the token is non-empty; for example, "alice"
                // with token "x" gives true, while "Guest2" with "x" gives false.
                properties.setProperty(
                    "jcifs.smb.client.ipcSigningEnforced",
                    (!username.isNullOrEmpty() && !username!!.contains(
                        "guest",
                        ignoreCase = true
                    ) && !password.isNullOrEmpty()).toString()
                )
                // The constructor is matched by Class identity, so the Configuration type must be
                // loaded through SmbSource.DEXLOADER, the same loader as these classes.
                val jcifsPropInst: Any = SmbSource.PROPERTYCONFIGURATION
                    .getConstructor(Properties::class.java)
                    .newInstance(properties)
                val baseContextObj: Any =
                    SmbSource.BASECONTEXT.getConstructor(
                        Class.forName(
                            "com.netease.briritec.jcifs.Configuration",
                            true,
                            SmbSource.DEXLOADER
                        )
                    )
                        .newInstance(jcifsPropInst)
                // && binds tighter than ||, so credentials are used when the username is non-empty
                // and not exactly "guest" in any case, or whenever the token is non-empty; for
                // example, "guest" with token "x" still takes the credentials path, and only an
                // empty or "guest" username with an empty token reaches the guest branch.
                val cifsContext1: Any? = if (!username.isNullOrEmpty() && !username!!.equals(
                        "guest",
                        ignoreCase = true
                    ) || !password.isNullOrEmpty()
                ) {
                    val authType =
                        Class.forName(
                            "com.netease.briritec.jcifs.smb.NtlmPasswordAuthenticator\$AuthenticationType",
                            true,
                            SmbSource.DEXLOADER
                        )
                    // Username and token go in as the second and third arguments, while the first
                    // String and the AuthenticationType are passed as null.
                    val ntlmPasswordAuthenticatorInst = SmbSource.NTLM
                        .getConstructor(
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            authType,
                        ).newInstance(null, username, password, null)
                    // withCredentials is looked up by its Credentials parameter type from the same
                    // loader, and the context it returns becomes cifsContext1.
                    SmbSource.BASECONTEXT
                        .getMethod(
                            "withCredentials",
                            Class.forName(
                                "com.netease.briritec.jcifs.Credentials",
                                true,
                                SmbSource.DEXLOADER
                            )
                        )
                        .invoke(baseContextObj, ntlmPasswordAuthenticatorInst)
                } else {
                    SmbSource.BASECONTEXT.getMethod("withGuestCrendentials")
                        .invoke(baseContextObj)
                }
                // The mDNS hook is best effort: any Throwable is logged with its stack trace, and
                // the context is still built and returned.
                try {
                    val invocationHandler = MdnsInvocationHandler()
                    val mdnsResolverInst = Class.forName(
                        "com.netease.briritec.jcifs.MDNSResolver",
                        true,
                        SmbSource.DEXLOADER
                    ).getDeclaredField("invocationHandler")
                    mdnsResolverInst.setAccessible(true)
                    // Passing null as the receiver sets a static field, so every invocation of
                    // this branch replaces the handler used by MDNSResolver in that loader.
                    mdnsResolverInst.set(null, invocationHandler)
                    Ln.logWarning("SmbSource", "setupMDNS() done")
                } catch (ignored: Throwable) {
                    val stackTraceString = Log.getStackTraceString(ignored)
                    Ln.logWarning("SmbSource", "setupMDNS error $stackTraceString")
                }
                // cifsContext1 is passed to the CIFSWRAPPER constructor that takes CIFSCONTEXT,
                // and the resulting instance is wrapped in CIFSContextWrapper as this branch's
                // result.
                CIFSContextWrapper(
                    SmbSource.CIFSWRAPPER.getConstructor(SmbSource.CIFSCONTEXT)
                        .newInstance(cifsContext1)
                )
            }
            else -> throw IllegalArgumentException("unknown id $id")
        }
    }
}
