/*
 * Runs a form that adds or edits one media source (WebDAV, SMB, or a server-login type such as
 * SourceType.emby) and turns the fields into a Source. onCreate reads the intent extras and wires
 * the protocol picker and insets; initViews then sets per-type defaults, prefills from
 * editingSource and routes both save controls. SMB and WebDAV are validated and built locally,
 * then passed to startFileTreeActivity. Every other type goes through verifyEmbyServer, which logs
 * in with EmbyLoginRequest and on success builds the source in doSaveEmby for
 * SourceManager.addSource. pendingSource holds a source handed off for adding until a matching
 * SourceAddedEvent arrives over EventBus, which promotes it to editingSource. Validation writes
 * the normalized host, port and path back into the fields, so the save methods read the fields
 * only after it runs.
 */
package com.netease.briritec.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.Formatter
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.core.widget.doOnTextChanged
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.api.ApiConfig
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityNewSourceConfigBinding
import com.netease.briritec.dialog.HttpProtocolSelectDialogFragment
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.event.SourceAddedEvent
import com.netease.briritec.network.request.DrivePasteRequest
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.network.request.DrivePasteResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.utils.ToastUtil
import com.netease.libclouddisk.Consumer
import com.netease.briritec.source.SmbSource
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.SourceType
import com.netease.briritec.source.WebDAVSource
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.collapse
import com.netease.briritec.utils.setClickListener
import com.netease.briritec.utils.expand
import com.netease.libclouddisk.request.emby.EmbyLoginRequest
import com.netease.libclouddisk.request.emby.EmbyLoginResponse
import com.netease.libclouddisk.request.emby.EmbyRequestListener
import com.netease.libclouddisk.request.emby.EmbyUtils
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.framework.utils.MD5Utils
import com.ps.framework.utils.NetworkUtils
import java.net.URI
import java.util.Locale
import javax.net.ssl.SSLException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * Screen state lives in these fields. Only pasteExpanding is written to the saved-instance Bundle
 * here; after recreation the others are rebuilt from the intent or start at their defaults.
 */
class NewSourceConfigActivity : FilmlyActivity() {

    lateinit var binding: ActivityNewSourceConfigBinding
    /**
     * Set from the source_type extra. It decides port defaults, visible groups, which validator
     * runs and which Source subclass doSaveEmby builds. When it is null, the save controls fall
     * through to verifyEmbyServer and doSaveEmby builds an EmbySource.
     */
    var sourceType: SourceType? = null
    /**
     * Non-null means edit mode: fields are prefilled, the buttons read save, and verifyEmbyServer
     * skips its connection-failed dialog. onSourceAddedEvent also sets it after this screen's new
     * source was added, so a later save edits that source instead of adding it again.
     */
    var editingSource: Source? = null
    /**
     * Written only by startFileTreeActivity for the add modes (NEW and REPLACE).
     * onSourceAddedEvent compares its userId with the event's to decide whether the added source
     * came from this screen.
     */
    var pendingSource: Source? = null
    /**
     * Read from is_invalid_source, which start puts only when a source is given. It is passed to
     * all three save paths as bypassExistingCheck, so a true value suppresses the duplicate
     * prompt.
     */
    var isInvalidSource = false
    /**
     * Kept so the login error callback and the duplicate branch of doSaveEmby can dismiss the
     * dialog that verifyEmbyServer opened.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Becomes true when the user taps continue in the connection-failed dialog of
     * verifyEmbyServer. Nothing in this class sets it back to false, so a new-source screen shows
     * that dialog only until the first time continue is tapped.
     */
    var saving = false
    /**
     * Whether the paste panel is open. It round-trips through state_is_paste_expanding, so
     * initViews can reopen the panel after recreation.
     */
    var pasteExpanding = false
    /**
     * Forwarded unchanged to FileTreeActivity.launchWithMode; it is empty when the extra was
     * missing.
     */
    var addPlatformSource: String = ""

    companion object {
        /**
         * Builds the launch intent. is_invalid_source is put only alongside a source, so a
         * new-source launch reads it back as false. The platform-source extra is put even when it
         * is null, and onCreate turns a null into an empty string.
         */
        fun start(
            context: Context,
            source: Source?,
            sourceType: String,
            isInvalidSource: Boolean = false,
            fromAddPlatformSource: String? = null,
        ) {
            val intent = Intent(context, NewSourceConfigActivity::class.java)
            if (source != null) {
                intent.putExtra("source", source)
                intent.putExtra("is_invalid_source", isInvalidSource)
            }
            intent.putExtra("EXTRAS_FROM_ADD_PLATFORM_SOURCE", fromAddPlatformSource)
            intent.putExtra("source_type", sourceType)
            context.startActivity(intent)
        }

        /**
         * Turns a failed login into one dialog, checked in this order: an SSL header parse failure
         * offers switching to HTTP; a response body about HTTP reaching an HTTPS port offers
         * switching to HTTPS; anything else shows a type-specific message with one OK button. Both
         * switch buttons change only the protocol label and the certificate group, then call
         * verifyEmbyServer again. The port field is left as it is.
         */
        @JvmStatic
        fun handleVolleyError(activity: NewSourceConfigActivity, error: VolleyError) {
            // An HTTPS request reached a plain HTTP server
            if (error.cause is SSLException) {
                val cause = error.cause
                // Only this exact message offers the switch. Any other SSLException, or one with a
                // null message, falls through to the generic error dialog at the end.
                if (cause?.message == "Unable to parse TLS packet header") {
                    val dialog = PSDefaultDialog.Builder(activity)
                    dialog.setMessage(Gravity.CENTER, activity.getString(R.string.ssl_handshake_failed_message))
                    dialog.setPositiveButton(activity.getString(R.string.switch_protocol)) { _, _ ->
                        activity.binding.tvProtocol.text = "HTTP"
                        activity.binding.groupVerifyCert.visibility = View.GONE
                        activity.verifyEmbyServer()
                    }
                    dialog.addButton(activity.getString(R.string.cancel)) { _, _ -> }
                    dialog.show()
                    return
                }
            }

            // A plain HTTP request reached an HTTPS port
            val networkResponse = error.networkResponse
            if (networkResponse != null) {
                val data = networkResponse.data
                if (data != null) {
                    // decodeToString reads the bytes as UTF-8. Each phrase is matched as a
                    // case-insensitive substring anywhere in the body.
                    val body = data.decodeToString()
                    if (body.contains("The plain HTTP request was sent to HTTPS port", ignoreCase = true) ||
                        body.contains("Client sent an HTTP request to an HTTPS server.", ignoreCase = true)
                    ) {
                        val dialog = PSDefaultDialog.Builder(activity)
                        dialog.setMessage(Gravity.CENTER, activity.getString(R.string.http_to_https_port_message))
                        dialog.setPositiveButton(activity.getString(R.string.switch_protocol)) { _, _ ->
                            activity.binding.tvProtocol.text = "HTTPS"
                            activity.binding.groupVerifyCert.visibility = View.VISIBLE
                            activity.verifyEmbyServer()
                        }
                        dialog.addButton(activity.getString(R.string.cancel)) { _, _ -> }
                        dialog.show()
                        return
                    }
                }
            }

            // SourceType.jellyfin, zspace and the else branch all use EmbyUtils.getErrorMessage;
            // only SourceType.fnos uses its own message builder.
            val message = when (activity.sourceType) {
                SourceType.jellyfin -> EmbyUtils.getErrorMessage(error)
                SourceType.fnos -> EmbyUtils.getFnOSErrorMessage(error)
                SourceType.zspace -> EmbyUtils.getErrorMessage(error)
                else -> EmbyUtils.getErrorMessage(error)
            }
            val dialog = PSDefaultDialog.Builder(activity)
            dialog.setMessage(Gravity.CENTER, message)
            dialog.setPositiveButton(activity.getString(R.string.ok)) { _, _ -> }
            dialog.show()
        }
    }

