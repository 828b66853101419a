/*
 * Pairs a string data1 with an int isStudentTicket value, both stored exactly as the constructor
 * receives them.
 */
package ctrip.android.train.part.view.model;

public class TrainTrafficBuPiaoDataModel {
    public String data1 = "";
    public int isStudentTicket = 0;

    public TrainTrafficBuPiaoDataModel(String data1, int isStudentTicket) {
        this.data1 = data1;
        this.isStudentTicket = isStudentTicket;
    }
}
