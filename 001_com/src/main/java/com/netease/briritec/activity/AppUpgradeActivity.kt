/*
 * Reads a VersionResponse from the intent, fills the version name and description, and binds the
 * upgrade button to ActivityClickAction case 2. startDownload fetches the APK into the cache
 * folder and drives the progress bar from FileDownloader's callbacks. When the download completes,
 * the same button is rebound to case 3 with the downloaded file. While a download runs the button
 * is disabled; completion or an error enables it again.
 */
package com.netease.briritec.activity

import android.os.Bundle
import android.view.View
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.netease.briritec.R
import com.netease.briritec.databinding.ActivityVersionUpgradeBinding
import com.netease.briritec.network.request.VersionResponse
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.setOnClick
import com.netease.filmlytv.core.FilmlyActivity
import java.io.File

/**
 * The upgrade page opened by VersionChecker.openUpgradePage (extra "arg_version_response"): shows
 * the new version, downloads its APK with FileDownloader, then offers to install it.
 */
class AppUpgradeActivity : FilmlyActivity() {

    lateinit var binding: ActivityVersionUpgradeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVersionUpgradeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ActivityInsetsListener(this, 2))

        val versionResponse = IntentCompat.getParcelableExtra(intent, "arg_version_response", VersionResponse::class.java)
        // Without the extra there is nothing to show, so the screen closes before any view is
        // filled.
        if (versionResponse == null) {
            finish()
            return
        }
        binding.versionText.text = getString(R.string.upgrade_content_0, versionResponse.versionName)
        binding.descText.text = versionResponse.desc
        // The bar stays hidden until startDownload makes it visible.
        binding.progressBar.visibility = View.GONE
        binding.upgradeButton.setOnClick(true, ActivityClickAction(this, versionResponse, 2))
    }

    /** Downloads the APK into the cache folder; when done the button installs it (case 3). */
    fun startDownload(versionResponse: VersionResponse) {
        // With no URL the method returns before touching the button or the bar, so the page stays
        // as it was.
        val url = versionResponse.downloadUrl ?: return
        // The file is named after currentVersion, so another download of the same version writes
        // to the same path.
        val apk = File(cacheDir, "upgrade/${versionResponse.currentVersion}.apk")
        // Disabled so a second tap cannot start another download; completed or error enables it
        // again.
        binding.upgradeButton.isEnabled = false
        binding.progressBar.visibility = View.VISIBLE
        FileDownloader.getImpl().create(url)
            .setPath(apk.absolutePath)
            .setListener(object : FileDownloadSampleListener() {
                override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    // The percentage is computed in Long because soFarBytes * 100 passes Int's
                    // limit above about 21 MB. For example, 5,000,000 of 20,000,000 bytes gives
                    // 25. An unknown total (0 or less) leaves the bar unchanged.
                    if (totalBytes > 0) binding.progressBar.progress = (soFarBytes * 100L / totalBytes).toInt()
                }

                override fun completed(task: BaseDownloadTask) {
                    // Set to 100 in case the last progress callback stopped short of it.
                    binding.progressBar.progress = 100
                    binding.upgradeButton.isEnabled = true
                    binding.upgradeButton.setText(R.string.upgrade_install)
                    // The button's click now carries the APK file with case 3 in place of the
                    // download action.
                    binding.upgradeButton.setOnClick(true, ActivityClickAction(this@AppUpgradeActivity, apk, 3))
                }

                override fun error(task: BaseDownloadTask, e: Throwable) {
                    // The button keeps its earlier case 2 action, so tapping it again goes back
                    // through that action.
                    binding.progressBar.visibility = View.GONE
                    binding.upgradeButton.isEnabled = true
                    ToastUtil.showResource(R.string.versionUpdateFailPrompt)
                }
            })
            .start()
    }
}