    /**
     * Order matters here. The binding must exist before the protocol listener or initViews touch
     * views. The extras must be read before initViews, which branches on sourceType and
     * editingSource. EventBus registration comes last, and onDestroy undoes it.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewSourceConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The result is null when start was given no source, which is the add flow.
        editingSource = IntentCompat.getParcelableExtra(intent, "source", Source::class.java)
        val sourceTypeString = intent.getStringExtra("source_type")
        sourceType = Source.sourceTypeOf(sourceTypeString ?: "")
        isInvalidSource = intent.getBooleanExtra("is_invalid_source", false)
        addPlatformSource = intent.getStringExtra("EXTRAS_FROM_ADD_PLATFORM_SOURCE") ?: ""

        // Apply the protocol picked in the protocol dialog
        HttpProtocolSelectDialogFragment.setResultListener(supportFragmentManager, this) { result ->
            val protocol = result.getString("protocol").orEmpty().lowercase()
            binding.tvProtocol.text = protocol.uppercase()
            when (protocol) {
                "http" -> {
                    binding.groupVerifyCert.visibility = View.GONE
                    val currentPort = binding.etPort.text.toString()
                    // Switching to HTTP puts in the HTTP default only when the port is empty or
                    // still holds the same type's HTTPS default. For example, for
                    // SourceType.jellyfin 8920 becomes 8096 while 9000 is kept; for WebDAV 443
                    // becomes 80.
                    when (sourceType) {
                        SourceType.emby, SourceType.jellyfin -> {
                            if (currentPort == "8920" || currentPort.isEmpty()) {
                                binding.etPort.setText("8096")
                            }
                        }

                        SourceType.webdav -> {
                            if (currentPort == "443" || currentPort.isEmpty()) {
                                binding.etPort.setText("80")
                            }
                        }

                        else -> {}
                    }
                }

                "https" -> {
                    binding.groupVerifyCert.visibility = View.VISIBLE
                    val currentPort = binding.etPort.text.toString()
                    // Unlike the HTTP branch, an empty port stays empty here. fillDefaultPort or
                    // fillDefaultHttpPort fills it at save time. Only the exact HTTP default is
                    // swapped: 8096 becomes 8920 and 80 becomes 443.
                    when (sourceType) {
                        SourceType.emby, SourceType.jellyfin -> {
                            if (currentPort == "8096") {
                                binding.etPort.setText("8920")
                            }
                        }

                        SourceType.webdav -> {
                            if (currentPort == "80") {
                                binding.etPort.setText("443")
                            }
                        }

                        else -> {}
                    }
                }

                else -> throw IllegalStateException("unknown protocol: $protocol")
            }
        }

        // Handle system bars insets for edge-to-edge
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val displayCutout = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
            // Each side is padded by the system bar plus the cutout inset, so content clears both.
            // The insets are returned as they came rather than consumed.
            view.updatePadding(
                left = systemBars.left + displayCutout.left,
                top = systemBars.top + displayCutout.top,
                right = systemBars.right + displayCutout.right,
                bottom = systemBars.bottom + displayCutout.bottom
            )
            insets
        }

        // Restore paste panel expand state
        if (savedInstanceState != null) {
            // Restored before initViews, which reads the flag to show the panel directly, without
            // the toggle animation.
            pasteExpanding = savedInstanceState.getBoolean("state_is_paste_expanding", false)
        }

        initViews()
        // Registered only after initViews has bound and configured the views that
        // onSourceAddedEvent writes to.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("state_is_paste_expanding", pasteExpanding)
    }

    /**
     * Called for every SourceAddedEvent. When its userId equals the pending source's userId, the
     * pending source becomes the edited one and the title and both buttons switch to the saved
     * name and save. Any other event leaves the screen unchanged.
     */
    @Subscribe
    fun onSourceAddedEvent(event: SourceAddedEvent) {
        val source = pendingSource
        // The nickname is read per concrete subclass; a Source of any other class, or a null
        // pendingSource, gives an empty title.
        val name = when (source) {
            is WebDAVSource -> source.nickName
            is SmbSource -> source.nickName
            is EmbySource -> source.nickName
            is JellyfinSource -> source.nickName
            is FnOSSource -> source.nickName
            is ZSpaceSource -> source.nickName
            else -> ""
        }
        if (event.userId == source?.userId) {
            editingSource = pendingSource
            pendingSource = null
            binding.tvTitle.text = name
            binding.btnConfirm.setText(R.string.save)
            binding.tvSave.setText(R.string.save)
        }
    }

    // Bind an EditText to its clear icon
    fun bindEditTextAndClear(editText: EditText, clearIcon: View) {
        clearIcon.setClickListener(true) { editText.setText("") }
        editText.doOnTextChanged { text, _, _, _ ->
            clearIcon.visibility = if (text.isNullOrEmpty() || !editText.isFocused) View.GONE else View.VISIBLE
        }
        editText.addTextChangedListener(EditTextClearWatcher(editText, clearIcon, this))
        editText.setOnFocusChangeListener { _, hasFocus ->
            clearIcon.visibility = if (hasFocus && !editText.text.isNullOrEmpty()) View.VISIBLE else View.GONE

            if (hasFocus) {
                // The position check is posted so that it runs after the focus change has been
                // handled.
                editText.post {
                    val viewportRect = IntArray(2)
                    window.decorView.getLocationInWindow(viewportRect)
                    val top = viewportRect[1]
                    val bottom = top + window.decorView.height - 0
                    val padding = 400

                    val location = IntArray(2)
                    editText.getLocationInWindow(location)
                    // A field within 400 pixels of the decor view's top or bottom edge is asked to
                    // scroll fully on screen. Example: a decor view at top 0 with height 2000
                    // gives a limit of 1600; a field at y 1500 with height 120 ends at 1620, past
                    // 1600, so it is scrolled.
                    if (location[1] < top + padding || location[1] + editText.height > bottom - padding) {
                        editText.requestRectangleOnScreen(Rect(0, 0, editText.width, editText.height), false)
                    }
                }
            }
        }
    }

    /**
     * Maps the add type to a file tree mode. NEW and REPLACE become add and store the source in
     * pendingSource for onSourceAddedEvent; any other type, such as EDIT, becomes edit and leaves
     * pendingSource untouched.
     */
    fun startFileTreeActivity(source: Source, type: AuthActivity.AddType) {
        val mode = if (type != AuthActivity.AddType.NEW && type != AuthActivity.AddType.REPLACE) {
            "edit"
        } else {
            pendingSource = source
            "add"
        }
        FileTreeActivity.launchWithMode(this, source, mode, addPlatformSource)
    }

