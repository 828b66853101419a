/*
 * Holds the seats each passenger picked, on top of the shared train order cache, and turns that
 * list into a total seat count and a display label for the order page.
 */
package ctrip.android.train.part.cachebean;

import ctrip.android.train.part.view.model.TrainSeatChooseModel;
import ctrip.android.train.sender.cachebean.TrainOrderCacheBean;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class TrainCustomOrderCacheBean extends TrainOrderCacheBean{

    /**
     * Both getters below walk this list in order; the initial capacity of 2 only sizes the backing
     * array and does not cap how many entries it can hold.
     */
    public ArrayList<TrainSeatChooseModel> mChoosedGDSeatList;

    public TrainCustomOrderCacheBean(){
        mChoosedGDSeatList= new ArrayList<>(2);
    }

    /**
     * 功能描述：多少人选择了座位
     * 输入参数：无
     * 返回值: int
     */
    public int getChoosedGDSeatListNums(){
        // Sums getSeatChooseNum over every entry; a null or empty list gives 0, and entries
        // choosing 1 and 2 seats give 3.
        int result = 0;
        if (mChoosedGDSeatList != null && mChoosedGDSeatList.size() > 0) {
            for (TrainSeatChooseModel model : mChoosedGDSeatList) {
                result += model.getSeatChooseNum();
            }
        }
        return result;
    }

    /**
     * 功能描述：已选座位名称
     * 输入参数：无
     * 返回值: String
     */
    public String getChoosedGDSeatListName(){
        StringBuffer sb = new StringBuffer();
        if (mChoosedGDSeatList != null && mChoosedGDSeatList.size() > 0) {
            for (TrainSeatChooseModel model : mChoosedGDSeatList) {
                sb.append(model.getSeatChoosedName());
            }
        }
        String result = sb.toString();
        // Names are joined with no separator and the last character is dropped, so names "1A," and
        // "2B," give "座位号1A,2B"; an empty join gives the prompt text instead.
        result = StringUtil.emptyOrNull(result) ? "请选择具体座位" :
                "座位号" + result.substring(0, result.length() - 1);
        return result;
    }
}
