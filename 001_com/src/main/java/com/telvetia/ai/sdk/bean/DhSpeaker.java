/*
 * String ids of speech-synthesis voices, restricted by @StringDef so lint flags other string
 * literals; because they are strings, comparing them needs equals rather than ==.
 */
package com.telvetia.ai.sdk.bean;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Only these seven values are listed; a new voice needs both a new constant and an entry here
 * before lint accepts it.
 */
@StringDef({
        DhSpeaker.SPEAKER_OFFICIAL_1,
        DhSpeaker.SPEAKER_OFFICIAL_2,
        DhSpeaker.SPEAKER_OFFICIAL_3,
        DhSpeaker.SPEAKER_OFFICIAL_4,
        DhSpeaker.SPEAKER_OFFICIAL_5,
        DhSpeaker.SPEAKER_CANTONESE,
        DhSpeaker.SPEAKER_SICHUAN
})
@Retention(RetentionPolicy.SOURCE)
public @interface DhSpeaker {

    String SPEAKER_OFFICIAL_1 = "official_1"; //官方精品发音人1(飞燕，默认)
    String SPEAKER_OFFICIAL_2 = "official_2";//升级普通话发音人2(皓轩)
    String SPEAKER_OFFICIAL_3 = "official_3";	//官方精品发音人3(菡萏)
    String SPEAKER_OFFICIAL_4 = "official_4";	//官方精品发音人4(霖超)
    String SPEAKER_OFFICIAL_5 = "official_5"; // 小欧(小童）
    String SPEAKER_CANTONESE = "cantonese";// 粤语
    String SPEAKER_SICHUAN = "sichuan";// 四川话
}