    /**
     * Steps run in a fixed order: listeners, per-type defaults, prefill from editingSource, then
     * visibility and enablement. The order lets a stored port or protocol replace the type
     * default, and lets the visibility step see the prefilled protocol and fields.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initViews() {
        binding.tvPasteToggle.setClickListener(false) {
            togglePasteExpand()
        }

        binding.tvRecognize.setClickListener(false) {
            val text = binding.etPaste.text.toString().trim()
            // Text that is blank after trimming does nothing. The recognize request is posted to
            // run after the click handler returns.
            if (text.isEmpty()) return@setClickListener Unit
            binding.tvRecognize.post { requestRecognizeText(text) }
        }

        binding.etPaste.doOnTextChanged { text, _, _, _ ->
            binding.tvRecognize.isEnabled = !text.isNullOrEmpty()
        }

        // Let the paste box scroll inside the page
        binding.etPaste.setOnTouchListener { view, _ ->
            view.parent.requestDisallowInterceptTouchEvent(true)
            false
        }

        bindEditTextAndClear(binding.etName, binding.ivNameClear)
        bindEditTextAndClear(binding.etServer, binding.ivServerClear)
        bindEditTextAndClear(binding.etPort, binding.ivPortClear)
        bindEditTextAndClear(binding.etAccount, binding.ivAccountClear)

        // Password show/hide toggle
        val passwordEditText = binding.etPassword
        val passwordToggle = binding.ivPasswordToggle
        passwordToggle.setOnClickListener {
            // The current transformation method is the state. HideReturns means the password is
            // shown; anything else counts as hidden, so the next tap shows it.
            val isPasswordVisible = passwordEditText.transformationMethod is HideReturnsTransformationMethod
            if (isPasswordVisible) {
                passwordEditText.transformationMethod = PasswordTransformationMethod.getInstance()
                passwordToggle.setImageResource(R.drawable.ic_password_hidden)
            } else {
                passwordEditText.transformationMethod = HideReturnsTransformationMethod.getInstance()
                passwordToggle.setImageResource(R.drawable.ic_password_visible)
            }
            // Keep cursor at the end of the text
            passwordEditText.setSelection(passwordEditText.text?.length ?: 0)
        }
        // Only SourceType.zspace hides the toggle while the password is empty; for the other types
        // its visibility is left as the layout sets it.
        if (sourceType == SourceType.zspace) {
            passwordEditText.doOnTextChanged { text, _, _, _ ->
                passwordToggle.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            passwordEditText.addTextChangedListener(PasswordToggleWatcher(this))
        }
        bindEditTextAndClear(binding.etPath, binding.ivPathClear)

        // Default port and hints for each source type
        when (sourceType) {
            SourceType.webdav -> {
                binding.etPort.setText("80")
                binding.etPort.setHint(R.string.input_webdav_port)
                binding.tvLoginTips.visibility = View.GONE
                binding.etAccount.setHint(R.string.optional)
            }

            SourceType.smb -> {
                binding.etPort.setText("445")
                binding.etPort.setHint(R.string.input_smb_port)
                binding.tvLoginTips.visibility = View.GONE
                binding.etAccount.setHint(R.string.optional)
            }

            SourceType.emby -> {
                binding.etPort.setText("8096")
                binding.etPort.setHint(R.string.optional)
                binding.tvLoginTips.visibility = View.GONE
                binding.etAccount.setHint(R.string.required)
            }

            SourceType.jellyfin -> {
                binding.etPort.setText("8096")
                binding.etPort.setHint(R.string.optional)
                binding.tvLoginTips.visibility = View.GONE
                binding.etAccount.setHint(R.string.required)
            }

            SourceType.fnos -> {
                binding.etPort.setText("8005")
                binding.etPort.setHint(R.string.optional)
                binding.tvLoginTips.visibility = View.VISIBLE
                binding.tvLoginTips.setText(R.string.token_login)
                binding.etAccount.setHint(R.string.required)
            }

            SourceType.zspace -> {
                binding.etPort.setText("8021")
                binding.etPort.setHint(R.string.optional)
                binding.tvLoginTips.visibility = View.VISIBLE
                binding.tvLoginTips.setText(R.string.authentication_context)
                binding.etAccount.setHint(R.string.required)
                binding.etPassword.setHint(R.string.required)
            }

            else -> {}
        }

        // Fill the form from the edited source, or set defaults for a new one
        val source = editingSource
        // With no source, the title is the type's name and both buttons read add. Only WebDAV and
        // SMB get a prefilled name, because doSaveEmby takes nickName from the login response's
        // serverName, not from the name field.
        if (source == null) {
            val defaultTitle = when (sourceType) {
                SourceType.webdav -> R.string.source_type_webdav
                SourceType.smb -> R.string.source_type_smb
                SourceType.emby -> R.string.source_type_emby
                SourceType.jellyfin -> R.string.source_type_jellyfin
                SourceType.fnos -> R.string.source_type_fnos
                SourceType.zspace -> R.string.source_type_zspace
                else -> R.string.add
            }
            binding.tvTitle.setText(defaultTitle)
            binding.btnConfirm.setText(R.string.add)
            binding.tvSave.setText(R.string.add)

            // Fill in default name for WebDAV and SMB sources
            when (sourceType) {
                SourceType.webdav -> binding.etName.setText(R.string.webdav_storage)
                SourceType.smb -> binding.etName.setText(R.string.smb_storage)
                else -> {}
            }
        } else {
            // Copies the stored fields back into the form. SmbSource has no scheme, so its
            // protocol group is handled by the visibility step below. JellyfinSource fills the
            // path field from baseUrl, which verifyEmbyServer reads back as the base URL.
            when (source) {
                is WebDAVSource -> {
                    val scheme = source.scheme
                    // check throws IllegalStateException for any stored scheme other than
                    // lowercase http or https; the same guard repeats for each scheme-bearing
                    // type.
                    check(scheme == "http" || scheme == "https") { "unknown protocol: $scheme" }
                    binding.tvProtocol.text = scheme.uppercase(Locale.ROOT)
                    binding.groupVerifyCert.visibility = if (scheme == "https") View.VISIBLE else View.GONE
                    binding.switchVerifyCert.isChecked = source.verifyTlsCert
                    binding.etServer.setText(source.server)
                    binding.etPort.setText(String.format(Locale.getDefault(), "%d", source.port))
                    binding.etAccount.setText(source.username)
                    binding.etPassword.setText(source.password)
                    binding.etPath.setText(source.path)
                }

                is SmbSource -> {
                    binding.etServer.setText(source.server)
                    binding.etPort.setText(String.format(Locale.getDefault(), "%d", source.port))
                    binding.etAccount.setText(source.username)
                    binding.etPassword.setText(source.token)
                    binding.etPath.setText(source.path)
                }

                is EmbySource -> {
                    val scheme = source.scheme
                    check(scheme == "http" || scheme == "https") { "unknown protocol: $scheme" }
                    binding.tvProtocol.text = scheme.uppercase(Locale.ROOT)
                    binding.groupVerifyCert.visibility = if (scheme == "https") View.VISIBLE else View.GONE
                    binding.switchVerifyCert.isChecked = source.verifyTlsCert
                    binding.etServer.setText(source.server)
                    binding.etPort.setText(String.format(Locale.getDefault(), "%d", source.port))
                    binding.etAccount.setText(source.userName)
                    binding.etPassword.setText(source.password)
                }

                is JellyfinSource -> {
                    val scheme = source.scheme
                    check(scheme == "http" || scheme == "https") { "unknown protocol: $scheme" }
                    binding.tvProtocol.text = scheme.uppercase(Locale.ROOT)
                    binding.groupVerifyCert.visibility = if (scheme == "https") View.VISIBLE else View.GONE
                    binding.switchVerifyCert.isChecked = source.verifyTlsCert
                    binding.etServer.setText(source.server)
                    binding.etPort.setText(String.format(Locale.getDefault(), "%d", source.port))
                    binding.etAccount.setText(source.userName)
                    binding.etPassword.setText(source.password)
                    binding.etPath.setText(source.baseUrl)
                }

                is FnOSSource -> {
                    val scheme = source.scheme
                    check(scheme == "http" || scheme == "https") { "unknown protocol: $scheme" }
                    binding.tvProtocol.text = scheme.uppercase(Locale.ROOT)
                    binding.groupVerifyCert.visibility = if (scheme == "https") View.VISIBLE else View.GONE
                    binding.switchVerifyCert.isChecked = source.verifyTlsCert
                    binding.etServer.setText(source.server)
                    binding.etPort.setText(String.format(Locale.getDefault(), "%d", source.port))
                    binding.etAccount.setText(source.userName)
                    binding.etPassword.setText(source.password)
                }

                is ZSpaceSource -> {
                    val scheme = source.scheme
                    check(scheme == "http" || scheme == "https") { "unknown protocol: $scheme" }
                    binding.tvProtocol.text = scheme.uppercase(Locale.ROOT)
                    binding.groupVerifyCert.visibility = if (scheme == "https") View.VISIBLE else View.GONE
                    binding.switchVerifyCert.isChecked = source.verifyTlsCert
                    binding.etServer.setText(source.server)
                    binding.etPort.setText(String.format(Locale.getDefault(), "%d", source.port))
                    binding.etAccount.setText(source.userName)
                    binding.etPassword.setText(source.password)
                }
            }
            // The stored nickname becomes the title and is also written into the name field.
            val title = when (source) {
                is WebDAVSource -> source.nickName
                is SmbSource -> source.nickName
                is EmbySource -> source.nickName
                is JellyfinSource -> source.nickName
                is FnOSSource -> source.nickName
                is ZSpaceSource -> source.nickName
                else -> ""
            }
            binding.tvTitle.text = title
            binding.btnConfirm.setText(R.string.save)
            binding.tvSave.setText(R.string.save)
            binding.etName.setText(title)
        }

        binding.switchVerifyCert.setOnCheckedChangeListener(ConfirmOnCheckedChangeListener(this, 0))

        // Open the HTTP/HTTPS protocol picker
        binding.tvProtocol.setClickListener(true) {
            HttpProtocolSelectDialogFragment.show(supportFragmentManager, binding.tvProtocol.text.toString().lowercase())
        }

        // Both the top save text and the bottom button run this dispatch. SMB and WebDAV are
        // validated and built locally. Every other type, including a null sourceType, logs in
        // through verifyEmbyServer first.
        binding.tvSave.setClickListener(true) {
            when (sourceType) {
                SourceType.smb -> saveSmbSource(editingSource, isInvalidSource)
                SourceType.webdav -> saveWebDavSource(editingSource, isInvalidSource, false)
                else -> verifyEmbyServer()
            }
        }

        binding.btnConfirm.setClickListener(true) {
            when (sourceType) {
                SourceType.smb -> saveSmbSource(editingSource, isInvalidSource)
                SourceType.webdav -> saveWebDavSource(editingSource, isInvalidSource, false)
                else -> verifyEmbyServer()
            }
        }

        // Add asterisk to server address label
        binding.tvServerLabel.text = SpannableStringBuilder(binding.tvServerLabel.text).append(
            "*",
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.instance_red)),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        when (sourceType) {
            SourceType.emby, SourceType.jellyfin, SourceType.fnos, SourceType.zspace -> {
                binding.groupProtocol.visibility = View.VISIBLE
                // Reads the protocol label set by the prefill step, so an edited HTTPS source
                // keeps the certificate switch visible.
                if (binding.tvProtocol.text.toString() == "HTTPS") {
                    binding.groupVerifyCert.visibility = View.VISIBLE
                }
                binding.tvServerInfo.visibility = View.VISIBLE
                val serverInfoText = when (sourceType) {
                    SourceType.jellyfin -> getString(R.string.server_info)
                    SourceType.fnos -> getString(R.string.fnos_server_verify)
                    SourceType.zspace -> getString(R.string.connection_info)
                    else -> getString(R.string.source_info)
                }
                binding.tvServerInfo.text = serverInfoText
                // Server and account are required, ZSpace also needs the password
                val isEnabled = if ((binding.etServer.text?.length ?: 0) > 0) {
                    if ((binding.etAccount.text?.length ?: 0) > 0) {
                        if (sourceType == SourceType.zspace) {
                            (binding.etPassword.text?.length ?: 0) > 0
                        } else {
                            true
                        }
                    } else {
                        false
                    }
                } else {
                    false
                }
                binding.btnConfirm.isEnabled = isEnabled

                // Add asterisk to account label
                binding.tvAccountLabel.text = SpannableStringBuilder(binding.tvAccountLabel.text).append(
                    "*",
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.instance_red)),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // Add asterisk to password label for ZSpace
                if (sourceType == SourceType.zspace) {
                    binding.tvPasswordLabel.text = SpannableStringBuilder(binding.tvPasswordLabel.text).append(
                        "*",
                        ForegroundColorSpan(ContextCompat.getColor(this, R.color.instance_red)),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                if (sourceType == SourceType.jellyfin) {
                    binding.tvPathLabel.text = getString(R.string.server_path)
                    binding.etPath.hint = getString(R.string.input_sub_path)
                }

                binding.etName.hint = getString(R.string.source_name_tips)
            }

            else -> {
                binding.tvServerInfo.visibility = View.GONE
                binding.btnConfirm.isEnabled = (binding.etServer.text?.length ?: 0) > 0
                // This branch covers SMB, WebDAV, null and any type not listed above. Everything
                // except SMB, null included, gets the protocol group and the WebDAV hints.
                if (sourceType == SourceType.smb) {
                    binding.groupProtocol.visibility = View.GONE
                    binding.groupVerifyCert.visibility = View.GONE
                    binding.etName.hint = getString(R.string.smb_source_name_tips)
                    binding.etPath.hint = getString(R.string.input_smb_path)
                } else {
                    binding.groupProtocol.visibility = View.VISIBLE
                    if (binding.tvProtocol.text.toString() == "HTTPS") {
                        binding.groupVerifyCert.visibility = View.VISIBLE
                    }
                    binding.etName.hint = getString(R.string.webdav_source_name_tips)
                    binding.etPath.hint = getString(R.string.input_webdav_path)
                }
            }
        }

        // The path field is only used by WebDAV, SMB and Jellyfin
        binding.groupPath.visibility =
            when (sourceType) {
                SourceType.webdav, SourceType.smb, SourceType.jellyfin -> View.VISIBLE
                else -> View.GONE
            }

        binding.btnBack.setClickListener(true) {
            finish()
        }

        // Shows the panel without animation when the restored state says it was open.
        if (pasteExpanding) {
            binding.pasteContainer.visibility = View.VISIBLE
            binding.tvPasteToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_paste_collapse, 0)
        }
    }

    fun togglePasteExpand() {
        // The content view's layout transition is removed while the panel animates and handed back
        // through the lambda given to collapse or expand.
        val contentView = findViewById<ViewGroup>(R.id.content)
        val transition = contentView?.layoutTransition
        contentView?.layoutTransition = null
        if (pasteExpanding) {
            binding.pasteContainer.collapse { contentView?.layoutTransition = transition }
        } else {
            binding.pasteContainer.expand { contentView?.layoutTransition = transition }
        }
        // The icon comes from the old state: opening shows the collapse icon and closing shows the
        // expand icon.
        val wasExpanding = pasteExpanding
        pasteExpanding = !wasExpanding
        val icRes = if (!wasExpanding) R.drawable.ic_paste_collapse else R.drawable.ic_paste_expand
        binding.tvPasteToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, icRes, 0)
    }

    /**
     * Validates, fills an empty port, reads the normalized fields and builds a WebDAVSource. Up to
     * three prompts follow before startFileTreeActivity: a loopback host on Wi-Fi, a duplicate,
     * and a changed path. The loopback and duplicate prompts call this method again with the
     * matching flag set. The duplicate retry passes null as the source and false for
     * skipLocalHostCheck.
     */
    fun saveWebDavSource(
        source: Source?,
        bypassExistingCheck: Boolean,
        skipLocalHostCheck: Boolean,
    ) {
        if (!validateWebDavInput()) return
        fillDefaultHttpPort()

        // An empty name was already replaced by the default in validateWebDavInput. A name of only
        // spaces passes that test, though, and trims to an empty nickname.
        val alias = requireNotNull(binding.etName.text?.trim()?.toString())
        val protocol = binding.tvProtocol.text.toString().lowercase(Locale.ROOT)
        val host = binding.etServer.text.toString().trim()
        val verifyTlsCert = binding.switchVerifyCert.isChecked
        // Validation has already rejected a non-numeric port, and fillDefaultHttpPort fills an
        // empty one whenever the label is HTTP or HTTPS.
        val port = Integer.parseInt(binding.etPort.text.toString())
        val user = binding.etAccount.text?.toString()?.trim() ?: ""
        val pwd = binding.etPassword.text?.toString() ?: ""
        var path = binding.etPath.text?.toString()?.trim()
        // A non-empty path gets a leading slash if it lacks one, and an empty path becomes null.
        // For example, "media" becomes "/media" and "" becomes null, which is stored as "".
        path = if (!path.isNullOrEmpty()) {
            if (!path.startsWith("/")) "/$path" else path
        } else {
            null
        }

        // Warn about loopback addresses while on Wi-Fi
        if (NetworkUtils.isWifiConnected(this) && !skipLocalHostCheck) {
            val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            val deviceIp = if (wifiManager != null && wifiManager.connectionInfo != null) {
                Formatter.formatIpAddress(wifiManager.connectionInfo.ipAddress)
            } else {
                null
            }
            val blockedHosts = setOf("127.0.0.1", "localhost", "0.0.0.0")
            // The match is exact on the trimmed host, and the prompt needs a device address from
            // WifiManager to offer.
            if (deviceIp != null && blockedHosts.contains(host)) {
                val dialog = PSDefaultDialog.Builder(this)
                dialog.setMessage(Gravity.CENTER, getString(R.string.http_lan_address_warning_message))
                dialog.setPositiveButton(getString(R.string.use_device_ip)) { _, _ ->
                    binding.etServer.setText(deviceIp)
                    saveWebDavSource(source, bypassExistingCheck, true)
                }
                dialog.addButton(getString(R.string.keep_address)) { _, _ ->
                    saveWebDavSource(source, bypassExistingCheck, true)
                }
                dialog.show()
                return
            }
        }

        val userId = (source as? WebDAVSource)?.userId ?: if (user.isNotEmpty()) {
            MD5Utils.md5("webdav_$protocol://${StringUtils.urlEncode(user)}@$host:$port")
        } else {
            MD5Utils.md5("webdav_$protocol://$host:$port")
        }

        // token is Base64 of user:password without line breaks, the credential format of HTTP
        // Basic authentication. It is built even when both parts are empty.
        val authorization = Base64.encodeToString((user + ":" + pwd).encodeToByteArray(), Base64.NO_WRAP)
        val newSource = WebDAVSource(
            userId = userId ?: "",
            nickName = alias,
            username = user,
            scheme = protocol,
            server = host,
            port = port,
            token = authorization,
            path = path ?: "",
            verifyTlsCert = verifyTlsCert,
            createTime = (source as? WebDAVSource)?.createTime ?: System.currentTimeMillis(),
            updateTime = System.currentTimeMillis()
        )

        // Looks for a saved source equal to the new one in a copy of the saved list; what counts
        // as equal is defined by the Source classes.
        val existing = SourceManager.copySources().find { it == newSource } as? WebDAVSource
        val isDup = existing != null

        // Duplicate check dialog
        if (source == null && isDup && !bypassExistingCheck) {
            val duplicateDialog = PSDefaultDialog.Builder(this)
            duplicateDialog.setMessage(Gravity.CENTER, getString(R.string.webdav_source_exist))
            duplicateDialog.setPositiveButton(getString(R.string.confirm)) { _, _ ->
                saveWebDavSource(null, true, false)
            }
            duplicateDialog.addButton(getString(R.string.cancel)) { _, _ -> }
            duplicateDialog.show()
            return
        }

        // EDIT for an edited source, REPLACE for a new one that matches a saved source, NEW
        // otherwise. startFileTreeActivity turns EDIT into edit mode and the other two into add
        // mode.
        val addType = if (source != null) AuthActivity.AddType.EDIT else if (isDup) AuthActivity.AddType.REPLACE else AuthActivity.AddType.NEW
        // Both paths are normalized so that empty means root. A saved "" and a new null both read
        // as "/", compare equal and skip the prompt, while a saved "/movies" against a new "/tv"
        // shows it.
        val oldPath = if (existing != null && existing.path.isEmpty()) "/" else existing?.path
        val newPath = if (path.isNullOrEmpty()) "/" else path

        // Different path confirmation for duplicate
        if (existing != null && newPath != oldPath) {
            val pathChangeDialog = PSDefaultDialog.Builder(this)
            pathChangeDialog.setMessage(Gravity.CENTER, getString(R.string.different_path_confirm_message))
            pathChangeDialog.setPositiveButton(getString(R.string.save)) { _, _ ->
                startFileTreeActivity(newSource, addType)
            }
            pathChangeDialog.addButton(getString(R.string.cancel)) { _, _ -> }
            pathChangeDialog.show()
            return
        }
        startFileTreeActivity(newSource, addType)
    }

