/*
 * Builds a value on demand, chosen by kind. Kind 0 builds the select dialog's
 * CreateAlbumsSelectAdapter from its "is_check_box" argument. Kind 1 dismisses that dialog. Any
 * other kind reads the VersionResponse stored under "arg_version_response" in a
 * VersionUpgradeDialogFragment's arguments.
 */
package com.netease.briritec.dialog

import androidx.core.os.BundleCompat
import androidx.fragment.app.DialogFragment
import com.netease.briritec.adapter.CreateAlbumsSelectAdapter
import com.netease.briritec.network.request.VersionResponse

class DialogLazyProvider(private val fragment: DialogFragment, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        if (kind == 0) {
            val selectFragment = fragment as CreateAlbumsSelectDialogFragment
            // The adapter's callback is a kind-1 provider on the same fragment, which calls
            // dismiss() and yields Unit.
            return CreateAlbumsSelectAdapter((selectFragment.requireArguments().getBoolean("is_check_box")), DialogLazyProvider(selectFragment, 1))
        } else if (kind == 1) {
            (fragment as CreateAlbumsSelectDialogFragment).dismiss()
            return Unit
        } else {
            // arguments!! throws when no arguments were set, and a missing key yields null.
            return BundleCompat.getParcelable((fragment as VersionUpgradeDialogFragment).arguments!!, "arg_version_response", VersionResponse::class.java)
        }
    }
}
