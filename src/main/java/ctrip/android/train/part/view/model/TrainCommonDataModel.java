/*
 * Holds two strings, data1 and data2, set by the constructor, plus an int data3 that starts at 0.
 */
package ctrip.android.train.part.view.model;

public class TrainCommonDataModel {

    public String data1 = "";
    public String data2 = "";
    public int data3 = 0;

    public TrainCommonDataModel(String data1, String data2) {
        this.data1 = data1;
        this.data2 = data2;
    }
}