    /**
     * Follows the flow of saveWebDavSource without the protocol, certificate and loopback steps.
     * An empty port becomes 445 here, and the typed password is stored as is rather than
     * Base64-encoded.
     */
    fun saveSmbSource(source: Source?, bypassExistingCheck: Boolean) {
        if (!validateSmbInput()) return

        val alias = requireNotNull(binding.etName.text?.trim()?.toString())
        // Not trimmed here, but validateSmbInput has already replaced the field with the parsed
        // host.
        val host = binding.etServer.text.toString()
        val port = if (!binding.etPort.text.isNullOrEmpty()) Integer.parseInt(binding.etPort.text.toString()) else 445
        val user = binding.etAccount.text?.toString()?.trim() ?: ""
        val pwd = binding.etPassword.text?.toString() ?: ""
        var path = binding.etPath.text?.toString()?.trim()
        path = if (!path.isNullOrEmpty()) {
            if (!path.startsWith("/")) "/$path" else path
        } else {
            null
        }

        val userId = (source as? SmbSource)?.userId ?: if (user.isNotEmpty()) {
            MD5Utils.md5("smb_${StringUtils.urlEncode(user)}@$host:$port")
        } else {
            MD5Utils.md5("smb_$host:$port")
        }

        val newSource = SmbSource(
            userId = userId ?: "",
            nickName = alias,
            username = user,
            password = pwd,
            server = host,
            port = port,
            path = path ?: "",
            createTime = (source as? SmbSource)?.createTime ?: System.currentTimeMillis(),
            updateTime = System.currentTimeMillis()
        )
        val existing = SourceManager.copySources().find { it == newSource } as? SmbSource
        val isDup = existing != null

        // Duplicate check dialog
        if (source == null && isDup && !bypassExistingCheck) {
            val duplicateDialog = PSDefaultDialog.Builder(this)
            duplicateDialog.setMessage(Gravity.CENTER, getString(R.string.smb_source_exist))
            duplicateDialog.setPositiveButton(getString(R.string.confirm)) { _, _ ->
                saveSmbSource(null, true)
            }
            duplicateDialog.addButton(getString(R.string.cancel)) { _, _ -> }
            duplicateDialog.show()
            return
        }

        val addType = if (source != null) AuthActivity.AddType.EDIT else if (isDup) AuthActivity.AddType.REPLACE else AuthActivity.AddType.NEW
        // Empty and missing paths both normalize to "/" before comparison, as in the WebDAV flow.
        val oldPath = if (existing != null && existing.path.isEmpty()) "/" else existing?.path
        val newPath = if (path.isNullOrEmpty()) "/" else path

        // Different path confirmation for duplicate
        if (existing != null && newPath != oldPath) {
            val pathChangeDialog = PSDefaultDialog.Builder(this)
            pathChangeDialog.setMessage(Gravity.CENTER, getString(R.string.different_path_confirm_message))
            pathChangeDialog.setPositiveButton(getString(R.string.save)) { _, _ ->
                startFileTreeActivity(newSource, addType)
            }
            pathChangeDialog.addButton(getString(R.string.cancel)) { _, _ -> }
            pathChangeDialog.show()
            return
        }
        startFileTreeActivity(newSource, addType)
    }

