/*
 * Lets the user enter or edit an FnOS server connection and, once a login to that server succeeds,
 * stores it as an FnOSSource through SourceManager. verifyServer is the entry point for a save: it
 * calls validateInput to normalise host and port, then sends an EmbyLoginRequest. On success a
 * display name is taken from the name field, the login response or an
 * EmbyServerConfigurationRequest, and doSave builds the source and adds it. After a successful
 * add, an EmbyItemsRequest may fill the root item cache, an EventBus event names the source, and
 * MainActivity is started whether or not the items arrive. The activity registers on EventBus in
 * onCreate and unregisters in onDestroy, so onSourceAddedEvent can turn pendingSource into source;
 * request failures go through showRequestErrorDialog.
 */
package com.netease.briritec.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.android.volley.VolleyError
import com.netease.briritec.EmbyDataStorage
import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityEmbyConfigBinding
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.event.SourceAddedEvent
import com.netease.briritec.event.SourceUpdateEvent
import com.netease.briritec.log.PlatformAddFailLog
import com.netease.briritec.log.PlatformAddSuccessLog
import com.netease.briritec.log.PlatformConnectLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.ExceptionUtils
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.setClickListener
import com.netease.libclouddisk.Consumer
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
 * Keeps the editing state in plain fields that are shared by onCreate, the text watchers, doSave,
 * the request callbacks and the EventBus handler.
 */
class FnOSConfigActivity : FilmlyActivity() {
    /**
     * Assigned in onCreate before any other member reads it, so every other method must run after
     * onCreate.
     */
    lateinit var binding: ActivityEmbyConfigBinding
    /**
     * Null while a new server is being configured and non-null while an existing one is edited.
     * doSave reads it to keep the id and creation time of an edited source.
     */
    var source: FnOSSource? = null
    /**
     * Set by doSave only for the NEW and REPLACE cases, then moved into source by
     * onSourceAddedEvent when an event with the same userId arrives.
     */
    var pendingSource: FnOSSource? = null

    /**
     * Decides whether a completed save opens MainActivity through startForInvalidSource or through
     * startForSource; false when the extra is missing.
     */
    var isInvalidSource = false
    /**
     * Passed unchanged into PlatformAddSuccessLog; an empty string when the intent has no such
     * extra.
     */
    var fromAddPlatformSource = ""

    /** An [LoadingDialog] shown before sending requests to FnOS Server. */
    var loadingDialog: LoadingDialog? = null

    /**
     * Read only by verifyServer: when it is false and source is null, verifyServer shows a dialog
     * instead of validating or sending anything.
     */
    var isDraft = false

