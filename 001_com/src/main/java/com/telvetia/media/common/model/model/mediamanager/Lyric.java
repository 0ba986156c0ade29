/*
 * Holds one lyric line with its text and timing, optionally split into per-word LyricWord entries.
 * Once a word list is set, the getters switch to it. The text becomes the joined words, the
 * timestamp becomes startTime, and the line reports itself as word-based whatever the stored flag
 * says. compare and toString read through these getters, so they see the same switched view.
 */
package com.telvetia.media.common.model.model.mediamanager;

import java.util.Objects;

import java.util.List;

public class Lyric {
    private String lyricTxt;
    private int timeStamp;
    private int startTime;
    private int durTime;
    /**
     * When non-null, this list overrides lyricTxt, timeStamp and isLyricWord in the getters below.
     */
    private List<LyricWord> words;
    private boolean isLyricWord = false;
    private long offset = 0L;

    public Lyric() {
    }

    public Lyric(String lyricTxt, int timeStamp) {
        this.lyricTxt = lyricTxt;
        this.timeStamp = timeStamp;
    }

    public int getDurTime() {
        return durTime;
    }

    /**
     * Joins the words once, on the first call that finds a word list and no cache, and returns
     * that cache from then on even if setWords or setLyricTxt later change the data. For words
     * "Hel" and "lo" it returns "Hello". With no words it returns lyricTxt, which may be null.
     */
    public String getLyricTxt() {
        if (words != null && qrcLyricText == null) {
            StringBuilder builder = new StringBuilder();
            for (LyricWord word : words) {
                builder.append(word.word);
            }
            qrcLyricText = builder.toString();
        }
        return qrcLyricText == null ? lyricTxt : qrcLyricText;
    }

    public long getOffset() {
        return offset;
    }

    public int getStartTime() {
        return startTime;
    }

    /**
     * A word-based line is placed by startTime, and timeStamp is then ignored even if the
     * constructor set it.
     */
    public int getTimeStamp() {
        if (words != null) {
            return startTime;
        }
        return timeStamp;
    }

    public List<LyricWord> getWords() {
        return words;
    }

    /**
     * Any non-null word list, even an empty one, makes this true.
     */
    public boolean isLyricWord() {
        if (words != null) {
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

    // 逐字歌词拼接后的缓存文本
    private String qrcLyricText;

    /**
     * One timed word of a word-based line; its word field is read directly by the enclosing class
     * when the text is joined.
     */
    public static class LyricWord {
        private String word;
        private int startTime;
        private int durTime;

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

    @Override
    public String toString() {
        return "Lyric{" +
                "lyricTxt='" + lyricTxt + '\'' +
                ", timeStamp=" + timeStamp +
                ", start=" + startTime +
                ", duration=" + durTime +
                ", isLyricWord=" + isLyricWord() +
                '}';
    }

    /**
     * Compares text, timestamp, duration and word flag through the getters, so a word-based line
     * can equal a plain one whose lyricTxt matches the joined words and whose timeStamp matches
     * its startTime. offset is not compared, and a null model throws NullPointerException.
     */
    public boolean compare(Lyric model) {
        return Objects.equals(getLyricTxt(), model.getLyricTxt()) &&
                getTimeStamp() == model.getTimeStamp() &&
                getDurTime() == model.getDurTime() &&
                isLyricWord() == model.isLyricWord();
    }
}
