/*
 * Records which of five seat letters are selected as independent flags, and derives a count, a
 * selected-or-not test and a slash-separated label from them.
 */
package ctrip.android.train.part.view.model;

import java.io.Serializable;

public class TrainSeatChooseModel implements Serializable {
    public boolean seatAChoosed = false;
    public boolean seatBChoosed = false;
    public boolean seatCChoosed = false;
    public boolean seatDChoosed = false;
    public boolean seatFChoosed = false;

    /**
     * Adds one per set flag, so the result is 0 to 5; A and F set gives 2.
     */
    public int getSeatChooseNum() {
        int i = 0;
        if (seatAChoosed) {
            i++;
        }
        if (seatBChoosed) {
            i++;
        }
        if (seatCChoosed) {
            i++;
        }
        if (seatDChoosed) {
            i++;
        }
        if (seatFChoosed) {
            i++;
        }
        return i;
    }

    public boolean isSeatChooseed() {
        return getSeatChooseNum() != 0;
    }

    /**
     * Appends letters in fixed order A, B, C, D, F, each followed by a slash that is kept, so A
     * and D give "A/D/"; no selection gives an empty string.
     */
    public String getSeatChoosedName() {
        StringBuffer stringBuffer = new StringBuffer();
        if (seatAChoosed) {
            stringBuffer.append("A/");
        }
        if (seatBChoosed) {
            stringBuffer.append("B/");
        }
        if (seatCChoosed) {
            stringBuffer.append("C/");
        }
        if (seatDChoosed) {
            stringBuffer.append("D/");
        }
        if (seatFChoosed) {
            stringBuffer.append("F/");
        }
        return stringBuffer.toString();
    }
}
