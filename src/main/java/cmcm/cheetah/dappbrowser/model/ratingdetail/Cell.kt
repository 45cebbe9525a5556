/*
 * A generic table cell that stores an id, a payload, a display type and a filter keyword. Its open
 * getters let subclasses change what the table reads.
 */
package cmcm.cheetah.dappbrowser.model.ratingdetail

open class Cell(id: String? = null, data: Any? = null, type: Int = TYPE_NORMAL, filterKeyword: String? = null) {
    private var mId: String? = id
    private var mData: Any? = data
    private var mType = type
    private var mFilterKeyword: String? = filterKeyword

    open fun getId(): String? {
        return mId
    }

    open fun getContent(): Any? {
        return mData
    }

    fun getData(): Any? {
        return mData
    }

    fun setData(data: Any) {
        this.mData = data
    }

    fun getFilterKeyword(): String? {
        return mFilterKeyword
    }

    fun setFilterKeyword(filterKeyword: String) {
        this.mFilterKeyword = filterKeyword
    }

    /**
     * An open hook that by default returns the same stored keyword as getFilterKeyword.
     */
    open fun getFilterableKeyword(): String? {
        return mFilterKeyword
    }

    fun getType(): Int {
        return mType
    }

    fun setType(mType: Int) {
        this.mType = mType
    }

    override fun toString(): String {
        return "mId:" + mId + ", mData:" + mData + ",mType:" + mType + ", mFilterKeyword:" + mFilterKeyword
    }

    companion object {
        /**
         * These are the values kept in mType, and the constructor defaults to TYPE_NORMAL.
         */
        const val TYPE_NORMAL = 1
        const val TYPE_RATE = 2
        const val TYPE_TIME = 3

    }
}
