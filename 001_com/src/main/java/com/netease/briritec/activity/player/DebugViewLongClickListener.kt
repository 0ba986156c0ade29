/*
 * Builds a full-screen panel of player options and shows it when the player is long-pressed in a
 * non-release build. Each option row pairs a label with a RadioGroup that is pre-checked from the
 * stored PlayParams. Each group is wired to a DebugOptionChangeListener that gets the same params
 * object and its own integer. A bottom row of buttons sends restart, info toggle, other-player,
 * exit and reset to one DebugPanelOwner. The finished PopupWindow is kept in the activity's
 * debugPanelPopup field.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.briritec.libplayer.DebugOptionChangeListener
import com.briritec.libplayer.DebugView
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.model.PlayParams

/**
 * Holds the activity so the code can reach its binding and its debugPanelPopup field, and so every
 * view built here can use it as Context.
 */
class DebugViewLongClickListener(private val activity: PlayerActivity) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        // Release builds skip everything below but still return true, so the long press is
        // consumed with no visible effect.
        if (!AppUtils.isReleaseBuild()) {
            // Runs on every non-release long press, even when the panel already exists and nothing
            // else happens.
            activity.binding.videoCacheView.enableDebugDisplay()
            // The panel is built once. While debugPanelPopup is set, further long presses neither
            // rebuild nor reshow it.
            if (activity.debugPanelPopup == null) {
                // Created once per panel build; every button callback in the bottom row captures
                // this same instance.
                val debugPanelOwner = DebugPanelOwner(activity)
                // The library DebugView is the popup's content root. The ScrollView inside it lets
                // the rows scroll when they are taller than the screen.
                val debugView = com.briritec.libplayer.DebugView(activity)
                val scrollView = ScrollView(activity)
                debugView.addView(
                    scrollView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // A vertical column holds the option rows in the order the blocks below run. Its
                // left inset is 30dp, wider than the 10dp on the other sides.
                val rootLayout = LinearLayout(activity).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(
                        ContextUtils.dpToPx(30f),
                        ContextUtils.dpToPx(10f),
                        ContextUtils.dpToPx(10f),
                        ContextUtils.dpToPx(10f)
                    )
                }
                scrollView.addView(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Falls back to a default-constructed PlayParams when nothing is stored, so every
                // row below has values to compare against.
                val params = SharedPref.getPlayParams() ?: PlayParams()
                // Logs the starting params as JSON at error level, before any row can change them.
                Ln.logError("DebugView", "params ${JsonHelper.toJson2(params)}")

                // Row for the renderer choice. Its top padding is 0, while every later row uses
                // 10dp.
                LinearLayout(activity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    setPadding(
                        ContextUtils.dpToPx(10f),
                        0,
                        ContextUtils.dpToPx(10f),
                        ContextUtils.dpToPx(10f)
                    )
                    // Label reading "render method"; the 5dp padding on all sides matches the
                    // labels of the other rows.
                    val textView = TextView(activity).apply {
                        text = "渲染方式: "
                        setTextColor(Color.WHITE)
                        val padding = ContextUtils.dpToPx(5f)
                        setPadding(padding, padding, padding, padding)
                    }
                    addView(textView)
                    // The group lays its buttons out side by side and is centred through its
                    // layout params.
                    val radioGroup = RadioGroup(activity).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.CENTER
                        }
                        orientation = RadioGroup.HORIZONTAL
                    }
                    // One button per renderer name. The button whose text equals params.renderer
                    // is pre-checked, so "gles2" checks the second. A value that matches none of
                    // the three leaves the group with nothing checked.
                    for (renderer in listOf("direct", "gles2", "soft_gles2")) {
                        val radioButton = RadioButton(activity).apply {
                            // generateViewId gives each button a unique id, which RadioGroup.check
                            // and the checked-change callback use to tell the buttons apart.
                            id = View.generateViewId()
                            text = renderer
                            setTextColor(Color.WHITE)
                            // Every button in the panel uses the same tint colours from the
                            // library DebugView.
                            buttonTintList = DebugView.createCheckColors()
                        }
                        radioGroup.addView(radioButton)
                        if (params.renderer == renderer) {
                            radioGroup.check(radioButton.id)
                        }
                    }
                    // Registered after the pre-check loop, so pre-selecting the stored value does
                    // not reach the listener; only later changes by the user do. Each row passes
                    // its own integer, here 1, together with the shared params.
                    radioGroup.setOnCheckedChangeListener(
                        DebugOptionChangeListener(
                            radioGroup,
                            params,
                            1
                        )
                    )
                    addView(radioGroup)
                    // Adds the finished row to the column; the row's position follows the order of
                    // these blocks.
                    rootLayout.addView(this)
                }

                // Row for the canvas type (surfaceView, textureView or surfaceControl). It is
                // matched against params.view the same way the renderer row is matched.
                LinearLayout(activity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    setPadding(
                        ContextUtils.dpToPx(10f),
                        ContextUtils.dpToPx(10f),
                        ContextUtils.dpToPx(10f),
                        ContextUtils.dpToPx(10f)
                    )
                    val textView = TextView(activity).apply {
                        text = "画布类型: "
                        setTextColor(Color.WHITE)
                        val padding = ContextUtils.dpToPx(5f)
                        setPadding(padding, padding, padding, padding)
                    }
                    addView(textView)
                    // From this row on, each group asks for MATCH_PARENT in both directions,
                    // unlike the WRAP_CONTENT group in the first row.
                    val radioGroup = RadioGroup(activity).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        ).apply {
                            gravity = Gravity.CENTER
                        }
                        orientation = RadioGroup.HORIZONTAL
                    }
                    for (type in listOf("surfaceView", "textureView", "surfaceControl")) {
                        val radioButton = RadioButton(activity).apply {
                            id = View.generateViewId()
                            text = type
                            setTextColor(Color.WHITE)
                            buttonTintList = DebugView.createCheckColors()
                        }
                        radioGroup.addView(radioButton)
                        // A params.view that equals none of the three names leaves this row with
                        // nothing checked.
                        if (params.view == type) {
                            radioGroup.check(radioButton.id)
                        }
                    }
                    radioGroup.setOnCheckedChangeListener(
                        DebugOptionChangeListener(
                            radioGroup,
                            params,
                            2
                        )
                    )
                    addView(radioGroup)
                    rootLayout.addView(this)
                }

                // Row for rendering subtitles separately, backed by params.subtitleView.
                LinearLayout(activity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    setPadding(
                        ContextUtils.dpToPx(10f),
                        ContextUtils.dpToPx(10f),
                        ContextUtils.dpToPx(10f),
                        ContextUtils.dpToPx(10f)
                    )
                    val textView = TextView(activity).apply {
                        text = "分离渲染字幕: "
                        setTextColor(Color.WHITE)
                        val padding = ContextUtils.dpToPx(5f)
                        setPadding(padding, padding, padding, padding)
                    }
                    addView(textView)
                    val radioGroup = RadioGroup(activity).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        ).apply {
                            gravity = Gravity.CENTER
                        }
                        orientation = RadioGroup.HORIZONTAL
                    }
                    // The Boolean rows build a "true" button and then a "false" button. A Boolean
                    // field equals exactly one of them, so exactly one is always pre-checked.
                    for (type in listOf(true, false)) {
                        val radioButton = RadioButton(activity).apply {
                            id = View.generateViewId()
                            text = type.toString()
                            setTextColor(Color.WHITE)
                            buttonTintList = DebugView.createCheckColors()
                        }
                        radioGroup.addView(radioButton)
                        if (params.subtitleView == type) {
                            radioGroup.check(radioButton.id)
                        }
                    }
                    radioGroup.setOnCheckedChangeListener(
                        DebugOptionChangeListener(
                            radioGroup,
                            params,
                            3
                        )
                    )
                    addView(radioGroup)
                    rootLayout.addView(this)
                }
                // Row for params.noDropLateFramesDebug, labelled as whether to render late frames.
                LinearLayout(activity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    setPadding(
                        ContextUtils.dpToPx(10f),
                        ContextUtils.dpToPx(10f),
                        ContextUtils.dpToPx(10f),
                        ContextUtils.dpToPx(10f)
                    )
                    val textView = TextView(activity).apply {
                        text = "是否渲染超时帧: "
                        setTextColor(Color.WHITE)
                        val padding = ContextUtils.dpToPx(5f)
                        setPadding(padding, padding, padding, padding)
                    }
                    addView(textView)
                    val radioGroup = RadioGroup(activity).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        ).apply {
                            gravity = Gravity.CENTER
                        }
                        orientation = RadioGroup.HORIZONTAL
                    }
                    for (type in listOf(true, false)) {
                        val radioButton = RadioButton(activity).apply {
                            id = View.generateViewId()
                            text = type.toString()
                            setTextColor(Color.WHITE)
                            buttonTintList = DebugView.createCheckColors()
                        }
                        radioGroup.addView(radioButton)
                        if (params.noDropLateFramesDebug == type) {
                            radioGroup.check(radioButton.id)
                        }
                    }
                    radioGroup.setOnCheckedChangeListener(
                        DebugOptionChangeListener(
                            radioGroup,
                            params,
                            4
                        )
                    )
                    addView(radioGroup)
                    rootLayout.addView(this)
                }
                // Row for forced audio passthrough. It has no field of its own; its state is read
                // from the text of params.extraOptions.
                LinearLayout(activity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    setPadding(
                        ContextUtils.dpToPx(10f),
                        ContextUtils.dpToPx(10f),
                        ContextUtils.dpToPx(10f),
                        ContextUtils.dpToPx(10f)
                    )
                    val textView = TextView(activity).apply {
                        text = "强制音频直通: "
                        setTextColor(Color.WHITE)
                        val padding = ContextUtils.dpToPx(5f)
                        setPadding(padding, padding, padding, padding)
                    }
                    addView(textView)
                    val radioGroup = RadioGroup(activity).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        ).apply {
                            gravity = Gravity.CENTER
                        }
                        orientation = RadioGroup.HORIZONTAL
                    }
                    for (type in listOf(true, false)) {
                        val radioButton = RadioButton(activity).apply {
                            id = View.generateViewId()
                            text = type.toString()
                            setTextColor(Color.WHITE)
                            buttonTintList = DebugView.createCheckColors()
                        }
                        radioGroup.addView(radioButton)
                        // "true" is pre-checked when the trimmed extraOptions contains "--spdif"
                        // anywhere. For example, "-v --spdif" checks true and "-v" checks false.
                        if (params.extraOptions.trim().contains("--spdif") == type) {
                            radioGroup.check(radioButton.id)
                        }
                    }
                    // Logs the raw extraOptions as the panel is built, before the listener can
                    // change it.
                    Ln.logError("DebugView", "extraOptions0 = ${params.extraOptions}")
                    radioGroup.setOnCheckedChangeListener(
                        DebugOptionChangeListener(
                            radioGroup,
                            params,
                            5
                        )
                    )
                    addView(radioGroup)
                    rootLayout.addView(this)
                }
                // This row is built inside debugView.apply, so context is the DebugView's context,
                // which is the same activity. The row still goes into rootLayout, not into
                // debugView.
                debugView.apply {
                    LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        setPadding(
                            ContextUtils.dpToPx(10f),
                            ContextUtils.dpToPx(10f),
                            ContextUtils.dpToPx(10f),
                            ContextUtils.dpToPx(10f)
                        )
                        // Within this TextView's apply, addView resolves to the enclosing
                        // LinearLayout row, because TextView has no addView. That places the label
                        // in the row.
                        TextView(context).apply {
                            // The label shows the media option string itself, the same text that
                            // is searched for below.
                            text = ":demux=avformat: "
                            setTextColor(Color.WHITE)
                            val padding = ContextUtils.dpToPx(5f)
                            setPadding(padding, padding, padding, padding)
                            addView(this)
                        }
                        val radioGroup = RadioGroup(context).apply {
                            layoutParams = FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            ).apply {
                                gravity = Gravity.CENTER
                            }
                            orientation = RadioGroup.HORIZONTAL
                            // Within this apply, addView and check act on the RadioGroup itself,
                            // so no outer group variable is needed.
                            for (type in listOf(true, false)) {
                                val radioButton = RadioButton(context).apply {
                                    id = View.generateViewId()
                                    text = type.toString()
                                    setTextColor(Color.WHITE)
                                    buttonTintList = DebugView.createCheckColors()
                                }
                                addView(radioButton)
                                // "true" is pre-checked when extraMediaOptions contains
                                // ":demux=avformat". With the Boolean on the left, this test
                                // selects the same way as the other rows.
                                if (type == params.extraMediaOptions.trim()
                                        .contains((":demux=avformat"))
                                ) {
                                    check(radioButton.id)
                                }
                            }
                            // Registered after the pre-check, like the other rows; this group
                            // passes integer 0.
                            setOnCheckedChangeListener(
                                DebugOptionChangeListener(
                                    this,
                                    params,
                                    0
                                )
                            )
                        }
                        addView(radioGroup)
                        rootLayout.addView(this)
                    }
                }
                // Row for params.enableLocalSettings. Its red label asks whether the options above
                // should be enabled.
                LinearLayout(activity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    setPadding(
                        ContextUtils.dpToPx(10f),
                        ContextUtils.dpToPx(10f),
                        ContextUtils.dpToPx(10f),
                        ContextUtils.dpToPx(10f)
                    )
                    val textView = TextView(activity).apply {
                        text = "是否启用以上配置: "
                        setTextColor(Color.RED)
                        val padding = ContextUtils.dpToPx(5f)
                        setPadding(padding, padding, padding, padding)
                    }
                    addView(textView)
                    val radioGroup = RadioGroup(activity).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        ).apply {
                            gravity = Gravity.CENTER
                        }
                        orientation = RadioGroup.HORIZONTAL
                    }
                    for (type in listOf(true, false)) {
                        val radioButton = RadioButton(activity).apply {
                            id = View.generateViewId()
                            text = type.toString()
                            setTextColor(Color.WHITE)
                            buttonTintList = DebugView.createCheckColors()
                        }
                        radioGroup.addView(radioButton)
                        if (params.enableLocalSettings == type) {
                            radioGroup.check(radioButton.id)
                        }
                    }
                    radioGroup.setOnCheckedChangeListener(
                        DebugOptionChangeListener(
                            radioGroup,
                            params,
                            6
                        )
                    )
                    addView(radioGroup)
                    rootLayout.addView(this)
                }
                // Bottom action row. Each button's handler calls the debugPanelOwner created at
                // the top of the build.
                LinearLayout(activity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    setPadding(
                        ContextUtils.dpToPx(10f),
                        ContextUtils.dpToPx(10f),
                        ContextUtils.dpToPx(10f),
                        ContextUtils.dpToPx(10f)
                    )
                    // Invisible divider that spaces the buttons apart
                    dividerDrawable = ShapeDrawable().apply {
                        intrinsicWidth = ContextUtils.dpToPx(20f)
                        alpha = 0
                    }
                    // SHOW_DIVIDER_MIDDLE puts the 20dp transparent gap only between buttons, not
                    // before the first or after the last.
                    showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                    AppCompatButton(activity).apply {
                        // Restarts playback through the owner.
                        text = "重启播放器"
                        setOnClick(true) {
                            debugPanelOwner.restartPlaying()
                        }
                        addView(this)
                    }
                    AppCompatButton(activity).apply {
                        // The label is picked once from isInfoVisible when the panel is built.
                        // Pressing the button toggles the overlay, but nothing here updates this
                        // text afterwards.
                        text = if (debugPanelOwner.isInfoVisible()) {
                            "隐藏播放信息"
                        } else {
                            "显示播放信息"
                        }
                        setOnClick(true) {
                            debugPanelOwner.toggleDebugOverlay()
                        }
                        // Half a second after the button is built, it requests focus, so focus
                        // moves to it once the panel has had time to appear.
                        postDelayed({
                            requestFocus()
                        }, 500)
                        addView(this)
                    }
                    AppCompatButton(activity).apply {
                        // Hands the current media to another player through the owner.
                        text = "使用其他播放器播放"
                        setOnClick(true) {
                            debugPanelOwner.playWithOtherPlayer()
                        }
                        addView(this)
                    }
                    AppCompatButton(activity).apply {
                        text = "测试ANR"
                        setOnClick(true) {
                            // Posts a 6-second sleep to the main thread. This blocks input
                            // handling for longer than the platform's five-second input dispatch
                            // timeout, which is what the button's label asks to test.
                            Handler(Looper.getMainLooper()).post {
                                Thread.sleep(6000L)
                            }
                        }
                        addView(this)
                    }
                    AppCompatButton(activity).apply {
                        // Exits the player through the owner; the panel itself does not dismiss
                        // the popup here.
                        text = "退出"
                        setOnClick(true) {
                            debugPanelOwner.exitPlayer()
                        }
                        addView(this)
                    }
                    AppCompatButton(activity).apply {
                        // Resets through the owner's resetPanel; the radio groups built above are
                        // not touched here.
                        text = "重置"
                        setOnClick(true) {
                            debugPanelOwner.resetPanel()
                        }
                        addView(this)
                    }
                    rootLayout.addView(this)
                }
                // 0x7F000000 is ARGB: an alpha of 0x7F (127 of 255, about half) over black, so the
                // player stays visible behind the panel.
                debugView.setBackgroundColor(0x7F000000)
                // MATCH_PARENT in both directions fills the window. The final true makes the popup
                // focusable, so it takes key and touch input. Turning clipping off lets the window
                // extend past the screen edges.
                activity.debugPanelPopup = PopupWindow(
                    debugView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
                ).apply {
                    isClippingEnabled = false
                }
                // Shown at 0,0 with no gravity; frameContainer only supplies the window the popup
                // attaches to.
                activity.debugPanelPopup?.showAtLocation(activity.binding.frameContainer, Gravity.NO_GRAVITY, 0, 0)
                // The dismiss listener is given the activity, which owns the debugPanelPopup
                // field.
                activity.debugPanelPopup?.setOnDismissListener(
                    com.netease.filmlytv.activity.player.DebugPanelDismissListener(
                        activity
                    )
                )
            }
        }
        // Returning true marks the long press as handled in every branch.
        return true
    }
}
