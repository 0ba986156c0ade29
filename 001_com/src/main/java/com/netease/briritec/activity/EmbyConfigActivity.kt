/*
 * Lets the user add or edit an Emby server source: it collects protocol, host, port, a display
 * name, credentials and a TLS switch, checks them, logs in, then stores the source and opens the
 * main screen. verifyServer drives the flow: an optional draft prompt, validateInput, then an
 * EmbyLoginRequest whose success either calls doSave directly or first fetches the server
 * configuration to get a name. doSave builds an EmbySource, asks before replacing an equal one,
 * hands it to SourceManager, then requests the root items, caches them, posts a SourceAddedEvent
 * or SourceUpdateEvent and starts MainActivity. The activity receives its own SourceAddedEvent
 * through EventBus, which it joins in onCreate and leaves in onDestroy, and turns the pending
 * source into the edited one. handleVolleyError turns network failures into dialogs.
 */
package com.netease.briritec.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.android.volley.VolleyError
import com.netease.briritec.EmbyDataStorage
import com.netease.briritec.EmbyRequestManager
import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityEmbyConfigBinding
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.event.SourceAddedEvent
import com.netease.briritec.event.SourceUpdateEvent
import com.netease.briritec.log.MediaEmbyMediaCountLog
import com.netease.briritec.log.PlatformAddFailLog
import com.netease.briritec.log.PlatformAddSuccessLog
import com.netease.briritec.log.PlatformConnectLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.ExceptionUtils
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.setOnClick
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.request.emby.EmbyItemsCountsRequest
import com.netease.libclouddisk.request.emby.EmbyItemsCountsResponse
import com.netease.libclouddisk.request.emby.EmbyItemsRequest
import com.netease.libclouddisk.request.emby.EmbyItemsResponse
import com.netease.libclouddisk.request.emby.EmbyLoginRequest
import com.netease.libclouddisk.request.emby.EmbyLoginResponse
import com.netease.libclouddisk.request.emby.EmbyRequestListener
import com.netease.libclouddisk.request.emby.EmbyServerConfigurationRequest
import com.netease.libclouddisk.request.emby.EmbyServerConfigurationResponse
import com.netease.libclouddisk.request.emby.EmbyUtils
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.framework.utils.MD5Utils
import com.ps.framework.utils.UIUtils
import java.net.URI
import java.util.Locale
import javax.net.ssl.SSLException
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The binding names do not match the fields' roles, as the reads in verifyServer and doSave show:
 * passwordInput holds the port, saveLabel shows the protocol, apiKeyInput the host,
 * deviceNameInput the user name, userInput the password and portInput the display name.
 */
class EmbyConfigActivity : FilmlyActivity() {

    companion object {

        /**
         * Picks one of three dialogs for a failed request. A TLS header parse failure, or a server
         * page complaining of plain HTTP on an HTTPS port, offers to switch the form to HTTPS. Any
         * other error shows the text EmbyUtils.getErrorMessage derives, with only an OK button. It
         * sits in the companion, so it takes the activity explicitly and writes to its binding.
         */
        fun handleVolleyError(activity: EmbyConfigActivity, volleyError: VolleyError) {
            // Matches the exact exception message, so a different wording of the same TLS failure
            // falls through to the other branches.
            if (volleyError.cause is SSLException && volleyError.cause?.message == "Unable to parse TLS packet header") {
                PSDefaultDialog.Builder(activity).apply {
                    setMessage(Gravity.CENTER, activity.getString(R.string.source_config_https_http_port_hint))
                    // The port is cleared first because fillDefaultPort only writes into an empty
                    // field, so the port becomes 8920 rather than keeping the old value.
                    setPositiveButton(activity.getString(R.string.common_use_https)) { _, _ ->
                        activity.binding.saveLabel.text = "HTTPS"
                        activity.binding.passwordInput.text = null
                        activity.fillDefaultPort()
                        activity.binding.advancedGroup.visibility = View.VISIBLE
                        activity.binding.portInput.requestFocus()
                    }
                    addButton(activity.getString(R.string.common_cancel)) { dialog, _ -> dialog.dismiss() }
                }.show()
            } else {
                // The server answered a plain HTTP request on its HTTPS port
                val httpResponseBody = volleyError.networkResponse?.data?.decodeToString()
                // Both phrases are matched case-insensitively anywhere in the body. A missing
                // network response or body goes to the generic message.
                if (httpResponseBody != null && (httpResponseBody.contains("The plain HTTP request was sent to HTTPS port", ignoreCase = true)
                            || httpResponseBody.contains("Client sent an HTTP request to an HTTPS server.", ignoreCase = true))) {
                    PSDefaultDialog.Builder(activity).apply {
                        setMessage(Gravity.CENTER, activity.getString(R.string.source_config_https_add_hint))
                        setPositiveButton(activity.getString(R.string.common_use_https)) { _, _ ->
                            activity.binding.saveLabel.text = "HTTPS"
                            activity.binding.passwordInput.text = null
                            activity.fillDefaultPort()
                            activity.binding.advancedGroup.visibility = View.VISIBLE
                            activity.binding.portInput.requestFocus()
                        }
                        addButton(activity.getString(R.string.common_cancel)) { dialog, _ -> dialog.dismiss() }
                    }.show()
                } else {
                    val message = EmbyUtils.getErrorMessage(volleyError)
                    PSDefaultDialog.Builder(activity).apply {
                        setMessage(Gravity.CENTER, message)
                        setPositiveButton(activity.getString(R.string.common_ok)) { dialog, _ -> dialog.dismiss() }
                    }.show()
                }
            }
        }
    }