    /**
     * While editingSource is null and saving is false, this shows the connection-failed dialog and
     * returns; its continue button sets saving and calls the method again. After that, or at once
     * when editing, the address is parsed, an empty port filled and an EmbyLoginRequest sent.
     * Success goes to doSaveEmby with isInvalidSource as the duplicate bypass, and failure goes to
     * handleVolleyError.
     */
    fun verifyEmbyServer() {
        if (editingSource == null && !saving) {
            val message: String = when (sourceType) {
                SourceType.jellyfin -> getString(R.string.input_server_info_connect_fail)
                SourceType.fnos -> getString(R.string.account_or_fnos_server_information_error)
                SourceType.zspace -> getString(R.string.account_or_zspace_server_information_error)
                else -> getString(R.string.account_or_server_information_error)
            }
            val builder = PSDefaultDialog.Builder(this)
            builder.setDefaultTitle(getString(R.string.connection_failed))
            builder.setMessage(Gravity.START, message)
            builder.setPositiveButton(getString(R.string.continue_to_add)) { _, _ ->
                saving = true
                verifyEmbyServer()
            }
            builder.addButton(getString(R.string.reset_configuration)) { _, _ -> }
            builder.show()
            return
        }

        // parseServerAddress may rewrite the protocol label, the server field and the port field,
        // so every value is read after it returns. On false it has highlighted the field at fault
        // and no request is sent.
        if (parseServerAddress()) {
            fillDefaultPort()
            val protocol = binding.tvProtocol.text.toString().lowercase(Locale.ROOT)
            val serverAddress = binding.etServer.text.toString().trim()
            val verifySSLCert = binding.switchVerifyCert.isChecked
            val serverPort = Integer.parseInt(binding.etPort.text.toString())
            // A blank path becomes null. Only SourceType.jellyfin sends it in the request, and
            // only JellyfinSource stores it.
            val baseUrl = binding.etPath.text.toString().ifBlank { null }
            val user = binding.etAccount.text?.toString()?.trim() ?: ""
            val password = binding.etPassword.text?.toString() ?: ""

            val dialog = LoadingDialog(this, getString(R.string.loading))
            dialog.show()
            loadingDialog = dialog

            // The boolean after the password is true only for SourceType.emby; what it changes is
            // decided inside EmbyLoginRequest.
            val request = EmbyLoginRequest(
                protocol, serverAddress, verifySSLCert, serverPort,
                if (sourceType == SourceType.jellyfin) baseUrl else null,
                user, password, sourceType == SourceType.emby,
                object : EmbyRequestListener<EmbyLoginResponse>() {
                    override fun onSuccess(response: EmbyLoginResponse) {
                        // A null serverName falls back to the typed host, which then becomes the
                        // source's nickname.
                        doSaveEmby(
                            protocol, serverAddress, verifySSLCert, serverPort, baseUrl, user, password,
                            response.serverId, response.serverName ?: serverAddress, response.user.id, response.accessToken,
                            isInvalidSource
                        )
                    }

                    override fun onError(error: VolleyError) {
                        loadingDialog?.dismiss()
                        handleVolleyError(this@NewSourceConfigActivity, error)
                    }
                }
            )
            dispatchRequest(request)
        }
    }

