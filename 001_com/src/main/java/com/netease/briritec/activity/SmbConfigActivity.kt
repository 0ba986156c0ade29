/*
 * Screen for entering an SMB source: name, address, port, username, token and share path.
 * validateInputs checks and normalizes the fields in place, then saveConfig builds an SmbSource,
 * may ask before replacing an equal source or changing its directory, and otherwise opens
 * FileTreeActivity in add or edit mode. Sources that are new or replacing are kept in
 * pendingSource until a SourceAddedEvent with the same userId arrives. That event turns the screen
 * into edit mode for the source. EventBus registration spans onCreate to onDestroy.
 */
package com.netease.briritec.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivitySmbConfigBinding
import com.netease.briritec.event.SourceAddedEvent
import com.netease.briritec.source.SmbSource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.setOnClick
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.framework.utils.MD5Utils
import com.ps.framework.utils.UIUtils
import java.net.URI
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SmbConfigActivity : FilmlyActivity() {
    /**
     * Set in onCreate before any listener is attached. It is public because ClearButtonTextWatcher
     * reads fields through it.
     */
    lateinit var binding: ActivitySmbConfigBinding

    /**
     * Clicking the icon empties the field, and the watcher then hides the icon. The focus listener
     * applies the same show/hide and padding rule, so leaving a non-empty field also hides its
     * icon.
     */
    private fun EditText.bindingEditTextAndClear(clearView: View) {
        clearView.setOnClick(true) {
            this.setText("")
        }
        this.addTextChangedListener(ClearButtonTextWatcher(this, clearView, this@SmbConfigActivity))

        this.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && !this.text.isNullOrEmpty()) {
                clearView.visibility = View.VISIBLE
                this.setPadding(
                    this.paddingLeft,
                    this.paddingTop,
                    UIUtils.dipToPx(this@SmbConfigActivity, 48f),
                    this.paddingBottom
                )
            } else {
                clearView.visibility = View.INVISIBLE
                this.setPadding(
                    this.paddingLeft,
                    this.paddingTop,
                    UIUtils.dipToPx(this@SmbConfigActivity, 16f),
                    this.paddingBottom
                )
            }
        }

    }

    /**
     * Clears every error mark first, so only the field that fails is left selected. The checks run
     * in this order: path, port, address. It returns false at the first failure.
     */
    @SuppressLint("SetTextI18n")
    fun validateInputs(): Boolean {
        binding.portInput.isSelected = false
        binding.pathInput.isSelected = false
        binding.passwordInput.isSelected = false

        val host = binding.portInput.text.toString().trim()
        // The port text is not trimmed, so " 80" fails toInt below and is marked as an error.
        val port = binding.pathInput.text.toString()
        val password = binding.passwordInput.text.toString()

        // A non-empty path must begin with '/'. "/share" passes, while "share" marks the path
        // field.
        if ((password.isNotEmpty() && !password.startsWith('/'))
        ) {
            binding.passwordInput.isSelected = true
            return false
        }

        if (port.isNotEmpty()) {
            try {
                val portNumber = port.toInt()
                // Accepts 1 to 65535; "0" and "65536" are both rejected.
                if (portNumber < 1 || portNumber >= 65536) {
                    binding.pathInput.isSelected = true
                    return false
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                binding.pathInput.isSelected = true
                return false
            }
        }

        // This runs after the port check, so a port written inside the address, such as
        // "nas:4450", replaces the port field once it is range-checked here.
        try {
            // 未带协议前缀时默认按 smb:// 解析
            val uri = URI.create(
                if (!host.startsWith("http://") && !host.startsWith("https://") && !host.startsWith("smb://")) {
                    "smb://${host}"
                } else {
                    host
                }
            )
            // A port of -1 means the address carried no port.
            if (uri.port != -1) {
                if (uri.port < 1 || uri.port >= 65536) {
                    binding.portInput.isSelected = true
                    return false
                }
                binding.pathInput.setText(uri.port.toString())
            }
            // A path inside the address replaces the path field. For example, "nas/media" yields
            // "/media".
            if (uri.path != null && uri.path.isNotEmpty()) {
                binding.passwordInput.setText(uri.path)
            }
            if (uri.host != null && uri.host.isNotEmpty() && !uri.host.contains('_')) {
                binding.portInput.setText(uri.host)
                binding.portInput.setSelection(uri.host.length)
                if (binding.hostInput.text.isNullOrEmpty()) {
                    binding.hostInput.setText(R.string.smb_source)
                }
                return true
            }
            binding.portInput.isSelected = true
            return false
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            binding.portInput.isSelected = true
            return false
        }
    }

    /**
     * A non-null initialSource means an existing source is being edited. Passing true for
     * overwrite skips the replace prompt.
     */
    fun saveConfig(initialSource: SmbSource?, overwrite: Boolean) {
        if (!validateInputs())
            return
        val host = requireNotNull(binding.hostInput.text?.trim()?.toString())
        val server = binding.portInput.text.toString()
        // An empty port field falls back to 445. Otherwise toInt cannot fail here, because
        // validateInputs has already range-checked the text.
        val port = if (binding.pathInput.text.isNullOrEmpty()) {
            445
        } else {
            binding.pathInput.text.toString().toInt()
        }
        val username = binding.domainInput.text?.toString()?.trim() ?: ""
        val token = binding.userInput.text?.toString() ?: ""
        // The path is stored with a leading '/', while an empty path stays empty.
        var password = binding.passwordInput.text?.toString()?.trim() ?: ""
        if (password.isEmpty()) {
            password = ""
        } else {
            if (password[0] != '/') {
                password = "/${password}"
            }
        }
        // Editing keeps the stored userId. Otherwise the id is an MD5 of server, port and
        // URL-encoded username, for example md5("smb_bob@nas:445"), or md5("smb_nas:445") with no
        // username. Path and token do not affect it.
        val userId = initialSource?.userId ?: if (username.isNotEmpty()) {
            MD5Utils.md5("smb_${StringUtils.urlEncode(username)}@${server}:${port}")
        } else {
            MD5Utils.md5("smb_${server}:${port}")
        }
        val source = SmbSource(
            userId = userId.orEmpty(),
            nickName = host,
            username = username,
            token = token,
            server = server,
            port = port,
            path = password,
            createTime = initialSource?.createTime ?: System.currentTimeMillis(),
            updateTime = System.currentTimeMillis()
        )
        // The match uses SmbSource equality. A matching source of another type becomes null and
        // counts as no collision.
        val existingSource = SourceManager.copySources().find { it == source } as? SmbSource
        val isOverwrite = existingSource != null
        // Only a new source that collides asks for confirmation. Nothing is saved until the dialog
        // is answered.
        if (initialSource == null && isOverwrite && !overwrite) {
            PSDefaultDialog.Builder(this)
                .setMessage(Gravity.CENTER, getString(R.string.replace_source_message))
                .setPositiveButton(
                    getString(R.string.replace_source_confirm),
                    DialogClickListener(10, this)
                )
                .addButton(
                    getString(R.string.cancel),
                    DialogDismissListener(28)
                ).show()
            return
        }
        val addType = if (initialSource != null) {
            AuthActivity.AddType.EDIT
        } else if (isOverwrite) {
            AuthActivity.AddType.REPLACE
        } else {
            AuthActivity.AddType.NEW
        }
        // An empty stored path and an empty new path are both treated as "/", so "" and "/" do not
        // count as a directory change.
        val oldDirectory = if (existingSource?.path?.isEmpty() == true) "/" else existingSource?.path
        val newDirectory = if (password.isEmpty()) {
            "/"
        } else {
            password
        }
        // This also runs while editing when an equal source exists. The save then continues only
        // through SaveSourceListener.
        if (existingSource != null
            && newDirectory != oldDirectory
        ) {
            PSDefaultDialog.Builder(this)
                .setMessage(Gravity.CENTER, getString(R.string.smb_directory_changed))
                .setPositiveButton(
                    getString(R.string.replace_source_positive),
                    SaveSourceListener(
                        existingSource,
                        this,
                        source,
                        addType
                    )
                )
                .addButton(
                    getString(R.string.cancel),
                    DialogDismissListener(29)
                ).show()

            return
        }

        lateinit var mode: String
        // The source is remembered so that onSourceAddedEvent can recognize its userId once it has
        // been added.
        if (addType == AuthActivity.AddType.NEW || addType == AuthActivity.AddType.REPLACE) {
            mode = "add"
            pendingSource = source
        } else {
            mode = "edit"
        }
        FileTreeActivity.launch(this, source, mode)
    }

    /**
     * Null while adding. It is set from the "source" intent extra and later replaced by
     * pendingSource after a matching SourceAddedEvent.
     */
    var initialSource: SmbSource? = null
    var pendingSource: SmbSource? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySmbConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initialSource = IntentCompat.getParcelableExtra(intent, "source", SmbSource::class.java)
        // Pads the root by the system bar insets and passes the insets on unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.root.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        binding.backButton.setOnClick(true) { finish() }
        binding.titleText.setOnClick(true) {
            // With an empty address, this only resets the field to empty, which keeps the save
            // controls disabled through the watcher.
            if (binding.portInput.text.isNullOrEmpty()) {
                binding.portInput.setText("")
            } else {
                saveConfig(initialSource, false)
            }
        }
        // 保存按钮
        binding.saveButton.setOnClick(true) { saveConfig(initialSource, false) }

        // Appends a red asterisk to the existing hint text.
        binding.hintText.text = SpannableStringBuilder(binding.hintText.text)
            .append("*", ForegroundColorSpan(ContextCompat.getColor(this, R.color.red_FF564D)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 名称输入框
        binding.hostInput.bindingEditTextAndClear(binding.hostIcon)

        // 主机地址输入框
        binding.portInput.bindingEditTextAndClear(binding.portIcon)

        // 端口输入框
        binding.pathInput.bindingEditTextAndClear(binding.pathIcon)

        // 用户名输入框
        binding.domainInput.bindingEditTextAndClear(binding.domainIcon)

        // 密码输入框
        val userInput = binding.userInput
        val userIcon = binding.userIcon
        // The token field gets no clear helper. Its icon toggles visibility through
        // PasswordToggleListener, and no watcher or focus listener is attached.
        userIcon.setOnClickListener(
            PasswordToggleListener(
                userInput,
                userIcon,
                1
            )
        )
        // 共享路径输入框
        binding.passwordInput.bindingEditTextAndClear(binding.passwordIcon)

        // Drops any insertion that contains a colon, including pasted text.
        binding.domainInput.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            if (source != null && source.toString().contains(':')) {
                ""  // 不允许输入冒号
            } else {
                null  // 允许输入
            }
        })

        // Adding shows generic labels. Editing shows the source name and fills every field from
        // initialSource.
        if (initialSource == null) {
            binding.errorText.text = getString(R.string.network_share)
            binding.saveButton.text = getString(R.string.source_add)
            binding.titleText.text = getString(R.string.source_add)
        } else {
            val name = initialSource!!.nickName
            binding.errorText.text = name
            binding.saveButton.text = getString(R.string.replace_source_positive)
            binding.titleText.text = getString(R.string.replace_source_positive)

            binding.hostInput.setText(name)
            binding.portInput.setText(initialSource!!.server)
            binding.pathInput.setText(String.format(Locale.getDefault(), "%d", initialSource!!.port))
            binding.domainInput.setText(initialSource!!.username)
            binding.userInput.setText(initialSource!!.token)
            binding.passwordInput.setText(initialSource!!.path)
        }

        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a screen that is being
        // torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onSourceAddedEvent(event: SourceAddedEvent) {
        // Ignores events for any source other than the one this screen just added.
        if (event.userId != pendingSource?.userId) {
            return
        }
        // Later saves now run as EDIT, which keeps this userId and createTime instead of prompting
        // to replace.
        initialSource = pendingSource
        pendingSource = null

        binding.errorText.text = initialSource?.nickName
        binding.saveButton.text = getString(R.string.replace_source_positive)
        binding.titleText.text = getString(R.string.replace_source_positive)
    }

}