    lateinit var binding: ActivityEmbyConfigBinding
    /**
     * The source being edited, or null while adding. After a successful add, onSourceAddedEvent
     * sets it, which puts later saves into edit mode.
     */
    var source: EmbySource? = null
    /**
     * The source handed to SourceManager in add or replace mode, held until a SourceAddedEvent
     * with its id arrives.
     */
    var pendingSource: EmbySource? = null
    /**
     * Read from the intent; decides whether a finished save relaunches MainActivity or just starts
     * it.
     */
    var isInvalidSource = false
    /**
     * Entry point name from the intent, empty when absent, passed through to
     * PlatformAddSuccessLog.
     */
    var addPlatformSource = ""
    /**
     * Shown for the login and save chain. The error callbacks, the duplicate prompt and both
     * outcomes of the root item request dismiss it.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Set once the user accepts the draft prompt, so while adding, verifyServer asks only until
     * that happens.
     */
    var isDraftSaved = false

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEmbyConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The source extra selects edit mode; without it the page adds a new source.
        source = IntentCompat.getParcelableExtra(intent, "source", EmbySource::class.java)
        isInvalidSource = intent.getBooleanExtra("is_invalid_source", false)
        addPlatformSource = intent.getStringExtra("EXTRAS_FROM_ADD_PLATFORM_SOURCE") ?: ""
        // Pads the decor view by the system bar insets so content stays clear of the status and
        // navigation bars; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        binding.backButton.setOnClick(true) { onBackPressedDispatcher.onBackPressed() }

        // Switches between HTTP and HTTPS
        binding.saveLabel.setOnClick(true) {
            // Any label text other than HTTPS flips to HTTPS. Clearing the port before
            // fillDefaultPort makes it take the new protocol's default, e.g. switching from HTTP
            // to HTTPS gives 8920. The advanced group is visible only for HTTPS.
            val https = binding.saveLabel.text != "HTTPS"
            binding.saveLabel.text = if (https) "HTTPS" else "HTTP"
            binding.passwordInput.text = null
            fillDefaultPort()
            binding.advancedGroup.visibility = if (https) View.VISIBLE else View.GONE
        }

        // Default HTTP port for a new source; edit mode overwrites it below with the stored port.
        binding.passwordInput.setText("8096")

        // Both buttons run the same verifyServer flow. The text watcher in bindingEditTextAndClear
        // disables them while the host or user name field is empty.
        binding.switchLabel.setOnClick(true) {
            verifyServer()
        }

        binding.saveButton.setOnClick(true) {
            verifyServer()
        }

        binding.titleText.setText(R.string.source_config_emby_title)

        // Appends a colored asterisk to both texts. SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from
        // spreading to text inserted at either edge.
        binding.helpText.text = SpannableStringBuilder(binding.helpText.text)
            .append("*", ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_33A8C7)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.footerText.text = SpannableStringBuilder(binding.footerText.text)
            .append("*", ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_33A8C7)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The password field gets only a plain clear listener below, so no watcher manages its
        // clear button's visibility.
        bindingEditTextAndClear(binding.portInput, binding.portClearButton)
        bindingEditTextAndClear(binding.apiKeyInput, binding.apiKeyClearButton)
        bindingEditTextAndClear(binding.passwordInput, binding.passwordClearButton)
        bindingEditTextAndClear(binding.deviceNameInput, binding.deviceNameClearButton)
        binding.userClearButton.setOnClickListener {
            binding.userInput.text = null
        }

