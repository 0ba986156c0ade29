package com.netease.briritec.fragment

import android.content.DialogInterface
import android.view.View

/**
 * The import form's dialog buttons, by index: 0 switches to HTTPS and submits again (the server
 * answered plain HTTP on an HTTPS port), 1 marks the server as checked and logs in, 2 and 3
 * overwrite the matching SMB / WebDAV source, anything else switches to HTTP and submits again
 * (TLS could not be parsed). Each closes the dialog first.
 */
class ImportSourceClickListener(val fragment: ImportSourceFragment, val index: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        when (index) {
            0 -> {
                fragment.binding.addressLabel.text = "HTTPS"
                fragment.binding.advancedGroup.visibility = View.VISIBLE
                fragment.submit()
            }
            1 -> {
                fragment.isValidated = true
                fragment.verifyEmbyServer()
            }
            2 -> fragment.submitSmb(true)
            3 -> fragment.submitWebDav(true)
            else -> {
                fragment.binding.addressLabel.text = "HTTP"
                fragment.binding.advancedGroup.visibility = View.GONE
                fragment.submit()
            }
        }
    }
}
