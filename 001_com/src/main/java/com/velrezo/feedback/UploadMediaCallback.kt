package com.velrezo.feedback

/**
 * Handles the result of the READ EXTERNAL STORAGE permission request and starts picking media once it is granted
 */
internal class UploadMediaCallback(
    val useCustomPicker: Boolean,
    val dispatcher: FeedbackApiDispatcher,
    val mediaType: Int,
    val onFilesPicked: (List<FeedbackUploadFile>, mediaType: Int, allowMixed: Boolean) -> Unit,
    val onResult: (Int, String, Int, Boolean, String) -> Unit,
    val onDone: () -> Unit
) : (Boolean) -> Unit {
    /**
     * When permission is granted, dispatcher.pickMedia runs if useCustomPicker is true; otherwise
     * startMediaPicker is called on feedbackCallback. A denial reports code 0 with a message.
     */
    override fun invoke(result: Boolean) {
        if (result)
            if (useCustomPicker)
                dispatcher.pickMedia(
                    mediaType, onFilesPicked, onResult, onDone
                )
            else dispatcher.bindingOption.callback?.startMediaPicker(
                PickMediaByCustomCallback(onDone, dispatcher, onFilesPicked, onResult)
            )
        else onResult(0, "Permission [READ EXTERNAL STORAGE] failed", 0, true, "")
    }
}
