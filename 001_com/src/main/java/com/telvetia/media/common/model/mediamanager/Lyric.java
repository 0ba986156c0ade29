/*
 * Holds one lyric line with its timing and, optionally, a list of timed words. When a word list is
 * set, the text, time stamp and word-flag getters derive their answers from that list instead of
 * the plain fields. The joined word text is built on the first getLyricTxt call and then kept, and
 * compare reads every value through those derived getters.
 */
package com.telvetia.media.common.model.mediamanager;

import java.util.Objects;

import java.util.List;

/**
 * 歌词实体
 */
public class Lyric {
    /**
     * 歌词
     */
    private String lyricTxt;
    /**
     * 时间戳
     */
    private int timeStamp;
    /**
     * 开始时间
     */
    private int startTime;
    /**
     * 持续时间
     */
    private int durTime;
    /**
     * 是否显示逐字渲染歌词
     */
    private boolean isLyricWord = false;
    /**
     * 逐字歌词
     */
    private List<LyricWord> words;

    /**
     * 由逐字歌词拼接出的整句文本缓存
     */
    private String qrcLyricText;
    private long offset = 0L;

    public Lyric() {

    }

    /**
     * Sets only the text and the time stamp; start time and duration stay 0 and the word list
     * stays null, so the plain fields drive every getter.
     */
    public Lyric(String lyricTxt, int timeStamp) {
        this.lyricTxt = lyricTxt;
        this.timeStamp = timeStamp;
    }

    /**
     * Two lines match when text, time stamp, duration and word flag agree, each read through its
     * getter, so a word-based line is matched on its joined text and start time. The argument must
     * not be null, and offset is not compared.
     */
    public boolean compare(Lyric l) {
        if (Objects.equals(this.getLyricTxt(), l.getLyricTxt()) && this.getTimeStamp() == l.getTimeStamp() &&
                this.getDurTime() == l.getDurTime() && this.isLyricWord() == l.isLyricWord()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * One timed piece of a word-by-word line; getLyricTxt appends the word field of each entry
     * directly, in list order.
     */
    public static class LyricWord {
        private String word;
        private int durTime;
        private int startTime;

        public int getDurTime() {
            return durTime;
        }

        public int getStartTime() {
            return startTime;
        }

        public String getWord() {
            return word;
        }

        public void setDurTime(int durTime) {
            this.durTime = durTime;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public void setWord(String word) {
            this.word = word;
        }
    }

    public int getDurTime() {
        return durTime;
    }

    public String getLyricTxt() {
        // Builds the joined text only once: words "he" and "llo" give "hello". An empty list gives
        // "", which is then returned instead of lyricTxt. setWords does not clear qrcLyricText, so
        // text joined before a later setWords call keeps being returned.
        if (null != words && null == qrcLyricText) {
            StringBuilder text = new StringBuilder();
            for (LyricWord word : words) {
                text.append(word.word);
            }
            qrcLyricText = text.toString();
        }

        if (null != qrcLyricText) {
            return qrcLyricText;
        } else {
            return lyricTxt;
        }
    }

    public long getOffset() {
        return offset;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getTimeStamp() {
        // With a word list present, the line's start time stands in for the stored time stamp.
        if (null != words) {
            return startTime;
        } else {
            return timeStamp;
        }
    }

    public List<LyricWord> getWords() {
        return words;
    }

    public boolean isLyricWord() {
        // Any non-null word list, even an empty one, makes this true whatever setLyricWord stored.
        if (null != words) {
            return true;
        }

        return isLyricWord;
    }

    public void setDurTime(int durTime) {
        this.durTime = durTime;
    }

    public void setLyricTxt(String lyricTxt) {
        this.lyricTxt = lyricTxt;
    }

    public void setLyricWord(boolean lyricWord) {
        isLyricWord = lyricWord;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setWords(List<LyricWord> words) {
        this.words = words;
    }

    @Override
    public String toString() {
        // Prints the stored lyricTxt and timeStamp rather than the derived values, but reads the
        // word flag through isLyricWord().
        return "Lyric{" +
                "lyricTxt='" + lyricTxt + '\'' +
                ", timeStamp=" + timeStamp +
                ", start=" + startTime +
                ", duration=" + durTime +
                ", isLyricWord=" + isLyricWord() +
                '}';
    }
}
