/*
 * Keeps an EditText's clear button and right padding in step with focus for four config screens,
 * picked by action: 0 CreateAlbumActivity, 1 NewSourceConfigActivity, 2 SmbConfigActivity and any
 * other value WebDAVConfigActivity. Each branch applies the same rule. Focus with non-empty text
 * shows the button and sets 48 dp right padding, while focus with empty or null text and focus
 * loss both hide it and set 16 dp. Only on focus loss do branches 1, 2 and the last one go on to
 * call screen methods that check input or fill defaults, keyed by which binding field this
 * listener is attached to.
 */
package com.netease.briritec.activity

import android.view.View
import android.widget.EditText
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.source.SourceType
import com.ps.framework.utils.UIUtils

class FocusPaddingListener(
    val editText: EditText,
    val clearButton: View,
    val activity: FilmlyActivity,
    val action: Int
) : View.OnFocusChangeListener {

    /**
     * Only focus changes drive this. The button and padding set here stay until the next focus
     * event or until other code changes them, so typing into a focused empty field does not reveal
     * the button from here.
     */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (action) {
            0 -> {
                val createAlbumActivity = activity as CreateAlbumActivity
                if (hasFocus) {
                    val text = this.editText.text
                    if (text != null && text.length != 0) {
                        this.clearButton.visibility = View.VISIBLE
                        val right = UIUtils.dipToPx(createAlbumActivity, 48f)
                        // Only the right padding changes; left, top and bottom are read back from
                        // the field, so they are preserved.
                        this.editText.setPadding(this.editText.paddingLeft, this.editText.paddingTop, right, this.editText.paddingBottom)
                        return
                    } else {
                        // INVISIBLE, unlike GONE, hides the button while keeping its space in the
                        // layout.
                        this.clearButton.visibility = View.INVISIBLE
                        val right = UIUtils.dipToPx(createAlbumActivity, 16f)
                        this.editText.setPadding(this.editText.paddingLeft, this.editText.paddingTop, right, this.editText.paddingBottom)
                        return
                    }
                }
                // Reached only when hasFocus is false, since both focused paths return above.
                this.clearButton.visibility = View.INVISIBLE
                val right = UIUtils.dipToPx(createAlbumActivity, 16f)
                editText.setPadding(editText.paddingLeft, editText.paddingTop, right, editText.paddingBottom)
                return
            }
            1 -> {
                val newSourceConfigActivity = activity as NewSourceConfigActivity
                // Branch 1 follows the same focus-gain rule; it differs only in the work after
                // focus loss below.
                if (hasFocus) {
                    val text = this.editText.text
                    if (text != null && text.length != 0) {
                        this.clearButton.visibility = View.VISIBLE
                        val right = UIUtils.dipToPx(newSourceConfigActivity, 48f)
                        this.editText.setPadding(this.editText.paddingLeft, this.editText.paddingTop, right, this.editText.paddingBottom)
                        return
                    } else {
                        this.clearButton.visibility = View.INVISIBLE
                        val right = UIUtils.dipToPx(newSourceConfigActivity, 16f)
                        this.editText.setPadding(this.editText.paddingLeft, this.editText.paddingTop, right, this.editText.paddingBottom)
                        return
                    }
                }
                this.clearButton.visibility = View.INVISIBLE
                val right = UIUtils.dipToPx(newSourceConfigActivity, 16f)
                editText.setPadding(editText.paddingLeft, editText.paddingTop, right, editText.paddingBottom)
                // Validation runs only when focus is lost, after the padding reset. For etServer,
                // WEBDAV and SMB get their own checks and every other type parses the server
                // address.
                val binding = newSourceConfigActivity.binding
                // Kotlin == on views uses equals, which View inherits from Object, so each test
                // matches only that exact widget instance from the binding.
                if (editText == binding.etServer) {
                    // Any sourceType other than webdav and smb reaches parseServerAddress.
                    when (newSourceConfigActivity.sourceType) {
                        SourceType.webdav -> newSourceConfigActivity.validateWebDavInput()
                        SourceType.smb -> newSourceConfigActivity.validateSmbInput()
                        else -> newSourceConfigActivity.parseServerAddress()
                    }
                } else {
                    // Leaving etPort fills a default port. WEBDAV uses the HTTP one, and EMBY,
                    // PLEX, JELLYFIN and FTP use fillDefaultPort. Other types and other fields get
                    // nothing.
                    if (editText == binding.etPort) {
                        when (newSourceConfigActivity.sourceType) {
                            SourceType.webdav -> newSourceConfigActivity.fillDefaultHttpPort()
                            // This branch names emby, fnos, jellyfin and zspace as the types that
                            // reach fillDefaultPort.
                            SourceType.emby, SourceType.fnos, SourceType.jellyfin, SourceType.zspace -> newSourceConfigActivity.fillDefaultPort()
                            else -> return
                        }
                    } else {
                        return
                    }
                }
                return
            }
            2 -> {
                val smbConfigActivity = activity as SmbConfigActivity
                if (hasFocus) {
                    val text = this.editText.text
                    if (text != null && text.length != 0) {
                        this.clearButton.visibility = View.VISIBLE
                        val right = UIUtils.dipToPx(smbConfigActivity, 48f)
                        this.editText.setPadding(this.editText.paddingLeft, this.editText.paddingTop, right, this.editText.paddingBottom)
                        return
                    } else {
                        this.clearButton.visibility = View.INVISIBLE
                        val right = UIUtils.dipToPx(smbConfigActivity, 16f)
                        this.editText.setPadding(this.editText.paddingLeft, this.editText.paddingTop, right, this.editText.paddingBottom)
                        return
                    }
                }
                this.clearButton.visibility = View.INVISIBLE
                val right = UIUtils.dipToPx(smbConfigActivity, 16f)
                editText.setPadding(editText.paddingLeft, editText.paddingTop, right, editText.paddingBottom)
                val binding = smbConfigActivity.binding
                // Leaving portInput is the only field exit on this screen that calls
                // validateInputs. Leaving any other field just resets the look.
                if (editText == binding.portInput) {
                    smbConfigActivity.validateInputs()
                    return
                }
                return
            }
            else -> {
                val webdavConfigActivity = activity as WebDAVConfigActivity
                // Focus gain follows the same clear-button rule as the other branches and returns
                // before any field check.
                if (hasFocus) {
                    val text = this.editText.text
                    if (text != null && text.length != 0) {
                        this.clearButton.visibility = View.VISIBLE
                        val right = UIUtils.dipToPx(webdavConfigActivity, 48f)
                        this.editText.setPadding(this.editText.paddingLeft, this.editText.paddingTop, right, this.editText.paddingBottom)
                        return
                    } else {
                        this.clearButton.visibility = View.INVISIBLE
                        val right = UIUtils.dipToPx(webdavConfigActivity, 16f)
                        this.editText.setPadding(this.editText.paddingLeft, this.editText.paddingTop, right, this.editText.paddingBottom)
                        return
                    }
                }
                this.clearButton.visibility = View.INVISIBLE
                val right = UIUtils.dipToPx(webdavConfigActivity, 16f)
                editText.setPadding(editText.paddingLeft, editText.paddingTop, right, editText.paddingBottom)
                val binding = webdavConfigActivity.binding
                // Leaving portEdit calls parseAndValidateUrl and leaving pathEdit calls
                // fillDefaultPort. Any other field stops after the padding reset.
                if (editText == binding.portEdit) {
                    webdavConfigActivity.parseAndValidateUrl()
                    return
                } else {
                    if (editText == binding.pathEdit) {
                        webdavConfigActivity.fillDefaultPort()
                        return
                    }
                    return
                }
            }
        }
    }
}