    /**
     * The binding must be inflated before setContentView, and source must be read from the intent
     * before the fields are filled from it further down.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEmbyConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Get a configured source if user is configuring one.
        source = IntentCompat.getParcelableExtra(intent, "source", FnOSSource::class.java)
        isInvalidSource = intent.getBooleanExtra("is_invalid_source", false)
        fromAddPlatformSource =
            intent.getStringExtra("EXTRAS_FROM_ADD_PLATFORM_SOURCE") ?: ""

        // Setup subviews of this activity.
        binding.passwordLabel.visibility = View.VISIBLE
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView, InsetsListener(this, 10))
        binding.backButton.setClickListener(true, ViewClickListener(this, 0))
        binding.saveLabel.setClickListener(true, ViewClickListener(this, 1))
        // The default port is written before the source block, so when a source is edited its
        // stored port overwrites "8005".
        binding.passwordInput.setText("8005")
        binding.switchLabel.setClickListener(true, ViewClickListener(this, 2))
        binding.saveButton.setClickListener(true, ViewClickListener(this, 3))
        binding.hostLabel.text = getString(R.string.fnos_add_staff_server_host)
        // Appends a "*" in the text_brand colour to the existing help text. With
        // SPAN_EXCLUSIVE_INCLUSIVE, text appended later at the end would take the same colour.
        binding.helpText.text =
            SpannableStringBuilder(binding.helpText.text).append(
                "*",
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_brand)),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        binding.footerText.text =
            SpannableStringBuilder(binding.footerText.text).append(
                "*",
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_brand)),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        // These four fields get both a clear button and the shared text watcher. The user field
        // below only gets a click listener, so no watcher drives its clear button or the save
        // buttons.
        bindingEditTextAndClear(binding.portInput, binding.portClearButton)
        bindingEditTextAndClear(binding.apiKeyInput, binding.apiKeyClearButton)
        bindingEditTextAndClear(binding.passwordInput, binding.passwordClearButton)
        bindingEditTextAndClear(binding.deviceNameInput, binding.deviceNameClearButton)
        binding.userClearButton.setOnClickListener(
            ClearButtonListener(binding.userInput, binding.userClearButton, 1)
        )

        // Edit mode maps the source onto the form: nickName to statusText and portInput, scheme to
        // saveLabel in upper case, server to apiKeyInput, port to passwordInput, userName to
        // deviceNameInput and password to userInput. Any scheme other than http or https makes
        // check throw an IllegalStateException, and onCreate fails.
        source?.apply {
            check(scheme == "http" || scheme == "https") { "unknown protocol: $scheme" }
            binding.statusText.text = nickName
            binding.saveButton.setText(R.string.common_confirm)
            binding.switchLabel.setText(R.string.common_confirm)
            binding.portInput.setText(nickName)
            binding.saveLabel.text = scheme.uppercase()
            // The advanced group, which holds switchToggle, is shown only for https, the same rule
            // validateInput applies when it meets a scheme prefix.
            binding.advancedGroup.visibility = if (scheme == "https") View.VISIBLE else View.GONE
            binding.switchToggle.isChecked = verifyTlsCert
            binding.apiKeyInput.setText(server)
            // The port is formatted with the default locale, for example 8005 becomes "8005".
            binding.passwordInput.setText(String.format(Locale.getDefault(), "%d", port))
            binding.deviceNameInput.setText(userName)
            binding.userInput.setText(password)
        } ?: kotlin.run {
            // With no source the form shows the not-configured state, and both save controls carry
            // the lets_configure text in place of common_confirm.
            binding.statusText.setText(R.string.server_status_not_configured)
            binding.saveButton.setText(R.string.lets_configure)
            binding.switchLabel.setText(R.string.lets_configure)
        }

        // The listener is attached after isChecked has been set from the source, so setting the
        // initial value does not call it.
        binding.switchToggle.setOnCheckedChangeListener(ActivityCheckedChangeListener(this, 1))
        // Required for onSourceAddedEvent; onDestroy must undo this registration.
        EventBus.getDefault().register(this)
    }

    /** Bind [editText] and [clearView] so that [clearView] can clear the text of [editText]. */
    fun bindingEditTextAndClear(editText: EditText, clearView: View) {
        // One watcher per field handles three tasks: the clear-button state, enabling the save
        // controls and cleaning the text of passwordInput.
        clearView.setClickListener(true, ClearButtonClickListener(editText, 2))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button is shown only while the field has text and focus. The 48dp
                // right padding keeps text from running under the button, and it drops back to
                // 16dp when the button is hidden.
                if ((s?.length ?: 0) > 0 && editText.isFocused) {
                    clearView.visibility = View.VISIBLE
                    editText.setPadding(
                        editText.paddingLeft,
                        editText.paddingTop,
                        UIUtils.dp2px(this@FnOSConfigActivity, 48f),
                        editText.paddingBottom
                    )
                } else {
                    clearView.visibility = View.INVISIBLE
                    editText.setPadding(
                        editText.paddingLeft,
                        editText.paddingTop,
                        UIUtils.dp2px(this@FnOSConfigActivity, 16f),
                        editText.paddingBottom
                    )
                }

                // The two save controls are enabled only when apiKeyInput and deviceNameInput are
                // both non-empty. For example, host "nas.local" with an empty device name disables
                // them. This runs only when one of those two fields changes.
                when (editText) {
                    binding.apiKeyInput, binding.deviceNameInput -> {
                        val apiKeyLength = binding.apiKeyInput.text?.length ?: 0
                        val deviceNameLength = binding.deviceNameInput.text?.length ?: 0
                        val switchEnabled =
                            apiKeyLength > 0 && deviceNameLength > 0
                        binding.saveButton.isEnabled = switchEnabled
                        binding.switchLabel.isEnabled = switchEnabled
                    }

                    // passwordInput holds the port, so dots are removed: "80.05" becomes "8005".
                    // The setText call triggers this watcher again, but the second pass finds no
                    // dot, so it stops. setSelection then moves the cursor to the end.
                    binding.passwordInput -> {
                        // Clear the dots the user input.
                        if (binding.passwordInput.text?.contains('.') == true) {
                            binding.passwordInput.setText(
                                binding.passwordInput.text?.replace(Regex("\\."), "")
                            )
                            binding.passwordInput.setSelection(
                                binding.passwordInput.text?.length ?: 0
                            )
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        editText.setOnFocusChangeListener(
            EditTextFocusChangeListener(editText, clearView, this, 2)
        )
    }

    /** Fill the default port number 8005 into [binding.passwordInput] when it is empty. */
    @SuppressLint("SetTextI18n")
    fun fillDefaultPort() {
        // Runs after validateInput, which allows an empty port field. It guarantees that
        // verifyServer's toInt sees a number.
        if (binding.passwordInput.text.isNullOrEmpty())
            binding.passwordInput.setText("8005")
    }

    /** Adapt unusual inputs like "http://192.168.1.2" to correct FnOS-adapted ones,
     * like "192.168.1.2". */
    @SuppressLint("SetTextI18n")
    fun validateInput(): Boolean {
        // Clears earlier error marks. Each failing check below marks only the offending field with
        // isSelected and returns false.
        binding.apiKeyInput.isSelected = false
        binding.passwordInput.isSelected = false

        // The host text is trimmed before the scheme check, so leading spaces do not hide a
        // prefix.
        var input = binding.apiKeyInput.text.toString().trim()
        val port = binding.passwordInput.text.toString()
        when {
            input.lowercase(Locale.ROOT).startsWith("https://") -> {
                binding.saveLabel.text = "HTTPS"
                binding.advancedGroup.visibility = View.VISIBLE
                input = input.substring(8)
            }

            input.lowercase(Locale.ROOT).startsWith("http://") -> {
                binding.saveLabel.text = "HTTP"
                binding.advancedGroup.visibility = View.GONE
                input = input.substring(7)
            }
        }

        // An empty port passes this check. A non-empty one must parse as an Int within 1..65535,
        // so "0", "70000" and "80a" all mark passwordInput and fail.
        if (port.isNotEmpty()) run {
            try {
                val intPort = port.toInt()
                if (intPort !in 1..65535) {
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
            val uri = URI.create("http://$input")
            if (uri.port != -1) {
                if (uri.port !in 1..65535) {
                    binding.apiKeyInput.isSelected = true
                    return false
                }
                binding.passwordInput.setText(uri.port.toString())
            }
            if (uri.host.isNullOrEmpty() || uri.host.contains('_')) {
                binding.apiKeyInput.isSelected = true
                return false
            }
            binding.apiKeyInput.setText(uri.host)
            binding.apiKeyInput.setSelection(uri.host.length)
            return true
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            binding.apiKeyInput.isSelected = true
            return false
        }
    }

    /** @param replaceConfirmed Whether the user has already agreed to replace an existing source with the same address. */
    fun doSave(
        protocol: String,
        host: String,
        https: Boolean,
        port: Int,
        deviceId: String,
        username: String,
        serverName: String,
        fnosUserId: String,
        accessToken: String,
        serverId: String,
        replaceConfirmed: Boolean
    ) {
        // If the scene is [EDIT], sID will not change.
        val sID =
            source?.userId ?: run {
                if (deviceId.isNotEmpty()) {
                    MD5Utils.md5("fnos_${protocol}://${StringUtils.encodeURIComponent(deviceId)}@$host:$port")!!
                } else {
                    MD5Utils.md5("fnos_${protocol}://${host}:$port")!!
                }
            }

        // If the scene is [EDIT], sCreateTime will not change.
        val sCreateTime = source?.createTime ?: System.currentTimeMillis()
        // updateTime is always the current time, while createTime is kept when a source is edited.
        val sUpdateTime = System.currentTimeMillis()
        // The parameters are stored in fields with other names: deviceId as userName, username as
        // password, serverId as fnosSessionId and https as verifyTlsCert. Any change here must
        // match how onCreate reads these fields back.
        val updatedSource =
            FnOSSource(
                userId = sID,
                nickName = serverName,
                userName = deviceId,
                password = username,
                scheme = protocol,
                server = host,
                port = port,
                fnosUserId = fnosUserId,
                accessToken = accessToken,
                fnosSessionId = serverId,
                verifyTlsCert = https,
                updateTime = sUpdateTime,
                createTime = sCreateTime
            )

        // Searches a copy of the current sources for one equal to updatedSource under ==, which is
        // how a duplicate address is detected.
        val existingSource =
            SourceManager.copySources().firstOrNull { it == updatedSource } as? FnOSSource

        // Ask before replacing an existing source with the same address.
        if (source == null && existingSource != null && !replaceConfirmed) {
            loadingDialog?.dismiss()
            PSDefaultDialog.Builder(this).run {
                setMessage(Gravity.CENTER, getString(R.string.dialog_content_source_exists))
                setPositiveButton(
                    getString(R.string.dialog_btn_text_replace),
                    ReplaceSourceClickListener(
                        this@FnOSConfigActivity,
                        protocol,
                        host,
                        https,
                        port,
                        deviceId,
                        username,
                        serverName,
                        fnosUserId,
                        accessToken,
                        serverId,
                        1
                    )
                )
                addButton(getString(R.string.dialog_btn_text_go_back), DialogDismissListener(23))
                show()
            }
            return
        }

        // The existing source cannot be null if the scene is EDIT.
        val addType =
            source?.let { AuthActivity.AddType.EDIT } ?: run {
                // The add type is EDIT whenever source is set. Otherwise it is REPLACE if a
                // matching source exists and NEW if none does.
                if (existingSource != null) AuthActivity.AddType.REPLACE
                else AuthActivity.AddType.NEW
            }

        // We have to register the [updatedSource] as one of the pending addition
        // if the source is to be added.
        val sSceneType =
            when (addType) {
                AuthActivity.AddType.NEW, AuthActivity.AddType.REPLACE -> {
                    // Remembered so that the SourceAddedEvent posted after the items request can
                    // move this activity into edit mode.
                    pendingSource = updatedSource
                    "add"
                }

                else -> "edit"
            }
        // The flags are worked out before addSource changes the list. For "add" exactly one of
        // isAdd and isCover is true, and for "edit" only isEdit is true; a case outside these
        // makes onSuccess throw.
        val isAdd = sSceneType == "add" && !SourceManager.copySources().contains(updatedSource)
        val isEdit = sSceneType == "edit"
        val isCover = sSceneType == "add" && SourceManager.copySources().contains(updatedSource)

        SourceManager.addSource(
            updatedSource,
            object : Consumer<Source> {
                // Failure to add is logged twice, as a failed add and as a failed connect. A cover
                // counts as "edit" here because isAdd is false. The user then sees a check-network
                // dialog, and nothing is announced or opened.
                override fun onError(errorCode: Int, errorMsg: String) {
                    val sScene = if (isAdd) "add" else "edit"

                    loadingDialog?.dismiss()
                    val log =
                        PlatformAddFailLog(
                            updatedSource.type,
                            errorCode,
                            errorMsg
                        )
                    EventLogger.log(log)
                    EventLogger.log(
                        PlatformConnectLog(
                            updatedSource.type,
                            sScene,
                            false,
                            errorCode,
                            errorMsg
                        )
                    )

                    PSDefaultDialog.Builder(this@FnOSConfigActivity).run {
                        cancelable = true
                        setMessage(Gravity.CENTER, ContextUtils.getString(R.string.fnos_check_network))
                        setPositiveButton(ContextUtils.getString(R.string.common_ok), DialogDismissListener(25))
                        show()
                    }
                }

                // A cover is logged as "cover" in the success log but as "edit" in the connect
                // log, because the connect log only tells add apart from the rest.
                override fun onSuccess(value: Source) {
                    val sScene = when {
                        isAdd -> "add"
                        isEdit -> "edit"
                        isCover -> "cover"
                        else -> throw IllegalStateException("unknown scene")
                    }
                    val sType = updatedSource.type

                    val log =
                        PlatformAddSuccessLog(
                            sType,
                            sScene,
                            fromAddPlatformSource
                        )
                    EventLogger.log(log)
                    EventLogger.log(
                        PlatformConnectLog(
                            sType,
                            if (isAdd) "add" else "edit"
                        )
                    )

                    // Fetches items with the new source to warm the cache. Both outcomes of this
                    // request post the event and leave for MainActivity, so a failure here does
                    // not undo the save.
                    dispatchRequest(
                        EmbyItemsRequest(
                            updatedSource,
                            null,
                            null,
                            null,
                            null,
                            null,
                            listener = object : EmbyRequestListener<EmbyItemsResponse>() {
                                override fun onSuccess(response: EmbyItemsResponse) {
                                    // The work runs in lifecycleScope, so if the activity is
                                    // destroyed first, the cache write, the event and the
                                    // navigation are all cancelled.
                                    lifecycleScope.launch {
                                        val targetSourceId = updatedSource.userId
                                        // The cache is written only when items come back, under
                                        // the key "<source id>_root".
                                        if (response.items.isNotEmpty()) {
                                            // For a source id "abc" the cache key is "abc_root".
                                            // An empty item list writes nothing.
                                            val cid = "${updatedSource.userId}_root"
                                            EmbyDataStorage.saveData(cid, response.items)
                                        }
                                        loadingDialog?.dismiss()
                                        // NEW and REPLACE post SourceAddedEvent, which this
                                        // activity also receives in onSourceAddedEvent. EDIT posts
                                        // SourceUpdateEvent.
                                        if (sSceneType == "add") {
                                            EventBus.getDefault()
                                                .post(SourceAddedEvent(targetSourceId))
                                        } else {
                                            EventBus.getDefault()
                                                .post(SourceUpdateEvent(targetSourceId))
                                        }
                                        if (isInvalidSource) {
                                            MainActivity.startForInvalidSource(this@FnOSConfigActivity)
                                        } else {
                                            MainActivity.startForSource(this@FnOSConfigActivity)
                                        }
                                    }
                                }

                                // Same ending as the success path except that no cache is written.
                                override fun onError(error: VolleyError) {
                                    val targetSourceId = updatedSource.userId
                                    loadingDialog?.dismiss()
                                    if (sSceneType == "add") {
                                        EventBus.getDefault().post(SourceAddedEvent(targetSourceId))
                                    } else {
                                        EventBus.getDefault().post(SourceUpdateEvent(targetSourceId))
                                    }
                                    if (isInvalidSource) {
                                        MainActivity.startForInvalidSource(this@FnOSConfigActivity)
                                    } else {
                                        MainActivity.startForSource(this@FnOSConfigActivity)
                                    }
                                }
                            }
                        )
                    )
                }
            }
        )
    }

    /** Verify and confirm the server configuration. */
    fun verifyServer() {
        // Adding a new source without the draft flag only shows the server-status dialog. No input
        // is validated and no request is sent.
        if (source == null && !isDraft) {
            PSDefaultDialog.Builder(this).run {
                setDefaultTitle(getString(R.string.dialog_title_server_status_check))
                setMessage(
                    Gravity.START,
                    getString(R.string.dialog_content_check_server_status)
                )
                setPositiveButton(
                    getString(R.string.dialog_btn_text_to_configure),
                    ConfirmClickListener(this@FnOSConfigActivity, 2)
                )
                addButton(getString(R.string.dialog_btn_text_cancel), DialogDismissListener(24))
                show()
            }
            return
        }

        // validateInput may rewrite the host and port fields, so every value is read after it
        // returns true. fillDefaultPort must run before toInt so that an empty port becomes 8005.
        if (validateInput()) {
            fillDefaultPort()

            // The protocol comes from the label that validateInput or onCreate set, for example
            // "HTTPS" becomes "https". The https flag below is the toggle state, which is a
            // separate value.
            val protocol = binding.saveLabel.text.toString().lowercase(Locale.ROOT)
            val host = binding.apiKeyInput.text.toString().trim()
            val https = binding.switchToggle.isChecked
            val port = binding.passwordInput.text.toString().toInt()
            val deviceName = binding.deviceNameInput.text?.trim()?.toString() ?: ""
            val user = binding.userInput.text?.toString() ?: ""

            // Kept in the field so that doSave, its callbacks and the error handlers can all close
            // it.
            val dialog = LoadingDialog(this, getString(R.string.containing_loading))
            dialog.show()
            loadingDialog = dialog

            dispatchRequest(
                EmbyLoginRequest(
                    protocol,
                    host,
                    https,
                    port,
                    null,
                    deviceName,
                    user,
                    false,
                    object : EmbyRequestListener<EmbyLoginResponse>() {
                        override fun onSuccess(response: EmbyLoginResponse) {
                            val fnosUserId = response.user.id
                            val accessToken = response.accessToken
                            val serverId = response.serverId
                            // Using customized display name if exists.
                            val displayName =
                                binding.portInput.text?.trim()?.ifEmpty { response.serverName }
                            if (displayName.isNullOrEmpty()) {
                                dispatchRequest(
                                    EmbyServerConfigurationRequest(
                                        protocol,
                                        host,
                                        https,
                                        port,
                                        null,
                                        fnosUserId,
                                        accessToken,
                                        object : EmbyRequestListener<EmbyServerConfigurationResponse>() {
                                            override fun onSuccess(response: EmbyServerConfigurationResponse) {
                                                // Falls back to the fnos_default_server_name string
                                                // when the configuration has no name, so doSave
                                                // always receives a non-null display name.
                                                val sDisplay =
                                                    response.serverName
                                                        ?: getString(R.string.fnos_default_server_name)
                                                // doSave's serverName parameter becomes the source's
                                                // display name.
                                                doSave(
                                                    protocol,
                                                    host,
                                                    https,
                                                    port,
                                                    deviceName,
                                                    user,
                                                    sDisplay,
                                                    fnosUserId,
                                                    accessToken,
                                                    serverId,
                                                    false
                                                )
                                            }

                                            override fun onError(error: VolleyError) {
                                                // Errors in both requests are logged with type
                                                // "fnos" and code -1, and the scene is "add" or
                                                // "edit" depending on whether source is set.
                                                val log =
                                                    PlatformAddFailLog(
                                                        "fnos",
                                                        -1,
                                                        ExceptionUtils.toVolleyErrorString(error)
                                                    )
                                                EventLogger.log(log)
                                                EventLogger.log(
                                                    PlatformConnectLog(
                                                        "fnos",
                                                        if (source == null) "add" else "edit",
                                                        false,
                                                        -1,
                                                        ExceptionUtils.toVolleyErrorString(error)
                                                    )
                                                )

                                                // The error dialog is shown before the loading
                                                // dialog is closed.
                                                showRequestErrorDialog(this@FnOSConfigActivity, error)
                                                loadingDialog?.dismiss()
                                            }
                                        }
                                    )
                                )
                            } else
                                doSave(
                                    protocol,
                                    host,
                                    https,
                                    port,
                                    deviceName,
                                    user,
                                    displayName.toString(),
                                    fnosUserId,
                                    accessToken,
                                    serverId,
                                    false
                                )
                        }

                        // A failed login is handled exactly like a failed configuration request,
                        // and doSave is never reached.
                        override fun onError(error: VolleyError) {
                            val log =
                                PlatformAddFailLog(
                                    "fnos",
                                    -1,
                                    ExceptionUtils.toVolleyErrorString(error)
                                )
                            EventLogger.log(log)
                            EventLogger.log(
                                PlatformConnectLog(
                                    "fnos",
                                    if (source == null) "add" else "edit",
                                    false,
                                    -1,
                                    ExceptionUtils.toVolleyErrorString(error)
                                )
                            )

                            showRequestErrorDialog(this@FnOSConfigActivity, error)
                            loadingDialog?.dismiss()
                        }
                    }
                )
            )
        }
    }

    /**
     * Reacts only to the event for the source this activity is adding. That source becomes source,
     * so a later verifyServer treats it as an edit that keeps its id and createTime, and the
     * labels switch to common_confirm.
     */
    @Subscribe
    fun onSourceAddedEvent(event: SourceAddedEvent) {
        if (event.userId == pendingSource?.userId) {
            source = pendingSource
            pendingSource = null

            binding.statusText.text = source?.nickName
            binding.saveButton.setText(R.string.common_confirm)
            binding.switchLabel.setText(R.string.common_confirm)
        }
    }

    override fun onDestroy() {
        // Undoes the registration from onCreate before the activity is torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        /**
         * Chooses one of three dialogs. An SSL cause with the message "Unable to parse TLS packet
         * header" gets a certificate dialog. A response body naming a plain HTTP request to an
         * HTTPS port gets a dialog that offers HTTP. Any other error shows
         * EmbyUtils.getErrorMessage.
         */
        fun showRequestErrorDialog(activity: FnOSConfigActivity, e: VolleyError) {
            // If a server only has HTTP port available, but user try to connect it by "https://" prefix,
            // a [SSLException] will be thrown after we sending network requests.
            if (e.cause is SSLException &&
                e.cause?.message == "Unable to parse TLS packet header"
            ) {
                PSDefaultDialog.Builder(activity).run {
                    setMessage(Gravity.CENTER, activity.getString(R.string.dialog_content_certificate_install_failed))
                    setPositiveButton(
                        activity.getString(R.string.dialog_btn_text_yes_i_want),
                        ConfirmClickListener(activity, 0)
                    )
                    addButton(
                        activity.getString(R.string.dialog_btn_text_go_back),
                        DialogDismissListener(19)
                    )
                    show()
                }
            } else {
                // The body is decoded as UTF-8 and both phrases are matched without regard to
                // case. A missing response or missing data falls through to the generic dialog.
                e.networkResponse?.data?.decodeToString()?.let {
                    if (it.contains("The plain HTTP request was sent to HTTPS port", true)
                        || it.contains("Client sent an HTTP request to an HTTPS server.", true)
                    ) {
                        PSDefaultDialog.Builder(activity).run {
                            setMessage(
                                Gravity.CENTER,
                                activity.getString(R.string.dialog_content_https_failed_but_switch_to_http)
                            )
                            setPositiveButton(
                                activity.getString(R.string.dialog_btn_text_yes_i_want),
                                ConfirmClickListener(activity, 1)
                            )
                            addButton(
                                activity.getString(R.string.dialog_btn_text_go_back),
                                DialogDismissListener(20)
                            )
                            show()
                        }
                        // Stops here so that the generic dialog is not shown on top of the HTTPS
                        // one.
                        return
                    }
                }

                // Reached for every error that neither special case handled, including one where
                // the SSL message differs from the one expected.
                val sError = EmbyUtils.getErrorMessage(e)

                PSDefaultDialog.Builder(activity).run {
                    setMessage(Gravity.CENTER, sError)
                    setPositiveButton(activity.getString(R.string.common_ok), DialogDismissListener(21))
                    show()
                }
            }
        }
    }
}
