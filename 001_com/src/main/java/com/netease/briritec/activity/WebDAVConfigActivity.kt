/*
 * Lets a user enter or edit a WebDAV server's address, port, path, credentials, display name and
 * TLS option, then checks and normalises the input and hands a WebDAVSource to FileTreeActivity as
 * an "add" or "edit" operation. onCreate wires the inputs, and both confirm controls call
 * saveConfig. saveConfig runs parseAndValidateUrl, may show dialogs that call it again with flags
 * set, and then either starts the file tree directly or has MediaFileManager remove the old
 * source's files through SaveConfigConsumer. The inputs map as follows: hostEdit holds the
 * nickname, portEdit the server, pathEdit the port, nameEdit the username, usernameEdit the
 * password and passwordEdit the path. A newly added source waits in pendingSource until a
 * SourceAddedEvent with its userId moves it into editingSource.
 */
package com.netease.briritec.activity

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.format.Formatter
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityWebdavConfigBinding
import com.netease.briritec.dialog.HttpProtocolSelectDialogFragment
import com.netease.briritec.event.SourceAddedEvent
import com.netease.briritec.source.SourceManager
import com.netease.briritec.MediaFileManager
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.WebDAVSource
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.setOnClick
import com.netease.libclouddisk.Consumer
import com.netease.briritec.utils.ToastUtil
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.framework.utils.MD5Utils
import com.ps.framework.utils.NetworkUtils
import com.ps.framework.utils.UIUtils
import java.net.URI
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class WebDAVConfigActivity : FilmlyActivity() {
    lateinit var binding: ActivityWebdavConfigBinding

    var editingSource: WebDAVSource? = null // 若非空，即为编辑已有
    private var pendingSource: WebDAVSource? = null // 尚未添加进 SourceManager

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebdavConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The "source" parcelable extra selects edit mode; without it the screen adds a new
        // source.
        editingSource = IntentCompat.getParcelableExtra(intent, "source", WebDAVSource::class.java)

        // Pads the root by the system bar insets so the content clears the status and navigation
        // bars; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.root.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        binding.backButton.setOnClick(true) { finish() }
        binding.hintText.setOnClick(true) {
            HttpProtocolSelectDialogFragment.show(supportFragmentManager, binding.hintText.text.toString())
        }
        // A "protocol" value equal to "https", ignoring case, maps to 1 and any other value maps
        // to HTTP. fillDefaultPort writes only into an empty port field, so a typed port survives
        // a protocol switch.
        HttpProtocolSelectDialogFragment.setResultListener(supportFragmentManager, this) { result -> val it = if (result.getString("protocol").equals("https", true)) 1 else 0
            when (it) {
                0 -> binding.hintText.text = "HTTP"
                1 -> binding.hintText.text = "HTTPS"
            }
            fillDefaultPort()
            binding.optionGroup.visibility = if (it == 1) View.VISIBLE else View.GONE
        }
        // editingSource is read at click time, so once a SourceAddedEvent has moved a new source
        // there, the next save runs as an edit.
        binding.messageText.setOnClick(true) {
            saveConfig(editingSource, false, false)
        }
        binding.confirmButton.setOnClick(true) {
            saveConfig(editingSource, false, false)
        }
        // Appends a red asterisk to the option label; SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted
        // later at either edge from taking the colour.
        binding.optionText.text = SpannableStringBuilder(binding.optionText.text).append(
            "*",
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.red_error)),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        bindingEditTextAndClear(binding.hostEdit, binding.hostClear)
        bindingEditTextAndClear(binding.portEdit, binding.portClear)
        bindingEditTextAndClear(binding.pathEdit, binding.pathClear)
        bindingEditTextAndClear(binding.nameEdit, binding.nameClear)
        // 切换密码明文显示
        binding.usernameClear.setOnClickListener {
            // The button's selected state doubles as the shown/hidden flag for usernameEdit, which
            // holds the password.
            it.isSelected = !it.isSelected
            binding.usernameEdit.transformationMethod = if (it.isSelected) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
            // Puts the caret back at the end after the display mode changes.
            binding.usernameEdit.setSelection(binding.usernameEdit.text?.length ?: 0)
        }
        bindingEditTextAndClear(binding.passwordEdit, binding.passwordClear)
        // 用户名不允许冒号
        binding.nameEdit.filters = arrayOf(object : InputFilter {
            override fun filter(
                source: CharSequence?, start: Int, end: Int,
                dest: Spanned?, dstart: Int, dend: Int
            ): CharSequence? {
                // Drops an inserted ":" because the stored credential is "username:password",
                // where the first colon separates the two. Other characters in the same insert are
                // kept.
                return if (source != null && source.subSequence(start, end).contains(':')) {
                    source.subSequence(start, end).toString().replace(":", "")
                } else {
                    null
                }
            }
        })

        // 当前状态：新增 / 编辑
        if (editingSource == null) {
            binding.titleText.setText(R.string.source_add)
            binding.confirmButton.setText(R.string.source_add)
            binding.messageText.setText(R.string.source_add)
        } else {
            // The scheme is checked before any field is filled; anything other than "http" or
            // "https" makes error() throw IllegalStateException, so such a source cannot be opened
            // here.
            val source = editingSource!!
            val nickName = source.nickName
            val protocol = when (source.scheme) {
                "http", "https" -> source.scheme
                else -> error("unknown protocol: ${source.scheme}")
            }
            binding.titleText.text = nickName
            binding.confirmButton.setText(R.string.replace_source_positive)
            binding.messageText.setText(R.string.replace_source_positive)
            // Each field receives the property it carries: nickname, server, port, username,
            // password and path, in that order of inputs.
            binding.hostEdit.setText(nickName)
            binding.hintText.text = protocol.uppercase()
            binding.optionGroup.visibility = if (protocol == "https") {
                View.VISIBLE
            } else {
                View.GONE
            }
            binding.optionSwitch.isChecked = source.verifyTlsCert
            binding.portEdit.setText(source.server)
            // Formats the numeric port as text, for example 5006 becomes "5006".
            binding.pathEdit.setText(String.format(Locale.getDefault(), "%d", source.port))
            binding.nameEdit.setText(source.username)
            binding.usernameEdit.setText(source.password)
            binding.passwordEdit.setText(source.path)
        }

        // SSL 开关告警
        binding.optionSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed || !isChecked) {
                return@setOnCheckedChangeListener
            }
            val builder = PSDefaultDialog.Builder(this)
            builder.setMessage(Gravity.START, getString(R.string.webdav_config_risk_warning2))
            builder.setPositiveButton(getString(R.string.confirm)) { it, _ ->
                it.dismiss()
            }
            builder.addButton(getString(R.string.cancel)) { it, _ ->
                buttonView.isChecked = false
                it.dismiss()
            }
            builder.show()
        }

        // Pairs with the unregister in onDestroy so events stop reaching a destroyed activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onSourceAddedEvent(event: SourceAddedEvent) {
        if (event.userId == pendingSource?.userId) {
            editingSource = pendingSource
            pendingSource = null
            binding.titleText.text = editingSource?.nickName
            binding.confirmButton.setText(R.string.replace_source_positive)
            binding.messageText.setText(R.string.replace_source_positive)
        }
    }

    /**
     * Shows the clear button, and widens the right padding from 16dp to 48dp to make room for it,
     * only while the input is focused and not empty. Both the text watcher and the focus listener
     * apply this rule, so either kind of change refreshes it.
     */
    private fun bindingEditTextAndClear(editText: EditText, clearButton: View) {
        clearButton.setOnClick(true) { editText.setText(null) }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                val length = s?.length ?: 0
                if (length > 0 && editText.isFocused) {
                    clearButton.visibility = View.VISIBLE
                    editText.setPadding(
                        editText.paddingLeft,
                        editText.paddingTop,
                        UIUtils.dipToPx(
                            this@WebDAVConfigActivity,
                            48f
                        ),
                        editText.paddingBottom
                    )
                } else {
                    clearButton.visibility = View.INVISIBLE
                    editText.setPadding(
                        editText.paddingLeft,
                        editText.paddingTop,
                        UIUtils.dipToPx(
                            this@WebDAVConfigActivity,
                            16f
                        ),
                        editText.paddingBottom
                    )
                }
                // Both save controls are enabled only while portEdit, the server field, has text.
                if (editText == binding.portEdit) {
                    binding.confirmButton.isEnabled = length > 0
                    binding.messageText.isEnabled = length > 0
                } else if (editText == binding.pathEdit) {
                    // Removes dots from the port field, so "50.06" becomes "5006". setText
                    // re-enters this watcher, and the second pass stops because no dot remains.
                    if (editText.text?.contains('.') == true) {
                        editText.setText(editText.text?.replace("\\.".toRegex(), ""))
                        editText.setSelection(editText.text?.length ?: 0)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Do nothing.
            }
        })
        editText.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                val length = editText.text?.length ?: 0
                if (hasFocus && length > 0) {
                    clearButton.visibility = View.VISIBLE
                    editText.setPadding(
                        editText.paddingLeft,
                        editText.paddingTop,
                        UIUtils.dipToPx(
                            this@WebDAVConfigActivity,
                            48f
                        ),
                        editText.paddingBottom
                    )
                } else {
                    clearButton.visibility = View.INVISIBLE
                    editText.setPadding(
                        editText.paddingLeft,
                        editText.paddingTop,
                        UIUtils.dipToPx(
                            this@WebDAVConfigActivity,
                            16f
                        ),
                        editText.paddingBottom
                    )
                }
            }
    }

    @SuppressLint("SetTextI18n")
    fun fillDefaultPort() {
        if (binding.pathEdit.text?.isNotEmpty() == true) return
        if (binding.hintText.text == "HTTP") {
            binding.pathEdit.setText("80")
        } else if (binding.hintText.text == "HTTPS") {
            binding.pathEdit.setText("443")
        }
    }

    /**
     * Continues a save after the matching source's media files were removed. NEW and REPLACE set
     * the activity's pendingSource and open the file tree in "add" mode, and EDIT opens it in
     * "edit" mode. Both pass the same trailing arguments as the direct path in saveConfig.
     */
    class SaveConfigConsumer(
        private val activity: WebDAVConfigActivity,
        private val source: WebDAVSource,
        private val type: AuthActivity.AddType
    ) : Consumer<ArrayList<MediaFile>> {
        override fun onSuccess(value: ArrayList<MediaFile>) {
            if (type == AuthActivity.AddType.NEW || type == AuthActivity.AddType.REPLACE) {
                // Marked pending for the same promotion as a direct add. The removed files themselves
                // are not used.
                activity.pendingSource = source
                FileTreeActivity.start(activity, source, "add", null, 20)
            } else {
                FileTreeActivity.start(activity, source, "edit", null, 20)
            }
        }

        override fun onError(code: Int, message: String) {
            // Any removal failure only shows its message and stays on this screen.
            ToastUtil.show(message)
        }
    }

    //<editor-fold desc="Webdav Config Parsing">
    @SuppressLint("SetTextI18n")
    fun parseAndValidateUrl(): Boolean {
        // Clears earlier error marks first. Each failure marks the offending input as selected and
        // returns false; on success the inputs hold the split host, port and path.
        binding.portEdit.isSelected = false
        binding.pathEdit.isSelected = false
        binding.passwordEdit.isSelected = false

        // The port and path are read once here, so the checks below use the values typed before
        // any rewrite in this method.
        var server = binding.portEdit.text.toString().trim()
        val port = binding.pathEdit.text.toString()
        val path = binding.passwordEdit.text.toString()

        if (server.lowercase().startsWith("https://")) {
            binding.hintText.text = "HTTPS"
            if (port == "80" || port.isEmpty()) {
                binding.pathEdit.setText("443")
            }
            binding.optionGroup.visibility = View.VISIBLE
            server = server.substring(8)
        } else if (server.lowercase().startsWith("http://")) {
            binding.hintText.text = "HTTP"
            server = server.substring(7)
            if (port == "443" || port.isEmpty()) {
                binding.pathEdit.setText("80")
            }
            binding.optionGroup.visibility = View.GONE
        }
        // A path that does not start with '/' is rejected rather than prefixed.
        if (path.isNotEmpty() && !path.startsWith('/')) {
            binding.passwordEdit.isSelected = true
            return false
        }
        if (port.isNotEmpty()) {
            try {
                val portInt = port.toInt()
                // 1..<65536 accepts ports 1 to 65535.
                if (portInt !in 1..<65536) {
                    binding.pathEdit.isSelected = true
                    return false
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                binding.pathEdit.isSelected = true
                return false
            }
        }

        try {
            val uri = URI.create("http://$server")
            if (uri.port != -1) {
                if (uri.port !in 1..<65536) {
                    binding.portEdit.isSelected = true
                    return false
                }
                binding.pathEdit.setText(uri.port.toString())
            }
            if (!uri.path.isNullOrEmpty()) {
                binding.passwordEdit.setText(uri.path)
            }
            // Rejects a host that URI leaves null, such as an empty one, and any host containing
            // an underscore.
            if (uri.host.isNullOrEmpty() || uri.host.contains('_')) {
                binding.portEdit.isSelected = true
                return false
            } else {
                binding.portEdit.setText(uri.host)
                binding.portEdit.setSelection(uri.host.length)
                // A successful parse fills in the default nickname only when none was typed.
                if (binding.hostEdit.text.isNullOrEmpty()) { // 自动填充别名
                    binding.hostEdit.setText(R.string.default_webdav_source_name)
                }
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            binding.portEdit.isSelected = true
            return false
        }
        return true
    }

    fun saveConfig(
        source: WebDAVSource?,
        replaceExisting: Boolean,
        skipCheck: Boolean
    ) {
        // url 解析
        if (!parseAndValidateUrl()) return
        // Runs after validation so that the toInt below reads the default port when the field was
        // left empty.
        fillDefaultPort()
        val nickName = requireNotNull(binding.hostEdit.text?.trim()?.toString())
        val scheme = binding.hintText.text.toString().lowercase()
        val server = binding.portEdit.text.toString().trim()
        val verifyTlsCert = binding.optionSwitch.isChecked
        val port = binding.pathEdit.text.toString().toInt()
        // The username is trimmed but the password is kept as typed, so its spaces count.
        val username = binding.nameEdit.text?.toString()?.trim() ?: ""
        val password = binding.usernameEdit.text?.toString() ?: ""
        // Normalises the path: " dav " becomes "/dav", and an empty value becomes null, which is
        // stored as "".
        var path = binding.passwordEdit.text?.toString()?.trim()
        if (path?.isNotEmpty() == true) {
            if (!path.startsWith("/")) {
                path = "/$path"
            }
        } else {
            path = null
        }
        // 检查局域网 IP
        if (NetworkUtils.isWifiConnected(this) && skipCheck.not()) {
            val myIp = (applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?)?.connectionInfo?.let {
                Formatter.formatIpAddress(it.ipAddress)
            }
            if (myIp != null && setOf("127.0.0.1", "localhost", "0.0.0.0").contains(server)) {
                val builder = PSDefaultDialog.Builder(this)
                builder.setMessage(Gravity.CENTER, getString(R.string.webdav_config_risk_warning1))
                builder.setPositiveButton(getString(R.string.confirm)) { it, _ ->
                    binding.portEdit.setText(myIp)
                    saveConfig(source, replaceExisting, true)
                    it.dismiss()
                }
                builder.addButton(getString(R.string.common_continue)) { it, _ ->
                    saveConfig(source, replaceExisting, true)
                    it.dismiss()
                }
                builder.show()
                return
            }
        }
        // 创建 source
        val newSource = WebDAVSource(
            userId = source?.userId ?: if (username.isEmpty()) {
                MD5Utils.md5(
                    StringBuilder("webdav").append('_')
                        .append(scheme).append("://")
                        .append(server).append(':')
                        .append(port).toString()
                )!!
            } else {
                MD5Utils.md5(
                    StringBuilder("webdav").append('_')
                        .append(scheme).append("://")
                        .append(StringUtils.urlEncode(username)).append('@')
                        .append(server).append(':')
                        .append(port).toString()
                )!!
            },
            nickName = nickName,
            username = binding.nameEdit.text?.toString()?.trim() ?: "",
            scheme = scheme,
            server = server,
            port = port,
            token = Base64.encodeToString(
                "$username:$password".encodeToByteArray(),
                Base64.NO_WRAP
            ),
            path = path ?: "",
            verifyTlsCert = verifyTlsCert,
            createTime = source?.createTime ?: System.currentTimeMillis(),
            updateTime = System.currentTimeMillis()
        )
        // 判断已存在
        val existingSource = SourceManager.copySources()
            .firstOrNull { it == newSource } as? WebDAVSource
        val sourceExisted = existingSource != null
        // When adding, a match needs confirmation. Confirm retries with replaceExisting and
        // skipCheck set, so neither this dialog nor the Wi-Fi one appears again.
        if (source == null && sourceExisted && !replaceExisting) {
            val builder = PSDefaultDialog.Builder(this)
            builder.setMessage(
                Gravity.CENTER,
                getString(R.string.auth_replace_webdav_source)
            )
            builder.setPositiveButton(getString(R.string.replace_source_confirm)) { it, _ ->
                saveConfig(null, true, true)
                it.dismiss()
            }
            builder.addButton(getString(R.string.cancel)) { it, _ ->
                it.dismiss()
            }
            builder.show()
            return
        }
        // 判断文件目录变更
        val type = if (source != null) {
            AuthActivity.AddType.EDIT
        } else if (sourceExisted) {
            AuthActivity.AddType.REPLACE
        } else {
            AuthActivity.AddType.NEW
        }

        // An empty stored path and a missing new path both count as "/", so "" against null does
        // not prompt. Without a match, oldSubPath is null and the check below is skipped.
        val oldSubPath = if (existingSource?.path?.isEmpty() == true) {
            "/"
        } else {
            existingSource?.path
        }
        val newSubPath = if (path.isNullOrEmpty()) {
            "/"
        } else {
            path
        }
        // Changing the root path of a matching source needs confirmation. The old media files are removed
        // first, and SaveConfigConsumer opens the file tree on success.
        if (existingSource != null && newSubPath != oldSubPath) {
            val builder = PSDefaultDialog.Builder(this)
            builder.setMessage(Gravity.CENTER, getString(R.string.auth_add_new_source_replace_prompt))
            builder.setPositiveButton(getString(R.string.auth_add_new_source_replace_positive_button)) { it, _ ->
                // The old source's media files are removed first; SaveConfigConsumer then opens the tree.
                MediaFileManager.removeMediaFilesOfSource(
                    existingSource,
                    SaveConfigConsumer(this, newSource, type)
                )
                it.dismiss()
            }
            builder.addButton(getString(R.string.cancel)) { it, _ ->
                it.dismiss()
            }
            builder.show()
            return
        }
        // 检查文件树并跳转
        val operationType = if (type == AuthActivity.AddType.NEW || type == AuthActivity.AddType.REPLACE) {
            pendingSource = newSource
            "add"
        } else {
            "edit"
        }
        FileTreeActivity.start(this, newSource, operationType, null, 20)
    }
    //</editor-fold>
}