    /**
     * Builds the subclass for sourceType from the login result and follows the local save flow: a
     * duplicate prompt for new sources, then the add type, then SourceManager.addSource. The
     * response's server id goes into the type's session id field, and its user id into the type's
     * user id field; the source's own userId is the hash below.
     */
    fun doSaveEmby(
        protocol: String,
        host: String,
        verifyTlsCert: Boolean,
        port: Int,
        baseUrl: String?,
        user: String,
        password: String,
        serverId: String,
        serverName: String,
        userId: String,
        accessToken: String,
        bypassExistingCheck: Boolean,
    ) {
        val editingEmbySource = editingSource as? BaseEmbySource
        val sourceId = editingEmbySource?.userId ?: if (user.isNotEmpty()) {
            MD5Utils.md5("${sourceType?.value ?: ""}_$protocol://${StringUtils.urlEncode(user)}@$host:$port")
        } else {
            MD5Utils.md5("${sourceType?.value ?: ""}_$protocol://$host:$port")
        }

        // An edit keeps the original createTime; updateTime is set to the current time on every
        // save.
        val createTime = editingEmbySource?.createTime ?: System.currentTimeMillis()
        // SourceType.emby, a null type and any unlisted type all build an EmbySource in the else
        // branch.
        val newSource: BaseEmbySource = when (sourceType) {
            SourceType.jellyfin -> JellyfinSource(
                userId = sourceId ?: "", nickName = serverName, userName = user, password = password,
                scheme = protocol, server = host, port = port, baseUrl = baseUrl, jellyfinUserId = userId,
                accessToken = accessToken, jellyfinSessionId = serverId, verifyTlsCert = verifyTlsCert,
                updateTime = System.currentTimeMillis(), createTime = createTime
            )

            SourceType.fnos -> FnOSSource(
                userId = sourceId ?: "", nickName = serverName, userName = user, password = password,
                scheme = protocol, server = host, port = port, fnosUserId = userId,
                accessToken = accessToken, fnosSessionId = serverId, verifyTlsCert = verifyTlsCert,
                updateTime = System.currentTimeMillis(), createTime = createTime
            )

            SourceType.zspace -> ZSpaceSource(
                userId = sourceId ?: "", nickName = serverName, userName = user, password = password,
                scheme = protocol, server = host, port = port, zspaceUserId = userId,
                accessToken = accessToken, zspaceSessionId = serverId, verifyTlsCert = verifyTlsCert,
                updateTime = System.currentTimeMillis(), createTime = createTime
            )

            else -> EmbySource(
                userId = sourceId ?: "", nickName = serverName, userName = user, password = password,
                scheme = protocol, server = host, port = port, embyUserId = userId,
                accessToken = accessToken, embySessionId = serverId, verifyTlsCert = verifyTlsCert,
                updateTime = System.currentTimeMillis(), createTime = createTime
            )
        }

        val existing = SourceManager.copySources().find { it == newSource } as? BaseEmbySource
        val isDup = existing != null

        // Duplicate check dialog
        if (editingEmbySource == null && isDup && !bypassExistingCheck) {
            loadingDialog?.dismiss()
            val message = when (sourceType) {
                SourceType.jellyfin -> getString(R.string.jellyfin_source_exist)
                SourceType.fnos -> getString(R.string.fnos_source_exist)
                SourceType.zspace -> getString(R.string.zspace_source_exist)
                else -> getString(R.string.emby_source_exist)
            }
            val duplicateDialog = PSDefaultDialog.Builder(this)
            duplicateDialog.setMessage(Gravity.CENTER, message)
            duplicateDialog.setPositiveButton(getString(R.string.confirm)) { _, _ ->
                doSaveEmby(
                    protocol, host, verifyTlsCert, port, baseUrl, user, password,
                    serverId, serverName, userId, accessToken, true
                )
            }
            duplicateDialog.addButton(getString(R.string.cancel)) { _, _ -> }
            duplicateDialog.show()
            return
        }

        val addType = if (editingEmbySource != null) {
            AuthActivity.AddType.EDIT
        } else if (isDup) {
            AuthActivity.AddType.REPLACE
        } else {
            AuthActivity.AddType.NEW
        }
        // mode is edit only for AddType.EDIT, the same rule startFileTreeActivity uses.
        val mode = if (addType != AuthActivity.AddType.NEW && addType != AuthActivity.AddType.REPLACE) "edit" else "add"
        // The flags are evaluated before the save runs: they give EmbySaveConsumer its scene (a new
        // source, an edit, or a replaced saved one).
        val isNewSource = mode == "add" && !SourceManager.copySources().contains(newSource)
        val isEdit = mode == "edit"
        // contains uses the same equality as the find above, so in add mode isReplaced equals
        // isDup and isNewSource is its opposite. In edit mode both are false.
        val isReplaced = mode == "add" && SourceManager.copySources().contains(newSource)
        // Once SourceManager has the source, EmbySaveConsumer fetches its libraries (the root items)
        // and leaves for the home page, which lists them; it also closes the loading dialog.
        SourceManager.addSource(newSource, EmbySaveConsumer(isNewSource, isEdit, isReplaced, newSource, this, mode), "new_source_config")
    }