        // The local copy lets the mutable property be smart-cast to non-null in the else branch.
        val source = source
        if (source == null) {
            binding.statusText.setText(R.string.source_connect_page_title)
            binding.saveButton.setText(R.string.common_confirm_and_check)
            binding.switchLabel.setText(R.string.common_confirm_and_check)
        } else {
            val remark = source.nickName
            val protocol = source.scheme
            // A stored scheme other than http or https stops the page with an exception instead of
            // showing a form whose protocol label could not be set.
            if (protocol != "http" && protocol != "https") {
                throw IllegalStateException("unknown protocol: $protocol")
            }
            binding.statusText.text = remark
            binding.saveButton.setText(R.string.common_save)
            binding.switchLabel.setText(R.string.common_save)
            binding.portInput.setText(remark)
            // Uppercasing matches the HTTP and HTTPS label strings that fillDefaultPort and the
            // toggle compare against.
            binding.saveLabel.text = protocol.uppercase(Locale.ROOT)
            binding.advancedGroup.visibility = if (protocol == "https") View.VISIBLE else View.GONE
            binding.switchToggle.isChecked = source.verifyTlsCert
            binding.apiKeyInput.setText(source.server)
            binding.passwordInput.setText(String.format(Locale.getDefault(), "%d", source.port))
            binding.deviceNameInput.setText(source.userName)
            binding.userInput.setText(source.password)
        }

        // Copies the checked state into the selected state on each change.
        binding.switchToggle.setOnCheckedChangeListener { _, isChecked ->
            binding.switchToggle.isSelected = isChecked
        }

