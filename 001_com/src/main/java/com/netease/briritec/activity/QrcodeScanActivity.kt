/*
 * Runs a QR scanner screen in which a camera preview that decodes only QR codes and a picked
 * gallery image both feed their text into handleScanResult. That method pauses the preview and
 * then sends the text to a web page, a short-link resolver, an import handler or an external
 * browser. Every route that does not finish the activity resumes the camera after
 * DELAY_TO_RESUME_CAMERA. Camera permission is checked with a request on create and without one
 * from onResumedAgain, and only a granted state hides the bottom bar and resumes scanning.
 */
package com.netease.briritec.activity

import android.Manifest
import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewOutlineProvider
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.animation.addListener
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityQrcodeScanBinding
import com.netease.briritec.databinding.DialogPermisisonBinding
import com.netease.briritec.dialog.PermissionDialog
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.log.Ln
import com.netease.briritec.permission.PermissionUtil
import com.netease.briritec.utils.RedirectHelper
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.utils.withMain
import com.ps.framework.utils.ImageUtils
import com.ps.framework.utils.IntentUtils
import com.ps.framework.view.OnViewClickListener
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QrcodeScanActivity : FilmlyActivity() {
  lateinit var binding: ActivityQrcodeScanBinding
  /**
   * Holds the rationale dialog so that the granted path in ensureCameraPermission can dismiss it
   * and clear the reference.
   */
  private var permissionDialog: PermissionDialog? = null
  /**
   * Assigned in onCreate and launched from the blur view's click handler.
   */
  private lateinit var pickMediaLauncher: ActivityResultLauncher<PickVisualMediaRequest>
  companion object {
    const val TAG = "QrcodeScanActivity"
    // Four seconds between a rejected or handed-off result and the preview resuming, so the same
    // code still in front of the camera is decoded again only after that pause.
    private const val DELAY_TO_RESUME_CAMERA = 4000L
    private val CAMERA_PERMISSIONS =
      arrayOf(Manifest.permission.CAMERA)
  }

  override fun onResumedAgain() {
    ensureCameraPermission(false)
  }

    /**
     * Returns true only when the URL has the import-link prefix, an import type from the list, and
     * non-empty host and port. For example "…/la?import=smb&host=nas&port=445" passes, while the
     * same link with import=emby and no username fails.
     */
    fun isUrlInVaildLaunchFormat(url: String): Boolean {
      if (!url.startsWith("https://links.app.example/la")) return false
      val uri = url.toUri()
      val validImportValues = listOf("webdav", "smb", "emby", "jellyfin", "fnos")
      // getQueryParameter gives null for an absent key, and null is not in the list, so a link
      // without import is rejected at the next check.
      val importValue = uri.getQueryParameter("import")
      val hostValue = uri.getQueryParameter("host")
      val portValue = uri.getQueryParameter("port")
      val usernameValue = uri.getQueryParameter("username")

      if (importValue !in validImportValues) {
        Ln.debug(TAG, "handleImportUrl url import invalid: $url")
        return false
      }
      if (importValue.isNullOrEmpty() ||
        hostValue.isNullOrEmpty() ||
        portValue.isNullOrEmpty()
      ) {
        return false
      }

      // emby/jellyfin/fnos require a username
      val usernameRequired = importValue == "emby" || importValue == "jellyfin" || importValue == "fnos"
      if (usernameRequired && usernameValue.isNullOrEmpty()) {
        Ln.debug(TAG, "emby import url invalid: $url")
        return false
      }

      return true
    }

  /**
   * Called on the main thread from both the camera callback and the gallery decoder.
   */
  fun handleScanResult(result: String) {
    // Pausing first stops further continuous results, which the isPreviewActive guard in onCreate
    // then drops, until one of the branches resumes the camera.
    binding.scannerView.barcodeView.pause()
    // Both patterns come from SharedPref, and containsMatchIn succeeds on a match anywhere in the
    // text, not only on a full match.
    val fullCommandKey = SharedPref.getFullCommandRegex().dynamicPattern
    val dynPattern = fullCommandKey
    val staticPattern =
      SharedPref.getFullCommandRegex().staticPattern
    val regex = setOf(dynPattern.toRegex(), staticPattern.toRegex())
    val matchRegex = regex.any { it.containsMatchIn(result) }
    // Branch order matters: a pattern match wins even over a short link or an import link, and it
    // hands off to WebViewActivity and closes this screen.
    if (matchRegex) {
      WebViewActivity.start(this, result, true)
      finish()
    } else if (result.startsWith("https://short.app.example")) {
      queryBoxInfo(result)
    } else if (result.startsWith("https://links.app.example/la")) {
      try {
        // A valid import link is passed to MainActivity with the parsed Uri and the scanner
        // closes, while an invalid one shows a toast and resumes the camera after the delay.
        if (isUrlInVaildLaunchFormat(result)) {
          val uri = result.toUri()
          MainActivity.Companion.handleImportSource(this, uri, true)
          finish()
        } else {
          ToastUtil.showResource(R.string.web_login_qrcode_invaild_content)
          binding.scannerView.postDelayed(
            {
              binding.scannerView.resume()
            },
            DELAY_TO_RESUME_CAMERA
          )
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    } else {
      FeedbackLogger.logInfo("LOGIN", "\u626b\u7801\u94fe\u63a5\u4e0d\u5339\u914d: $result")
      // Any other http or https link is opened by the system viewer, and the early return skips
      // the invalid-content toast. If no app can handle it, ActivityNotFoundException falls
      // through to the toast and the delayed resume.
      if (result.startsWith("https://") ||
        result.startsWith("http://")
      ) {
        try {
          val uri = result.toUri()
          startActivity(Intent(Intent.ACTION_VIEW, uri))
          binding.scannerView.postDelayed(
            {
              binding.scannerView.resume()
            },
            DELAY_TO_RESUME_CAMERA
          )
          return
        } catch (e: ActivityNotFoundException) {
          e.printStackTrace()
        }
      }
      // 识别到二维码，但不匹配任何已知的格式
      ToastUtil.showResource(R.string.web_login_qrcode_invaild_content)
      binding.scannerView.postDelayed(
        {
          binding.scannerView.resume()
        },
        DELAY_TO_RESUME_CAMERA
      )
    }
  }

  // Follows the short link and opens the import page it resolves to
  private fun queryBoxInfo(url: String) {
    // The redirect is resolved in a coroutine launched from lifecycleScope, and view work is
    // switched back with withMain.
    lifecycleScope.launchIO {
      try {
        val finalUrl = RedirectHelper.resolveRedirect(url)
        Ln.debug(TAG, "finalUrl: $finalUrl")
        // The resolved URL must pass the same import-link validation as a directly scanned link.
        if (isUrlInVaildLaunchFormat(finalUrl)) {
          val uri = finalUrl.toUri()
          MainActivity.Companion.handleImportSource(this@QrcodeScanActivity, uri, true)
          finish()
        } else {
          ToastUtil.showResource(R.string.web_login_qrcode_invaild_content)
          withMain {
            binding.scannerView.postDelayed(
              {
                binding.scannerView.resume()
              },
              DELAY_TO_RESUME_CAMERA
            )
          }
        }
      } catch (e: Exception) {
        // Any failure while resolving the redirect leads to the same toast and delayed camera
        // resume as an invalid target.
        e.printStackTrace()
        withMain {
          ToastUtil.showResource(R.string.web_login_qrcode_invaild_content)
          binding.scannerView.postDelayed(
            {
              binding.scannerView.resume()
            },
            DELAY_TO_RESUME_CAMERA
          )
        }
      }
    }
  }

  /**
   * The request flag picks what happens when the camera is not granted: true starts the system
   * request flow, and false only shows the bottom bar prompt.
   */
  private fun ensureCameraPermission(request: Boolean) {
    if (!CAMERA_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(baseContext, it) == PackageManager.PERMISSION_GRANTED
      }
    ) {
      if (request) {
        requestCameraPermission()
      } else {
        showPermissionPrompt()
      }
    } else {
      binding.bottomBar.visibility = View.GONE
      permissionDialog?.dismiss()
      permissionDialog = null
      binding.scannerView.resume()
      // Posted to the root view's queue so the animation starts after the current frame's work
      // rather than during it.
      binding.root.post {
        startScanAnimation()
      }
    }
  }

  /**
   * Denial and rationale both fall back to the bottom bar prompt. A grant re-enters
   * ensureCameraPermission(false), which then takes the granted path. Never-ask-again opens this
   * app's details page in system settings.
   */
  private fun requestCameraPermission() {
    PermissionUtil.requestPermission(
      this,
      object : PermissionUtil.SinglePermissionCallback() {
        override fun onDenied() {
          showPermissionPrompt()
        }

        override fun onShowRationale() {
          showPermissionPrompt()
        }

        override fun onGranted() {
          ensureCameraPermission(false)
        }

        override fun onNeverAskAgain() {
          IntentUtils.startActivitySafely(
            this@QrcodeScanActivity,
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
              .apply { data = Uri.fromParts("package", packageName, null) }
          )
        }

        override fun onRationaleReady(processor: PermissionUtil.RationaleProcessor) {
          val dialog = PermissionDialog(this@QrcodeScanActivity)
          // Not cancelable, so the user must press confirm, which calls proceed on the processor,
          // or cancel, which calls cancel.
          dialog.setCancelable(false)
          val binding: DialogPermisisonBinding = dialog.binding
          binding.titleText.setText(R.string.splash_permission_storage_title)
          binding.messageText.setText(R.string.sp_permission_storage_prompt)

          val confirmListener: OnViewClickListener =
            object : OnViewClickListener() {
              override fun onDebouncedClick(v: View) {
                processor.proceed()
              }
            }
          dialog.setPositiveButton(R.string.ok, confirmListener)

          val cancelListener: OnViewClickListener =
            object : OnViewClickListener() {
              override fun onDebouncedClick(v: View) {
                processor.cancel()
              }
            }
          dialog.setNegativeButton(R.string.cancel, cancelListener)
          dialog.show()
          permissionDialog = dialog
        }
      },
      Manifest.permission.CAMERA
    )
  }

  /**
   * Rechecks the permission so the bar is shown only while the camera is still denied. Its confirm
   * button opens the app detail settings page, and an ActivityNotFoundException there is only
   * printed.
   */
  private fun showPermissionPrompt() {
    if (!CAMERA_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(baseContext, it) == PackageManager.PERMISSION_GRANTED
      }
    ) {
      binding.bottomBar.visibility = View.VISIBLE
      binding.confirmButton.setOnClick(true) {
        try {
          PermissionUtil.toAppDetailSettingPage(applicationContext)
        } catch (e: ActivityNotFoundException) {
          e.printStackTrace()
        }
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val windowInsetsController =
      WindowInsetsControllerCompat(window, window.decorView)
    // False gives light system-bar icons over the dark scanner background.
    windowInsetsController.isAppearanceLightStatusBars = false
    windowInsetsController.isAppearanceLightNavigationBars = false
    binding = ActivityQrcodeScanBinding.inflate(layoutInflater)
    setContentView(binding.root)
    // Pads the root by the system bar insets so controls sit clear of the status and navigation
    // bars, and returns the insets unconsumed.
    ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
      val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
      binding.root.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
      insets
    }
    binding.scannerView.setStatusText("")
    binding.scannerView.viewFinder.visibility = View.INVISIBLE
    // The camera decoder accepts only QR_CODE, and a zero margin fraction keeps the framing area
    // from being shrunk from the preview edges.
    binding.scannerView.barcodeView.decoderFactory =
      DefaultDecoderFactory(listOf(BarcodeFormat.QR_CODE))
    binding.scannerView.barcodeView.setMarginFraction(0.0)
    binding.scannerView.decodeContinuous { result ->
      // A result queued before handleScanResult paused the preview is dropped.
      if (binding.scannerView.barcodeView.isPreviewActive) handleScanResult(result.text)
    }
    binding.blurView.setupWith(binding.blurTarget)
    binding.blurView.outlineProvider = ViewOutlineProvider.BACKGROUND
    binding.blurView.clipToOutline = true
    // The Activity Result API requires registration before the activity is started, hence here in
    // onCreate.
    pickMediaLauncher =
      registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
          lifecycleScope.launch {
            analyticsFromGallery(uri)
          }
        }
        // 无论是否获取到 uri, 手动重新开启预览
        binding.scannerView.postDelayed({
          binding.scannerView.barcodeView.resume()
        }, 100)
      }
    binding.blurView.setOnClick(true) {
      pickMediaLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
    // The first check requests the permission, and later checks from onResumedAgain only show the
    // prompt.
    ensureCameraPermission(true)

    binding.torchIcon.setOnClickListener {
      // The torch is switched on only when the device reports a camera flash, and this handler
      // never switches it off.
      if (binding.scannerView.barcodeView.context.packageManager
          .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
      ) {
        binding.scannerView.setTorchOn()
      }
    }
  }

  // Decodes a QR code from the picked image and handles it like a camera scan
  suspend fun analyticsFromGallery(uri: Uri) {
    withContext(Dispatchers.IO) {
      try {
        val bitmapOptions = BitmapFactory.Options()
        // The bounds-only pass fills outWidth and outHeight without allocating pixel memory.
        bitmapOptions.inJustDecodeBounds = true
        contentResolver.openInputStream(uri)?.use {
          BitmapFactory.decodeStream(
            it,
            null,
            bitmapOptions
          )
        }
        val picWidth = bitmapOptions.outWidth
        val picHeight = bitmapOptions.outHeight
        // The sample size shrinks each side by that factor, so a factor of 4 turns a 4000×3000
        // image into roughly 1000×750.
        val shrinkRate =
          ImageUtils.calculateInSampleSize(
            picWidth, picHeight, binding.scannerView.width,
            binding.scannerView.height
          )
        bitmapOptions.inSampleSize = shrinkRate
        bitmapOptions.inJustDecodeBounds = false
        val sampledBitmap =
          contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(
              it,
              null,
              bitmapOptions
            )
          }
        // A null bitmap covers a stream that could not be opened or data that BitmapFactory cannot
        // decode.
        if (sampledBitmap == null) {
          withMain {
            ToastUtil.showResource(R.string.web_login_selected_picture_invalid)
          }
        } else {
          val width = sampledBitmap.width
          val height = sampledBitmap.height
          // getPixels fills the array row by row with a stride of width, and the bitmap is
          // recycled once its pixels are copied because only the array is used afterwards.
          val picData = IntArray(width * height)
          sampledBitmap
            .getPixels(picData, 0, width, 0, 0, width, height)
          sampledBitmap.recycle()
          val source =
            RGBLuminanceSource(width, height, picData)
          val bitmapReader =
            BinaryBitmap(HybridBinarizer(source))
          try {
            // MultiFormatReader with no hints tries every format it supports, unlike the camera
            // path, which is limited to QR_CODE.
            val reader = MultiFormatReader()
            val result = reader.decode(bitmapReader)
            withMain {
              // The result is handled on the main thread because handleScanResult touches views
              // and starts activities.
              handleScanResult(result.text)
            }
          } catch (e: NotFoundException) {
            e.printStackTrace()
            // image has no scannable qr code
            withMain {
              ToastUtil.showResource(R.string.web_login_qrcode_selected_picture_lack_scannable_qrcode)
            }
          }
        }
      } catch (e: IllegalStateException) {
        e.printStackTrace()
        withMain {
          ToastUtil.showResource(R.string.web_login_selected_picture_invalid)
        }
      } catch (e: SecurityException) {
        e.printStackTrace()
        withMain {
          ToastUtil.showResource(R.string.web_login_selected_picture_invalid)
        }
      } catch (e: FileNotFoundException) {
        e.printStackTrace()
        withMain {
          ToastUtil.showResource(R.string.web_login_selected_picture_invalid)
        }
      }
    }
  }

  override fun onResume() {
    super.onResume()
    binding.scannerView.resume()
  }

  override fun onPause() {
    // The preview is paused when the screen leaves the foreground and resumed in onResume when it
    // returns.
    binding.scannerView.barcodeView.pause()
    super.onPause()
  }

  // The scan line is hidden when the animation starts and when it ends
  private fun startScanAnimation() {
    // Runs one fade of closeIcon up to full opacity and back to zero, with ObjectAnimator's
    // default duration because none is set.
    ObjectAnimator.ofFloat(binding.closeIcon, View.ALPHA, 0f, 1f, 0f).apply {
      addListener(
        onStart = {
          binding.closeIcon.alpha = 0f
        },
        onEnd = {
          binding.closeIcon.alpha = 0f
        }
      )
      start()
    }
  }
}