    /**
     * Fills only an empty port. SourceType.emby and jellyfin use the protocol label: 8096 for HTTP
     * and 8920 for HTTPS. SourceType.fnos and zspace get a fixed port whatever the protocol. Other
     * types are left untouched.
     */
    @SuppressLint("SetTextI18n")
    fun fillDefaultPort() {
        when (sourceType) {
            SourceType.emby, SourceType.jellyfin -> {
                val portText = binding.etPort.text
                if (portText != null && portText.isNotEmpty()) return
                if (binding.tvProtocol.text == "HTTP") {
                    binding.etPort.setText("8096")
                } else if (binding.tvProtocol.text == "HTTPS") {
                    binding.etPort.setText("8920")
                }
            }

            SourceType.fnos -> {
                val portText = binding.etPort.text
                if (portText != null && portText.isNotEmpty()) return
                binding.etPort.setText("8005")
            }

            SourceType.zspace -> {
                val portText = binding.etPort.text
                if (portText != null && portText.isNotEmpty()) return
                binding.etPort.setText("8021")
            }

            else -> {}
        }
    }

    /**
     * The WebDAV counterpart of fillDefaultPort: an empty port becomes 80 or 443 from the label.
     * It compares against the upper-case labels this class writes; any other label leaves the
     * field empty.
     */
    @SuppressLint("SetTextI18n")
    fun fillDefaultHttpPort() {
        val portText = binding.etPort.text
        if (portText != null && portText.isNotEmpty()) return

        if (binding.tvProtocol.text == "HTTP") {
            binding.etPort.setText("80")
        } else if (binding.tvProtocol.text == "HTTPS") {
            binding.etPort.setText("443")
        }
    }

