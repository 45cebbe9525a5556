/*
 * Value object for an envelope record holding count, money, word and time, all as strings bound to
 * JSON keys through Gson. Equality and hashing both cover all four fields, so two instances with
 * the same text compare equal and hash alike.
 */
package cmcm.cheetah.dappbrowser.model.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnvelopInfo {
    @Expose
    @SerializedName("count")
    private String mCount;
    @Expose
    @SerializedName("money")
    private String mMoney;
    @Expose
    @SerializedName("word")
    private String mWord;
    @Expose
    @SerializedName("time")
    private String mTime;

    public String getCount() {
        return mCount;
    }

    public void setCount(String count) {
        this.mCount = count;
    }

    public String getMoney() {
        return mMoney;
    }

    public void setMoney(String money) {
        this.mMoney = money;
    }

    public String getWord() {
        return mWord;
    }

    public void setWord(String word) {
        this.mWord = word;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass instead of using instanceof means a subclass instance never equals an
        // EnvelopInfo.
        if (o == null || getClass() != o.getClass()) return false;

        EnvelopInfo info = (EnvelopInfo) o;

        if (mCount != null ? !mCount.equals(info.mCount) : info.mCount != null) return false;
        if (mMoney != null ? !mMoney.equals(info.mMoney) : info.mMoney != null) return false;
        if (mWord != null ? !mWord.equals(info.mWord) : info.mWord != null) return false;
        return mTime != null ? mTime.equals(info.mTime) : info.mTime == null;

    }

    @Override
    public int hashCode() {
        // A null field contributes 0. For example, all four null gives 0, while only count "a"
        // (hash 97) gives 97 times 31 cubed, which is 2889727.
        int result = mCount != null ? mCount.hashCode() : 0;
        result = 31 * result + (mMoney != null ? mMoney.hashCode() : 0);
        result = 31 * result + (mWord != null ? mWord.hashCode() : 0);
        result = 31 * result + (mTime != null ? mTime.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "EnvelopInfo{" +
                "count='" + mCount + '\'' +
                ", money='" + mMoney + '\'' +
                ", word='" + mWord + '\'' +
                ", time='" + mTime + '\'' +
                '}';
    }
}