        // Paired with the unregister in onDestroy; this lets onSourceAddedEvent receive the event
        // that doSave posts.
        EventBus.getDefault().register(this)
    }

    /**
     * Wires a clear button to an input. The button empties the field. A watcher and a focus
     * listener show the button with 48dp right padding only while the field is focused and
     * non-empty; otherwise they hide it and use 16dp, so text does not run under the button. The
     * watcher also keeps the save buttons' enabled state and strips dots from the port field.
     */
    fun bindingEditTextAndClear(editText: EditText, clearButton: View) {
        clearButton.setOnClick(true) {
            editText.text = null
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null sequence counts as empty.
                if ((s?.length ?: 0) > 0 && editText.isFocused) {
                    clearButton.visibility = View.VISIBLE
                    editText.setPadding(
                        editText.paddingLeft,
                        editText.paddingTop,
                        UIUtils.dp2px(this@EmbyConfigActivity, 48F),
                        editText.paddingBottom
                    )
                } else {
                    clearButton.visibility = View.INVISIBLE
                    editText.setPadding(
                        editText.paddingLeft,
                        editText.paddingTop,
                        UIUtils.dp2px(this@EmbyConfigActivity, 16F),
                        editText.paddingBottom
                    )
                }

                // Both fields are rechecked whichever one changed, so clearing either one disables
                // both save buttons.
                if (editText == binding.apiKeyInput || editText == binding.deviceNameInput) {
                    binding.saveButton.isEnabled =
                        (binding.apiKeyInput.text?.length ?: 0) > 0 && (binding.deviceNameInput.text?.length ?: 0) > 0
                    binding.switchLabel.isEnabled =
                        (binding.apiKeyInput.text?.length ?: 0) > 0 && (binding.deviceNameInput.text?.length ?: 0) > 0
                } else if (editText == binding.passwordInput) {
                    // The port accepts digits only, drop typed dots
                    val text = binding.passwordInput.text
                    // setText re-enters this watcher with the dot-free text, and that inner call
                    // runs the padding logic; the return ends the outer call. Example: typing
                    // 80.96 leaves 8096 with the cursor at its end.
                    if (text != null && text.contains('.')) {
                        binding.passwordInput.setText(binding.passwordInput.text?.let { current ->
                            Regex("\\.").replace(current, "")
                        })
                        binding.passwordInput.setSelection(binding.passwordInput.text?.length ?: 0)
                        return
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // Covers focus moves, which the text watcher does not see, such as focusing a field that
        // already holds text.
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && (editText.text?.length ?: 0) > 0) {
                clearButton.visibility = View.VISIBLE
                editText.setPadding(
                    editText.paddingLeft,
                    editText.paddingTop,
                    UIUtils.dp2px(this@EmbyConfigActivity, 48F),
                    editText.paddingBottom
                )
            } else {
                clearButton.visibility = View.INVISIBLE
                editText.setPadding(
                    editText.paddingLeft,
                    editText.paddingTop,
                    UIUtils.dp2px(this@EmbyConfigActivity, 16F),
                    editText.paddingBottom
                )
            }
        }
    }

    /**
     * Writes the label protocol's default port, 8096 for HTTP and 8920 for HTTPS, only when the
     * port field is empty. A typed port is kept, and any other label text leaves the field empty.
     */
    @SuppressLint("SetTextI18n")
    fun fillDefaultPort() {
        if (binding.passwordInput.text.isNullOrEmpty()) {
            when (binding.saveLabel.text) {
                "HTTP" -> {
                    binding.passwordInput.setText("8096")
                }

                "HTTPS" -> {
                    binding.passwordInput.setText("8920")
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun validateInput(): Boolean {
        // Clears the error marks from the previous attempt.
        binding.apiKeyInput.isSelected = false
        binding.passwordInput.isSelected = false

        var host = binding.apiKeyInput.text.toString().trim()
        // Read before the scheme branches may rewrite the field, so the range check below tests
        // the text the user entered.
        val portText = binding.passwordInput.text.toString()

        when {
            // A typed scheme overrides the label. Only an empty port or the other protocol's
            // default is replaced, so a custom port such as 8443 is kept.
            host.lowercase(Locale.ROOT).startsWith("https://") -> {
                binding.saveLabel.text = "HTTPS"
                if (portText == "8096" || portText.isEmpty()) {
                    binding.passwordInput.setText("8920")
                }
                binding.advancedGroup.visibility = View.VISIBLE
                host = host.substring("https://".length)
            }

            host.lowercase(Locale.ROOT).startsWith("http://") -> {
                binding.saveLabel.text = "HTTP"
                host = host.substring("http://".length)
                if (portText == "8920" || portText.isEmpty()) {
                    binding.passwordInput.setText("8096")
                }
                binding.advancedGroup.visibility = View.GONE
            }
        }

        // An empty port passes here; verifyServer fills it afterwards. Examples: 0 and 70000 fail
        // the range check, and 80a fails to parse.
        if (portText.isNotEmpty()) {
            try {
                val port = portText.toInt()
                if (1 > port || port >= 65536) {
                    binding.passwordInput.isSelected = true
                    return false
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                binding.passwordInput.isSelected = true
                return false
            }
        }

        try {
            // The http prefix only makes the text parse as a URI with an authority; the chosen
            // protocol stays on the label.
            val url = URI.create("http://$host")
            // URI reports -1 when the host text carries no port.
            if (url.port != -1) {
                // An embedded port must also lie in 1 to 65535.
                if (1 > url.port || url.port >= 65536) {
                    binding.apiKeyInput.isSelected = true
                    return false
                }
                // A port written in the host text overrides the port field.
                binding.passwordInput.setText(url.port.toString())
            }
            // Rejects a null or empty host and any host with an underscore. On success the field
            // keeps only the host, without any port or path, and the cursor goes to its end.
            if (url.host != null && url.host.isNotEmpty() && !url.host.contains('_')) {
                binding.apiKeyInput.setText(url.host)
                binding.apiKeyInput.setSelection(url.host.length)
            } else {
                binding.apiKeyInput.isSelected = true
                return false
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            binding.apiKeyInput.isSelected = true
            return false
        }

        return true
    }

    /**
     * Entry point of both save buttons. While adding, if the draft prompt has not been accepted,
     * it shows the prompt and stops; accepting sets isDraftSaved and calls this method again.
     * Otherwise it validates the form, fills an empty port, reads the fields and sends a login
     * request with the loading dialog shown.
     */
    fun verifyServer() {
        if (source == null && !isDraftSaved) {
            PSDefaultDialog.Builder(this).apply {
                setDefaultTitle(getString(R.string.save_draft_dialog_content))
                setMessage(Gravity.START, getString(R.string.save_draft_dialog_hint))
                setPositiveButton(getString(R.string.save_draft_dialog_save)) { dialog, _ ->
                    isDraftSaved = true
                    dialog.dismiss()
                    verifyServer()
                }
                // Declining abandons this attempt, and the next tap prompts again.
                addButton(getString(R.string.save_draft_dialog_not_save)) { dialog, _ ->
                    dialog.dismiss()
                }
            }.show()
            return
        }

        if (!validateInput()) {
            return
        }

        // Needed when the port was left empty and the host had no scheme; otherwise toInt below
        // would throw on empty text.
        fillDefaultPort()

        // The lowercased label gives http or https for the requests and for the stored scheme.
        val protocol = binding.saveLabel.text.toString().lowercase(Locale.ROOT)
        val host = binding.apiKeyInput.text.toString().trim()
        val ignoreSslError = binding.switchToggle.isChecked
        val port = binding.passwordInput.text.toString().toInt()
        val username = binding.deviceNameInput.text?.toString()?.trim() ?: ""
        val password = binding.userInput.text?.toString() ?: ""

        // Shown only after validation, so a rejected form never leaves a dialog open.
        loadingDialog = LoadingDialog(this, getString(R.string.saving)).apply { show() }

        dispatchRequest(
            EmbyLoginRequest(
                protocol,
                host,
                ignoreSslError,
                port,
                null,
                username,
                password,
                true,
                object : EmbyRequestListener<EmbyLoginResponse>() {
                    // Logs the failure twice, as an add failure and as a connect result with scene
                    // add or edit, then shows the error dialog.
                    override fun onError(error: VolleyError) {
                        EventLogger.log(PlatformAddFailLog("emby", -1, ExceptionUtils.toVolleyErrorString(error)))
                        EventLogger.log(
                            PlatformConnectLog(
                                "emby",
                                if (source == null) "add" else "edit",
                                false,
                                -1,
                                ExceptionUtils.toVolleyErrorString(error),
                            )
                        )
                        handleVolleyError(this@EmbyConfigActivity, error)
                        loadingDialog?.dismiss()
                    }

                    override fun onSuccess(response: EmbyLoginResponse) {
                        val accessToken = response.accessToken
                        val serverId = response.serverId
                        val userId = response.user.id
                        // An empty name field falls back to the name the server reports
                        val remark = binding.portInput.text?.trim()?.let {
                            if (it.isEmpty()) response.serverName else it
                        }
                        // If both the field and the server name are empty, the server
                        // configuration request supplies the name, with a default string as the
                        // last fallback.
                        if (!remark.isNullOrEmpty()) {
                            doSave(
                                protocol, host, ignoreSslError, port, username, password, serverId, remark.toString(), accessToken, userId, false,
                            )
                            return
                        }
                        // Reuses the user id and access token from the login.
                        dispatchRequest(
                            EmbyServerConfigurationRequest(
                                protocol,
                                host,
                                ignoreSslError,
                                port,
                                null,
                                userId,
                                accessToken,
                                object : EmbyRequestListener<EmbyServerConfigurationResponse>() {
                                    override fun onError(error: VolleyError) {
                                        EventLogger.log(PlatformAddFailLog("emby", -1, ExceptionUtils.toVolleyErrorString(error)))
                                        EventLogger.log(
                                            PlatformConnectLog(
                                                "emby",
                                                if (source == null) "add" else "edit",
                                                false,
                                                -1,
                                                ExceptionUtils.toVolleyErrorString(error),
                                            )
                                        )
                                        handleVolleyError(this@EmbyConfigActivity, error)
                                        loadingDialog?.dismiss()
                                    }

                                    override fun onSuccess(response: EmbyServerConfigurationResponse) {
                                        doSave(
                                            protocol,
                                            host,
                                            ignoreSslError,
                                            port,
                                            username,
                                            password,
                                            serverId,
                                            response.serverName ?: getString(R.string.source_config_default_emby_name),
                                            accessToken,
                                            userId,
                                            false,
                                        )
                                    }
                                }
                            )
                        )
                    }
                }
            )
        )
    }

    /**
     * Builds the EmbySource from the login results and stores it through SourceManager. When
     * adding a source equal to a stored one, it asks first and on confirmation calls itself again
     * with skipConfirm true. After a successful store it requests the root items, then posts an
     * added or updated event and opens MainActivity, whether or not that request succeeds.
     */
    fun doSave(
        protocol: String,
        host: String,
        ignoreSslError: Boolean,
        port: Int,
        username: String,
        password: String,
        serverId: String,
        remark: String,
        accessToken: String,
        userId: String,
        skipConfirm: Boolean,
    ) {
        val sid = source?.userId ?: if (username.isNotEmpty()) {
            MD5Utils.md5("emby_${protocol}://${StringUtils.urlEncode(username)}@${host}:${port}")
        } else {
            MD5Utils.md5("emby_${protocol}://${host}:${port}")
        }
        // Editing keeps the source's creation time, which orders the list; a new one takes now.
        val createTime = source?.createTime ?: System.currentTimeMillis()
        val newSource = EmbySource(
            userId = sid ?: "",
            nickName = remark,
            userName = username,
            password = password,
            scheme = protocol,
            server = host,
            port = port,
            embyUserId = userId,
            embySessionId = serverId,
            accessToken = accessToken,
            // The switch's value is what every request of the source passes as its TLS flag.
            verifyTlsCert = ignoreSslError,
            updateTime = System.currentTimeMillis(),
            createTime = createTime,
        )
        // Looks for a stored entry equal to newSource under EmbySource equality; only an
        // EmbySource match counts as a duplicate.
        val boolean = SourceManager.copySources().firstOrNull { it == newSource } is EmbySource
        // The prompt applies only when adding, since editing saves over the source itself. The
        // loading dialog is dismissed first and is not shown again for the confirmed save.
        if (source == null && boolean && !skipConfirm) {
            loadingDialog?.dismiss()
            PSDefaultDialog.Builder(this).apply {
                setMessage(Gravity.CENTER, getString(R.string.source_exists))
                setPositiveButton(getString(R.string.source_exists_livetv)) { _, _ ->
                    doSave(protocol, host, ignoreSslError, port, username, password, serverId, remark, accessToken, userId, true)
                }
                addButton(getString(R.string.common_cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
            }.show()
            return
        }

        // EDIT whenever a source is being edited, REPLACE when adding over an equal entry, NEW
        // otherwise.
        val type = when {
            source != null -> AuthActivity.AddType.EDIT
            boolean -> AuthActivity.AddType.REPLACE
            else -> AuthActivity.AddType.NEW
        }

        val scene = when (type) {
            AuthActivity.AddType.NEW, AuthActivity.AddType.REPLACE -> {
                // Only add and replace record a pending source; onSourceAddedEvent matches its id.
                pendingSource = newSource
                "add"
            }

            else -> "edit"
        }
        // Computed before addSource runs, so these flags describe the list as it was. Exactly one
        // of them is true for any scene, so the error branch in the success log is never reached.
        val isAdd = scene == "add" && !SourceManager.copySources().contains(newSource)
        val isEdit = scene == "edit"
        val isCover = scene == "add" && SourceManager.copySources().contains(newSource)

        SourceManager.addSource(
            newSource,
            object : Consumer<Source> {
                override fun onSuccess(value: Source) {
                    EventLogger.log(
                        PlatformAddSuccessLog(
                            newSource.sourceType,
                            when {
                                isAdd -> "add"
                                isEdit -> "edit"
                                isCover -> "cover"
                                else -> error("unknown scene")
                            },
                            addPlatformSource
                        )
                    )

                    EventLogger.log(
                        PlatformConnectLog(
                            newSource.sourceType,
                            if (isAdd) "add" else "edit",
                        )
                    )
                    // The root item request only fills a cache and a log, and its failure still
                    // completes the save.
                    dispatchRequest(
                        EmbyItemsRequest(
                            newSource,
                            null,
                            null,
                            null,
                            null,
                            null,
                            listener = object : EmbyRequestListener<EmbyItemsResponse>() {
                                override fun onError(error: VolleyError) {
                                    val sid = newSource.userId
                                    loadingDialog?.dismiss()
                                    if (type == AuthActivity.AddType.NEW || type == AuthActivity.AddType.REPLACE) {
                                        EventBus.getDefault().post(SourceAddedEvent(sid))
                                    } else {
                                        EventBus.getDefault().post(SourceUpdateEvent(sid))
                                    }
                                    if (isInvalidSource) {
                                        MainActivity.relaunch(this@EmbyConfigActivity)
                                    } else {
                                        MainActivity.start(this@EmbyConfigActivity)
                                    }
                                }

                                override fun onSuccess(response: EmbyItemsResponse) {
                                    // Runs in the activity's lifecycle scope, so it is cancelled
                                    // if the activity is destroyed first.
                                    lifecycleScope.launch {
                                        val sid = newSource.userId
                                        // Cache the root items of the library
                                        if (response.items.isNotEmpty()) {
                                            // The key is the source id with a _root suffix; an
                                            // empty item list is not written.
                                            EmbyDataStorage.saveData("${newSource.userId}_root", response.items)
                                        }

                                        // Counts are requested only for new and replaced sources,
                                        // and only logged. size holds the root item count, taken
                                        // before the inner callback's response parameter shadows
                                        // the outer one.
                                        if (type == AuthActivity.AddType.NEW || type == AuthActivity.AddType.REPLACE) {
                                            val size = response.items.size
                                            EmbyRequestManager.addRequest(
                                                EmbyItemsCountsRequest(
                                                    newSource,
                                                    object : EmbyRequestListener<EmbyItemsCountsResponse>() {
                                                        // A failed count request is ignored.
                                                        override fun onError(error: VolleyError) {

                                                        }

                                                        override fun onSuccess(response: EmbyItemsCountsResponse) {
                                                            EventLogger.log(
                                                                MediaEmbyMediaCountLog(
                                                                    size,
                                                                    response.movieCount,
                                                                    response.seriesCount,
                                                                    response.episodeCount,
                                                                    response.gameCount,
                                                                    response.artistCount,
                                                                    response.programCount,
                                                                    response.gameSystemCount,
                                                                    response.trailerCount,
                                                                    response.songCount,
                                                                    response.albumCount,
                                                                    response.musicVideoCount,
                                                                    response.boxSetCount,
                                                                    response.bookCount,
                                                                    response.itemCount,
                                                                )
                                                            )
                                                        }
                                                    }
                                                )
                                            )
                                        }

                                        // Posting a SourceAddedEvent also reaches this activity's
                                        // onSourceAddedEvent, because it is still registered.
                                        loadingDialog?.dismiss()
                                        if (type == AuthActivity.AddType.NEW || type == AuthActivity.AddType.REPLACE) {
                                            EventBus.getDefault().post(SourceAddedEvent(sid))
                                        } else {
                                            EventBus.getDefault().post(SourceUpdateEvent(sid))
                                        }
                                        // isInvalidSource chooses a relaunch of MainActivity over
                                        // a plain start.
                                        if (isInvalidSource) {
                                            MainActivity.relaunch(this@EmbyConfigActivity)
                                        } else {
                                            MainActivity.start(this@EmbyConfigActivity)
                                        }
                                    }
                                }
                            }
                        )
                    )
                }

                // On a store failure only the logs and a dialog follow, and the page stays open
                // with the form filled in.
                override fun onError(code: Int, message: String) {
                    loadingDialog?.dismiss()
                    EventLogger.log(PlatformAddFailLog(newSource.sourceType, code, message))
                    EventLogger.log(
                        PlatformConnectLog(
                            newSource.sourceType,
                            if (isAdd) "add" else "edit",
                            false,
                            code,
                            message
                        )
                    )
                    PSDefaultDialog.Builder(this@EmbyConfigActivity).apply {
                        cancelable = true
                        setMessage(Gravity.CENTER, ContextUtils.getString(R.string.source_cannot_add))
                        setPositiveButton(ContextUtils.getString(R.string.common_ok)) { dialog, _ ->
                            dialog.dismiss()
                        }
                    }.show()
                }
            }
        )
    }

    /**
     * Receives every SourceAddedEvent on the default bus while this activity is registered;
     * EventBus's default posting mode runs it on the poster's thread.
     */
    @Subscribe
    fun onSourceAddedEvent(event: SourceAddedEvent) {
        // Only the event for the source this page just added is handled. Once source is set, a
        // later save skips the draft prompt and reuses the same id and creation time, updating the
        // entry instead of adding it again.
        if (event.userId == pendingSource?.userId) {
            // Copied to a local before pendingSource is cleared.
            val added = pendingSource
            source = added
            pendingSource = null
            binding.statusText.text = added?.nickName
            binding.saveButton.setText(R.string.common_save)
            binding.switchLabel.setText(R.string.common_save)
        }
    }

    /**
     * Pairs with the register call in onCreate; without it the bus would keep a reference to the
     * destroyed activity.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