    @SuppressLint("SetTextI18n")
    fun parseServerAddress(): Boolean {
        // Clearing isSelected removes any error highlight from an earlier attempt; the highlight
        // methods set it again on failure.
        binding.etServer.isSelected = false
        binding.etPort.isSelected = false
        var address = binding.etServer.text.toString().trim()
        val portStr = binding.etPort.text.toString()

        // Parse protocol and strip it from address
        if (sourceType != SourceType.fnos && sourceType != SourceType.zspace) {
            // Emby / Jellyfin default ports
            if (address.lowercase(Locale.ROOT).startsWith("https://")) {
                binding.tvProtocol.text = "HTTPS"
                if (portStr == "8096" || portStr.isEmpty()) {
                    binding.etPort.setText("8920")
                }
                binding.groupVerifyCert.visibility = View.VISIBLE
                address = address.substring(8)
            } else if (address.lowercase(Locale.ROOT).startsWith("http://")) {
                binding.tvProtocol.text = "HTTP"
                address = address.substring(7)
                if (portStr == "8920" || portStr.isEmpty()) {
                    binding.etPort.setText("8096")
                }
                binding.groupVerifyCert.visibility = View.GONE
            }
        } else {
            // For SourceType.fnos and zspace, the prefix sets only the protocol; the port is left
            // for fillDefaultPort.
            if (address.lowercase(Locale.ROOT).startsWith("https://")) {
                binding.tvProtocol.text = "HTTPS"
                binding.groupVerifyCert.visibility = View.VISIBLE
                address = address.substring(8)
            } else if (address.lowercase(Locale.ROOT).startsWith("http://")) {
                binding.tvProtocol.text = "HTTP"
                address = address.substring(7)
                binding.groupVerifyCert.visibility = View.GONE
            }
        }

        // Validate port range
        if (portStr.isNotEmpty()) {
            try {
                val port = Integer.parseInt(portStr)
                if (port !in 1..65535) {
                    highlightPortError()
                    return false
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                highlightPortError()
                return false
            }
        }

        // Parse host and port
        try {
            val uri = URI.create("http://$address")
            val port = uri.port
            if (port != -1) {
                if (port !in 1..65535) {
                    highlightHostError()
                    return false
                }
                binding.etPort.setText(port.toString())
            }
            val host = uri.host
            // A host that URI returns as null or empty, or one containing an underscore, is
            // rejected. An address URI cannot parse at all is reported by URI.create as
            // IllegalArgumentException and handled below.
            if (host.isNullOrEmpty() || uri.host.contains('_')) {
                highlightHostError()
                return false
            }
            binding.etServer.setText(uri.host)
            // Puts the cursor after the rewritten host.
            binding.etServer.setSelection(uri.host.length)
            return true
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            highlightHostError()
            return false
        }
    }

    /**
     * The SMB counterpart of parseServerAddress, which also takes a path from the address. The
     * path field is checked as typed, before the address can overwrite it. A port typed in the
     * field is range-checked first, then overridden by any port in the address.
     */
    @SuppressLint("SetTextI18n")
    fun validateSmbInput(): Boolean {
        binding.etServer.isSelected = false
        binding.etPort.isSelected = false
        binding.etPath.isSelected = false
        val address = binding.etServer.text.toString().trim()
        val portStr = binding.etPort.text.toString()
        val path = binding.etPath.text.toString()

        if (path.isNotEmpty() && !path.startsWith('/')) {
            binding.etPath.isSelected = true
            return false
        }

        // Validate port range
        if (portStr.isNotEmpty()) {
            try {
                val port = Integer.parseInt(portStr)
                if (port !in 1..65535) {
                    highlightPortError()
                    return false
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                highlightPortError()
                return false
            }
        }

        // Parse host, port and path
        try {
            val uri =
                URI.create(if (!address.startsWith("http://") && !address.startsWith("https://") && !address.startsWith("smb://")) "smb://$address" else address)
            val port = uri.port
            if (port != -1) {
                if (port !in 1..65535) {
                    highlightHostError()
                    return false
                }
                binding.etPort.setText(port.toString())
            }

            val uriPath = uri.path
            // A path found in the address replaces the path field; an address without one leaves
            // the field as it was.
            if (!uriPath.isNullOrEmpty()) {
                binding.etPath.setText(uriPath)
            }
            val host = uri.host
            if (host.isNullOrEmpty() || uri.host.contains('_')) {
                highlightHostError()
                return false
            }

            binding.etServer.setText(uri.host)
            binding.etServer.setSelection(uri.host.length)

            // Only an empty name gets the default storage name.
            if (binding.etName.text.isNullOrEmpty()) {
                binding.etName.setText(R.string.smb_storage)
            }
            return true
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            highlightHostError()
            return false
        }
    }

    @SuppressLint("SetTextI18n")
    fun validateWebDavInput(): Boolean {
        binding.etServer.isSelected = false
        binding.etPort.isSelected = false
        binding.etPath.isSelected = false
        val address = binding.etServer.text.toString().trim()
        val portStr = binding.etPort.text.toString()
        val path = binding.etPath.text.toString()
        var urlToProcess = address

        // Parse protocol and strip it from address
        if (address.lowercase(Locale.ROOT).startsWith("https://")) {
            binding.tvProtocol.text = "HTTPS"
            if (portStr == "80" || portStr.isEmpty()) {
                binding.etPort.setText("443")
            }
            binding.groupVerifyCert.visibility = View.VISIBLE
            urlToProcess = address.substring(8)
        } else if (address.lowercase(Locale.ROOT).startsWith("http://")) {
            binding.tvProtocol.text = "HTTP"
            urlToProcess = address.substring(7)
            if (portStr == "443" || portStr.isEmpty()) {
                binding.etPort.setText("80")
            }
            binding.groupVerifyCert.visibility = View.GONE
        }

        // Validate path
        if (path.isNotEmpty() && !path.startsWith('/')) {
            binding.etPath.isSelected = true
            return false
        }

        // Validate port range
        if (portStr.isNotEmpty()) {
            try {
                val port = Integer.parseInt(portStr)
                if (port !in 1..65535) {
                    highlightPortError()
                    return false
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                highlightPortError()
                return false
            }
        }

        // Parse host, port and path
        try {
            val uri = URI.create("http://$urlToProcess")
            val port = uri.port
            if (port != -1) {
                if (port !in 1..65535) {
                    highlightHostError()
                    return false
                }
                binding.etPort.setText(port.toString())
            }
            val uriPath = uri.path
            if (!uriPath.isNullOrEmpty()) {
                binding.etPath.setText(uriPath)
            }
            val host = uri.host
            if (host.isNullOrEmpty() || uri.host.contains('_')) {
                highlightHostError()
                return false
            }

            binding.etServer.setText(uri.host)
            binding.etServer.setSelection(uri.host.length)

            if (binding.etName.text.isNullOrEmpty()) {
                binding.etName.setText(R.string.webdav_storage)
            }
            return true
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            highlightHostError()
            return false
        }
    }

    /**
     * isSelected is the error flag for these fields; each validator clears it at the start of
     * every run.
     */
    fun highlightPortError() {
        binding.etPort.isSelected = true
    }

    fun highlightHostError() {
        binding.etServer.isSelected = true
    }

    /**
     * Sends the pasted text for recognition with a loading dialog. A null sourceType returns
     * before anything is shown, and each of the three callbacks dismisses the dialog.
     */
    fun requestRecognizeText(text: String) {
        val type = sourceType ?: return
        val protocol = type.value
        val loading = LoadingDialog(this, getString(R.string.copy_recognizing))
        loading.show()
        val listener = object : BaseNetworkListener<DrivePasteResponse>() {
            override fun onSuccess(response: DrivePasteResponse) {
                loading.dismiss()
            }

            override fun onFailure(response: FailureResponse<DrivePasteResponse>): Boolean {
                loading.dismiss()
                return true
            }

            override fun onError(error: VolleyError) {
                loading.dismiss()
            }
        }

        // The body is a JSON object with text and protocol keys. protocol carries
        // sourceType.value, not http or https.
        val body = JSONObject().apply {
            put("text", text)
            put("protocol", protocol)
        }.toString()
        dispatchRequest(DrivePasteRequest(Request.Method.POST, ApiConfig.Url.drivePasteUrl, null, body, listener))
    }
}
