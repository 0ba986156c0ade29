/*
 * Fills a media-source form from an import link and turns it into a saved WebDAV, SMB, Emby,
 * Jellyfin, FnOS or ZSpace source. onViewCreated reads the link from the fragment arguments and
 * copies its query parameters into the form. It also sets the form's visibility and its protocol
 * picker by importType. submit then dispatches on the same importType: WebDAV and SMB are checked
 * and normalised in place by parseHttpInput or parseSmbInput, then built into a source. The four
 * server types log in first through verifyEmbyServer, and doSaveEmby builds and saves the result.
 * Every path compares the new source with SourceManager.sources and asks before replacing an equal
 * one, and state is shared through binding, importType, isValidated and loadingDialog.
 */
package com.netease.briritec.fragment

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.activity.AuthActivity
import com.netease.briritec.activity.FileTreeActivity
import com.netease.briritec.activity.setting.DialogDismissClickListener
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentImportSourceBinding
import com.netease.briritec.dialog.HttpProtocolSelectDialogFragment
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.event.SourceAddedEvent
import com.netease.briritec.log.AddPlatformSheetLog
import com.netease.briritec.log.Ln
import com.netease.briritec.log.platformNames
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.SmbSource
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.WebDAVSource
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.setOnClick
import com.netease.libclouddisk.request.emby.EmbyLoginRequest
import com.netease.libclouddisk.request.emby.EmbyUtils
import com.ps.common.components.dialog.DialogClickListener
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.framework.utils.MD5Utils
import java.net.URI
import javax.net.ssl.SSLException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ImportSourceFragment : BaseFragment() {
    /**
     * Raw import link taken from the "arg_import_url" argument in onViewCreated; its query
     * parameters seed every form field.
     */
    var importUrl: String = ""
    /**
     * Value of the link's "import" parameter; submit, verifyEmbyServer, doSaveEmby and
     * showLoginError all branch on it, and an unrecognised value makes submit do nothing.
     */
    var importType: String = ""
    /**
     * Inflated in onCreateView; any method that touches it earlier throws because it is lateinit.
     */
    lateinit var binding: FragmentImportSourceBinding

    /**
     * Set by verifyEmbyServer while the login request runs, so doSaveEmby can dismiss it before
     * showing its replace prompt.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Either "qrcode" or "deep_link", chosen from the "arg_from_qr_scan" argument; it is passed to
     * FileTreeActivity and to the sheet event log.
     */
    var platformSource: String = "deep_link"

    /**
     * Gate for verifyEmbyServer: while false, submitting any of the four server types only shows
     * the not-validated prompt.
     */
    var isValidated = false
    companion object {
        @JvmStatic
        fun showLoginError(fragment: ImportSourceFragment, e: VolleyError) {
            val activity = fragment.requireActivity()
            // The cause message is compared exactly, so any other SSLException falls through to
            // the response-body checks below.
            if (e.cause is SSLException && e.cause?.message == "Unable to parse TLS packet header") {
                PSDefaultDialog.Builder(activity)
                    .setMessage(Gravity.CENTER, fragment.getString(R.string.tls_parse_error_prompt_message))
                    .setPositiveButton(
                        fragment.getString(R.string.tls_parse_error_prompt_positive_button),
                        ImportSourceClickListener(fragment, 4)
                    )
                    .addButton(
                        fragment.getString(R.string.auth_replace_cancel),
                        DialogDismissClickListener(18)
                    )
                    .show()
                return
            }
            // Volley leaves networkResponse null when no HTTP response arrived, so the body checks
            // are skipped and the generic message is used.
            val response = e.networkResponse
            if (response != null && response.data != null) {
                val result = response.data.decodeToString()
                // Both phrases are matched ignoring case (the true argument), anywhere in the
                // UTF-8 decoded body.
                if (result.contains("The plain HTTP request was sent to HTTPS port", true)
                    || result.contains("Client sent an HTTP request to an HTTPS server.", true)
                ) {
                    PSDefaultDialog.Builder(activity)
                        .setMessage(Gravity.CENTER, fragment.getString(R.string.use_https_prompt_message))
                        .setPositiveButton(
                            fragment.getString(R.string.tls_parse_error_prompt_positive_button),
                            ImportSourceClickListener(fragment, 0)
                        )
                        .addButton(
                            fragment.getString(R.string.auth_replace_cancel),
                            DialogDismissClickListener(10)
                        )
                        .show()
                    return
                }
            }
            // Only "fnos" uses a different helper; "zspace", "jellyfin" and every other type share
            // EmbyUtils.getErrorMessage.
            val message = when (fragment.importType) {
                "fnos" -> EmbyUtils.getFnOSErrorMessage(e)
                "zspace" -> EmbyUtils.getErrorMessage(e)
                "jellyfin" -> EmbyUtils.getErrorMessage(e)
                else -> EmbyUtils.getErrorMessage(e)
            }
            // This fallback dialog has only a dismiss button, so the user stays on the form to
            // correct it.
            PSDefaultDialog.Builder(activity)
                .setMessage(Gravity.CENTER, message)
                .setPositiveButton(
                    fragment.getString(R.string.server_info_error_dialog_positive_button),
                    DialogDismissClickListener(11)
                )
                .show()
        }
    }

    /**
     * WebDAV and SMB pass false so that an equal existing source triggers the replace prompt
     * first; the four server types must log in before anything is saved.
     */
    fun submit() {
        when (importType) {
            "webdav" -> submitWebDav(false)
            "smb" -> submitSmb(false)
            "emby", "jellyfin", "zspace", "fnos" -> verifyEmbyServer()
        }

    }

    /**
     * The clear button empties the field and moves the caret to 0; the text watcher and focus
     * listener each receive the field, its clear button, the activity and this fragment.
     */
    fun bindingEditTextAndClear(editText: EditText, clearButton: View) {
        clearButton.setOnClick(true){
            editText.setText("")
            editText.setSelection(0)
        }

        val activity = requireActivity()
        editText.addTextChangedListener(BindingTextWatcher(editText, clearButton, activity, this))
        editText.onFocusChangeListener = ImportSourceFocusListener(editText, clearButton, activity, this)
    }

    /** Opens the login page (the import form's login button); the result is only logged. */
    fun openLoginPage() {
        com.netease.briritec.activity.LoginWrapper(requireActivity() as com.netease.filmlytv.core.FilmlyActivity, "add_pan", null, LoginResultHandler(0)).start()
    }

    /**
     * NEW and REPLACE both map to "add"; only another AddType value gives "edit".
     */
    fun openFileTree(source: Source, addType: AuthActivity.AddType) {
        val type = if (addType == AuthActivity.AddType.NEW || addType == AuthActivity.AddType.REPLACE) {
            "add"
        } else {
            "edit"
        }
        FileTreeActivity.launch(requireActivity(), source, type, platformSource)
    }

    /**
     * The selected state on passwordInput, which holds the port here, marks the field as invalid;
     * every parse pass clears it first.
     */
    fun markPortError() {
        binding.passwordInput.isSelected = true
    }

    /**
     * Same error marking for extraInput, which holds the host.
     */
    fun markHostError() {
        binding.extraInput.isSelected = true
    }

    @SuppressLint("SetTextI18n")
    fun parseHttpInput(): Boolean {
        // Flags are cleared first so only errors found in this pass stay marked.
        binding.extraInput.isSelected = false
        binding.passwordInput.isSelected = false
        binding.usernameInput.isSelected = false

        var hostStr = binding.extraInput.text.toString().trim()
        val portStr = binding.passwordInput.text.toString()
        val pathStr = binding.usernameInput.text.toString()

        when {
            hostStr.lowercase().startsWith("https://") -> {
                binding.addressLabel.text = "HTTPS"
                if (portStr == "80" || portStr.isEmpty()) {
                    binding.passwordInput.setText("443")
                }
                binding.advancedGroup.visibility = VISIBLE
                hostStr = hostStr.substring(8)
            }

            hostStr.lowercase().startsWith("http://") -> {
                binding.addressLabel.text = "HTTP"
                hostStr = hostStr.substring(7)
                if (portStr == "443" || portStr.isEmpty()) {
                    binding.passwordInput.setText("80")
                }
                binding.advancedGroup.visibility = GONE
            }
        }

        // A non-empty path must begin with '/': "/dav" passes, "dav" fails, and an empty path is
        // allowed.
        if (pathStr.isNotEmpty() && !pathStr.startsWith('/')) {
            binding.usernameInput.isSelected = true
            return false
        }

        // Checks the port text read before the scheme branch, so a default written just above is
        // not re-read here. Valid range is 1..65535; "0", "70000" and "abc" all fail.
        if (portStr.isNotEmpty()) {
            try {
                val port = Integer.parseInt(portStr)
                if (port < 1 || port >= 65536) {
                    markPortError()
                    return false
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                markPortError()
                return false
            }
        }

        try {
            val uri = URI.create("http://$hostStr")
            val parsedPort = uri.port
            if (parsedPort != -1) {
                binding.passwordInput.setText(parsedPort.toString())
            }
            val parsedPath = uri.path
            if (!parsedPath.isNullOrEmpty()) {
                binding.usernameInput.setText(parsedPath)
            }
            // java.net.URI gives a null host when it cannot read the authority as a server name,
            // for example one containing '_'; both cases are rejected.
            if (uri.host.isNullOrEmpty() || uri.host.contains('_')) {
                markHostError()
                return false
            }
            // Only the bare host is written back, with the caret moved to its end.
            binding.extraInput.setText(uri.host)
            binding.extraInput.setSelection(uri.host.length)
            // The default name is applied only when the user left the name empty.
            if (binding.sourceNameInput.text.isNullOrEmpty()) {
                binding.sourceNameInput.setText(R.string.default_webdav_source_name)
            }
            return true
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            markHostError()
            return false
        }
    }

    @SuppressLint("SetTextI18n")
    fun parseSmbInput(): Boolean {
        binding.extraInput.isSelected = false
        binding.passwordInput.isSelected = false
        binding.usernameInput.isSelected = false

        val hostStr = binding.extraInput.text.toString().trim()
        val portStr = binding.passwordInput.text.toString()
        val pathStr = binding.usernameInput.text.toString()

        if (pathStr.isNotEmpty() && !pathStr.startsWith('/')) {
            binding.usernameInput.isSelected = true
            return false
        }

        if (portStr.isNotEmpty()) {
            try {
                val port = Integer.parseInt(portStr)
                if (port < 1 || port >= 65536) {
                    markPortError()
                    return false
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                markPortError()
                return false
            }
        }

        try {
            val uri = URI.create(
                if (!hostStr.startsWith("http://") && !hostStr.startsWith("https://") && !hostStr.startsWith("smb://")) {
                    "smb://$hostStr"
                } else {
                    hostStr
                }
            )
            val parsedPort = uri.port
            if (parsedPort != -1) {
                binding.passwordInput.setText(parsedPort.toString())
            }
            val parsedPath = uri.path
            if (!parsedPath.isNullOrEmpty()) {
                binding.usernameInput.setText(parsedPath)
            }
            if (uri.host.isNullOrEmpty() || uri.host.contains('_')) {
                markHostError()
                return false
            }
            binding.extraInput.setText(uri.host)
            binding.extraInput.setSelection(uri.host.length)
            // Only an empty name gets the SMB default.
            if (binding.sourceNameInput.text.isNullOrEmpty()) {
                binding.sourceNameInput.setText(R.string.default_smb_source_name)
            }
            return true
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            markHostError()
            return false
        }
    }

    @SuppressLint("SetTextI18n")
    fun fillDefaultPort() {
        if (binding.passwordInput.text.isNullOrEmpty()) {
            if (binding.addressLabel.text == "HTTP") {
                binding.passwordInput.setText("80")
            } else if (binding.addressLabel.text == "HTTPS") {
                binding.passwordInput.setText("443")
            }
        }
    }

    /**
     * When forceCover is true, the first replace prompt for an equal source is skipped; the
     * root-path prompt below still applies.
     */
    fun submitWebDav(forceCover: Boolean) {
        if (!parseHttpInput()) {
            return
        }
        fillDefaultPort()
        // The entered name, trimmed; requireNotNull throws if the field text is null.
        val name = requireNotNull(binding.sourceNameInput.text?.trim()?.toString())
        // "http" or "https", taken from the label that parseHttpInput may have just changed.
        val addressType = binding.addressLabel.text.toString().lowercase()
        val hostname = binding.extraInput.text.toString().trim()
        val enableSSL = binding.enableSwitch.isChecked
        // Relies on parseHttpInput and fillDefaultPort having left digits in the port field.
        val port = binding.passwordInput.text.toString().toInt()
        val username = binding.remarkInput.text?.toString()?.trim() ?: ""
        val password = binding.addressInput.text?.toString() ?: ""
        // Null when the field is blank; otherwise it starts with '/', for example "media" becomes
        // "/media".
        val rootPath = binding.usernameInput.text?.toString()?.trim().takeIf { !it.isNullOrEmpty() }.let {
            if (it != null && !it.startsWith("/")) {
                "/$it"
            } else {
                it
            }
        }
        val activity = requireActivity()
        val sourceId = if (username.isNotEmpty()) {
            MD5Utils.md5("webdav_${addressType}://${StringUtils.urlEncode(username)}@$hostname:$port")
        } else {
            MD5Utils.md5("webdav_${addressType}://${hostname}:$port")
        }
        // "username:password" encoded as Base64 on one line (NO_WRAP), the credential form that
        // HTTP Basic authentication uses.
        val encodedCredentials =
            Base64.encodeToString("$username:$password".toByteArray(), Base64.NO_WRAP)
        val newSource = WebDAVSource(
            userId = sourceId.orEmpty(),
            nickName = name,
            username = username,
            scheme = addressType,
            server = hostname,
            port = port,
            token = encodedCredentials,
            path = rootPath ?: "",
            verifyTlsCert = enableSSL,
            createTime = System.currentTimeMillis(),
            updateTime = System.currentTimeMillis()
        )
        // Equality is decided by the source classes' equals; only a WebDAVSource match is kept as
        // oldSource.
        val oldSource = SourceManager.sources.find { it == newSource } as? WebDAVSource
        // An equal source already exists and no override was given: the prompt's positive button
        // goes to ImportSourceClickListener, and the method stops here.
        if (oldSource != null && !forceCover) {
            PSDefaultDialog.Builder(activity)
                .setMessage(Gravity.CENTER, getString(R.string.auth_replace_webdav_source))
                .setPositiveButton(
                    getString(R.string.auth_replace_ok),
                    ImportSourceClickListener(this, 3)
                )
                .addButton(
                    getString(R.string.auth_replace_cancel),
                    DialogDismissClickListener(15)
                )
                .show()
            return
        }
        // REPLACE when an equal source exists (reached here only when forceCover is true);
        // otherwise NEW.
        val addType = if (oldSource != null) {
            AuthActivity.AddType.REPLACE
        } else {
            AuthActivity.AddType.NEW
        }
        // An empty root path counts as "/"
        val oldRoot = oldSource?.path.takeIf { !it.isNullOrEmpty() } ?: "/"
        val newRoot = rootPath.takeIf { !it.isNullOrEmpty() } ?: "/"
        // Replacing with a different root asks first; SaveSourceClickListener receives the old
        // source, the new one and the add type to act on the user's choice.
        if (oldSource != null && newRoot != oldRoot) {
            PSDefaultDialog.Builder(activity)
                .setMessage(Gravity.CENTER, getString(R.string.auth_add_new_source_replace_prompt))
                .setPositiveButton(
                    getString(R.string.auth_add_new_source_replace_positive_button),
                    SaveSourceClickListener(
                        oldSource,
                        this,
                        newSource,
                        addType,
                        1
                    )
                )
                .addButton(
                    getString(R.string.auth_replace_cancel),
                    DialogDismissClickListener(16)
                )
                .show()
            return
        }
        // A new source, or a replacement with an unchanged root, goes straight to folder
        // selection.
        openFileTree(newSource, addType)
    }

    /**
     * Runs only once isValidated is set; otherwise it prompts and returns. It then normalises host
     * and port and starts the login request. Success continues through EmbyServerVerifyListener.
     */
    fun verifyEmbyServer() {
        val activity = requireActivity()
        if (!isValidated) {
            // The not-validated text is chosen by importType, with the generic text for "emby" and
            // anything else.
            val message = when (importType) {
                "fnos" -> getString(R.string.auth_fnos_server_not_validated)
                "zspace" -> getString(R.string.auth_zspace_server_not_validated)
                "jellyfin" -> getString(R.string.auth_jellyfin_server_not_validated)
                else -> getString(R.string.auth_server_not_validated)
            }
            PSDefaultDialog.Builder(activity)
                .setDefaultTitle(getString(R.string.dialog_title_default))
                .setMessage(Gravity.START, message)
                .setPositiveButton(
                    getString(R.string.auth_server_not_validated_go_to_verification),
                    ImportSourceClickListener(this, 1)
                )
                .addButton(
                    getString(R.string.auth_server_not_validated_go_to_add_source),
                    DialogDismissClickListener(12)
                )
                .show()
            return
        }
        // Unlike the parse methods, the path field's error flag is not reset here.
        binding.extraInput.isSelected = false
        binding.passwordInput.isSelected = false
        var hostStr = binding.extraInput.text.toString().trim()
        val portStr = binding.passwordInput.text.toString()
        // FnOS and ZSpace are checked first: they strip the scheme and set the label but leave the
        // port alone. Emby and Jellyfin fall to the branches below, which also switch the port.
        when {
            (importType == "fnos" || importType == "zspace") && hostStr.lowercase().startsWith("https://") -> {
                binding.addressLabel.text = "HTTPS"
                binding.advancedGroup.visibility = VISIBLE
                hostStr = hostStr.substring(8)
            }

            (importType == "fnos" || importType == "zspace") && hostStr.lowercase().startsWith("http://") -> {
                binding.addressLabel.text = "HTTP"
                hostStr = hostStr.substring(7)
                binding.advancedGroup.visibility = GONE
            }

            hostStr.lowercase().startsWith("https://") -> {
                binding.addressLabel.text = "HTTPS"
                if (portStr == "8096" || portStr.isEmpty()) {
                    binding.passwordInput.setText("8920")
                }
                binding.advancedGroup.visibility = VISIBLE
                hostStr = hostStr.substring(8)
            }

            hostStr.lowercase().startsWith("http://") -> {
                binding.addressLabel.text = "HTTP"
                hostStr = hostStr.substring(7)
                if (portStr == "8920" || portStr.isEmpty()) {
                    binding.passwordInput.setText("8096")
                }
                binding.advancedGroup.visibility = GONE
            }
        }
        // Same 1..65535 check as the parse methods, applied to the port text read before the
        // branches above.
        if (portStr.isNotEmpty()) {
            try {
                val port = Integer.parseInt(portStr)
                if (port < 1 || port >= 65536) {
                    markPortError()
                    return
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                markPortError()
                return
            }
        }
        try {
            // Only the port and host are taken from the parsed URI; unlike the parse methods, the
            // path field is not rewritten.
            val uri = URI.create("http://$hostStr")
            val parsedPort = uri.port
            if (parsedPort != -1) {
                binding.passwordInput.setText(parsedPort.toString())
            }
            if (uri.host.isNullOrEmpty() || uri.host.contains('_')) {
                markHostError()
                return
            }
            binding.extraInput.setText(uri.host)
            binding.extraInput.setSelection(uri.host.length)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            markHostError()
            return
        }
        // An empty port after parsing falls back to 8096 for HTTP or 8920 for HTTPS, for all four
        // server types.
        if (binding.passwordInput.text.isNullOrEmpty()) {
            if (binding.addressLabel.text == "HTTP") {
                binding.passwordInput.setText("8096")
            } else if (binding.addressLabel.text == "HTTPS") {
                binding.passwordInput.setText("8920")
            }
        }
        val protocol = binding.addressLabel.text.toString().lowercase()
        val host = binding.extraInput.text.toString().trim()
        val tlsVerify = binding.enableSwitch.isChecked
        val port = Integer.parseInt(binding.passwordInput.text.toString())
        // Null when blank; only Jellyfin sends it to the login request, but the listener always
        // receives it.
        val webUrlPath = binding.usernameInput.text.toString().takeIf { it.isNotBlank() }
        val username = binding.remarkInput.text?.toString()?.trim() ?: ""
        val password = binding.addressInput.text?.toString() ?: ""
        val dialogActivity = requireActivity()
        // Kept in the field so doSaveEmby can close it later.
        val loadingDialog = LoadingDialog(dialogActivity, getString(R.string.loading))
        loadingDialog.show()
        this.loadingDialog = loadingDialog
        // Only "emby" sets this flag; Jellyfin, FnOS and ZSpace all send false.
        val isEmby = importType == "emby"
        // EmbyServerVerifyListener receives the same form values, so later steps do not re-read
        // fields the user may have edited meanwhile.
        enqueueRequest(
            EmbyLoginRequest(
                protocol,
                host,
                tlsVerify,
                port,
                if (importType == "jellyfin") webUrlPath else null,
                username,
                password,
                isEmby,
                EmbyServerVerifyListener(
                    this,
                    protocol,
                    host,
                    tlsVerify,
                    port,
                    webUrlPath,
                    username,
                    password
                )
            )
        )
    }

    /**
     * Follows the same pattern as submitWebDav: parse, build, check for an equal source, confirm a
     * root change, then open the file tree.
     */
    fun submitSmb(force: Boolean) {
        if (!parseSmbInput()) {
            return
        }
        val name = requireNotNull(binding.sourceNameInput.text?.trim()?.toString())
        val hostname = binding.extraInput.text.toString()
        // An empty port falls back to 445; fillDefaultPort is not used for SMB.
        val port = if (!binding.passwordInput.text.isNullOrEmpty()) binding.passwordInput.text.toString().toInt() else 445
        val username = binding.remarkInput.text?.toString()?.trim() ?: ""
        val password = binding.addressInput.text?.toString() ?: ""
        val rootPath = binding.usernameInput.text?.toString()?.trim().takeIf { !it.isNullOrEmpty() }.let {
            if (it != null && !it.startsWith("/")) {
                "/$it"
            } else {
                it
            }
        }
        // The id has no scheme: for example "smb_user@host:445" or "smb_host:445" is MD5-hashed,
        // so the root path is again excluded.
        val sourceId = if (username.isNotEmpty()) {
            MD5Utils.md5("smb_${StringUtils.urlEncode(username)}@$hostname:$port")
        } else {
            MD5Utils.md5("smb_${hostname}:$port")
        }
        val activity = requireActivity()
        // The password is stored as entered, not as an encoded token as for WebDAV.
        val newSource = SmbSource(
            userId = sourceId.orEmpty(),
            nickName = name,
            username = username,
            password = password,
            server = hostname,
            port = port,
            path = rootPath ?: "",
            createTime = System.currentTimeMillis(),
            updateTime = System.currentTimeMillis()
        )
        // Only an SmbSource match counts as an existing source.
        val oldSource = SourceManager.sources.find { it == newSource } as? SmbSource
        // A duplicate without force shows the replace prompt, whose positive button goes to
        // ImportSourceClickListener.
        if (oldSource != null && !force) {
            PSDefaultDialog.Builder(activity)
                .setMessage(Gravity.CENTER, getString(R.string.auth_replace_smb_source))
                .setPositiveButton(
                    getString(R.string.auth_replace_ok),
                    ImportSourceClickListener(this, 2)
                )
                .addButton(
                    getString(R.string.auth_replace_cancel),
                    DialogDismissClickListener(13)
                )
                .show()
            return
        }
        val addType = if (oldSource != null) {
            AuthActivity.AddType.REPLACE
        } else {
            AuthActivity.AddType.NEW
        }
        // An empty root path counts as "/"
        val oldRoot = oldSource?.path.takeIf { !it.isNullOrEmpty() } ?: "/"
        val newRoot = rootPath.takeIf { !it.isNullOrEmpty() } ?: "/"
        // A changed root on a replacement needs confirmation through SaveSourceClickListener
        // before anything is saved.
        if (oldSource != null && newRoot != oldRoot) {
            PSDefaultDialog.Builder(activity)
                .setMessage(Gravity.CENTER, getString(R.string.auth_add_new_source_replace_prompt))
                .setPositiveButton(
                    getString(R.string.auth_add_new_source_replace_positive_button),
                    SaveSourceClickListener(
                        oldSource,
                        this,
                        newSource,
                        addType,
                        0
                    )
                )
                .addButton(
                    getString(R.string.auth_replace_cancel),
                    DialogDismissClickListener(14)
                )
                .show()
            return
        }
        openFileTree(newSource, addType)
    }

    /**
     * Builds the type-specific source from login results, asks before overwriting an equal one
     * unless forceCover is set, and otherwise saves it through SourceManager.addSource.
     */
    fun doSaveEmby(
        addressType: String,
        hostname: String,
        enableSSL: Boolean,
        port: Int,
        baseUrl: String?,
        username: String,
        password: String,
        wsid: String,
        userId: String,
        token: String,
        serverId: String,
        forceCover: Boolean
    ) {
        val sourceId = if (username.isNotEmpty()) {
            val prefix = importType
            val encodedUsername = StringUtils.urlEncode(username)
            MD5Utils.md5("${prefix}_${addressType}://$encodedUsername@$hostname:$port")
        } else {
            val prefix = importType
            MD5Utils.md5("${prefix}_${addressType}://${hostname}:$port")
        }

        val addedTimestamp = System.currentTimeMillis()
        val nowTime = System.currentTimeMillis()
        // The entered name, else the server's (wsid); userId is the server's user id, serverId the
        // login's server id, token the session's access token.
        val nickName = binding.sourceNameInput.text?.trim()?.toString().orEmpty().ifEmpty { wsid }
        // userId and serverId map to each class's own user id and session id fields; only
        // JellyfinSource keeps baseUrl, so it is dropped for the other types.
        val newSource = when(importType){
            "fnos" -> FnOSSource(
                userId = sourceId.orEmpty(), nickName = nickName, userName = username, password = password, scheme = addressType,
                server = hostname, port = port, fnosUserId = userId, accessToken = token, fnosSessionId = serverId,
                verifyTlsCert = enableSSL, updateTime = nowTime, createTime = addedTimestamp
            )
            "zspace" -> ZSpaceSource(
                userId = sourceId.orEmpty(), nickName = nickName, userName = username, password = password, scheme = addressType,
                server = hostname, port = port, zspaceUserId = userId, accessToken = token, zspaceSessionId = serverId,
                verifyTlsCert = enableSSL, updateTime = nowTime, createTime = addedTimestamp
            )
            "jellyfin" -> JellyfinSource(
                userId = sourceId.orEmpty(), nickName = nickName, userName = username, password = password, scheme = addressType,
                server = hostname, port = port, baseUrl = baseUrl, jellyfinUserId = userId, accessToken = token,
                jellyfinSessionId = serverId, verifyTlsCert = enableSSL, updateTime = nowTime, createTime = addedTimestamp
            )
            else -> EmbySource(
                userId = sourceId.orEmpty(), nickName = nickName, userName = username, password = password, scheme = addressType,
                server = hostname, port = port, embyUserId = userId, accessToken = token, embySessionId = serverId,
                verifyTlsCert = enableSSL, updateTime = nowTime, createTime = addedTimestamp
            )
        }

        // Only a BaseEmbySource match counts as an existing source.
        val oldSource = SourceManager.sources
            .find { it == newSource } as? BaseEmbySource
        val replaced = oldSource != null
        val activity = requireActivity()
        // The loading dialog is closed before prompting; OverwriteEmbyListener receives every
        // value needed to repeat this save.
        if (replaced && !forceCover) {
            loadingDialog?.dismiss()
            val message = when (importType) {
                "fnos" -> getString(R.string.auth_replace_fnos_source)
                "zspace" -> getString(R.string.auth_replace_zspace_source)
                "jellyfin" -> getString(R.string.auth_replace_jellyfin_source)
                else -> getString(R.string.auth_replace_emby_source)
            }
            PSDefaultDialog.Builder(activity)
                .setMessage(Gravity.CENTER, message)
                .setPositiveButton(
                    getString(R.string.auth_replace_ok),
                    OverwriteEmbyListener(this, activity, addressType, hostname, enableSSL, port, baseUrl, username, password, wsid, userId, token, serverId)
                )
                .addButton(
                    getString(R.string.auth_replace_cancel),
                    DialogDismissClickListener(17)
                )
                .show()
            return
        }
        // The prompt above returns unless forceCover is set, so reaching here with a match means
        // an approved overwrite.
        val addType = if (replaced) {
            AuthActivity.AddType.REPLACE
        } else {
            AuthActivity.AddType.NEW
        }
        // addType here is always NEW or REPLACE, so type is always "add".
        val type = if (addType == AuthActivity.AddType.NEW || addType == AuthActivity.AddType.REPLACE) {
            "add"
        } else {
            "edit"
        }
        // prevEmpty and prevNotEmpty record whether an equal source is already listed; they are
        // passed to SaveEmbyCallback along with the new source and this fragment.
        val prevEmpty = type == "add" &&
                !SourceManager.sources.contains(newSource)
        val prevMatched = type == "edit"
        val prevNotEmpty = type == "add" &&
                SourceManager.sources.contains(newSource)
        // Saved with the "import" tag; the outcome is handled by SaveEmbyCallback.
        SourceManager.addSource(newSource, SaveEmbyCallback(prevEmpty, prevMatched, prevNotEmpty, newSource, this, type), "import")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Registering here and unregistering in onDestroyView keeps onSourceAddedEvent tied to the
        // view's lifetime.
        EventBus.getDefault().register(this)
        binding = FragmentImportSourceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Unregistering before super means no event reaches binding once the view is gone.
        EventBus.getDefault().unregister(this)

        super.onDestroyView()
    }

    /**
     * Runs on the main thread because it touches views. The click on iconView closes the form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSourceAddedEvent(event: SourceAddedEvent) {
        Ln.logWarning("ImportSourceFragment", "onSourceAddedEvent")
        // Reuses iconView's click handler from onViewCreated instead of repeating the close logic.
        binding.iconView.performClick()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument gives an empty link, so every parameter below is null and importType
        // is empty.
        importUrl = arguments?.getString("arg_import_url") ?: ""
        val isFromQrScan = arguments?.getBoolean("arg_from_qr_scan", false) == true
        // QR-scan imports are tagged "qrcode"; all others count as "deep_link".
        platformSource = if (isFromQrScan) "qrcode" else "deep_link"
        val uri = Uri.parse(importUrl)
        importType = uri.getQueryParameter("import").orEmpty()
        val queryName = uri.getQueryParameter("name").orEmpty()
        // Only the exact value "http" selects HTTP; a missing or any other value shows HTTPS.
        val schemeKind = if (uri.getQueryParameter("scheme") == "http") "HTTP" else "HTTPS"
        val useVerifyTls = uri.getQueryParameter("verify_tls_cert")
        val queryHost = uri.getQueryParameter("host")
        val queryPort = uri.getQueryParameter("port")
        val queryUsername = uri.getQueryParameter("username")
        val queryPassword = uri.getQueryParameter("password")
        val queryPath = uri.getQueryParameter("path")
        val queryBaseUrl = uri.getQueryParameter("baseurl")

        binding.sourceNameInput.setText(queryName)
        binding.addressLabel.text = schemeKind
        // TLS verification is switched on only for the literal "true".
        binding.enableSwitch.isChecked = useVerifyTls == "true"
        binding.extraInput.setText(queryHost)
        binding.passwordInput.setText(queryPort)
        binding.remarkInput.setText(queryUsername)
        binding.addressInput.setText(queryPassword)
        // Jellyfin puts its "baseurl" parameter in the path field; the other types use "path".
        if (importType == "jellyfin") {
            binding.usernameInput.setText(queryBaseUrl)
        } else {
            binding.usernameInput.setText(queryPath)
        }
        // An unknown type leaves the prompt with an empty title.
        val title = when (importType) {
            "jellyfin" -> "Jellyfin"
            "webdav" -> "WebDAV"
            "zspace" -> "极空间影视"
            "smb" -> "SMB"
            "emby" -> "Emby"
            "fnos" -> "飞牛影视"
            else -> ""
        }
        binding.hintText.setText(getString(R.string.import_source_prompt, title))
        // The log uses the platformNames entry for importType, or "" when none exists.
        val typeStr = platformNames[importType].orEmpty()
        EventLogger.logEvent(
            AddPlatformSheetLog(
                "add_platform_sheet",
                arrayOf(
                    "add_platform_source" to platformSource,
                    "platform_type" to typeStr
                ),
                true
            )
        )

        bindingEditTextAndClear(binding.sourceNameInput, binding.sourceNameClear)
        bindingEditTextAndClear(binding.extraInput, binding.extraClear)
        bindingEditTextAndClear(binding.passwordInput, binding.passwordClear)
        bindingEditTextAndClear(binding.remarkInput, binding.remarkClear)
        // addressInput, which holds the password, gets only a DialogClickListener on its clear
        // button, with no text watcher or focus listener from bindingEditTextAndClear.
        binding.addressClear.setOnClickListener(DialogClickListener(binding.addressInput, binding.addressClear, 2))
        bindingEditTextAndClear(binding.usernameInput, binding.usernameClear)
        // Opens the protocol picker preset with the current label; the choice returns through the
        // result listener below.
        binding.addressLabel.setOnClick(true) {
            HttpProtocolSelectDialogFragment.show(childFragmentManager, binding.addressLabel.text.toString())
        }
        HttpProtocolSelectDialogFragment.setResultListener(
            childFragmentManager,
            viewLifecycleOwner
        ) { result ->
            val selectedPath = result.getString("protocol").orEmpty().uppercase()
            // Only "HTTP" and "HTTPS" change the label; the port logic below treats anything other
            // than "HTTP" as HTTPS.
            when (selectedPath) {
                "HTTP" -> binding.addressLabel.text = "HTTP"
                "HTTPS" -> binding.addressLabel.text = "HTTPS"
            }
            // The advanced (TLS) group follows the protocol here only for FnOS and ZSpace.
            if (importType == "fnos" || importType == "zspace") {
                if (selectedPath == "HTTP") {
                    binding.advancedGroup.visibility = GONE
                } else {
                    binding.advancedGroup.visibility = VISIBLE
                }
            }
            // Picking a protocol always overwrites the port: 8096 or 8920 for Emby, FnOS and
            // ZSpace, 80 or 443 for Jellyfin, and no change for WebDAV or SMB.
            when (importType) {
                "emby" -> {
                    if (selectedPath == "HTTP") {
                        binding.passwordInput.setText("8096")
                    } else {
                        binding.passwordInput.setText("8920")
                    }
                }

                "fnos", "zspace" -> {
                    if (selectedPath == "HTTP") {
                        binding.passwordInput.setText("8096")
                    } else {
                        binding.passwordInput.setText("8920")
                    }
                }

                "jellyfin" -> {
                    if (selectedPath == "HTTP") {
                        binding.passwordInput.setText("80")
                    } else {
                        binding.passwordInput.setText("443")
                    }
                }
            }
        }
        binding.submitButton.setOnClick(true) {
            submit()
        }
        // A red asterisk is appended to the footer text as a span that does not extend to later
        // insertions.
        binding.footerText.text = SpannableStringBuilder(binding.footerText.text).append(
            "*",
            ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.red_error)),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The server types need login fields, so the auth group is shown, plus the TLS options
        // when the label is HTTPS.
        if(importType == "emby" || importType == "jellyfin" || importType == "fnos" || importType == "zspace"){
            binding.authGroup.visibility = VISIBLE
            if(binding.addressLabel.text.toString() == "HTTPS"){
                binding.advancedGroup.visibility = VISIBLE
            }
            binding.titleText.visibility = VISIBLE
            binding.titleText.text = when(importType){
                "fnos" -> getString(R.string.import_source_submit_prompt_fnos)
                "zspace" -> getString(R.string.import_source_submit_prompt_zspace)
                "jellyfin" -> getString(R.string.import_source_submit_prompt_jellyfin)
                else -> getString(R.string.import_source_submit_prompt_emby)
            }
            // The initial enabled state needs both the host (extraInput) and the username
            // (remarkInput) to be filled.
            binding.submitButton.isEnabled =
                (binding.extraInput.text?.length ?: 0) > 0 && (binding.remarkInput.text?.length ?: 0) > 0
            binding.switchLabel.text = SpannableStringBuilder(binding.switchLabel.text).append(
                "*",
                ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.red_error)),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            if(importType == "jellyfin"){
                binding.nameLabel.text = getString(R.string.authorized_account)
                binding.usernameInput.hint = getString(R.string.input_jellyfin_account_hint)
            }
            binding.sourceNameInput.hint = getString(R.string.default_emby_source_name)
        } else{
            binding.titleText.visibility = GONE
            // WebDAV and SMB need only a host to enable submit.
            binding.submitButton.isEnabled = (binding.extraInput.text?.length ?: 0) > 0
            // SMB hides both the auth and advanced groups, since its credentials are not entered
            // in this form.
            if(importType == "smb"){
                binding.authGroup.visibility = GONE
                binding.advancedGroup.visibility = GONE
                binding.sourceNameInput.hint = getString(R.string.direct_connect_smb_source_name_hint_input)
                binding.usernameInput.hint = getString(R.string.direct_connect_smb_source_directory_prompt)
            } else{
                binding.authGroup.visibility = VISIBLE
                if(binding.addressLabel.text.toString() == "HTTPS"){
                    binding.advancedGroup.visibility = VISIBLE
                }
                binding.sourceNameInput.hint = getString(R.string.direct_connect_webdav_source_name_hint_input)
                binding.usernameInput.hint = getString(R.string.direct_connect_webdav_source_directory_prompt)
            }
        }
        // primaryGroup is shown only for WebDAV, SMB and Jellyfin.
        binding.primaryGroup.visibility = if(importType == "webdav" || importType == "smb" || importType == "jellyfin") VISIBLE else GONE
        binding.iconView.setOnClick(true){
            // The form stands on MainActivity's back stack: closing it pops it (finishing the
            // activity closed the main screen); once the state is saved it stays until then.
            if (!parentFragmentManager.isStateSaved) parentFragmentManager.popBackStack()
        }
        // An empty click handler makes the root clickable, so taps on the background are consumed
        // instead of passing to views beneath.
        binding.root.setOnClick(true){
        }
        // The form is sized to 90% of its constrained width.
        val params = binding.formContainer.layoutParams as ConstraintLayout.LayoutParams
        params.matchConstraintPercentWidth = 0.9f
        binding.formContainer.layoutParams = params
    }
}
