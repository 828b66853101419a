package ctrip.android.basebusiness.pagedata;

/**
 * Stand-in for the host app's page exchange under its newer package name: the same model as
 * ctrip.base.logical.model.exchangeModel.CtripPageExchangeModel (viewData, Parcelable).
 */
public class CtripPageExchangeModel extends ctrip.base.logical.model.exchangeModel.CtripPageExchangeModel {
}
