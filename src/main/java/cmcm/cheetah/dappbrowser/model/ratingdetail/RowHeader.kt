package cmcm.cheetah.dappbrowser.model.ratingdetail

/**
 *  行标题
 */
class RowHeader(id: String? = null, data: Any? = null, filterKeyword: String? = null) :
    Cell(id, data, filterKeyword = filterKeyword)
